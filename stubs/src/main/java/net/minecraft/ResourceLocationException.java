// Stand-in for the host: ResourceLocationException, thrown for a malformed resource id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
