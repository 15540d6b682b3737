/*
 * Runs a timed barrage: the constructor reads shell count, salvo timing, duration and scatter
 * radius from the stratagem balance, falling back to the class constants, and shuffles a firing
 * order. Each m_8119_ call where f_46443_ is false compares the counter f_19797_ with the salvo
 * pattern. On a firing tick it turns the next shuffled index into a golden-angle spiral point
 * around the beacon centre and passes it to the subclass's spawnShell. Until setBeaconCenter is
 * called that centre is 0, 0, 0. Save and load carry timing, progress, counter and order, so a
 * reloaded barrage resumes mid-pattern.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class OrbitalBarrageControllerEntity extends Entity {
    public static final int DURATION_TICKS = 320;
    public static final int SCATTER_RADIUS = 37;
    public static final int SHOTS_PER_SALVO = 5;
    public static final int SHOT_INTERVAL_TICKS = 12;
    public static final int SALVO_GAP_TICKS = 20;
    private static final int TOTAL_SHELLS = 25;

    /**
     * π(3 − √5), about 2.4 radians; advancing each index by it keeps neighbouring slots from
     * lining up into rays.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    /**
     * A permutation of 0..totalShells-1 that shotIndex walks through, so each spiral slot is used
     * at most once and in random order.
     */
    private int[] shotOrder;
    private int totalShells;
    private int shotsPerSalvo;
    private int shotIntervalTicks;
    private int salvoGapTicks;
    private int salvoStrideTicks;
    private int durationTicks;
    private double scatterRadius;
    private int shotIndex = 0;

    @Nullable
    protected UUID ownerUUID;

    public OrbitalBarrageControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        // Any subclass other than OrbitalLiquidNitrogenBarrageEntity reads the
        // ORBITAL_NAPALM_BARRAGE balance.
        StratagemType stratagemType = this instanceof OrbitalLiquidNitrogenBarrageEntity
            ? StratagemType.ORBITAL_LIQUID_NITROGEN_BARRAGE
            : StratagemType.ORBITAL_NAPALM_BARRAGE;
        StratagemBalance balance = StratagemBalanceManager.get(level).get(stratagemType);
        this.totalShells = balance.intValueOr(BalanceField.TOTAL_SHOTS, TOTAL_SHELLS);
        // Clamped to at least 1 so the stride and the remainders in m_8119_ never divide by zero.
        this.shotsPerSalvo = Math.max(1, balance.intValueOr(BalanceField.SHOTS_PER_SALVO, SHOTS_PER_SALVO));
        this.shotIntervalTicks = Math.max(1, balance.intValueOr(BalanceField.SHOT_INTERVAL_TICKS, SHOT_INTERVAL_TICKS));
        this.salvoGapTicks = Math.max(1, balance.intValueOr(BalanceField.SALVO_GAP_TICKS, SALVO_GAP_TICKS));
        // Duration falls back to DURATION_TICKS, like the other timing fields.
        this.durationTicks = Math.max(0, balance.intValueOr(BalanceField.DURATION_TICKS, DURATION_TICKS));
        // Ticks from one salvo's first shot to the next salvo's first shot; with the defaults this
        // is (5 − 1) × 12 + 20 = 68.
        this.salvoStrideTicks = (this.shotsPerSalvo - 1) * this.shotIntervalTicks + this.salvoGapTicks;
        this.scatterRadius = balance.valueOr(BalanceField.SCATTER_RADIUS, SCATTER_RADIUS);
        // A negative total gives an empty array and skips both loops; m_8119_ then ends at once
        // because shotIndex 0 is already >= totalShells.
        this.shotOrder = new int[Math.max(0, this.totalShells)];
        for (int i = 0; i < this.totalShells; i++) {
            this.shotOrder[i] = i;
        }
        // Shuffle the firing order so shells land in random spiral positions
        RandomSource random = level.m_213780_();
        for (int i = this.totalShells - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int tmp = this.shotOrder[i];
            this.shotOrder[i] = this.shotOrder[j];
            this.shotOrder[j] = tmp;
        }
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Ends via m_146870_ once the shells run out or the counter reaches durationTicks; a
        // duration of 0 ends it on the first call.
        if (this.totalShells == 0 || this.shotIndex >= this.totalShells || this.f_19797_ >= this.durationTicks) {
            this.m_146870_();
            return;
        }

        // Subtracting 1 puts the first shot at counter 1; at counter 0 Java's remainder is -1,
        // which fails the % test. With the defaults, phases 0, 12, 24, 36 and 48 fire, so shots
        // come at counters 1, 13, 25, 37 and 49, then 69, 81 and so on.
        int phase = (this.f_19797_ - 1) % this.salvoStrideTicks;
        if (phase < this.shotsPerSalvo * this.shotIntervalTicks && phase % this.shotIntervalTicks == 0) {
            this.fireShell();
        }
    }

    private void fireShell() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        RandomSource random = level.m_213780_();
        int posIndex = this.shotOrder[this.shotIndex];
        // Golden-angle spiral position with a little jitter
        double ang = posIndex * GOLDEN_ANGLE + (random.m_188500_() - 0.5) * 0.3;
        // The square root spreads slots evenly by area: with 25 shells and radius 37, index 0
        // lands at the centre and index 24 about sqrt(0.96) × 37 ≈ 36.3 blocks out, before up to
        // ±0.75 of jitter, which the next line clamps back into 0..radius.
        double rad = this.totalShells <= 1 ? 0.0
            : Math.sqrt(posIndex / (double) this.totalShells) * this.scatterRadius + (random.m_188500_() - 0.5) * 1.5;
        rad = Math.max(0.0, Math.min(rad, this.scatterRadius));
        double tx = this.beaconCenterX + Math.cos(ang) * rad;
        double tz = this.beaconCenterZ + Math.sin(ang) * rad;

        // shotIndex advances only on a reported spawn, so a failed spawn retries the same slot at
        // the next firing tick.
        if (this.spawnShell(serverLevel, tx, tz)) {
            this.shotIndex++;
        }
    }

    /**
     * Receives only the horizontal point; the subclass picks the height and reports success.
     */
    protected abstract boolean spawnShell(ServerLevel level, double x, double z);

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", this.beaconCenterX);
        tag.m_128347_("BeaconY", this.beaconCenterY);
        tag.m_128347_("BeaconZ", this.beaconCenterZ);
        tag.m_128405_("TotalShells", this.totalShells);
        tag.m_128405_("ShotsPerSalvo", this.shotsPerSalvo);
        tag.m_128405_("ShotIntervalTicks", this.shotIntervalTicks);
        tag.m_128405_("SalvoGapTicks", this.salvoGapTicks);
        tag.m_128405_("DurationTicks", this.durationTicks);
        tag.m_128347_("ScatterRadius", this.scatterRadius);
        tag.m_128405_("ShotIndex", this.shotIndex);
        // Storing f_19797_ lets the salvo phase resume at the same point after loading.
        tag.m_128405_("BarrageTicks", this.f_19797_);
        tag.m_128385_("ShotOrder", this.shotOrder);
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.beaconCenterX = tag.m_128459_("BeaconX");
        this.beaconCenterY = tag.m_128459_("BeaconY");
        this.beaconCenterZ = tag.m_128459_("BeaconZ");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Without ShotIndex the constructor's balance values stay; otherwise timing is restored
        // with the same clamps and the stride is recomputed, while a missing DurationTicks keeps
        // the constructor value.
        if (tag.m_128441_("ShotIndex")) {
            this.totalShells = tag.m_128451_("TotalShells");
            this.shotsPerSalvo = Math.max(1, tag.m_128451_("ShotsPerSalvo"));
            this.shotIntervalTicks = Math.max(1, tag.m_128451_("ShotIntervalTicks"));
            this.salvoGapTicks = Math.max(1, tag.m_128451_("SalvoGapTicks"));
            this.durationTicks = tag.m_128441_("DurationTicks") ? Math.max(0, tag.m_128451_("DurationTicks")) : this.durationTicks;
            this.salvoStrideTicks = (this.shotsPerSalvo - 1) * this.shotIntervalTicks + this.salvoGapTicks;
            this.scatterRadius = tag.m_128459_("ScatterRadius");
            this.shotIndex = tag.m_128451_("ShotIndex");
            this.f_19797_ = tag.m_128451_("BarrageTicks");
            int[] savedOrder = tag.m_128465_("ShotOrder");
            // A saved order whose length differs from the restored totalShells is ignored in
            // favour of the constructor's shuffle.
            if (savedOrder.length == this.totalShells) {
                this.shotOrder = savedOrder;
            }
        }
    }
}
