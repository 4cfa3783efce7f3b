// Stand-in for the host: ServerAdvancementManager (skeleton).
package net.minecraft.server;

import net.minecraft.advancements.Advancement;

public class ServerAdvancementManager {
    public ServerAdvancementManager() { }
    public Advancement m_136041_(Object a0) { return null; }
}
