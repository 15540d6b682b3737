/*
 * Adds a giveAmmoBox subcommand under the createliberate root that hands the running player a
 * temporary ammo box for an ammo type known to the TaCZ gun API. Suggestions and validation both
 * read the API's common ammo index, so only ids present there can be given. CreateLiberateCommands
 * registers the same root literal with the same permission requirement; Brigadier merges
 * same-named literal nodes, so both subtrees coexist.
 */
package net.lorrevia.createliberate.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonAmmoIndex;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.lorrevia.createliberate.item.TemporaryAmmoBoxItem;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class TaczAmmoBoxCommands {
    /**
     * Rebuilt on every completion request from the live ammo index; the LinkedHashSet drops
     * repeated ids while keeping index order.
     */
    private static final SuggestionProvider<CommandSourceStack> AMMO_SUGGESTIONS = (context, builder) -> {
        Set<String> suggestions = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, CommonAmmoIndex> entry : TimelessAPI.getAllCommonAmmoIndex()) {
            ResourceLocation id = entry.getKey();
            suggestions.add(id.toString());
        }
        return SharedSuggestionProvider.m_82970_(suggestions, builder);
    };

    private TaczAmmoBoxCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("createliberate")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("giveAmmoBox")
                        .then(Commands.m_82129_("ammo", ResourceLocationArgument.m_106984_())
                                .suggests(AMMO_SUGGESTIONS)
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(TaczAmmoBoxCommands::giveAmmoBox)))));
    }

    /**
     * Player-only, because the box is delivered into a player inventory.
     */
    private static int giveAmmoBox(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237115_("commands.createliberate.player_only"));
            return 0;
        }

        ResourceLocation ammoId = ResourceLocationArgument.m_107011_(context, "ammo");
        int count = IntegerArgumentType.getInteger(context, "count");
        // The resource location argument accepts any well-formed id, so ids without a common ammo
        // index entry are refused here.
        if (TimelessAPI.getCommonAmmoIndex(ammoId).isEmpty()) {
            source.m_81352_(Component.m_237110_("commands.createliberate.give_ammo_box.unknown_ammo", ammoId));
            return 0;
        }

        // count is at least 1 because of the argument's lower bound.
        ItemStack box = TemporaryAmmoBoxItem.createStack(ammoId, count);
        // When the inventory does not take the stack, it is dropped at the player rather than
        // discarded.
        if (!player.m_150109_().m_36054_(box)) {
            player.m_36176_(box, false);
        }

        source.m_288197_(() -> Component.m_237110_(
                "commands.createliberate.give_ammo_box.success",
                ammoId,
                count), true);
        // Returns 1 whether the box went into the inventory or was dropped.
        return 1;
    }
}
