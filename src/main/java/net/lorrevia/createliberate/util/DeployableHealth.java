/*
 * Applies damage only when the amount is finite and above zero, and never lowers health below
 * zero. NaN, infinite, zero or negative amounts leave health unchanged; for example, 5 health
 * minus 8 damage gives 0.
 */
package net.lorrevia.createliberate.util;

public final class DeployableHealth {
    private DeployableHealth() {}

    public static boolean validDamage(float amount) {
        return Float.isFinite(amount) && amount > 0F;
    }

    public static float afterDamage(float health, float amount) {
        return validDamage(amount) ? Math.max(0F, health - amount) : health;
    }
}
