// Stand-in for Minecraft's DamageTypeTags: the damage-type tags this mod names; vanilla contents apply when no data file names them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    private static TagKey<DamageType> create(String path, String... defaults) {
        TagKey<DamageType> t = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
        TagKey.defaults(t, defaults);
        return t;
    }
    public static final TagKey<DamageType> IS_FIRE = create("is_fire", "in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"), f_268745_ = IS_FIRE;
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion", "explosion", "player_explosion", "fireworks", "bad_respawn_point"), f_268415_ = IS_EXPLOSION;
}
