/*
 * Turns a kid entity, its optional online guardian and the guardian's stored record into localized
 * plain-text blocks for a prompt: a game-state block, a diary block and a memory block. Each
 * builder uses Turkish labels only when lang is exactly "tr" and English for any other value.
 * describe reads live world state and the HJData record, and hands the kid's activity line to
 * doing, the inventory to inventory and id trimming to shortId. memory uses viewerLabel for viewer
 * lines. The class keeps no fields, so its methods can be called in any order.
 */
package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.command.AiCommands;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.fun.Birthday;
import com.ralnetia.herobrinjr.fun.Costumes;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.school.Homework;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.stream.StreamStatus;
import com.ralnetia.herobrinjr.world.Traces;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Builds the per-turn "what is true about the world right now" block for the prompt,
 * and the memory dump.
 */
public final class GameContext {

    /**
     * Only static helpers live here, so the constructor is private and nothing creates an
     * instance.
     */
    private GameContext() {
    }

    /**
     * Builds the game-state block line by line: the guardian's stats, position, inventory and
     * distance (or an offline note), then time, weather and biome, nearby mobs and horror
     * creatures, the kid's own status, feature switches, holiday, trace and stream notes. Each
     * line ends with a newline, and optional lines are skipped entirely when their data is
     * missing.
     */
    public static String describe(LittleHerobrineEntity kid, @Nullable ServerPlayer guardian, String lang) {
        boolean tr = "tr".equals(lang);
        StringBuilder sb = new StringBuilder(tr ? "[OYUN DURUMU]\n" : "[GAME STATE]\n");

        // The cast assumes the kid is in a server-side level; a client-side level would throw
        // ClassCastException here.
        ServerLevel serverLevel = (ServerLevel) kid.m_9236_();
        // rec stays null when the kid has no guardian id, and every later use of rec checks for
        // null first.
        HJData.Guardian rec = kid.getGuardianId() == null
                ? null : HJData.get(serverLevel.m_7654_()).peek(kid.getGuardianId());

        if (guardian != null) {
            sb.append(tr ? "Velin: " : "Guardian: ").append(guardian.m_7755_().getString())
                    .append(tr ? " | Can: " : " | Health: ")
                        .append(Math.round(guardian.m_21223_())).append('/')
                        .append(Math.round(guardian.m_21233_()))
                    .append(tr ? " | Açlık: " : " | Hunger: ").append(guardian.m_36324_().m_38702_()).append("/20")
                    .append(tr ? " | Zırh: " : " | Armor: ").append(guardian.m_21230_())
                    .append(tr ? " | Seviye: " : " | XP level: ").append(guardian.f_36078_)
                    .append(tr ? " | Oyun modu: " : " | Game mode: ").append(guardian.f_8941_.m_9290_().m_46405_())
                    .append('\n');

            // An empty main hand is reported as a word instead of the stack's display name.
            String held = guardian.m_21205_().m_41619_() ? (tr ? "boş el" : "empty hand")
                    : guardian.m_21205_().m_41786_().getString();
            BlockPos gp = guardian.m_20183_();
            boolean sky = guardian.m_9236_().m_45527_(gp);
            sb.append(tr ? "Konum: y=" : "Position: y=").append(gp.m_123342_())
                    .append(tr ? ", ışık " : ", light ").append(guardian.m_9236_().m_46803_(gp))
                    .append(sky ? (tr ? ", açık hava" : ", open sky")
                            : (tr ? ", kapalı alan/yeraltı" : ", indoors/underground"))
                    .append(guardian.m_20069_() ? (tr ? ", suda" : ", in water") : "")
                    .append(guardian.m_20077_() ? (tr ? ", LAVDA" : ", IN LAVA") : "")
                    .append(tr ? " | Elinde: " : " | Holding: ").append(held)
                    .append('\n');

            sb.append(tr ? "Envanter: " : "Inventory: ").append(inventory(guardian, tr)).append('\n');

            // Look info and a real distance only make sense when both entities share a level;
            // otherwise the distance line says "other dimension".
            if (guardian.m_9236_() == kid.m_9236_()) {
                @Nullable String looking = LookInfo.brief(guardian, lang);
                if (looking != null) {
                    sb.append(tr ? "Baktığı şey: " : "Looking at: ").append(looking).append('\n');
                }
            }
            sb.append(tr ? "Seninle mesafesi: " : "Distance to you: ")
                    .append(guardian.m_9236_() == kid.m_9236_()
                            ? (Math.round(guardian.m_20270_(kid)) + (tr ? " blok" : " blocks"))
                            : (tr ? "başka boyutta" : "other dimension"))
                    .append('\n');
        } else {
            sb.append(tr ? "Velin şu an oyunda değil.\n" : "Your guardian is offline.\n");
        }

        Level level = kid.m_9236_();
        // The day counter is one-based: time 0 through 23999 is day 1, and 24000 starts day 2.
        long day = level.m_46468_() / 24000 + 1;
        long rawTime = level.m_46468_() % 24000;
        // Time 0 is mapped to 06:00, so the hour is shifted by 6 and wrapped. For example, rawTime
        // 13500 gives hour (13 + 6) % 24 = 19 and minute 500 * 60 / 1000 = 30, which is 19:30.
        // rawTime 18000 gives hour 0.
        int mcHour = (int) ((rawTime / 1000 + 6) % 24);
        int mcMinute = (int) ((rawTime % 1000) * 60 / 1000);
        // The phase bands are day below 12000, sunset below 13000, night below 23000, and dawn for
        // the last thousand ticks.
        String tod = rawTime < 12000 ? (tr ? "gündüz" : "day")
                : rawTime < 13000 ? (tr ? "gün batımı" : "sunset")
                : rawTime < 23000 ? (tr ? "gece" : "night") : (tr ? "şafak" : "dawn");
        String weather = level.m_46470_() ? (tr ? "fırtına" : "thunderstorm")
                : level.m_46471_() ? (tr ? "yağmurlu" : "raining") : (tr ? "açık" : "clear");
        // The biome is sampled at the guardian when the guardian is in the kid's level, and at the
        // kid otherwise, using the same rule as centerEntity below.
        BlockPos sample = guardian != null && guardian.m_9236_() == level ? guardian.m_20183_() : kid.m_20183_();
        String biome = level.m_204166_(sample).m_203543_()
                .map(b -> b.m_135782_().m_135815_().replace('_', ' ')).orElse("?");
        String dim = level.m_46472_().m_135782_().m_135815_().replace('_', ' ');
        sb.append(tr ? "Boyut: " : "Dimension: ").append(dim)
                .append(tr ? " | Biyom: " : " | Biome: ").append(biome)
                .append(tr ? " | Gün " : " | Day ").append(day).append(", ")
                .append(String.format("%02d:%02d", mcHour, mcMinute)).append(" (").append(tod).append(")")
                .append(tr ? " | Hava: " : " | Weather: ").append(weather).append('\n');

        // The search box is the center entity's bounding box grown by 16 in each direction. The
        // predicate drops dead mobs and any TalkingMob.
        LivingEntity centerEntity = guardian != null && guardian.m_9236_() == level ? guardian : kid;
        java.util.List<Mob> nearby = level.m_6443_(Mob.class, centerEntity.m_20191_().m_82400_(16),
                m -> m.m_6084_() && !(m instanceof TalkingMob));
        if (!nearby.isEmpty()) {
            // Horror mobs are removed here because they get their own line. Grouping into a
            // LinkedHashMap keeps first-seen order, so the stable sort breaks count ties by that
            // order. At most 8 kinds are listed.
            Map<EntityType<?>, Long> counts = nearby.stream()
                    .filter(m -> !HorrorDetector.isHorror(m))
                    .collect(Collectors.groupingBy(Entity::m_6095_, LinkedHashMap::new, Collectors.counting()));
            String list = counts.entrySet().stream()
                    .sorted(Map.Entry.<EntityType<?>, Long>comparingByValue().reversed())
                    .limit(8)
                    .map(e -> e.getValue() + "x " + e.getKey().m_20676_().getString()
                            + " (" + shortId(EntityType.m_20613_(e.getKey())) + ")")
                    .collect(Collectors.joining(", "));
            // The list can still be empty when every nearby mob was a horror creature, and then
            // the line is left out.
            if (!list.isEmpty()) {
                sb.append(tr ? "Yakındaki yaratıklar (16 blok): " : "Nearby mobs (16 blocks): ").append(list).append('\n');
            }
        }
        // Horror-mod creatures within 64 blocks, nearest first.
        List<LivingEntity> horrors = level.m_6443_(LivingEntity.class,
                centerEntity.m_20191_().m_82400_(64), HorrorDetector::isHorror);
        if (!horrors.isEmpty()) {
            // Sorting by squared distance gives the same order as true distance without a square
            // root. Only the nearest 4 are named, each with its rounded true distance.
            String list = horrors.stream()
                    .sorted(Comparator.comparingDouble(e -> e.m_20280_(centerEntity)))
                    .limit(4)
                    .map(e -> e.m_7755_().getString() + " ("
                            + Math.round(e.m_20270_(centerEntity)) + (tr ? " blok)" : " blocks)"))
                    .collect(Collectors.joining(", "));
            sb.append(tr ? "Korku modu yaratıkları: " : "Horror-mod creatures: ").append(list).append('\n');
        }

        sb.append(tr ? "Sen: " : "You: ").append(doing(kid, rec, tr));
        if (rec != null) {
            sb.append(tr ? " | Avladığın korku yaratığı: " : " | Horror creatures you've killed: ")
                    .append(rec.horrorKills)
                    .append(tr ? " | Kestiğin normal yaratık: " : " | Normal mobs you've killed: ")
                    .append(rec.mobKills)
                    .append(tr ? " | Velin toplam öldü: " : " | Guardian deaths: ").append(rec.deaths);
            // Days at school are shown only after at least one day has been attended.
            if (rec.school.daysAttended > 0) {
                sb.append(tr ? " | Mob Okulu'nda geçen gün: " : " | Days at Monster School: ")
                        .append(rec.school.daysAttended);
            }
        }
        if (kid.isNametagGone()) {
            sb.append(tr ? " | İsim etiketin: çıkarıp attın, kafanda artık isim yazmıyor"
                    : " | Name tag: you threw it away, no name above your head anymore");
        }
        if (kid.isHiding()) {
            sb.append(tr ? " | SAKLAMBAÇ: saklanıyorsun, velin seni arıyor. Yerini asla söyleme; en fazla fısıldayarak 'sıcak/soğuk' ipucu ver"
                    : " | HIDE AND SEEK: you're hiding and your guardian is looking for you. Never give your spot away; at most whisper hot/cold");
        }
        if (rec != null && rec.homework.active()) {
            String hw = Homework.describe(lang, rec.homework);
            sb.append(tr ? " | Mob Okulu ödevin: " + hw + (rec.homework.done ? " (bitti)" : "")
                    : " | Monster School homework: " + hw + (rec.homework.done ? " (done)" : ""));
        }
        String costume = Costumes.describe(kid);
        if (costume != null) {
            sb.append(tr ? " | Velinin giydirdiği kostüm: " : " | Costume your guardian put on you: ").append(costume);
        }
        // A negative kidSince means no start day is stored, so the line is skipped. The day
        // difference is clamped so it never shows a negative count.
        if (rec != null && rec.kidSince >= 0L) {
            long days = Math.max(0L, HJData.today() - rec.kidSince);
            sb.append(tr ? " | Velinle " + days + " gündür birliktesiniz (gerçek takvim)"
                    : " | With your guardian for " + days + " real-world days");
            // Birthday.age returns a positive year only on a birthday; zero or less adds nothing.
            int turning = Birthday.age(rec);
            if (turning > 0) {
                sb.append(tr ? " | BUGÜN DOĞUM GÜNÜN: velinle " + turning + ". yılın"
                        : " | TODAY IS YOUR BIRTHDAY: year " + turning + " with your guardian");
            }
        }
        sb.append('\n');

        boolean cheats = HJConfig.ALLOW_CHEATY_ACTIONS.get();
        boolean canCmd = AiCommands.available(guardian);
        // Full command access requires commands to be available at all. The label is therefore
        // "all", "yes" or "no", in that order of precedence.
        boolean root = canCmd && AiCommands.unrestricted(guardian);
        sb.append(tr ? "İşler: " + (com.ralnetia.herobrinjr.config.HJConfig.ALLOW_WORK.get() ? "açık" : "kapalı")
                + " | Komutlar: " + (root ? "hepsi" : canCmd ? "var" : "yok")
                + " | Kolaylıklar: " + (cheats ? "açık" : "kapalı")
                : "Jobs: " + (com.ralnetia.herobrinjr.config.HJConfig.ALLOW_WORK.get() ? "on" : "off")
                + " | Commands: " + (root ? "all" : canCmd ? "yes" : "no")
                + " | Favors: " + (cheats ? "on" : "off")).append('\n');

        String holiday = EasterEggs.holidayNote(lang);
        if (holiday != null) {
            sb.append(holiday).append('\n');
        }
        // The trace lookup needs an online guardian and searches within 48 blocks of them.
        var near = guardian == null ? null
                : Traces.nearest(guardian, 48);
        if (near != null) {
            // The distance is the rounded square root of the squared distance between the trace
            // and the guardian's block position.
            long bl = Math.round(Math.sqrt(near.pos.m_123331_(guardian.m_20183_())));
            sb.append(tr
                    ? "[İZ] " + bl + " blok ötede babanın bıraktığı bir şey var: "
                            + Traces.describe(near.type, true)
                            + ". Bunu baban yaptı."
                    : "[TRACE] " + bl + " blocks away there's something your dad left: "
                            + Traces.describe(near.type, false)
                            + ". Dad made it.")
                    .append('\n');
        }
        // Streaming: if the guardian is live right now, viewers can see and hear the kid.
        String streaming = guardian == null ? null
                : StreamStatus.platforms(guardian.m_20148_());
        if (streaming != null) {
            sb.append(tr
                    ? "[YAYIN] Velin şu an " + streaming + " üzerinde canlı yayında: "
                            + "izleyiciler seni görüyor ve duyuyor."
                    : "[STREAM] Your guardian is live on " + streaming + " right now: "
                            + "viewers can see and hear you.")
                    .append('\n');
        }
        return sb.toString();
    }

    /** "v:twitch:somefan" -> "[twitch] somefan (stream viewer)". */
    static String viewerLabel(String who, boolean tr) {
        // who must start with a two-character prefix such as "v:"; memory only calls this after
        // checking that prefix. With "v:site:fan", rest is "site:fan", colon is 4, platform is
        // "site" and name is "fan". With "v:fan" there is no colon, so the platform falls back to
        // "stream" and the name is "fan".
        String rest = who.substring(2);
        int colon = rest.indexOf(':');
        String platform = colon < 0 ? "stream" : rest.substring(0, colon);
        String name = colon < 0 ? rest : rest.substring(colon + 1);
        return "[" + platform + "] " + name
                + (tr ? " (yayın izleyicisi)" : " (stream viewer)");
    }

    /**
     * Returns the kid's activity phrase, checked in priority order: at school (this needs a
     * record), then working, then sitting or following. Pocket contents are appended when the
     * pocket summary is non-empty.
     */
    private static String doing(LittleHerobrineEntity kid, @Nullable HJData.Guardian rec, boolean tr) {
        if (kid.isAtSchool() && rec != null) {
            long now = kid.m_9236_().m_46467_();
            if (rec.school.phase == HJData.SchoolPhase.WAITING) {
                // Ticks are turned into minutes at 1200 per minute. The result is clamped so a
                // waitingSince later than now reads as 0.
                long waited = Math.max(0L, (now - rec.school.waitingSince) / 1200L);
                return tr ? "Mob Okulu'nda ders bitti; " + waited + " dakikadır kapıda velinin seni almasını bekliyorsun"
                        : "school's out at Monster School; you've been waiting at the gate for your guardian for " + waited + " min";
            }
            // Minutes left are the remaining class ticks divided by 1200, plus one, so the figure
            // rounds toward the bell instead of showing 0 early. With 12000 class ticks and 3000
            // elapsed, the result is 9000 / 1200 + 1 = 8. With 600 ticks overdue, -600 / 1200
            // truncates to 0, giving 1. With 2400 overdue, -2 + 1 is clamped to 0.
            long minUntil = Math.max(0L, (SchoolManager.classTicks() - (now - rec.school.startTick)) / 1200L + 1L);
            return tr ? "Mob Okulu'nda derstesin (zile ~" + minUntil + " dk var), öğretmen baban"
                    : "in class at Monster School (~" + minUntil + " min until the bell), the teacher is your dad";
        }
        if (kid.isWorking()) {
            // Work descriptions take a language code, so the boolean is turned back into "tr" or
            // "en". An empty description is shown as "-".
            String sum = kid.work().describe(tr ? "tr" : "en");
            String pocket = kid.work().pocket().summary(6);
            return (tr ? "çalışıyorsun: " : "working: ") + (sum.isEmpty() ? "-" : sum)
                    + (pocket.isEmpty() ? "" : (tr ? " | Cebin: " : " | Pocket: ") + pocket);
        }
        String pocket = kid.work().pocket().summary(6);
        String waiting = kid.isSitting() ? (tr ? "olduğun yerde bekliyorsun" : "staying put")
                : (tr ? "velini takip ediyorsun" : "following your guardian");
        return pocket.isEmpty() ? waiting
                : waiting + (tr ? " | Cebinde veline vereceklerin: " : " | In your pocket for your guardian: ") + pocket;
    }

    /** Compact inventory dump: item counts by kind plus free slots. */
    static String inventory(ServerPlayer p, boolean tr) {
        // Stacks of the same item are summed. For example, 64 and 32 of one item become 96. Each
        // empty slot counts as one free slot.
        Map<Item, Integer> counts = new LinkedHashMap<>();
        int free = 0;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41619_()) {
                free++;
                continue;
            }
            counts.merge(s.m_41720_(), s.m_41613_(), Integer::sum);
        }
        // The kinds are sorted by total count, largest first. Only the top 12 are printed, and the
        // rest are summarized as a count of extra kinds.
        List<Map.Entry<Item, Integer>> sorted = counts.entrySet().stream()
                .sorted(Map.Entry.<Item, Integer>comparingByValue().reversed()).toList();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(12, sorted.size()); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(sorted.get(i).getValue()).append(' ')
                    .append(shortId(BuiltInRegistries.f_257033_.m_7981_(sorted.get(i).getKey())));
        }
        if (sorted.size() > 12) {
            sb.append(tr ? " (+" + (sorted.size() - 12) + " tür daha)" : " (+" + (sorted.size() - 12) + " more kinds)");
        }
        // With no items at all the list reads "empty". The free-slot count is appended in every
        // case.
        if (sorted.isEmpty())
            sb.append(tr ? "boş" : "empty");
        return sb.append(", ").append(free).append(tr ? " boş yuva" : " free slots").toString();
    }

    /** minecraft:oak_log -> oak_log (vanilla), other namespaces keep the full id. */
    static String shortId(@Nullable ResourceLocation id) {
        // A null id becomes "?" so callers can append the result without checking.
        if (id == null) {
            return "?";
        }
        // For example, an id in the "minecraft" namespace prints only its path, while
        // "othermod:thing" is kept whole.
        return id.m_135827_().equals("minecraft") ? id.m_135815_() : id.toString();
    }

    /** The kid's own diary about THIS guardian, prepended to each prompt (empty if none). */
    public static String diary(@Nullable HJData.Guardian rec, String lang) {
        // A missing record or a blank diary returns an empty string, so nothing is prepended. A
        // non-empty diary ends with a blank line to separate it from the next block.
        if (rec == null || rec.diary.isBlank()) {
            return "";
        }
        boolean tr = "tr".equals(lang);
        return (tr ? "[GÜNLÜĞÜM: velin hakkında eski hatıraların]\n" : "[MY DIARY: older memories about your guardian]\n")
                + rec.diary + "\n\n";
    }

    /** Renders the rolling conversation/event memory as labeled lines for the prompt. */
    public static String memory(@Nullable HJData.Guardian rec, String kidName, String lang) {
        boolean tr = "tr".equals(lang);
        StringBuilder sb = new StringBuilder(tr ? "[SON KONUŞMALAR VE OLAYLAR]\n" : "[RECENT CONVERSATION AND EVENTS]\n");
        // An empty memory still prints the header plus a placeholder line, so the prompt always
        // contains this section.
        if (rec == null || rec.memory.isEmpty()) {
            return sb.append(tr ? "(henüz yok)\n" : "(nothing yet)\n").toString();
        }
        List<HJData.MemoryLine> lines = rec.memorySnapshot();
        // The limit is at least 1 even if the config holds zero or a negative value. Only the
        // newest limit lines, taken from the end of the snapshot, are rendered.
        int limit = Math.max(1, com.ralnetia.herobrinjr.config.HJConfig.MEMORY_SIZE.get());
        if (lines.size() > limit) {
            lines = lines.subList(lines.size() - limit, lines.size());
        }
        for (HJData.MemoryLine line : lines) {
            String who = line.who();
            // Viewer lines get a platform label and quoted text. The other speakers are matched in
            // order: "p:" shows the name after the prefix, "kid" shows kidName, "dad" shows
            // Herobrine, and anything else is marked as an event.
            if (who.startsWith("v:")) {
                sb.append(viewerLabel(who, tr)).append(": \"").append(line.text()).append("\"\n");
                continue;
            }
            if (who.startsWith("p:")) {
                sb.append(who.substring(2)).append(": ");
            } else if (who.equals("kid")) {
                sb.append(kidName).append(": ");
            } else if (who.equals("dad")) {
                sb.append("Herobrine: ");
            } else {
                sb.append(tr ? "(olay) " : "(event) ");
            }
            sb.append(line.text()).append('\n');
        }
        return sb.toString();
    }
}
