// Stand-in for the host: MobEffect — a status effect (speed, blindness...).
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class MobEffect {
    public final String id;
    /**
     * Ignores the beneficial flag, while Minecraft's effects keep a category and color.
     */
    public MobEffect(String id, boolean beneficial) { this.id = id; }
    public String m_19481_() { return "effect.minecraft." + id; }
    public Component m_19482_() { return Block.name(m_19481_(), new ResourceLocation("minecraft", id)); }
    public String toString() { return "minecraft:" + id; }
}
