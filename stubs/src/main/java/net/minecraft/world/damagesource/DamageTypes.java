// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the stand-in deals, and their built-in values.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private static final Map<ResourceLocation, DamageType> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill", 0.0F);
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire", 0.1F);
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire", 0.0F);
    public static final ResourceKey<DamageType> LAVA = key("lava", "lava", 0.1F);
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall", "inWall", 0.0F);
    public static final ResourceKey<DamageType> FALL = key("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld", 0.0F);
    public static final ResourceKey<DamageType> MAGIC = key("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> WITHER = key("wither", "wither", 0.0F);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow", 0.1F);
    public static final ResourceKey<DamageType> THROWN = key("thrown", "thrown", 0.1F);
    /**
     * The game registers both explosion types with always scaling; here they get the two-argument
     * constructor's default.
     */
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player", 0.1F);

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String path, String msgId, float exhaustion) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        VANILLA.put(id, new DamageType(msgId, exhaustion));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }

    public static Map<ResourceLocation, DamageType> vanilla() { return VANILLA; }
}
