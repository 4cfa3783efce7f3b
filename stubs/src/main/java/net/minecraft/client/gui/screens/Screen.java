// Stand-in for the host: Screen (skeleton).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.network.chat.Component;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    public Screen() { }
    public Component f_96539_;
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;
    public <X> X m_142416_(X a0) { return null; }
    public void m_280273_(GuiGraphics a0) { }
    public void m_7379_() { }
    public void m_7856_() { }
    public void m_88315_(GuiGraphics a0, int a1, int a2, float a3) { }
}
