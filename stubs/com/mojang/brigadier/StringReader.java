// Stand-in for Brigadier's StringReader (not the real library): a cursor over a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringReader {
    private final String input;
    private int cursor;

    public StringReader(String input) {
        this.input = input;
    }

    public boolean canRead() {
        return cursor < input.length();
    }

    public char peek() {
        return input.charAt(cursor);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String readUnquotedString() {
        int start = cursor;
        // Stops only at a space, unlike Brigadier, which also stops at any character other than
        // letters, digits, _, -, . and +.
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return input.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        StringBuilder out = new StringBuilder();
        cursor++;
        boolean escaped = false;
        while (canRead()) {
            char c = input.charAt(cursor++);
            if (escaped) {
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string at position " + cursor + ": " + input);
    }
}
