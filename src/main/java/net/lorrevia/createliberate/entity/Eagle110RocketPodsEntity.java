/*
 * Runs an aircraft strike that, on the server, picks the living hostile with the largest m_21223_
 * value inside a box around a beacon point and launches a set number of homing rockets in salvos
 * at a fixed interval. On the first m_8119_ call it copies the strike's balance values from
 * StratagemBalanceManager into fields, so a strike in progress keeps the numbers it started with;
 * the same fields are saved to and restored from the entity tag. Each salvo calls fireRocket,
 * which spreads aim points over a column-by-row grid scaled by the strip size and counts only
 * launches that succeed. setBeaconCenter should be called before the first m_8119_, because both
 * the target search and the fallback aim read the beacon point.
 */
package net.lorrevia.createliberate.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.EagleAttackTiming;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.HostileTargetHelper;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * "Eagle 110 Rocket Pods" strike. The aircraft fires salvos of rockets spread across a strip
 * around the healthiest hostile near the beacon, homing onto it. Each rocket carries its own
 * captured damage values.
 */
public class Eagle110RocketPodsEntity extends EagleWeaponEntity {

    /**
     * Centre of the search box and the aim point used when no target exists; stays at zero until
     * setBeaconCenter or a load sets it.
     */
    private double beaconCenterX, beaconCenterY, beaconCenterZ;
    @Nullable private LivingEntity targetEntity;
    private boolean hasTarget = false;
    /**
     * Counts only launches that succeeded, and doubles as the index that picks each rocket's grid
     * cell.
     */
    private int rocketsFired = 0;
    private boolean balanceCaptured = false;

    @Nullable
    private UUID ownerUUID;

    private double searchRadius;
    private int totalRockets;
    private int salvoSize;
    private int fireInterval;
    private double projectileSpeed;
    private double stripWidth;
    private double stripLength;
    private float directDamage;
    private float areaDamage;
    private float areaMinDamage;
    private double areaFalloffStart;
    private double areaRadius;
    private int maxFlightTicks;
    /**
     * A single centred column until captureBalance or a load replaces it, so the grid lookups
     * always have an element at index 0.
     */
    private List<Double> columnPositions = List.of(0.0);
    private List<Double> rowPositions = List.of(0.0);

    /** The player who called this rocket pods drop; may be null. */
    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public Eagle110RocketPodsEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    private void captureBalance() {
        StratagemBalance balance = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_110_ROCKET_PODS);
        searchRadius = balance.value(BalanceField.SEARCH_RADIUS);
        totalRockets = balance.intValue(BalanceField.TOTAL_SHOTS);
        // Clamped to at least 1 so the ceiling division below and the index arithmetic in m_8119_
        // and fireRocket never divide by zero.
        salvoSize = Math.max(1, balance.intValue(BalanceField.SHOTS_PER_SALVO));
        // Ceiling division: 10 rockets in salvos of 4 gives (10 + 3) / 4 = 3 salvos.
        int salvoCount = (totalRockets + salvoSize - 1) / salvoSize;
        fireInterval = EagleAttackTiming.salvoIntervalTicks(balance.intValue(BalanceField.SHOT_INTERVAL_TICKS), salvoCount);
        projectileSpeed = balance.value(BalanceField.SECONDARY_PROJECTILE_SPEED);
        stripWidth = balance.value(BalanceField.STRIP_WIDTH);
        stripLength = balance.value(BalanceField.STRIP_LENGTH);
        directDamage = balance.floatValue(BalanceField.DIRECT_DAMAGE);
        areaDamage = balance.floatValue(BalanceField.AREA_DAMAGE);
        areaMinDamage = balance.floatValue(BalanceField.MIN_AREA_DAMAGE);
        areaFalloffStart = balance.value(BalanceField.FALLOFF_START);
        areaRadius = balance.value(BalanceField.AREA_RADIUS);
        maxFlightTicks = balance.intValue(BalanceField.MAX_FLIGHT_TICKS);
        // The configured lists are copied into immutable lists, so a later change to the balance
        // lists leaves this strike's pattern as it was.
        columnPositions = List.copyOf(balance.lists().get(BalanceListField.COLUMN_POSITIONS));
        rowPositions = List.copyOf(balance.lists().get(BalanceListField.ROW_POSITIONS));
    }

    public void setBeaconCenter(double x, double y, double z) {
        beaconCenterX = x;
        beaconCenterY = y;
        beaconCenterZ = z;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        // Balance is captured once on the first tick, unless it was already restored from save.
        if (!balanceCaptured) {
            captureBalance();
            balanceCaptured = true;
        }

        // A null target triggers a new search on every call, whatever hasTarget holds, so a strike
        // with no hostile keeps looking while it fires at the beacon.
        if (!hasTarget || targetEntity == null || !targetEntity.m_6084_()) {
            acquireTarget();
        }

        // Removal waits for the last salvo slot plus 10: with 10 rockets, salvos of 4 and an
        // interval of 20, the last salvo is at (9 / 4) * 20 = 40, so removal comes once f_19797_
        // exceeds 50.
        if (rocketsFired >= totalRockets
                && f_19797_ > ((totalRockets - 1) / salvoSize) * fireInterval + 10) {
            m_146870_();
            return;
        }

        // One salvo per interval; a failed launch still uses up a loop step, so that salvo comes
        // out short and the unfired rockets move to the next interval.
        if (f_19797_ % fireInterval == 0 && rocketsFired < totalRockets) {
            if (fireRocket(rocketsFired)) rocketsFired++;
            for (int i = 1; i < salvoSize && rocketsFired < totalRockets; i++) {
                if (fireRocket(rocketsFired)) rocketsFired++;
            }
        }
    }

    /**
     * The box reaches searchRadius out on X and Z, 20 blocks below and 40 above the beacon. Ties
     * keep the first candidate found, and when no candidate matches targetEntity stays null.
     */
    private void acquireTarget() {
        Level level = m_9236_();
        AABB box = new AABB(
                beaconCenterX - searchRadius, beaconCenterY - 20, beaconCenterZ - searchRadius,
                beaconCenterX + searchRadius, beaconCenterY + 40, beaconCenterZ + searchRadius);
        targetEntity = null;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                (candidate) -> candidate.m_6084_() && HostileTargetHelper.isHostileToHelldiver(candidate))) {
            if (targetEntity == null || e.m_21223_() > targetEntity.m_21223_()) targetEntity = e;
        }
        hasTarget = true;
    }

    /** Launches rocket @p index along the strip; it homes onto whatever is at the target when fired. */
    private boolean fireRocket(int index) {
        Level level = m_9236_();
        if (!(level instanceof ServerLevel)) return false;
        RandomSource r = level.m_213780_();

        int colCount = Math.max(1, columnPositions.size());
        int rowCount = Math.max(1, rowPositions.size());
        int col = (index / rowCount) % colCount;
        int row = index % rowCount;
        double aimX = targetEntity != null ? targetEntity.m_20185_() : beaconCenterX;
        // Aims at half the target's m_20206_ above its m_20186_ position, and at the beacon height
        // when there is no target.
        double aimY = targetEntity != null ? targetEntity.m_20186_() + targetEntity.m_20206_() * 0.5 : beaconCenterY;
        double aimZ = targetEntity != null ? targetEntity.m_20189_() : beaconCenterZ;
        // Grid positions are scaled by the strip size: a column entry of 0.5 with a stripWidth of
        // 6 moves the aim 3 blocks along X. The random term, (value - 0.5) * 2.0, is centred on
        // zero and blurs each aim point.
        double tx = aimX + columnPositions.get(col) * stripWidth + (r.m_188500_() - 0.5) * 2.0;
        double tz = aimZ + rowPositions.get(row) * stripLength + (r.m_188500_() - 0.5) * 2.0;

        Eagle110RocketEntity rocket = ModEntities.EAGLE_110_ROCKET.get().m_20615_(level);
        if (rocket == null) return false;
        rocket.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, rocket);
        // The rocket homes on a living target; otherwise it is sent to the beacon point, not to
        // the jittered grid point.
        if (targetEntity != null && targetEntity.m_6084_()) {
            rocket.setTarget(targetEntity);
        } else {
            rocket.setTargetPoint(beaconCenterX, beaconCenterY, beaconCenterZ);
        }

        Vec3 muzzle = launchPosition(index);
        rocket.m_146884_(muzzle);

        double dx = tx - muzzle.f_82479_, dy = aimY - muzzle.f_82480_, dz = tz - muzzle.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Keeps the division below defined when the muzzle sits on the aim point; the velocity
        // then stays close to zero.
        if (len < 1e-6) len = 1.0;
        // Captured values are handed to the rocket before it is added, so each rocket keeps the
        // numbers this strike captured.
        rocket.setCapturedBalance(projectileSpeed, directDamage, areaDamage, areaMinDamage, areaFalloffStart, areaRadius, maxFlightTicks);
        rocket.m_20334_((dx / len) * projectileSpeed, (dy / len) * projectileSpeed,
                (dz / len) * projectileSpeed);

        inheritAircraftMotion(rocket);
        if (!level.m_7967_(rocket)) return false;
        // Sounds on indices that are multiples of salvoSize, which is the first rocket of every
        // salvo as long as each launch succeeds.
        if (index % Math.max(1, salvoSize) == 0) {
            playAircraftSound(ModSounds.TURRET_ROCKET.get(), 1.4F);
        }
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        tag.m_128379_("HasTarget", hasTarget);
        tag.m_128405_("RocketsFired", rocketsFired);
        // Saving every captured value lets a reloaded strike go on with the same numbers instead
        // of capturing the current balance again.
        tag.m_128347_("BalanceSearchRadius", searchRadius);
        tag.m_128405_("BalanceTotalRockets", totalRockets);
        tag.m_128405_("BalanceSalvoSize", salvoSize);
        tag.m_128405_("BalanceFireInterval", fireInterval);
        tag.m_128347_("BalanceProjectileSpeed", projectileSpeed);
        tag.m_128347_("BalanceStripWidth", stripWidth);
        tag.m_128347_("BalanceStripLength", stripLength);
        tag.m_128350_("BalanceDirectDamage", directDamage);
        tag.m_128350_("BalanceAreaDamage", areaDamage);
        tag.m_128350_("BalanceMinAreaDamage", areaMinDamage);
        tag.m_128347_("BalanceFalloffStart", areaFalloffStart);
        tag.m_128347_("BalanceAreaRadius", areaRadius);
        tag.m_128405_("BalanceMaxFlightTicks", maxFlightTicks);
        ListTag columns = new ListTag();
        for (double value : columnPositions) columns.add(DoubleTag.m_128500_(value));
        tag.m_128365_("BalanceColumnPositions", columns);
        ListTag rows = new ListTag();
        for (double value : rowPositions) rows.add(DoubleTag.m_128500_(value));
        tag.m_128365_("BalanceRowPositions", rows);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        beaconCenterX = tag.m_128459_("BeaconX");
        beaconCenterY = tag.m_128459_("BeaconY");
        beaconCenterZ = tag.m_128459_("BeaconZ");
        hasTarget = tag.m_128471_("HasTarget");
        rocketsFired = tag.m_128451_("RocketsFired");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // The search-radius key marks a save that holds captured values; without it
        // balanceCaptured stays false and the next m_8119_ captures the current balance.
        if (tag.m_128441_("BalanceSearchRadius")) {
        balanceCaptured = true;
        if (tag.m_128441_("BalanceSearchRadius")) searchRadius = tag.m_128459_("BalanceSearchRadius");
        if (tag.m_128441_("BalanceTotalRockets")) totalRockets = tag.m_128451_("BalanceTotalRockets");
        if (tag.m_128441_("BalanceSalvoSize")) salvoSize = tag.m_128451_("BalanceSalvoSize");
        if (tag.m_128441_("BalanceFireInterval")) fireInterval = tag.m_128451_("BalanceFireInterval");
        if (tag.m_128441_("BalanceProjectileSpeed")) projectileSpeed = tag.m_128459_("BalanceProjectileSpeed");
        if (tag.m_128441_("BalanceStripWidth")) stripWidth = tag.m_128459_("BalanceStripWidth");
        if (tag.m_128441_("BalanceStripLength")) stripLength = tag.m_128459_("BalanceStripLength");
        if (tag.m_128441_("BalanceDirectDamage")) directDamage = tag.m_128457_("BalanceDirectDamage");
        if (tag.m_128441_("BalanceAreaDamage")) areaDamage = tag.m_128457_("BalanceAreaDamage");
        if (tag.m_128441_("BalanceMinAreaDamage")) areaMinDamage = tag.m_128457_("BalanceMinAreaDamage");
        if (tag.m_128441_("BalanceFalloffStart")) areaFalloffStart = tag.m_128459_("BalanceFalloffStart");
        if (tag.m_128441_("BalanceAreaRadius")) areaRadius = tag.m_128459_("BalanceAreaRadius");
        if (tag.m_128441_("BalanceMaxFlightTicks")) maxFlightTicks = tag.m_128451_("BalanceMaxFlightTicks");
        // Position lists missing from the tag, or saved empty, fall back to the balance's current
        // lists.
        StratagemBalance current = StratagemBalanceManager.get(m_9236_()).get(StratagemType.EAGLE_110_ROCKET_PODS);
        columnPositions = readPositions(tag, "BalanceColumnPositions", current.lists().get(BalanceListField.COLUMN_POSITIONS));
        rowPositions = readPositions(tag, "BalanceRowPositions", current.lists().get(BalanceListField.ROW_POSITIONS));
        }
    }

    private static List<Double> readPositions(CompoundTag tag, String key, List<Double> fallback) {
        // A list of any other element type is read as empty and the fallback is used.
        if (!tag.m_128425_(key, Tag.TAG_LIST)) return fallback;
        ListTag values = tag.m_128437_(key, Tag.TAG_DOUBLE);
        List<Double> result = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) result.add(values.m_128772_(i));
        // An empty saved list would leave the grid lookups with no element, so it is replaced by
        // the fallback.
        return result.isEmpty() ? fallback : List.copyOf(result);
    }
}
