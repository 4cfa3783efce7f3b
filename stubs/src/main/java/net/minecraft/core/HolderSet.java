// Stand-in for the host: HolderSet, a list of holders (Named: the members of a tag).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> m_203661_();
    default Stream<Holder<T>> m_203614_() { return m_203661_().stream(); }
    default Iterator<Holder<T>> iterator() { return m_203661_().iterator(); }

    class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        /**
         * Ignores the key, which Minecraft's named set keeps.
         */
        public Named(TagKey<T> key, List<Holder<T>> contents) { this.contents = List.copyOf(contents); }
        public List<Holder<T>> m_203661_() { return contents; }
    }
}
