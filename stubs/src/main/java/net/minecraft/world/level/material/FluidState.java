// Stand-in for the host: FluidState — the fluid a block holds (none, water or lava).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null), WATER = new FluidState(fluid("water")), LAVA = new FluidState(fluid("lava"));
    public final Fluid fluid;
    public FluidState(Fluid fluid) { this.fluid = fluid; }
    public boolean m_76178_() { return fluid == null; }
    public boolean isEmpty() { return m_76178_(); }
    public boolean is(TagKey<Fluid> tag) { return fluid != null && tag.contains(fluid); }
    private static Fluid fluid(String id) {
        TagKey.of(Registries.f_256808_, id).add(id, "flowing_" + id);
        return BuiltInRegistries.f_257020_.register(new ResourceLocation("minecraft", id), new Fluid(id));
    }
}
