/*
 * Keeps a static queue of Hellbomb blasts that are handled during the end-of-tick of the level
 * they belong to. An entry created by schedule explodes on the next end tick of its level. An
 * entry created by explodeImmediately explodes at once and is queued already in cleanup mode. Once
 * an entry is in cleanup, each later tick resumes a cursor over a bowl-and-dome volume and removes
 * up to 1024 tagged blocks per call. The entry leaves the queue when the cursor is exhausted.
 * Balance values and penetration are resolved when the entry is created; clear drops every entry
 * of a level.
 */
package net.lorrevia.createliberate.util.handlers;

import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.HellbombBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class HellbombExplosionHandler {
    private HellbombExplosionHandler() {
    }

    /**
     * Queues a Hellbomb explosion for the level's next end-of-tick. The damaging explosion uses
     * {@link StratagemExplosion#applyExplosionSilent} with custom visuals via CBC; the debris
     * cleanup then runs in {@link #onLevelTick} over the following ticks at bounded per-tick cost.
     */
    public static void schedule(ServerLevel level, double centerX, double centerY, double centerZ) {
        // Balance and penetration are read now, so balance changes made before the deferred blast
        // do not affect it.
        PENDING.add(new PendingHellbomb(level, centerX, centerY, centerZ,
                StratagemBalanceManager.getHellbomb(level), hellbombPenetration(level)));
    }

    /**
     * Explodes synchronously, then queues the already-exploded entry so its debris cleanup is
     * drained incrementally by {@link #onLevelTick}.
     */
    public static void explodeImmediately(ServerLevel level, double centerX, double centerY, double centerZ) {
        explodeImmediately(level, centerX, centerY, centerZ, hellbombPenetration(level));
    }

    /**
     * The penetration level the loaded balance sets for the Hellbomb stratagem
     * ({@link BalanceField#NUCLEAR_EXPLOSION_PENETRATION_LEVEL}).
     */
    private static int hellbombPenetration(ServerLevel level) {
        return StratagemBalanceManager.get(level).get(StratagemType.NUX_223HELLBOMB)
                .intValue(BalanceField.NUCLEAR_EXPLOSION_PENETRATION_LEVEL);
    }

    public static void explodeImmediately(ServerLevel level, double centerX, double centerY, double centerZ,
            int penetrationLevel) {
        PendingHellbomb pending = new PendingHellbomb(level, centerX, centerY, centerZ,
                StratagemBalanceManager.getHellbomb(level), penetrationLevel);
        // The entry is exploded, switched to cleanup and given its cursor before it is queued, so
        // the tick handler only ever runs cleanup for it.
        pending.explode();
        pending.cleanup = true;
        pending.initializeCleanup();
        PENDING.add(pending);
    }

    public static void clear(ServerLevel level) {
        // Matches by level identity and drops entries both awaiting their blast and mid-cleanup.
        PENDING.removeIf(pending -> pending.level == level);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }
        if (!(event.level instanceof ServerLevel level)) {
            return;
        }

        // Iterates a copy, so entries added to PENDING during this pass are not visited until a
        // later tick.
        List<PendingHellbomb> snapshot = new ArrayList<>(PENDING);
        List<PendingHellbomb> finished = new ArrayList<>();
        for (PendingHellbomb pending : snapshot) {
            // Each level's tick only advances entries that belong to that level.
            if (pending.level != level) continue;
            if (pending.cleanup) {
                if (pending.processCleanup()) {
                    finished.add(pending);
                }
            } else {
                // The blast and the start of cleanup share one tick; block removal begins on the
                // level's next tick.
                pending.explode();
                pending.cleanup = true;
                pending.initializeCleanup();
            }
        }
        // Finished entries are removed after the loop, never during it.
        PENDING.removeAll(finished);
    }

    private static final class PendingHellbomb {
        private final ServerLevel level;
        private final double x;
        private final double y;
        private final double z;
        private final HellbombBalance balance;
        // Penetration level resolved once at schedule time and carried to the deferred explode.
        private final int penetrationLevel;
        /**
         * cleanup is true once the blast has happened. dx, dy and dz are the resumable scan cursor
         * relative to the center, and finished is set when the cursor runs out.
         */
        private boolean cleanup;
        private int dx;
        private int dy;
        private int dz;
        private int radius;
        private boolean finished;

        private PendingHellbomb(ServerLevel level, double x, double y, double z, HellbombBalance balance,
                int penetrationLevel) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.balance = balance;
            this.penetrationLevel = penetrationLevel;
        }

        private void explode() {
            StratagemExplosion.applyExplosionSilent(level, null, null, x, y, z, (float) balance.outerRadius(),
                    balance.explosionDamage(), Explosion.BlockInteraction.DESTROY, (float) balance.outerRadius(),
                    balance.demolition(), (float) balance.innerRadius(), ModDamageTypes.Kind.NUCLEAR_EXPLOSION,
                    this.penetrationLevel);
            CBCExplosionHelper.playHeShellExplosionWithoutSound(level, x, y, z, (float) balance.cleanupRadius());
            level.m_6263_(null, x, y, z, ModSounds.HELLBOMB_EXPLOSION.get(),
                    SoundSource.BLOCKS, 8.0F, 1.0F);
        }

        private void initializeCleanup() {
            // The cursor starts at the lowest corner. Example: cleanupRadius 10.2 and innerRadius
            // 5.5 give radius 11 and a starting cursor of (-11, -6, -11).
            radius = (int) Math.ceil(balance.cleanupRadius());
            dx = -radius;
            dy = -(int) Math.ceil(balance.innerRadius());
            dz = -radius;
        }

        // Collects up to 1024 destroyable blocks per call and removes them in one batch.
        private boolean processCleanup() {
            // Only queued blocks count toward the limit, so air and untagged blocks are skipped
            // without cost to it. A single call may therefore scan many positions. The last call
            // can remove fewer blocks and returns true.
            int processed = 0;
            List<BlockPos> toRemove = new ArrayList<>();
            while (processed < 1024 && !finished) {
                BlockPos pos = nextBlock();
                if (pos == null) {
                    break;
                }
                BlockState state = level.m_8055_(pos);
                if (!state.m_60795_() && isDestroyable(state)) {
                    toRemove.add(pos);
                    processed++;
                }
            }
            if (!toRemove.isEmpty()) {
                // All collected blocks go through one batch removal with a 0.005 drop chance.
                StratagemExplosion.destroyBlocksBatchWithMergedDrops(level, toRemove, null, 0.005F, true, x, y, z);
            }
            return finished;
        }

        private BlockPos nextBlock() {
            BlockPos center = BlockPos.m_274561_(x, y, z);
            double radiusSquared = balance.cleanupRadius() * balance.cleanupRadius();
            double innerRadius = balance.innerRadius();
            double innerRadiusSquared = innerRadius * innerRadius;
            // Walks the cleanup volume column by column: an ellipsoidal bowl below the center and,
            // above it, a cylinder up to cleanupHeight whose top is rounded off by a dome of the
            // cleanup radius.
            while (dx <= radius) {
                while (dz <= radius) {
                    while (dy < balance.cleanupHeight()) {
                        // dy is advanced before any check, so a continue or a return always leaves
                        // the cursor on the next position and the scan resumes there.
                        int cy = dy++;
                        int candidateDx = dx;
                        int candidateDz = dz;
                        double horizontal = candidateDx * candidateDx + candidateDz * candidateDz;
                        if (horizontal > radiusSquared) {
                            continue;
                        }
                        if (cy >= 0) {
                            // Only the top radius layers are rounded. Example: height 20 and
                            // radius 11 give a dome from cy=9; at cy=19, capY=10, so the
                            // horizontal distance squared must be at most 121-100=21 when the
                            // cleanup radius is 11.
                            if (cy >= balance.cleanupHeight() - radius) {
                                double capY = cy - (balance.cleanupHeight() - radius);
                                if (horizontal + capY * capY > radiusSquared) {
                                    continue;
                                }
                            }
                        } else {
                            // The bowl is an ellipsoid with horizontal semi-axis cleanupRadius and
                            // depth innerRadius. Example: with 10.2 and 5.5, cy=-5 gives a depth
                            // ratio of about 0.83, which allows a horizontal distance squared of
                            // up to about 18.
                            double horizontalRatio = horizontal / radiusSquared;
                            double depthRatio = (cy * cy) / innerRadiusSquared;
                            if (horizontalRatio + depthRatio > 1.0) {
                                continue;
                            }
                        }
                        return center.m_7918_(candidateDx, cy, candidateDz);
                    }
                    // The column is done, so the depth resets for the next z.
                    dy = -(int) Math.ceil(innerRadius);
                    dz++;
                }
                dz = -radius;
                dx++;
            }
            // Once the x range is used up, later calls return null straight away and
            // processCleanup reports finished.
            this.finished = true;
            return null;
        }

        private boolean isDestroyable(BlockState state) {
            // The tag key is built on first use and cached in a static field shared by all
            // entries.
            if (hellbombDestroyBlocksTag == null) {
                hellbombDestroyBlocksTag = ForgeRegistries.BLOCKS.tags()
                        .createTagKey(ResourceLocation.fromNamespaceAndPath(
                                "createliberate",
                                "hellbomb_destroy_blocks"));
            }
            return state.m_204336_(hellbombDestroyBlocksTag);
        }
    }

    private static final List<PendingHellbomb> PENDING = new ArrayList<>();
    private static final int MAX_BLOCKS_PER_TICK = 1024;
    // Drop chance for blocks removed by the debris cleanup.
    private static final float CLEANUP_DROP_CHANCE = 0.005f;
    private static TagKey<net.minecraft.world.level.block.Block> hellbombDestroyBlocksTag;
}
