// Stand-in for the host: DeathScreen ("You Died!" with the Respawn button, which asks the server to respawn the player).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    /**
     * Both arguments are ignored here; Minecraft shows the cause and picks a hardcore title.
     */
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237113_("You Died!"));
    }

    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Respawn"), b -> {
            f_96541_.f_91074_.respawn();
            f_96541_.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }
}
