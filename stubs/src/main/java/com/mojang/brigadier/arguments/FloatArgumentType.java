// Stand-in for the host: brigadier's FloatArgumentType, a float argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    public final float min, max;

    public FloatArgumentType(float min, float max) { this.min = min; this.max = max; }
    /**
     * Brigadier also offers floatArg() and floatArg(min, max); this stub has only this one.
     */
    public static FloatArgumentType floatArg(float min) { return new FloatArgumentType(min, Float.MAX_VALUE); }
    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }
    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < min || result > max) {
            reader.setCursor(start);
            throw reader.error("Float must not be " + (result < min ? "less than " + min : "more than " + max) + ", found " + result);
        }
        return result;
    }
}
