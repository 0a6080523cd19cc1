// Stand-in for Brigadier's CommandNode (not the real library): a literal or argument node with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Iterable<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** Adds a child; a child of the same name has its own children merged in. */
    public void addChild(CommandNode<S> child) {
        CommandNode<S> existing = children.get(child.name);
        if (existing == null || existing.command == null && child.command != null) {
            children.put(child.name, child);
            if (existing != null) {
                existing.children.values().forEach(child::addChild);
            }
        } else {
            child.children.values().forEach(existing::addChild);
        }
    }

    /** Reads this node's word or argument at the reader's cursor; null when it does not match. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        String word = reader.readUnquotedString();
        return word.equals(name) ? word : null;
    }

    public boolean isArgument() {
        return type != null;
    }
}
