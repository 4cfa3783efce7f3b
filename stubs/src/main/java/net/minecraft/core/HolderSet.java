// Stand-in for the host: HolderSet, a list of holders (Named: the members of a tag).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> m_203661_();
    default Stream<Holder<T>> m_203614_() { return m_203661_().stream(); }
    default int m_203632_() { return m_203661_().size(); }
    default Holder<T> m_203662_(int i) { return m_203661_().get(i); }
    default boolean m_203333_(Holder<T> h) { return m_203661_().contains(h); }
    default Iterator<Holder<T>> iterator() { return m_203661_().iterator(); }

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) { this.key = key; this.contents = List.copyOf(contents); }
        public TagKey<T> m_203943_() { return key; }
        public List<Holder<T>> m_203661_() { return contents; }
    }
}
