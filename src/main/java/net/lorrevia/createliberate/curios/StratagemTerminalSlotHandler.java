/*
 * Keeps the Curios stratagem slot count in step with whether a Stratagem Terminal is worn. Curio
 * changes and player logins both lead to recomputeStratagemSlots, which scans every Curios slot
 * type through hasTerminalEquipped. It then either adds or removes a single slot modifier keyed by
 * a fixed UUID. The state is rebuilt from the current inventory each time rather than toggled, so
 * repeated or out-of-order events end in the same slot count. isTerminalEquipped gives other code
 * the same scan without changing any slots.
 */
package net.lorrevia.createliberate.curios;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class StratagemTerminalSlotHandler {

    private static final String CURIOS_MODID = "curios";
    /**
     * A fixed value lets removeSlotModifier find the same modifier that addTransientSlotModifier
     * created, whichever event triggered the recompute.
     */
    private static final UUID TERMINAL_GRANT_UUID = UUID.fromString("d97d2b2e-5f0a-4a1c-8b9e-2f0e6a4c3b1d");
    private static final String MODIFIER_NAME = "Stratagem Terminal";

    private StratagemTerminalSlotHandler() {}

    /** True if the given living entity has Stratagem Terminal equipped in any Curios stack. */
    public static boolean isTerminalEquipped(LivingEntity entity) {
        if (entity == null || !ModList.get().isLoaded(CURIOS_MODID)) {
            return false;
        }
        // This is a one-element array because the lambda cannot assign a local variable; it stays
        // false when Curios yields no inventory for the entity.
        boolean[] found = new boolean[1];
        CuriosApi.getCuriosInventory(entity).ifPresent(inventory -> {
            if (hasTerminalEquipped(inventory)) {
                found[0] = true;
            }
        });
        return found[0];
    }

    @SubscribeEvent
    public static void onCurioChange(CurioChangeEvent event) {
        if (event.getEntity() == null) {
            return;
        }
        recomputeStratagemSlots(event.getEntity());
    }

    /** Recomputes the stratagem slots on login. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() == null) {
            return;
        }
        recomputeStratagemSlots(event.getEntity());
    }

    /** Server side: grants the extra stratagem slots while a terminal is equipped, removes them otherwise. */
    private static void recomputeStratagemSlots(LivingEntity entity) {
        // Client-side levels and setups without Curios are skipped, so slot counts are only
        // changed on the server.
        if (entity == null || entity.m_9236_().m_5776_() || !ModList.get().isLoaded(CURIOS_MODID)) {
            return;
        }
        CuriosApi.getCuriosInventory(entity).ifPresent(inventory -> {
            if (hasTerminalEquipped(inventory)) {
                // With the registered default of 0 slots, an ADDITION of 4 gives the wearer 4
                // stratagem slots. It is added as a transient modifier, which the login handler
                // adds again.
                inventory.addTransientSlotModifier(
                        CuriosStratagemRegistration.SLOT_STRATAGEM,
                        TERMINAL_GRANT_UUID,
                        MODIFIER_NAME,
                        CuriosStratagemRegistration.SLOT_STRATAGEM_TERMINAL_GRANTED,
                        AttributeModifier.Operation.ADDITION);
            } else {
                inventory.removeSlotModifier(CuriosStratagemRegistration.SLOT_STRATAGEM, TERMINAL_GRANT_UUID);
            }
        });
    }

    private static boolean hasTerminalEquipped(ICuriosItemHandler handler) {
        // Every slot type is scanned, not just the stratagem one, and the scan stops at the first
        // non-empty terminal stack.
        for (ICurioStacksHandler stackHandler : handler.getCurios().values()) {
            IDynamicStackHandler stacks = stackHandler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!stack.m_41619_() && stack.m_41720_() == ModItems.STRATAGEM_TERMINAL.get()) {
                    return true;
                }
            }
        }
        return false;
    }
}
