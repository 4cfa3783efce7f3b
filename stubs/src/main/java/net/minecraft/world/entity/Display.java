// Stand-in for the host: Display — a display entity; TextDisplay shows a text (read from its "text" NBT), used as speech bubbles riding the speaker.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Display extends Entity {
    public Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static class TextDisplay extends Display {
        public Component text = Component.m_237119_();

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        /**
         * Only the text is read and written here, while Minecraft's text display also saves line
         * width, background and alignment.
         */
        public void m_7378_(CompoundTag tag) {
            if (tag.m_128441_("text")) text = Component.Serializer.fromJson(tag.m_128461_("text"));
        }

        public void m_7380_(CompoundTag tag) {
            tag.m_128359_("text", Component.Serializer.m_130703_(text));
        }
    }
}
