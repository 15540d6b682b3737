/*
 * Registers the operator-gated createliberate command tree for summoning stratagem effects at a
 * point and for topping up supply uses or artillery rounds for the player running it. A name table
 * built once at class load maps command-friendly stratagem names to stratagem ids, and it drives
 * both tab completion and the lookup in summon, so the two always agree. Summon resolves the name,
 * picks a position and a round id, then hands off to StratagemBeaconBlockEntity.triggerEffectAt.
 * The fill commands delegate to StratagemCooldownTracker or SeafArtilleryRoundInventory and report
 * how many uses were accepted.
 */
package net.lorrevia.createliberate.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.lorrevia.createliberate.blockentity.StratagemBeaconBlockEntity;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class CreateLiberateCommands {
    /**
     * Built once during class initialization; a name clash there throws and fails class loading,
     * so the commands can never register with an ambiguous name.
     */
    private static final Map<String, String> SUMMON_STRATAGEM_IDS = createSummonStratagemIds();
    private static final SuggestionProvider<CommandSourceStack> STRATAGEM_SUGGESTIONS = (context, builder) ->
            SharedSuggestionProvider.m_82970_(SUMMON_STRATAGEM_IDS.keySet(), builder);
    /**
     * Offers every round type id and is rebuilt on each completion request.
     */
    private static final SuggestionProvider<CommandSourceStack> ROUND_SUGGESTIONS = (context, builder) ->
            SharedSuggestionProvider.m_82970_(Arrays.stream(SeafArtilleryRoundType.values())
                    .map(SeafArtilleryRoundType::id)
                    .toList(), builder);

    private CreateLiberateCommands() {
    }

    /**
     * Lists every beacon-deployable type under its camelCase name in enum order, then adds the
     * fixed "hellbomb" alias last. The LinkedHashMap keeps that insertion order, so suggestions
     * appear in it too. The alias sits beside any camelCase name the same type already has.
     */
    private static Map<String, String> createSummonStratagemIds() {
        Map<String, String> ids = new LinkedHashMap<>();
        for (StratagemType type : StratagemType.values()) {
            if (type.hasDeployBeacon()) {
                putSummonStratagemId(ids, summonCommandName(type), type);
            }
        }
        putSummonStratagemId(ids, "hellbomb", StratagemType.NUX_223HELLBOMB);
        return Collections.unmodifiableMap(ids);
    }

    /**
     * Re-adding a name for the same id is a no-op. Only a name already bound to a different id
     * throws, for example the alias colliding with a generated name.
     */
    private static void putSummonStratagemId(Map<String, String> ids, String commandName, StratagemType type) {
        String previous = ids.putIfAbsent(commandName, type.getId());
        if (previous != null && !previous.equals(type.getId())) {
            throw new IllegalStateException("Duplicate summonStratagem name: " + commandName);
        }
    }

    // Converts the snake_case stratagem id into a camelCase command name.
    static String summonCommandName(StratagemType type) {
        // Each underscore is dropped and only flags the next character for upper-casing. So
        // "orbital_laser" gives "orbitalLaser", doubled underscores act like one, and a trailing
        // underscore simply disappears.
        StringBuilder commandName = new StringBuilder(type.getId().length());
        boolean uppercaseNext = false;
        for (char character : type.getId().toCharArray()) {
            if (character == '_') {
                uppercaseNext = true;
                continue;
            }
            commandName.append(uppercaseNext ? Character.toUpperCase(character) : character);
            uppercaseNext = false;
        }
        return commandName.toString();
    }

    /**
     * Package-visible, read-only view of the same map that the suggestions and summon use.
     */
    static Map<String, String> summonStratagemIds() {
        return SUMMON_STRATAGEM_IDS;
    }

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Every subcommand hangs off this root, so the level-2 permission check on it covers them
        // all.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("createliberate")
                .requires(source -> source.m_6761_(2));

        // Without a position the command summons at the caller; with one, it summons at the parsed
        // coordinates, which may be relative to the source.
        root.then(Commands.m_82127_("summonStratagem")
                .then(Commands.m_82129_("stratagem", StringArgumentType.word())
                        .suggests(STRATAGEM_SUGGESTIONS)
                        .executes(CreateLiberateCommands::summonAtExecutor)
                        .then(Commands.m_82129_("position", Vec3Argument.m_120841_())
                                .executes(CreateLiberateCommands::summonAtPosition))));

        // Orbital laser and hellbomb take only a count, while seafArtillery also needs a round
        // type.
        root.then(Commands.m_82127_("fillStratagem")
                .then(fillWithoutType("orbitalLaser", StratagemType.ORBITAL_LASER))
                .then(fillWithoutType("hellbomb", StratagemType.NUX_223HELLBOMB))
                .then(fillWithShellType("seafArtillery")));

        dispatcher.register(root);
    }

    private static int summonAtExecutor(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // A player caller uses the entity's own position; other sources, such as a console or
        // command block, use the source position.
        Vec3 position = source.m_81373_() instanceof ServerPlayer player
                ? player.m_20182_()
                : source.m_81371_();
        return summon(context, position);
    }

    private static int summonAtPosition(CommandContext<CommandSourceStack> context) {
        return summon(context, Vec3Argument.m_120844_(context, "position"));
    }

    private static int summon(CommandContext<CommandSourceStack> context, Vec3 position) {
        CommandSourceStack source = context.getSource();
        // Unknown names yield a null id, and type stays null, so one error branch covers both
        // missing names and ids that byId cannot resolve.
        String id = SUMMON_STRATAGEM_IDS.get(StringArgumentType.getString(context, "stratagem"));
        StratagemType type = id == null ? null : StratagemType.byId(id);
        // The beacon check still applies to the hellbomb alias, which is added to the table
        // without that check.
        if (type == null || !type.hasDeployBeacon()) {
            source.m_81352_(Component.m_237110_(
                    "commands.createliberate.summon.invalid",
                    StringArgumentType.getString(context, "stratagem")));
            return 0;
        }

        // Console and command block summons carry no owner.
        UUID owner = source.m_81373_() instanceof ServerPlayer player ? player.m_20148_() : null;
        // The default round is used unless a player summons SEAF artillery and has a loaded round;
        // an empty first round id keeps the default.
        String roundId = "createliberate:seaf_artillery_round";
        if (type == StratagemType.SEAF_ARTILLERY && source.m_81373_() instanceof ServerPlayer player) {
            String loaded = SeafArtilleryRoundInventory.firstRoundId(player);
            if (!loaded.isEmpty()) {
                roundId = loaded;
            }
        }
        StratagemBeaconBlockEntity.triggerEffectAt(
                source.m_81372_(),
                position,
                id,
                owner,
                UUID.randomUUID(),
                0.0f,
                0.0f,
                Float.NaN,
                roundId,
                null);
        // The message is built lazily and shows the position rounded by format.
        source.m_288197_(() -> Component.m_237110_(
                "commands.createliberate.summon.success",
                type.getTranslatedMessage(),
                format(position)), true);
        return 1;
    }

    /**
     * The count floor of 1 makes the parser reject zero or negative fills before fillSupply runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> fillWithoutType(String commandName, StratagemType type) {
        return Commands.m_82127_(commandName)
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                        .executes(context -> fillSupply(context, type)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> fillWithShellType(String commandName) {
        return Commands.m_82127_(commandName)
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests(ROUND_SUGGESTIONS)
                                .executes(CreateLiberateCommands::fillSeafArtillery)));
    }

    /**
     * Needs a player, since supply uses are added per player. The tracker may accept fewer than
     * requested; the success message reports the accepted number even when it is zero, while the
     * return value drops to 0.
     */
    private static int fillSupply(CommandContext<CommandSourceStack> context, StratagemType type) {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237115_("commands.createliberate.player_only"));
            return 0;
        }

        int requested = IntegerArgumentType.getInteger(context, "count");
        int accepted = StratagemCooldownTracker.addSupplyUses(player, type, requested);
        source.m_288197_(() -> Component.m_237110_(
                "commands.createliberate.fill.success",
                accepted,
                type.getTranslatedMessage()), true);
        return accepted > 0 ? 1 : 0;
    }

    private static int fillSeafArtillery(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237115_("commands.createliberate.player_only"));
            return 0;
        }

        int requested = IntegerArgumentType.getInteger(context, "count");
        String requestedRound = StringArgumentType.getString(context, "type");
        // Lowercasing with Locale.ROOT keeps the match independent of the server locale, so
        // mixed-case input still resolves.
        SeafArtilleryRoundType round = SeafArtilleryRoundType.fromId(requestedRound.toLowerCase(Locale.ROOT));
        if (round == null) {
            source.m_81352_(Component.m_237110_("commands.createliberate.fill.unknown_shell", requestedRound));
            return 0;
        }

        // accepted can be below requested, and the command returns 0 when nothing was added.
        int accepted = new SeafArtilleryRoundInventory(player).prependRounds(round, requested);
        source.m_288197_(() -> Component.m_237110_(
                "commands.createliberate.fill.shell_success",
                accepted,
                Component.m_237115_(round.translationKey())), true);
        return accepted > 0 ? 1 : 0;
    }

    /**
     * Locale.ROOT forces a dot as the decimal separator; for example, (12.34, 64, -3.06) becomes
     * "12.3, 64.0, -3.1".
     */
    private static String format(Vec3 position) {
        return String.format(Locale.ROOT, "%.1f, %.1f, %.1f", position.f_82479_, position.f_82480_, position.f_82481_);
    }
}
