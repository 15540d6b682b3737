/*
 * Registers the mod's sound events listed here through one deferred register and exposes each one
 * as a RegistryObject constant. Each constant calls the private register(String), which queues a
 * supplier that builds a SoundEvent from the given path. Nothing enters the registry until
 * register(IEventBus) attaches the deferred register to the mod event bus. The path strings are
 * also the registry ids, so renaming one changes the id that code and resources refer to.
 */
package net.lorrevia.createliberate.init;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Holds only static members; the private constructor stops anyone creating an instance.
     */
    private ModSounds() {}

    /**
     * Must stay declared above every constant. Static initialisers run in textual order, so a
     * constant placed earlier would call register while SOUNDS is still null and break class
     * initialisation. The "createliberate" namespace is the prefix for every registered path.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS, "createliberate");

    // ── 战略终端 UI 音效(stratagem_screen) ──────────────────────────

    // 输入键音效
    public static final RegistryObject<SoundEvent> INPUT_1 = register("ui.stratagem_screen.input_1");
    /**
     * The numbered input variants are separate events with their own ids; nothing here chooses
     * between them, so that choice belongs to the callers.
     */
    public static final RegistryObject<SoundEvent> INPUT_2 = register("ui.stratagem_screen.input_2");
    public static final RegistryObject<SoundEvent> INPUT_3 = register("ui.stratagem_screen.input_3");
    // P2 输入键音效
    public static final RegistryObject<SoundEvent> INPUT_P2_1 = register("ui.stratagem_screen.input_p2_1");
    /**
     * The P2 set mirrors the three input keys above with its own ids, for example
     * "ui.stratagem_screen.input_p2_1".
     */
    public static final RegistryObject<SoundEvent> INPUT_P2_2 = register("ui.stratagem_screen.input_p2_2");
    public static final RegistryObject<SoundEvent> INPUT_P2_3 = register("ui.stratagem_screen.input_p2_3");

    // 输入完成音效
    public static final RegistryObject<SoundEvent> INPUT_COMPLETE_1 = register("ui.stratagem_screen.input_complete_1");
    public static final RegistryObject<SoundEvent> INPUT_COMPLETE_2 = register("ui.stratagem_screen.input_complete_2");

    // 输入错误 / 输入成功
    public static final RegistryObject<SoundEvent> INPUT_ERROR = register("ui.stratagem_screen.input_error");
    public static final RegistryObject<SoundEvent> INPUT_SUCCESS = register("ui.stratagem_screen.input_success");

    // ── 战略信标音效(stratagem_beacon) ──────────────────────────────

    // 信标投掷音效
    public static final RegistryObject<SoundEvent> BEACON_THROW = register("stratagem_beacon.beacon_throw");
    // 信标激活音效
    public static final RegistryObject<SoundEvent> BEACON_ACTIVATE = register("stratagem_beacon.beacon_activate");

    // ── 核弹终端 / 核弹音效(hellbomb_terminal.* / hellbomb.*) ───────
    public static final RegistryObject<SoundEvent> HELLBOMB_TERMINAL_INPUT = register("hellbomb_terminal.input");
    /**
     * The terminal events use the "hellbomb_terminal" prefix, while the bomb's own events on the
     * next three lines use "hellbomb". The two groups have different id roots even though they
     * share one heading.
     */
    public static final RegistryObject<SoundEvent> HELLBOMB_TERMINAL_INPUT_ERROR = register("hellbomb_terminal.input_error");
    public static final RegistryObject<SoundEvent> HELLBOMB_TERMINAL_ERROR = register("hellbomb_terminal.error");
    public static final RegistryObject<SoundEvent> HELLBOMB_ACTIVATING = register("hellbomb.activating");
    public static final RegistryObject<SoundEvent> HELLBOMB_ACTIVATE = register("hellbomb.activate");
    public static final RegistryObject<SoundEvent> HELLBOMB_EXPLOSION = register("hellbomb.explosion");

    // ── 鹰系战略道具音效(eagle.*) ──────────────────────────────────
    public static final RegistryObject<SoundEvent> EAGLE_FLYBY = register("eagle.flyby");                // 飞过
    public static final RegistryObject<SoundEvent> EAGLE_FLYBY_ROCKET = register("eagle.flyby_rocket"); // 飞过(火箭)
    public static final RegistryObject<SoundEvent> EAGLE_CLIMB = register("eagle.climb");                // 爬升
    public static final RegistryObject<SoundEvent> EAGLE_FLARE = register("eagle.flare");                // 曳光弹
    public static final RegistryObject<SoundEvent> EAGLE_STRAFE = register("eagle.strafe");              // 扫射

    // ── 投射物音效(projectile flyby 和 impact) ────────────────────
    public static final RegistryObject<SoundEvent> PROJECTILE_FLYBY = register("projectile.flyby");     // 投射物飞过
    public static final RegistryObject<SoundEvent> PROJECTILE_IMPACT = register("projectile.impact");    // 投射物命中

    // ── 爆炸音效 ────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> EXPLOSION_HE = register("explosion.he");                  // HE 爆炸
    public static final RegistryObject<SoundEvent> EXPLOSION_HEAVY = register("explosion.heavy");            // 重型爆炸
    /**
     * A path segment may start with a digit, as in "explosion.500kg". Resource paths accept
     * lower-case letters, digits, dots, underscores and hyphens, and an upper-case letter would
     * make the location invalid.
     */
    public static final RegistryObject<SoundEvent> EXPLOSION_500KG = register("explosion.500kg");            // 500kg 炸弹
    public static final RegistryObject<SoundEvent> EXPLOSION_NAPALM = register("explosion.napalm");           // 凝固汽油弹
    public static final RegistryObject<SoundEvent> EXPLOSION_CLUSTER = register("explosion.cluster");         // 集束炸弹
    public static final RegistryObject<SoundEvent> BOMB_IMPACT = register("bomb.impact");                    // 炸弹撞地
    public static final RegistryObject<SoundEvent> SMOKE_RELEASE = register("smoke.release");               // 烟雾释放
    public static final RegistryObject<SoundEvent> GAS_RELEASE = register("gas.release");                    // 毒气释放

    // ── 轨道炮音效 ─────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> ORBITAL_INCOMING = register("orbital.incoming");
    public static final RegistryObject<SoundEvent> ORBITAL_FIRE = register("orbital.fire");
    // 轨道激光音效
    public static final RegistryObject<SoundEvent> ORBITAL_LASER_START = register("orbital.laser_start"); // 激光启动
    /**
     * The orbital laser has three separate ids for start, continuous fire and end, so each phase
     * can be played on its own.
     */
    public static final RegistryObject<SoundEvent> ORBITAL_LASER = register("orbital.laser");            // 激光持续开火
    /**
     * The railcannon paths below nest one level deeper ("orbital.railcannon.lock"). This is still
     * a single valid path, because dots are ordinary path characters.
     */
    public static final RegistryObject<SoundEvent> ORBITAL_LASER_END = register("orbital.laser_end");        // 激光结束
    // 磁轨炮锁定音效
    public static final RegistryObject<SoundEvent> ORBITAL_RAILCANNON_LOCK = register("orbital.railcannon.lock"); // 锁定
    // 磁轨炮射击音效
    public static final RegistryObject<SoundEvent> ORBITAL_RAILCANNON_FIRE = register("orbital.railcannon.fire"); // 射击

    // ── 炮塔音效 ───────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> TURRET_MACHINE_GUN = register("turret.machine_gun");
    /**
     * There is one event per turret kind. The mortar has plain, EMS and gas variants as three
     * distinct ids.
     */
    public static final RegistryObject<SoundEvent> TURRET_HMG = register("turret.hmg");
    public static final RegistryObject<SoundEvent> TURRET_GATLING = register("turret.gatling");
    public static final RegistryObject<SoundEvent> TURRET_AUTOCANNON = register("turret.autocannon");
    public static final RegistryObject<SoundEvent> TURRET_ROCKET = register("turret.rocket");
    public static final RegistryObject<SoundEvent> TURRET_MORTAR = register("turret.mortar");
    public static final RegistryObject<SoundEvent> TURRET_EMS_MORTAR = register("turret.ems_mortar");
    public static final RegistryObject<SoundEvent> TURRET_GAS_MORTAR = register("turret.gas_mortar");
    public static final RegistryObject<SoundEvent> TURRET_ANTI_TANK = register("turret.anti_tank");
    public static final RegistryObject<SoundEvent> TURRET_GRENADIER = register("turret.grenadier");
    public static final RegistryObject<SoundEvent> TURRET_FLAME = register("turret.flame");
    /**
     * Besides its firing sound, the laser turret has separate start and overheat events.
     */
    public static final RegistryObject<SoundEvent> TURRET_LASER = register("turret.laser");                  // 激光塔
    public static final RegistryObject<SoundEvent> TURRET_LASER_START = register("turret.laser_start");       // 激光塔开火启动
    public static final RegistryObject<SoundEvent> TURRET_LASER_OVERHEAT = register("turret.laser_overheat"); // 激光塔过热

    // ── 特斯拉塔音效 ──────────────────────────────────────────
    public static final RegistryObject<SoundEvent> TESLA_CHARGE = register("tesla.charge");
    /**
     * Charge and discharge are separate ids under the "tesla" root.
     */
    public static final RegistryObject<SoundEvent> TESLA_DISCHARGE = register("tesla.discharge");

    // ── 部署 / 载荷音效 ─────────────────────────────────────────
    public static final RegistryObject<SoundEvent> DEPLOY_MECHANICAL = register("deploy.mechanical");
    /**
     * The deployment sounds use three different roots: "deploy", "payload" and "hellpod".
     */
    public static final RegistryObject<SoundEvent> PAYLOAD_LAUNCH = register("payload.launch");
    public static final RegistryObject<SoundEvent> PAYLOAD_BREAK = register("payload.break");
    public static final RegistryObject<SoundEvent> HELLPOD_LAND = register("hellpod.land");
    public static final RegistryObject<SoundEvent> HELLPOD_FALL = register("hellpod.fall");

    /**
     * Uses one name both as the registry path and as the argument to CreateLiberateMod.location,
     * so the event's own location comes from that same string. The supplier runs only when the
     * registry event fires, and the returned RegistryObject resolves only after that. This
     * overload differs from register(IEventBus) only by its parameter type.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(CreateLiberateMod.location(name)));
    }

    /**
     * Has to be called with the mod event bus before registration runs. Until then every constant
     * above is unresolved, and calling get on one of them fails.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
