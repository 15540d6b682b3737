/*
 * Uses the Curios inventory of a shared host's player to check how permission cards in the
 * stratagem slots unlock stratagems, and how right clicking a card toggles safe mode. The
 * stratagem slots exist only while the terminal is worn, and unlocks count only the first four
 * distinct cards even when more slots are added. Removing the terminal takes its four slots away
 * and returns their cards to the player's inventory.
 */
package net.lorrevia.createliberate.curios;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Permission cards worn in the Curios "stratagem" slots that the terminal adds; safe mode on a card. */
class StratagemCardsTest {
    @TempDir static Path dir;
    static ExampleHost host;
    static ICuriosItemHandler curios;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
        curios = CuriosApi.getCuriosInventory(host.player).orElseThrow();
    }

    static IDynamicStackHandler slots(String type) {
        return curios.getStacksHandler(type).orElseThrow().getStacks();
    }

    static boolean unlocked(String id) {
        return StratagemEquippedHelper.isStratagemUnlocked(host.player, id);
    }

    @Test
    void theTerminalAddsFourSlotsAndOnlyTheFirstFourDistinctCardsCount() {
        // Before the terminal is worn there are no stratagem slots at all.
        assertEquals(0, slots("stratagem").getSlots());
        host.run("equip createliberate:stratagem_terminal");
        assertEquals(4, slots("stratagem").getSlots());
        for (String card : List.of("orbital_laser", "orbital_laser", "eagle_500kg", "orbital_precision"))
            host.run("equip createliberate:stratagem_" + card);
        // The duplicate laser card takes a slot but adds nothing, leaving three distinct cards;
        // eagle_500kg also unlocks eagle_rearm.
        assertTrue(unlocked("orbital_laser") && unlocked("eagle_500kg") && unlocked("eagle_rearm"));
        assertFalse(unlocked("orbital_smoke_strike"));

        // two more slots (as another modifier could add): a fourth and a fifth distinct card, only the fourth counts
        curios.addTransientSlotModifier("stratagem", UUID.randomUUID(), "more", 2, AttributeModifier.Operation.ADDITION);
        host.run("equip createliberate:stratagem_orbital_smoke_strike");
        host.run("equip createliberate:stratagem_orbital_gas_strike");
        assertTrue(unlocked("orbital_smoke_strike"));
        assertFalse(unlocked("orbital_gas_strike"));

        // taking the terminal off takes its slots away and gives their cards back
        slots("curio").setStackInSlot(0, ItemStack.f_41583_);
        // Emptying curio slot 0, where the terminal sits, leaves only the 2 added slots and drops
        // the smoke strike unlock; four non-empty stacks then sit in the inventory list checked
        // below.
        assertEquals(2, slots("stratagem").getSlots());
        assertFalse(unlocked("orbital_smoke_strike"));
        assertEquals(4, host.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count());
    }

    @Test
    void rightClickTogglesSafeModeOnlyOnCardsThatHaveIt() {
        for (var card : List.of(ModItems.STRATAGEM_PERMISSION_EAGLE_500KG, ModItems.STRATAGEM_PERMISSION_ORBITAL_LASER)) {
            host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(card.get()));
            // Messages are cleared for each card, so only that card's two replies are compared.
            host.player.messages.clear();
            host.run("click right");
            host.run("click right");
            List<String> said = host.player.messages.stream().map(Component::getString).toList();
            // The laser card must say nothing to either click, while the eagle card answers off
            // then on and ends in safe mode.
            if (card == ModItems.STRATAGEM_PERMISSION_ORBITAL_LASER) {
                assertEquals(List.of(), said);
                assertFalse(host.player.m_21205_().m_41782_());
            } else {
                assertEquals(List.of("stratagem.createliberate.safe_mode_off", "stratagem.createliberate.safe_mode_on"), said);
                assertTrue(StratagemEquippedHelper.isStackSafeMode(host.player.m_21205_(), false));
            }
        }
    }
}
