// Stand-in for Minecraft's Heightmap: the kinds of column height a level answers.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()), WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280555_), OCEAN_FLOOR(BlockState::m_280555_),
        /**
         * Fluids and leaves play no part here, unlike Minecraft's motion-blocking types.
         */
        MOTION_BLOCKING(BlockState::m_280555_), MOTION_BLOCKING_NO_LEAVES(BlockState::m_280555_);

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
