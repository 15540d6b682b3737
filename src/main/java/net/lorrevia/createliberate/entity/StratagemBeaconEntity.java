/*
 * Runs a thrown beacon on the server that either plants a StratagemBallEntity at its impact point
 * or bounces. Each tick it first sweeps its own motion for living entities; if none is hit, the
 * normal projectile step runs. The hit handler re-checks living-entity hits and bounces off any
 * block face except the top and off entities it does not stick to. On a final hit it creates the
 * ball, attaches it to a struck living entity, spawns it, and registers it with the delivery and
 * cooldown trackers. The impactHandled flag ensures this happens at most once, and the beacon then
 * discards itself.
 */
package net.lorrevia.createliberate.entity;

import java.util.Optional;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.lorrevia.createliberate.tracker.StratagemDeliveryTracker;
import net.lorrevia.createliberate.util.DefensiveCollision;
import net.lorrevia.createliberate.util.StratagemBeaconHitLogic;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Thrown beacon that plants a {@link StratagemBallEntity} where it lands on a top face or sticks to a living
 * entity, bounces off walls and other surfaces, and registers the delivery with the {@link StratagemDeliveryTracker}.
 */
public class StratagemBeaconEntity extends ThrowableItemProjectile {

    /**
     * Owner UUID captured at throw time; the hit handler uses it first and falls back to the
     * current owner's UUID when it is null.
     */
    private UUID cachedOwnerUUID = null;

    /**
     * Set just before the final hit is processed; both tick and the hit handler return early once
     * it is true.
     */
    private boolean impactHandled;

    public StratagemBeaconEntity(EntityType<? extends StratagemBeaconEntity> type, Level level) {
        super(type, level);
    }

    public StratagemBeaconEntity(EntityType<? extends StratagemBeaconEntity> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
        if (shooter != null) {
            cachedOwnerUUID = shooter.m_20148_();
        }
    }

    public StratagemBeaconEntity(EntityType<? extends StratagemBeaconEntity> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.STRATAGEM_BEACON.get();
    }

    @Override
    public void m_8119_() {
        // Server-only pre-check: a living entity found on this tick's path is handled here, and
        // the return skips the normal projectile step for this tick.
        if (!this.m_9236_().f_46443_ && !this.impactHandled) {
            EntityHitResult hit = this.findLivingEntityHit();
            if (hit != null) {
                this.m_6532_(hit);
                return;
            }
        }

        super.m_8119_();
    }

    /**
     * Sweeps the segment from the current position to position plus motion and returns the nearest
     * living entity whose box it crosses, unless a block lies closer on the same segment. For
     * example, motion (0.5, 0, 0) grows the bounding box half a block toward +X, then by 1 block
     * on every side, to gather candidates.
     */
    private EntityHitResult findLivingEntityHit() {
        Vec3 start = this.m_20182_();
        Vec3 movement = this.m_20184_();
        // Motion below 1e-4 blocks per tick (squared below 1e-8) counts as standing still, so no
        // sweep is made.
        if (movement.m_82556_() < 1.0E-8D) {
            return null;
        }
        Vec3 end = start.m_82549_(movement);
        AABB searchBox = this.m_20191_().m_82369_(movement).m_82400_(1.0D);
        EntityHitResult bestHit = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity candidate : this.m_9236_().m_6249_(this, searchBox,
                target -> target instanceof LivingEntity && this.m_5603_(target))) {
            Optional<Vec3> hitPoint = DefensiveCollision.intersection(candidate.m_20191_(), start, end);
            // Keeps the candidate whose hit point is nearest to the start by squared distance;
            // later candidates must be strictly closer to replace it.
            if (hitPoint.isPresent() && start.m_82557_(hitPoint.get()) < bestDist) {
                bestDist = start.m_82557_(hitPoint.get());
                bestHit = new EntityHitResult(candidate, hitPoint.get());
            }
        }
        if (bestHit == null) {
            return null;
        }

        // Colliding blocks are tested only after an entity was found, so the sweep costs one block
        // clip at most.
        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() == HitResult.Type.MISS) {
            return bestHit;
        }
        double entityDist = start.m_82557_(bestHit.m_82450_());
        double blockDist = start.m_82557_(blockHit.m_82450_());
        // Squared distances are compared with a 1e-4 tolerance, so an entity touching the blocking
        // surface still wins.
        return entityDist <= blockDist + 1.0E-4D ? bestHit : null;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Client copies and already-handled beacons ignore hits.
        if (this.m_9236_().f_46443_ || this.impactHandled) return;

        // The entity hit from the normal projectile step is replaced by this class's own sweep. If
        // the sweep finds nothing, a block clip along the motion is used instead, and when that
        // misses too the hit is dropped and the beacon keeps flying.
        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity) {
            HitResult livingEntityResult = this.findLivingEntityHit();
            if (livingEntityResult != null) {
                result = livingEntityResult;
            } else {
                result = this.m_9236_().m_45547_(new ClipContext(
                        this.m_20182_(), this.m_20182_().m_82549_(this.m_20184_()),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                if (result.m_6662_() == HitResult.Type.MISS) {
                    return;
                }
            }
        }

        // Walls and undersides bounce; only an UP face lets the beacon land.
        if (result instanceof BlockHitResult blockHit
                && blockHit.m_82434_() != Direction.UP) {
            this.bounceFromBlock(blockHit);
            return;
        }

        // A living entity is stuck to on a top hit, or else when StratagemBeaconHitLogic decides
        // with a random double in [0, 1). Non-living entities always cause a bounce.
        if (result instanceof EntityHitResult entityResult) {
            if (entityResult.m_82443_() instanceof LivingEntity livingHit) {
                // This is the world Y of the hit point, not a value relative to the entity's box.
                double relativeHitY = entityResult.m_82450_().f_82480_;
                boolean topHit = StratagemBeaconHitLogic.isTopHit(livingHit.m_20191_(), relativeHitY);
                boolean stick = topHit
                        || StratagemBeaconHitLogic.shouldStick(livingHit.m_20191_(), relativeHitY, this.f_19796_.m_188500_());
                if (!stick) {
                    this.bounceFromEntity(entityResult);
                    return;
                }
            } else {
                this.bounceFromEntity(entityResult);
                return;
            }
        }

        // Lock before the super call so a re-entrant hit is ignored.
        this.impactHandled = true;
        super.m_6532_(result);

        // With an empty stack there is no stratagem to read, so the beacon is discarded without a
        // ball or a drop.
        ItemStack item = this.m_7846_();
        if (item.m_41619_()) {
            this.m_146870_();
            return;
        }

        // Any other hit type places the ball at the beacon's own position.
        Vec3 hitPos = (result.m_6662_() == HitResult.Type.BLOCK
                || result.m_6662_() == HitResult.Type.ENTITY)
                ? result.m_82450_() : this.m_20182_();
        // Outside the world border no ball is made; instead a copy of the stack drops at the
        // beacon's position.
        if (this.m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(hitPos))) {
            String stratagemId = StratagemBeaconItem.getStratagemType(item);
            StratagemBallEntity ball = ModEntities.STRATAGEM_BALL.get().m_20615_(this.m_9236_());
            if (ball != null) {
                double x = hitPos.f_82479_;
                double y = hitPos.f_82480_;
                double z = hitPos.f_82481_;
                ball.m_146884_(hitPos);
                ball.setDeploymentPoint(hitPos);
                ball.setStratagemType(stratagemId);
                ball.setPlacedTime(this.m_9236_().m_46467_());
                // When neither the cached UUID nor a current owner exists, the ball gets a null
                // owner.
                final UUID ownerUUID = this.cachedOwnerUUID != null ? this.cachedOwnerUUID :
                                           this.m_19749_() != null ? this.m_19749_().m_20148_() : null;
                ball.setOwnerUUID(ownerUUID);
                // SEAF artillery needs a ServerPlayer owner and one consumed round. Otherwise the
                // beacon is discarded; the created ball is never added to the level and no item
                // drops.
                if ("seaf_artillery".equals(stratagemId)) {
                    if (!(this.m_19749_() instanceof ServerPlayer sp)) {
                        this.m_146870_();
                        return;
                    }
                    ItemStack round = SeafArtilleryRoundInventory.consumeFirstRound(sp);
                    if (round.m_41619_()) {
                        this.m_146870_();
                        return;
                    }
                    ball.setSeafRoundId(ForgeRegistries.ITEMS.getKey(round.m_41720_()).toString());
                }

                Entity owner = this.m_19749_();
                if (owner != null) {
                    float deployYaw = HellbombTerminalGeometry.screenYawToward(x, z,
                            owner.m_20185_(), owner.m_20189_());
                    // A NaN yaw from the geometry helper leaves the ball's deploy yaw unset.
                    if (!Float.isNaN(deployYaw)) ball.setDeployYaw(deployYaw);
                }

                LivingEntity attachedEntity = result instanceof EntityHitResult entityHit
                        && entityHit.m_82443_() instanceof LivingEntity livingEntity
                                ? livingEntity : null;
                if (attachedEntity != null) {
                    ball.setAttachedEntity(attachedEntity, hitPos);
                }

                // The ball's own UUID serves as its delivery id.
                StratagemDeliveryIdHelper.set(ball, ball.m_20148_());

                Vec3 beaconVelocity = this.m_20184_();
                // Only the horizontal part of the velocity sets the throw direction. For example,
                // (0.3, -0.5, 0.4) gives speed 0.5 and direction (0.6, 0.8). A purely vertical
                // throw sets no direction.
                double horizontalSpeedSqr = beaconVelocity.f_82479_ * beaconVelocity.f_82479_
                        + beaconVelocity.f_82481_ * beaconVelocity.f_82481_;
                if (horizontalSpeedSqr >= 1.0E-12D) {
                    double speed = Math.sqrt(horizontalSpeedSqr);
                    ball.setThrowDirection((float) (beaconVelocity.f_82479_ / speed), (float) (beaconVelocity.f_82481_ / speed));
                }

                // The ball must be in the level before it mounts the struck entity; after
                // mounting, its position is set back to the impact point.
                this.m_9236_().m_7967_(ball);

                if (attachedEntity != null) {
                    ball.m_7998_(attachedEntity, true);
                    ball.m_146884_(hitPos);
                }

                // Registration comes after the ball is added, using the placed time set above.
                StratagemDeliveryTracker.register((ServerLevel) this.m_9236_(), ball,
                        stratagemId, ball.getPlacedTime(), ownerUUID);

                StratagemType st = StratagemType.byId(stratagemId);
                // The eagle cooldown is only started when an owner UUID is known.
                if (st != null && st.isEagleType() && ownerUUID != null) {
                    StratagemCooldownTracker.onEagleBeaconPlaced(this.m_9236_(), ownerUUID);
                }

                // The sound plays half a block above the impact point.
                this.m_9236_().m_6263_(null, x, y + 0.5, z,
                        ModSounds.BEACON_ACTIVATE.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
            }
        } else {
            ItemEntity drop = new ItemEntity(this.m_9236_(),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), item.m_41777_());
            this.m_9236_().m_7967_(drop);
        }

        // Reached by both the ball path and the border-drop path.
        this.m_146870_();
    }

    /**
     * Reflects the velocity about the face normal (v minus 2(v·n)n) and keeps 20% of it. For
     * example, v = (0.5, -0.2, 0) on a west face with n = (-1, 0, 0) gives dot -0.5, reflected
     * (-0.5, -0.2, 0), then (-0.1, -0.04, 0).
     */
    private void bounceFromBlock(BlockHitResult hit) {
        Vec3 velocity = this.m_20184_();
        Vec3 normal = new Vec3(hit.m_82434_().m_122429_(),
                hit.m_82434_().m_122430_(), hit.m_82434_().m_122431_());
        Vec3 bounced = velocity.m_82546_(normal.m_82490_(2.0D * velocity.m_82526_(normal)))
                .m_82490_(0.2D);
        // A near-zero result would leave the beacon resting on the face, so it gets a small 0.08
        // push along the normal instead.
        if (bounced.m_82556_() < 1.0E-6D) {
            bounced = normal.m_82490_(0.08D);
        }

        // Moves the beacon 0.01 off the face so the next tick does not start inside the block.
        Vec3 resolved = hit.m_82450_().m_82549_(normal.m_82490_(0.01D));
        this.m_6034_(resolved.f_82479_, resolved.f_82480_, resolved.f_82481_);
        this.m_20256_(bounced);
        // Flags the changed motion so it is sent to clients.
        this.f_19812_ = true;
    }

    private void bounceFromEntity(EntityHitResult hit) {
        Vec3 velocity = this.m_20184_();
        AABB box = hit.m_82443_().m_20191_();
        Vec3 normal = StratagemBeaconHitLogic.surfaceNormal(box, hit.m_82450_());
        // Clamping to at most zero reflects only motion heading into the surface; motion already
        // leaving it is just damped to 20%.
        double inwardSpeed = Math.min(0.0D, velocity.m_82526_(normal));
        Vec3 bounced = velocity.m_82546_(normal.m_82490_(2.0D * inwardSpeed)).m_82490_(0.2D);
        if (bounced.m_82556_() < 1.0E-6D) {
            bounced = normal.m_82490_(0.08D);
        }

        Vec3 hitPoint = hit.m_82450_();
        // On each axis where the normal is non-zero, the beacon snaps to that face of the entity's
        // box, then moves 0.02 outward, so it clears the box instead of staying at the raw hit
        // point.
        Vec3 resolved = new Vec3(
                normal.f_82479_ < 0.0D ? box.f_82288_ : normal.f_82479_ > 0.0D ? box.f_82291_ : hitPoint.f_82479_,
                normal.f_82480_ < 0.0D ? box.f_82289_ : normal.f_82480_ > 0.0D ? box.f_82292_ : hitPoint.f_82480_,
                normal.f_82481_ < 0.0D ? box.f_82290_ : normal.f_82481_ > 0.0D ? box.f_82293_ : hitPoint.f_82481_)
                .m_82549_(normal.m_82490_(0.02D));
        this.m_6034_(resolved.f_82479_, resolved.f_82480_, resolved.f_82481_);
        this.m_20256_(bounced);
        this.f_19812_ = true;
    }

    /**
     * Always refuses damage, so nothing can knock the beacon out of the air.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }
}
