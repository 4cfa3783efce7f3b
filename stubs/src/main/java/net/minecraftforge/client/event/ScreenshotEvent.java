// Stand-in for the host: ScreenshotEvent (posted when a screenshot is taken, with the image and the file it goes to).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.File;
import net.minecraftforge.eventbus.api.Event;

public class ScreenshotEvent extends Event {
    public final NativeImage image;
    public final File screenshotFile;

    public ScreenshotEvent(NativeImage image, File screenshotFile) {
        this.image = image;
        this.screenshotFile = screenshotFile;
    }
}
