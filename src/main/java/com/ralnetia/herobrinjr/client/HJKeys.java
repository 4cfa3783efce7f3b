/*
 * Declares the mod's single keybinding, Talk, and hands it to Forge when the key-mapping
 * registration event fires.
 */
package com.ralnetia.herobrinjr.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

public final class HJKeys {

    // Default key: Z (GLFW key code 90).
    public static final KeyMapping TALK = new KeyMapping("key.herobrinjr.talk",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 90, "key.categories.herobrinjr");

    /**
     * Only holds the static mapping; no instances are made.
     */
    private HJKeys() {
    }

    /**
     * Must be called with the registration event, which adds TALK to the game's key mappings.
     */
    static void register(RegisterKeyMappingsEvent event) {
        event.register(TALK);
    }
}
