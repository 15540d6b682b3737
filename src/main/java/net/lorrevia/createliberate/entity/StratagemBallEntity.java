/*
 * Carries a thrown stratagem marker that stays at its deployment point, or rides a living entity
 * it stuck to, and drives the beacon logic for its stratagem. On each server tick it passes its
 * point, owner, throw direction, yaw, round id and attachment to
 * StratagemBeaconBlockEntity.runBeaconLogic until that call reports success. It then either ends
 * at once or lingers until the deploy delay plus the stratagem's DURATION_TICKS have passed since
 * placedTime. Only the stratagem id and the placed time are synced; the other fields are server
 * state written and read by the tag methods.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.blockentity.StratagemBeaconBlockEntity;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StratagemBallEntity extends Entity {

    /**
     * Synced id; invalid or null ids are replaced with "eagle_rearm" on both set and get.
     */
    private static final EntityDataAccessor<String> DATA_STRATAGEM_ID = SynchedEntityData.m_135353_(StratagemBallEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Long> DATA_PLACED_TIME = SynchedEntityData.m_135353_(StratagemBallEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Server copy of the placement tick; getPlacedTime returns the synced copy on the client.
     */
    private long placedTime;
    /**
     * Set once runBeaconLogic succeeds for a stratagem with a nonzero duration; it is saved, so
     * the logic is not rerun after a reload.
     */
    private boolean triggered = false;
    @Nullable
    private UUID ownerUUID;
    private float throwDirX;
    private float throwDirZ;
    private double deploymentX;
    private double deploymentY;
    private double deploymentZ;
    /**
     * When false, getDeploymentPoint falls back to the entity's current position.
     */
    private boolean hasDeploymentPoint;
    @Nullable
    private UUID attachedEntityUUID;
    /**
     * Offset of the impact point from the attached entity's position at the moment of the hit.
     */
    private double attachmentOffsetX;
    private double attachmentOffsetY;
    private double attachmentOffsetZ;
    /**
     * NaN means no yaw was set; it is then left out of the saved tag.
     */
    private float deployYaw = Float.NaN;
    private String seafRoundId = "";

    public StratagemBallEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public String getStratagemType() {
        String id = f_19804_.m_135370_(DATA_STRATAGEM_ID);
        return id != null && StratagemType.isValidId(id) ? id : "eagle_rearm";
    }

    public void setStratagemType(String stratagemId) {
        f_19804_.m_135381_(DATA_STRATAGEM_ID, stratagemId != null && StratagemType.isValidId(stratagemId)
                ? stratagemId
                : "eagle_rearm");
    }

    public long getPlacedTime() {
        return this.m_9236_().f_46443_ ? f_19804_.m_135370_(DATA_PLACED_TIME) : placedTime;
    }

    public void setPlacedTime(long gameTime) {
        this.placedTime = gameTime;
        f_19804_.m_135381_(DATA_PLACED_TIME, gameTime);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setThrowDirection(float x, float z) {
        this.throwDirX = x;
        this.throwDirZ = z;
    }

    public void setDeploymentPoint(Vec3 point) {
        deploymentX = point.f_82479_;
        deploymentY = point.f_82480_;
        deploymentZ = point.f_82481_;
        hasDeploymentPoint = true;
    }

    public Vec3 getDeploymentPoint() {
        return hasDeploymentPoint ? new Vec3(deploymentX, deploymentY, deploymentZ) : m_20182_();
    }

    /**
     * Null clears only the UUID and leaves the old offsets in place. The offset is impact minus
     * entity position, e.g. an entity at (10, 64, 5) hit at (10.3, 65.2, 5) gives (0.3, 1.2, 0).
     */
    public void setAttachedEntity(@Nullable LivingEntity entity, Vec3 impactPoint) {
        if (entity == null) {
            attachedEntityUUID = null;
            return;
        }
        attachedEntityUUID = entity.m_20148_();
        attachmentOffsetX = impactPoint.f_82479_ - entity.m_20185_();
        attachmentOffsetY = impactPoint.f_82480_ - entity.m_20186_();
        attachmentOffsetZ = impactPoint.f_82481_ - entity.m_20189_();
    }

    @Nullable
    public UUID getAttachedEntityUUID() {
        return attachedEntityUUID;
    }

    public String getSeafRoundId() {
        return seafRoundId;
    }

    public void setSeafRoundId(String roundId) {
        seafRoundId = roundId != null ? roundId : "";
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_STRATAGEM_ID, "eagle_rearm");
        f_19804_.m_135372_(DATA_PLACED_TIME, 0L);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Follow the entity this ball is stuck to; this runs on both client and server
        // so the ball stays on the entity it rides.
        if (attachedEntityUUID != null) {
            Entity attached = m_20202_();
            // When m_20202_ gives nothing, the server looks the entity up by UUID; the client
            // relies only on m_20202_.
            if (attached == null && m_9236_() instanceof ServerLevel serverLevel) {
                attached = serverLevel.m_8791_(attachedEntityUUID);
            }
            // Removed or no longer live entities are not followed, and the ball keeps its last
            // position.
            if (attached instanceof LivingEntity living && !living.m_213877_() && living.m_6084_()) {
                if (!m_20159_()) {
                    m_7998_(living, true);
                }
                // The position is reset from the entity position plus the stored offset on every
                // tick.
                m_6034_(living.m_20185_() + attachmentOffsetX, living.m_20186_() + attachmentOffsetY,
                        living.m_20189_() + attachmentOffsetZ);
            }
        }
        if (m_9236_().f_46443_) {
            return;
        }
        Vec3 deploymentPoint = getDeploymentPoint();
        String id = getStratagemType();
        StratagemType type = StratagemType.byId(id);
        // Duration from the balance table; it is 0 when the id has no type or there is no server,
        // which makes the ball end right after triggering.
        int barrageTicks = type != null && m_9236_().m_7654_() != null
                ? StratagemBalanceManager.get(m_9236_()).get(type).intValueOr(BalanceField.DURATION_TICKS, 0)
                : 0;
        // Retried on each tick until it returns true; after that, triggered skips the call.
        if (!triggered && StratagemBeaconBlockEntity.runBeaconLogic(m_9236_(), deploymentPoint, id, placedTime, ownerUUID, m_20148_(), throwDirX, throwDirZ, deployYaw, seafRoundId, attachedEntityUUID)) {
            StratagemType.byId(id);
            // With no duration there is nothing to wait for, so the ball ends at once instead of
            // setting triggered.
            if (barrageTicks == 0) {
                m_146870_();
                return;
            }
            triggered = true;
        }
        if (triggered) {
            // Ends once elapsed reaches delay plus duration, e.g. placed at 1000 with a delay of
            // 100 and a duration of 200, it ends at tick 1300.
            long elapsed = m_9236_().m_46467_() - placedTime;
            int deployTicks = StratagemBeaconBlockEntity.getDelayTicks(m_9236_(), id);
            if (elapsed >= deployTicks + barrageTicks) {
                m_146870_();
            }
        }
    }

    @Override
    public AABB m_6921_() {
        // Stretch the culling box 1024 blocks upward.
        return super.m_6921_().m_82363_(0, 1024, 0);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("StratagemType", getStratagemType());
        tag.m_128356_("PlacedTime", placedTime);
        tag.m_128350_("ThrowDirX", throwDirX);
        tag.m_128350_("ThrowDirZ", throwDirZ);
        if (hasDeploymentPoint) {
            tag.m_128347_("DeploymentX", deploymentX);
            tag.m_128347_("DeploymentY", deploymentY);
            tag.m_128347_("DeploymentZ", deploymentZ);
        }
        if (attachedEntityUUID != null) {
            tag.m_128362_("AttachedEntityUUID", attachedEntityUUID);
            tag.m_128347_("AttachmentOffsetX", attachmentOffsetX);
            tag.m_128347_("AttachmentOffsetY", attachmentOffsetY);
            tag.m_128347_("AttachmentOffsetZ", attachmentOffsetZ);
        }
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
        tag.m_128379_("Triggered", triggered);
        if (!seafRoundId.isEmpty()) {
            tag.m_128359_("SeafRound", seafRoundId);
        }
        if (!Float.isNaN(deployYaw)) {
            tag.m_128350_("DeployYaw", deployYaw);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        String id = null;
        if (tag.m_128441_("StratagemType")) {
            // Tag type 3 is an int tag; an int id is mapped through legacyIndexToId, and any other
            // type is read as a string.
            if (tag.m_128435_("StratagemType") == 3) {
                id = StratagemType.legacyIndexToId(tag.m_128451_("StratagemType"));
            } else {
                id = tag.m_128461_("StratagemType");
            }
        }
        // An unreadable or unknown id falls back to "eagle_rearm", the same default that
        // setStratagemType uses.
        setStratagemType(StratagemType.isValidId(id) ? id : "eagle_rearm");
        this.placedTime = tag.m_128454_("PlacedTime");
        // Pushes the loaded time into synced data so clients see the same placement tick.
        f_19804_.m_135381_(DATA_PLACED_TIME, this.placedTime);
        throwDirX = tag.m_128457_("ThrowDirX");
        throwDirZ = tag.m_128457_("ThrowDirZ");
        // Restored only when all three coordinates are present; otherwise the current position is
        // used.
        hasDeploymentPoint = tag.m_128441_("DeploymentX") && tag.m_128441_("DeploymentY") && tag.m_128441_("DeploymentZ");
        if (hasDeploymentPoint) {
            deploymentX = tag.m_128459_("DeploymentX");
            deploymentY = tag.m_128459_("DeploymentY");
            deploymentZ = tag.m_128459_("DeploymentZ");
        }
        attachedEntityUUID = tag.m_128403_("AttachedEntityUUID") ? tag.m_128342_("AttachedEntityUUID") : null;
        // Read even without an attachment; they are only used while attachedEntityUUID is set.
        attachmentOffsetX = tag.m_128459_("AttachmentOffsetX");
        attachmentOffsetY = tag.m_128459_("AttachmentOffsetY");
        attachmentOffsetZ = tag.m_128459_("AttachmentOffsetZ");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        triggered = tag.m_128471_("Triggered");
        // A missing key restores NaN, matching save, which skips NaN.
        deployYaw = tag.m_128441_("DeployYaw") ? tag.m_128457_("DeployYaw") : Float.NaN;
        seafRoundId = tag.m_128461_("SeafRound");
    }

    public float getDeployYaw() {
        return deployYaw;
    }

    public void setDeployYaw(float deployYaw) {
        this.deployYaw = deployYaw;
    }


}
