// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses and runs command lines against them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    private static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * The matched command runs once with the source and the parsed argument values. Brigadier's
     * execute also runs redirect modifiers and forks and reports each result to its result
     * consumer, none of which happens here.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null, 0);
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.values().iterator().next();
            throw new CommandSyntaxException(parse.depth == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        if (parse.command == null) throw new CommandSyntaxException(UNKNOWN_COMMAND);
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    /** How far a line got: where the reader stopped, what was parsed, the command there and why the next nodes failed. */
    private record Parse<S>(StringReader reader, Map<String, Object> arguments, Command<S> command, int depth,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    /** Tries every usable child at the reader and keeps the attempt that got furthest, as Brigadier does. */
    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> argumentsSoFar,
                                Command<S> commandSoFar, int depth) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(argumentsSoFar);
            try {
                try {
                    child.parse(reader, arguments);
                } catch (RuntimeException e) {
                    throw new CommandSyntaxException("Could not parse command: " + e.getMessage());
                }
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException(EXPECTED_SEPARATOR);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            // Brigadier follows a child's redirect at this point, but these nodes have no
            // redirect, so parsing only goes down into the child's own children.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, arguments, child.getCommand(), depth + 1));
            } else {
                potentials.add(new Parse<>(reader, arguments, child.getCommand(), depth + 1, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new Parse<>(original, argumentsSoFar, commandSoFar, depth, errors);
        potentials.sort(Comparator.comparing((Parse<S> parse) -> parse.reader.canRead()).thenComparing(parse -> !parse.errors.isEmpty()));
        return potentials.get(0);
    }
}
