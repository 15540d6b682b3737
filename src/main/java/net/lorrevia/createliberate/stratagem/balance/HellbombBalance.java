/*
 * Holds the Hellbomb's blast radii, damage, cleanup area, health and demolition as one immutable
 * record, with built-in defaults, a health-based activation speed and a config reader that falls
 * back to defaults field by field.
 */
package net.lorrevia.createliberate.stratagem.balance;

import net.lorrevia.createliberate.config.Config;

public record HellbombBalance(
        double innerRadius,
        double outerRadius,
        float explosionDamage,
        double cleanupRadius,
        int cleanupHeight,
        float maxHealth,
        int demolition
) {
    public static HellbombBalance defaults() { return new HellbombBalance(17, 25, 2_000F, 75, 200, 58F, 60); }
    /**
     * Speed is 1 at full health and grows by 0.35 per missing point, e.g. max 58 and health 48
     * gives 1 + 10 × 0.35 = 4.5; health above max clamps to 1.
     */
    public static double activationSpeed(float maxHealth, float health) { return 1 + Math.max(0, (maxHealth - health) * .35); }

    /**
     * Reads the Hellbomb values from the config, replacing out-of-range radii, cleanup,
     * health and demolition values with the defaults.
     */
    public static HellbombBalance fromConfig(Config config) {
        double innerRadius = config.hellbombInnerRadius().get();
        double outerRadius = config.hellbombOuterRadius().get();
        float explosionDamage = config.hellbombExplosionDamage().get().floatValue();
        double cleanupRadius = config.hellbombCleanupRadius().get();
        int cleanupHeight = config.hellbombCleanupHeight().get();
        float maxHealth = config.hellbombMaxHealth().get().floatValue();
        int demolition = config.hellbombDemolition().get();

        // Keep representable runtime values even when a single config field is invalid.
        if (outerRadius < innerRadius) {
            // Both radii are reset together so the pair stays ordered, e.g. inner 30 with outer 20
            // becomes 17 and 25; explosion damage is passed through as read.
            HellbombBalance defaults = defaults();
            innerRadius = defaults.innerRadius();
            outerRadius = defaults.outerRadius();
        }
        if (cleanupRadius < 0) cleanupRadius = defaults().cleanupRadius();
        if (cleanupHeight < 0) cleanupHeight = defaults().cleanupHeight();
        if (maxHealth < 1F) maxHealth = defaults().maxHealth();
        if (demolition < 0 || demolition > 100) demolition = defaults().demolition();

        return new HellbombBalance(innerRadius, outerRadius, explosionDamage, cleanupRadius,
                cleanupHeight, maxHealth, demolition);
    }
}
