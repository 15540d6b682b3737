/*
 * Carves a crater-shaped set of block positions for a blast, removes those blocks gradually over
 * later server ticks, and damages nearby entities with a distance falloff. The
 * applyExplosionSilent overloads all funnel into the fullest one. That one builds a
 * StratagemExplosion, runs its position scan, and holds loose item entities near the blast while
 * the block step runs. It then either queues the positions or calls the base class, and finally
 * deals damage. Queued jobs live in one static list shared across levels. onLevelTick drains each
 * level's jobs in capped slices, collects their drops, and passes them to ExplosionDropManager
 * once a job finishes.
 */
package net.lorrevia.createliberate.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 战备爆炸工具类
 * 继承原版Explosion，重写爆炸的方块探测以控制破坏范围
 * 方块破坏通过 scheduleBlockDestruction 分散到多个游戏刻执行
 */
public class StratagemExplosion extends Explosion {
    
    // 静态变量：存储待处理的方块破坏队列
    private static final List<PendingBlockDestruction> PENDING_DESTRUCTIONS = new ArrayList<>();
    /**
     * Cap on non-air blocks removed per queued job per tick. Air positions advance the cursor
     * without counting, and the cap applies to each job separately, so several jobs in one level
     * can remove more than this in total.
     */
    private static final int MAX_BLOCKS_PER_TICK = 4096;
    /**
     * Fraction of the block radius used as the crater's radius at centre height; radius 10 gives
     * 6.5.
     */
    private static final double INNER_RADIUS_FACTOR = 0.65;
    /**
     * Bowl depth relative to the inner radius; with inner radius 6.5 the deepest point is 3.575
     * blocks below the centre.
     */
    private static final double DEPTH_FACTOR = 0.55;
    
    /**
     * Constructor arguments kept for the scan in m_46061_. Radius here is the block radius passed
     * in by applyExplosionSilent, not the damage radius.
     */
    private final Level level;
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private final float radius;
    private final int demolition;
    
    /**
     * Defaults to demolition 50, which lets canDemolish take blocks with resistance up to 100.
     */
    public StratagemExplosion(Level level, Entity source, double x, double y, double z, 
                              float radius, boolean fire, BlockInteraction blockInteraction) {
        this(level, source, x, y, z, radius, fire, blockInteraction, 50);
    }
    
    public StratagemExplosion(Level level, Entity source, double x, double y, double z,
                              float radius, boolean fire, BlockInteraction blockInteraction,
                              int demolition) {
        super(level, source, x, y, z, radius, fire, blockInteraction);
        this.level = level;
        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        this.radius = radius;
        this.demolition = demolition;
    }
    
    /**
     * 重写方块破坏探测，只收集待破坏的方块位置
     * 破坏范围：地面以下为碗形弹坑，地面以上为向上扩张的锥台加椭球顶盖
     * 边界附近的方块有一半概率保留
     */
    @Override
    public void m_46061_() {
        // Reuses the position list the base class exposes through m_46081_ and clears it first, so
        // repeated calls don't stack old positions. applyExplosionSilent later reads this same
        // list.
        List<BlockPos> blocksToBlow = this.m_46081_();
        blocksToBlow.clear();
        RandomSource random = this.level.m_213780_();
        // All shape sizes derive from the inner radius. For radius 10: inner 6.5, bowl depth
        // 3.575, top radius 8.45, frustum height 9.75 and cap height 2.535.
        double innerRadius = this.radius * INNER_RADIUS_FACTOR;
        double depthCap = innerRadius * DEPTH_FACTOR;
        double topRadius = innerRadius * 1.3;
        double frustumHeight = innerRadius * 1.5;
        double capVerticalRadius = topRadius * 0.3;
        // Integer loop bounds come from the widest radius, the bowl depth below, and the full
        // height of frustum plus cap above.
        int rangeH = Mth.m_14165_(topRadius);
        int rangeV = Mth.m_14165_(depthCap);
        int rangeVUp = Mth.m_14165_(frustumHeight + capVerticalRadius);

        for (int dx = -rangeH; dx <= rangeH; dx++) {
            for (int dy = -rangeV; dy <= rangeVUp; dy++) {
                for (int dz = -rangeH; dz <= rangeH; dz++) {
                    double hr = Math.sqrt(dx * dx + dz * dz);
                    // The zero offset, the block holding the centre itself, is skipped.
                    if (hr < 1.0E-4 && dy == 0) continue;

                    boolean isOnBoundary = false;
                    double distanceToBoundary = 0D;
                    // At and below centre height the region is a paraboloid bowl whose depth is
                    // depthCap × (1 − t²), with t = hr / innerRadius. At hr 3.25 of 6.5, t is 0.5
                    // and the allowed depth is 3.575 × 0.75 ≈ 2.68, so dy reaches −2.
                    if (dy <= 0) {
                        double vy = Math.abs(dy);
                        if (hr > innerRadius) continue;
                        double t = hr / innerRadius;
                        double maxDepthAtRadius = depthCap * (1.0 - t * t);
                        if (vy > maxDepthAtRadius) continue;
                        double distToHorizontalBoundary = innerRadius - hr;
                        double distToDepthBoundary = maxDepthAtRadius - vy;
                        // Distance to the nearer of side wall or floor; it is used only by the
                        // ragged-edge roll below.
                        distanceToBoundary = Math.min(distToHorizontalBoundary, distToDepthBoundary);
                    } else if (dy <= frustumHeight) {
                        double heightRatio = dy / frustumHeight;
                        double bottomRadius = innerRadius;
                        double allowedRadius = bottomRadius + (topRadius - bottomRadius) * heightRatio;
                        if (hr > allowedRadius) continue;
                        double distToSurface = allowedRadius - hr;
                        distanceToBoundary = distToSurface;
                    } else {
                        // Above the frustum, a flattened half-ellipsoid caps the region, with
                        // horizontal semi-axis topRadius and vertical semi-axis capVerticalRadius.
                        // Positions whose normalised sum exceeds 1 fall outside it.
                        double heightAboveFrustum = dy - frustumHeight;
                        if (heightAboveFrustum > capVerticalRadius) continue;
                        double hrNorm = hr / topRadius;
                        double hNorm = heightAboveFrustum / capVerticalRadius;
                        double ellipsoidValue = hrNorm * hrNorm + hNorm * hNorm;
                        if (ellipsoidValue > 1.0) continue;
                        // Approximate depth inside the cap, scaled by the smaller semi-axis so it
                        // compares with the block distances used in the other two regions.
                        distanceToBoundary = (1.0 - Math.sqrt(ellipsoidValue)) * Math.min(topRadius, capVerticalRadius);
                    }

                    // Positions within 1.5 blocks of the edge are skipped when a random roll comes
                    // in below 0.5, so the rim comes out ragged. The roll happens before the block
                    // is read.
                    isOnBoundary = distanceToBoundary < 1.5;
                    if (isOnBoundary && random.m_188501_() < 0.5f) continue;

                    BlockPos pos = BlockPos.m_274561_(centerX + dx, centerY + dy, centerZ + dz);
                    BlockState state = this.level.m_8055_(pos);
                    // A position is kept only when its state fails m_60795_ and passes the
                    // demolition tier; anything the tier rejects stays intact.
                    if (!state.m_60795_() && canDemolish(state, this.demolition)) {
                        blocksToBlow.add(pos);
                    }
                }
            }
        }
    }

    /**
     * Maps the demolition level to a resistance ceiling: 60 and up allows 1200, 50–59 allows 100,
     * 40–49 allows 6, and below 40 allows 0.6. Resistance of 3,600,000 or more is always refused.
     * For example, demolition 45 removes a block of resistance 6 but not one of 6.5.
     */
    private static boolean canDemolish(BlockState state, int demolition) {
        float resistance = state.m_60734_().m_7325_();
        if (resistance >= 3_600_000.0F) return false;
        if (demolition >= 60) return resistance <= 1200.0F;
        if (demolition >= 50) return resistance <= 100.0F;
        if (demolition >= 40) return resistance <= 6.0F;
        return resistance <= 0.6F;
    }
    
    /**
     * 使用自定义破坏逻辑的爆炸效果（不使用原版算法）
     * 完全控制破坏范围和方式
     */
    public static void applyExplosionSilent(Level level, Entity source, Entity ownerForKillCredit,
                                            double x, double y, double z, float radius, float baseDamage,
                                            BlockInteraction blockInteraction, float blockRadius) {
        // Defaults to demolition 50 and falloffStart 0, so damage starts falling off right at the
        // centre.
        applyExplosionSilent(level, source, ownerForKillCredit, x, y, z, radius, baseDamage, blockInteraction, blockRadius, 50, 0.0F);
    }

    public static void applyExplosionSilent(Level level, Entity source, Entity ownerForKillCredit,
                                            double x, double y, double z, float radius, float baseDamage,
                                            BlockInteraction blockInteraction, float blockRadius,
                                            int demolition) {
        // Defaults to falloffStart 0, with a caller-chosen demolition level.
        applyExplosionSilent(level, source, ownerForKillCredit, x, y, z, radius, baseDamage, blockInteraction, blockRadius, demolition, 0.0F);
    }

    public static void applyExplosionSilent(Level level, Entity source, Entity ownerForKillCredit,
                                            double x, double y, double z, float radius, float baseDamage,
                                            BlockInteraction blockInteraction, float blockRadius,
                                            float falloffStart) {
        // Defaults to demolition 50, with a caller-chosen falloff start.
        applyExplosionSilent(level, source, ownerForKillCredit, x, y, z, radius, baseDamage, blockInteraction, blockRadius, 50, falloffStart);
    }

    @Deprecated
    public static void applyExplosion(Level level, Entity source, Entity ownerForKillCredit,
                                      double x, double y, double z, float radius, float baseDamage,
                                      BlockInteraction blockInteraction, boolean vanillaEffect) {
        // The damage radius doubles as the block radius.
        applyExplosionSilent(level, source, ownerForKillCredit, x, y, z, radius, baseDamage, blockInteraction, radius);
    }

    @Deprecated
    public static void applyExplosion(Level level, Entity source, double x, double y, double z, 
                                      float radius, float baseDamage, BlockInteraction blockInteraction) {
        applyExplosionSilent(level, source, null, x, y, z, radius, baseDamage, blockInteraction, radius);
    }
    
    /**
     * 应用带衰减效果的爆炸（旧版自定义破坏）
     */
    @Deprecated
    public static void applyExplosionWithFalloffSilent(Level level, Entity source,
                                                       double x, double y, double z, float radius, float baseDamage,
                                                       BlockInteraction blockInteraction, float blockRadius,
                                                       float falloffStart) {
        // With no kill-credit owner, the source entity becomes the explosion source.
        applyExplosionSilent(level, source, null, x, y, z, radius, baseDamage, blockInteraction, blockRadius, falloffStart);
    }

    public static void applyExplosionSilent(Level level, Entity source, Entity ownerForKillCredit,
                                            double x, double y, double z, float radius, float baseDamage,
                                            BlockInteraction blockInteraction, float blockRadius,
                                            int demolition, float falloffStart) {
        // Fills in damage kind EXPLOSION and penetration level 3.
        applyExplosionSilent(level, source, ownerForKillCredit, x, y, z, radius, baseDamage,
                blockInteraction, blockRadius, demolition, falloffStart, ModDamageTypes.Kind.EXPLOSION, 3);
    }

    public static void applyExplosionSilent(Level level, Entity source, Entity ownerForKillCredit,
                                            double x, double y, double z, float radius, float baseDamage,
                                            BlockInteraction blockInteraction, float blockRadius,
                                            int demolition, float falloffStart, ModDamageTypes.Kind damageKind,
                                            int penetrationLevel) {
        // Returns early when the level reports m_5776_; everything below also needs a ServerLevel.
        if (level.m_5776_()) return;

        if (level instanceof ServerLevel serverLevel) {
        // A non-positive blockRadius falls back to radius. The block radius shapes the crater,
        // while radius alone drives entity damage.
        float blockR = blockRadius > 0 ? blockRadius : radius;
        // When a kill-credit owner is given, it becomes the explosion's source entity and is the
        // entity handed to drop collection.
        Entity explosionSource = ownerForKillCredit != null ? ownerForKillCredit : source;
        
        // Fire is off. The scan in m_46061_ fills the position list read below.
        Explosion expl = new StratagemExplosion(level, explosionSource, x, y, z, blockR, false, blockInteraction, demolition);
        expl.m_46061_();
        
        // Item entities are gathered out to the crater's reach plus two blocks; for blockR 8 the
        // box spans 20 blocks on each axis.
        float protectR = blockR + 2.0f;
        AABB itemBox = AABB.m_165882_(new Vec3(x, y, z), protectR * 2, protectR * 2, protectR * 2);
        List<ItemEntity> nearbyItems = level.m_45976_(ItemEntity.class, itemBox);
        
        Map<ItemEntity, Vec3> savedMovements = new HashMap<>();
        // Each item gets m_20331_(true) and its m_20184_ value is recorded, so both can be
        // restored after the block step.
        nearbyItems.forEach(item -> {
            item.m_20331_(true);
            savedMovements.put(item, item.m_20184_());
        });

            if (blockInteraction == BlockInteraction.DESTROY) {
                // With DESTROY, the positions are copied and queued for gradual removal. Each
                // block's drops are kept with chance 0.5 and gathered at the blast point. The copy
                // keeps the job, which holds the list for several ticks, apart from the
                // explosion's own list.
                List<BlockPos> toBlow = new ArrayList<>(expl.m_46081_());
            scheduleBlockDestruction(serverLevel, toBlow, explosionSource, 0.5f, false, x, y, z);
            } else {
                // Other modes call the base class's m_46075_(false) instead of queuing.
                expl.m_46075_(false);
            }
            
            // Undoes both changes on every item captured above.
            nearbyItems.forEach(item -> {
            item.m_20331_(false);
                item.m_20256_(savedMovements.get(item));
            });
            
            // Registry access comes from the server when one is present, otherwise from the level.
            // The owner, which may be null, is attached to the source.
            DamageSource damageSource = ModDamageTypes.Sources.create(
            level.m_7654_() != null ? level.m_7654_().m_206579_() : level.m_9598_(),
                    damageKind, ownerForKillCredit);
            // Damage runs inside StratagemDamageContext.withDemolition with the same demolition
            // value, and it uses the full radius rather than the block radius.
            StratagemDamageContext.withDemolition(demolition, () -> applyEntityDamage(
                    level, source, damageSource, x, y, z, radius, baseDamage, falloffStart, penetrationLevel));
        }
    }

    /**
     * Damages every entity that passes StratagemDamageContext.isDamageableEntity inside a sphere
     * of the given radius, except source itself; the owner is not excluded. Damage is full up to
     * falloffStart, then falls off quadratically to zero at the radius. With radius 10,
     * falloffStart 4, base 20 and distance 7, falloff is 3/6 = 0.5 and damage is 20 × 0.25 = 5.
     */
    private static void applyEntityDamage(Level level, Entity source, DamageSource damageSource,
                                          double x, double y, double z, float radius, float baseDamage,
                                          float falloffStart, int penetrationLevel) {
        // The box query is a coarse cube; the squared-distance test below trims it to a sphere.
        AABB box = AABB.m_165882_(new Vec3(x, y, z), radius * 2, radius * 2, radius * 2);
        for (Entity entity : level.m_6443_(Entity.class, box, StratagemDamageContext::isDamageableEntity)) {
            if (entity == source) continue;
            double distSq = entity.m_20275_(x, y, z);
            if (distSq >= radius * radius) continue;
            double dist = Math.sqrt(distSq);
            float damage;
            if (dist <= falloffStart) {
                damage = baseDamage;
            } else {
                double denominator = radius - falloffStart;
                double falloff = denominator <= 0 ? 0.0 : (dist - falloffStart) / denominator;
                damage = (float)(baseDamage * Math.pow(Math.max(0, 1.0 - falloff), 2));
            }
            if (damage <= 0) continue;
            StratagemDamageContext.hurt(entity, damageSource, damage, penetrationLevel);
        }
    }
    
    /**
     * 调度方块破坏任务（分散到多个游戏刻执行）
     * @param level 服务端世界
     */
    private static void scheduleBlockDestruction(ServerLevel level, List<BlockPos> positions, 
                                                  @Nullable Entity entity, float dropChance, 
                                                  boolean forceDestroy, double centerX, double centerY, double centerZ) {
        // An empty list queues nothing. The list is stored by reference, so callers must not
        // change it while the job runs. Drops from the whole job gather at the given centre.
        if (positions.isEmpty()) return;
        PENDING_DESTRUCTIONS.add(new PendingBlockDestruction(level, positions, entity, dropChance, forceDestroy, centerX, centerY, centerZ));
    }
    
    /**
     * 销毁单个方块（不掉落）
     */
    private static void destroyBlockQuietly(Level level, BlockPos pos) {
        // Does nothing when the level reports m_5776_ or the state reports m_60795_.
        if (level.m_5776_()) return;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        
        level.m_7471_(pos, false); // 移除方块，本身不产生掉落
    }
    
    /**
     * 破坏单个方块（自定义破坏模式）
     * 先收集掉落物品，再移除方块，掉落延迟合并生成
     * @param level 服务端世界
     */
    public static void destroyBlockSilent(Level level, BlockPos pos, @Nullable Entity entity) {
        // Works only on a ServerLevel. Drops are collected before the block is removed, because
        // afterwards the state is gone. Every stack failing m_41619_ is kept, with no drop chance,
        // and placed at the block's centre for a later merge.
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        List<ItemStack> drops = ExplosionDropManager.collectDrops(serverLevel, pos, entity);
        destroyBlockQuietly(level, pos);
        
        if (!drops.isEmpty()) {
            double centerX = pos.m_123341_() + 0.5;
            double centerY = pos.m_123342_() + 0.5;
            double centerZ = pos.m_123343_() + 0.5;
            List<ExplosionDropManager.ItemDropWithPosition> dropsWithPos = new ArrayList<>();
            
            for (ItemStack stack : drops) {
                if (!stack.m_41619_()) {
                    // 使用方块中心作为掉落位置（无散布）
                    dropsWithPos.add(new ExplosionDropManager.ItemDropWithPosition(stack, centerX, centerY, centerZ));
                }
            }
            ExplosionDropManager.scheduleDropMerge(serverLevel, dropsWithPos);
        }
    }
    
    /**
     * 批量销毁方块，并在延迟更新时合并所有掉落物品
     * 掉落位置取实体位置，没有实体时取第一个方块的中心
     * 
     * @param level 世界（仅支持服务端）
     * @param positions 方块位置列表
     * @param entity 触发爆炸的实体（用于计算掉落）
     * @param dropChance 掉落概率（0.0-1.0）
     */
    @Deprecated
    public static void destroyBlocksBatchWithMergedDrops(Level level, List<BlockPos> positions,
                                                         @Nullable Entity entity, float dropChance,
                                                         boolean forceDestroy) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        double centerX, centerY, centerZ;
        // The drop centre is the entity's position when an entity is given, otherwise the centre
        // of the first block. With no entity, an empty list returns here; with an entity,
        // scheduleBlockDestruction discards it.
        if (entity != null) {
            centerX = entity.m_20185_();
            centerY = entity.m_20186_();
            centerZ = entity.m_20189_();
        } else {
            if (positions.isEmpty()) return;
            centerX = positions.get(0).m_123341_() + 0.5;
            centerY = positions.get(0).m_123342_() + 0.5;
            centerZ = positions.get(0).m_123343_() + 0.5;
        }
        scheduleBlockDestruction(serverLevel, positions, entity, dropChance, forceDestroy, centerX, centerY, centerZ);
    }
    
    /**
     * 批量销毁方块，并在延迟更新时合并所有掉落物品（支持自定义掉落位置）
     * 
     * @param level 世界（仅支持服务端）
     * @param positions 方块位置列表
     * @param entity 触发爆炸的实体（用于计算掉落）
     * @param dropChance 掉落概率（0.0-1.0）
     * @param centerX 掉落物品生成位置的中心X坐标
     * @param centerY 掉落物品生成位置的中心Y坐标
     * @param centerZ 掉落物品生成位置的中心Z坐标
     */
    @Deprecated
    public static void destroyBlocksBatchWithMergedDrops(Level level, List<BlockPos> positions,
                                                         @Nullable Entity entity, float dropChance,
                                                         boolean forceDestroy,
                                                         double centerX, double centerY, double centerZ) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        scheduleBlockDestruction(serverLevel, positions, entity, dropChance, forceDestroy, centerX, centerY, centerZ);
    }
    
    /**
     * Shorthand with forceDestroy false, so drops are gathered.
     */
    public static void destroyBlocksBatchWithMergedDrops(Level level, List<BlockPos> positions,
                                                         @Nullable Entity entity, float dropChance) {
        destroyBlocksBatchWithMergedDrops(level, positions, entity, dropChance, false);
    }
    
    /**
     * 清理待处理的方块破坏队列
     */
    public static void clear(ServerLevel level) {
        // Removes every queued job for this level, including partly done ones, whose collected
        // drops are discarded, then clears that level's pending drop merges.
        PENDING_DESTRUCTIONS.removeIf(p -> p.level == level);
        ExplosionDropManager.clear(level);
    }
    
    /**
     * 处理待破坏的方块队列
     * 在每个游戏刻分散破坏方块，避免单刻负担过重
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work happens only in the END phase of a ServerLevel tick, and only this level's jobs are
        // touched.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;
        
        // One removeIf pass both advances each job and removes finished ones; returning true ends
        // a job.
        PENDING_DESTRUCTIONS.removeIf(pending -> {
            if (pending.level != serverLevel) return false;
            
            int processed = 0;
            // The currentIndex cursor survives between ticks. A job of 10,000 non-air blocks
            // therefore takes three ticks: 4096, 4096, then 1808.
            while (processed < MAX_BLOCKS_PER_TICK && pending.currentIndex < pending.positions.size()) {
                BlockPos pos = pending.positions.get(pending.currentIndex);
                // Positions whose state reports m_60795_ only advance the cursor.
                BlockState state = pending.level.m_8055_(pos);
                
                if (!state.m_60795_()) {
                    if (pending.forceDestroy) {
                        // 强制销毁：不掉落，仅破坏方块
                        pending.level.m_7471_(pos, false);
                    } else {
                        // 正常破坏：收集掉落物品并延迟合并
                        List<ItemStack> drops = ExplosionDropManager.collectDrops(pending.level, pos, pending.entity);
                        pending.level.m_7471_(pos, false);
                        
                        // One roll per block covers all of its stacks. With dropChance 0.5, about
                        // half the destroyed blocks contribute drops, all placed at the job's
                        // centre.
                        if (!drops.isEmpty() && pending.level.f_46441_.m_188501_() < pending.dropChance) {
                            for (ItemStack stack : drops) {
                                if (!stack.m_41619_()) {
                                    pending.dropsWithPositions.add(new ExplosionDropManager.ItemDropWithPosition(stack, pending.centerX, pending.centerY, pending.centerZ));
                                }
                            }
                        }
                    }
                    
                    processed++;
                }
                // The cursor advances for every position, counted or not, so the loop always makes
                // progress.
                pending.currentIndex++;
            }
            
            // Drops accumulated over all ticks are handed over in a single merge when the job
            // finishes.
            if (pending.currentIndex >= pending.positions.size()) {
                if (!pending.dropsWithPositions.isEmpty()) {
                    ExplosionDropManager.scheduleDropMerge(pending.level, pending.dropsWithPositions);
                }
                return true;
            }
            return false;
        });
    }
    
    /**
     * One queued removal job: fixed inputs plus a cursor and a drop buffer that persist across
     * ticks.
     */
    private static class PendingBlockDestruction {
        final ServerLevel level;
        final List<BlockPos> positions;
        final Entity entity;
        final float dropChance;
        final boolean forceDestroy;
        final double centerX;
        final double centerY;
        final double centerZ;
        final List<ExplosionDropManager.ItemDropWithPosition> dropsWithPositions;
        /**
         * Next position to process; the job is finished once this reaches positions.size().
         */
        int currentIndex = 0;
        
        PendingBlockDestruction(ServerLevel level, List<BlockPos> positions, @Nullable Entity entity, float dropChance, 
                               boolean forceDestroy, double centerX, double centerY, double centerZ) {
            this.level = level;
            this.positions = positions;
            this.entity = entity;
            this.dropChance = dropChance;
            this.forceDestroy = forceDestroy;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.dropsWithPositions = new ArrayList<>();
        }
    }
}
