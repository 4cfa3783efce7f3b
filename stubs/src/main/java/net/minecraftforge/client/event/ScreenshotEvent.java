// Stand-in for the host: ScreenshotEvent (posted when a screenshot is taken, with the image).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.File;
import net.minecraftforge.eventbus.api.Event;

public class ScreenshotEvent extends Event {
    public final NativeImage image;

    public ScreenshotEvent(NativeImage image, File screenshotFile) {
        this.image = image;
    }
}
