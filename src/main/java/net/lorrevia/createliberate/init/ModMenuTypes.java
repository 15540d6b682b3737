/*
 * Registers the mod's two menu types, the payload rocket and the SEAF artillery, in a deferred
 * register under the "createliberate" namespace, and attaches that register to the mod event bus
 * through register.
 */
package net.lorrevia.createliberate.init;

import net.lorrevia.createliberate.menu.PayloadRocketMenu;
import net.lorrevia.createliberate.menu.SeafArtilleryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "createliberate");

    /**
     * IForgeMenuType.create takes a factory that receives the window id, the player inventory and
     * a packet buffer, so clientCreate must build the client-side menu from the data the server
     * writes when the menu is opened.
     */
    public static final RegistryObject<MenuType<PayloadRocketMenu>> PAYLOAD_ROCKET =
            MENU_TYPES.register("payload_rocket",
                    () -> IForgeMenuType.create(PayloadRocketMenu::clientCreate));

    public static final RegistryObject<MenuType<SeafArtilleryMenu>> SEAF_ARTILLERY =
            MENU_TYPES.register("seaf_artillery",
                    () -> IForgeMenuType.create(SeafArtilleryMenu::clientCreate));

    public static void register(IEventBus eventBus) {
        MENU_TYPES.register(eventBus);
    }
}
