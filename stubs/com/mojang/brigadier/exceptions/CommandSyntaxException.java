// Stand-in for Brigadier's CommandSyntaxException (not the real library): a typed line that could not be parsed or was refused.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
