// Stand-in for the host: WorldCoordinates, three coordinates that are absolute, relative (~) or local (^ left up forwards).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(double x, double y, double z, boolean relX, boolean relY, boolean relZ, boolean local) implements Coordinates {
    public static WorldCoordinates parse(StringReader reader, boolean ints, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') { reader.setCursor(start); throw reader.error("Incomplete (expected 3 coordinates)"); }
                reader.skip();
            }
            char c = reader.canRead() ? reader.peek() : ' ';
            if (local != (c == '^')) { reader.setCursor(start); throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)"); }
            if (c == '~' || c == '^') {
                reader.skip();
                rel[i] = true;
                v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else if (c == ' ') {
                throw reader.error(ints ? "Expected a block position" : "Expected a coordinate");
            } else {
                int at = reader.getCursor();
                v[i] = ints ? reader.readInt() : reader.readDouble();
                if (centerCorrect && i != 1 && reader.getString().substring(at, reader.getCursor()).indexOf('.') < 0) v[i] += 0.5;
            }
        }
        return new WorldCoordinates(v[0], v[1], v[2], rel[0], rel[1], rel[2], local);
    }

    @Override public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        if (!local) return new Vec3(relX ? at.f_82479_ + x : x, relY ? at.f_82480_ + y : y, relZ ? at.f_82481_ + z : z);
        // Local offsets start from the source's position and ignore its anchor, which the game
        // applies (eyes under anchored eyes), and the trigonometry is done in doubles rather than
        // the game's float tables, so results can differ slightly.
        Vec2 rot = source.m_81376_();
        double yaw = Math.toRadians(rot.f_82471_ + 90.0F), pitch = Math.toRadians(-rot.f_82470_), up = Math.toRadians(-rot.f_82470_ + 90.0F);
        double fx = Math.cos(yaw) * Math.cos(pitch), fy = Math.sin(pitch), fz = Math.sin(yaw) * Math.cos(pitch);
        double ux = Math.cos(yaw) * Math.cos(up), uy = Math.sin(up), uz = Math.sin(yaw) * Math.cos(up);
        double lx = -(fy * uz - fz * uy), ly = -(fz * ux - fx * uz), lz = -(fx * uy - fy * ux);
        return new Vec3(at.f_82479_ + fx * z + ux * y + lx * x, at.f_82480_ + fy * z + uy * y + ly * x, at.f_82481_ + fz * z + uz * y + lz * x);
    }
}
