// Stand-in for the host: Component (skeleton).
package net.minecraft.network.chat;


public interface Component {
    default String getString() { return null; }
    default ComponentContents m_214077_() { return null; }
    static MutableComponent m_237110_(String a0, Object... a1) { return null; }
    static MutableComponent m_237113_(Object a0) { return null; }
    static MutableComponent literal(Object a0) { return m_237113_(a0); }
    static MutableComponent m_237115_(String a0) { return null; }
    static MutableComponent translatable(String a0) { return m_237115_(a0); }
    static MutableComponent m_237117_(String a0) { return null; }
    static MutableComponent m_237119_() { return null; }
    default MutableComponent m_6881_() { return null; }
    public static class Serializer {
        public Serializer() { }
        public static MutableComponent fromJson(String a0) { return null; }
        public static String m_130703_(Object a0) { return null; }
    }
}
