/*
 * Declares the stratagemFriendlyFire boolean game rule in the player category and reads it from a
 * level.
 */
package net.lorrevia.createliberate.init;

import javax.annotation.Nullable;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class ModGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> STRATAGEM_FRIENDLY_FIRE =
            GameRules.m_46189_("stratagemFriendlyFire", GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    private ModGameRules() {
    }

    /**
     * Calling this forces the class to initialize, which runs the registration above; it throws
     * only if that registration produced null.
     */
    public static void ensureRegistered() {
        if (STRATAGEM_FRIENDLY_FIRE == null) {
            throw new IllegalStateException("Game rule stratagemFriendlyFire was not registered");
        }
    }

    /**
     * A null level gives false, so friendly fire counts as off when no level is supplied.
     */
    public static boolean isFriendlyFireEnabled(@Nullable Level level) {
        return level != null && level.m_46469_().m_46207_(STRATAGEM_FRIENDLY_FIRE);
    }
}
