// Stand-in for the host: RegistryAccess (skeleton).
package net.minecraft.core;


public interface RegistryAccess {
}
