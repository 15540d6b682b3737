package net.lorrevia.createliberate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The armor rule the armor-step mixin applies while a stratagem hit carries a penetration level. */
class PenetrationTest {
    // 10 damage on 20 armor and 8 toughness: level 0 is the plain rule, 2-4 ignore 20-40% of the
    // armor, 5 and above all of it; levels outside 0-10 are clamped.
    @ParameterizedTest
    @CsvSource({"0, 3.0", "2, 4.6", "5, 10.0", "11, 10.0", "-3, 3.0"})
    void armorLeftAfterPenetrationAbsorbs(int level, float expected) {
        // At level 0 the armor kept is max(4, 20 - 10/4) = 17.5, so 10 x (1 - 17.5/25) = 3.0.
        // Level 2 leaves 16 armor, 13.5 effective, giving 4.6.
        assertEquals(expected, Penetration.damageAfterAbsorb(10f, 20f, 8f, level), 1e-4);
    }
}
