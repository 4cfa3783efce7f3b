// Stand-in for the host: RegistryAccess, the registries a level offers (only passed along here: Level.m_9598_ gives null).
package net.minecraft.core;

public interface RegistryAccess {
}
