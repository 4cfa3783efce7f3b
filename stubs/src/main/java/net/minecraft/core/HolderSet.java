// Stand-in for the host: HolderSet (skeleton).
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderSet<T> {
    default Stream<Holder<T>> m_203614_() { return null; }
    public static class Named<T> implements HolderSet<T> {
        public Named() { }
        public void forEach(Object a0) { }
    }
}
