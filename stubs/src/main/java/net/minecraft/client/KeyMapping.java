// Stand-in for the host: KeyMapping (a key binding; ALL lists the registered mappings and set(name, down) presses or releases one by name, for the start class's `:key` action).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name;
    public final String category;
    public int key;
    public boolean isDown;
    public int clickCount;

    /**
     * The conflict context and input type are dropped, and the mapping is not added to ALL, in
     * this stub, while the game's constructor keeps both and registers the mapping by name.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public static boolean set(String name, boolean down) {
        for (KeyMapping k : ALL) {
            if (!k.name.equals(name)) continue;
            if (down && !k.isDown) k.clickCount++;
            k.isDown = down;
            return true;
        }
        return false;
    }

    public boolean m_90857_() { return isDown; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component m_90863_() {
        return Component.m_237113_((key >= 'A' && key <= 'Z' || key >= '0' && key <= '9') ? String.valueOf((char) key) : "key " + key);
    }
}
