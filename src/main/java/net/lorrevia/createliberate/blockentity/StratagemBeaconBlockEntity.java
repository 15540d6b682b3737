/*
 * Turns a thrown stratagem beacon into its in-world effect once a deploy delay has passed.
 * runBeaconLogic checks that it runs on the server side, that the beacon was placed, and that the
 * delay has elapsed, then hands off to triggerEffectAt. triggerEffectAt tests the stratagem id
 * against support weapons, mines, defensive emplacements and the shield relay, which all arrive by
 * hellpod with values from StratagemBalanceManager. Any other id goes through a string switch to a
 * trigger method, which spawns an orbital, eagle or hellpod entity above the beacon and tags it
 * with the owner and delivery id. The class keeps no state between calls.
 */
package net.lorrevia.createliberate.blockentity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.lorrevia.createliberate.entity.HellpodEntity;
import net.lorrevia.createliberate.entity.Orbital120mmBarrageEntity;
import net.lorrevia.createliberate.entity.Orbital380mmBarrageEntity;
import net.lorrevia.createliberate.entity.Orbital380mmShellEntity;
import net.lorrevia.createliberate.entity.OrbitalAirburstStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalBarrageControllerEntity;
import net.lorrevia.createliberate.entity.OrbitalEmsShellEntity;
import net.lorrevia.createliberate.entity.OrbitalGasStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalGatlingBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalLaserEntity;
import net.lorrevia.createliberate.entity.OrbitalRailcannonStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalScorcherBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalSmokeShellEntity;
import net.lorrevia.createliberate.entity.OrbitalWalkingBarrageEntity;
import net.lorrevia.createliberate.entity.SeafArtilleryShellEntity;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.stratagem.MineKind;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * Shared trigger logic for thrown stratagem beacons: waits out the deploy delay, then
 * spawns whatever the stratagem does (hellpod, orbital strike, eagle jet, etc).
 */
public final class StratagemBeaconBlockEntity {

    /**
     * Private constructor: every member is static and nothing is stored between calls, so no
     * instance is ever needed.
     */
    private StratagemBeaconBlockEntity() {
    }

    /**
     * Returns the per-stratagem delay (ticks) before the effect fires.
     */
    public static int getDelayTicks(Level level, String stratagemId) {
        // An id that StratagemType does not know gets a fixed 100-tick delay. A known id reads
        // DEPLOY_TICKS from the level's balance and falls back to 0 when that field is missing, so
        // such a stratagem fires on the first check after placement.
        StratagemType st = StratagemType.byId(stratagemId);
        return st != null ? StratagemBalanceManager.get(level).get(st).intValueOr(BalanceField.DEPLOY_TICKS, 0)
                : 100;
    }

    /**
     * Fires the effect once the deploy delay has elapsed; returns true if it fired.
     */
    public static boolean runBeaconLogic(Level level, Vec3 beaconPoint, String stratagemId,
            long placedTime, @Nullable UUID ownerUUID, UUID deliveryUUID,
            float throwDirX, float throwDirZ, float deployYaw, String seafRoundId,
            @Nullable UUID targetEntityUUID) {
        // Nothing fires while level.f_46443_ is set. All spawning below therefore happens only
        // through calls that pass this guard.
        if (level.f_46443_)
            return false;
        // A placedTime of 0 marks a beacon with no placement time yet, so it never fires even
        // though the elapsed time would look huge.
        if (placedTime == 0)
            return false;
        // Elapsed time is m_46467_() minus the placement time. For example, placed at 1000 with a
        // delay of 100, the check fails through 1099 and passes from 1100 on.
        long elapsed = level.m_46467_() - placedTime;
        if (elapsed < getDelayTicks(level, stratagemId))
            return false;
        // This method records nothing after firing. Once it has returned true, stopping further
        // calls for the same beacon is up to the caller.
        triggerEffectAt(level, beaconPoint, stratagemId, ownerUUID, deliveryUUID, throwDirX, throwDirZ, deployYaw,
                seafRoundId,
                targetEntityUUID);
        return true;
    }

    /**
     * Spawns the effect for the given stratagem id at the beacon point.
     */
    public static void triggerEffectAt(Level level, Vec3 beaconPoint, String stratagemId,
            @Nullable UUID ownerUUID, UUID deliveryUUID,
            float throwDirX, float throwDirZ, float deployYaw,
            String seafRoundId, @Nullable UUID targetEntityUUID) {
        // A null id ends the call here, before the registry lookups and the string switch that
        // would otherwise run on it.
        if (stratagemId == null)
            return;

        // Support weapons are looked up in SupportWeaponRegistry and delivered by hellpod.
        SupportWeaponDefinition supportWeapon = SupportWeaponRegistry.byId(stratagemId);
        // The branches run in a fixed order: support weapon, mine, defensive, shield relay, then
        // the switch. The first branch that matches returns. If the level is not a ServerLevel, a
        // matched support weapon does not return here and the id falls through to the later
        // checks.
        if (supportWeapon != null && level instanceof ServerLevel) {
            // An unavailable support weapon ends the call without spawning anything, and the later
            // branches are not tried.
            if (!supportWeapon.isAvailable())
                return;
            // The balance lookup is keyed by StratagemType, so a support weapon whose id has no
            // StratagemType is dropped, even though the registry knew it.
            StratagemType type = StratagemType.byId(stratagemId);
            if (type == null)
                return;
            StratagemBalance balance = StratagemBalanceManager.get(level).get(type);
            // If m_20615_ yields no entity, nothing is spawned, but the branch still returns and
            // the later branches are not tried.
            HellpodEntity pod = ModEntities.HELLPOD.get().m_20615_(level);
            if (pod != null) {
                // The payload, owner, landing Y and yaw are all set before m_7967_. The pod is
                // fully configured by the time it enters the level.
                pod.setSupportWeaponPayload(supportWeapon, balance);
                pod.setOwnerUuid(ownerUUID);
                // The landing Y comes from m_14107_ of the beacon's Y, not from the raised spawn
                // point, so it stays at beacon height even when the pod spawns above a moving
                // target.
                pod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
                pod.setDeployYaw(deployYaw);
                // Spawn height comes from SPAWN_HEIGHT and fall speed from FALL_SPEED, with 3.0
                // when FALL_SPEED is missing. Both feed the target-lead estimate in
                // hellpodSpawnPoint.
                Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, balance.intValue(
                        BalanceField.SPAWN_HEIGHT), balance.valueOr(BalanceField.FALL_SPEED, 3.0));
                pod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
                pod.setDirectTarget(targetEntityUUID);
                // The delivery id is attached before the pod is added, so it is already present on
                // the entity at spawn.
                StratagemDeliveryIdHelper.set(pod, deliveryUUID);
                level.m_7967_(pod);
            }
            return;
        }

        // Defensive emplacements arrive by hellpod.
        DefensiveKind defensive = DefensiveKind.byId(stratagemId);

        // Mines arrive by hellpod as well; mines are checked before defensives.
        MineKind mine = MineKind.byId(stratagemId);
        // Mines are tested before defensives, even though the defensive lookup is done first. An
        // id that both MineKind and DefensiveKind accept is therefore delivered as a mine.
        if (mine != null && level instanceof ServerLevel) {
            StratagemBalance balance = StratagemBalanceManager.get(level).get(mine.type());
            HellpodEntity pod = ModEntities.HELLPOD.get().m_20615_(level);
            if (pod != null) {
                // Safe mode comes from the owner's card; it stays on when the owner or card can't be resolved.
                net.minecraft.world.item.Item card = ModItems.getRegisteredItem(mine.type().getPermissionItemId());
                // The owner is looked up through m_46003_. A null owner UUID skips the lookup and
                // leaves the player null.
                Player player = ownerUUID == null ? null : level.m_46003_(ownerUUID);
                // Safe mode is on if the player is missing or the permission card is not
                // registered. Otherwise the player's equipped card decides. For example, an owner
                // id with no matching player gives true without consulting the card.
                boolean safe = player == null || card == null
                        || StratagemEquippedHelper.isSafeModeDefaultOn(player, card);
                pod.setMinePayload(mine, balance, safe);
                pod.setOwnerUuid(ownerUUID);
                pod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
                pod.setDeployYaw(deployYaw);
                Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, balance.intValue(
                        BalanceField.SPAWN_HEIGHT), balance.valueOr(BalanceField.FALL_SPEED, 3.0));
                pod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
                pod.setDirectTarget(targetEntityUUID);
                StratagemDeliveryIdHelper.set(pod, deliveryUUID);
                level.m_7967_(pod);
            }
            return;
        }

        // Defensive emplacements use the same pod setup as mines, with setDefensivePayload and no
        // safe-mode flag.
        if (defensive != null && level instanceof ServerLevel) {
            StratagemBalance balance = StratagemBalanceManager.get(level).get(defensive.type());
            HellpodEntity pod = ModEntities.HELLPOD.get().m_20615_(level);
            if (pod != null) {
                pod.setDefensivePayload(defensive, balance);
                pod.setOwnerUuid(ownerUUID);
                pod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
                pod.setDeployYaw(deployYaw);
                Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, balance.intValue(
                        BalanceField.SPAWN_HEIGHT), balance.valueOr(BalanceField.FALL_SPEED, 3.0));
                pod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
                pod.setDirectTarget(targetEntityUUID);
                StratagemDeliveryIdHelper.set(pod, deliveryUUID);
                level.m_7967_(pod);
            }
            return;
        }

        // The shield relay is matched by comparing the id string with its StratagemType id, and it
        // always uses that type's balance entry.
        if (stratagemId.equals(StratagemType.SHIELD_GENERATOR_RELAY.getId()) && level instanceof ServerLevel) {
            StratagemBalance balance = StratagemBalanceManager.get(level)
                    .get(StratagemType.SHIELD_GENERATOR_RELAY);
            HellpodEntity pod = ModEntities.HELLPOD.get().m_20615_(level);
            if (pod != null) {
                pod.setShieldPayload(balance);
                pod.setOwnerUuid(ownerUUID);
                pod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
                pod.setDeployYaw(deployYaw);
                Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, balance.intValue(
                        BalanceField.SPAWN_HEIGHT), balance.valueOr(BalanceField.FALL_SPEED, 3.0));
                pod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
                pod.setDirectTarget(targetEntityUUID);
                StratagemDeliveryIdHelper.set(pod, deliveryUUID);
                level.m_7967_(pod);
            }
            return;
        }

        // Ids that reach this switch use fixed string keys. Any id not listed, including one that
        // only failed the ServerLevel checks above, falls to the empty default and does nothing.
        switch (stratagemId) {
            case "orbital_precision" -> triggerOrbitalPrecision(level, beaconPoint, ownerUUID, deliveryUUID);
            case "seaf_artillery" -> triggerSeafArtillery(level, beaconPoint, ownerUUID, deliveryUUID, seafRoundId);
            case "orbital_railcannon_strike" -> triggerOrbitalRailcannonStrike(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_laser" -> triggerOrbitalLaser(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_gas_strike" -> triggerOrbitalGasStrike(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_napalm_barrage" -> triggerOrbitalNapalmBarrage(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_gatling_barrage" -> triggerOrbitalGatlingBarrage(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_120mm_he_barrage" -> triggerOrbital120mmBarrage(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_airburst_strike" -> triggerOrbitalAirburstStrike(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_liquid_nitrogen_barrage" -> triggerOrbitalLiquidNitrogenBarrage(level, beaconPoint, ownerUUID,
                    deliveryUUID);
            case "orbital_smoke_strike" -> triggerOrbitalSmokeStrike(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_ems_strike" -> triggerOrbitalEmsStrike(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_380mm_he_barrage" -> triggerOrbital380mmBarrage(level, beaconPoint, ownerUUID, deliveryUUID);
            case "orbital_walking_barrage" ->
                triggerOrbitalWalkingBarrage(level, beaconPoint, ownerUUID, deliveryUUID, throwDirX, throwDirZ);
            case "orbital_scorcher_barrage" -> triggerOrbitalScorcherBarrage(level, beaconPoint, ownerUUID, deliveryUUID);
            // All nine eagle ids share one trigger method. The aircraft learns which stratagem it
            // is from the id passed along.
            case "eagle_500kg", "eagle_napalm", "eagle_cluster", "eagle_airstrike",
                    "eagle_strafing_gun", "eagle_hypersonic_dry_ice",
                    "eagle_gas_airstrike", "eagle_smoke_strike",
                    "eagle_110_rocket_pods" -> triggerEagleAircraft(
                            level, beaconPoint, ownerUUID, deliveryUUID, stratagemId, throwDirX, throwDirZ);

            // The solo silo and the hellbomb get the target entity UUID, so their pods can spawn
            // over a moving target. The orbital strikes always aim at the beacon point.
            case "payload_solo_silo" -> triggerPayloadSoloSilo(level, beaconPoint, ownerUUID, deliveryUUID,
                    targetEntityUUID);
            case "nux_223_hellbomb" -> triggerNux223Hellbomb(level, beaconPoint, ownerUUID, deliveryUUID,
                    deployYaw,
                    targetEntityUUID);
            default -> {
            }
        }
    }

    private static void triggerEagleAircraft(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, String stratagemId, float throwDirX, float throwDirZ) {
        // The eagle runs the m_61937_ check on the beacon position itself, not on a raised spawn
        // point. A rejected position spawns nothing.
        if (!level.m_6857_().m_61937_(BlockPos.m_274446_(beaconPoint)))
            return;
        EagleAircraftEntity aircraft = ModEntities.EAGLE_AIRCRAFT.get().m_20615_(level);
        if (aircraft == null)
            return;
        // 500kg, Airstrike and Gas Airstrike read the owner's card setting (default on);
        // every other eagle stratagem always flies in safe mode.
        boolean safeMode = switch (stratagemId) {
            // Only 500kg, airstrike and gas airstrike read the owner's card, and each falls back
            // to safe mode on when the owner cannot be resolved. Every other eagle id gets true.
            case "eagle_500kg" -> isSafeModeDefaultOn(level, ownerUUID,
                    ModItems.STRATAGEM_PERMISSION_EAGLE_500KG);
            case "eagle_airstrike" -> isSafeModeDefaultOn(level, ownerUUID,
                    ModItems.STRATAGEM_PERMISSION_EAGLE_AIRSTRIKE);
            case "eagle_gas_airstrike" -> isSafeModeDefaultOn(level, ownerUUID,
                    ModItems.STRATAGEM_PERMISSION_EAGLE_GAS_AIRSTRIKE);
            default -> true;
        };
        // StratagemType.byId is looked up again from the raw id here. The aircraft receives the
        // type, beacon point, throw direction and safe-mode flag in one call and then is added to
        // the level.
        aircraft.initialize(StratagemType.byId(stratagemId), beaconPoint, ownerUUID, deliveryUUID, throwDirX,
                throwDirZ, safeMode);
        level.m_7967_(aircraft);
    }

    private static void triggerOrbitalGasStrike(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // These copies of the beacon coordinates are used only for the firing sound, which plays
        // at ground level rather than at the spawn height.
        double x = beaconPoint.f_82479_, y = beaconPoint.f_82480_, z = beaconPoint.f_82481_;
        // The gas strike spawns 72 above the beacon, while most other orbital strikes here use 80.
        int height = 72;
        // The spawn Y is capped one below m_151558_(). For example, with m_14107_ giving 64 and
        // m_151558_ returning 320, spawnY is min(136, 319) = 136; with 300 it is min(372, 319) =
        // 319.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + height, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;

        OrbitalGasStrikeEntity strike = ModEntities.ORBITAL_GAS_STRIKE.get().m_20615_(level);
        if (strike == null)
            return;
        // The delivery id and owner are set before m_6034_ places the strike and m_7967_ adds it
        // to the level.
        StratagemDeliveryIdHelper.set(strike, deliveryUUID);
        strike.setOwnerUUID(ownerUUID);
        strike.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        level.m_7967_(strike);
        // The sound plays at volume 4.0 and pitch 1.0. It only plays when the strike entity was
        // actually added above.
        level.m_6263_(null, x, y, z, ModSounds.ORBITAL_FIRE.get(), SoundSource.BLOCKS, 4.0f,
                1.0f);
    }

    private static void triggerOrbitalWalkingBarrage(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, float throwDirX, float throwDirZ) {
        // The walking barrage starts 80 above the beacon, capped one below m_151558_(). For
        // example, 64 gives 144, and 300 with a limit of 320 gives 319.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;

        OrbitalWalkingBarrageEntity barrage = ModEntities.ORBITAL_WALKING_BARRAGE.get().m_20615_(level);
        if (barrage == null)
            return;
        StratagemDeliveryIdHelper.set(barrage, deliveryUUID);
        barrage.setOwnerUUID(ownerUUID);
        // The card setting is read with safe mode on as the fallback, so an offline or unknown
        // owner gets safe mode.
        barrage.setSafeMode(isSafeModeDefaultOn(level, ownerUUID,
                ModItems.STRATAGEM_PERMISSION_ORBITAL_WALKING_BARRAGE));
        barrage.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        // The beacon centre is stored apart from the spawn position, because the entity spawns
        // high above it. The throw direction sets which way the barrage walks.
        barrage.setBeaconCenter(beaconPoint.f_82479_, beaconPoint.f_82480_, beaconPoint.f_82481_);
        barrage.setThrowDirection(throwDirX, throwDirZ);
        level.m_7967_(barrage);
    }

    private static void triggerOrbital380mmBarrage(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // Same spawn height and cap as the walking barrage, but no throw direction is passed, so
        // this barrage centres on the beacon only.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;

        Orbital380mmBarrageEntity barrage = ModEntities.ORBITAL_380MM_BARRAGE.get().m_20615_(level);
        if (barrage == null)
            return;
        StratagemDeliveryIdHelper.set(barrage, deliveryUUID);
        barrage.setOwnerUUID(ownerUUID);
        // Safe mode for the 380mm barrage comes from its own permission card, with safe mode on as
        // the fallback.
        barrage.setSafeMode(isSafeModeDefaultOn(level, ownerUUID,
                ModItems.STRATAGEM_PERMISSION_ORBITAL_380MM_HE_BARRAGE));
        barrage.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        barrage.setBeaconCenter(beaconPoint.f_82479_, beaconPoint.f_82480_, beaconPoint.f_82481_);
        level.m_7967_(barrage);
    }

    /**
     * Drops an EMS shell from above the beacon position.
     */
    private static void triggerOrbitalEmsStrike(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // The EMS shell only gets a position, owner and delivery id. It gets no target or beacon
        // centre, so it starts straight above the beacon.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        OrbitalEmsShellEntity shell = ModEntities.ORBITAL_EMS_SHELL.get().m_20615_(level);
        if (shell == null)
            return;
        StratagemDeliveryIdHelper.set(shell, deliveryUUID);
        shell.setOwnerUUID(ownerUUID);
        shell.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        level.m_7967_(shell);
    }

    private static void triggerOrbitalSmokeStrike(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // The smoke shell follows the same path as the EMS shell, differing only in the entity
        // type spawned.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        OrbitalSmokeShellEntity shell = ModEntities.ORBITAL_SMOKE_SHELL.get().m_20615_(level);
        if (shell == null)
            return;
        StratagemDeliveryIdHelper.set(shell, deliveryUUID);
        shell.setOwnerUUID(ownerUUID);
        shell.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        level.m_7967_(shell);
    }

    /** The liquid nitrogen and napalm barrages share the barrage-controller spawn path. */
    private static void triggerOrbitalLiquidNitrogenBarrage(Level level, Vec3 beaconPoint,
            @Nullable UUID ownerUUID, UUID deliveryUUID) {
        // The nitrogen and napalm barrages differ only by the registry entry passed to
        // spawnBarrageController.
        spawnBarrageController(level, beaconPoint, ownerUUID, deliveryUUID,
                ModEntities.ORBITAL_LIQUID_NITROGEN_BARRAGE);
    }

    private static void triggerOrbitalNapalmBarrage(Level level, Vec3 beaconPoint,
            @Nullable UUID ownerUUID, UUID deliveryUUID) {
        spawnBarrageController(level, beaconPoint, ownerUUID, deliveryUUID,
                ModEntities.ORBITAL_NAPALM_BARRAGE);
    }

    /**
     * The entity type is passed in as a registry object, so one method serves every barrage whose
     * entity extends OrbitalBarrageControllerEntity.
     */
    private static void spawnBarrageController(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, RegistryObject<? extends EntityType<?>> typeReg) {
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        var created = typeReg.get().m_20615_(level);
        // If the registered type produces something that is not an OrbitalBarrageControllerEntity,
        // or nothing at all, the method returns without spawning.
        if (!(created instanceof OrbitalBarrageControllerEntity barrage))
            return;
        StratagemDeliveryIdHelper.set(barrage, deliveryUUID);
        barrage.setOwnerUUID(ownerUUID);
        barrage.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        barrage.setBeaconCenter(beaconPoint.f_82479_, beaconPoint.f_82480_, beaconPoint.f_82481_);
        level.m_7967_(barrage);
    }

    private static void triggerOrbitalPrecision(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // The m_61937_ check uses the raised spawn position. If it is rejected, no shell spawns
        // and no firing sound plays.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;

        double tx = beaconPoint.f_82479_;
        double ty = beaconPoint.f_82480_;
        double tz = beaconPoint.f_82481_;

        Orbital380mmShellEntity shell = ModEntities.ORBITAL_380MM_SHELL.get().m_20615_(level);
        if (shell == null)
            return;
        StratagemDeliveryIdHelper.set(shell, deliveryUUID);
        shell.setOwnerUUID(ownerUUID);
        // Safe mode comes from the precision strike's permission card, with safe mode on as the
        // fallback.
        shell.setSafeMode(isSafeModeDefaultOn(level, ownerUUID,
                net.lorrevia.createliberate.init.ModItems.STRATAGEM_PERMISSION_ORBITAL_PRECISION));
        // The target is set to the exact beacon point, while the shell itself starts at spawnY
        // straight above it.
        shell.setTarget(tx, ty, tz);
        shell.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        // m_20334_ is given (0, -8.0, 0) before the shell is added, unlike the SEAF shell, which
        // gets a zero vector.
        shell.m_20334_(0, -8.0, 0);
        level.m_7967_(shell);

        // The firing sound plays at the beacon point, not at the spawn height.
        level.m_6263_(null, beaconPoint.f_82479_, beaconPoint.f_82480_, beaconPoint.f_82481_,
                ModSounds.ORBITAL_FIRE.get(), SoundSource.BLOCKS, 4.0f, 1.0f);
    }

    /**
     * SEAF Artillery Strike — spawns a falling projectile with the selected shell behavior.
     */
    private static void triggerSeafArtillery(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, String seafRoundId) {
        // Only ServerLevel is accepted here. This trigger runs no m_61937_ check on the spawn
        // position.
        if (!(level instanceof ServerLevel))
            return;

        SeafArtilleryShellEntity shell = ModEntities.SEAF_ARTILLERY_SHELL.get().m_20615_(level);
        if (shell == null)
            return;
        StratagemDeliveryIdHelper.set(shell, deliveryUUID);
        shell.setOwnerUUID(ownerUUID);
        // The shell already exists and has its owner and delivery id, but without a round id the
        // method returns before m_7967_, so the shell never enters the level.
        if (seafRoundId == null || seafRoundId.isEmpty())
            return;
        shell.setRoundId(seafRoundId);
        // Set target to the beacon Vec3 for precise ground impact
        shell.setTarget(beaconPoint.f_82479_, beaconPoint.f_82480_, beaconPoint.f_82481_);
        // Spawn the projectile 80 blocks above the beacon, capped below the build limit
        int sfySp = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        // spawnY is computed as min(m_14107_(y) + 80, m_151558_() - 1). For example, a beacon Y
        // giving 64 spawns at 144.
        shell.m_6034_(beaconPoint.f_82479_, sfySp, beaconPoint.f_82481_);
        // m_20334_ is set to a zero vector, so any motion after spawning comes from the shell's
        // own behaviour.
        shell.m_20334_(0, 0, 0);
        level.m_7967_(shell);
    }

    /**
     * Server-side check: is {@code ownerUUID}'s equipped card for {@code itemReg}
     * currently in safe mode?
     *
     * @return false if either owner or itemReg is missing, the level is not a server level,
     *         or the owner is offline
     */
    @SuppressWarnings("unused")
    private static boolean isSafeMode(Level level, @Nullable UUID ownerUUID,
            net.minecraftforge.registries.RegistryObject<? extends net.minecraft.world.item.Item> itemReg) {
        // Unlike isSafeModeDefaultOn, every unresolved case returns false here. The player comes
        // from the server's player list via m_11259_.
        if (ownerUUID == null || itemReg == null || !(level instanceof ServerLevel sl)) return false;
        var player = sl.m_7654_().m_6846_().m_11259_(ownerUUID);
        if (player == null) return false;
        return StratagemEquippedHelper.isSafeMode(player, itemReg.get());
    }

    /**
     * Variant of {@link #isSafeMode} that falls back to safe mode on when the owner
     * can't be resolved.
     */
    private static boolean isSafeModeDefaultOn(Level level, @Nullable UUID ownerUUID,
            net.minecraftforge.registries.RegistryObject<? extends net.minecraft.world.item.Item> itemReg) {
        // Passes true as the fallback, so callers of this two-argument form get safe mode on for
        // an unknown or offline owner.
        return isSafeModeDefaultOn(level, ownerUUID, itemReg, true);
    }

    private static boolean isSafeModeDefaultOn(Level level, @Nullable UUID ownerUUID,
            net.minecraftforge.registries.RegistryObject<? extends net.minecraft.world.item.Item> itemReg,
            boolean defaultSafeMode) {
        // The fallback covers a null owner, a null item entry, a non-server level, and (below) an
        // owner that m_11259_ cannot find.
        if (ownerUUID == null || itemReg == null || !(level instanceof ServerLevel sl))
            return defaultSafeMode;
        var player = sl.m_7654_().m_6846_().m_11259_(ownerUUID);
        if (player == null) return defaultSafeMode;
        // Once the player is found, the fallback is passed on so StratagemEquippedHelper can use
        // it when the card gives no answer of its own.
        return StratagemEquippedHelper.isSafeModeDefaultOn(player, itemReg.get(), defaultSafeMode);
    }

    private static void triggerOrbitalRailcannonStrike(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // The railcannon follows the common orbital pattern: a capped spawn height of 80, an
        // m_61937_ check, owner and delivery id, then the beacon centre as its aim.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        OrbitalRailcannonStrikeEntity railcannon = ModEntities.ORBITAL_RAILCANNON_STRIKE.get().m_20615_(level);
        if (railcannon == null)
            return;
        StratagemDeliveryIdHelper.set(railcannon, deliveryUUID);
        railcannon.setOwnerUUID(ownerUUID);
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        railcannon.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        railcannon.setBeaconCenter(bx, by, bz);
        level.m_7967_(railcannon);
    }

    private static void triggerOrbitalAirburstStrike(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        // The airburst strike follows the same pattern as the railcannon, differing only in the
        // entity type.
        OrbitalAirburstStrikeEntity strike = ModEntities.ORBITAL_AIRBURST_STRIKE.get().m_20615_(level);
        if (strike == null)
            return;
        StratagemDeliveryIdHelper.set(strike, deliveryUUID);
        strike.setOwnerUUID(ownerUUID);
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        strike.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        strike.setBeaconCenter(bx, by, bz);
        level.m_7967_(strike);
    }

    private static void triggerOrbital120mmBarrage(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        Orbital120mmBarrageEntity barrage = ModEntities.ORBITAL_120MM_BARRAGE.get().m_20615_(level);
        if (barrage == null)
            return;
        StratagemDeliveryIdHelper.set(barrage, deliveryUUID);
        barrage.setOwnerUUID(ownerUUID);
        // The 120mm barrage reads its own permission card, with safe mode on when the owner cannot
        // be resolved.
        barrage.setSafeMode(isSafeModeDefaultOn(level, ownerUUID,
                ModItems.STRATAGEM_PERMISSION_ORBITAL_120MM_HE_BARRAGE));
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        barrage.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        barrage.setBeaconCenter(bx, by, bz);
        level.m_7967_(barrage);
    }

    private static void triggerOrbitalGatlingBarrage(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        // The gatling barrage gets no safe-mode flag. It only receives the owner, delivery id and
        // beacon centre.
        OrbitalGatlingBarrageEntity gatling = ModEntities.ORBITAL_GATLING_BARRAGE.get().m_20615_(level);
        if (gatling == null)
            return;
        StratagemDeliveryIdHelper.set(gatling, deliveryUUID);
        gatling.setOwnerUUID(ownerUUID);
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        gatling.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        gatling.setBeaconCenter(bx, by, bz);
        level.m_7967_(gatling);
    }

    private static void triggerOrbitalScorcherBarrage(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        OrbitalScorcherBarrageEntity barrage = ModEntities.ORBITAL_SCORCHER_BARRAGE.get().m_20615_(level);
        if (barrage == null)
            return;
        StratagemDeliveryIdHelper.set(barrage, deliveryUUID);
        barrage.setOwnerUUID(ownerUUID);
        // Whether this stratagem may destroy terrain is read from the level's balance manager
        // before the card is checked.
        boolean terrainDestructionEnabled = StratagemBalanceManager.get(level)
                .isTerrainDestructionEnabled(StratagemType.ORBITAL_SCORCHER_BARRAGE);
        // The fallback is the inverse of the terrain setting, so an unresolved owner gets safe
        // mode off only when destruction is enabled.
        boolean safeMode = isSafeModeDefaultOn(level, ownerUUID,
                ModItems.STRATAGEM_PERMISSION_ORBITAL_SCORCHER_BARRAGE, !terrainDestructionEnabled);
        // Destruction needs both the level setting and safe mode off. For example: setting off
        // gives false; setting on with an offline owner gives fallback false, so true; setting on
        // with the card in safe mode gives false.
        barrage.setDestroyBlocks(terrainDestructionEnabled && !safeMode);
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        barrage.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        barrage.setBeaconCenter(bx, by, bz);
        level.m_7967_(barrage);
    }

    private static void triggerOrbitalLaser(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID) {
        // The laser follows the common orbital spawn path and also plays a firing sound once it is
        // added.
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + 80, level.m_151558_() - 1);
        BlockPos spawnPos = BlockPos.m_274561_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        if (!level.m_6857_().m_61937_(spawnPos))
            return;
        OrbitalLaserEntity laser = ModEntities.ORBITAL_LASER.get().m_20615_(level);
        if (laser == null)
            return;
        StratagemDeliveryIdHelper.set(laser, deliveryUUID);
        laser.setOwnerUUID(ownerUUID);
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;
        laser.m_6034_(beaconPoint.f_82479_, spawnY, beaconPoint.f_82481_);
        laser.setBeaconCenter(bx, by, bz);
        level.m_7967_(laser);
        // At volume 5.0 this is the loudest firing sound in the class, and it plays at the beacon
        // point.
        level.m_6263_(null, bx, by, bz, ModSounds.ORBITAL_FIRE.get(),
                SoundSource.BLOCKS, 5.0f, 1.0f);
    }

    private static void triggerPayloadSoloSilo(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, @Nullable UUID targetEntityUUID) {
        double bx = beaconPoint.f_82479_, by = beaconPoint.f_82480_, bz = beaconPoint.f_82481_;

        // spawnY is computed here but not passed on. The pod's height comes from hellpodSpawnPoint
        // with the same fixed 80.
        int height = 80;
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + height, level.m_151558_() - 1);
        HellpodEntity hellpod = ModEntities.HELLPOD.get().m_20615_(level);
        if (hellpod == null)
            return;
        // Height 80 and fall speed 3.0 are fixed here rather than read from balance. With a moving
        // target that gives a lead of 80 / 3.0 ≈ 26.7 ticks of the target's velocity.
        Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, height, 3.0);
        hellpod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
        // No payload kind or delivery id is set on this pod. It gets the owner, landing Y and
        // direct target before it is added.
        hellpod.setOwnerUuid(ownerUUID);
        hellpod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
        hellpod.setDirectTarget(targetEntityUUID);
        level.m_7967_(hellpod);
        // The sound plays at the beacon point at volume 3.0 and pitch 0.8. Unlike the orbital
        // strikes, this path runs no m_61937_ check first.
        level.m_6263_(null, bx, by, bz, ModSounds.ORBITAL_FIRE.get(),
                SoundSource.BLOCKS, 3.0f, 0.8f);
    }

    private static void triggerNux223Hellbomb(Level level, Vec3 beaconPoint, @Nullable UUID ownerUUID,
            UUID deliveryUUID, float deployYaw, @Nullable UUID targetEntityUUID) {
        double bx = beaconPoint.f_82479_, bz = beaconPoint.f_82481_;
        int height = 80;
        int spawnY = Math.min(Mth.m_14107_(beaconPoint.f_82480_) + height, level.m_151558_() - 1);
        HellpodEntity hellpod = ModEntities.HELLPOD.get().m_20615_(level);
        if (hellpod == null)
            return;
        // The hellbomb uses the same fixed height and fall speed as the solo silo when placing its
        // pod over the beacon or a target.
        Vec3 spawnPoint = hellpodSpawnPoint(level, beaconPoint, targetEntityUUID, height, 3.0);
        hellpod.m_6034_(spawnPoint.f_82479_, spawnPoint.f_82480_, spawnPoint.f_82481_);
        // The HELLBOMB payload kind is the one difference from the solo silo pod, together with
        // the deploy yaw.
        hellpod.setPayloadKind(HellpodEntity.PayloadKind.HELLBOMB);
        hellpod.setOwnerUuid(ownerUUID);
        hellpod.setBeaconLandY(Mth.m_14107_(beaconPoint.f_82480_));
        hellpod.setDeployYaw(deployYaw);
        hellpod.setDirectTarget(targetEntityUUID);
        level.m_7967_(hellpod);
        // The sound plays at spawnY, the capped height above the beacon, rather than at ground
        // level as in the silo path.
        level.m_6263_(null, bx, spawnY, bz, ModSounds.ORBITAL_FIRE.get(),
                SoundSource.BLOCKS, 3.0f, 0.8f);
    }

    /**
     * Spawn point above the beacon, or above a living target's predicted position after the fall.
     */
    private static Vec3 hellpodSpawnPoint(Level level, Vec3 beaconPoint, @Nullable UUID targetEntityUUID,
            int spawnHeight, double fallSpeed) {
        // With no usable target, the result is the beacon point raised by spawnHeight, then
        // capped.
        double x = beaconPoint.f_82479_;
        double y = beaconPoint.f_82480_ + spawnHeight;
        double z = beaconPoint.f_82481_;
        // A target is only looked up on a ServerLevel. A null UUID, or an id that m_8791_ does not
        // find, keeps the beacon-based point.
        if (targetEntityUUID != null && level instanceof ServerLevel serverLevel) {
            Entity target = serverLevel.m_8791_(targetEntityUUID);
            // Only a LivingEntity for which m_6084_ returns true is led. Any other entity keeps
            // the point over the beacon.
            if (target instanceof LivingEntity living && living.m_6084_()) {
                // The lead time is spawnHeight divided by fallSpeed, at least 1 tick. For example,
                // 80 / 3.0 ≈ 26.67, so an X velocity of 0.2 moves the point about 5.33 along X. A
                // fall speed of 0 is divided as 0.0001.
                double previewTicks = Math.max(1.0, spawnHeight / Math.max(0.0001, fallSpeed));
                Vec3 velocity = living.m_20184_();
                x = living.m_20185_() + velocity.f_82479_ * previewTicks;
                // Y is rebased onto the target's m_20191_().f_82292_ plus spawnHeight. Only X and
                // Z are led by velocity; the vertical velocity is not used.
                y = living.m_20191_().f_82292_ + spawnHeight;
                z = living.m_20189_() + velocity.f_82481_ * previewTicks;
            }
        }
        // The same cap as the trigger methods, one below m_151558_(), is applied after any target
        // lead, so a tall target cannot push the pod past the limit.
        y = Math.min(y, level.m_151558_() - 1);
        return new Vec3(x, y, z);
    }
}
