// Stand-in for Minecraft's MultiPlayerGameMode: the use and attack actions of a click, carried out by the server player in one process.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MultiPlayerGameMode {
    /**
     * Blocks and entities share this reach; survival Minecraft uses 4.5 for blocks and 3 for
     * entities.
     */
    private static final double REACH = 5.0;
    private MultiPlayerGameMode() {}

    /** The entity the player looks at within reach, if no block (the block hit given) is nearer. */
    public static Entity pickEntity(ServerPlayer player, BlockHitResult block) {
        Vec3 eye = player.m_20299_(1f), end = eye.m_82549_(player.m_20154_().m_82490_(REACH));
        double best = block.m_6662_() == HitResult.Type.MISS ? REACH * REACH : eye.m_82557_(block.m_82450_());
        Entity found = null;
        for (Entity entity : player.m_9236_().m_6249_(player, player.m_20191_().m_82369_(end.m_82546_(eye)).m_82400_(1.0), e -> !e.m_5833_())) {
            var hit = entity.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isPresent() && eye.m_82557_(hit.get()) < best) {
                best = eye.m_82557_(hit.get());
                found = entity;
            }
        }
        return found;
    }

    public static BlockHitResult pickBlock(ServerPlayer player) {
        Vec3 eye = player.m_20299_(1f);
        return player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(REACH)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** A right click: the entity looked at, else the block, else the held item; main hand first. */
    public static void use(ServerPlayer player) {
        Level level = player.m_9236_();
        // What the player looks at is picked once per click, as the client does once per frame.
        BlockHitResult hit = pickBlock(player);
        Entity target = pickEntity(player, hit);
        for (InteractionHand hand : InteractionHand.values()) {
            if (target != null) {
                // Minecraft first tries the interact-at call, then the held item on a living
                // target.
                if (target.m_6096_(player, hand).m_19077_()) return;
            } else {
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos pos = hit.m_82425_();
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60734_().m_6227_(state, level, pos, player, hand, hit).m_19077_()) return;
                    if (player.m_21120_(hand).m_41661_(new UseOnContext(player, hand, hit)).m_19077_()) return;
                }
            }
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41619_()) continue;
            InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
            player.m_21008_(hand, result.m_19095_());
            if (result.m_19089_().m_19077_()) return;
        }
    }

    /** A left click: hits the entity looked at. */
    public static void attack(ServerPlayer player) {
        Entity target = pickEntity(player, pickBlock(player));
        if (target != null) target.m_6469_(player.m_9236_().m_269111_().playerAttack(player), 1f);
    }

}
