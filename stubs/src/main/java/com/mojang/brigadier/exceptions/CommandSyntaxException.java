// Stand-in for the host: CommandSyntaxException (skeleton).
package com.mojang.brigadier.exceptions;


public class CommandSyntaxException {
    public CommandSyntaxException() { }
    public String getMessage() { return null; }
}
