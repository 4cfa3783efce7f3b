// Stand-in for the host: PathNavigation (skeleton).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.server.level.ServerPlayer;

public class PathNavigation {
    public PathNavigation() { }
    public boolean m_26519_(double a0, double a1, double a2, double a3) { return false; }
    public void m_26573_() { }
    public void stop() { m_26573_(); }
    public boolean m_26577_() { return false; }
    public boolean m_5624_(ServerPlayer a0, double a1) { return false; }
}
