// Stand-in for the host: Advancement, an advancement's id, parent, display and criteria names.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    public final ResourceLocation id;
    public final Advancement parent;
    public final DisplayInfo display;
    /**
     * Only names; the game maps names to criteria and also keeps requirement groups.
     */
    public final List<String> criteria;

    public Advancement(ResourceLocation id, Advancement parent, DisplayInfo display, List<String> criteria) {
        this.id = id; this.parent = parent; this.display = display; this.criteria = criteria;
    }
    public ResourceLocation m_138327_() { return id; }
    public Advancement m_138319_() { return parent; }
    public DisplayInfo m_138320_() { return display; }
    @Override public String toString() { return "Advancement[" + id + "]"; }
}
