// Stand-in for the host: Options (the client settings the mod reads and writes, and the vanilla key mappings the start's `:key` presses: sneak, screenshot, smooth camera, F3).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public static final KeyMapping keyShift = key("key.sneak", 340, "key.categories.movement");
    public static final KeyMapping keyScreenshot = key("key.screenshot", 291, "key.categories.misc");
    public static final KeyMapping keySmoothCamera = key("key.smoothCamera", -1, "key.categories.misc");
    public static final KeyMapping keyDebug = key("key.keyboard.f3", 292, "key.categories.misc");
    public boolean f_92062_;
    public boolean f_92063_;
    public boolean f_92067_;

    /**
     * The CameraType is ignored and nothing is stored, while the game's Options records the chosen
     * camera view.
     */
    public void m_92157_(CameraType type) { }

    private static KeyMapping key(String name, int key, String category) {
        KeyMapping k = new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, key, category);
        KeyMapping.ALL.add(k);
        return k;
    }
}
