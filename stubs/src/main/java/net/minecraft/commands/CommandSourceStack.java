// Stand-in for the host: CommandSourceStack (skeleton).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public CommandSourceStack() { }
    public CommandSourceStack(CommandSource a0, Vec3 a1, Vec2 a2, ServerLevel a3, int a4, String a5, Component a6, MinecraftServer a7, ServerPlayer a8) { }
    public CommandSourceStack m_165484_(CommandSource a0) { return null; }
    public ServerPlayer m_230896_() { return null; }
    public void m_288197_(Object a0, boolean a1) { }
    public boolean m_6761_(int a0) { return false; }
    public CommandSourceStack m_81325_(int a0) { return null; }
    public void m_81352_(MutableComponent a0) { }
    public ServerPlayer m_81375_() { return null; }
    public MinecraftServer m_81377_() { return null; }
}
