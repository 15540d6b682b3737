/*
 * Checks on a shared host that the balance snapshot is present after login, and that after
 * clearing it a tooltip lookup makes the client ask for a new one and fill it. Tooltip lines are
 * rendered through the item's own tooltip method and compared as raw translation keys with their
 * arguments, so the expected strings hold keys, not translated text.
 */
package net.lorrevia.createliberate.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The balance snapshot reaches the client at login or on request, and card and beacon tooltips list it. */
class StratagemBalanceTooltipTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    /**
     * Collects the lines the item adds for the stack in the client level and turns each into its
     * plain string.
     */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, host.client.f_91073_, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void theLoginSnapshotOrARequestedOneFillsCardAndBeaconTooltips() {
        assertTrue(StratagemBalanceClient.isReady());
        StratagemBalanceClient.clear();
        assertFalse(StratagemBalanceClient.isReady());
        // the tooltip finds no data and asks the server, whose answer fills it
        List<String> card = tooltip(new ItemStack(ModItems.STRATAGEM_PERMISSION_ORBITAL_LASER.get()));
        assertTrue(StratagemBalanceClient.isReady());
        assertTrue(card.containsAll(List.of(
                "stratagem.createliberate.balance_field.cooldown_ticks: stratagem.createliberate.tooltip.time_format [300, 6000]",
                "stratagem.createliberate.balance_field.max_uses: 3", "stratagem.createliberate.tooltip.command [→↓↑→↓]")), card::toString);

        ItemStack beacon = StratagemBeaconItem.setStratagemType(new ItemStack(ModItems.STRATAGEM_BEACON.get()), "eagle_500kg");
        // The canister is written under StoredOffhand by hand, so the beacon tooltip must name it
        // as the original offhand item along with the eagle_500kg cooldown.
        beacon.m_41784_().m_128365_("StoredOffhand", new ItemStack(ModItems.COOLANT_CANISTER.get()).m_41739_(new CompoundTag()));
        assertTrue(tooltip(beacon).containsAll(List.of(
                "stratagem.createliberate.balance_field.cooldown_ticks: stratagem.createliberate.tooltip.time_format [15, 300]",
                "stratagem.createliberate.offhand_original_itemitem.createliberate.coolant_canister")));
    }
}
