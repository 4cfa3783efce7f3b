package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.client.stream.StreamClient;
import com.ralnetia.herobrinjr.client.vision.FrameGrabber;
import com.ralnetia.herobrinjr.client.voice.ClientVoice;
import com.ralnetia.herobrinjr.client.voice.VoiceInput;
import com.ralnetia.herobrinjr.network.CameraEventPacket;
import com.ralnetia.herobrinjr.network.ClientSettingsPacket;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenshotEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client side of the mod: its registrations, per-tick hooks and what it tells the server. */
public final class ClientShare {
    private ClientShare() {}

    private static boolean cinematic, debugScreen;

    /** Called once from the mod's constructor, on the client only. */
    public static void init(IEventBus modBus) {
        modBus.addListener((RegisterKeyMappingsEvent e) -> HJKeys.register(e));
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerEntityRenderer(ModEntities.LITTLE_HEROBRINE.get(), LittleHerobrineRenderer::new);
            e.registerEntityRenderer(ModEntities.HEROBRINE.get(), HerobrineRenderer::new);
            SchoolNpcRenderers.register(e);
        });
        // The mic HUD stays out of the dev screenshots.
        modBus.addListener((RegisterGuiOverlaysEvent e) -> e.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "mic",
                (gui, g, partialTick, width, height) -> { if (!DevHooks.shooting()) MicHud.render(gui, g, partialTick, width, height); }));
        modBus.addListener((FMLClientSetupEvent e) -> e.enqueueWork(DevHooks::install));
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new HJConfigScreen(parent)));

        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase != TickEvent.Phase.END) return;
            VoiceInput.tick();
            StreamClient.tick();
            cameraTick();
        });
        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Pre e) -> FrameGrabber.onRenderGui(e));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.RenderTickEvent e) -> FrameGrabber.onRenderTick(e));
        MinecraftForge.EVENT_BUS.addListener((ScreenshotEvent e) -> camera(CameraEventPacket.SCREENSHOT));
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            ClientVoice.resetHints();
            send();
        });
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            StreamClient.onLogout();
            VoiceInput.stopEverything();
            ClientVoice.stopAll();
        });
    }

    /** Tells the server this player's screen-sharing and streaming state. */
    public static void send() {
        Minecraft mc = Minecraft.m_91087_();
        if (!serverHasMod(mc)) return;
        HJNetwork.CHANNEL.sendToServer(new ClientSettingsPacket(FrameGrabber.sharingAllowed(mc), StreamClient.live(),
                StreamClient.platforms()));
    }

    /** The cinematic camera and the debug screen count when they are switched on. */
    private static void cameraTick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) { cinematic = debugScreen = false; return; }
        if (mc.f_91066_.f_92067_ && !cinematic) camera(CameraEventPacket.CINEMATIC);
        if (mc.f_91066_.f_92063_ && !debugScreen) camera(CameraEventPacket.DEBUG_SCREEN);
        cinematic = mc.f_91066_.f_92067_;
        debugScreen = mc.f_91066_.f_92063_;
    }

    private static void camera(byte type) {
        if (serverHasMod(Minecraft.m_91087_())) HJNetwork.CHANNEL.sendToServer(new CameraEventPacket(type));
    }

    private static boolean serverHasMod(Minecraft mc) {
        return mc.m_91403_() != null && HJNetwork.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_());
    }
}
