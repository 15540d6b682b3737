/*
 * Provides a non-colliding, gravity-free area cloud whose kind, radius, lifetime and start tick
 * are synced to clients. spawn places a fixed cloud for a limited number of ticks and removes any
 * other cloud at exactly the same position. spawnFollowing has no time limit: each server tick it
 * moves to its source and discards itself once the source is removed or in another level. Clients
 * derive age, culling bounds and vertical shape from the synced values.
 */
package net.lorrevia.createliberate.entity;

import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Volumetric cloud entity. It syncs kind, radius, lifetime and start time, can follow a source entity,
 * and removes itself when its lifetime ends. Spawning a cloud discards older clouds at the exact same position.
 */
public final class VolumeCloudEntity extends Entity {

    /**
     * Kind ids; every setter clamps values into GAS..MAX_KIND, so out-of-range ids become the
     * nearest end.
     */
    public static final int GAS = 0;
    public static final int EMS = 1;
    public static final int FROST = 2;
    public static final int SMOKE = 3;
    public static final int SCENT = 4;
    public static final int SCENT_OVERCHARGED = 5;
    public static final int MAX_KIND = SCENT_OVERCHARGED;

    /**
     * Synced fields; the server writes them and clients read them for age and shape.
     */
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(VolumeCloudEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(VolumeCloudEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(VolumeCloudEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> START =
            SynchedEntityData.m_135353_(VolumeCloudEntity.class, EntityDataSerializers.f_244073_);

    /**
     * Held only in memory, so a follow link exists only on the instance made by spawnFollowing.
     */
    private Entity followSource;

    public VolumeCloudEntity(EntityType<? extends VolumeCloudEntity> type, Level level) {
        super(type, level);
        // No physics, so the cloud never collides or gets pushed.
        this.f_19794_ = true;
    }

    /**
     * Radius is clamped to 0.01..256 and lifetime to at least one tick. Only after the add
     * succeeds are other clouds within 1e-4 blocks (squared under 1e-8) discarded, so a new cloud
     * replaces an older one at the same spot.
     */
    public static VolumeCloudEntity spawn(ServerLevel level, double x, double y, double z,
                                          int kind, double radius, int lifetimeTicks) {
        VolumeCloudEntity cloud = new VolumeCloudEntity(
                ModEntities.VOLUME_CLOUD.get(), level);
        cloud.m_6034_(x, y, z);
        cloud.f_19804_.m_135381_(KIND, clampKind(kind));
        cloud.f_19804_.m_135381_(RADIUS, (float) Math.max(0.01D, Math.min(256.0D, radius)));
        cloud.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetimeTicks));
        cloud.f_19804_.m_135381_(START, level.m_46467_());
        if (level.m_7967_(cloud)) {
            for (VolumeCloudEntity old : level.m_6443_(VolumeCloudEntity.class,
                    cloud.m_20191_().m_82400_(0.001),
                    other -> other != cloud
                            && other.m_20182_().m_82557_(cloud.m_20182_()) < 1.0e-8D)) old.m_146870_();
        }
        return cloud;
    }

    /**
     * Lifetime Integer.MAX_VALUE keeps the age check from ever ending this cloud; only its source
     * does. Same-position clouds are not removed here.
     */
    public static VolumeCloudEntity spawnFollowing(ServerLevel level, Entity source,
                                                   int kind, double radius) {
        VolumeCloudEntity cloud = new VolumeCloudEntity(
                ModEntities.VOLUME_CLOUD.get(), level);
        cloud.f_19804_.m_135381_(KIND, clampKind(kind));
        cloud.f_19804_.m_135381_(RADIUS, (float) Math.max(0.01D, Math.min(256.0D, radius)));
        cloud.f_19804_.m_135381_(LIFETIME, Integer.MAX_VALUE);
        cloud.f_19804_.m_135381_(START, level.m_46467_());
        cloud.followSource = source;
        cloud.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        level.m_7967_(cloud);
        return cloud;
    }

    private static int clampKind(int kind) {
        return Math.max(GAS, Math.min(MAX_KIND, kind));
    }

    @Override
    protected void m_8097_() {
        // Defaults for a cloud built without spawn: GAS, radius 1, a one-tick lifetime, start at
        // tick 0.
        f_19804_.m_135372_(KIND, GAS);
        f_19804_.m_135372_(RADIUS, 1.0F);
        f_19804_.m_135372_(LIFETIME, 1);
        f_19804_.m_135372_(START, 0L);
    }

    /**
     * Nothing is saved or loaded, so a cloud reloaded from disk comes back with these defaults;
     * its age from tick 0 already exceeds one tick, so it discards itself on its first server
     * tick.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only render; removal and following happen on the server.
        if (m_9236_().f_46443_) return;
        if (followSource != null) {
            if (followSource.m_213877_() || followSource.m_9236_() != m_9236_()) {
                m_146870_();
                return;
            }
            m_6034_(followSource.m_20185_(), followSource.m_20186_(), followSource.m_20189_());
        }
        // With start 100 and lifetime 40, the cloud is removed on the first tick at game time 140
        // or later.
        if (age(0.0F) >= lifetime()) m_146870_();
    }

    /**
     * Culling box spans the full radius horizontally and centreHeight ± halfHeight vertically. For
     * SMOKE with radius 4 that is y + 3 ± 3.12, from y - 0.12 to y + 6.12.
     */
    @Override
    public AABB m_6921_() {
        return new AABB(m_20185_() - radius(), m_20186_() + centerHeight() - halfHeight(),
                m_20189_() - radius(), m_20185_() + radius(), m_20186_() + centerHeight() + halfHeight(),
                m_20189_() + radius());
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    /**
     * The cloud renders while the squared distance is under (256 + radius)²; for radius 4 that is
     * 260², or 67600.
     */
    @Override
    public boolean m_6783_(double distance) {
        double range = 256.0D + radius();
        return distance < range * range;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public int kind() { return f_19804_.m_135370_(KIND); }
    public void setKind(int kind) { f_19804_.m_135381_(KIND, clampKind(kind)); }
    public float radius() { return f_19804_.m_135370_(RADIUS); }
    /** Vertical half-extent of the cloud. */
    public float halfHeight() {
        return switch (kind()) {
            // EMS keeps a fixed 2.5 half-height whatever its radius.
            case EMS -> 2.5F;
            case FROST -> radius() * 0.82F;
            case SMOKE -> radius() * 0.78F;
            case SCENT, SCENT_OVERCHARGED -> radius() * 0.9F;
            default -> radius() * 0.9F;
        };
    }

    /** Vertical offset of the cloud centre above the entity position. */
    public float centerHeight() {
        return switch (kind()) {
            case EMS -> 1.5F;
            case FROST -> 2.5F;
            case SMOKE -> 3.0F;
            case SCENT, SCENT_OVERCHARGED -> 0.0F;
            default -> 3.5F;
        };
    }
    public int lifetime() { return f_19804_.m_135370_(LIFETIME); }
    public long startTime() { return f_19804_.m_135370_(START); }
    /** Ticks since the cloud started, plus the partial tick. */
    public float age(float partialTick) {
        // The long game-time difference is added to the partial tick, so clients can interpolate
        // between ticks.
        return (m_9236_().m_46467_() - f_19804_.m_135370_(START)) + partialTick;
    }
}
