// Stand-in for the host: RotationArgument, parses a rotation (yaw pitch, each absolute or relative ~) resolved against a command source's.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;

public class RotationArgument implements ArgumentType<WorldCoordinates> {
    public static RotationArgument m_120479_() { return new RotationArgument(); }
    // x = pitch, y = yaw, as the game's Vec2 rotation holds them
    public static Vec2 m_120482_(CommandContext<CommandSourceStack> context, String name) {
        WorldCoordinates r = context.getArgument(name, WorldCoordinates.class);
        Vec2 at = context.getSource().m_81376_();
        return new Vec2((float) (r.relY() ? at.f_82470_ + r.y() : r.y()), (float) (r.relX() ? at.f_82471_ + r.x() : r.x()));
    }
    @Override public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] v = new double[2];
        boolean[] rel = new boolean[2];
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                // The game moves the cursor back to the argument's start before this error; here
                // it stays after the first value.
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 2 coordinates)");
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') { reader.skip(); rel[i] = true; }
            v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
        }
        return new WorldCoordinates(v[0], v[1], 0, rel[0], rel[1], false, false);
    }
}
