// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be parsed or run, with Minecraft's wording.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;

    public CommandSyntaxException(String message) {
        super(message);
        this.message = message;
    }

    /** Brigadier returns a Message here; the stand-in returns its text. */
    public String getRawMessage() {
        return message;
    }
}
