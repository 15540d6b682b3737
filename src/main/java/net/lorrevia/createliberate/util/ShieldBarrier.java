package net.lorrevia.createliberate.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * Exposes the barrier settings of a shield carrier.
 */
public interface ShieldBarrier {
    /**
     * The interface only exposes values; the rule for how they are used sits with the implementer.
     */
    double shieldRadius();

    double shieldRegenPerSecond();

    double shieldMomentumRetention();

    @Nullable Entity shieldOwner();
}
