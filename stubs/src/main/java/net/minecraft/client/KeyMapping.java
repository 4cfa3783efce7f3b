// Stand-in for the host: KeyMapping (skeleton).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public KeyMapping() { }
    public KeyMapping(String a0, KeyConflictContext a1, InputConstants.Type a2, int a3, String a4) { }
    public boolean m_90857_() { return false; }
    public Component m_90863_() { return null; }
}
