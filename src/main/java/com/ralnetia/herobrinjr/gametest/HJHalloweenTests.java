/*
 * Game tests for the Halloween features: season boundaries, greetings, costumes, seasonal roast
 * swaps, and parsing of trick-or-treat phrases and AI actions; door-to-door trick-or-treating
 * among villagers; and dad's Halloween shift. Each test forces the calendar through the shared
 * static EasterEggs.dateOverride. Batch hooks save that value before a batch and write it back
 * afterwards. The trick-or-treat test also forces TrickOrTreatTask.treatChance, which its
 * after-hook clears. Small helpers spawn the kid and villagers, count treats and read the
 * guardian's remembered kid lines, and done ends each test by removing the kid and marking the
 * guardian dismissed.
 */
package com.ralnetia.herobrinjr.gametest;

import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.KidIntents;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.HerobrineEntity;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.Costumes;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.work.TrickOrTreatTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Halloween: the season's dates, greetings and costumes; trick-or-treating among the villagers;
 * and dad's Halloween shift.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("herobrinjr")
public class HJHalloweenTests {

    private static final String PLATFORM = "platform";
    private static final String LOT = "school_lot";

    /**
     * Items summed by treats(); all eight are distinct, so no item is counted twice.
     */
    private static final List<Item> TREATS = List.of(
            Items.f_42572_, Items.f_42687_, Items.f_42780_, Items.f_42410_,
            Items.f_42787_, Items.f_42677_, Items.f_42502_, Items.f_42616_);

    /**
     * Shared by all three batches. Each before-hook overwrites it with the current override, and
     * the matching after-hook writes it back, so one batch's restore relies on no other
     * before-hook having run in between; null means no override was set.
     */
    @Nullable
    private static LocalDate before;

    /**
     * The string ties this hook to the tests whose annotation names the same batch, here
     * theSeasonComesAndGoes.
     */
    @BeforeBatch(m_177037_ = "halloween_dates")
    public static void datesBefore(ServerLevel level) {
        before = EasterEggs.dateOverride;
    }

    @AfterBatch(m_177036_ = "halloween_dates")
    public static void datesAfter(ServerLevel level) {
        // Restores the saved value even when it is null, so the tests leave no forced date behind.
        EasterEggs.dateOverride = before;
    }

    @BeforeBatch(m_177037_ = "halloween_treats")
    public static void treatsBefore(ServerLevel level) {
        before = EasterEggs.dateOverride;
    }

    @AfterBatch(m_177036_ = "halloween_treats")
    public static void treatsAfter(ServerLevel level) {
        EasterEggs.dateOverride = before;
        // Cleared rather than restored, because the test sets it to 1.0 and then 0.0 and nothing
        // saved the earlier value.
        TrickOrTreatTask.treatChance = null;
    }

    @BeforeBatch(m_177037_ = "halloween_shift")
    public static void shiftBefore(ServerLevel level) {
        before = EasterEggs.dateOverride;
    }

    @AfterBatch(m_177036_ = "halloween_shift")
    public static void shiftAfter(ServerLevel level) {
        EasterEggs.dateOverride = before;
    }

    /**
     * Spawns the guardian's kid for a work test. It confines his work to a box, turns off
     * auto-encounters and resets the shared KidBrain budget before returning him.
     */
    private static LittleHerobrineEntity worker(GameTestHelper h, ServerPlayer p, BlockPos at) {
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, at);
        // The box runs between the helper's positions for the origin and (28, 19, 28), which takes
        // in every villager placed up to (22, 3, 22).
        kid.work().testBounds = BoundingBox.m_162375_(h.m_177449_(BlockPos.f_121853_),
                h.m_177449_(new BlockPos(28, 19, 28)));
        kid.setAutoEncounters(false);
        KidBrain.resetBudget();
        return kid;
    }

    /**
     * Applies two calls to the mob and returns it with its own type, so it can wrap a spawn call
     * inline; every villager in the trick-or-treat test goes through it.
     */
    private static <T extends Mob> T still(T mob) {
        mob.m_21557_(true);
        mob.m_21530_();
        return mob;
    }

    /**
     * Adds up the player's count for each TREATS item; it is used before and after a round to tell
     * whether treats arrived.
     */
    private static int treats(ServerPlayer p) {
        int n = 0;
        for (Item item : TREATS) n += p.m_150109_().m_18947_(item);
        return n;
    }

    /**
     * Walks the guardian's memory snapshot backwards and returns the text of the last line whose
     * speaker is "kid", or an empty string when he has none.
     */
    private static String lastSaid(GameTestHelper h, ServerPlayer p) {
        List<HJData.MemoryLine> lines = HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_())
                .memorySnapshot();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).who().equals("kid")) return lines.get(i).text();
        }
        return "";
    }

    /** Whether any line the kid said, as remembered by his guardian, came from the given category. */
    private static boolean saidAny(GameTestHelper h, ServerPlayer p, LittleHerobrineEntity kid,
                                   String category) {
        // Unlike lastSaid, any remembered kid line counts, so later lines can't hide the one being
        // checked; each text is matched against the category with an empty placeholder map.
        for (HJData.MemoryLine line : HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_())
                .memorySnapshot()) {
            if (line.who().equals("kid") && HJExtrasTests.saidFrom(kid, category, line.text(), Map.of())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cleanup at the end of every test: calls m_146870_ on the kid and marks the guardian
     * dismissed in HJData.
     */
    private static void done(GameTestHelper h, ServerPlayer p, LittleHerobrineEntity kid) {
        kid.m_146870_();
        HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_()).dismissed = true;
    }

    // The season --------------------------------------------------------------------------

    /** The season runs Oct 25 -> Nov 1. */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "halloween_dates", m_177042_ = 100)
    public static void theSeasonComesAndGoes(GameTestHelper h) {
        // Both ends of the season are inclusive: Oct 24 and Nov 2 are out, while Oct 25, Oct 31
        // and Nov 1 are in.
        h.m_246336_(!EasterEggs.halloweenSeasonOn(LocalDate.of(2026, 10, 24))
                && EasterEggs.halloweenSeasonOn(LocalDate.of(2026, 10, 25))
                && EasterEggs.halloweenSeasonOn(LocalDate.of(2026, 10, 31))
                && EasterEggs.halloweenSeasonOn(LocalDate.of(2026, 11, 1))
                && !EasterEggs.halloweenSeasonOn(LocalDate.of(2026, 11, 2)), "season dates");

        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, new BlockPos(4, 2, 4));
        UUID id = kid.m_20148_();

        // From here on the season checks read the override instead of the real date.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 27);
        h.m_246336_(EasterEggs.halloweenSeason(), "not in season on Oct 27");

        // In season, the AI's holiday note mentions trick-or-treating.
        String note = EasterEggs.holidayNote("en");
        h.m_246336_(note != null && note.contains("trick_or_treat"), "the AI isn't told: " + note);

        // Two consecutive calls must answer differently, first "halloween_week" and then
        // "greet_return", so the season greeting is expected only once.
        h.m_246336_(EasterEggs.greetingCategory(p).equals("halloween_week")
                && EasterEggs.greetingCategory(p).equals("greet_return"), "season greeting");

        // On Halloween itself, the holiday greeting.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 31);
        h.m_246336_(EasterEggs.greetingCategory(p).equals("holiday_halloween"), "Halloween greeting");

        // The costume changes over the days of the season.
        Set<Item> seen = new HashSet<>();
        // The six days Oct 25 to 30, all for this kid's UUID, must produce at least three distinct
        // costume items, so the costume varies with the date for a fixed id.
        for (int d = 25; d <= 30; d++) {
            seen.add(EasterEggs.costumeOn(LocalDate.of(2026, 10, d), id));
        }
        h.m_246336_(seen.size() >= 3, "the same few costumes every day: " + seen);

        // Dressed up in the day's costume, taken off when the season ends.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 27);
        EasterEggs.dressUp(kid);
        ItemStack head = kid.m_6844_(EquipmentSlot.HEAD);
        // dressUp must follow the override: the head item has to be a holiday piece and the same
        // item costumeOn gives for Oct 27 and this kid.
        h.m_246336_(EasterEggs.isHolidayPiece(head)
                && head.m_150930_(EasterEggs.costumeOn(LocalDate.of(2026, 10, 27), id)), "no costume: " + head);

        // On Halloween itself the pumpkin is on his head.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 31);
        EasterEggs.dressUp(kid);
        h.m_246336_(kid.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42047_), "no pumpkin on Halloween");

        // The guardian can put a helmet on him...
        h.m_246336_(Costumes.onInteract(kid, p, new ItemStack(Items.f_42468_)), "helmet");
        // ...and dressing up again must neither replace it nor hand the pumpkin to the guardian.
        EasterEggs.dressUp(kid);
        h.m_246336_(kid.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_),
                "the costume replaced the guardian's helmet");
        // The guardian must hold none of the pumpkin item, so the skipped costume wasn't given to
        // him.
        h.m_246336_(p.m_150109_().m_18947_(Items.f_42047_) == 0, "his own pumpkin was handed out");

        // Once the guardian's item is taken off, the next dressUp fills the slot with a costume
        // again.
        Costumes.undress(kid, p);
        EasterEggs.dressUp(kid);
        h.m_246336_(EasterEggs.isHolidayPiece(kid.m_6844_(EquipmentSlot.HEAD)),
                "no costume after the helmet came off");

        // Nov 2 is the first day out of season. dressUp must clear the head slot, the holiday note
        // becomes null and greetings fall back to "greet_return".
        EasterEggs.dateOverride = LocalDate.of(2026, 11, 2);
        EasterEggs.dressUp(kid);
        h.m_246336_(kid.m_6844_(EquipmentSlot.HEAD).m_41619_(), "still dressed up after the season");
        h.m_246336_(EasterEggs.holidayNote("en") == null
                && EasterEggs.greetingCategory(p).equals("greet_return"), "the season didn't end");

        // In season, a roast is sometimes swapped for its Halloween variant.
        Set<String> cats = new HashSet<>();
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 28);
        // On Oct 28, 64 draws must yield both the plain and the Halloween category, so the check
        // only passes if the draws don't all land the same way.
        for (int i = 0; i < 64; i++) {
            cats.add(HalloweenEvent.seasonal("en",
                    "horror_roast", "horror_roast"));
        }
        h.m_246336_(cats.equals(Set.of("horror_roast", "horror_roast_halloween")),
                "seasonal roasts: " + cats);
        // Out of season, never.
        EasterEggs.dateOverride = LocalDate.of(2026, 12, 5);
        // In December, each of 16 draws must return the category unchanged.
        for (int i = 0; i < 16; i++) {
            h.m_246336_(HalloweenEvent.seasonal("en", "horror_roast", "horror_roast")
                    .equals("horror_roast"), "a Halloween jab in December");
        }

        // "Trick or treat" is recognized in several languages; look-alike phrases aren't.
        for (String s : List.of("trick or treat!", "Let's go trick-or-treating", "Şeker mi şaka mı?",
                "¡Dulce o truco!", "truco o trato", "Doces ou travessuras!", "Süßes oder Saures!",
                "Des bonbons ou un sort !", "Сладость или гадость!")) {
            // Phrases in English, Turkish, Spanish, Portuguese, German, French and Russian must
            // all be recognized, with or without punctuation, hyphens or a surrounding sentence.
            h.m_246336_(KidIntents.wantsTrickOrTreat(s), "not recognized: " + s);
        }
        // These are near misses: "treat" on its own, part of the Turkish phrase, and "sweet" with
        // "trick" but no treat.
        for (String s : List.of("I treat my dog well", "şeker ver", "a sweet trick")) {
            h.m_246336_(!KidIntents.wantsTrickOrTreat(s), "recognized: " + s);
        }

        // The parsed reply must keep "trick_or_treat" as its action, even with the other fields
        // present.
        h.m_246336_(AiReply
                .parse("{\"say\":\"x\",\"action\":\"trick_or_treat\",\"ore\":\"none\"}")
                .action().equals("trick_or_treat"), "the AI's action");

        done(h, p, kid);
        h.m_177412_();
    }

    /**
     * Trick-or-treating visits every adult villager once a day and skips baby villagers; the
     * treats reach the guardian. A second round the same day finds no one left, a round with
     * no treats given comes back empty, and out of season he won't go.
     */
    @GameTest(m_177046_ = LOT, m_177043_ = "halloween_treats", m_177042_ = 1800)
    public static void trickOrTreatGoesDoorToDoor(GameTestHelper h) {
        // The day is fixed at Oct 30, in season, and treatChance is 1.0 so that every visit should
        // give; the later count of at least three treats for three adults relies on this.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 30);
        TrickOrTreatTask.treatChance = 1.0;

        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5));
        // Three adults are spread across the lot, all inside the worker's bounds.
        List<Villager> adults = new ArrayList<>();
        for (BlockPos at : List.of(new BlockPos(10, 3, 10), new BlockPos(18, 3, 8),
                new BlockPos(12, 3, 20))) {
            adults.add(still(h.m_177176_(EntityType.f_20492_, at)));
        }
        // The fourth villager is marked with m_6863_(true) and is expected to be skipped.
        Villager baby = still(h.m_177176_(EntityType.f_20492_, new BlockPos(22, 3, 22)));
        baby.m_6863_(true);
        // This is the value each visited villager should store under "herobrinjr_treat_day": Oct
        // 30, 2026, as an epoch day.
        long oct30 = LocalDate.of(2026, 10, 30).toEpochDay();

        // A one-element array lets one lambda record the count for a later step; a plain local
        // captured by the lambda would have to be effectively final.
        int[] treatsBefore = new int[1];

        // start returns true when the round begins; every call here passes false as its last
        // argument.
        h.m_246336_(HalloweenEvent.start(kid, p, false), "didn't go trick-or-treating");
        // The chained steps run in order: the candy bucket in hand, then the finished round, then
        // the checks on what happened.
        h.m_177425_()
                .m_177552_(() -> h.m_246336_(kid.m_21205_().m_150930_(Items.f_42055_),
                        "no candy bucket: " + kid.m_21205_()))
                .m_177552_(() -> h.m_246336_(!kid.isWorking(),
                        "still trick-or-treating: " + kid.work().describe("en")))
                .m_177562_(() -> {
                    // Every adult villager was visited today; the baby wasn't.
                    for (Villager v : adults) {
                        // Each adult's persistent data must hold exactly today's epoch day.
                        h.m_246336_(v.getPersistentData().m_128454_("herobrinjr_treat_day") == oct30,
                                "a villager was skipped");
                    }
                    // The baby must not have the key at all, not merely an older day.
                    h.m_246336_(!baby.getPersistentData().m_128441_("herobrinjr_treat_day"),
                            "knocked on a baby villager's door");

                    // ...and the treats reached the guardian.
                    h.m_246336_(treats(p) >= 3, "the treats weren't delivered: " + treats(p));
                    h.m_246336_(HJAdvancements.earned(p, "trick_or_treat"), "no advancement");

                    // No second round at the same villagers that day.
                    h.m_246336_(!HalloweenEvent.start(kid, p, false),
                            "the same villagers gave twice in a day");
                    // A refused second start must leave "halloween_no_villagers" as the kid's
                    // latest remembered line.
                    h.m_246336_(HJExtrasTests.saidFrom(kid, "halloween_no_villagers",
                                    lastSaid(h, p), Map.of()),
                            "expected 'no villagers left': " + lastSaid(h, p));

                    // The next day, with no villager giving anything, he comes back empty-handed.
                    EasterEggs.dateOverride = LocalDate.of(2026, 10, 31);
                    // On the new day, Oct 31, the same villagers may be visited again, but with a
                    // chance of 0.0 none should give.
                    TrickOrTreatTask.treatChance = 0.0;
                    // The baseline is saved before the second round so the next block can compare
                    // against it.
                    treatsBefore[0] = treats(p);
                    h.m_246336_(HalloweenEvent.start(kid, p, false),
                            "didn't go again the next day");
                })
                .m_177552_(() -> h.m_246336_(!kid.isWorking(), "still out on Halloween"))
                .m_177562_(() -> {
                    // The count must be unchanged, because nothing may be added when every visit
                    // fails.
                    h.m_246336_(treats(p) == treatsBefore[0], "treats from tricks");
                    h.m_246336_(saidAny(h, p, kid, "halloween_no_treats"),
                            "expected 'no treats': " + lastSaid(h, p));

                    // Out of season, he won't go.
                    EasterEggs.dateOverride = LocalDate.of(2026, 11, 7);
                    // Nov 7 is out of season, so start must refuse and the last kid line must come
                    // from "halloween_not_now".
                    h.m_246336_(!HalloweenEvent.start(kid, p, false)
                                    && HJExtrasTests.saidFrom(kid, "halloween_not_now",
                                            lastSaid(h, p), Map.of()),
                            "trick-or-treating in November: " + lastSaid(h, p));

                    // Removes the spawned villagers with the same call done uses on the kid.
                    adults.forEach(Entity::m_146870_);
                    baby.m_146870_();
                    done(h, p, kid);
                })
                .m_177543_();
    }

    /**
     * On Halloween, dad's shift brings at least two of him, can't be started twice at once,
     * ends with all of them gone, and the kid remarks on it.
     */
    @GameTest(m_177046_ = LOT, m_177043_ = "halloween_shift", m_177042_ = 700)
    public static void dadWorksOvertimeOnHalloween(GameTestHelper h) {
        // The shift is tested on Halloween itself.
        EasterEggs.dateOverride = LocalDate.of(2026, 10, 31);

        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(14, 3, 14));
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, new BlockPos(15, 3, 15));
        // Holds the UUIDs of any HerobrineEntity already near the guardian, so only the ones the
        // shift brings in are counted.
        Set<UUID> earlier = new HashSet<>();
        dads(h, p).forEach(d -> earlier.add(d.m_20148_()));

        // The same arguments, 6.0 and 12.0, are passed to both start calls, so only the running
        // shift explains the second refusal.
        h.m_246336_(DadScenes.startHalloweenShift(p, 6.0, 12.0), "dad didn't show up");
        List<HerobrineEntity> shift = dads(h, p).stream()
                .filter(d -> !earlier.contains(d.m_20148_())).toList();
        // At least two new HerobrineEntity instances must appear.
        h.m_246336_(shift.size() >= 2, "only " + shift.size() + " of him");

        // A second shift can't start while one is running.
        h.m_246336_(!DadScenes.startHalloweenShift(p, 6.0, 12.0), "two shifts at once");

        // The step passes once every shift entity reports m_213877_ and the guardian's UUID has
        // left DadScenes.ACTIVE. Its failure text gives the count still left and the guardian's
        // SHIFT_LEFT entry.
        h.m_177425_()
                .m_177552_(() -> h.m_246336_(shift.stream().allMatch(Entity::m_213877_)
                                && !DadScenes.ACTIVE.contains(p.m_20148_()),
                        "dad is still out there: " + shift.stream().filter(d -> !d.m_213877_()).count()
                                + " of " + shift.size() + " left, scene active "
                                + DadScenes.ACTIVE.contains(p.m_20148_()) + ", shift count "
                                + DadScenes.SHIFT_LEFT.get(p.m_20148_())))
                .m_177562_(() -> {
                    // All remembered kid lines are searched, so his remark counts even if other
                    // lines follow it.
                    h.m_246336_(saidAny(h, p, kid, "halloween_dad_shift"),
                            "the kid didn't say a word about it");
                    done(h, p, kid);
                })
                .m_177543_();
    }

    /**
     * Finds HerobrineEntity instances in the test level within a box built from the guardian and
     * 32.0. It is called before and after the shift starts, so both lists cover the same area.
     */
    private static List<HerobrineEntity> dads(GameTestHelper h, ServerPlayer p) {
        return h.m_177100_().m_45976_(HerobrineEntity.class,
                p.m_20191_().m_82400_(32.0));
    }
}
