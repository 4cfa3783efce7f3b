package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Herobrine Jr. easter eggs: calendar holidays with dated dialogue, the kid's
 * Halloween-season costumes, the shrine that can summon dad, and flavour for renaming
 * mobs / playing record discs.
 *
 * <p>{@link #holidayOn} and {@link #costumeOn} are pure and deterministic.
 */
@Mod.EventBusSubscriber(modid = "herobrinjr", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EasterEggs {
    private EasterEggs() {
    }

    public enum Holiday {
        HALLOWEEN, CHRISTMAS, NEW_YEAR, APRIL_FOOLS;

        public String id() {
            // Locale.ROOT keeps category keys such as "holiday_april_fools" stable under a Turkish
            // default locale, where lowercasing 'I' would give a dotless ı.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Order matters: index 0 is the fixed Oct 31 costume, and the list size is the modulus in
     * costumeOn.
     */
    private static final List<Item> COSTUMES = List.of(
            Items.f_42047_, Items.f_42055_, Items.f_42678_, Items.f_42681_,
            Items.f_42682_, Items.f_42679_, Items.f_260451_);

    /**
     * When set, "today" is this date instead of the system clock.
     */
    @Nullable
    public static LocalDate dateOverride;

    /** Day-stamps (world dayTime / 24000) of each player's last dad summon. */
    private static final Map<UUID, Long> SUMMONED_DAY = new HashMap<>();
    /** The calendar day each player was last greeted holiday-style. */
    private static final Map<UUID, LocalDate> HOLIDAY_GREETED = new HashMap<>();

    /** Forgets the per-player summon and greeting stamps. */
    public static void clear() {
        // Both maps live only in memory, so clearing them allows a fresh summon and fresh
        // greetings for everyone.
        SUMMONED_DAY.clear();
        HOLIDAY_GREETED.clear();
    }

    /** The date behind every holiday in this class — the override or the real clock. */
    public static LocalDate today() {
        // Without an override, this is the system clock in the default time zone, so holidays
        // follow the server's date.
        return dateOverride != null ? dateOverride : LocalDate.now();
    }

    // ---- Holidays ---------------------------------------------------------

    @Nullable
    public static Holiday holiday() {
        // The config gate applies here only; holidayOn itself ignores the setting.
        if (!HJConfig.HOLIDAYS.get()) return null;
        return holidayOn(today());
    }

    /** Oct 25 - Nov 1: the week-long Halloween season (only when holidays are enabled). */
    public static boolean halloweenSeason() {
        return HJConfig.HOLIDAYS.get() && halloweenSeasonOn(today());
    }

    /** Pure season test. */
    public static boolean halloweenSeasonOn(LocalDate date) {
        int m = date.getMonthValue();
        int d = date.getDayOfMonth();
        // Covers Oct 25 through Oct 31 plus Nov 1.
        return (m == 10 && d >= 25) || (m == 11 && d == 1);
    }

    /** Pure date -> holiday mapping. Null on ordinary days. */
    @Nullable
    public static Holiday holidayOn(LocalDate date) {
        int m = date.getMonthValue();
        int d = date.getDayOfMonth();
        if (m == 10 && d == 31) return Holiday.HALLOWEEN;
        // Christmas is Dec 24 through 26.
        if (m == 12 && d >= 24 && d <= 26) return Holiday.CHRISTMAS;
        // New Year spans two days across the year boundary.
        if ((m == 12 && d == 31) || (m == 1 && d == 1)) return Holiday.NEW_YEAR;
        if (m == 4 && d == 1) return Holiday.APRIL_FOOLS;
        return null;
    }

    /**
     * A note about today's holiday (or the Halloween season) in the given language;
     * null on ordinary days.
     */
    @Nullable
    public static String holidayNote(String lang) {
        Holiday h = holiday();
        // Any language other than "tr" gets the English text.
        boolean tr = "tr".equals(lang);
        if (h == null) {
            // No holiday proper: only the rest of the Halloween season gets a note.
            if (!halloweenSeason()) return null;
            return tr
                    ? "Cadılar Bayramı haftası (25 Ekim - 1 Kasım): her gün başka bir kostüm giyiyorsun, baban her gece mesaide. Geceleri velini köylülere şeker mi şaka mı turuna götürebilirsin (action trick_or_treat)."
                    : "It's Halloween season (Oct 25 - Nov 1): you wear a different costume every day and dad works every night. At night you can take your guardian trick-or-treating at the villagers (action trick_or_treat).";
        }
        return switch (h) {
            case HALLOWEEN -> tr
                    ? "Bugün Cadılar Bayramı (31 Ekim)! Kafanda oyma bir balkabağı var; babanın yılın en yoğun mesaisi. Gece velini köylülere şeker mi şaka mı turuna götürebilirsin (action trick_or_treat)."
                    : "Today is Halloween (Oct 31)! You're wearing a carved pumpkin on your head; it's dad's busiest shift of the year. Tonight you can take your guardian trick-or-treating at the villagers (action trick_or_treat).";
            case CHRISTMAS -> tr ? "Bugün Noel. Baban bu sene de hediye göndermedi." : "It's Christmas. Dad didn't send a present this year either.";
            case NEW_YEAR -> tr ? "Yılbaşı! Yeni yıl, aynı terk edilmişlik." : "It's New Year's! New year, same abandonment issues.";
            case APRIL_FOOLS -> tr ? "Bugün 1 Nisan: velini zararsızca kandırmak serbest." : "It's April Fools' Day: harmless pranks on your guardian are allowed.";
        };
    }

    /**
     * Timed chat category: sometimes a holiday pool on the holiday itself, sometimes
     * "halloween_week" during the rest of Halloween season, plain otherwise.
     */
    public static String idleCategory(String normal) {
        Holiday h = holiday();
        float roll = ThreadLocalRandom.current().nextFloat();
        if (h != null) {
            // On a holiday proper, 35% of rolls use its pool. Oct 31 counts as a holiday, so it
            // never falls through to "halloween_week".
            return roll < 0.35f ? "holiday_" + h.id() : normal;
        }
        if (halloweenSeason() && roll < 0.25f) {
            return "halloween_week";
        }
        return normal;
    }

    /** Once per day and player: a holiday greeting on a holiday or during Halloween season. */
    public static String greetingCategory(ServerPlayer p) {
        Holiday h = holiday();
        LocalDate today = today();
        // The greeting stamp is written only on a holiday or in the season. Any other day, and any
        // repeat on the same calendar day, gets "greet_return".
        if ((h == null && !halloweenSeason()) || today.equals(HOLIDAY_GREETED.get(p.m_20148_()))) return "greet_return";
        HOLIDAY_GREETED.put(p.m_20148_(), today);
        return h != null ? "holiday_" + h.id() : "halloween_week";
    }

    // ---- Kid costumes -----------------------------------------------------

    /**
     * The costume a kid wears on a given date, pure. Deterministic per
     * (day, kid); always one of {@link #COSTUMES}.
     */
    public static Item costumeOn(LocalDate date, UUID kid) {
        // On Oct 31 every kid wears the first COSTUMES entry, whatever its UUID.
        if (date.getMonthValue() == 10 && date.getDayOfMonth() == 31) return Items.f_42047_;
        // Worked example: epoch day 19000 with low 16 UUID bits 5 gives 19000*31+5 = 589005, and
        // floorMod 7 gives index 4. Each new day adds 31, which moves the index by 3 (mod 7).
        // Since 3 and 7 share no factor, a kid changes costume daily and wears all seven within
        // any seven days. floorMod keeps the index non-negative for dates before the epoch.
        long pick = date.toEpochDay() * 31 + (kid.getLeastSignificantBits() & 0xFFFF);
        return COSTUMES.get((int) Math.floorMod(pick, (long) COSTUMES.size()));
    }

    public static final String HOLIDAY_TAG = "herobrinjr_holiday";

    public static boolean isHolidayPiece(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(HOLIDAY_TAG);
    }

    /**
     * Puts today's costume on the kid's head during Halloween season and takes it off
     * again outside it. Only costume pieces tagged by this class are ever replaced or removed.
     */
    public static void dressUp(LittleHerobrineEntity kid) {
        ItemStack head = kid.m_6844_(EquipmentSlot.HEAD);
        boolean ours = isHolidayPiece(head);

        if (!halloweenSeason()) {
            // Off-season: only ever takes off OUR costumes; anything else on the head stays.
            if (ours) kid.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            return;
        }

        // Never cover something else the kid already wears on its head.
        if (!head.m_41619_() && !ours) return;

        Item want = costumeOn(today(), kid.m_20148_());
        // Re-equipping is skipped when today's piece is already worn, so the costume reaction
        // fires only when the costume changes.
        if (ours && head.m_150930_(want)) return; // already in today's costume
        ItemStack costume = new ItemStack(want);
        // The tag is set before equipping. Without it, the off-season branch and later calls would
        // treat the piece as someone else's and leave it on.
        costume.m_41784_().m_128379_(HOLIDAY_TAG, true);
        kid.m_8061_(EquipmentSlot.HEAD, costume);
        kid.m_21409_(EquipmentSlot.HEAD, 0f);

        // Show off the new costume when the guardian is close by.
        ServerPlayer g = kid.getGuardian();
        if (!kid.isAtSchool() && !kid.isBusy() && g != null
                && g.m_9236_() == kid.m_9236_() && g.m_20280_(kid) < 256) {
            KidBrain.react(kid, "halloween_costume", Map.of("item", costume.m_41786_().getString()),
                    null, 0, KidBrain.Priority.NORMAL);
        }
    }

    // ---- The shrine -------------------------------------------------------

    /**
     * {@code top} is the shrine's top block; it needs a 3x3 base of the base block below
     * it and one of the side blocks on each horizontal side.
     */
    public static boolean isShrine(Level level, BlockPos top) {
        if (!level.m_8055_(top).m_60713_(Blocks.f_50134_)) return false;
        BlockPos base = top.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.m_8055_(base.m_7918_(dx, 0, dz)).m_60713_(Blocks.f_50074_)) return false;
            }
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState s = level.m_8055_(top.m_121945_(d));
            if (!s.m_60713_(Blocks.f_50174_) && !s.m_60713_(Blocks.f_50123_)) return false;
        }
        return true;
    }

    /** Right-clicked blocks: lighting the shrine, or putting a disc into a jukebox. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !HJConfig.EASTER_EGGS.get()) return;
        ItemStack stack = event.getItemStack();
        BlockPos pos = event.getPos();
        BlockState state = p.m_9236_().m_8055_(pos);

        // Shrine: setting the shrine's top block on fire calls dad.
        if ((stack.m_150930_(Items.f_42409_) || stack.m_150930_(Items.f_42613_)) && isShrine(p.m_9236_(), pos)) {
            // Deferred so the lit block exists by the time onShrineLit looks above the top block.
            // The return means a shrine click never also counts as a jukebox insert.
            Scheduler.schedule(2, () -> onShrineLit(p, pos));
            return;
        }

        // Music: a disc going into an empty jukebox, checked once vanilla has inserted it.
        if (state.m_60713_(Blocks.f_50131_) && stack.m_41720_() instanceof RecordItem
                && !state.m_61143_(JukeboxBlock.f_54254_)) {
            Item disc = stack.m_41720_();
            Scheduler.schedule(5, () -> onRecord(p, pos, disc));
        }
    }

    public static void onShrineLit(ServerPlayer p, BlockPos top) {
        ServerLevel level = p.m_284548_();
        if (p.m_9232_()) return;
        if (level.m_8055_(top.m_7494_()).m_204336_(BlockTags.f_13076_)) {
            level.m_7471_(top.m_7494_(), false);
            level.m_5594_(null, top, SoundEvents.f_12090_, SoundSource.WEATHER, 3.0f, 0.7f);
            // The day is spent only when the scene actually starts. A refused or failed start
            // falls through to the bolt and leftOnRead.
            if (summonAllowed(p) && DadScenes.startSummoned(p, top)) {
                markSummoned(p);
                HJAdvancements.award(p, "shrine");
                return;
            }
            // No summon: a harmless visual-only bolt strikes the shrine instead.
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_20219_(Vec3.m_82539_(top.m_7494_()));
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
            // Reached when the daily summon is used up or the scene did not start.
            leftOnRead(p);
        }
    }

    /** The call went unanswered: the nearby kid reacts, otherwise a grey chat line does. */
    public static void leftOnRead(ServerPlayer p) {
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid != null && kid.m_9236_() == p.m_9236_() && kid.m_20280_(p) < 1024) {
            KidBrain.react(kid, "shrine_seen", Map.of(), null, 0, KidBrain.Priority.HIGH);
        } else {
            p.m_213846_(Component.m_237113_(Lines.word(Lines.langOf(p), "shrine_seen", Map.of()))
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        HJAdvancements.award(p, "seen");
    }

    public static boolean summonAllowed(ServerPlayer p) {
        Long last = SUMMONED_DAY.get(p.m_20148_());
        // Stamps are level day time / 24000, so one summon is allowed per stamp. Day time 47999
        // is stamp 1 and 48000 is stamp 2. The map is keyed only by UUID, so stamps from different
        // levels are compared as equals.
        return last == null || last != p.m_284548_().m_46468_() / 24000L;
    }

    public static void markSummoned(ServerPlayer p) {
        SUMMONED_DAY.put(p.m_20148_(), p.m_284548_().m_46468_() / 24000L);
    }

    /** Right-click a mob with a name tag: Herobrine, 303, Verity, Herobrine Jr., or the kid's own name. */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !HJConfig.EASTER_EGGS.get()) return;
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(Items.f_42656_) || !stack.m_41788_()) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        // Only ordinary mobs count; players and talking mobs are left alone.
        if (target instanceof Player || target instanceof TalkingMob) return;
        boolean kidsTag = stack.m_41782_() && stack.m_41783_().m_128441_("herobrinjr_kid");
        String name = stack.m_41786_().getString();
        // Next tick, after vanilla has applied the name.
        Scheduler.schedule(1, () -> onNamed(p, target, name, kidsTag));
    }

    /** Pure category mapping for renamings. Null when the name means nothing here. */
    @Nullable
    public static String namedCategory(String name, String kidName, boolean kidsTag, boolean hostile) {
        // A kid's own tag wins over any name written on it.
        if (kidsTag) return "named_my_tag";
        // Names are compared after fold and after stripping everything but letters and digits, so
        // "Entity 303" and "Entity-303" match alike.
        String n = squash(name);
        if (n.equals("herobrine") || n.equals("herobrin")) return "named_herobrine";
        if (n.equals("entity303") || n.equals("303")) return "named_303";
        if (n.equals("verity")) return hostile ? "named_verity" : "named_verity_pet";
        if (n.equals(squash(kidName)) || n.equals("herobrinjr") || n.equals("herobrinejr")) return "named_jr";
        return null;
    }

    private static String squash(String s) {
        return ServerEvents.fold(s).replaceAll("[^\\p{L}\\p{N}]+", "");
    }

    private static void onNamed(ServerPlayer p, LivingEntity target, String name, boolean kidsTag) {
        if (p.m_9232_() || !target.m_6084_() || target.m_7770_() == null
                || !target.m_7770_().getString().equals(name)) return;
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 1024) return;
        String category = namedCategory(name, kid.kidName(), kidsTag, target instanceof Enemy);
        // Null is checked first so names that mean nothing never use up the 600-tick cooldown for
        // a category.
        if (category == null || !KidBrain.cooldown(kid, category, 600)) return;
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("player", p.m_7755_().getString());
        vars.put("mob", target.m_6095_().m_20676_().getString());
        vars.put("name", name);
        kid.m_21563_().m_148051_(target);
        KidBrain.react(kid, category, vars, null, 0, KidBrain.Priority.HIGH);
        // A hostile mob named Verity: shortly after, the kid goes after it.
        if (category.equals("named_verity")) {
            // Fifty ticks later the target or kid may have died, left the level or become busy, so
            // everything is rechecked before the hunt.
            Scheduler.schedule(50, () -> {
                if (target.m_6084_() && kid.m_6084_() && !kid.isBusy() && !kid.isAtSchool()
                        && kid.m_9236_() == target.m_9236_()) {
                    kid.startHunt(target, true);
                }
            });
        }
    }

    // ---- Music ------------------------------------------------------------

    private static void onRecord(ServerPlayer p, BlockPos jukebox, Item disc) {
        ServerLevel level = p.m_284548_();
        BlockState s = level.m_8055_(jukebox);
        // The jukebox must now hold a disc. If vanilla refused the insert, no kid reacts.
        if (!s.m_60713_(Blocks.f_50131_) || !s.m_61143_(JukeboxBlock.f_54254_)) return;
        String category = disc == Items.f_42710_ ? "music_disc_11"
                : (disc == Items.f_42752_ || disc == Items.f_220217_) ? "music_creepy"
                : "music_dance";
        for (LittleHerobrineEntity kid : level.m_6443_(LittleHerobrineEntity.class,
                new AABB(jukebox).m_82400_(24), k -> !k.isAtSchool() && !k.isBusy() && !k.isWorking())) {
            // One "music" cooldown per kid covers all three categories. The disc_11 award only
            // happens for kids who pass it.
            if (!KidBrain.cooldown(kid, "music", 900)) continue;
            Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
            vars.put("player", p.m_7755_().getString());
            // The cast holds because onRecord is only scheduled for stacks whose item is a
            // RecordItem.
            vars.put("disc", ((RecordItem) disc).m_43050_().getString());
            KidBrain.react(kid, category, vars, null, 0, KidBrain.Priority.NORMAL);
            if (category.equals("music_disc_11")) {
                HJAdvancements.award(p, "disc_11");
            }
            if (category.equals("music_dance")) {
                kid.startDance();
            } else {
                hideBehindGuardian(kid, Vec3.m_82512_(jukebox));
            }
        }
    }

    /** Scary discs: the kid steps behind the guardian, away from the jukebox. */
    private static void hideBehindGuardian(LittleHerobrineEntity kid, Vec3 scary) {
        ServerPlayer g = kid.getGuardian();
        if (g == null || g.m_9236_() != kid.m_9236_() || g.m_20280_(kid) > 576) return;
        Vec3 away = g.m_20182_().m_82546_(scary);
        // A near-zero offset (guardian standing on the jukebox) falls back to +X. Otherwise the
        // offset is flattened to horizontal and normalised, so the target keeps the guardian's
        // height.
        away = away.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : new Vec3(away.f_82479_, 0, away.f_82481_).m_82541_();
        // Example: guardian at (10,64,0) and jukebox centre at (0,64,0) put the spot at
        // (11.5,64,0).
        Vec3 spot = g.m_20182_().m_82549_(away.m_82490_(1.5));
        kid.m_21573_().m_26519_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 1.4);
    }
}
