// Stand-in for the host: Holder, a reference to a registry entry (by key) or to a bare value.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();
    boolean m_203656_(TagKey<T> tag);

    default T value() { return m_203334_(); }
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T m_203334_) implements Holder<T> {
        public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        /**
         * Asks the tag about the value; in Minecraft a direct holder is never in any tag, so this
         * check gives false there.
         */
        public boolean m_203656_(TagKey<T> tag) { return tag.contains(m_203334_); }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public T m_203334_() { return value; }
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        public boolean m_203656_(TagKey<T> tag) { return tag.containsId(key.m_135782_()); }
        public boolean equals(Object o) { return o instanceof Reference<?> r && r.key == key; }
        public int hashCode() { return key.hashCode(); }
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
