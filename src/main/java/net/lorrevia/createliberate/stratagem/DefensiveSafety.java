/*
 * Works out how far a defensive weapon's blast reaches from balance values, and whether a squared
 * distance falls inside that reach.
 */
package net.lorrevia.createliberate.stratagem;

import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;

public final class DefensiveSafety {
    private DefensiveSafety() {
    }

    public static double blastRadius(DefensiveKind kind, StratagemBalance balance) {
        double radius = balance.valueOr(BalanceField.AREA_RADIUS, 0.0);
        if (kind.mode == DefensiveKind.Mode.GAS) {
            // Gas uses whichever of the two radii is larger.
            radius = Math.max(radius, balance.valueOr(BalanceField.EFFECT_RADIUS, 0.0));
        }
        return radius;
    }

    public static boolean blocksShot(double distanceSquared, double blastRadius) {
        // A zero radius never blocks; radius 4 blocks at 16 and passes at 16.01.
        return blastRadius > 0.0 && distanceSquared <= blastRadius * blastRadius;
    }
}
