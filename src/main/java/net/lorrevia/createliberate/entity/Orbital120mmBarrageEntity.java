/*
 * Fires a timed barrage of Orbital120mmShellEntity shells at random points in a disc around a
 * beacon center. Balance values for ORBITAL_120MM_HE_BARRAGE are read once from
 * StratagemBalanceManager, or restored from the saved tag, and then drive a repeating salvo cycle
 * measured against f_19797_. Each shot picks an impact point on the surface, aims a shell from
 * this entity's position toward it, and passes on owner, safe mode and delivery id. The entity
 * removes itself once its shots and duration are used up. setBeaconCenter, setOwnerUUID and
 * setSafeMode must be called before the first shot, since fireShell reads them.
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

public class Orbital120mmBarrageEntity extends Entity {

    // ── Balance (captured once from StratagemBalanceManager) ──

    private int totalShots;
    /**
     * Shells per salvo, the spacing between shots inside a salvo, and the pause that follows the
     * last shot, all in ticks.
     */
    private int shotsPerSalvo;
    private int shotIntervalTicks;
    private int salvoGapTicks;
    private int durationTicks;
    /**
     * Counts only shells the level accepted, and is saved as ShotIndex so a reloaded barrage
     * resumes its count.
     */
    private int shotIndex;
    /**
     * Radius of the disc around the beacon center in which impact points are picked.
     */
    private double scatterRadius;
    private double projectileSpeed;
    /**
     * Set by captureBalance or by loading a tag that has TotalShots, after which m_8119_ never
     * reads the balance again.
     */
    private boolean balanceCaptured;

    // ── Strike position ───────────────────────────────────────────────

    private double beaconCenterX;
    /**
     * Center of the scatter disc; fireShell uses only X and Z, and Y is just saved and loaded with
     * them.
     */
    private double beaconCenterY;
    private double beaconCenterZ;

    // ── Config fields ─────────────────────────────────────────────────

    private boolean safeMode = false;
    @Nullable private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public void setSafeMode(boolean safeMode) { this.safeMode = safeMode; }

    public Orbital120mmBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    // ── Balance capture ───────────────────────────────────────────────

    private void captureBalance() {
        // Clamps the salvo counts and intervals to at least 1 so salvoCycle stays positive and the
        // modulo by shotIntervalTicks never divides by zero; totalShots is not clamped, and 0 ends
        // the barrage on the next update.
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_120MM_HE_BARRAGE);
        this.totalShots = balance.intValue(BalanceField.TOTAL_SHOTS);
        this.shotsPerSalvo = Math.max(1, balance.intValue(BalanceField.SHOTS_PER_SALVO));
        this.shotIntervalTicks = Math.max(1, balance.intValue(BalanceField.SHOT_INTERVAL_TICKS));
        this.salvoGapTicks = Math.max(1, balance.intValue(BalanceField.SALVO_GAP_TICKS));
        // A missing DURATION_TICKS gives 0, so the barrage ends as soon as totalShots shells have
        // been counted.
        this.durationTicks = Math.max(0, balance.intValueOr(BalanceField.DURATION_TICKS, 0));
        this.scatterRadius = balance.value(BalanceField.SCATTER_RADIUS);
        this.projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        this.balanceCaptured = true;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only when m_9236_().f_46443_ is false.
        if (m_9236_().f_46443_) return;

        // Balance is read once, so a running barrage keeps its values, also those loaded from the
        // tag.
        if (!balanceCaptured) captureBalance();

        // One salvo plus its gap; with 3 shots, a 4-tick interval and a 20-tick gap this is 2 * 4
        // + 20 = 28 ticks.
        int salvoCycle = (shotsPerSalvo - 1) * shotIntervalTicks + salvoGapTicks;
        // The entity stays until both the shot count and durationTicks are reached.
        if (totalShots == 0 || (shotIndex >= totalShots && f_19797_ >= durationTicks)) {
            this.m_146870_();
            return;
        }

        // With the 28-tick cycle above, phases 0, 4 and 8 fire and 12 to 27 are the gap; f_19797_
        // of 1 gives phase 0, so the first shell comes at once.
        int phase = (f_19797_ - 1) % salvoCycle;
        if (phase < shotsPerSalvo * shotIntervalTicks && phase % shotIntervalTicks == 0) {
            fireShell();
        }
    }

    /**
     * Needs a ServerLevel for the random source, heightmap and spawning; in any other level it
     * returns without counting a shot.
     */
    private void fireShell() {
        Level level = m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        RandomSource random = serverLevel.m_213780_();
        double angle = random.m_188500_() * Math.PI * 2;
        // Taking the square root of a uniform number spreads impacts evenly over the disc's area;
        // a draw of 0.25 lands at half the radius.
        double distance = scatterRadius * Math.sqrt(random.m_188500_());
        double impactX = beaconCenterX + Math.cos(angle) * distance;
        double impactZ = beaconCenterZ + Math.sin(angle) * distance;
        // Impact height is the MOTION_BLOCKING heightmap at the block column under the chosen
        // point, so shells aim at the top surface.
        int impactY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(impactX), (int) Math.floor(impactZ));

        Orbital120mmShellEntity shell = ModEntities.ORBITAL_120MM_SHELL.get().m_20615_(serverLevel);
        // A null shell returns before shotIndex is raised.
        if (shell == null) return;

        shell.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, shell);
        shell.setSafeMode(safeMode);
        // The target sits half a block above the surface height, matching the dy used for the
        // velocity below.
        shell.setTarget(impactX, impactY + 0.5, impactZ);
        shell.m_6034_(m_20185_(), m_20186_(), m_20189_());
        // Aims straight from the barrage's own position: for dx 3, dy -4, dz 0 the length is 5,
        // giving velocity (0.6, -0.8, 0) times projectileSpeed.
        double dx = impactX - m_20185_(), dy = (impactY + 0.5) - m_20186_(), dz = impactZ - m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Guards the division when the shell would start on its target; the velocity then has the
        // raw offsets times projectileSpeed.
        if (len < 1e-6) len = 1;
        shell.m_20334_(dx / len * projectileSpeed, dy / len * projectileSpeed, dz / len * projectileSpeed);
        // shotIndex rises only when m_7967_ returns true.
        if (serverLevel.m_7967_(shell)) {
            shotIndex++;
        }
    }

    /**
     * Always returns false, whatever the source or amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Saves the captured balance next to progress so a reloaded barrage keeps the same values and
     * timing.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128379_("SafeMode", safeMode);
        tag.m_128405_("TotalShots", totalShots);
        tag.m_128405_("ShotsPerSalvo", shotsPerSalvo);
        tag.m_128405_("ShotIntervalTicks", shotIntervalTicks);
        tag.m_128405_("SalvoGapTicks", salvoGapTicks);
        tag.m_128405_("DurationTicks", durationTicks);
        tag.m_128405_("ShotIndex", shotIndex);
        // f_19797_ is stored as BarrageTicks and written back on load, so the salvo phase and
        // duration check continue where they stopped.
        tag.m_128405_("BarrageTicks", f_19797_);
        tag.m_128347_("ScatterRadius", scatterRadius);
        tag.m_128347_("ProjectileSpeed", projectileSpeed);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        if (tag.m_128441_("SafeMode")) safeMode = tag.m_128471_("SafeMode");
        // A tag without OwnerUUID clears any owner already set.
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // The balance fields load only when TotalShots is present; they are then kept.
        if (tag.m_128441_("TotalShots")) {
            balanceCaptured = true;
            totalShots = tag.m_128451_("TotalShots");
            shotsPerSalvo = tag.m_128451_("ShotsPerSalvo");
            shotIntervalTicks = tag.m_128451_("ShotIntervalTicks");
            salvoGapTicks = tag.m_128451_("SalvoGapTicks");
            // A missing DurationTicks keeps the current value, which is 0 unless captureBalance
            // already ran.
            durationTicks = tag.m_128441_("DurationTicks") ? Math.max(0, tag.m_128451_("DurationTicks")) : durationTicks;
            shotIndex = tag.m_128451_("ShotIndex");
            f_19797_ = tag.m_128451_("BarrageTicks");
            scatterRadius = tag.m_128459_("ScatterRadius");
            projectileSpeed = tag.m_128459_("ProjectileSpeed");
        }
    }
}
