// Stand-in for brigadier's CommandDispatcher: registers command trees, parses and runs command text, lists suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lacks brigadier's redirect and fork handling, result consumers and completion suggestions.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.getInput();
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getNode() == root) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, parse.getCursor());
            throw new CommandSyntaxException("Incorrect argument for command", input, parse.getCursor());
        }
        Command<S> command = parse.getNode().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, parse.getCursor());
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), source, new LinkedHashMap<>());
    }

    // A literal matching the next word is the only candidate; otherwise every argument child is tried.
    // The first branch that consumes the whole input wins, else the one that got furthest.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        if (original.canRead()) {
            for (CommandNode<S> child : relevantNodes(node, original)) {
                if (!child.canUse(source)) continue;
                StringReader reader = new StringReader(original);
                Map<String, Object> childArgs = new LinkedHashMap<>(args);
                try {
                    child.parse(reader, childArgs);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    }
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                    continue;
                } catch (RuntimeException e) {
                    errors.put(child, reader.error(String.valueOf(e.getMessage())));
                    continue;
                }
                // A lone trailing space is skipped here, so "cmd " still reaches and runs cmd;
                // brigadier steps over the separator only when more input follows, leaving that
                // space unread.
                if (reader.canRead()) reader.skip();
                ParseResults<S> sub = parseNodes(child, reader, source, childArgs);
                if (!sub.getReader().canRead()) return sub;
                // Brigadier ranks unfinished branches by whether they have errors, not by how far
                // they read.
                if (best == null || sub.getCursor() > best.getCursor()) best = sub;
            }
        }
        return best != null ? best : new ParseResults<>(original.getString(), source, node, args, original.getCursor(), errors);
    }

    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
