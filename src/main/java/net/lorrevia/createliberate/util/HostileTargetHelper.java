/*
 * Decides whether a living entity may be targeted by stratagems. Deployables always count, every
 * entity counts when the friendly-fire game rule is on for the level, and otherwise only hostile
 * entities do. An entity is hostile when its type is not in the
 * createliberate:stratagem_target_blacklist entity type tag and it is either an Enemy or a Mob
 * whose m_5448_() target is a Player.
 */
package net.lorrevia.createliberate.util;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.entity.DeployableEntity;
import net.lorrevia.createliberate.init.ModGameRules;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class HostileTargetHelper {
    private static final TagKey<EntityType<?>> STRATAGEM_TARGET_BLACKLIST = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("createliberate", "stratagem_target_blacklist"));

    private HostileTargetHelper() {}

    /** True for entity types in the stratagem target blacklist tag. */
    public static boolean isStratagemTargetBlacklisted(LivingEntity e) {
        return e.m_6095_().m_204041_().m_203656_(STRATAGEM_TARGET_BLACKLIST);
    }

    /** Blacklisted entities never count as hostile. */
    public static boolean isHostileToHelldiver(LivingEntity e) {
        if (isStratagemTargetBlacklisted(e)) return false;
        if (e instanceof Enemy) return true;
        if (e instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            if (target instanceof Player) return true;
        }
        return false;
    }

    public static boolean isStratagemTarget(LivingEntity target, @Nullable Level level) {
        // Order matters: the deployable check and the friendly-fire rule both return before the
        // blacklist is consulted, so blacklisted types are excluded only through the hostile
        // check.
        if (target instanceof DeployableEntity) return true;
        if (ModGameRules.isFriendlyFireEnabled(level)) return true;
        return isHostileToHelldiver(target);
    }
}
