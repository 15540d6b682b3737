/*
 * Runs an orbital walking barrage: a server-side entity that, once per tick, checks whether any
 * cell of a 3-column by 6-row grid is due and, if so, launches a 380mm shell from its own position
 * toward that cell. Setters supply the beacon centre, throw direction, owner and safe mode, and
 * the barrage's tuning is read once from the stratagem balance manager on the first server tick.
 * Each cell's ground point is either nudged onto the densest nearby cluster of hostiles or
 * randomly displaced, then dropped onto the motion-blocking heightmap. Position, direction and any
 * captured tuning are saved with the tick count, so a reloaded barrage resumes its schedule.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Walking barrage: fires shells over a 3x6 grid that advances row by row
 * from the beacon along the throw direction. Columns are spread along the
 * perpendicular (-dirZ, dirX); column 0 lies on the negative side, column 2 on the positive side.
 */
public class OrbitalWalkingBarrageEntity extends Entity {

    public static final int GRID_COLS = 3;
    public static final int GRID_ROWS = 6;
    public static final double WIDTH = 30.0;
    public static final double ROW_SPACING = 10.0;

    private static final int COL_DELAY_TICKS = 20;
    private static final int ROW_GAP_TICKS = 40;
    private static final int ROW_STRIDE_TICKS = 2 * COL_DELAY_TICKS + ROW_GAP_TICKS; // 80
    private static final double RANDOM_DISPLACEMENT = 0.5;
    private static final int LOCK_RADIUS = 10;

    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    /** Normalized horizontal advance direction. */
    private double dirX;
    private double dirZ;
    private boolean safeMode = false;
    @Nullable
    private UUID ownerUUID;

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    public void setSafeMode(boolean safeMode) { this.safeMode = safeMode; }

    private int durationTicks;
    private int totalShots;
    private int shotsFired;
    private int columnDelayTicks;
    private int rowGapTicks;
    private double stripWidth;
    private double stripLength;
    private double lockRadius;
    private double targetChance;
    private double projectileSpeed;
    private boolean balanceCaptured;

    public OrbitalWalkingBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        // The default direction is (0, -1), along negative Z, and it applies until
        // setThrowDirection receives a non-zero vector.
        dirX = 0;
        dirZ = -1;
    }

    public void setBeaconCenter(double x, double y, double z) {
        beaconCenterX = x;
        beaconCenterY = y;
        beaconCenterZ = z;
    }

    /** Sets the advance direction from the throw vector; ignored if it is (nearly) zero. */
    public void setThrowDirection(float x, float z) {
        double len = Math.sqrt((double) x * x + (double) z * z);
        if (len > 1e-6) {
            dirX = x / len;
            dirZ = z / len;
        }
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server schedules and spawns shells; client copies just tick as plain entities.
        if (this.m_9236_().f_46443_) return;

        captureBalanceIfNeeded();
        // The entity is discarded straight away when the balance allows zero shots, or once every
        // shot has been fired and its age has reached durationTicks. A duration of 0 therefore
        // ends it as soon as the last shot lands in the count.
        if (totalShots == 0 || (shotsFired >= totalShots && this.f_19797_ >= durationTicks)) {
            this.m_146870_();
            return;
        }

        // The schedule is rebuilt from the captured tuning rather than the static constants. With
        // column delay 20 and row gap 40, the stride is 80 ticks, so row 2, column 1 fires when t
        // is 2*80 + 1*20 = 180.
        int rowStrideTicks = 2 * columnDelayTicks + rowGapTicks;
        // t is age minus one, so cell (0, 0) fires on the entity's first tick. A cell whose
        // matching tick is missed is never retried.
        int t = this.f_19797_ - 1;
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                // Once totalShots is reached, later cells are skipped. A total below 18 therefore
                // leaves the last rows empty.
                if (shotsFired >= totalShots) {
                    continue;
                }
                if (t == row * rowStrideTicks + col * columnDelayTicks) {
                    fireCell(row, col);
                }
            }
        }
    }

    private void fireCell(int row, int col) {
        Level level = this.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;
        net.minecraft.util.RandomSource random = level.m_213780_();

        // target = beacon center + dir*depth + perp*lateral   (perp = (-dirZ, dirX))
        double colOffset = (col - 1) * (stripWidth / 2.0);
        // Rows are spread evenly over stripLength, with row 0 on the beacon. A length of 50 puts
        // rows at 0, 10, 20, 30, 40 and 50 blocks.
        double rowOffset = row * (stripLength / (double)(GRID_ROWS - 1));
        double vx = -dirZ, vz = dirX;
        double tx = beaconCenterX + dirX * rowOffset + vx * colOffset;
        // Example: with direction (0, -1), the perpendicular is (1, 0), so row 3, column 2 with
        // width 30 and length 50 lands at beacon x + 15, z - 30.
        double tz = beaconCenterZ + dirZ * rowOffset + vz * colOffset;

        // With probability targetChance the shot seeks enemies; otherwise, or when none are found,
        // it gets the random spread instead.
        if (random.m_188501_() < targetChance) {
            double[] aim = findDensestEnemyPointNear(serverLevel, tx, tz);
            if (aim != null) {
                tx = aim[0];
                tz = aim[1];
            } else {
                double[] off = displace(random, tx, tz);
                tx = off[0];
                tz = off[1];
            }
        } else {
            double[] off = displace(random, tx, tz);
            tx = off[0];
            tz = off[1];
        }

        int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
        // The target sits half a block above the top motion-blocking block at the chosen column.
        double ty = gy + 0.5;

        Orbital380mmShellEntity shell = ModEntities.ORBITAL_380MM_SHELL.get().m_20615_(level);
        if (shell == null) return;
        shell.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, shell);
        shell.setSafeMode(safeMode);
        shell.setTarget(tx, ty, tz);
        shell.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

        double dx = tx - this.m_20185_();
        double dy = ty - this.m_20186_();
        double dz = tz - this.m_20189_();
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // This guards the normalisation against dividing by zero when the shell starts at its
        // target.
        if (len < 1e-6) len = 1.0;
        shell.m_20334_(dx / len * projectileSpeed, dy / len * projectileSpeed, dz / len * projectileSpeed);
        // shotsFired only counts shells the level actually accepted, so a failed spawn does not
        // use up the shot budget.
        if (level.m_7967_(shell)) {
            shotsFired++;
        }
    }

    private static double[] displace(net.minecraft.util.RandomSource random, double x, double z) {
        // The spread is 0.5 * 10 = 5, giving a uniform offset of up to ±5 blocks on each
        // horizontal axis.
        double dis = RANDOM_DISPLACEMENT * 10.0;
        return new double[]{
                x + (random.m_188500_() - 0.5) * 2.0 * dis,
                z + (random.m_188500_() - 0.5) * 2.0 * dis};
    }

    /** Scans a 5-block grid within lockRadius and returns the point covering the most hostiles, or null. */
    @Nullable
    private double[] findDensestEnemyPointNear(ServerLevel serverLevel, double cx, double cz) {
        // The search box reaches 5 blocks beyond lockRadius so that enemies near the edge of the
        // candidate circle are still counted. Vertically it spans from 20 below to 40 above the
        // beacon's Y.
        double scanR = lockRadius + 5.0;
        AABB box = new AABB(cx - scanR, beaconCenterY - 20, cz - scanR,
                cx + scanR, beaconCenterY + 40, cz + scanR);
        java.util.List<LivingEntity> enemies = serverLevel.m_6443_(
                LivingEntity.class,
                box,
                enemy -> enemy.m_6084_() && HostileTargetHelper.isHostileToHelldiver(enemy));
        if (enemies.isEmpty()) return null;

        double countRadius = lockRadius;
        double bestX = cx;
        double bestZ = cz;
        int bestCount = 0;
        // Candidate points lie every 5 blocks within lockRadius of the cell. With lockRadius 10,
        // that gives 13 points: the 5x5 lattice minus its 12 outer points beyond the circle.
        for (double gx = cx - lockRadius; gx <= cx + lockRadius; gx += 5.0) {
            for (double gz = cz - lockRadius; gz <= cz + lockRadius; gz += 5.0) {
                double ox = gx - cx, oz = gz - cz;
                if (ox * ox + oz * oz > lockRadius * lockRadius) continue;
                int count = 0;
                for (LivingEntity e : enemies) {
                    // Distance is measured in 3D from the candidate at the beacon's height, so
                    // enemies far above or below it count less readily.
                    if (e.m_20275_(gx, beaconCenterY, gz) <= countRadius * countRadius) count++;
                }
                // The strict comparison keeps the first candidate scanned when counts tie.
                if (count > bestCount) {
                    bestCount = count;
                    bestX = gx;
                    bestZ = gz;
                }
            }
        }
        return bestCount > 0 ? new double[]{bestX, bestZ} : null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The barrage entity ignores every damage source.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128347_("DirX", dirX);
        tag.m_128347_("DirZ", dirZ);
        tag.m_128379_("SafeMode", safeMode);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        // Tuning is stored only once it has been captured; otherwise it is read fresh from the
        // balance manager on the first tick after loading.
        if (balanceCaptured) {
            tag.m_128379_("BalanceCaptured", true);
            tag.m_128405_("DurationTicks", durationTicks);
            tag.m_128405_("TotalShots", totalShots);
            tag.m_128405_("ShotsFired", shotsFired);
            // Saving the age keeps the tick-based firing schedule aligned across a reload.
            tag.m_128405_("BarrageTicks", this.f_19797_);
            tag.m_128405_("ColumnDelayTicks", columnDelayTicks);
            tag.m_128405_("RowGapTicks", rowGapTicks);
            tag.m_128347_("StripWidth", stripWidth);
            tag.m_128347_("StripLength", stripLength);
            tag.m_128347_("LockRadius", lockRadius);
            tag.m_128347_("TargetChance", targetChance);
            tag.m_128347_("ProjectileSpeed", projectileSpeed);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        dirX = tag.m_128459_("DirX");
        dirZ = tag.m_128459_("DirZ");
        if (tag.m_128441_("SafeMode")) safeMode = tag.m_128471_("SafeMode");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128471_("BalanceCaptured")) {
            balanceCaptured = true;
            durationTicks = tag.m_128451_("DurationTicks");
            totalShots = tag.m_128451_("TotalShots");
            shotsFired = tag.m_128451_("ShotsFired");
            if (tag.m_128441_("BarrageTicks")) this.f_19797_ = tag.m_128451_("BarrageTicks");
            // Delays are clamped to at least 1, as at capture time, so the stride stays positive.
            columnDelayTicks = Math.max(1, tag.m_128451_("ColumnDelayTicks"));
            rowGapTicks = Math.max(1, tag.m_128451_("RowGapTicks"));
            stripWidth = tag.m_128459_("StripWidth");
            stripLength = tag.m_128459_("StripLength");
            lockRadius = tag.m_128459_("LockRadius");
            targetChance = tag.m_128459_("TargetChance");
            projectileSpeed = tag.m_128459_("ProjectileSpeed");
        }
    }

    private void captureBalanceIfNeeded() {
        // Capturing runs once per entity, so later balance changes do not alter a barrage already
        // in flight.
        if (balanceCaptured) return;
        if (!(this.m_9236_() instanceof ServerLevel)) return;
        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_()).get(StratagemType.ORBITAL_WALKING_BARRAGE);
        // A missing duration defaults to 0, and negative values are raised to 0.
        durationTicks = Math.max(0, balance.intValueOr(BalanceField.DURATION_TICKS, 0));
        totalShots = balance.intValue(BalanceField.TOTAL_SHOTS);
        columnDelayTicks = Math.max(1, balance.intValue(BalanceField.COLUMN_DELAY_TICKS));
        rowGapTicks = Math.max(1, balance.intValue(BalanceField.SALVO_GAP_TICKS));
        stripWidth = balance.value(BalanceField.STRIP_WIDTH);
        stripLength = balance.value(BalanceField.STRIP_LENGTH);
        lockRadius = balance.value(BalanceField.LOCK_RADIUS);
        targetChance = balance.value(BalanceField.TARGET_CHANCE);
        projectileSpeed = balance.value(BalanceField.PROJECTILE_SPEED);
        balanceCaptured = true;
    }
}
