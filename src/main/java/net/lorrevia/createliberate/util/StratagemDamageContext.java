/*
 * Routes stratagem damage through per-thread context: withDemolition and hurtIndiscriminately each
 * set a ThreadLocal for the length of one call, so code running inside that call on the same
 * thread can read currentDemolition or currentPenetrationLevel, and both readers return 0 outside
 * any scope. The hurt overloads filter targets and, when given a type and field, resolve a
 * penetration level from StratagemBalanceManager. Living targets then reach hurtIndiscriminately,
 * which applies the damage with that level in place.
 */
package net.lorrevia.createliberate.util;

import net.lorrevia.createliberate.entity.DeployableEntity;
import net.lorrevia.createliberate.entity.StratagemBlastAware;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

public final class StratagemDamageContext {

    private static final ThreadLocal<Integer> CURRENT_DEMOLITION = new ThreadLocal<>();
    private static final ThreadLocal<Integer> CURRENT_PENETRATION = new ThreadLocal<>();
    /**
     * Cryo damage against spore-namespace enemies uses this level in place of the configured one,
     * before clamping.
     */
    private static final int SPORE_CRYO_PENETRATION_LEVEL = 10;

    private StratagemDamageContext() {
    }

    public static void withDemolition(int demolition, Runnable action) {
        // Saving and restoring the previous value lets scopes nest: an inner call restores the
        // outer value on exit, even if the action throws, and the outermost call removes the entry
        // so nothing carries over to later work on the thread.
        Integer previous = CURRENT_DEMOLITION.get();
        CURRENT_DEMOLITION.set(demolition);
        try {
            action.run();
        } finally {
            if (previous != null) {
                CURRENT_DEMOLITION.set(previous);
            } else {
                CURRENT_DEMOLITION.remove();
            }
        }
    }

    public static int currentDemolition() {
        Integer value = CURRENT_DEMOLITION.get();
        return value != null ? value : 0;
    }

    /** Whether the hit comes inside a withDemolition scope; the source itself is not consulted. */
    public static boolean isDemolitionAttack(DamageSource source) {
        return currentDemolition() > 0;
    }

    public static int currentPenetrationLevel() {
        Integer value = CURRENT_PENETRATION.get();
        return value != null ? value : 0;
    }

    public static boolean hurt(LivingEntity target, DamageSource source, float amount) {
        // 3 is the default penetration level, the same fallback the balance lookups pass to
        // intValueOr.
        return hurt(target, source, amount, 3);
    }

    public static boolean hurt(LivingEntity target, DamageSource source, float amount, StratagemType type, BalanceField penetrationField) {
        // The level comes from this world's balance settings for the given stratagem type, with 3
        // as the intValueOr fallback.
        int level = StratagemBalanceManager.get(target.m_9236_()).get(type).intValueOr(penetrationField, 3);
        return hurt(target, source, amount, level);
    }

    public static boolean hurt(LivingEntity target, DamageSource source, float amount, int penetrationLevel) {
        // Deployables skip the player and target-selection checks and take damage directly,
        // without any penetration context.
        if (target instanceof DeployableEntity) {
            return target.m_6084_() && target.m_6469_(source, amount);
        }
        if (!target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        // Only targets HostileTargetHelper accepts for this world are damaged here;
        // hurtIndiscriminately is the path without this filter.
        if (!HostileTargetHelper.isStratagemTarget(target, target.m_9236_())) {
            return false;
        }
        return hurtIndiscriminately(target, source, amount, penetrationLevel);
    }

    public static boolean hurtIndiscriminately(LivingEntity target, DamageSource source, float amount, int penetrationLevel) {
        if (!target.m_6084_()) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        Integer previous = CURRENT_PENETRATION.get();
        // The effective level is passed through Penetration.clampLevel before being published, so
        // readers during m_6469_ see the clamped value, not the raw argument.
        CURRENT_PENETRATION.set(Penetration.clampLevel(effectivePenetrationLevel(target, source, penetrationLevel)));
        try {
            return target.m_6469_(source, amount);
        } finally {
            if (previous != null) {
                CURRENT_PENETRATION.set(previous);
            } else {
                CURRENT_PENETRATION.remove();
            }
        }
    }

    public static boolean isDamageableEntity(Entity entity) {
        return entity.m_6084_() && (entity instanceof LivingEntity || entity instanceof StratagemBlastAware);
    }

    public static boolean hurt(Entity target, DamageSource source, float amount, int penetrationLevel) {
        if (target instanceof LivingEntity living) {
            return hurt(living, source, amount, penetrationLevel);
        }
        // Non-living entities are damaged only when they implement StratagemBlastAware, and then
        // without a penetration context.
        return target instanceof StratagemBlastAware && target.m_6084_() && target.m_6469_(source, amount);
    }

    public static boolean hurt(Entity target, DamageSource source, float amount, StratagemType type, BalanceField field) {
        return hurt(target, source, amount, StratagemBalanceManager.get(target.m_9236_()).get(type).intValueOr(field, 3));
    }

    private static int effectivePenetrationLevel(LivingEntity target, DamageSource source, int configuredLevel) {
        // Example: a STRATAGEM_CRYO source hitting an Enemy whose type id has the namespace spore
        // yields 10 whatever the configured level; any other pairing keeps configuredLevel.
        if (source.m_276093_(ModDamageTypes.STRATAGEM_CRYO) && isSporeHostile(target)) {
            return SPORE_CRYO_PENETRATION_LEVEL;
        }
        return configuredLevel;
    }

    private static boolean isSporeHostile(LivingEntity target) {
        if (!(target instanceof Enemy)) {
            return false;
        }
        ResourceLocation entityTypeId = EntityType.m_20613_(target.m_6095_());
        return entityTypeId != null && "spore".equals(entityTypeId.m_135827_());
    }
}
