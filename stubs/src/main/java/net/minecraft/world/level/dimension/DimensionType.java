// Stand-in for the host: DimensionType — how a dimension behaves (fixed time, sky light, natural).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean f_223549_) {
    public static DimensionType of(ResourceKey<Level> dim) {
        if (dim.equals(Level.f_46429_)) return new DimensionType(OptionalLong.of(18000), false, false);
        if (dim.equals(Level.f_46430_)) return new DimensionType(OptionalLong.of(6000), false, false);
        return new DimensionType(OptionalLong.empty(), true, true);
    }
    public boolean m_63967_() { return fixedTime.isPresent(); }
    public float timeOfDay(long dayTime) {
        double d = (fixedTime.orElse(dayTime) / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1;
        return (float) ((d * 2 + (0.5 - Math.cos(d * Math.PI) / 2)) / 3);
    }
}
