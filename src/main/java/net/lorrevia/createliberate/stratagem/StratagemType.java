/*
 * Defines a fixed catalog of callable entries, each holding a stable string id, a category, a sort
 * number for display, beacon and permission flags, an optional command-icon path, a set of
 * resource requirements and an ordered sequence of direction inputs. When the class loads, the
 * enum constants are built first, and only then is the static BY_ID map filled from values(), so
 * every id-based lookup (byId, isValidId, byInternalIndex, legacyIdToIndex) rests on that map.
 * Item ids, icon, model and texture paths and translation keys are all derived from the id through
 * getItemId. Player input is matched against the sequences with isPrefixMatch and isFullMatch. Old
 * integer ids are converted to and from string ids through two hand-kept switch tables covering
 * eight entries.
 */
package net.lorrevia.createliberate.stratagem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceDefaults;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stratagem 目录枚举。
 * <p>
 * 每个枚举值代表一个可调用的 Stratagem，包含稳定 ID、分类、显示顺序、所需资源与输入序列。
 */
public enum StratagemType {

    // ══════════════════════════════════════════════════════════════════
    //  防御类 (Defensive)
    // ══════════════════════════════════════════════════════════════════

    // ── 陷阱 (Mine) ────────────────────────────────────────────────
    GAS_MINES("gas_mines", StratagemCategory.DEFENSIVE, 56, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    /**
     * Declaration order and display order differ here: GAS_MINES is declared first but numbered
     * 56, after this entry's 53, so getAllInDisplayOrder puts these four mines as 53, 54, 55, 56.
     */
    ANTI_PERSONNEL_MINEFIELD("anti_personnel_minefield", StratagemCategory.DEFENSIVE, 53, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.RIGHT),
    INCENDIARY_MINES("incendiary_mines", StratagemCategory.DEFENSIVE, 54, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.LEFT, StratagemDirection.DOWN),
    ANTI_TANK_MINES("anti_tank_mines", StratagemCategory.DEFENSIVE, 55, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.UP),

    // ── 炮台 (Sentry) ──────────────────────────────────────────────
    MACHINE_GUN_SENTRY("machine_gun_sentry", StratagemCategory.DEFENSIVE, 40, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.UP),
    /**
     * Every sentry in this group begins DOWN, UP, RIGHT, so isPrefixMatch keeps all of them as
     * candidates until the fourth input, where this entry's LEFT separates it from the rest.
     */
    GATLING_SENTRY("gatling_sentry", StratagemCategory.DEFENSIVE, 41, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.LEFT),
    AUTOCANNON_SENTRY("autocannon_sentry", StratagemCategory.DEFENSIVE, 42, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.UP),
    /**
     * This entry, MACHINE_GUN_SENTRY and MORTAR_SENTRY share DOWN, UP, RIGHT, RIGHT; only the
     * fifth input (LEFT here, UP and DOWN for the others) tells them apart.
     */
    ROCKET_SENTRY("rocket_sentry", StratagemCategory.DEFENSIVE, 43, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.LEFT),
    MORTAR_SENTRY("mortar_sentry", StratagemCategory.DEFENSIVE, 44, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN),
    EMS_MORTAR_SENTRY("ems_mortar_sentry", StratagemCategory.DEFENSIVE, 45, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.RIGHT),
    TESLA_TOWER("tesla_tower", StratagemCategory.DEFENSIVE, 46, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    /**
     * The first five inputs here, DOWN, UP, RIGHT, DOWN, UP, equal the whole sequence of
     * PAYLOAD_SOLO_SILO. After those five inputs, isFullMatch is true for that mission entry while
     * isPrefixMatch is still true for this entry and FLAME_SENTRY.
     */
    LASER_SENTRY("laser_sentry", StratagemCategory.DEFENSIVE, 47, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT),
    FLAME_SENTRY("flame_sentry", StratagemCategory.DEFENSIVE, 48, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP),
    GAS_MORTAR_SENTRY("gas_mortar_sentry", StratagemCategory.DEFENSIVE, 49, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT),

    // ── 设施 (Emplacement) ─────────────────────────────────────────
    HMG_EMPLACEMENT("hmg_emplacement", StratagemCategory.DEFENSIVE, 50, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.LEFT),
    GRENADIER_BATTLEMENT("grenadier_battlement", StratagemCategory.DEFENSIVE, 51, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    ANTI_TANK_EMPLACEMENT("anti_tank_emplacement", StratagemCategory.DEFENSIVE, 52, true, true, null, attackResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.RIGHT),

    // ── 护盾 (Shield, 1) ───────────────────────────────────────────
    SHIELD_GENERATOR_RELAY("shield_generator_relay", StratagemCategory.DEFENSIVE, 57, true, true, "item/stratagem_shield_generator_relay_icon.png", attackResources(), StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.LEFT, StratagemDirection.RIGHT),

    // ══════════════════════════════════════════════════════════════════
    //  轨道类 (Orbital)
    // ══════════════════════════════════════════════════════════════════
    ORBITAL_PRECISION("orbital_precision", StratagemCategory.ORBITAL, 6, true, true, null, Set.of(StratagemResourceRequirement.ITEM, StratagemResourceRequirement.PERMISSION_CARD, StratagemResourceRequirement.COMMAND_ICON, StratagemResourceRequirement.ITEM_MODEL, StratagemResourceRequirement.RECIPE, StratagemResourceRequirement.ITEM_TRANSLATION, StratagemResourceRequirement.STRATAGEM_TRANSLATION, StratagemResourceRequirement.CURIOS_TAG, StratagemResourceRequirement.CREATIVE_TAB, StratagemResourceRequirement.ENTITY, StratagemResourceRequirement.RENDERER), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.UP),
    ORBITAL_RAILCANNON_STRIKE("orbital_railcannon_strike", StratagemCategory.ORBITAL, 7, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.RIGHT),
    ORBITAL_LASER("orbital_laser", StratagemCategory.ORBITAL, 8, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN),
    ORBITAL_GAS_STRIKE("orbital_gas_strike", StratagemCategory.ORBITAL, 9, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.RIGHT),
    /**
     * This entry, ORBITAL_120MM_HE_BARRAGE and ORBITAL_LIQUID_NITROGEN_BARRAGE share RIGHT, RIGHT,
     * DOWN, LEFT, RIGHT and differ only on their sixth input (UP, DOWN, RIGHT).
     */
    ORBITAL_NAPALM_BARRAGE("orbital_napalm_barrage", StratagemCategory.ORBITAL, 10, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.UP),
    ORBITAL_GATLING_BARRAGE("orbital_gatling_barrage", StratagemCategory.ORBITAL, 11, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.UP),
    ORBITAL_120MM_HE_BARRAGE("orbital_120mm_he_barrage", StratagemCategory.ORBITAL, 12, true, true, "item/stratagem_120_he_barrage_icon.png", attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.DOWN),
    ORBITAL_AIRBURST_STRIKE("orbital_airburst_strike", StratagemCategory.ORBITAL, 13, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.RIGHT),
    ORBITAL_LIQUID_NITROGEN_BARRAGE("orbital_liquid_nitrogen_barrage", StratagemCategory.ORBITAL, 14, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.RIGHT),
    ORBITAL_SMOKE_STRIKE("orbital_smoke_strike", StratagemCategory.ORBITAL, 15, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP),
    ORBITAL_EMS_STRIKE("orbital_ems_strike", StratagemCategory.ORBITAL, 16, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.LEFT, StratagemDirection.DOWN),
    ORBITAL_380MM_HE_BARRAGE("orbital_380mm_he_barrage", StratagemCategory.ORBITAL, 17, true, true, "item/stratagem_380_he_barrage_icon.png", attackResources(), StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.DOWN),
    ORBITAL_WALKING_BARRAGE("orbital_walking_barrage", StratagemCategory.ORBITAL, 18, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.DOWN),
    /**
     * Display order 28 falls among the eagle numbers (20 to 29), so in getAllInDisplayOrder this
     * orbital entry sorts between EAGLE_110_ROCKET_PODS (27) and EAGLE_GAS_AIRSTRIKE (29).
     */
    ORBITAL_SCORCHER_BARRAGE("orbital_scorcher_barrage", StratagemCategory.ORBITAL, 28, true, true, null, attackResources(), StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.UP),

    // ══════════════════════════════════════════════════════════════════
    //  鹰类 (Eagle)
    // ══════════════════════════════════════════════════════════════════
    EAGLE_REARM("eagle_rearm", StratagemCategory.MISSION, 1, false, false, null, Set.of(StratagemResourceRequirement.COMMAND_ICON, StratagemResourceRequirement.STRATAGEM_TRANSLATION), StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.RIGHT),
    EAGLE_500KG("eagle_500kg", StratagemCategory.EAGLE, 20, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.DOWN),
    EAGLE_NAPALM("eagle_napalm", StratagemCategory.EAGLE, 21, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP),
    EAGLE_CLUSTER("eagle_cluster", StratagemCategory.EAGLE, 22, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.RIGHT),
    EAGLE_AIRSTRIKE("eagle_airstrike", StratagemCategory.EAGLE, 23, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.RIGHT),
    EAGLE_STRAFING_GUN("eagle_strafing_gun", StratagemCategory.EAGLE, 24, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.RIGHT),
    /**
     * UP, RIGHT, DOWN, DOWN is this entry's full sequence and also the start of EAGLE_500KG and
     * EAGLE_CLUSTER. After those four inputs, isFullMatch is true here while the other two still
     * pass isPrefixMatch.
     */
    EAGLE_HYPERSONIC_DRY_ICE("eagle_hypersonic_dry_ice", StratagemCategory.EAGLE, 25, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.DOWN),
    EAGLE_SMOKE_STRIKE("eagle_smoke_strike", StratagemCategory.EAGLE, 26, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.DOWN),
    EAGLE_110_ROCKET_PODS("eagle_110_rocket_pods", StratagemCategory.EAGLE, 27, true, true, null, attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.LEFT),
    EAGLE_GAS_AIRSTRIKE("eagle_gas_airstrike", StratagemCategory.EAGLE, 29, true, true, "item/stratagem_eagle_gas_icon.png", attackResources(), StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.LEFT, StratagemDirection.RIGHT),

    // ══════════════════════════════════════════════════════════════════
    //  任务类 (Mission)
    // ══════════════════════════════════════════════════════════════════
    PAYLOAD_SOLO_SILO("payload_solo_silo", StratagemCategory.MISSION, 2, true, false, null, Set.of(StratagemResourceRequirement.COMMAND_ICON, StratagemResourceRequirement.STRATAGEM_TRANSLATION), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP),
    /**
     * The id string "nux_223_hellbomb" has an underscore the constant name lacks, so name() and
     * getId() differ; byId and all derived keys use the id. requiresPermission is false, so
     * getPermissionItemId returns null.
     */
    NUX_223HELLBOMB("nux_223_hellbomb", StratagemCategory.MISSION, 3, true, false, "item/stratagem_hellbomb_icon.png", Set.of(StratagemResourceRequirement.COMMAND_ICON, StratagemResourceRequirement.STRATAGEM_TRANSLATION), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP),
    SEAF_ARTILLERY("seaf_artillery", StratagemCategory.MISSION, 4, true, false, "item/stratagem_seaf_artillery_icon.png", Set.of(StratagemResourceRequirement.COMMAND_ICON, StratagemResourceRequirement.STRATAGEM_TRANSLATION), StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.DOWN),

    // ══════════════════════════════════════════════════════════════════
    //  支援武器 (Support Weapon)
    // ══════════════════════════════════════════════════════════════════
    M105_STALWART("m105_stalwart", StratagemCategory.SUPPORT_WEAPON, 60, true, true, "item/stratagem_m105_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.LEFT),
    /**
     * Every support weapon in this group uses supportWeaponResources and passes an explicit icon
     * path, so getCommandIconPath never falls back to the derived default for them.
     */
    APW1("apw1", StratagemCategory.SUPPORT_WEAPON, 61, true, true, "item/stratagem_apw1_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.DOWN),
    LAS98("las98", StratagemCategory.SUPPORT_WEAPON, 62, true, true, "item/stratagem_las98_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.RIGHT),
    GR8("gr8", StratagemCategory.SUPPORT_WEAPON, 63, true, true, "item/stratagem_gr8_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.RIGHT, StratagemDirection.LEFT),
    EAT411("eat411", StratagemCategory.SUPPORT_WEAPON, 64, true, true, "item/stratagem_eat411_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.DOWN),
    AC7("ac7", StratagemCategory.SUPPORT_WEAPON, 65, true, true, "item/stratagem_ac7_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.RIGHT),
    GL21("gl21", StratagemCategory.SUPPORT_WEAPON, 66, true, true, "item/stratagem_gl21_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.DOWN),
    MGX42("mgx42", StratagemCategory.SUPPORT_WEAPON, 67, true, true, "item/stratagem_mgx42_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.UP, StratagemDirection.LEFT),
    S11("s11", StratagemCategory.SUPPORT_WEAPON, 68, true, true, "item/stratagem_s11_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.RIGHT),
    RAILGUN("railgun", StratagemCategory.SUPPORT_WEAPON, 69, true, true, "item/stratagem_railgun_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    PLAS45("plas45", StratagemCategory.SUPPORT_WEAPON, 70, true, true, "item/stratagem_plas45_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    QUASAR("quasar", StratagemCategory.SUPPORT_WEAPON, 71, true, true, "item/stratagem_quasar_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT),
    M206("m206", StratagemCategory.SUPPORT_WEAPON, 72, true, true, "item/stratagem_m206_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.UP, StratagemDirection.DOWN, StratagemDirection.DOWN),
    M1000("m1000", StratagemCategory.SUPPORT_WEAPON, 73, true, true, "item/stratagem_m1000_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.LEFT, StratagemDirection.RIGHT, StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP),
    /**
     * The semicolon ends the constant list; values() and BY_ID contain exactly the constants
     * declared above it.
     */
    RL77("rl77", StratagemCategory.SUPPORT_WEAPON, 74, true, true, "item/stratagem_rl77_icon.png", supportWeaponResources(), StratagemDirection.DOWN, StratagemDirection.UP, StratagemDirection.UP, StratagemDirection.LEFT, StratagemDirection.RIGHT);

    /**
     * A plain static alias, not an enum constant, so it does not appear in values() or BY_ID;
     * byId("support_weapon") returns null, while this field is the same object as M105_STALWART.
     */
    @Deprecated
    public static final StratagemType SUPPORT_WEAPON = M105_STALWART;

    /**
     * Used only by byId to report lookups of ids that are not in the catalog.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StratagemType.class);
    /**
     * Built after every constant is constructed, because enum constants initialize before other
     * static fields. toUnmodifiableMap throws IllegalStateException on a repeated key, so two
     * constants with the same id make class loading fail.
     */
    private static final Map<String, StratagemType> BY_ID = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(StratagemType::getId, Function.identity()));

    /**
     * Equals EAGLE_REARM's id as a plain string, so it must be changed by hand if that id changes;
     * isValidId(DEFAULT_ID) holds while both strings match.
     */
    public static final String DEFAULT_ID = "eagle_rearm";

    /**
     * Called while constants are being built; it reads no static field, so it is safe to run
     * before BY_ID exists. Set.of throws on a repeated element, so each requirement may be listed
     * once. Each call returns a new set.
     */
    private static Set<StratagemResourceRequirement> attackResources() {
        return Set.of(
                StratagemResourceRequirement.ITEM,
                StratagemResourceRequirement.PERMISSION_CARD,
                StratagemResourceRequirement.COMMAND_ICON,
                StratagemResourceRequirement.ITEM_MODEL,
                StratagemResourceRequirement.RECIPE,
                StratagemResourceRequirement.ITEM_TRANSLATION,
                StratagemResourceRequirement.STRATAGEM_TRANSLATION,
                StratagemResourceRequirement.CURIOS_TAG,
                StratagemResourceRequirement.CREATIVE_TAB,
                StratagemResourceRequirement.ENTITY,
                StratagemResourceRequirement.RENDERER);
    }

    /**
     * Same list as attackResources minus RECIPE, ten entries, so requires(RECIPE) is false for
     * every support weapon.
     */
    private static Set<StratagemResourceRequirement> supportWeaponResources() {
        return Set.of(
                StratagemResourceRequirement.ITEM,
                StratagemResourceRequirement.PERMISSION_CARD,
                StratagemResourceRequirement.COMMAND_ICON,
                StratagemResourceRequirement.ITEM_MODEL,
                StratagemResourceRequirement.ITEM_TRANSLATION,
                StratagemResourceRequirement.STRATAGEM_TRANSLATION,
                StratagemResourceRequirement.CURIOS_TAG,
                StratagemResourceRequirement.CREATIVE_TAB,
                StratagemResourceRequirement.ENTITY,
                StratagemResourceRequirement.RENDERER);
    }

    /**
     * Source of every derived name and the key in BY_ID; for example "eagle_500kg" yields the item
     * id "stratagem_eagle_500kg".
     */
    private final String id;
    private final StratagemCategory category;
    /**
     * Only used as the sort key in getAllInDisplayOrder; uniqueness is not checked.
     */
    private final int displayOrder;
    private final boolean hasDeployBeacon;
    private final boolean requiresPermission;
    /**
     * Null means getCommandIconPath builds the path from the item id; otherwise the value is used
     * as given, relative to the textures folder.
     */
    private final String commandIconOverride;
    /**
     * Fixed at construction; null exactly when requiresPermission is false.
     */
    private final String permissionItemId;
    private final Set<StratagemResourceRequirement> resourceRequirements;
    private final List<StratagemDirection> sequence;

    StratagemType(String id, StratagemCategory category, int displayOrder,
                  boolean hasDeployBeacon, boolean requiresPermission, String commandIconOverride,
                  Set<StratagemResourceRequirement> resourceRequirements, StratagemDirection... sequence) {
        this.id = id;
        this.category = category;
        this.displayOrder = displayOrder;
        this.hasDeployBeacon = hasDeployBeacon;
        this.requiresPermission = requiresPermission;
        this.commandIconOverride = commandIconOverride;
        this.permissionItemId = requiresPermission ? getItemId() : null;
        // Set.copyOf and List.of store immutable collections and throw NullPointerException on a
        // null set, null array or null element, so a bad constant fails class loading.
        this.resourceRequirements = Set.copyOf(resourceRequirements);
        this.sequence = List.of(sequence);
    }

    public String getId() {
        return id;
    }

    public StratagemCategory getCategory() {
        return category;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public boolean hasDeployBeacon() {
        return hasDeployBeacon;
    }

    public boolean requiresPermission() {
        return requiresPermission;
    }

    /**
     * True if DefensiveKind.byId returns non-null for this id, or the type is the shield relay,
     * the silo or the hellbomb, or its category is EQUIPMENT or SUPPORT_WEAPON. The last check
     * repeats part of isEquipmentType, so support weapons count as both.
     */
    public boolean isDeployableType() {
        return DefensiveKind.byId(id) != null
                || this == SHIELD_GENERATOR_RELAY
                || category == StratagemCategory.EQUIPMENT
                || this == PAYLOAD_SOLO_SILO
                || this == NUX_223HELLBOMB
                || isSupportWeaponType();
    }

    /**
     * Support weapons are grouped with EQUIPMENT here, so callers testing equipment also catch
     * every SUPPORT_WEAPON entry.
     */
    public boolean isEquipmentType() {
        return category == StratagemCategory.EQUIPMENT || category == StratagemCategory.SUPPORT_WEAPON;
    }

    public boolean isMissionType() {
        return category == StratagemCategory.MISSION;
    }

    /**
     * A fixed pair of constants, not derived from category or flags; adding another limited entry
     * means adding it here.
     */
    public boolean isSupplyLimited() {
        return this == NUX_223HELLBOMB || this == ORBITAL_LASER;
    }

    public boolean isEagleType() {
        return category == StratagemCategory.EAGLE;
    }

    public boolean isOrbitalType() {
        return category == StratagemCategory.ORBITAL;
    }

    /**
     * EAGLE_REARM sits in MISSION, so it is neither offensive nor an eagle type despite its name.
     */
    public boolean isOffensiveType() {
        return category == StratagemCategory.ORBITAL || category == StratagemCategory.EAGLE;
    }

    public boolean isSupportWeaponType() {
        return category == StratagemCategory.SUPPORT_WEAPON;
    }

    /**
     * isNoBeacon and isDisabledByExistingBeacon both read hasDeployBeacon and always return
     * opposite values.
     */
    public boolean isNoBeacon() {
        return !hasDeployBeacon;
    }

    public boolean isDisabledByExistingBeacon() {
        return hasDeployBeacon;
    }

    /**
     * Delegates to StratagemBalanceDefaults with this constant; no balance value is stored in the
     * enum.
     */
    public StratagemBalance getDefaultBalance() {
        return StratagemBalanceDefaults.get(this);
    }

    public String getItemId() {
        return "stratagem_" + id;
    }

    public String getPermissionItemId() {
        return permissionItemId;
    }

    /**
     * Example: ORBITAL_LASER has no override and gives "item/stratagem_orbital_laser_icon.png",
     * while ORBITAL_120MM_HE_BARRAGE returns its override
     * "item/stratagem_120_he_barrage_icon.png".
     */
    public String getCommandIconPath() {
        return commandIconOverride != null
                ? commandIconOverride
                : "item/" + getItemId() + "_icon.png";
    }

    /**
     * Example: EAGLE_NAPALM gives "models/item/stratagem_eagle_napalm.json".
     */
    public String getItemModelPath() {
        return "models/item/" + getItemId() + ".json";
    }

    /**
     * Item keys use the prefixed item id ("item.createliberate.stratagem_apw1"), while
     * getTranslationKey uses the bare id ("stratagem.createliberate.apw1").
     */
    public String getItemTranslationKey() {
        return "item.createliberate." + getItemId();
    }

    public String getTranslationKey() {
        return "stratagem.createliberate." + id;
    }

    /**
     * Returns the immutable copy made in the constructor, so callers cannot modify it.
     */
    public Set<StratagemResourceRequirement> getResourceRequirements() {
        return resourceRequirements;
    }

    public boolean requires(StratagemResourceRequirement requirement) {
        return resourceRequirements.contains(requirement);
    }

    public List<StratagemDirection> getSequence() {
        return sequence;
    }

    /**
     * The icon path gets "textures/" in front under the given namespace, for example
     * modId:textures/item/stratagem_orbital_laser_icon.png for ORBITAL_LASER.
     */
    public ResourceLocation getTextureLocation(String modId) {
        return ResourceLocation.fromNamespaceAndPath(modId, "textures/" + getCommandIconPath());
    }

    /**
     * Wraps getTranslationKey() in a MutableComponent via Component.m_237115_, so the text depends
     * on the translation entry for that key.
     */
    public MutableComponent getTranslatedMessage() {
        return Component.m_237115_(getTranslationKey());
    }

    /**
     * Checks that input matches the start of sequence. An empty list matches every type; a list
     * longer than the sequence never matches. Example: for EAGLE_NAPALM (UP, RIGHT, DOWN, UP),
     * [UP, RIGHT] is true and [UP, LEFT] fails at index 1. A null input list throws
     * NullPointerException.
     */
    public boolean isPrefixMatch(List<StratagemDirection> input) {
        if (input.size() > sequence.size()) {
            return false;
        }
        // Enum constants are singletons, so != compares them correctly; a null element never
        // equals a sequence element and gives false.
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) != sequence.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The length test runs first, so [RIGHT, RIGHT, RIGHT] fully matches ORBITAL_AIRBURST_STRIKE,
     * while [RIGHT, RIGHT] is only a prefix.
     */
    public boolean isFullMatch(List<StratagemDirection> input) {
        return input.size() == sequence.size() && isPrefixMatch(input);
    }

    /**
     * Null and empty ids return null without logging; other unknown ids log a warning and also
     * return null, so callers must check for null.
     */
    public static StratagemType byId(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        StratagemType type = BY_ID.get(id);
        if (type == null) {
            LOGGER.warn("Unknown stratagem catalog id: {}", id);
        }
        return type;
    }

    /**
     * Sorts a fresh stream on each call and returns an unmodifiable list. The sort is stable, so
     * equal display orders would keep declaration order.
     */
    public static List<StratagemType> getAllInDisplayOrder() {
        return Arrays.stream(values())
                .sorted(Comparator.comparingInt(StratagemType::getDisplayOrder))
                .toList();
    }

    /**
     * Unlike byId, an unknown id here returns false without logging.
     */
    public static boolean isValidId(String id) {
        return id != null && BY_ID.containsKey(id);
    }

    /** 旧数字 Stratagem ID → 目录稳定 ID */
    public static String legacyIndexToId(int index) {
        // Old numbers are unrelated to displayOrder: index 7 maps to orbital_gas_strike, whose
        // display order is 9. Any index outside these eight, including negative ones, gives null.
        return switch (index) {
            case 0 -> "eagle_rearm";
            case 6 -> "orbital_precision";
            case 7 -> "orbital_gas_strike";
            case 8 -> "eagle_500kg";
            case 9 -> "eagle_napalm";
            case 10 -> "eagle_cluster";
            case 11 -> "eagle_airstrike";
            case 15 -> "orbital_railcannon_strike";
            default -> null;
        };
    }

    /** 旧数字 ID → 枚举 */
    public static StratagemType byInternalIndex(int index) {
        // Reads BY_ID directly instead of calling byId, so an unmapped index returns null without
        // a warning.
        String id = legacyIndexToId(index);
        return id != null ? BY_ID.get(id) : null;
    }

    /** 目录稳定 ID → 旧数字 ID，未知时返回 -1。 */
    public static int legacyIdToIndex(String id) {
        // Unknown ids and known ids outside the eight legacy entries both return -1. This switch
        // mirrors legacyIndexToId, so legacyIdToIndex(legacyIndexToId(8)) returns 8, and the two
        // tables must be edited together.
        if (id == null || !BY_ID.containsKey(id)) {
            return -1;
        }
        return switch (id) {
            case "eagle_rearm" -> 0;
            case "orbital_precision" -> 6;
            case "orbital_gas_strike" -> 7;
            case "eagle_500kg" -> 8;
            case "eagle_napalm" -> 9;
            case "eagle_cluster" -> 10;
            case "eagle_airstrike" -> 11;
            case "orbital_railcannon_strike" -> 15;
            default -> -1;
        };
    }
}
