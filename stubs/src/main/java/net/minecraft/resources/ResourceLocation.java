// Stand-in for the host: ResourceLocation, a namespaced id such as minecraft:oak_log.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    public ResourceLocation(String id) { this(split(id)); }
    public ResourceLocation(String namespace, String path) {
        // A null or empty namespace becomes minecraft in this stub; vanilla keeps an empty
        // namespace as it is and throws on null.
        this.namespace = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!m_135843_(this.namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this.namespace + ":" + path);
        if (!m_135841_(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this.namespace + ":" + path);
    }
    private ResourceLocation(String[] parts) { this(parts[0], parts[1]); }
    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[]{"minecraft", id} : new String[]{id.substring(0, i), id.substring(i + 1)};
    }
    public static ResourceLocation m_135820_(String id) {
        // A null id gives null in this stub, unlike vanilla, which throws a NullPointerException.
        try { return id == null ? null : new ResourceLocation(id); } catch (ResourceLocationException e) { return null; }
    }
    public static ResourceLocation tryParse(String id) { return m_135820_(id); }
    public static boolean m_135843_(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    public static boolean m_135841_(String s) { return s.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
    public String toString() { return namespace + ":" + path; }
}
