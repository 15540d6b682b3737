// Stand-in for Forge's PlayerInteractEvent: a player's click with a hand, on an entity or item (cancelable ones).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    /**
     * Unlike Forge, no getPos, getItemStack or getFace here; pos is stored unread.
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }
    public InteractionHand getHand() { return hand; }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;
        public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target.m_20183_()); this.target = target; }
        public Entity getTarget() { return target; }
        @Override public boolean isCancelable() { return true; }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;
        private final Vec3 localPos;
        /**
         * Forge also has getLocalPos; this stub stores localPos without it.
         */
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) { super(player, hand, target.m_20183_()); this.target = target; this.localPos = localPos; }
        public Entity getTarget() { return target; }
        @Override public boolean isCancelable() { return true; }
    }
}
