// Stand-in for the host: CycleButton (skeleton).
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.network.chat.MutableComponent;

public class CycleButton<T> {
    public CycleButton() { }
    public T m_168883_() { return null; }
    public static CycleButton.Builder<?> m_168894_(Object a0) { return null; }
    public static CycleButton.Builder<Boolean> m_168916_(Object a0) { return null; }
    public static class Builder<T> {
        public Builder() { }
        public CycleButton<T> m_168930_(int a0, int a1, int a2, int a3, MutableComponent a4) { return null; }
        public CycleButton.Builder<T> m_168948_(String a0) { return null; }
        public CycleButton.Builder<T> m_232498_(Object a0) { return null; }
        public CycleButton.Builder<T> m_232502_(List<String> a0) { return null; }
    }
}
