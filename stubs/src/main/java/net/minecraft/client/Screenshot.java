// Stand-in for the host: Screenshot (grabs a blank white frame of the render target's size; grab posts ScreenshotEvent and saves it as a PNG).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenshotEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screenshot {
    public static NativeImage m_92279_(RenderTarget target) {
        NativeImage image = new NativeImage(target.f_83915_, target.f_83916_, false);
        // Every pixel is opaque white here, while vanilla reads the render target's pixels.
        Arrays.fill(image.pixels, 0xFFFFFFFF);
        return image;
    }

    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> callback) {
        try (NativeImage image = m_92279_(target)) {
            File file = new File(new File(gameDirectory, "screenshots"), name);
            // The event's cancel flag and file are ignored here, while Forge stops on cancel and
            // saves to the event's file.
            MinecraftForge.EVENT_BUS.post(new ScreenshotEvent(image, file));
            BufferedImage png = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < image.pixels.length; i++) {
                int c = image.pixels[i];
                png.setRGB(i % image.width, i / image.width, c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF);
            }
            file.getParentFile().mkdirs();
            ImageIO.write(png, "png", file);
            callback.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            callback.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
