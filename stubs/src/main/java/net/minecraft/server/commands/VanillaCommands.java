// Stand-in for a few of Minecraft's own commands (summon, give, tp, kill), so runs can set a scene.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                        .executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_()).executes(c -> {
                    Vec3 pos = Vec3Argument.m_120844_(c, "pos");
                    c.getSource().m_81373_().m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    return 1;
                })));
        dispatcher.register(Commands.m_82127_("kill").requires(s -> s.m_6761_(2)).executes(c -> {
            c.getSource().m_81373_().kill();
            return 1;
        }));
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
