// Stand-in for the host: Minecraft (skeleton).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    public Minecraft() { }
    public Font f_91062_;
    public Options f_91066_;
    public File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public void execute(Object a0) { }
    public static Minecraft m_91087_() { return null; }
    public boolean m_91091_() { return false; }
    public IntegratedServer m_91092_() { return null; }
    public LanguageManager m_91102_() { return null; }
    public SoundManager m_91106_() { return null; }
    public void m_91152_(Object a0) { }
    public Overlay m_91265_() { return null; }
    public Window m_91268_() { return null; }
    public ToastComponent m_91300_() { return null; }
    public RenderTarget m_91385_() { return null; }
    public void m_91395_() { }
    public ClientPacketListener m_91403_() { return null; }
}
