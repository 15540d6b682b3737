package net.lorrevia.createliberate.util;

import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Shared destruction evaluator for deployables.
 *
 * Rules:
 * - First {@code maxHits - 1} hits are counted (+1 each).
 * - On {@code maxHits}-th hit, deployable is destroyed.
 * - Hits matching the instant-destroy rule (demolition by default) and {@code Float.MAX_VALUE} damage destroy instantly.
 * - Hits with no positive damage ({@code amount <= 0}) are ignored.
 */
public final class DeployableDestructionPolicy {

    public enum Outcome {
        IGNORED,
        HIT_COUNTED,
        INSTANT_DESTROY
    }

    private final int maxHits;
    private final Predicate<DamageSource> instantDestroyTypes;

    private int hitCount;

    private DeployableDestructionPolicy(int maxHits, Predicate<DamageSource> instantDestroyTypes) {
        // Values below 1 are clamped to 1, so with 0 or negative the first counted hit destroys.
        this.maxHits = Math.max(1, maxHits);
        this.instantDestroyTypes = instantDestroyTypes;
    }

    public static DeployableDestructionPolicy demolitionAware(int maxHits) {
        return new DeployableDestructionPolicy(maxHits, StratagemDamageContext::isDemolitionAttack);
    }

    public static DeployableDestructionPolicy instantDestroyOnly() {
        return new DeployableDestructionPolicy(Integer.MAX_VALUE, StratagemDamageContext::isDemolitionAttack);
    }

    public static DeployableDestructionPolicy withRules(int maxHits, Predicate<DamageSource> instantDestroyTypes) {
        return new DeployableDestructionPolicy(maxHits, instantDestroyTypes);
    }

    public Outcome evaluate(DamageSource source, float amount) {
        // Runs before the instant-destroy rule, so a demolition hit with zero or negative damage
        // is still ignored. NaN passes both checks and is counted as an ordinary hit.
        if (amount <= 0.0f) {
            return Outcome.IGNORED;
        }

        // Infinity also satisfies the comparison, so it destroys instantly like Float.MAX_VALUE.
        if (instantDestroyTypes.test(source) || amount >= Float.MAX_VALUE) {
            return Outcome.INSTANT_DESTROY;
        }

        hitCount++;
        // The count is not reset on destruction. With maxHits 3, hits go 1, 2 counted, then the
        // third destroys.
        return hitCount >= maxHits ? Outcome.INSTANT_DESTROY : Outcome.HIT_COUNTED;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int value) {
        // Negative values become 0.
        this.hitCount = Math.max(0, value);
    }
}
