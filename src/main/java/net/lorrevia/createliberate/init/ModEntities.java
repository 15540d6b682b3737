/*
 * Declares every entity type of the mod in one Forge deferred register under the createliberate
 * namespace, and attaches that register and a default-attribute listener to the mod event bus.
 * Each static field holds a RegistryObject whose supplier builds its EntityType only when Forge
 * fires entity registration, so the fields exist from class load but resolve later. register must
 * be called with the mod bus during mod setup. Forge then runs the suppliers during the registry
 * event and later fires the attribute-creation event, where createAttributes hands one shared
 * attribute set to five of the types.
 */
package net.lorrevia.createliberate.init;

import net.lorrevia.createliberate.entity.DefensiveProjectileEntity;
import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.entity.Eagle110RocketEntity;
import net.lorrevia.createliberate.entity.Eagle110RocketPodsEntity;
import net.lorrevia.createliberate.entity.Eagle500kgEntity;
import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.lorrevia.createliberate.entity.EagleAirstrikeEntity;
import net.lorrevia.createliberate.entity.EagleClusterEntity;
import net.lorrevia.createliberate.entity.EagleClusterSubBombEntity;
import net.lorrevia.createliberate.entity.EagleGasShellEntity;
import net.lorrevia.createliberate.entity.EagleHypersonicDryIceBulletEntity;
import net.lorrevia.createliberate.entity.EagleHypersonicDryIceEntity;
import net.lorrevia.createliberate.entity.EagleNapalmEntity;
import net.lorrevia.createliberate.entity.EagleSmokeShellEntity;
import net.lorrevia.createliberate.entity.EagleStrafingBulletEntity;
import net.lorrevia.createliberate.entity.EagleStrafingGunEntity;
import net.lorrevia.createliberate.entity.ExpendableWeaponDebrisEntity;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.HellpodEntity;
import net.lorrevia.createliberate.entity.MineEntity;
import net.lorrevia.createliberate.entity.Orbital120mmBarrageEntity;
import net.lorrevia.createliberate.entity.Orbital120mmShellEntity;
import net.lorrevia.createliberate.entity.Orbital380mmBarrageEntity;
import net.lorrevia.createliberate.entity.Orbital380mmShellEntity;
import net.lorrevia.createliberate.entity.OrbitalAirburstBulletEntity;
import net.lorrevia.createliberate.entity.OrbitalAirburstMainProjectileEntity;
import net.lorrevia.createliberate.entity.OrbitalAirburstStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalEmsShellEntity;
import net.lorrevia.createliberate.entity.OrbitalGasStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalGatlingBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalGatlingProjectileEntity;
import net.lorrevia.createliberate.entity.OrbitalLaserEntity;
import net.lorrevia.createliberate.entity.OrbitalLiquidNitrogenBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalLiquidNitrogenShellEntity;
import net.lorrevia.createliberate.entity.OrbitalNapalmBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalNapalmBarrageShellEntity;
import net.lorrevia.createliberate.entity.OrbitalRailcannonStrikeEntity;
import net.lorrevia.createliberate.entity.OrbitalRailcannonStrikeProjectileEntity;
import net.lorrevia.createliberate.entity.OrbitalScorcherBarrageEntity;
import net.lorrevia.createliberate.entity.OrbitalSmokeShellEntity;
import net.lorrevia.createliberate.entity.OrbitalWalkingBarrageEntity;
import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.lorrevia.createliberate.entity.SeafArtilleryShellEntity;
import net.lorrevia.createliberate.entity.ShieldGeneratorRelayEntity;
import net.lorrevia.createliberate.entity.StratagemBallEntity;
import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.lorrevia.createliberate.entity.WeaponStandEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All state is static and nothing is instantiated. The public RegistryObject fields can be stored
 * and passed around at any time, but calling get() on one before the entity registry event has
 * populated it throws instead of returning a type.
 */
public class ModEntities {
	/**
	 * This is the single deferred register for the entity-type registry. Its namespace string must
	 * match the prefix typed into every m_20712_ call below, because each entry repeats its full
	 * id by hand. DeferredRegister rejects a second entry under the same path, so each name passed
	 * to register must stay unique.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "createliberate");

	/**
	 * Every entry in this file uses MobCategory.MISC, which keeps all of them out of natural mob
	 * spawning. The beacon is one of only two entries whose m_20717_ argument is not 1: it passes
	 * 10, and the volume cloud passes 20. Its m_20702_ value of 4 is also the smallest in the
	 * file.
	 */
	public static final RegistryObject<EntityType<StratagemBeaconEntity>> STRATAGEM_BEACON = ENTITY_TYPES.register("stratagem_beacon", () -> EntityType.Builder.<StratagemBeaconEntity>m_20704_(StratagemBeaconEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10).m_20712_("createliberate:stratagem_beacon"));
	/**
	 * The id string handed to m_20712_ is "createliberate:" plus the register path. When renaming
	 * an entry, change both strings together, since nothing in this code derives one from the
	 * other.
	 */
	public static final RegistryObject<EntityType<SeafArtilleryShellEntity>> SEAF_ARTILLERY_SHELL = ENTITY_TYPES.register("seaf_artillery_shell", () -> EntityType.Builder.<SeafArtilleryShellEntity>m_20704_(SeafArtilleryShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:seaf_artillery_shell"));
	/**
	 * The supplier lambda is not run here. DeferredRegister calls it during the entity registry
	 * event, so any construction the builder chain does happens then, not when this class loads.
	 */
	public static final RegistryObject<EntityType<StratagemBallEntity>> STRATAGEM_BALL = ENTITY_TYPES.register("stratagem_ball",
			() -> EntityType.Builder.<StratagemBallEntity>m_20704_(StratagemBallEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(8).m_20717_(1).m_20712_("createliberate:stratagem_ball"));
	/**
	 * The orbital entries named as strikes or barrages pass 128 to m_20702_, with
	 * orbital_gas_strike (10) the one exception. The shells and projectiles listed near them pass
	 * 64; for example, this strike uses 128 and the railcannon projectile on the next entry uses
	 * 64.
	 */
	public static final RegistryObject<EntityType<OrbitalRailcannonStrikeEntity>> ORBITAL_RAILCANNON_STRIKE = ENTITY_TYPES.register("orbital_railcannon_strike",
			() -> EntityType.Builder.<OrbitalRailcannonStrikeEntity>m_20704_(OrbitalRailcannonStrikeEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_railcannon_strike"));
	/**
	 * The pair 0.2f, 0.2f given to m_20699_ is shared by four entries: this projectile, the
	 * gatling projectile, the strafing bullet and the dry-ice bullet.
	 */
	public static final RegistryObject<EntityType<OrbitalRailcannonStrikeProjectileEntity>> ORBITAL_RAILCANNON_STRIKE_PROJECTILE = ENTITY_TYPES.register("orbital_railcannon_strike_projectile",
			() -> EntityType.Builder.<OrbitalRailcannonStrikeProjectileEntity>m_20704_(OrbitalRailcannonStrikeProjectileEntity::new, MobCategory.MISC).m_20699_(0.2f, 0.2f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_railcannon_strike_projectile"));
	public static final RegistryObject<EntityType<OrbitalLaserEntity>> ORBITAL_LASER = ENTITY_TYPES.register("orbital_laser",
			() -> EntityType.Builder.<OrbitalLaserEntity>m_20704_(OrbitalLaserEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_laser"));
	/**
	 * The gatling barrage and its projectile further down are registered as separate types. Each
	 * has its own RegistryObject, and either can be looked up on its own after registration.
	 */
	public static final RegistryObject<EntityType<OrbitalGatlingBarrageEntity>> ORBITAL_GATLING_BARRAGE = ENTITY_TYPES.register("orbital_gatling_barrage",
			() -> EntityType.Builder.<OrbitalGatlingBarrageEntity>m_20704_(OrbitalGatlingBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_gatling_barrage"));
	/**
	 * The 120mm barrage passes 128 to m_20702_ and the 120mm shell on the next entry passes 64.
	 * The 380mm pair further down follows the same 128/64 split.
	 */
	public static final RegistryObject<EntityType<Orbital120mmBarrageEntity>> ORBITAL_120MM_BARRAGE = ENTITY_TYPES.register("orbital_120mm_barrage",
			() -> EntityType.Builder.<Orbital120mmBarrageEntity>m_20704_(Orbital120mmBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_120mm_barrage"));
	public static final RegistryObject<EntityType<Orbital120mmShellEntity>> ORBITAL_120MM_SHELL = ENTITY_TYPES.register("orbital_120mm_shell",
			() -> EntityType.Builder.<Orbital120mmShellEntity>m_20704_(Orbital120mmShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_120mm_shell"));
	/**
	 * The airburst entries form three tiers that step down in their m_20699_ pair: the strike at
	 * 0.5f with 128, the main projectile at 0.4f with 64, and the bullet at 0.3f with 64.
	 */
	public static final RegistryObject<EntityType<OrbitalAirburstStrikeEntity>> ORBITAL_AIRBURST_STRIKE = ENTITY_TYPES.register("orbital_airburst_strike",
			() -> EntityType.Builder.<OrbitalAirburstStrikeEntity>m_20704_(OrbitalAirburstStrikeEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_airburst_strike"));
	public static final RegistryObject<EntityType<OrbitalAirburstMainProjectileEntity>> ORBITAL_AIRBURST_MAIN = ENTITY_TYPES.register("orbital_airburst_main",
			() -> EntityType.Builder.<OrbitalAirburstMainProjectileEntity>m_20704_(OrbitalAirburstMainProjectileEntity::new, MobCategory.MISC).m_20699_(0.4f, 0.4f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_airburst_main"));
	public static final RegistryObject<EntityType<OrbitalAirburstBulletEntity>> ORBITAL_AIRBURST_BULLET = ENTITY_TYPES.register("orbital_airburst_bullet",
			() -> EntityType.Builder.<OrbitalAirburstBulletEntity>m_20704_(OrbitalAirburstBulletEntity::new, MobCategory.MISC).m_20699_(0.3f, 0.3f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_airburst_bullet"));
	/**
	 * The liquid-nitrogen, smoke and EMS shells share one builder shape: 0.5f, 0.5f for m_20699_,
	 * 64 for m_20702_ and 1 for m_20717_. Only the class, constructor reference and id strings
	 * differ between them.
	 */
	public static final RegistryObject<EntityType<OrbitalLiquidNitrogenShellEntity>> ORBITAL_LIQUID_NITROGEN_SHELL = ENTITY_TYPES.register("orbital_liquid_nitrogen_shell",
			() -> EntityType.Builder.<OrbitalLiquidNitrogenShellEntity>m_20704_(OrbitalLiquidNitrogenShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_liquid_nitrogen_shell"));
	public static final RegistryObject<EntityType<OrbitalSmokeShellEntity>> ORBITAL_SMOKE_SHELL = ENTITY_TYPES.register("orbital_smoke_shell",
			() -> EntityType.Builder.<OrbitalSmokeShellEntity>m_20704_(OrbitalSmokeShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_smoke_shell"));
	public static final RegistryObject<EntityType<OrbitalEmsShellEntity>> ORBITAL_EMS_SHELL = ENTITY_TYPES.register("orbital_ems_shell",
			() -> EntityType.Builder.<OrbitalEmsShellEntity>m_20704_(OrbitalEmsShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_ems_shell"));
	public static final RegistryObject<EntityType<Orbital380mmBarrageEntity>> ORBITAL_380MM_BARRAGE = ENTITY_TYPES.register("orbital_380mm_barrage",
			() -> EntityType.Builder.<Orbital380mmBarrageEntity>m_20704_(Orbital380mmBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_380mm_barrage"));
	public static final RegistryObject<EntityType<Orbital380mmShellEntity>> ORBITAL_380MM_SHELL = ENTITY_TYPES.register("orbital_380mm_shell",
			() -> EntityType.Builder.<Orbital380mmShellEntity>m_20704_(Orbital380mmShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_380mm_shell"));
	public static final RegistryObject<EntityType<OrbitalWalkingBarrageEntity>> ORBITAL_WALKING_BARRAGE = ENTITY_TYPES.register("orbital_walking_barrage",
			() -> EntityType.Builder.<OrbitalWalkingBarrageEntity>m_20704_(OrbitalWalkingBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_walking_barrage"));
	public static final RegistryObject<EntityType<OrbitalGatlingProjectileEntity>> ORBITAL_GATLING_PROJECTILE = ENTITY_TYPES.register("orbital_gatling_projectile",
			() -> EntityType.Builder.<OrbitalGatlingProjectileEntity>m_20704_(OrbitalGatlingProjectileEntity::new, MobCategory.MISC).m_20699_(0.2f, 0.2f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_gatling_projectile"));
	/**
	 * The napalm barrage shell is registered before its barrage entry. DeferredRegister keeps
	 * insertion order, but each supplier only builds its own type, so swapping the two entries
	 * does not change either result.
	 */
	public static final RegistryObject<EntityType<OrbitalNapalmBarrageShellEntity>> ORBITAL_NAPALM_BARRAGE_SHELL = ENTITY_TYPES.register("orbital_napalm_barrage_shell",
			() -> EntityType.Builder.<OrbitalNapalmBarrageShellEntity>m_20704_(OrbitalNapalmBarrageShellEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:orbital_napalm_barrage_shell"));
	public static final RegistryObject<EntityType<OrbitalNapalmBarrageEntity>> ORBITAL_NAPALM_BARRAGE = ENTITY_TYPES.register("orbital_napalm_barrage",
			() -> EntityType.Builder.<OrbitalNapalmBarrageEntity>m_20704_(OrbitalNapalmBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_napalm_barrage"));
	public static final RegistryObject<EntityType<OrbitalLiquidNitrogenBarrageEntity>> ORBITAL_LIQUID_NITROGEN_BARRAGE = ENTITY_TYPES.register("orbital_liquid_nitrogen_barrage",
			() -> EntityType.Builder.<OrbitalLiquidNitrogenBarrageEntity>m_20704_(OrbitalLiquidNitrogenBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_liquid_nitrogen_barrage"));
	/**
	 * The gas strike passes 10 to m_20702_. That sets it apart from the other orbital strike and
	 * barrage entries, which all pass 128.
	 */
	public static final RegistryObject<EntityType<OrbitalGasStrikeEntity>> ORBITAL_GAS_STRIKE = ENTITY_TYPES.register("orbital_gas_strike",
			() -> EntityType.Builder.<OrbitalGasStrikeEntity>m_20704_(OrbitalGasStrikeEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(10).m_20717_(1).m_20712_("createliberate:orbital_gas_strike"));
	public static final RegistryObject<EntityType<OrbitalScorcherBarrageEntity>> ORBITAL_SCORCHER_BARRAGE = ENTITY_TYPES.register("orbital_scorcher_barrage",
			() -> EntityType.Builder.<OrbitalScorcherBarrageEntity>m_20704_(OrbitalScorcherBarrageEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:orbital_scorcher_barrage"));
	/**
	 * The arguments 8 and 2 are int literals that Java widens to float for m_20699_. Its m_20702_
	 * value of 256 is the largest in the file. The extra m_20719_() call appears on only one other
	 * entry, the volume cloud.
	 */
	public static final RegistryObject<EntityType<EagleAircraftEntity>> EAGLE_AIRCRAFT = ENTITY_TYPES.register("eagle_aircraft",
			() -> EntityType.Builder.<EagleAircraftEntity>m_20704_(EagleAircraftEntity::new, MobCategory.MISC).m_20699_(8, 2).m_20702_(256).m_20717_(1).m_20719_().m_20712_("createliberate:eagle_aircraft"));
	public static final RegistryObject<EntityType<Eagle500kgEntity>> EAGLE_500KG = ENTITY_TYPES.register("eagle_500kg",
			() -> EntityType.Builder.<Eagle500kgEntity>m_20704_(Eagle500kgEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_500kg"));
	public static final RegistryObject<EntityType<EagleNapalmEntity>> EAGLE_NAPALM = ENTITY_TYPES.register("eagle_napalm",
			() -> EntityType.Builder.<EagleNapalmEntity>m_20704_(EagleNapalmEntity::new, MobCategory.MISC).m_20699_(0.35f, 0.35f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_napalm"));
	public static final RegistryObject<EntityType<EagleClusterEntity>> EAGLE_CLUSTER = ENTITY_TYPES.register("eagle_cluster",
			() -> EntityType.Builder.<EagleClusterEntity>m_20704_(EagleClusterEntity::new, MobCategory.MISC).m_20699_(0.35f, 0.35f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_cluster"));
	/**
	 * The sub-bomb is the only entry that passes 48 to m_20702_. Its m_20699_ pair, 0.3f, is
	 * smaller than the 0.35f used by the cluster bomb above it.
	 */
	public static final RegistryObject<EntityType<EagleClusterSubBombEntity>> EAGLE_CLUSTER_SUB_BOMB = ENTITY_TYPES.register("eagle_cluster_sub_bomb",
			() -> EntityType.Builder.<EagleClusterSubBombEntity>m_20704_(EagleClusterSubBombEntity::new, MobCategory.MISC).m_20699_(0.3f, 0.3f).m_20702_(48).m_20717_(1).m_20712_("createliberate:eagle_cluster_sub_bomb"));
	/**
	 * Unlike the orbital strike entries, the eagle airstrike passes 64 to m_20702_ and uses the
	 * same 0.35f pair as the napalm and cluster bombs.
	 */
	public static final RegistryObject<EntityType<EagleAirstrikeEntity>> EAGLE_AIRSTRIKE = ENTITY_TYPES.register("eagle_airstrike",
			() -> EntityType.Builder.<EagleAirstrikeEntity>m_20704_(EagleAirstrikeEntity::new, MobCategory.MISC).m_20699_(0.35f, 0.35f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_airstrike"));
	public static final RegistryObject<EntityType<EagleStrafingGunEntity>> EAGLE_STRAFING_GUN = ENTITY_TYPES.register("eagle_strafing_gun",
			() -> EntityType.Builder.<EagleStrafingGunEntity>m_20704_(EagleStrafingGunEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:eagle_strafing_gun"));
	public static final RegistryObject<EntityType<EagleStrafingBulletEntity>> EAGLE_STRAFING_BULLET = ENTITY_TYPES.register("eagle_strafing_bullet",
			() -> EntityType.Builder.<EagleStrafingBulletEntity>m_20704_(EagleStrafingBulletEntity::new, MobCategory.MISC).m_20699_(0.2f, 0.2f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_strafing_bullet"));
	public static final RegistryObject<EntityType<EagleHypersonicDryIceEntity>> EAGLE_HYPERSONIC_DRY_ICE = ENTITY_TYPES.register("eagle_hypersonic_dry_ice",
			() -> EntityType.Builder.<EagleHypersonicDryIceEntity>m_20704_(EagleHypersonicDryIceEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:eagle_hypersonic_dry_ice"));
	public static final RegistryObject<EntityType<EagleHypersonicDryIceBulletEntity>> EAGLE_HYPERSONIC_DRY_ICE_BULLET = ENTITY_TYPES.register("eagle_hypersonic_dry_ice_bullet",
			() -> EntityType.Builder.<EagleHypersonicDryIceBulletEntity>m_20704_(EagleHypersonicDryIceBulletEntity::new, MobCategory.MISC).m_20699_(0.2f, 0.2f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_hypersonic_dry_ice_bullet"));
	public static final RegistryObject<EntityType<EagleSmokeShellEntity>> EAGLE_SMOKE_SHELL = ENTITY_TYPES.register("eagle_smoke_shell",
			() -> EntityType.Builder.<EagleSmokeShellEntity>m_20704_(EagleSmokeShellEntity::new, MobCategory.MISC).m_20699_(0.4f, 0.4f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_smoke_shell"));
	public static final RegistryObject<EntityType<EagleGasShellEntity>> EAGLE_GAS_SHELL = ENTITY_TYPES.register("eagle_gas_shell",
			() -> EntityType.Builder.<EagleGasShellEntity>m_20704_(EagleGasShellEntity::new, MobCategory.MISC).m_20699_(0.4f, 0.4f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_gas_shell"));
	/**
	 * The rocket pods entry passes 128 and the single rocket on the next entry passes 64. This
	 * matches the split used by the orbital strike and shell pairs.
	 */
	public static final RegistryObject<EntityType<Eagle110RocketPodsEntity>> EAGLE_110_ROCKET_PODS = ENTITY_TYPES.register("eagle_110_rocket_pods",
			() -> EntityType.Builder.<Eagle110RocketPodsEntity>m_20704_(Eagle110RocketPodsEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(128).m_20717_(1).m_20712_("createliberate:eagle_110_rocket_pods"));
	public static final RegistryObject<EntityType<Eagle110RocketEntity>> EAGLE_110_ROCKET = ENTITY_TYPES.register("eagle_110_rocket",
			() -> EntityType.Builder.<Eagle110RocketEntity>m_20704_(Eagle110RocketEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1).m_20712_("createliberate:eagle_110_rocket"));
	/**
	 * The hellbomb is one of the five types given attributes in createAttributes. Because
	 * EntityAttributeCreationEvent.put only accepts living entity types, HellbombEntity must stay
	 * a LivingEntity subclass or that method stops compiling.
	 */
	public static final RegistryObject<EntityType<HellbombEntity>> HELLBOMB = ENTITY_TYPES.register("hellbomb",
			() -> EntityType.Builder.<HellbombEntity>m_20704_(HellbombEntity::new, MobCategory.MISC).m_20699_(0.925f, 1.25f).m_20702_(64).m_20717_(1).m_20712_("createliberate:hellbomb"));
	/**
	 * The turret is also one of the five types in createAttributes. Its m_20702_ value of 96 is
	 * shared with the defensive projectile and the mine.
	 */
	public static final RegistryObject<EntityType<DefensiveTurretEntity>> DEFENSIVE_TURRET = ENTITY_TYPES.register("defensive_turret",
			() -> EntityType.Builder.<DefensiveTurretEntity>m_20704_(DefensiveTurretEntity::new, MobCategory.MISC).m_20699_(1.4f, 1.6f).m_20702_(96).m_20717_(1).m_20712_("createliberate:defensive_turret"));
	public static final RegistryObject<EntityType<DefensiveProjectileEntity>> DEFENSIVE_PROJECTILE = ENTITY_TYPES.register("defensive_projectile",
			() -> EntityType.Builder.<DefensiveProjectileEntity>m_20704_(DefensiveProjectileEntity::new, MobCategory.MISC).m_20699_(0.15f, 0.15f).m_20702_(96).m_20717_(1).m_20712_("createliberate:defensive_projectile"));
	/**
	 * The mine's m_20699_ pair is 0.5f and 0.16f. Like the turret, hellbomb, payload rocket and
	 * weapon stand, it must remain a living entity type to be accepted by the attribute event
	 * below.
	 */
	public static final RegistryObject<EntityType<MineEntity>> MINE = ENTITY_TYPES.register("mine",
			() -> EntityType.Builder.<MineEntity>m_20704_(MineEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.16f).m_20702_(96).m_20717_(1).m_20712_("createliberate:mine"));
	/**
	 * The hellpod passes an int 1 that widens to 1.0f, plus 0.0625f. It is not in the attribute
	 * list, so it gets no default attributes from this file.
	 */
	public static final RegistryObject<EntityType<HellpodEntity>> HELLPOD = ENTITY_TYPES.register("hellpod",
			() -> EntityType.Builder.<HellpodEntity>m_20704_(HellpodEntity::new, MobCategory.MISC).m_20699_(1, 0.0625f).m_20702_(64).m_20717_(1).m_20712_("createliberate:hellpod"));
	/**
	 * The weapon stand's pair, 1 and 2.4f, also mixes a widened int with a float. It is the last
	 * of the five types that createAttributes registers attributes for.
	 */
	public static final RegistryObject<EntityType<WeaponStandEntity>> WEAPON_STAND = ENTITY_TYPES.register("weapon_stand",
			() -> EntityType.Builder.<WeaponStandEntity>m_20704_(WeaponStandEntity::new, MobCategory.MISC).m_20699_(1, 2.4f).m_20702_(64).m_20717_(1).m_20712_("createliberate:weapon_stand"));
	/**
	 * The debris and the volume cloud are the only entries that chain m_20716_() and m_20698_()
	 * before m_20712_. The debris's m_20702_ value of 32 is the lowest among entries outside the
	 * beacon, the stratagem ball and the gas strike.
	 */
	public static final RegistryObject<EntityType<ExpendableWeaponDebrisEntity>> EXPENDABLE_WEAPON_DEBRIS = ENTITY_TYPES.register("expendable_weapon_debris",
			() -> EntityType.Builder.<ExpendableWeaponDebrisEntity>m_20704_(ExpendableWeaponDebrisEntity::new, MobCategory.MISC).m_20699_(0.6f, 0.35f).m_20702_(32).m_20717_(1).m_20716_().m_20698_().m_20712_("createliberate:expendable_weapon_debris"));
	/**
	 * The payload rocket's pair, 1f and 3f, is the tallest second value in the file. It is
	 * included in createAttributes alongside the other four living types.
	 */
	public static final RegistryObject<EntityType<PayloadRocketEntity>> PAYLOAD_ROCKET = ENTITY_TYPES.register("payload_rocket",
			() -> EntityType.Builder.<PayloadRocketEntity>m_20704_(PayloadRocketEntity::new, MobCategory.MISC).m_20699_(1f, 3f).m_20702_(64).m_20717_(1).m_20712_("createliberate:payload_rocket"));
	public static final RegistryObject<EntityType<ShieldGeneratorRelayEntity>> SHIELD_GENERATOR_RELAY = ENTITY_TYPES.register("shield_generator_relay",
			() -> EntityType.Builder.<ShieldGeneratorRelayEntity>m_20704_(ShieldGeneratorRelayEntity::new, MobCategory.MISC).m_20699_(1.4f, 2f).m_20702_(128).m_20717_(1).m_20712_("createliberate:shield_generator_relay"));
	/**
	 * The volume cloud carries the most builder calls of any entry: m_20716_(), m_20698_() and
	 * m_20719_(). It also has the largest m_20717_ value in the file, 20, compared with 1 for
	 * nearly every other entry.
	 */
	public static final RegistryObject<EntityType<VolumeCloudEntity>> VOLUME_CLOUD = ENTITY_TYPES.register("volume_cloud",
			() -> EntityType.Builder.<VolumeCloudEntity>m_20704_(VolumeCloudEntity::new, MobCategory.MISC).m_20699_(1, 1).m_20702_(128).m_20717_(20).m_20716_().m_20698_().m_20719_().m_20712_("createliberate:volume_cloud"));

	/**
	 * This must run on the mod event bus, not the Forge game bus. Both the deferred register's
	 * registry event and EntityAttributeCreationEvent are delivered there, and the register has to
	 * be attached before that event fires.
	 */
	public static void register(IEventBus modEventBus) {
		// Without this call the suppliers above never run. Every RegistryObject.get() would then
		// fail, including the five calls in createAttributes.
		ENTITY_TYPES.register(modEventBus);
		// Adding the listener by method reference lets Forge infer the event type from the
		// parameter of createAttributes, so only EntityAttributeCreationEvent reaches it.
		modEventBus.addListener(ModEntities::createAttributes);
	}

	/**
	 * Forge expects a default attribute set for each living entity type. Any living type
	 * registered above but left out of these put calls gets no defaults from this code. The get()
	 * calls are safe here because this event is fired after entity registration has filled the
	 * RegistryObjects.
	 */
	private static void createAttributes(EntityAttributeCreationEvent event) {
		// The attribute set is built once and the same instance is passed to all five put calls.
		// The turret, hellbomb, payload rocket, mine and weapon stand therefore start with
		// identical base attribute values. Giving one type different values requires building a
		// separate set for it.
		var attrs = LivingEntity.m_21183_().m_22265_();
		// Putting the same entity type twice in this event would replace or conflict with the
		// earlier entry. Each of the five types therefore appears exactly once in the list below.
		event.put(DEFENSIVE_TURRET.get(), attrs);
		event.put(HELLBOMB.get(), attrs);
		event.put(PAYLOAD_ROCKET.get(), attrs);
		event.put(MINE.get(), attrs);
		event.put(WEAPON_STAND.get(), attrs);
	}
}
