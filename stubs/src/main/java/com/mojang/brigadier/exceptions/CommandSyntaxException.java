// Stand-in for the host: brigadier's CommandSyntaxException, a parse or command failure with its place in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public final String rawMessage;
    public final String input;
    public final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }
    /**
     * This returns a String, whereas brigadier's returns a Message and the exception also carries
     * a type.
     */
    public String getRawMessage() { return rawMessage; }
    public int getCursor() { return cursor; }
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
    @Override public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}
