/*
 * Tests HellbombTerminalSequence's packing of six directions into one int without any world. It
 * checks each slot reading back, matching direction codes per slot, rejecting a slot past the end
 * and a code that is too short, and keeping random codes within twelve bits.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class HellbombTerminalSequenceTest {
    /**
     * Uses all four directions and repeats two of them, so slot order matters rather than just
     * which directions appear.
     */
    private static final StratagemDirection[] CODE = {StratagemDirection.UP, StratagemDirection.RIGHT,
            StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.LEFT, StratagemDirection.UP};

    @Test
    void packedCodeReadsBackSlotBySlot() {
        int packed = HellbombTerminalSequence.pack(CODE);
        for (int index = 0; index < CODE.length; index++) {
            assertEquals(CODE[index], HellbombTerminalSequence.directionAt(packed, index));
            assertTrue(HellbombTerminalSequence.matches(packed, index, HellbombTerminalSequence.directionCode(CODE[index])));
        }
        // Code 4 lies past the four direction codes, so it matches no slot.
        assertFalse(HellbombTerminalSequence.matches(packed, 0, 4));
        // Index 6 is one past the last of the six slots.
        assertThrows(IllegalArgumentException.class, () -> HellbombTerminalSequence.directionAt(packed, 6));
        assertThrows(IllegalArgumentException.class, () -> HellbombTerminalSequence.pack(StratagemDirection.UP));
    }

    @Test
    void randomCodeStaysInTwelveBits() {
        // The fixed seed makes the 200 draws the same on each run. Six two-bit slots give 4096
        // values, 0 to 4095.
        RandomSource random = RandomSource.m_216335_(42L);
        for (int i = 0; i < 200; i++) {
            int packed = HellbombTerminalSequence.randomPacked(random);
            assertTrue(packed >= 0 && packed < 4096);
        }
    }
}
