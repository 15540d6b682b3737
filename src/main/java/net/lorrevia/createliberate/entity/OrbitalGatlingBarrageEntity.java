/*
 * Fires a timed barrage from the entity's own position at random ground points around a beacon
 * centre, then removes itself. On the first server update it captures the gatling barrage balance
 * once. It passes these values, the owner UUID and the delivery id to every
 * OrbitalGatlingProjectileEntity it spawns. A fractional accumulator turns a rounds-per-minute
 * rate into whole shots per update. The centre, accumulator, owner, captured balance and elapsed
 * age are saved, so a reloaded barrage continues where it stopped.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class OrbitalGatlingBarrageEntity extends Entity {

    /**
     * Only X and Z steer targeting; ground height comes from the heightmap, and Y is only stored
     * and saved.
     */
    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;

    /**
     * Carries fractional shots between updates so that rates below one shot per update still fire.
     */
    private double shotAccumulator;
    @Nullable
    private UUID ownerUUID;

    // Captured balance
    private int durationTicks;
    private double scatterRadius;
    private double shotsPerTick;
    private double projectileSpeed;
    private float directDamage;
    private float areaDamage;
    private double areaRadius;
    private int maxFlightTicks;
    private boolean balanceCaptured;

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public OrbitalGatlingBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Until this is called the centre stays at 0,0,0, and shots scatter around the world origin.
     */
    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // The base update runs on both sides before the client check.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Must come before the duration check, because durationTicks stays 0 until capture, which
        // would end the barrage at once.
        captureBalanceIfNeeded();

        // Strictly greater: with durationTicks 200 shots are still fired at age 200, and the
        // entity is removed at age 201.
        if (this.f_19797_ > durationTicks) {
            this.m_146870_();
            return;
        }

        // With RPM 600, shotsPerTick is 0.5: the first update leaves 0.5 and fires nothing, the
        // next reaches 1.0 and fires one shot. With 2.5 per update it fires two or three shots.
        shotAccumulator += shotsPerTick;
        while (shotAccumulator >= 1.0) {
            shotAccumulator -= 1.0;
            fireProjectile();
        }
    }

    private void fireProjectile() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel)) return;

        RandomSource r = level.m_213780_();
        // Taking the square root of a uniform random number spreads targets evenly over the disc;
        // without it, shots would cluster at the centre. A draw of 0.25 gives a distance of 0.5 ×
        // scatterRadius.
        double ang = r.m_188500_() * Math.PI * 2.0;
        double dist = scatterRadius * Math.sqrt(r.m_188500_());
        double tx = beaconCenterX + Math.cos(ang) * dist;
        double tz = beaconCenterZ + Math.sin(ang) * dist;

        // Ground height is taken from the motion-blocking heightmap at the target column, and the
        // aim is half a block above that value.
        int gy = level.m_6924_(
            Heightmap.Types.MOTION_BLOCKING,
            (int) Math.floor(tx), (int) Math.floor(tz));
        double ty = gy + 0.5;

        OrbitalGatlingProjectileEntity proj =
            ModEntities.ORBITAL_GATLING_PROJECTILE.get().m_20615_(level);
        // If creation fails this shot is skipped; its unit has already been taken from the
        // accumulator.
        if (proj == null) return;

        proj.setOwnerUUID(ownerUUID);
        proj.setCapturedBalance(directDamage, areaDamage, areaRadius,
            projectileSpeed, maxFlightTicks);
        StratagemDeliveryIdHelper.copy(this, proj);
        StratagemDeliveryIdHelper.copy(this, proj);

        proj.setTarget(tx, ty, tz);
        proj.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        double dx = tx - this.m_20185_();
        double dy = ty - this.m_20186_();
        double dz = tz - this.m_20189_();
        // Normalises the direction so the speed equals projectileSpeed whatever the distance. A
        // near-zero length is replaced by 1 to avoid dividing by zero, which gives an almost still
        // projectile.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0e-6) len = 1.0;
        proj.m_20334_((dx / len) * projectileSpeed, (dy / len) * projectileSpeed, (dz / len) * projectileSpeed);

        level.m_7967_(proj);
    }

    /**
     * All damage is ignored, so the barrage source cannot be destroyed.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /**
     * Balance and age are written only once captured; BarrageTicks stores the age so the elapsed
     * duration survives a reload.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128347_("ShotAccumulator", shotAccumulator);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        if (balanceCaptured) {
            tag.m_128379_("BalanceCaptured", true);
            tag.m_128405_("DurationTicks", durationTicks);
            tag.m_128405_("BarrageTicks", this.f_19797_);
            tag.m_128347_("ScatterRadius", scatterRadius);
            tag.m_128347_("ShotsPerTick", shotsPerTick);
            tag.m_128347_("ProjectileSpeed", projectileSpeed);
            tag.m_128350_("DirectDamage", directDamage);
            tag.m_128350_("AreaDamage", areaDamage);
            tag.m_128347_("AreaRadius", areaRadius);
            tag.m_128405_("MaxFlightTicks", maxFlightTicks);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        shotAccumulator = tag.m_128459_("ShotAccumulator");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Without the flag the remaining values and the age are not restored, and capture happens
        // again on the next server update.
        if (!tag.m_128471_("BalanceCaptured")) return;
        if (tag.m_128441_("DurationTicks")) durationTicks = tag.m_128451_("DurationTicks");
        // Overwrites the age restored by the base class with the saved barrage age.
        if (tag.m_128441_("BarrageTicks")) this.f_19797_ = tag.m_128451_("BarrageTicks");
        if (tag.m_128441_("ScatterRadius")) scatterRadius = tag.m_128459_("ScatterRadius");
        if (tag.m_128441_("ShotsPerTick")) shotsPerTick = tag.m_128459_("ShotsPerTick");
        if (tag.m_128441_("ProjectileSpeed")) projectileSpeed = tag.m_128459_("ProjectileSpeed");
        if (tag.m_128441_("DirectDamage")) directDamage = tag.m_128457_("DirectDamage");
        if (tag.m_128441_("AreaDamage")) areaDamage = tag.m_128457_("AreaDamage");
        if (tag.m_128441_("AreaRadius")) areaRadius = tag.m_128459_("AreaRadius");
        if (tag.m_128441_("MaxFlightTicks")) maxFlightTicks = tag.m_128451_("MaxFlightTicks");
        balanceCaptured = true;
    }

    /**
     * Captures only once and only on a server level. A negative duration is clamped to 0. RPM is
     * divided by 1200 because a minute has 1200 updates at 20 per second.
     */
    private void captureBalanceIfNeeded() {
        if (balanceCaptured || !(this.m_9236_() instanceof ServerLevel)) return;
        StratagemBalance b = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.ORBITAL_GATLING_BARRAGE);
        this.durationTicks = Math.max(0, b.intValue(BalanceField.DURATION_TICKS));
        this.scatterRadius = b.value(BalanceField.SCATTER_RADIUS);
        this.shotsPerTick = b.value(BalanceField.RPM) / 1200.0;
        this.projectileSpeed = b.value(BalanceField.PROJECTILE_SPEED);
        this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
        this.areaDamage = b.floatValue(BalanceField.AREA_DAMAGE);
        this.areaRadius = b.value(BalanceField.AREA_RADIUS);
        this.maxFlightTicks = b.intValue(BalanceField.MAX_FLIGHT_TICKS);
        this.balanceCaptured = true;
    }
}
