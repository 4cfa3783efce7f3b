/*
 * Runs short scripted appearances of a Herobrine dad entity near a player, each held in a Scene:
 * an ordered list of beats (a dad line, a kid line or a named action) that tick steps through on a
 * countdown. Each starter returns false when the player is already in ACTIVE. Otherwise it builds
 * its beats and placeholder vars, spawns the dad facing the player, attaches the Scene with
 * setScene and only then adds the player to ACTIVE; end removes the player again and despawns the
 * dad. The silent kinds (VISIT, CAMEO_FAR, SHIFT) carry no beats and leave when looked at or after
 * a tick limit, and one Halloween shift shares a single ACTIVE entry across several dads through
 * the SHIFT_LEFT count. Work that must outlive the dad, such as the kid's leftover lines,
 * reactions and the food chest, is queued with Scheduler and looks the kid up again by id when it
 * runs.
 */
package com.ralnetia.herobrinjr.story;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.dialogue.Speech;
import com.ralnetia.herobrinjr.entity.HerobrineEntity;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.school.Homework;
import com.ralnetia.herobrinjr.school.SchoolLayout;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.util.Sight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted dad moments, all played by a live {@link HerobrineEntity}.
 * Dialogue goes through {@link Speech}.
 */
public final class DadScenes {

    /**
     * Private constructor so the class holds only static starters and the nested Scene.
     */
    private DadScenes() {}

    /**
     * VISIT, CAMEO_FAR and SHIFT are built with empty beat lists and have their own branches in
     * tick. INTRO is the only kind that can be sneak-skipped, that gets a retry time on abort and
     * that ends with lightning.
     */
    public enum Kind { INTRO, RETURN, PICKUP, VISIT, CAMEO, SCHOOL, SUMMONED, THRICE, CAMEO_FAR, MEETING, SHIFT }

    /**
     * Players inside a scene — one at a time.
     */
    public static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();

    /** Intros cut short before the kid appeared. uuid → game time to retry after. */
    public static final Map<UUID, Long> INTRO_RETRY_AFTER = new ConcurrentHashMap<>();

    /** Halloween shifts waiting to end: player → dads still prowling. */
    public static final Map<UUID, Integer> SHIFT_LEFT = new ConcurrentHashMap<>();

    /**
     * ~20s: the longest a Halloween shift dad stays.
     */
    private static final int SHIFT_TICKS = 400;

    /**
     * While true, shift dads don't leave when looked at.
     */
    public static boolean holdForCamera;

    /**
     * who is "dad", "kid" or empty. run speaks the text only when who matches and the text is
     * non-empty; otherwise it dispatches on action, so action beats carry an empty who and text.
     */
    private record Beat(String who, String text, String action) {
    }

    /**
     * One running scene.
     */
    public static final class Scene {
        final Kind kind;
        final UUID targetId;
        final String lang;
        final List<Beat> beats;
        /**
         * Placeholder values for Lines formatting, shared with the homework and kid-reaction
         * calls; starters add keys such as "kid" or "days" before the lines are picked.
         */
        final Map<String, Object> vars;
        /**
         * Used for the dad's beat lines in run; skip and onPoked still speak in lang.
         */
        String textLang;   // may differ from lang (Herobrine keeps his weird language)

        /**
         * Advanced before a beat runs; handOffRemainingBeats sets it to beats.size() so nothing
         * more plays.
         */
        int index;         // next beat
        /**
         * Some starters overwrite this: 10 for the school pickup, 20 for a summon, 40 for the
         * appearance behind the player.
         */
        int timer = 30;    // ticks until the next beat — ready shortly after appearing
        /**
         * Ticks since the scene started. It drives the 4-minute abort (20 * 240 = 4800 ticks), the
         * visit timings at 30, 50 and 240, and the shift limit.
         */
        int life;
        /**
         * Consecutive ticks spent sneaking; any tick without sneaking resets it to 0, and skip
         * fires at 40 (2 seconds).
         */
        int sneakTicks;
        /**
         * Game time of the last poke that got an answer; starts at 0.
         */
        long lastPoke;
        /**
         * Once set, tick returns before any beat runs, and the scene ends from the task that skip
         * schedules 60 ticks later.
         */
        boolean skipped;
        /**
         * Together with bookGiven, keeps skip and abort from spawning a second kid or handing over
         * a second contract book.
         */
        boolean kidSpawned;
        boolean bookGiven;
        /**
         * Makes end and onPoked do nothing after the first end, so an end from a beat, a scheduled
         * task and an abort cannot count SHIFT_LEFT down twice.
         */
        boolean ended;

        /**
         * Set by spawnKid, or by a starter for a kid that already exists; while it is null, kid
         * lookups and handed-off lines find no kid.
         */
        @Nullable UUID kidId;

        /**
         * textLang starts out equal to lang; starters that play the intro script overwrite it
         * after construction.
         */
        Scene(Kind kind, UUID targetId, String lang, List<Beat> beats, Map<String, Object> vars) {
            this.kind = kind;
            this.targetId = targetId;
            this.lang = lang;
            this.beats = beats;
            this.vars = vars;
            this.textLang = lang;
        }

        /**
         * Checks run in a fixed order: already ended, abort conditions, turn toward the player,
         * then the branch for the kind, so the silent kinds never reach the beat queue.
         */
        public void tick(HerobrineEntity dad) {
            if (ended) return;
            life++;

            // Looks the target up by id on every tick rather than holding a player reference, so a
            // player who has left comes back as null.
            ServerPlayer p = dad.serverLevel().m_7654_().m_6846_().m_11259_(targetId);
            // Aborts when the player is missing, fails the liveness check or is in another level,
            // when the player is more than 96 blocks away (compared squared against 9216), or when
            // the scene has run past 4800 ticks.
            if (p == null || !p.m_6084_() || p.m_9236_() != dad.m_9236_()
                    || p.m_20280_(dad) > 96 * 96 || life > 20 * 240) {
                abort(dad, p);
                return;
            }

            // Keeps the dad's head turned to the player, with 40 as both turn limits.
            dad.m_21563_().m_24960_(p, 40f, 40f);

            // Halloween shift: no lines, he leaves once seen or after SHIFT_TICKS.
            if (kind == Kind.SHIFT) {
                // && binds tighter than ||. Being looked at counts only after 20 ticks and while
                // holdForCamera is false, but the 400-tick limit ends the dad regardless of both.
                if (life > 20 && !holdForCamera && Sight.isLookingAt(p, dad) || life > SHIFT_TICKS) {
                    end(dad, true);
                }
                return;
            }

            // Cameo watching from afar — let the player know someone's watching
            if (kind == Kind.VISIT || kind == Kind.CAMEO_FAR) {
                tickVisit(dad, p);
                return;
            }

            // --- holding sneak for 2s skips the intro while the dad still has lines ---
            if (skipped) return;
            // Sneaking skips only while at least one "dad" beat is still queued; once only kid
            // lines remain there is nothing of the dad's left to cut short.
            if (kind == Kind.INTRO && !beatsLeftAreKidOnly()) {
                sneakTicks = p.m_6144_() ? sneakTicks + 1 : 0;
                if (sneakTicks >= 40) {
                    skip(dad, p);
                    return;
                }
            }

            // --- next beat once the timer runs out ---
            if (--timer > 0) return;
            // Running past the last beat ends the scene; scripts that finish with vanish have
            // normally ended before they get here.
            if (index >= beats.size()) {
                end(dad, true);
                return;
            }
            // index moves on before run, so a beat counts as played even when run ends the scene.
            Beat beat = beats.get(index++);
            // run's result becomes the wait before the next beat, e.g. 30 ticks after spawn_kid,
            // or readingTime for a spoken line.
            timer = run(beat, dad, p);
        }

        /**
         * True when the only beats left are ones the kid can finish alone.
         */
        private boolean beatsLeftAreKidOnly() {
            // Scans from the next unplayed beat; an empty remainder counts as kid-only and returns
            // true.
            for (int i = index; i < beats.size(); i++) {
                if ("dad".equals(beats.get(i).who())) return false;
            }
            return true;
        }

        /**
         * Plays one line, returns how long to wait before the next one.
         */
        private int run(Beat beat, HerobrineEntity dad, ServerPlayer p) {
            // Text is checked before the action, so a beat with who "dad" and empty text falls
            // through to its action.
            if ("dad".equals(beat.who()) && !beat.text().isEmpty()) {
                Speech.say(dad, beat.text(), targetId, true, textLang);
                return readingTime(beat.text());
            }
            if ("kid".equals(beat.who()) && !beat.text().isEmpty()) {
                LittleHerobrineEntity kid = kid(dad);
                // One tick, so a missing kid costs almost nothing and the script moves on.
                if (kid == null) return 1;
                KidBrain.say(kid, beat.text());
                return readingTime(beat.text());
            }
            // An empty or unknown action yields 1 and the next beat follows a tick later.
            return switch (beat.action()) {
                case "spawn_kid" -> {
                    spawnKid(dad, p);
                    yield 30;
                }
                case "give_book" -> {
                    giveBook(p);
                    yield 25;   // give the unboxing a moment
                }
                case "take_kid" -> {
                    // Takes the kid from the player rather than kidId, so it works even when the
                    // starter stored no kid id.
                    LittleHerobrineEntity kid = KidManager.kidOf(p);
                    if (kid != null) kid.retire(p);
                    HJData data = HJData.get(p.f_8924_);
                    HJData.Guardian g = data.guardian(p.m_20148_());
                    // Clearing kidId and setting dismissed on the guardian record keeps the player
                    // without a kid after the scene.
                    g.kidId = null;   // Dad took him back
                    g.dismissed = true;
                    data.m_77762_();
                    yield 30;
                }
                case "horror_comment" -> {
                    LittleHerobrineEntity kid = kid(dad);
                    if (kid != null) horrorComment(kid);
                    yield 80;
                }
                case "vanish" -> {
                    // He leaves — but words the kid hasn't said yet are still coming.
                    handOffRemainingBeats(dad);
                    end(dad, true);
                    // This wait never runs out: end has already set ended, so tick returns at its
                    // first check.
                    yield 1000;
                }
                case "classmates_bye" -> {
                    SchoolManager.classmatesWave(p);
                    yield 70;
                }
                case "give_report" -> {
                    LittleHerobrineEntity kid = kid(dad);
                    if (kid != null) SchoolManager.giveReportCard(p, kid);
                    // Swings the main hand, which holds the item the school starter put there.
                    dad.m_6674_(InteractionHand.MAIN_HAND); // hands the report card over
                    yield 40;
                }
                case "school_release" -> {
                    LittleHerobrineEntity kid = kid(dad);
                    if (kid != null) SchoolManager.release(kid, p);
                    yield 10;
                }
                case "homework_review", "homework_assign" -> {
                    // Both lines come from Homework with the player's lang and the shared vars; an
                    // empty line is skipped after one tick.
                    String line = beat.action().equals("homework_review")
                            ? Homework.reviewLine(p, lang, vars)
                            : Homework.assignLine(p, lang, vars);
                    if (line.isEmpty()) yield 1;
                    Speech.say(dad, line, targetId, true, textLang);
                    yield readingTime(line);
                }
                case "school_story" -> {
                    LittleHerobrineEntity kid = kid(dad);
                    if (kid != null) {
                        // Only "tr" gets the Turkish prompt and every other lang gets the English
                        // one; the prompt is passed as the description of the kid's reaction, with
                        // hints from SchoolManager in the matching language.
                        String desc = "tr".equals(lang)
                                ? "Mob Okulu'ndan yeni çıktın; babas\u0131 ayn\u0131 zamanda öğretmenin olan Herobrine de yan\u0131nda. Velin seni almaya geldi. Bugün okulda olan sa\u00e7ma bir şeyi 1-2 cümleyle anlat (örnekler: " + SchoolManager.storyHints("tr") + ")."
                                : "You just got out of Monster School; your dad Herobrine, who is also your teacher, is standing right there. Your guardian came to pick you up. Tell them in 1-2 sentences about something absurd that happened at school today (ideas: " + SchoolManager.storyHints("en") + ").";
                        KidBrain.react(kid, "school_story", vars, desc, 0.85, KidBrain.Priority.HIGH);
                    }
                    // Waits 130 ticks, longer than the longest reading time, so the kid's answer
                    // has room.
                    yield 130;   // he answers — give him time
                }
                default -> 1;
            };
        }

        /**
         * Schedules the kid's remaining lines and horror comments to play
         * one by one after the dad is gone.
         */
        private void handOffRemainingBeats(HerobrineEntity dad) {
            // The first handed-off line plays 40 ticks after the vanish. Each kid line pushes the
            // next one back by its reading time and each horror comment by 80; e.g. kid lines of
            // 20 and 10 characters play at 40 and at 40 + 69 = 109.
            int delay = 40;
            for (int i = index; i < beats.size(); i++) {
                Beat b = beats.get(i);
                // kidId and the level are copied into locals for the lambdas, which run after the
                // scene has ended and the dad is gone.
                UUID kid = kidId;
                ServerLevel level = dad.serverLevel();
                // Only kid lines and horror comments are handed off; dad lines and other actions
                // left in the list are dropped.
                if ("kid".equals(b.who()) && !b.text().isEmpty()) {
                    String text = b.text();
                    Scheduler.schedule(delay, () -> {
                        LittleHerobrineEntity k = KidManager.findKid(level.m_7654_(), kid);
                        if (k != null) KidBrain.say(k, text);
                    });
                    delay += readingTime(text);
                } else if ("horror_comment".equals(b.action())) {
                    Scheduler.schedule(delay, () -> {
                        LittleHerobrineEntity k = KidManager.findKid(level.m_7654_(), kid);
                        if (k != null) horrorComment(k);
                    });
                    delay += 80;
                }
            }
            index = beats.size(); // nothing more from Dad — the queue hands off
        }

        /**
         * Sneak-skip of the intro: spawns the kid and gives the book if that
         * hasn't happened yet, then the dad leaves.
         */
        private void skip(HerobrineEntity dad, ServerPlayer p) {
            // Set first, so later ticks return early while the scheduled tasks finish the scene.
            skipped = true;
            // This line is spoken in lang, not textLang.
            Speech.say(dad, Lines.pick(lang, "dad_skip", vars), targetId, true, lang);
            if (!kidSpawned) spawnKid(dad, p);
            if (!bookGiven) giveBook(p);

            // The little one reacts to the player hurrying ahead of the story.
            UUID kid = kidId;
            // kidId is read after spawnKid, so a kid spawned by the skip itself is found by the
            // later tasks.
            ServerLevel level = dad.serverLevel();
            // Ends the scene 60 ticks later if the dad still passes the liveness check; if an
            // abort came first, end's own ended check makes this a no-op.
            Scheduler.schedule(60, () -> { if (dad.m_6084_()) end(dad, true); });
            // The reactions at 110 and 220 ticks come after the dad has gone at 60, each looking
            // the kid up again by id.
            Scheduler.schedule(110, () -> {
                LittleHerobrineEntity k = KidManager.findKid(level.m_7654_(), kid);
                if (k != null) KidBrain.react(k, "kid_after_skip", vars, null, 0, KidBrain.Priority.HIGH);
            });
            // Then he comments on the installed horror mods.
            Scheduler.schedule(220, () -> {
                LittleHerobrineEntity k = KidManager.findKid(level.m_7654_(), kid);
                if (k != null) horrorComment(k);
            });
        }

        /**
         * Places the kid 1.3 blocks to the dad's side and 0.6 blocks toward the player. If the
         * player is due +x, dir is (1,0,0), side is (0,0,1) and mid is the dad's position plus
         * (0.6, 0, 1.3).
         */
        private void spawnKid(HerobrineEntity dad, ServerPlayer p) {
            // Just beside the dad, a little toward the player.
            Vec3 toPlayer = p.m_20182_().m_82546_(dad.m_20182_());
            // Uses only the horizontal part of the offset; when the squared distance is 1 or less,
            // it falls back to +z.
            Vec3 dir = toPlayer.m_82556_() > 1
                    ? new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_()
                    : new Vec3(0, 0, 1);
            // side is dir turned a quarter turn in the horizontal plane.
            Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            Vec3 mid = dad.m_20182_().m_82549_(side.m_82490_(1.3)).m_82549_(dir.m_82490_(0.6));
            // Uses the block at mid when KidManager reports the kid can stand there; otherwise
            // asks it for a standable spot near mid.
            Vec3 pos = KidManager.canStand(dad.m_9236_(), BlockPos.m_274446_(mid))
                    ? Vec3.m_82539_(BlockPos.m_274446_(mid))
                    : KidManager.standableNear(dad.m_9236_(), BlockPos.m_274446_(mid), mid);

            LittleHerobrineEntity kid = KidManager.spawnKidFor(p, dad.serverLevel(), pos);
            // kidSpawned and kidId are set only when a kid actually spawned.
            if (kid != null) {
                kidSpawned = true;
                kidId = kid.m_20148_();
                kid.m_21563_().m_148051_(p);
            }
        }

        /**
         * Builds the "contract" book; when the inventory won't take it, it is dropped for the
         * player. The sound plays only when a book exists, and bookGiven is set even for an empty
         * stack, so it is never tried again.
         */
        private void giveBook(ServerPlayer p) {
            ItemStack book = writtenBook(lang, "contract", vars);
            if (!book.m_41619_()) {
                if (!p.m_150109_().m_36054_(book)) {
                    p.m_36176_(book, false);
                }
                p.m_9236_().m_5594_(null, p.m_20183_(),
                        SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            bookGiven = true;
        }

        @Nullable
        private LittleHerobrineEntity kid(HerobrineEntity dad) {
            // Looks the kid up through the server by kidId on every call; null when kidId is null
            // or the kid is not found.
            return KidManager.findKid(dad.serverLevel().m_7654_(), kidId);
        }

        /**
         * Shared by VISIT and CAMEO_FAR; only the reaction keys differ, and only VISIT leaves the
         * chest.
         */
        private void tickVisit(HerobrineEntity dad, ServerPlayer p) {
            boolean visit = kind == Kind.VISIT;
            // The kid spots him a moment after he appears
            if (life == 50) {
                // At exactly tick 50 the kid reacts, only if it is in the player's level and
                // within 32 blocks (squared 1024).
                LittleHerobrineEntity kid = KidManager.kidOf(p);
                if (kid != null && kid.m_9236_() == p.m_9236_() && kid.m_20280_(p) < 32 * 32) {
                    KidBrain.react(kid, visit ? "dad_visit_spot" : "campfire_dad_spot",
                            vars, null, 0, KidBrain.Priority.HIGH);
                }
            }
            // 12 sec: leaves when spotted — or simply won't stand there forever
            if (life > 30 && Sight.isLookingAt(p, dad) || life > 240) {
                // Being looked at counts after 30 ticks; 240 ticks is the hard limit. end sets
                // ended, so later ticks stop and this block runs once.
                end(dad, true);
                // The reaction comes 40 ticks after he leaves and uses whatever kid the player has
                // at that moment, with no distance check.
                Scheduler.schedule(40, () -> {
                    LittleHerobrineEntity kid = KidManager.kidOf(p);
                    if (kid != null) KidBrain.react(kid, visit ? "dad_visit_gone" : "campfire_dad_gone",
                            vars, null, 0, KidBrain.Priority.HIGH);
                });
                // Only a real visit leaves the food chest
                if (visit) {
                    // The chest comes 140 ticks after he leaves, and only if the player passes
                    // both checks at that time.
                    Scheduler.schedule(140, () -> {
                        if (p.m_6084_() && !p.m_9232_()) {
                            placeNafakaChest(p, lang);
                        }
                    });
                }
            }
        }

        /**
         * Poking him mid-scene gets a line, at most once every 4 seconds.
         */
        public void onPoked(HerobrineEntity dad) {
            // Example: pokes at game times 1000 and 1050 give one line (50 < 80); a poke at 1080
            // is answered again. Because lastPoke starts at 0, pokes before game time 80 are
            // ignored.
            long now = dad.m_9236_().m_46467_();
            if (now - lastPoke < 80 || ended) return;
            lastPoke = now;
            Speech.say(dad, Lines.pick(lang, "dad_poked", vars), targetId, true, lang);
        }

        /**
         * Shared exit for a lost player, a player too far away or a scene that has run too long;
         * it always ends with effects.
         */
        private void abort(HerobrineEntity dad, @Nullable ServerPlayer p) {
            // Intro cut short before the kid appeared — retry in a minute
            if (kind == Kind.INTRO && !kidSpawned) {
                // Retry allowed 1200 ticks (one minute) after the current game time.
                INTRO_RETRY_AFTER.put(targetId, dad.m_9236_().m_46467_() + 20 * 60);
            }
            // for the intro: don't leave him without the book if the kid has already appeared
            if (kind == Kind.INTRO && kidSpawned && !bookGiven && p != null) {
                // p may be null here, and the book is given only when the player is still present.
                giveBook(p);
            }
            end(dad, true);
        }

        /**
         * fx chooses whether effects play; the effects include lightning only for INTRO.
         */
        private void end(HerobrineEntity dad, boolean fx) {
            if (ended) return;
            ended = true;
            HerobrinJr.LOGGER.debug("[Herobrin Jr.] {} scene finished: {}/{} steps, {} ticks",
                    kind, index, beats.size(), life);
            // For kinds other than SHIFT the left side is true and the merge never runs. For SHIFT
            // each dad subtracts one and the player leaves ACTIVE only at 0: three dads count 2,
            // 1, 0. A missing entry merges to -1 and also clears.
            if (kind != Kind.SHIFT || SHIFT_LEFT.merge(targetId, -1, Integer::sum) <= 0) {
                SHIFT_LEFT.remove(targetId);
                ACTIVE.remove(targetId);
            }
            if (fx) vanishFx(dad, kind == Kind.INTRO);
            // The dad is removed last, after the effects have used his position.
            dad.m_146870_();
        }
    }

    // --- starters ---

    /**
     * Returns false if he doesn't appear.
     */
    public static boolean startIntro(ServerPlayer p) {
        if (ACTIVE.contains(p.m_20148_())) return false;

        // Language and vars are decided before the spawn, so a failed spawn returns false with
        // nothing recorded.
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);

        List<Beat> beats = introBeats(lang, vars);

        HerobrineEntity dad = spawnDad(p, 5.0);
        if (dad == null) return false;

        Scene scene = new Scene(Kind.INTRO, p.m_20148_(), lang, beats, vars);
        // Set before setScene so the very first beat already uses the intro language.
        scene.textLang = Lines.introLang(lang); // Herobrin speaks in his own thing
        dad.setScene(scene);
        // ACTIVE is updated only after the spawn succeeded, as in every starter.
        ACTIVE.add(p.m_20148_());
        introFx(dad, p, lang);
        return true;
    }

    /**
     * Dad brings the little one back: a line, the kid appears and speaks, Dad leaves.
     */
    public static boolean startReturn(ServerPlayer p, boolean afterKill) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);

        List<Beat> beats = new ArrayList<>();
        // afterKill picks the "dad_return_killed" line instead of "dad_return".
        beats.add(new Beat("dad", Lines.pick(lang, afterKill ? "dad_return_killed" : "dad_return", vars), ""));
        // The kid is spawned after the dad's first line; spawn_kid then waits 30 ticks before the
        // kid speaks.
        beats.add(new Beat("", "", "spawn_kid"));
        beats.add(new Beat("kid", Lines.pick(lang, "kid_returned", vars), ""));
        beats.add(new Beat("dad", Lines.pick(lang, "dad_return_bye", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        // 3.5 blocks ahead of the player's gaze.
        HerobrineEntity dad = spawnDad(p, 3.5);
        if (dad == null) return false;
        dad.setScene(new Scene(Kind.RETURN, p.m_20148_(), lang, beats, vars));
        ACTIVE.add(p.m_20148_());
        appearFx(dad.serverLevel(), dad.m_20182_());
        return true;
    }

    /**
     * He's come for the little one himself and takes them away.
     */
    public static boolean startPickup(ServerPlayer p) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);

        List<Beat> beats = new ArrayList<>();
        beats.add(new Beat("dad", Lines.pick(lang, "dad_pickup", vars), ""));
        beats.add(new Beat("kid", Lines.pick(lang, "kid_pickup", vars), ""));
        beats.add(new Beat("", "", "take_kid"));
        beats.add(new Beat("dad", Lines.pick(lang, "dad_pickup_bye", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        HerobrineEntity dad = spawnDad(p, 3.5);
        if (dad == null) return false;
        Scene scene = new Scene(Kind.PICKUP, p.m_20148_(), lang, beats, vars);
        // The kid that exists now is stored in the scene; it is moved near the player only when it
        // is in the player's level.
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        if (kid != null) {
            scene.kidId = kid.m_20148_();
            if (kid.m_9236_() == p.m_9236_()) kid.teleportNear(p, false);
        }
        dad.setScene(scene);
        ACTIVE.add(p.m_20148_());
        appearFx(dad.serverLevel(), dad.m_20182_());
        return true;
    }

    /**
     * Visits the player from afar. He doesn't say anything — you just see him watching.
     */
    public static boolean startVisit(ServerPlayer p) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        // Always from far away — standing 18-26 blocks off, without getting any closer
        HerobrineEntity dad = spawnDad(p, 18 + ThreadLocalRandom.current().nextDouble(8));
        if (dad == null) return false;
        // No beats: tickVisit drives the whole scene.
        dad.setScene(new Scene(Kind.VISIT, p.m_20148_(), lang, List.of(), vars(p)));
        ACTIVE.add(p.m_20148_());
        return true;
    }

    /**
     * Came to pick up the little one at the school gate.
     */
    public static boolean startSchoolPickup(ServerPlayer p, LittleHerobrineEntity kid, SchoolLayout layout, boolean firstTime) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);
        // Replaces the default kid name set by vars.
        vars.put("kid", kid.kidName());

        List<Beat> beats = new ArrayList<>();
        beats.add(new Beat("", "", "classmates_bye"));
        beats.add(new Beat("dad", Lines.pick(lang, "teacher_pickup", vars), ""));
        // Only the first pickup adds the line where the kid reveals that the teacher is his dad.
        if (firstTime) beats.add(new Beat("kid", Lines.pick(lang, "kid_teacher_is_dad", vars), ""));
        beats.add(new Beat("", "", "give_report"));
        beats.add(new Beat("", "", "homework_review")); // Dad reviews the homework
        beats.add(new Beat("", "", "school_release"));
        beats.add(new Beat("", "", "school_story"));    // he tells about his day
        beats.add(new Beat("", "", "homework_assign")); // Dad assigns new homework
        beats.add(new Beat("dad", Lines.pick(lang, "teacher_bye", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        // Stands at the layout's teacher position, turned to the gate yaw rather than toward the
        // player.
        HerobrineEntity dad = spawnDadAt(p.m_284548_(), layout.teacher(), layout.gateYaw());
        if (dad == null) return false;
        // Puts an item in his main hand, which the give_report beat later swings.
        dad.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42517_));

        Scene scene = new Scene(Kind.SCHOOL, p.m_20148_(), lang, beats, vars);
        scene.kidId = kid.m_20148_();
        // Shorter than the default 30, so the classmates' wave starts almost at once.
        scene.timer = 10;
        dad.setScene(scene);
        ACTIVE.add(p.m_20148_());
        appearFx(dad.serverLevel(), dad.m_20182_());
        return true;
    }

    /**
     * Summoned at a shrine by the player.
     */
    public static boolean startSummoned(ServerPlayer p, BlockPos shrine) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);

        List<Beat> beats = new ArrayList<>();
        beats.add(new Beat("dad", Lines.pick(lang, "dad_summoned", vars), ""));
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        // The kid must be in the player's level and within 32 blocks (squared 1024) to get a line
        // and an id.
        boolean kidNear = kid != null && kid.m_9236_() == p.m_9236_() && kid.m_20280_(p) < 32 * 32;
        if (kidNear) beats.add(new Beat("kid", Lines.pick(lang, "kid_shrine", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        // A couple of steps from the shrine toward the player, facing them.
        Vec3 toPlayer = p.m_20182_().m_82546_(Vec3.m_82539_(shrine));
        Vec3 dir = toPlayer.m_82556_() > 1
                ? new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_).m_82541_()
                : new Vec3(0, 0, 1);
        // 2.2 blocks from the shrine toward the player; a player within 1 block of it gives +z.
        Vec3 spot = Vec3.m_82539_(shrine).m_82549_(dir.m_82490_(2.2));
        Vec3 pos = KidManager.standableNear(p.m_9236_(), BlockPos.m_274446_(spot), spot);
        // The angle of the offset from the spot to the player, converted from radians to degrees
        // and shifted by 90; the same formula turns the dad toward the player in every starter.
        float yaw = (float) (Mth.m_14136_(p.m_20189_() - pos.f_82481_, p.m_20185_() - pos.f_82479_) * (180 / Math.PI)) - 90f;

        HerobrineEntity dad = spawnDadAt(p.m_284548_(), pos, yaw);
        if (dad == null) return false;
        Scene scene = new Scene(Kind.SUMMONED, p.m_20148_(), lang, beats, vars);
        if (kidNear) scene.kidId = kid.m_20148_();
        scene.timer = 20; // he appears, looks around a bit, then speaks
        dad.setScene(scene);
        ACTIVE.add(p.m_20148_());
        // Uses the intro effects, so the summon comes with lightning and a title.
        introFx(dad, p, lang);
        return true;
    }

    /**
     * Watches from afar (16-22 blocks) and says nothing.
     */
    public static boolean startDistantCameo(ServerPlayer p) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        // 16 plus a random value below 6, so 16 up to just under 22 blocks.
        HerobrineEntity dad = spawnDad(p, 16 + ThreadLocalRandom.current().nextDouble(6));
        if (dad == null) return false;
        dad.setScene(new Scene(Kind.CAMEO_FAR, p.m_20148_(), Lines.langOf(p), List.of(), vars(p)));
        ACTIVE.add(p.m_20148_());
        return true;
    }

    /**
     * Several dads around the player — each one leaves once seen.
     */
    public static boolean startHalloweenShift(ServerPlayer p, double minDist, double maxDist) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        ServerLevel level = p.m_284548_();
        ThreadLocalRandom r = ThreadLocalRandom.current();
        int wanted = 3 + r.nextInt(3); // 3-5 of them

        // Spread evenly around the player, with a little jitter.
        double start = r.nextDouble() * Math.PI * 2;
        List<Vec3> spots = new ArrayList<>();
        for (int i = 0; i < wanted; i++) {
            // Spots are spaced by a full turn divided by wanted, each jittered by up to ±0.25
            // radians; with 4 dads they are about 90 degrees apart.
            double a = start + i * (Math.PI * 2 / wanted) + (r.nextDouble() - 0.5) * 0.5;
            // Distance is random between minDist and maxDist.
            double d = minDist + r.nextDouble() * (maxDist - minDist);
            // The ground scan is centred on the player's block height.
            Vec3 spot = groundAt(level, p.m_20185_() + Math.cos(a) * d,
                    p.m_20189_() + Math.sin(a) * d, p.m_146904_());
            if (spot != null) spots.add(spot);
        }
        // Fewer than two usable spots and nothing is spawned at all.
        if (spots.size() < 2) return false;

        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);
        int spawned = 0;
        for (Vec3 s : spots) {
            float yaw = (float) (Mth.m_14136_(p.m_20189_() - s.f_82481_, p.m_20185_() - s.f_82479_) * (180 / Math.PI)) - 90f;
            HerobrineEntity dad = spawnDadAt(level, s, yaw);
            // A failed spawn is skipped, and only successful spawns are counted.
            if (dad == null) continue;

            // Every shift dad gets its own Scene, all with the same target and vars.
            dad.setScene(new Scene(Kind.SHIFT, p.m_20148_(), lang, List.of(), vars));
            level.m_8767_(ParticleTypes.f_123755_,
                    s.f_82479_, s.f_82480_ + 1, s.f_82481_, 20, 0.3, 0.8, 0.3, 0.02);
            spawned++;
        }
        if (spawned == 0) return false;
        // The count that each shift dad's end subtracts from, set to the number actually spawned.
        SHIFT_LEFT.put(p.m_20148_(), spawned);
        ACTIVE.add(p.m_20148_());

        level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 0.8f, 0.6f);

        // The kid reacts shortly after, if he's nearby.
        UUID id = p.m_20148_();
        // Runs 50 ticks later and fetches the player again by id, since they may have left.
        Scheduler.schedule(50, () -> {
            ServerPlayer g = level.m_7654_().m_6846_().m_11259_(id);
            LittleHerobrineEntity kid = g == null ? null : KidManager.kidOf(g);
            // No reaction when the kid is at school, in another level or 32 or more blocks away.
            if (kid == null || kid.isAtSchool() || kid.m_9236_() != g.m_9236_()
                    || kid.m_20280_(g) >= 32 * 32) return;
            KidBrain.react(kid, "halloween_dad_shift", vars, null, 0, KidBrain.Priority.HIGH);
        });
        return true;
    }

    /**
     * Scans 12 blocks up and down for a standable spot not on leaves;
     * null if the column isn't loaded or is outside the world border.
     */
    @Nullable
    private static Vec3 groundAt(ServerLevel level, double x, double z, int y) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans top-down from y+12 to y-12 (25 cells), so the highest standable cell wins.
        for (int dy = 12; dy >= -12; dy--) {
            m.m_122178_(Mth.m_14107_(x), y + dy, Mth.m_14107_(z));
            // Gives up at the first cell that fails either check, even if cells lower down would
            // pass.
            if (!level.m_46749_(m) || !level.m_6857_().m_61937_(m)) return null;
            // Also rejects a cell whose block below is in the block tag named in the method's
            // comment.
            if (KidManager.canStand(level, m) && !level.m_8055_(m.m_7495_()).m_204336_(BlockTags.f_13035_)) {
                return Vec3.m_82539_(m);
            }
        }
        return null;
    }

    /**
     * Parent-teacher meeting with the player.
     */
    public static boolean startMeeting(ServerPlayer p, HJData.Guardian g) {
        if (ACTIVE.contains(p.m_20148_())) return false;

        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);
        // The name stored on the guardian record, replaced by the live kid's name when one exists.
        vars.put("kid", SchoolManager.kidName(g));
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        if (kid != null) vars.put("kid", kid.kidName());
        // The days, kills and deaths counts are placed in vars for the meeting lines.
        vars.put("days", g.school.daysAttended);
        vars.put("kills", g.horrorKills);
        vars.put("deaths", g.deaths);

        List<Beat> beats = new ArrayList<>();
        beats.add(new Beat("dad", Lines.pick(lang, "dad_meeting_open", vars), ""));
        // Any missed homework switches the second line from the grades talk to the homework talk.
        beats.add(new Beat("dad", Lines.pick(lang, g.homework.missed > 0
                ? "dad_meeting_homework" : "dad_meeting_grades", vars), ""));
        // Unlike the summon, a kid at school never counts as near.
        boolean kidNear = kid != null && !kid.isAtSchool() && kid.m_9236_() == p.m_9236_()
                && kid.m_20280_(p) < 32 * 32;
        if (kidNear) beats.add(new Beat("kid", Lines.pick(lang, "kid_meeting", vars), ""));
        beats.add(new Beat("dad", Lines.pick(lang, "dad_meeting_close", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        HerobrineEntity dad = spawnDad(p, 3.5);
        if (dad == null) return false;
        // He holds an item in his main hand during the meeting.
        dad.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42614_));

        Scene scene = new Scene(Kind.MEETING, p.m_20148_(), lang, beats, vars);
        if (kidNear) scene.kidId = kid.m_20148_();
        dad.setScene(scene);
        ACTIVE.add(p.m_20148_());
        appearFx(dad.serverLevel(), dad.m_20182_());
        return true;
    }

    /**
     * Appears right behind the player.
     */
    public static boolean startThrice(ServerPlayer p) {
        if (ACTIVE.contains(p.m_20148_())) return false;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p);

        List<Beat> beats = new ArrayList<>();
        beats.add(new Beat("dad", Lines.pick(lang, "dad_thrice", vars), ""));
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        boolean kidNear = kid != null && !kid.isAtSchool() && kid.m_9236_() == p.m_9236_()
                && kid.m_20280_(p) < 32 * 32;
        if (kidNear) beats.add(new Beat("kid", Lines.pick(lang, "kid_thrice", vars), ""));
        beats.add(new Beat("", "", "vanish"));

        // two blocks behind, opposite the direction you're looking
        Vec3 look = p.m_20154_();
        // Only the horizontal look is used; looking straight up or down falls back to +z.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        flat = flat.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.m_82541_();
        Vec3 behind = p.m_20182_().m_82546_(flat.m_82490_(2.0));
        BlockPos base = BlockPos.m_274446_(behind);
        Vec3 pos = null;
        // Tries the same height, then one up, one down, two up and two down.
        for (int dy : new int[]{0, 1, -1, 2, -2}) {
            if (KidManager.canStand(p.m_9236_(), base.m_6630_(dy))) {
                pos = Vec3.m_82539_(base.m_6630_(dy));
                break;
            }
        }
        // Falls back to a standable spot near the cell behind the player.
        if (pos == null) pos = KidManager.standableNear(p.m_9236_(), base, behind);

        float yaw = (float) (Mth.m_14136_(p.m_20189_() - pos.f_82481_, p.m_20185_() - pos.f_82479_) * (180 / Math.PI)) - 90f;
        HerobrineEntity dad = spawnDadAt(p.m_284548_(), pos, yaw);
        if (dad == null) return false;

        Scene scene = new Scene(Kind.THRICE, p.m_20148_(), lang, beats, vars);
        if (kidNear) scene.kidId = kid.m_20148_();
        // 40 ticks before he speaks.
        scene.timer = 40;
        dad.setScene(scene);
        ACTIVE.add(p.m_20148_());
        // Applies an effect to the player for 100 ticks at level 0 with both boolean flags off.
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
        dad.serverLevel().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.5f, 0.6f);
        return true;
    }

    /**
     * A dad that showed up on his own: plays a scene for the nearest player
     * within 32 blocks, or vanishes.
     */
    public static void startCameo(HerobrineEntity dad) {
        // The nearest player within 32 blocks of the dad, if any.
        Player found = dad.m_9236_().m_45930_(dad, 32.0);
        // Vanishes when no player is found, when the extra check on that player fails or when the
        // player is already in a scene.
        if (!(found instanceof ServerPlayer nearest) || nearest.m_5833_() || ACTIVE.contains(nearest.m_20148_())) {
            vanish(dad);
            return;
        }

        String lang = Lines.langOf(nearest);
        Map<String, Object> vars = vars(nearest);
        List<Beat> beats = new ArrayList<>();
        String textLang = lang;

        // Whether the player is away at school decides both the kind and the cameo line.
        boolean atSchool = SchoolManager.isAway(nearest.f_8924_, nearest.m_20148_());
        Kind kind;
        // INTRO only when the player has no kid and is not away at school; otherwise a one-line
        // cameo.
        if (KidManager.kidOf(nearest) == null && !atSchool) {
            // No kid yet — gets the full intro
            kind = Kind.INTRO;
            beats.addAll(introBeats(lang, vars));
            textLang = Lines.introLang(lang);
            // The intro effects fire before the scene is attached, using the dad that already
            // exists.
            introFx(dad, nearest, lang);
        } else {
            kind = Kind.CAMEO;
            beats.add(new Beat("dad", Lines.pick(lang, atSchool ? "dad_cameo_school" : "dad_cameo", vars), ""));
            beats.add(new Beat("", "", "vanish"));
        }

        Scene scene = new Scene(kind, nearest.m_20148_(), lang, beats, vars);
        scene.textLang = textLang;
        dad.setScene(scene);
        // No spawn here: the dad is already in the world, so ACTIVE is updated last.
        ACTIVE.add(nearest.m_20148_());
    }

    /**
     * Just poof.
     */
    public static void vanish(HerobrineEntity dad) {
        // Effects without lightning, then the dad is removed; no scene or ACTIVE entry is touched.
        vanishFx(dad, false);
        dad.m_146870_();
    }

    // --- scripts ---

    private static List<Beat> introBeats(String lang, Map<String, Object> vars) {
        String introLang = Lines.introLang(lang);
        List<Beat> beats = new ArrayList<>();
        // The steps come from Lines.intro(lang), but their text is formatted in introLang.
        for (Lines.Step step : Lines.intro(lang)) {
            beats.add(toBeat(introLang, step, vars));
        }
        return beats;
    }

    private static Beat toBeat(String lang, Lines.Step step, Map<String, Object> vars) {
        // A step with no lines gets empty text, so run treats it as an action beat.
        String text = step.lines().isEmpty() ? "" : Lines.format(lang,
                Lines.chooseVariant("intro:" + step.who() + ":" + step.lines().get(0).hashCode(), step.lines()), vars);
        return new Beat(step.who(), text, step.action());
    }

    private static Map<String, Object> vars(ServerPlayer p) {
        // A fresh map on every call, so keys that a starter adds never reach another scene.
        Map<String, Object> vars = new HashMap<>();
        vars.put("player", p.m_7755_().getString());
        vars.put("kid", "Herobrin Jr.");
        var mods = HorrorDetector.installedHorrorMods();
        // "-" stands in the text when no horror mods are found.
        vars.put("mods", mods.isEmpty() ? "-" : String.join(", ", mods));
        return vars;
    }

    /**
     * How long the player needs to read the line (plus a little pause).
     */
    private static int readingTime(String text) {
        // 35 ticks plus 1.7 per character, clamped to 50..170. A 20-character line gives 35 + 34 =
        // 69; an empty line gives 50; a 100-character line (205) is capped at 170.
        return Mth.m_14045_(35 + (int) (text.length() * 1.7), 50, 170);
    }

    // --- little details ---

    /**
     * The kid comments on the installed horror mods (or on there being none).
     */
    static void horrorComment(LittleHerobrineEntity kid) {
        var mods = HorrorDetector.installedHorrorMods();
        // No mods gives "kid_arrival_none"; otherwise veritySeen chooses between the verity and
        // the general horror category.
        String cat = mods.isEmpty() ? "kid_arrival_none"
                : HorrorDetector.veritySeen(mods) ? "kid_arrival_verity" : "kid_arrival_horror";
        // Builds its own map holding only "mods", so it does not depend on any scene's vars.
        KidBrain.react(kid, cat, Map.of("mods", String.join(", ", mods)), null, 0, KidBrain.Priority.HIGH);
    }

    /**
     * Spawns a dad at a fixed spot and facing.
     */
    @Nullable
    private static HerobrineEntity spawnDadAt(ServerLevel level, Vec3 pos, float yaw) {
        HerobrineEntity dad = ModEntities.HEROBRINE.get().m_20615_(level);
        // A failed entity creation returns null, and callers then report that he did not appear.
        if (dad == null) return null;
        // Position and yaw are set with pitch 0, and the head and body yaw are set to the same
        // value so he faces the same way everywhere.
        dad.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        dad.m_5616_(yaw);
        dad.f_20883_ = yaw;
        // Null when the level does not accept the entity.
        return level.m_7967_(dad) ? dad : null;
    }

    /**
     * Spawns a dad {@code distance} blocks ahead of where the player looks,
     * on the nearest standable block above or below, facing the player.
     */
    @Nullable
    private static HerobrineEntity spawnDad(ServerPlayer p, double distance) {
        ServerLevel level = p.m_284548_();
        Vec3 look = p.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so +z is used.
        if (flat.m_82556_() < 1.0E-4) flat = new Vec3(0, 0, 1);
        flat = flat.m_82541_();

        // distance blocks along the flat look direction from the player.
        Vec3 target = p.m_20182_().m_82549_(flat.m_82490_(distance));
        BlockPos base = BlockPos.m_274446_(target);
        Vec3 pos = null;
        // Searches alternately up and down, up to 6 blocks each way
        for (int i = 0; i <= 12 && pos == null; i++) {
            // The height offset alternates as 0, 1, -1, 2, -2 … 6, -6, checking at most 13 cells
            // and stopping at the first standable one.
            int dy = i % 2 == 0 ? -(i / 2) : (i + 1) / 2;
            BlockPos c = base.m_6630_(dy);
            if (KidManager.canStand(level, c)) pos = Vec3.m_82539_(c);
        }
        if (pos == null) {
            // Fallback: a spot near the block 2 steps from the player's block, in the horizontal
            // direction taken from the player's yaw.
            pos = KidManager.standableNear(level, p.m_20183_().m_5484_(Direction.m_122364_(p.m_146908_()), 2), p.m_20182_());
        }

        float yaw = (float) (Mth.m_14136_(p.m_20189_() - pos.f_82481_, p.m_20185_() - pos.f_82479_) * (180 / Math.PI)) - 90f;
        return spawnDadAt(level, pos, yaw);
    }

    // --- visual signature: lightning, smoke, title ---

    private static void introFx(HerobrineEntity dad, ServerPlayer p, String lang) {
        ServerLevel level = dad.serverLevel();
        // A lightning bolt at the dad's position, with its boolean flag set before it is added;
        // nothing happens if creation returns null.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(dad.m_20185_(), dad.m_20186_(), dad.m_20189_());
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        appearFx(level, dad.m_20182_());
        // Applies an effect for 80 ticks at level 0 with both boolean flags off.
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));

        // Title on his appearance
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 25));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_(Lines.word(lang, "title_herobrine", Map.of()))
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237113_(Lines.word(lang, "subtitle_intro", Map.of()))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
    }

    /**
     * Two particle bursts one block above his feet plus a sound; used by several starters and by
     * introFx.
     */
    private static void appearFx(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123755_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 0.3, 0.8, 0.3, 0.02);
        level.m_8767_(ParticleTypes.f_123746_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 15, 0.4, 0.8, 0.4, 0.02);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.2f, 0.8f);
    }

    /**
     * Lightning only when asked for, which end does for INTRO; the particles and sound always
     * play.
     */
    private static void vanishFx(HerobrineEntity dad, boolean lightning) {
        ServerLevel level = dad.serverLevel();
        if (lightning) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_6027_(dad.m_20185_(), dad.m_20186_(), dad.m_20189_());
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
        }
        level.m_8767_(ParticleTypes.f_123755_,
                dad.m_20185_(), dad.m_20186_() + 1.0, dad.m_20189_(), 50, 0.3, 0.9, 0.3, 0.03);
        level.m_6263_(null, dad.m_20185_(), dad.m_20186_(), dad.m_20189_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.5f);
    }

    // --- a real "written book" with multiple pages ---

    /**
     * Builds a written book out of {@link Lines#book(String, String)} — the player reads it in the standard book interface.
     */
    public static ItemStack writtenBook(String lang, String id, Map<String, ?> vars) {
        Lines.Book book = Lines.book(lang, id);
        // An unknown book id gives the empty stack, which callers check before handing it out.
        if (book == null) return ItemStack.f_41583_;
        // the book's text may come in a different language than requested
        lang = Lines.bookLang(lang, id);
        ItemStack stack = new ItemStack(Items.f_42615_);
        CompoundTag tag = stack.m_41784_();
        String title = Lines.format(lang, book.title(), vars);
        // Titles longer than 32 characters are cut to the first 32.
        tag.m_128359_("title", title.length() > 32 ? title.substring(0, 32) : title);
        tag.m_128359_("author", Lines.format(lang, book.author(), vars));

        ListTag pages = new ListTag();
        for (String page : book.pages()) {
            // Each page is formatted, wrapped in a text component and stored as its serialized
            // string form.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                    Component.m_237113_(Lines.format(lang, page, vars)))));
        }
        tag.m_128365_("pages", pages);
        tag.m_128379_("resolved", true); // text already substituted
        return stack;
    }

    // --- the "nafaka" chest ---

    /**
     * Leaves a loot chest next to the player, or puts the loot in the inventory if there's no room.
     */
    public static void placeNafakaChest(ServerPlayer p, String lang) {
        // Places the chest on the first free spot found; otherwise the loot goes to the inventory.
        // Either way it records the visit day and lets the kid react.
        ServerLevel level = p.m_284548_();
        BlockPos spot = null;
        // 2-3 blocks to the side — not nailed to their face
        for (Direction d : Direction.Plane.HORIZONTAL) {
            for (int dist = 2; dist <= 3 && spot == null; dist++) {
                BlockPos c = p.m_20183_().m_5484_(d, dist);
                // A candidate must pass the state check on its own cell and the top-face check on
                // the block below; directions are tried in HORIZONTAL order, 2 blocks out before
                // 3.
                if (level.m_8055_(c).m_60795_()
                        && level.m_8055_(c.m_7495_()).m_60783_(level, c.m_7495_(), Direction.UP)) {
                    spot = c;
                }
            }
            if (spot != null) break;
        }

        Map<String, Object> vars = vars(p);
        // Without a spot, each loot stack goes into the inventory and whatever does not fit is
        // dropped.
        if (spot == null) {
            // No room anywhere — straight into the inventory, whatever doesn't fit is dropped
            for (ItemStack s : nafakaLoot(lang, vars)) {
                if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
            }
        } else {
            // Facing the player
            Direction facing = Direction.m_122364_(p.m_146908_()).m_122424_();
            level.m_7731_(spot, Blocks.f_50087_.m_49966_()
                    .m_61124_(ChestBlock.f_51478_, facing), 3);
            // The loot is filled in only when the placed block has a chest block entity.
            if (level.m_7702_(spot) instanceof ChestBlockEntity chest) {
                chest.m_58638_(Component.m_237113_(Lines.word(lang, "nafaka_chest", vars))
                        .m_130940_(ChatFormatting.GOLD));
                List<ItemStack> loot = nafakaLoot(lang, vars);
                // Fills every other slot: 0, 2, 4 …; the modulo wraps to odd slots only past half
                // the container size.
                for (int i = 0; i < loot.size() && i < chest.m_6643_(); i++) {
                    chest.m_6836_(i * 2 % chest.m_6643_(), loot.get(i));
                }
            }
            level.m_8767_(ParticleTypes.f_123755_,
                    spot.m_123341_() + 0.5, spot.m_123342_() + 0.8, spot.m_123343_() + 0.5, 20, 0.3, 0.3, 0.3, 0.02);
            level.m_5594_(null, spot, SoundEvents.f_11747_, SoundSource.BLOCKS, 1.0f, 0.8f);
        }

        // Remember the day of this visit
        HJData data = HJData.get(p.f_8924_);
        // Day number is the level time divided by 24000; e.g. 50000 gives day 2.
        data.guardian(p.m_20148_()).lastDadVisitDay = level.m_46468_() / 24000L;
        data.m_77762_();

        LittleHerobrineEntity kid = KidManager.kidOf(p);
        // The kid reacts wherever he is, with no distance check.
        if (kid != null) KidBrain.react(kid, "nafaka", vars, null, 0, KidBrain.Priority.HIGH);
    }

    /**
     * Random loot, plus an IOU paper and the "nafaka" book.
     */
    private static List<ItemStack> nafakaLoot(String lang, Map<String, Object> vars) {
        // Always three stacks (2-5, then 2-4 or 3-6, then 1-5 items), up to four optional ones at
        // 50%, 20%, 15% and 30%, then the named note and the book when it exists.
        ThreadLocalRandom r = ThreadLocalRandom.current();
        List<ItemStack> loot = new ArrayList<>();
        loot.add(new ItemStack(Items.f_42406_, 2 + r.nextInt(4)));
        loot.add(r.nextBoolean()
                ? new ItemStack(Items.f_42580_, 2 + r.nextInt(3))
                : new ItemStack(Items.f_42674_, 3 + r.nextInt(4)));
        loot.add(new ItemStack(Items.f_42416_, 1 + r.nextInt(5)));
        if (r.nextFloat() < 0.5f) loot.add(new ItemStack(Items.f_42417_, 1 + r.nextInt(3)));
        if (r.nextFloat() < 0.2f) loot.add(new ItemStack(Items.f_42415_));
        if (r.nextFloat() < 0.15f) loot.add(new ItemStack(Items.f_42502_));
        if (r.nextFloat() < 0.3f) loot.add(new ItemStack(Items.f_42572_, 4 + r.nextInt(5)));

        // The IOU note
        ItemStack iou = new ItemStack(Items.f_42516_);
        // A renamed paper-style item carries the IOU name in yellow italics.
        iou.m_41714_(Component.m_237113_(Lines.word(lang, "iou_name", vars))
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
        loot.add(iou);

        ItemStack book = writtenBook(lang, "nafaka", vars);
        // The "nafaka" book is added only when Lines has it.
        if (!book.m_41619_()) loot.add(book);
        return loot;
    }
}
