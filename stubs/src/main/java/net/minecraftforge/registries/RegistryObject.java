// Stand-in for the host: RegistryObject (skeleton).
package net.minecraftforge.registries;


public class RegistryObject<T> {
    public RegistryObject() { }
    public T get() { return null; }
}
