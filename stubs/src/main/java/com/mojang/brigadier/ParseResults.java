// Stand-in for brigadier's ParseResults: how far a command text parsed, the node reached, its arguments and errors.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final String input;
    private final S source;
    private final CommandNode<S> node;
    /**
     * Values are stored raw; brigadier keeps ParsedArgument entries with their string ranges.
     */
    private final Map<String, Object> arguments;
    private final int cursor;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments, int cursor,
                 Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.cursor = cursor;
        this.exceptions = exceptions;
    }

    public String getInput() { return input; }
    public CommandNode<S> getNode() { return node; }
    public int getCursor() { return cursor; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }

    public StringReader getReader() {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        return reader;
    }

    public CommandContext<S> getContext() { return new CommandContext<>(source, input, arguments, node.getCommand()); }
}
