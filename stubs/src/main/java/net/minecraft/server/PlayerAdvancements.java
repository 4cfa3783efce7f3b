// Stand-in for the host: PlayerAdvancements, one player's advancement progress (kept in <world>/advancements/<uuid>.json); completing one posts AdvancementEarnEvent and shows it.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Path file;
    public final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        this.file = server.worldDir.resolve("advancements").resolve(player.m_20148_() + ".json");
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Advancement adv : server.m_129889_().m_136028_())
                if (saved.has(adv.m_138327_().toString()))
                    saved.getAsJsonArray(adv.m_138327_().toString()).forEach(c -> m_135996_(adv).m_8196_(c.getAsString()));
        } catch (IOException | RuntimeException e) {
            MinecraftServer.LOGGER.error("Couldn't read player advancements from {}", file, e);
        }
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria));
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        // No rewards are granted on completion, unlike Minecraft's award.
        if (!wasDone && p.m_8193_()) {
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
            if (advancement.m_138320_() != null) {
                String title = advancement.m_138320_().m_14977_().getString();
                if (advancement.m_138320_().m_14997_()) player.show("toast: Advancement Made! " + title);
                if (advancement.m_138320_().m_14996_() && server.m_129900_().m_46207_("announceAdvancements"))
                    server.m_6846_().m_240416_(Component.m_237113_(player.m_7755_().getString() + " has made the advancement [" + title + "]"), false);
            }
        }
        // Writes the file on every award, while Minecraft saves advancements only when the player
        // list saves the player.
        save();
        return true;
    }

    public void save() {
        Map<String, Object> out = new LinkedHashMap<>();
        progress.forEach((adv, p) -> out.put(adv.m_138327_().toString(), p.m_8220_()));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(out));
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Couldn't save player advancements to {}", file, e);
        }
    }
}
