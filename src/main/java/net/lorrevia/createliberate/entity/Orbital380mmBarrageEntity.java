/*
 * Runs an orbital barrage as a server-side beacon entity that spawns Orbital380mmShellEntity
 * projectiles from its own position. On its first server tick it copies the
 * ORBITAL_380MM_HE_BARRAGE balance into fields. From then on, each tick derives a salvo phase from
 * f_19797_ to decide whether to fire. Each shot picks an impact column (the densest hostile
 * cluster or a uniform random point in the scatter circle), drops it onto the heightmap, and
 * launches a shell aimed straight at it. The captured settings, shot count and f_19797_ are
 * written to NBT so a reloaded barrage resumes its schedule.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * 380mm HE Barrage beacon. Fires shells from its own position towards
 * impact points around the beacon center.
 *
 * Salvo logic:
 *   - A "salvo round" = shotsPerRound shells, separated by shotIntervalTicks.
 *   - Between salvo rounds, roundGapTicks of silence.
 *   - The barrage ends once durationTicks have passed and totalShots shells
 *     have been fired (or immediately if totalShots is 0).
 *
 * Hostile-targeting:
 *   - With targetChance probability, aims at the densest enemy cluster
 *     within scatterRadius of the beacon center.
 *   - Otherwise random uniform scatter within scatterRadius.
 */
public class Orbital380mmBarrageEntity extends Entity {
    /**
     * Centre of the impact circle, set independently of the entity's position; shells launch from
     * the entity itself and only aim at points around this centre.
     */
    private double beaconCenterX, beaconCenterY, beaconCenterZ;
    private boolean safeMode = false;
    /**
     * The fields from durationTicks through shellSpeed stay at zero until captureBalanceIfNeeded
     * fills them, so anything reading them before the first server tick sees zeros.
     */
    private int durationTicks;
    private int scatterRadius;
    private int totalShots;
    private int shotsPerRound;
    private int shotIntervalTicks;
    private int roundGapTicks;
    private double targetChance;
    private double targetCountRadius;
    private double targetScanStep;
    private double targetVerticalBelow;
    private double targetVerticalAbove;
    private double shellSpeed;
    private boolean balanceCaptured;
    /**
     * Counts shells created by fireShell; together with f_19797_ it decides when the barrage ends,
     * and both are persisted so a reload does not restart the count.
     */
    private int shotsFired;
    @javax.annotation.Nullable
    private UUID ownerUUID;

    public Orbital380mmBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    public void setOwnerUUID(@javax.annotation.Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies do nothing here; firing, shot counting and ending happen only on the
        // server.
        if (this.m_9236_().f_46443_) return;
        // Capture must come before the end check, because before capture totalShots is 0, which
        // would end the barrage on the spot.
        captureBalanceIfNeeded();
        // Ends at once if the balance gives zero shots; otherwise it ends only when the shot count
        // and the minimum duration have both been reached, and neither condition alone ends it.
        if (totalShots == 0 || (shotsFired >= totalShots && this.f_19797_ >= durationTicks)) {
            this.m_146870_();
            return;
        }

        // One cycle spans a round's shots plus the gap. Example: 3 shots per round, a 4-tick
        // interval and a 20-tick gap give stride 2*4+20 = 28. Shots then fire when f_19797_ is 1,
        // 5, 9, then 29, 33, 37, leaving 20 ticks between the last shot of a round and the first
        // of the next.
        int stride = (shotsPerRound - 1) * shotIntervalTicks + roundGapTicks;
        // Subtracting 1 puts phase 0 at f_19797_ 1, 1+stride and so on; Math.max guards the
        // modulo, though capture already keeps stride at least 1.
        int phase = (this.f_19797_ - 1) % Math.max(1, stride);
        // First shot of round fires when phase == 0;
        // subsequent shots in round fire at phase multiples of shotIntervalTicks
        boolean inRoundWindow = phase < shotsPerRound * shotIntervalTicks;
        boolean firesThisTick = inRoundWindow && (phase % shotIntervalTicks == 0);
        if (firesThisTick) fireShell();
    }

    private void fireShell() {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel sl)) return;
        RandomSource r = level.m_213780_();

        // Pick horizontal impact point (x, z) and ground height.
        // When the targeting roll succeeds and an enemy cluster is present, aim at it.
        // Otherwise pick uniformly within scatterRadius.
        double tx, tz;
        // targetChance is compared with a roll in [0,1), so 0 never targets and 1 or more always
        // tries; when no cluster is found, the shot falls back to the same random scatter as the
        // else branch.
        if (r.m_188500_() < targetChance) {
            double[] aim = findDensestEnemyPoint(sl);
            if (aim != null) {
                tx = aim[0]; tz = aim[1];
            } else {
                double ang = r.m_188500_() * Math.PI * 2.0;
                // Taking the square root of the roll spreads points evenly over the disc's area
                // instead of bunching them at the centre; half the shots land within about 0.71 of
                // the radius.
                double dist = scatterRadius * Math.sqrt(r.m_188500_());
                tx = beaconCenterX + Math.cos(ang) * dist;
                tz = beaconCenterZ + Math.sin(ang) * dist;
            }
        } else {
            // Uniform random within scatterRadius
            double ang = r.m_188500_() * Math.PI * 2.0;
            double dist = scatterRadius * Math.sqrt(r.m_188500_());
            tx = beaconCenterX + Math.cos(ang) * dist;
            tz = beaconCenterZ + Math.sin(ang) * dist;
        }

        // Ground height of the impact column from the MOTION_BLOCKING heightmap at the floored x
        // and z; the target then sits half a block above it.
        int gy = level.m_6924_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(tx), (int) Math.floor(tz));
        double ty = gy + 0.5;

        // Spawn the shell at this entity's position, flying straight
        // towards (tx, ty, tz) at shellSpeed.
        Orbital380mmShellEntity round = ModEntities.ORBITAL_380MM_SHELL.get().m_20615_(level);
        // If creation yields null, the shot is skipped and not counted.
        if (round == null) return;
        round.setOwnerUUID(ownerUUID);
        net.lorrevia.createliberate.util.StratagemDeliveryIdHelper.copy(this, round);
        round.setSafeMode(safeMode);
        round.setTarget(tx, ty, tz);
        round.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        // The unit direction from launch point to target, times shellSpeed, gives a straight-line
        // velocity. If the target coincides with the launch point, len is forced to 1 to avoid
        // dividing by zero, and the shell starts with zero velocity.
        double dx = tx - this.m_20185_();
        double dy = ty - this.m_20186_();
        double dz = tz - this.m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1e-6) len = 1.0;
        round.m_20334_(dx / len * shellSpeed,
                           dy / len * shellSpeed,
                           dz / len * shellSpeed);

        // The shot is counted as soon as the shell is built, just before it is added to the level.
        shotsFired++;
        level.m_7967_(round);
    }

    /**
     * Find the XZ point around the beacon center that has the most enemies
     * within targetCountRadius (cluster heuristic). Returns null if no
     * hostile entity is near any candidate point.
     */
    @javax.annotation.Nullable
    private double[] findDensestEnemyPoint(ServerLevel sl) {
        // Enemies are gathered from a square 5 blocks wider than the scatter circle, so hostiles
        // just outside the circle still count towards candidate points near its edge. Vertically,
        // the box spans targetVerticalBelow under and targetVerticalAbove over the beacon centre.
        double scanR = scatterRadius + 5;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                beaconCenterX - scanR, beaconCenterY - targetVerticalBelow, beaconCenterZ - scanR,
                beaconCenterX + scanR, beaconCenterY + targetVerticalAbove, beaconCenterZ + scanR);
        List<LivingEntity> enemies = sl.m_6443_(LivingEntity.class, box,
                e1 -> e1.m_6084_() && net.lorrevia.createliberate.util.HostileTargetHelper.isHostileToHelldiver(e1));
        if (enemies.isEmpty()) return null;

        double countR = targetCountRadius;
        double bestX = beaconCenterX, bestZ = beaconCenterZ;
        int bestCount = 0;

        // Grid scan inside scatterRadius with targetScanStep spacing
        for (double gx = beaconCenterX - scatterRadius; gx <= beaconCenterX + scatterRadius; gx += targetScanStep) {
            for (double gz = beaconCenterZ - scatterRadius; gz <= beaconCenterZ + scatterRadius; gz += targetScanStep) {
                double ox = gx - beaconCenterX, oz = gz - beaconCenterZ;
                if (ox * ox + oz * oz > scatterRadius * scatterRadius) continue; // outside scatter

                // Cost is candidate points times enemies; for example, scatterRadius 10 with step
                // 2 gives 11 by 11 = 121 grid points before the circle test.
                int count = 0;
                for (LivingEntity e : enemies) {
                    // Squared distance from candidate point, at beacon height
                    double dSqXZ = e.m_20275_(gx, beaconCenterY, gz);
                    // The distance includes the vertical gap between the enemy and beaconCenterY,
                    // so an enemy far above or below the centre can fail to count even when it
                    // stands horizontally on the point.
                    if (dSqXZ <= countR * countR) count++;
                }
                // Strict comparison keeps the first point found on ties, which is the one with the
                // smallest gx and then the smallest gz.
                if (count > bestCount) {
                    bestCount = count;
                    bestX = gx;
                    bestZ = gz;
                }
            }
        }
        // Null when enemies exist but none is within targetCountRadius of any grid point, for
        // example when all of them stand in the outer 5-block margin; fireShell then falls back to
        // random scatter.
        return bestCount > 0 ? new double[]{ bestX, bestZ } : null;
    }

    /**
     * Returns false for every damage source and amount.
     */
    @Override public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128379_("SafeMode", safeMode);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        // The settings, shot count and tick count are saved only after capture. An entity saved
        // before its first server tick recaptures fresh balance values when loaded.
        if (balanceCaptured) {
            tag.m_128379_("BalanceCaptured", true);
            tag.m_128405_("BalanceDuration", durationTicks);
            tag.m_128405_("BalanceScatter", scatterRadius);
            tag.m_128405_("BalanceTotalShots", totalShots);
            tag.m_128405_("BalanceShotsPerRound", shotsPerRound);
            tag.m_128405_("BalanceShotInterval", shotIntervalTicks);
            tag.m_128405_("BalanceRoundGap", roundGapTicks);
            tag.m_128347_("BalanceTargetChance", targetChance);
            tag.m_128347_("BalanceCountRadius", targetCountRadius);
            tag.m_128347_("BalanceScanStep", targetScanStep);
            tag.m_128347_("BalanceVerticalBelow", targetVerticalBelow);
            tag.m_128347_("BalanceVerticalAbove", targetVerticalAbove);
            tag.m_128347_("BalanceShellSpeed", shellSpeed);
            tag.m_128405_("ShotsFired", shotsFired);
            tag.m_128405_("BarrageTicks", this.f_19797_);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.beaconCenterX = tag.m_128459_("BeaconX");
        this.beaconCenterY = tag.m_128459_("BeaconY");
        this.beaconCenterZ = tag.m_128459_("BeaconZ");
        if (tag.m_128441_("SafeMode")) this.safeMode = tag.m_128471_("SafeMode");
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // Without BalanceCaptured the fields keep their defaults and the next server tick captures
        // the current balance. With it, restoring f_19797_ from BarrageTicks lets the salvo phase
        // and the duration check resume where they left off.
        if (tag.m_128471_("BalanceCaptured")) {
            balanceCaptured = true;
            durationTicks = tag.m_128451_("BalanceDuration");
            scatterRadius = tag.m_128451_("BalanceScatter");
            totalShots = tag.m_128451_("BalanceTotalShots");
            shotsPerRound = tag.m_128451_("BalanceShotsPerRound");
            shotIntervalTicks = tag.m_128451_("BalanceShotInterval");
            roundGapTicks = tag.m_128451_("BalanceRoundGap");
            targetChance = tag.m_128459_("BalanceTargetChance");
            targetCountRadius = tag.m_128459_("BalanceCountRadius");
            targetScanStep = tag.m_128459_("BalanceScanStep");
            targetVerticalBelow = tag.m_128459_("BalanceVerticalBelow");
            targetVerticalAbove = tag.m_128459_("BalanceVerticalAbove");
            shellSpeed = tag.m_128459_("BalanceShellSpeed");
            shotsFired = tag.m_128451_("ShotsFired");
            this.f_19797_ = tag.m_128451_("BarrageTicks");
        }
    }

    private void captureBalanceIfNeeded() {
        // Runs once per entity, so later balance changes no longer affect a barrage already under
        // way.
        if (balanceCaptured || !(this.m_9236_() instanceof ServerLevel)) return;

        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.ORBITAL_380MM_HE_BARRAGE);
        // Math.max keeps the duration non-negative; with 0, the shot count alone governs when the
        // barrage ends.
        durationTicks = Math.max(0, balance.intValueOr(BalanceField.DURATION_TICKS, 0));
        // Rounded to whole blocks; both the random scatter and the grid scan use this integer
        // radius.
        scatterRadius = (int) Math.round(balance.value(BalanceField.SCATTER_RADIUS));
        totalShots = balance.intValue(BalanceField.TOTAL_SHOTS);
        // The clamps keep the schedule well-formed. Shots per round, interval and gap of at least
        // 1 keep stride at least 1 and the interval modulo nonzero, and a scan step of at least
        // 0.01 makes the grid loops advance.
        shotsPerRound = Math.max(1, balance.intValue(BalanceField.SHOTS_PER_SALVO));
        shotIntervalTicks = Math.max(1, balance.intValue(BalanceField.SHOT_INTERVAL_TICKS));
        roundGapTicks = Math.max(1, balance.intValue(BalanceField.SALVO_GAP_TICKS));
        targetChance = balance.value(BalanceField.TARGET_CHANCE);
        targetCountRadius = balance.value(BalanceField.TARGET_COUNT_RADIUS);
        targetScanStep = Math.max(0.01, balance.value(BalanceField.TARGET_SCAN_STEP));
        targetVerticalBelow = balance.value(BalanceField.TARGET_VERTICAL_BELOW);
        targetVerticalAbove = balance.value(BalanceField.TARGET_VERTICAL_ABOVE);
        shellSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        balanceCaptured = true;
    }
}
