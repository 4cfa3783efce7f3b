// Stand-in for the host: Button (skeleton).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.MutableComponent;

public class Button {
    public Button() { }
    public static Button.Builder m_253074_(MutableComponent a0, Object a1) { return null; }
    public static class Builder {
        public Builder() { }
        public Button.Builder m_252987_(int a0, int a1, int a2, int a3) { return null; }
        public Button m_253136_() { return null; }
    }
}
