package net.lorrevia.createliberate.util;

/**
 * Custom armor penetration.
 *
 * <p>The level maps to two separate vanilla mitigation axes. Levels 2-4 ignore 20-40%
 * of armor, and level 5 and above ignore all of it. Armor toughness is ignored from 50%
 * at level 5 to fully bypassed at level 10.
 */
public final class Penetration {
    private Penetration() {
    }

    /**
     * Levels outside 0-10 are folded into that range before any table lookup.
     */
    public static int clampLevel(int level) {
        return Math.max(0, Math.min(10, level));
    }

    /**
     * Fraction of armor mitigation bypassed by penetration level.
     */
    public static float armorIgnore(int level) {
        level = clampLevel(level);
        if (level <= 1) {
            return 0.0F;
        }
        if (level <= 4) {
            // Levels 2-4 give 0.2, 0.3 and 0.4; level 5 already gives 1.0.
            return 0.10F * level;
        }
        return Math.min(1.0F, 0.20F * level);
    }

    /**
     * Fraction of toughness bypassed by penetration level.
     */
    public static float toughnessIgnore(int level) {
        level = clampLevel(level);
        // Level 5 gives 0.5 and level 10 gives 1.0.
        return level < 5 ? 0.0F : Math.min(1.0F, 0.10F * level);
    }

    /**
     * Vanilla armor/toughness formula applied to the armor and toughness left after
     * penetration.
     */
    public static float damageAfterAbsorb(float damage, float armor, float toughness, int level) {
        float effectiveArmor = armor * (1.0F - armorIgnore(level));
        float effectiveToughness = toughness * (1.0F - toughnessIgnore(level));
        float divisor = 2.0F + effectiveToughness / 4.0F;
        // With armor 20, toughness 0, level 0 and damage 10: divisor 2, reduced armor 15, result
        // 10 times 0.4 = 4.
        float reducedArmor = Math.max(effectiveArmor * 0.2F,
                Math.min(20.0F, effectiveArmor - damage / divisor));
        return damage * (1.0F - reducedArmor / 25.0F);
    }
}
