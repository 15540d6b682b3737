// Stand-in for Forge's BlockEvent: block placement, breaking and neighbour updates.
package net.minecraftforge.event.level;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockGetter level;
    private final BlockPos pos;
    private final BlockState state;
    /**
     * No getState here, unlike Forge, though state is stored.
     */
    public BlockEvent(BlockGetter level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public BlockGetter getLevel() { return level; }
    public BlockPos getPos() { return pos; }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placedAgainst;
        /**
         * Forge exposes getEntity, getPlacedBlock and getPlacedAgainst; this stub has none.
         */
        public EntityPlaceEvent(BlockGetter level, BlockPos pos, BlockState placed, BlockState placedAgainst, Entity entity) { super(level, pos, placed); this.entity = entity; this.placedAgainst = placedAgainst; }
        @Override public boolean isCancelable() { return true; }
    }

    public static class NeighborNotifyEvent extends BlockEvent {
        private final EnumSet<Direction> notifiedSides;
        private final boolean forceRedstoneUpdate;
        /**
         * Stub lacks Forge's getNotifiedSides and getForceRedstoneUpdate.
         */
        public NeighborNotifyEvent(BlockGetter level, BlockPos pos, BlockState state, EnumSet<Direction> notifiedSides, boolean forceRedstoneUpdate) { super(level, pos, state); this.notifiedSides = notifiedSides; this.forceRedstoneUpdate = forceRedstoneUpdate; }
        @Override public boolean isCancelable() { return true; }
    }
}
