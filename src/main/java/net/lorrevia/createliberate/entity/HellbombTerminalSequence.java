/*
 * Slot i occupies bits 2i and 2i+1 of an int, so a full sequence uses the low 12 bits.
 * randomPacked and pack build values that directionAt and matches read back, using the codes UP 0,
 * DOWN 1, LEFT 2 and RIGHT 3. Reads check the index against HellbombTerminalTiming.INPUT_LENGTH,
 * while pack requires exactly six directions.
 */
package net.lorrevia.createliberate.entity;

import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.minecraft.util.RandomSource;

/** Packs the six-direction Hellbomb terminal sequence into two bits per input slot. */
public final class HellbombTerminalSequence {
    private HellbombTerminalSequence() {
    }

    public static int randomPacked(RandomSource random) {
        int packed = 0;
        for (int index = 0; index < 6; index++) {
            // Each draw is a code from 0 to 3, shifted into its own slot.
            packed |= random.m_188503_(4) << (index * 2);
        }
        return packed;
    }

    public static int pack(StratagemDirection... directions) {
        if (directions == null || directions.length != 6) {
            throw new IllegalArgumentException("Hellbomb terminal sequence must contain six directions");
        }
        int packed = 0;
        for (int index = 0; index < directions.length; index++) {
            // UP, DOWN, LEFT, RIGHT, UP, UP packs as 0 | 1<<2 | 2<<4 | 3<<6 = 0 + 4 + 32 + 192 =
            // 228.
            packed |= directionCode(directions[index]) << (index * 2);
        }
        return packed;
    }

    public static int directionCodeAt(int packed, int index) {
        checkIndex(index);
        // The unsigned shift and the mask keep only this slot's two bits: with 228, index 3 gives
        // (228 >>> 6) & 3 = 3, which is RIGHT.
        return (packed >>> (index * 2)) & 0b11;
    }

    public static StratagemDirection directionAt(int packed, int index) {
        return switch (directionCodeAt(packed, index)) {
            case 0 -> StratagemDirection.UP;
            case 1 -> StratagemDirection.DOWN;
            case 2 -> StratagemDirection.LEFT;
            case 3 -> StratagemDirection.RIGHT;
            default -> throw new IllegalStateException("unreachable direction code");
        };
    }

    public static boolean matches(int packed, int index, int directionCode) {
        // A code outside 0–3 returns false before the slot is read; an invalid index still throws.
        return directionCode >= 0 && directionCode < 4 && directionCodeAt(packed, index) == directionCode;
    }

    public static int directionCode(StratagemDirection direction) {
        if (direction == null) {
            throw new IllegalArgumentException("Hellbomb terminal direction cannot be null");
        }
        return switch (direction) {
            case UP -> 0;
            case DOWN -> 1;
            case LEFT -> 2;
            case RIGHT -> 3;
        };
    }

    private static void checkIndex(int index) {
        if (index < 0 || index >= HellbombTerminalTiming.INPUT_LENGTH) {
            throw new IllegalArgumentException("Hellbomb terminal sequence index out of range: " + index);
        }
    }
}
