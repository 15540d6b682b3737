/*
 * Declares every item of the "createliberate" namespace through one deferred item register. Static
 * initializers queue fixed entries: permission cards, the beacon, the terminal, supply items,
 * block items and artillery rounds. registerTaczItems then adds entries that depend on the
 * environment: an ammo box when the "tacz" mod is loaded, and one permission card per support
 * weapon definition, cached by definition id. register(bus) attaches the register to the mod event
 * bus. Every queued entry, including the dynamic ones, must be added before the item registry
 * event fires, which is the standard DeferredRegister rule.
 */
package net.lorrevia.createliberate.init;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.item.StratagemPermissionItem;
import net.lorrevia.createliberate.item.StratagemTerminalItem;
import net.lorrevia.createliberate.item.TemporaryAmmoBoxItem;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Entry names given to this register are paths under the "createliberate" namespace, so
     * "stratagem_gas_mines" becomes createliberate:stratagem_gas_mines; each name may be
     * registered only once.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "createliberate");

    /**
     * Fixed permission cards all share StratagemPermissionItem with default properties and differ
     * only by registry name, so any logic tied to a particular card has to key on that name or on
     * the RegistryObject.
     */
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_GAS_MINES =
            ITEMS.register("stratagem_gas_mines", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ANTI_PERSONNEL_MINEFIELD =
            ITEMS.register("stratagem_anti_personnel_minefield", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_INCENDIARY_MINES =
            ITEMS.register("stratagem_incendiary_mines", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ANTI_TANK_MINES =
            ITEMS.register("stratagem_anti_tank_mines", () -> new StratagemPermissionItem(new Item.Properties()));

    /**
     * The beacon and terminal are separate item classes, unlike the cards around them.
     */
    public static final RegistryObject<Item> STRATAGEM_BEACON =
            ITEMS.register("stratagem_beacon", () -> new StratagemBeaconItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STRATAGEM_TERMINAL =
            ITEMS.register("stratagem_terminal", () -> new StratagemTerminalItem(new Item.Properties()));

    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_PRECISION =
            ITEMS.register("stratagem_orbital_precision", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_RAILCANNON_STRIKE =
            ITEMS.register("stratagem_orbital_railcannon_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_LASER =
            ITEMS.register("stratagem_orbital_laser", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_500KG =
            ITEMS.register("stratagem_eagle_500kg", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_NAPALM =
            ITEMS.register("stratagem_eagle_napalm", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_CLUSTER =
            ITEMS.register("stratagem_eagle_cluster", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_AIRSTRIKE =
            ITEMS.register("stratagem_eagle_airstrike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_GAS_STRIKE =
            ITEMS.register("stratagem_orbital_gas_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_NAPALM_BARRAGE =
            ITEMS.register("stratagem_orbital_napalm_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_GATLING_BARRAGE =
            ITEMS.register("stratagem_orbital_gatling_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_120MM_HE_BARRAGE =
            ITEMS.register("stratagem_orbital_120mm_he_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_AIRBURST_STRIKE =
            ITEMS.register("stratagem_orbital_airburst_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_LIQUID_NITROGEN_BARRAGE =
            ITEMS.register("stratagem_orbital_liquid_nitrogen_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_SMOKE_STRIKE =
            ITEMS.register("stratagem_orbital_smoke_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_EMS_STRIKE =
            ITEMS.register("stratagem_orbital_ems_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_380MM_HE_BARRAGE =
            ITEMS.register("stratagem_orbital_380mm_he_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_WALKING_BARRAGE =
            ITEMS.register("stratagem_orbital_walking_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_STRAFING_GUN =
            ITEMS.register("stratagem_eagle_strafing_gun", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_HYPERSONIC_DRY_ICE =
            ITEMS.register("stratagem_eagle_hypersonic_dry_ice", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_SMOKE_STRIKE =
            ITEMS.register("stratagem_eagle_smoke_strike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_MACHINE_GUN_SENTRY =
            ITEMS.register("stratagem_machine_gun_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_GATLING_SENTRY =
            ITEMS.register("stratagem_gatling_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_AUTOCANNON_SENTRY =
            ITEMS.register("stratagem_autocannon_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ROCKET_SENTRY =
            ITEMS.register("stratagem_rocket_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_MORTAR_SENTRY =
            ITEMS.register("stratagem_mortar_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EMS_MORTAR_SENTRY =
            ITEMS.register("stratagem_ems_mortar_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_TESLA_TOWER =
            ITEMS.register("stratagem_tesla_tower", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_LASER_SENTRY =
            ITEMS.register("stratagem_laser_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_FLAME_SENTRY =
            ITEMS.register("stratagem_flame_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_GAS_MORTAR_SENTRY =
            ITEMS.register("stratagem_gas_mortar_sentry", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_HMG_EMPLACEMENT =
            ITEMS.register("stratagem_hmg_emplacement", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_GRENADIER_BATTLEMENT =
            ITEMS.register("stratagem_grenadier_battlement", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ANTI_TANK_EMPLACEMENT =
            ITEMS.register("stratagem_anti_tank_emplacement", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_SHIELD_GENERATOR_RELAY =
            ITEMS.register("stratagem_shield_generator_relay", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_GAS_AIRSTRIKE =
            ITEMS.register("stratagem_eagle_gas_airstrike", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_EAGLE_110_ROCKET_PODS =
            ITEMS.register("stratagem_eagle_110_rocket_pods", () -> new StratagemPermissionItem(new Item.Properties()));
    public static final RegistryObject<Item> STRATAGEM_PERMISSION_ORBITAL_SCORCHER_BARRAGE =
            ITEMS.register("stratagem_orbital_scorcher_barrage", () -> new StratagemPermissionItem(new Item.Properties()));
    /**
     * Cache of dynamically registered permission cards keyed by definition id; it deduplicates
     * repeated registration attempts, and its insertion order fixes the order
     * supportWeaponPermissionCards returns.
     */
    private static final Map<String, RegistryObject<Item>> SUPPORT_WEAPON_PERMISSION_ITEMS =
            new LinkedHashMap<>();
    /**
     * Stays null until a support weapon definition with id "m105_stalwart" is registered, and also
     * stays null when that definition is skipped, so callers must null-check it.
     */
    @Nullable
    public static RegistryObject<Item> STRATAGEM_PERMISSION_M105_STALWART = null;

    /**
     * Supply items, listed by supplyItems and mapped to stratagem types by supplyStratagemFor.
     */
    public static final RegistryObject<Item> HELLBOMB =
            ITEMS.register("hellbomb", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> COOLANT_CANISTER =
            ITEMS.register("coolant_canister", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The block is looked up inside the supplier, so ModBlocks.SEAF_ARTILLERY is resolved only
     * when the item is actually built during registration, after blocks exist, not when this class
     * loads.
     */
    public static final RegistryObject<Item> SEAF_ARTILLERY =
            ITEMS.register("seaf_artillery", () -> new BlockItem(ModBlocks.SEAF_ARTILLERY.get(), new Item.Properties()));
    public static final RegistryObject<Item> MULTIBLOCK_PART =
            ITEMS.register("multiblock_part", () -> new BlockItem(ModBlocks.MULTIBLOCK_PART.get(), new Item.Properties()));
    /**
     * Artillery round variants are plain Items with no behaviour of their own; they are told apart
     * only by registry name.
     */
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND =
            ITEMS.register("seaf_artillery_round", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND_EMS =
            ITEMS.register("seaf_artillery_round_ems", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND_HE =
            ITEMS.register("seaf_artillery_round_he", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND_NAPALM =
            ITEMS.register("seaf_artillery_round_napalm", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND_NUKE =
            ITEMS.register("seaf_artillery_round_nuke", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SEAF_ARTILLERY_ROUND_SMOKE =
            ITEMS.register("seaf_artillery_round_smoke", () -> new Item(new Item.Properties().m_41487_(1)));

    // TACZ compatibility — only registered when TACZ is present
    @Nullable
    public static RegistryObject<Item> TEMPORARY_AMMO_BOX;
    /**
     * Runs the environment-dependent registrations; it reads the loaded state of "tacz" once and
     * passes it to every card registration so all of them see the same answer.
     */
    public static void registerTaczItems() {
        boolean taczLoaded = ModList.get().isLoaded("tacz");
        if (taczLoaded) {
            // The constructor reference serves as the supplier, so TemporaryAmmoBoxItem is
            // constructed only inside this branch, when tacz is present; otherwise
            // TEMPORARY_AMMO_BOX stays null.
            TEMPORARY_AMMO_BOX = ITEMS.register("temporary_ammo_box",
                    TemporaryAmmoBoxItem::new);
        }
        // Each definition from SupportWeaponRegistry gets at most one card; tacz-linked
        // definitions are skipped here when tacz is absent.
        for (SupportWeaponDefinition definition : SupportWeaponRegistry.all().values()) {
            registerSupportWeaponPermissionCard(definition, taczLoaded);
        }
    }

    /**
     * Public entry point for registering a single card; it re-queries ModList on every call
     * instead of taking the flag from the caller.
     */
    @Nullable
    public static RegistryObject<Item> registerSupportWeaponPermissionCard(SupportWeaponDefinition definition) {
        return registerSupportWeaponPermissionCard(definition, ModList.get().isLoaded("tacz"));
    }

    /**
     * Returns null for a null definition, or for a tacz-linked definition when tacz is not loaded.
     * Returns the cached entry when the id was already registered; otherwise it registers the card
     * and caches it.
     */
    @Nullable
    private static RegistryObject<Item> registerSupportWeaponPermissionCard(SupportWeaponDefinition definition, boolean taczLoaded) {
        if (definition == null) {
            return null;
        }
        if (definition.isTaczLinked() && !taczLoaded) {
            return null;
        }

        // The cache check makes repeated calls for the same id harmless, for example
        // registerTaczItems followed by the public overload, because registering the same name
        // twice would fail.
        RegistryObject<Item> existing = SUPPORT_WEAPON_PERMISSION_ITEMS.get(definition.id());
        if (existing != null) {
            return existing;
        }

        // The name is "stratagem_" plus the definition id, for example id "m105_stalwart" becomes
        // "stratagem_m105_stalwart", so a definition id must not match the suffix of a fixed card
        // such as "gas_mines".
        RegistryObject<Item> registered = ITEMS.register("stratagem_" + definition.id(),
                () -> new StratagemPermissionItem(new Item.Properties()));
        SUPPORT_WEAPON_PERMISSION_ITEMS.put(definition.id(), registered);
        // Mirrors this one card into its public field so other code can refer to it directly.
        if ("m105_stalwart".equals(definition.id())) {
            STRATAGEM_PERMISSION_M105_STALWART = registered;
        }
        return registered;
    }

    /**
     * Returns a snapshot in registration order; later registrations are not reflected in a list
     * already handed out, and callers cannot modify the cache through it.
     */
    public static java.util.Collection<RegistryObject<Item>> supportWeaponPermissionCards() {
        return java.util.List.copyOf(SUPPORT_WEAPON_PERMISSION_ITEMS.values());
    }

    // ── Supply bomb items ──────────────────────────────

    public static java.util.List<RegistryObject<Item>> supplyItems() {
        // Fixed two-element list built on each call.
        return java.util.List.of(HELLBOMB, COOLANT_CANISTER);
    }

    /**
     * Compares against the registered item instances, so it needs the item registry to be
     * populated, and it returns null for any item other than the two supply items.
     */
    @javax.annotation.Nullable
    public static net.lorrevia.createliberate.stratagem.StratagemType supplyStratagemFor(net.minecraft.world.item.Item item) {
        if (item == HELLBOMB.get()) return net.lorrevia.createliberate.stratagem.StratagemType.NUX_223HELLBOMB;
        // The coolant canister maps to the ORBITAL_LASER stratagem type rather than to a type of
        // its own.
        if (item == COOLANT_CANISTER.get()) return net.lorrevia.createliberate.stratagem.StratagemType.ORBITAL_LASER;
        return null;
    }

    /**
     * Looks up an item by path within the "createliberate" namespace; a null id short-circuits to
     * null without touching the registry.
     */
    public static net.minecraft.world.item.Item getRegisteredItem(String itemId) {
        return itemId == null ? null : ForgeRegistries.ITEMS.getValue(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("createliberate", itemId));
    }

    /**
     * Must be called once during mod construction, after all static and TACZ-dependent entries
     * have been queued.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
