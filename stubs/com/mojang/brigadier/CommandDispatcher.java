// Stand-in for Brigadier's CommandDispatcher (not the real library): registers command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line word by word down the tree and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + reader.getCursor() + ": " + input);
                }
                reader.setCursor(reader.getCursor() + 1);
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            // Takes the first child in insertion order that parses, unlike Brigadier, which
            // prefers a matching literal over arguments and keeps the best of several candidate
            // parses.
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                if (!child.canUse(source)) {
                    continue;
                }
                Object value = child.parse(reader);
                if (value != null) {
                    if (child.isArgument()) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw new CommandSyntaxException((node == root ? "Unknown command" : "Incorrect argument for command")
                    + " at position " + start + ": " + input.substring(0, start) + "<--[HERE]");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + input.length() + ": " + input + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
