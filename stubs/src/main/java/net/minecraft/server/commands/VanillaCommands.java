// Stand-in for a few of Minecraft's own commands (summon, give, tp, kill, setblock, gamerule, gamemode), so runs can set a scene.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

public final class VanillaCommands {
    private VanillaCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .executes(c -> summon(c, c.getSource().m_81371_(), ""))
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .executes(c -> summon(c, Vec3Argument.m_120844_(c, "pos"), ""))
                                .then(Commands.m_82129_("nbt", StringArgumentType.greedyString())
                                        .executes(c -> summon(c, Vec3Argument.m_120844_(c, "pos"), StringArgumentType.getString(c, "nbt")))))));
        // Unlike vanilla /give, there is no target: items go to the command's entity, and counts
        // cap at 6400 for every item, not at 100 stacks.
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                        .executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        // Only the /tp <location> form exists here; it sets the entity's position directly and
        // sends no feedback.
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_()).executes(c -> {
                    Vec3 pos = Vec3Argument.m_120844_(c, "pos");
                    c.getSource().m_81373_().m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    return 1;
                })));
        // Only the no-argument form, killing the command's entity, exists here, and no feedback is
        // sent.
        dispatcher.register(Commands.m_82127_("kill").requires(s -> s.m_6761_(2)).executes(c -> {
            c.getSource().m_81373_().kill();
            return 1;
        }));
        // Unlike vanilla, the position is a Vec3 taken to its containing block, the block is
        // placed in its default state, and there are no destroy, keep or replace modes.
        dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                        .then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_()).executes(VanillaCommands::setBlock))));
        // Only setting a boolean rule works here; vanilla also takes integer rules and a query
        // without a value.
        dispatcher.register(Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("rule", StringArgumentType.word())
                        .then(Commands.m_82129_("value", StringArgumentType.word()).executes(VanillaCommands::gameRule))));
        LiteralArgumentBuilder<CommandSourceStack> gameMode = Commands.m_82127_("gamemode").requires(s -> s.m_6761_(2));
        // Adventure mode and a target argument are absent here, unlike vanilla /gamemode.
        for (String mode : List.of("survival", "creative", "spectator")) gameMode.then(Commands.m_82127_(mode).executes(c -> gameMode(c, mode)));
        dispatcher.register(gameMode);
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos, String nbt) {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "entity");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        Entity entity = type == null ? null : type.m_20615_(c.getSource().m_81372_());
        if (entity == null) {
            c.getSource().m_81352_(Component.m_237113_("Unable to summon " + id));
            return 0;
        }
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Of the entity data only {Motion:[x,y,z]} is read, so a run can fire a projectile.
        java.util.regex.Matcher motion = java.util.regex.Pattern.compile("Motion:\\[([^,\\]]+),([^,\\]]+),([^,\\]]+)]")
                .matcher(nbt.replaceAll("[\\sdD]", ""));
        if (motion.find()) entity.m_20334_(Double.parseDouble(motion.group(1)), Double.parseDouble(motion.group(2)), Double.parseDouble(motion.group(3)));
        c.getSource().m_81372_().m_7967_(entity);
        c.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + id), true);
        return 1;
    }

    private static int setBlock(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            c.getSource().m_81352_(Component.m_237113_("Unknown block type " + id));
            return 0;
        }
        BlockPos pos = BlockPos.m_274446_(Vec3Argument.m_120844_(c, "pos"));
        if (!c.getSource().m_81372_().m_7731_(pos, BuiltInRegistries.BLOCK.get(id).m_49966_(), 3)) {
            c.getSource().m_81352_(Component.m_237113_("Could not set the block"));
            return 0;
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }

    private static int gameRule(CommandContext<CommandSourceStack> c) {
        String rule = StringArgumentType.getString(c, "rule"), value = StringArgumentType.getString(c, "value");
        GameRules.BooleanValue current = c.getSource().m_81372_().m_46469_().booleanRule(rule);
        if (current == null || !value.equals("true") && !value.equals("false")) {
            c.getSource().m_81352_(Component.m_237113_("Incorrect argument for command: " + rule + " " + value));
            return 0;
        }
        current.m_46246_(Boolean.parseBoolean(value), c.getSource().m_81372_().m_7654_());
        c.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + rule + " is now set to: " + value), true);
        return 1;
    }

    private static int gameMode(CommandContext<CommandSourceStack> c, String mode) {
        if (!(c.getSource().m_81373_() instanceof Player player)) {
            c.getSource().m_81352_(Component.m_237113_("A player is required to run this command here"));
            return 0;
        }
        player.setGameMode(mode.equals("creative"), mode.equals("spectator"));
        c.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to " + mode), true);
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "item");
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR || !(c.getSource().m_81373_() instanceof Player player)) {
            c.getSource().m_81352_(Component.m_237113_("Unknown item " + id));
            return 0;
        }
        player.m_36356_(new ItemStack(item, count));
        c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " " + id), true);
        return 1;
    }
}
