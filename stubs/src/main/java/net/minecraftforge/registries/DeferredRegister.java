// Stand-in for the host: DeferredRegister (skeleton).
package net.minecraftforge.registries;


public class DeferredRegister<T> {
    public DeferredRegister() { }
    public static DeferredRegister<?> create(Object a0, String a1) { return null; }
    public RegistryObject<?> register(String a0, Object a1) { return null; }
}
