// Stand-in for the host: TimeArgument, a duration in ticks with an optional unit (d = day, s = second, t = tick).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TimeArgument implements ArgumentType<Integer> {
    public final int minimum;

    public TimeArgument(int minimum) { this.minimum = minimum; }
    public static TimeArgument m_113037_() { return new TimeArgument(0); }
    public static TimeArgument m_264104_(int minimum) { return new TimeArgument(minimum); }
    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        float value = reader.readFloat();
        String unit = reader.readUnquotedString();
        int scale = switch (unit) { case "d" -> 24000; case "s" -> 20; case "t", "" -> 1; default -> 0; };
        if (scale == 0) throw reader.error("Invalid unit");
        int ticks = Math.round(value * scale);
        if (ticks < minimum) throw reader.error("Tick count must not be less than " + minimum + ", found " + ticks);
        return ticks;
    }
}
