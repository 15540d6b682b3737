/*
 * Registers one creative mode tab for the mod through a Forge deferred register and fills it with
 * the mod's items. The icon and the contents are given as lambdas, so the ModItems lookups inside
 * them run only when the tab is built, after items have been registered. The contents come in a
 * fixed sequence: the terminal and the orbital, eagle, sentry, emplacement and mine permission
 * cards, then the support weapon cards listed by ModItems, then the hellbomb, the coolant and the
 * SEAF artillery items with their rounds.
 */
package net.lorrevia.createliberate.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * The registry key constant picks which registry this register feeds; entries land in the
     * "createliberate" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "createliberate");

    /**
     * This is the only tab; its registry path is "createliberate", not the field name, so any
     * lookup by id must use that path.
     */
    public static final RegistryObject<CreativeModeTab> DEMOCRACY_EXPANSION_TAB =
            CREATIVE_TABS.register("createliberate", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.createliberate.creative_tab"))
                    .m_257737_(() -> new ItemStack((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_500KG.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_TERMINAL.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_PRECISION.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_RAILCANNON_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_LASER.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_GAS_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_NAPALM_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_GATLING_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_120MM_HE_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_AIRBURST_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_LIQUID_NITROGEN_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_SMOKE_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_EMS_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_380MM_HE_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_WALKING_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ORBITAL_SCORCHER_BARRAGE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_STRAFING_GUN.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_HYPERSONIC_DRY_ICE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_SMOKE_STRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_GAS_AIRSTRIKE.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_110_ROCKET_PODS.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_500KG.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_NAPALM.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_CLUSTER.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EAGLE_AIRSTRIKE.get());
                        // Sentry, emplacement and relay permissions come next, then the four mine
                        // types.
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_MACHINE_GUN_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_GATLING_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_AUTOCANNON_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ROCKET_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_MORTAR_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_EMS_MORTAR_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_TESLA_TOWER.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_LASER_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_FLAME_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_GAS_MORTAR_SENTRY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_HMG_EMPLACEMENT.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_GRENADIER_BATTLEMENT.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ANTI_TANK_EMPLACEMENT.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_SHIELD_GENERATOR_RELAY.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ANTI_PERSONNEL_MINEFIELD.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_INCENDIARY_MINES.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_ANTI_TANK_MINES.get());
                        output.m_246326_((ItemLike) ModItems.STRATAGEM_PERMISSION_GAS_MINES.get());
                        // Support weapon cards come from a list supplied by ModItems rather than
                        // from named fields. Cards added there appear here after the mine
                        // permissions, in the list's iteration order, without any edit to this
                        // tab. An empty list adds nothing.
                        for (RegistryObject<Item> permission : ModItems.supportWeaponPermissionCards()) {
                            output.m_246326_((ItemLike) permission.get());
                        }
                        // Non-permission items close the tab: the hellbomb and the coolant, then
                        // the SEAF artillery item and its six round variants.
                        output.m_246326_((ItemLike) ModItems.HELLBOMB.get());
                        output.m_246326_((ItemLike) ModItems.COOLANT_CANISTER.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND_EMS.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND_HE.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND_NAPALM.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND_NUKE.get());
                        output.m_246326_((ItemLike) ModItems.SEAF_ARTILLERY_ROUND_SMOKE.get());
                    })
                    .m_257652_());

    /**
     * Call once from mod setup with the mod event bus; without this call the tab is never
     * registered and DEMOCRACY_EXPANSION_TAB stays empty.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_TABS.register(eventBus);
    }
}
