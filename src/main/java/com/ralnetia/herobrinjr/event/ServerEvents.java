/*
 * Turns Forge server events into reactions from a guardian's companion kid. Lifecycle handlers
 * reset shared static state, and the server tick drives a set of periodic tickers. Player, chat,
 * damage and death handlers look up the companion and pass KidBrain.react a category string,
 * template variables and an optional descriptive sentence, or hand chat to KidBrain.reply. Most
 * handlers resolve the kid through companion(), which skips a kid at school, then require the same
 * level, a squared distance against 32*32 and a per-kid cooldown key. Reactions deferred through
 * Scheduler look the kid up again and re-check it when they run, because it may have gone or
 * changed by then.
 */
package com.ralnetia.herobrinjr.event;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.brain.Channel;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.KidDiary;
import com.ralnetia.herobrinjr.command.AiCommands;
import com.ralnetia.herobrinjr.command.HJCommands;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.Banter;
import com.ralnetia.herobrinjr.fun.CampfireStories;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.fun.Graves;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.fun.HideAndSeek;
import com.ralnetia.herobrinjr.fun.Pose;
import com.ralnetia.herobrinjr.fun.Thrice;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.horror.HorrorPlay;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.school.Homework;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.stream.StreamStatus;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.vision.VisionRequests;
import com.ralnetia.herobrinjr.work.WorkRules;
import com.ralnetia.herobrinjr.work.WorkRunner;
import com.ralnetia.herobrinjr.world.Uncle303Hunt;

import java.text.Normalizer;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** All server-side game events with Little Herobrine reactions. */
@Mod.EventBusSubscriber(
        modid = "herobrinjr",
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerEvents {
    /**
     * Every handler is static and the class is registered on the Forge bus through its annotation,
     * so it is never instantiated.
     */
    private ServerEvents() {}

    /* ───────────── server lifecycle ───────────── */

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // This runs on every server start, so each world opened in the same process reloads the
        // dialogue lines and starts with an empty horror-detector cache.
        Lines.reload();
        HorrorDetector.clearCache();
        // gametests run on a fixed date unless one is already set
        if (event.getServer() instanceof GameTestServer
                && EasterEggs.dateOverride == null) {
            // Only a GameTestServer gets this override, and only while dateOverride is still null,
            // so an override set earlier is kept.
            EasterEggs.dateOverride = LocalDate.of(2026, 6, 15);
        }
        // The log shows the detected mod names joined with commas, or the word none when the list
        // is empty.
        var installed = HorrorDetector.installedHorrorMods();
        HerobrinJr.LOGGER.info("[Herobrin Jr.] Horror mods found: {}",
                installed.isEmpty() ? "none" : String.join(", ", installed));
        HerobrinJr.LOGGER.info("[Herobrin Jr.] AI: {}",
                KidBrain.aiAvailable() ? "on" : "off (no API key)");
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // At server stop, DadScenes' ACTIVE, INTRO_RETRY_AFTER and SHIFT_LEFT collections are
        // cleared directly and the other classes are reset through their own clear methods. A
        // later server in the same process then starts without the previous server's entries.
        AiCommands.clear();
        Scheduler.clear();
        GuardianTracker.clear();
        DadScenes.ACTIVE.clear();
        DadScenes.INTRO_RETRY_AFTER.clear();
        DadScenes.SHIFT_LEFT.clear();
        HalloweenEvent.clear();
        KidBrain.resetHints();
        KidBrain.clear();
        KidDiary.clear();
        SchoolManager.clearRuntime();
        EasterEggs.clear();
        VoiceInputHandler.clear();
        Thrice.clear();
        Graves.clear();
        Banter.clear();
        HideAndSeek.clear();
        CampfireStories.clear();
        Pose.clear();
        Homework.clear();
        Uncle303Hunt.clear();
        VisionRequests.clear();
        ViewerChatHandler.clear();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Hands the dispatcher to HJCommands each time Forge fires command registration.
        HJCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in both the START and END phases, so this return makes everything
        // below run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Scheduler advances on every END tick, before and apart from the modulo gates below, and
        // this drives the delays passed to Scheduler.schedule in the handlers of this class.
        Scheduler.tick();

        MinecraftServer server = event.getServer();
        // The modulo gates below need this counter to rise by one per tick. At tick 400 the 200, 4
        // and 20 gates all fire, and at tick 402 none of them does.
        long tick = server.m_129921_();
        // banter every 10 seconds
        if (tick % 200 == 0) Banter.tick(server);
        // Hide-and-seek runs on every fourth tick, which is five times a second at the normal 20
        // ticks per second.
        if (tick % 4 == 0) HideAndSeek.tick(server);
        if (tick % 20 == 0) {
            GuardianTracker.tick(server);
            // GuardianTracker.tick runs outside this try, so only an exception from the school
            // tick is caught and logged here.
            try {
                SchoolManager.tick(server);
            } catch (RuntimeException e) {
                // a failing school tick must not break the other tickers
                HerobrinJr.LOGGER.error("[Herobrin Jr.] Monster School tick failed", e);
            }
        }
    }

    /* ───────────── joining / respawn / travel ───────────── */

    /** Old speech bubbles persisted as entities; discard them on load. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only entities loaded from disk whose m_19880_() collection holds the bubble tag are
        // cancelled, so newly spawned bubbles join normally.
        if (event.loadedFromDisk() && event.getEntity().m_19880_()
                                .contains("herobrinjr_bubble")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // The tracker and the school hear about the login before the guardian record is read,
        // whatever that record says.
        GuardianTracker.onLogin(p);
        SchoolManager.onLogin(p);
        // peek may return null for a player with no record, which is checked here, while
        // guardian() is used without a null check in the other handlers.
        HJData.Guardian g = HJData.get(p.f_8924_).peek(p.m_20148_());
        // guardian already has a companion and finished the intro
        if (g != null && g.introDone && g.kidId != null) {
            // The advancement is awarded on every login that meets this condition, even for a
            // dismissed kid or one away at school, because those cases are checked only below.
            HJAdvancements.award(p, "herobrin_jr");
        }
        if (g == null || !g.introDone || g.dismissed || g.school.away()) return;
        // The greeting waits 80 ticks and runs companion() again inside the lambda, since the kid
        // may be gone or at school by then.
        Scheduler.schedule(80, () -> {
            LittleHerobrineEntity kid = companion(p);
            if (kid == null || p.m_9232_()) return;
            // React arguments are category, variables, an optional description, an AI chance and a
            // priority. With no description the chance is 0.0 here.
            KidBrain.react(kid, EasterEggs.greetingCategory(p), Map.of(), null, 0.0,
                    KidBrain.Priority.HIGH);
        });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout only updates the tracker and starts no kid reaction.
        if (event.getEntity() instanceof ServerPlayer p) GuardianTracker.onLogout(p);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // walking back from the credits: nothing to react to
        if (!(event.getEntity() instanceof ServerPlayer p) || event.isEndConquered()) return;
        // The delayed lookup re-resolves the companion, so a kid sent to school meanwhile gets no
        // respawn reaction.
        Scheduler.schedule(30, () -> {
            LittleHerobrineEntity kid = companion(p);
            if (kid == null || p.m_9232_()) return;
            HJData.Guardian g = HJData.get(p.f_8924_).guardian(p.m_20148_());
            // bringTo can return another entity or null, so its result replaces kid and is
            // null-checked. With the stay flag set, the kid is left where it is and reacts there.
            if (!g.stay) kid = KidManager.bringTo(kid, p);
            if (kid == null) return;
            KidBrain.react(kid, "respawn", Map.of("deaths", g.deaths), null, 0.0,
                    KidBrain.Priority.HIGH);
            // a bit later, let the kid deal with the grave
            LittleHerobrineEntity k = kid;
            // This fires 110 ticks after the respawn reaction, 140 after respawn, and again checks
            // the kid and the player before graves are handled.
            Scheduler.schedule(110, () -> {
                if (!k.m_213877_() && !p.m_9232_()) Graves.afterRespawn(p, k);
            });
        });
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Scheduler.schedule(20, () -> {
            LittleHerobrineEntity kid = companion(p);
            if (kid == null || p.m_9232_()) return;
            // A kid told to stay neither follows through the portal nor reacts.
            if (HJData.get(p.f_8924_).guardian(p.m_20148_()).stay) return;
            kid = KidManager.bringTo(kid, p); // follow the guardian into portals
            if (kid == null) return;
            // The target key is read when the lambda runs. The first compared key gives
            // nether_enter and the second gives end_enter. Any other destination, including
            // dimensions from other mods, counts as overworld_return.
            String cat = event.getTo() == Level.f_46429_
                    ? "nether_enter"
                    : event.getTo() == Level.f_46430_ ? "end_enter" : "overworld_return";
            KidBrain.react(kid, cat, Map.of(), null, 0.0, KidBrain.Priority.HIGH);
        });
    }

    /* ───────────── sleeping ───────────── */

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        LittleHerobrineEntity kid = companion(p);
        // Squared distance is compared against 32*32, so the kid must be in the same level and
        // closer than 32 blocks.
        if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) >= 32 * 32) return;
        // KidBrain.cooldown returns false while this kid's key is still cooling down, and that
        // blocks the reaction. Each category in this class uses its own key and length.
        if (!KidBrain.cooldown(kid, "sleep", 6000)) return;
        KidBrain.react(kid, "sleep", Map.of(), null, 0.0, KidBrain.Priority.NORMAL);
    }

    /* ───────────── advancements ───────────── */

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Advancement adv = event.getAdvancement();
        // Advancements in this mod's own namespace never trigger a reaction.
        if (adv.m_138327_().m_135827_().equals("herobrinjr")) return; // our own
        // Advancements with no display info, or whose display flag checked here is false, are
        // skipped. So is every advancement while the kid is on its advancement cooldown below.
        if (adv.m_138320_() == null || !adv.m_138320_().m_14996_()) return;
        LittleHerobrineEntity kid = companion(p);
        if (kid == null || !KidBrain.cooldown(kid, "advancement", 1200)) return;
        String title = adv.m_138320_().m_14977_().getString();
        // The description is written in Turkish when the kid's language is tr and in English
        // otherwise. It goes to react together with the configured AI chance.
        String desc = "tr".equals(kid.lang())
                ? "Velin '" + title + "' başarımını kazandı."
                : "Your guardian just earned the advancement '" + title + "'.";
        KidBrain.react(kid, "advancement", Map.of("adv", title), desc,
                HJConfig.EVENT_AI_CHANCE.get(), KidBrain.Priority.NORMAL);
    }

    /* ───────────── mining / discovery ───────────── */

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // No reaction is made while WorkRules reports probing.
        if (WorkRules.probing()) return;
        if (!(event.getPlayer() instanceof ServerPlayer p)) return;
        // Only blocks in the Forge diamond-ore tag count, with a 2400 cooldown per kid.
        if (!event.getState().m_204336_(Tags.Blocks.ORES_DIAMOND)) return;
        LittleHerobrineEntity kid = companion(p);
        if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) >= 32 * 32) return;
        if (!KidBrain.cooldown(kid, "diamond", 2400)) return;
        KidBrain.react(kid, "diamond", Map.of(), null, 0.0, KidBrain.Priority.NORMAL);
    }

    /* ───────────── chat ───────────── */

    /**
     * Guardian's plain chat, handed to a kid on the server thread: the own companion, a nearby
     * kid called by name, or the school.
     */
    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer p = event.getPlayer();
        String msg = event.getRawText();
        if (msg == null || msg.isBlank()) return;
        // The routing is queued on the server's executor, so Thrice and the entity lookups run on
        // the server thread after this handler returns.
        p.f_8924_.execute(() -> {
            // Thrice may take the message for itself
            if (Thrice.onWords(p, msg)) return;
            routeToKid(p, msg, Channel.TEXT, 32.0);
        });
    }

    /** @return true if some kid or the school picked the message up */
    public static boolean routeToKid(
            ServerPlayer p, String msg, Channel channel, double ownRange) {
        LittleHerobrineEntity own = KidManager.kidOf(p);
        // A kid at school still counts as the own kid when it is in the same level and within
        // ownRange, so a guardian can talk to it in class.
        if (own != null && own.isAtSchool() && (own.m_9236_() != p.m_9236_() || own.m_20280_(p) > ownRange * ownRange)) {
            own = null; // a kid at school only hears its guardian within range
        }
        boolean mentionsOwn = own != null && mentions(msg, own.kidName());
        // spoken lines are always heard; text only when the config allows it
        boolean listening = channel.spoken() || HJConfig.REPLY_TO_ALL_GUARDIAN_CHAT.get();
        // Naming the own kid works at any distance in the same level. Without a name, the kid must
        // be listening and strictly inside ownRange.
        if (own != null && own.m_9236_() == p.m_9236_()
                && (mentionsOwn
                        || (listening && own.m_20280_(p) < ownRange * ownRange))) {
            KidBrain.reply(own, p, msg, channel);
            return true;
        }
        // otherwise the closest nearby kid called by name answers
        List<LittleHerobrineEntity> kids = p.m_9236_()
                .m_6443_(LittleHerobrineEntity.class,
                        p.m_20191_().m_82400_(24), k -> mentions(msg, k.kidName()));
        // The closest matching kid by squared distance answers, and an empty list gives null.
        LittleHerobrineEntity other =
                kids.stream().min(Comparator.comparingDouble(k -> k.m_20280_(p))).orElse(null);
        if (other != null) {
            KidBrain.reply(other, p, msg, channel);
            return true;
        }
        // otherwise the school may answer
        return SchoolManager.answerFromSchool(p, msg, channel);
    }

    /** The guardian's own companion, unless it is at school. */
    @Nullable
    public static LittleHerobrineEntity companion(ServerPlayer p) {
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        // Returns null when the player has no kid or the kid is at school, and every handler that
        // calls this then skips its reaction.
        return kid != null && !kid.isAtSchool() ? kid : null;
    }

    public static boolean mentions(String msg, String kidName) {
        // fold both sides so case, diacritics and punctuation don't matter
        String m = " " + words(msg) + " ";
        // A null or blank kid name is skipped, but trigger names from the config can still match.
        if (kidName != null && !kidName.isBlank()) {
            String name = words(kidName);
            // A name left empty after folding, for example one made only of punctuation, is
            // ignored.
            if (!name.isEmpty() && m.contains(" " + name + " ")) return true;
        }
        for (String t : HJConfig.TRIGGER_NAMES.get()) {
            String trig = words(t);
            if (!trig.isEmpty() && m.contains(" " + trig + " ")) return true;
        }
        return false;
    }

    /** Lowercased, diacritic-stripped, punctuation-free words. */
    private static String words(String s) {
        // Each run of characters that are neither letters nor digits becomes one space, and then
        // the result is trimmed. "Hi!! Bob's" becomes "hi bob s".
        return fold(s).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /** Turkish-aware lowercased, diacritic-stripped form. */
    public static String fold(String s) {
        // 'İ', 'I' and the dotless 'ı' all fold to the ASCII 'i'
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            sb.append(c == 'İ' || c == 'I' || c == 'ı' ? 'i' : c);
        }
        // Locale.ROOT keeps the result the same whatever the default locale is. NFD splits
        // accented letters into a base letter and combining marks, which the regex removes.
        // "Şeker" becomes "seker" and "İstanbul" becomes "istanbul".
        return Normalizer.normalize(sb.toString().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
    }

    /* ───────────── damage & death ───────────── */

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer pp && event.getAmount() >= 1) {
            // Any hit of 1 or more cancels hide-and-seek for the player, whether or not a
            // companion exists.
            HideAndSeek.cancelFor(pp);
        }
        // horror mobs hitting the guardian get their own handling
        if (event.getEntity() instanceof ServerPlayer target
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && HorrorDetector.isHorror(attacker)) {
            // The horror handling runs before the damage and distance filters below, so it sees
            // hits under 2 and hits on guardians with no nearby kid.
            HorrorPlay.onGuardianHurt(target, attacker);
        }
        // only hits of 2 or more damage get a reaction
        if (!(event.getEntity() instanceof ServerPlayer p) || event.getAmount() < 2f) return;
        LittleHerobrineEntity kid = companion(p);
        if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 32 * 32) return;
        DamageSource src = event.getSource();
        // This is the player's current health minus the event amount. With health 10 and amount 5,
        // after is 5, which gives low_health.
        float after = p.m_21223_() - event.getAmount();

        // The low_health cooldown is only checked when after is between 0 and 6. When it fires,
        // the general hurt reaction is skipped for that hit. An amount of 10 at health 10 gives 0,
        // which falls through to the hurt category.
        if (after > 0 && after <= 6 && KidBrain.cooldown(kid, "low_health", 800)) {
            KidBrain.react(kid, "low_health", Map.of(), null, 0.0, KidBrain.Priority.NORMAL);
            return;
        }
        String cat = hurtCategory(src);
        // The cooldown key includes the category, such as hurt_fall, so each kind of damage has
        // its own 400 cooldown.
        if (!KidBrain.cooldown(kid, "hurt_" + cat, 400)) return;
        Map<String, Object> vars = new HashMap<>();
        // mob is only set when the source has a causing entity, which can be another player as
        // well as a mob.
        if (src.m_7639_() != null) {
            vars.put("mob", src.m_7639_().m_7755_().getString());
        }
        KidBrain.react(kid, "hurt_" + cat, vars, null, 0.0, KidBrain.Priority.LOW);
    }

    /**
     * The checks run in order and the first match wins. The fire branch also accepts one specific
     * damage type besides its tag. A living causing entity gives mob only when no tag matched.
     */
    private static String hurtCategory(DamageSource src) {
        if (src.m_269533_(DamageTypeTags.f_268549_)) return "fall";
        if (src.m_269533_(DamageTypeTags.f_268745_) || src.m_276093_(DamageTypes.f_268546_)) return "fire";
        if (src.m_269533_(DamageTypeTags.f_268581_)) return "drown";
        if (src.m_269533_(DamageTypeTags.f_268415_)) return "explosion";
        if (src.m_7639_() instanceof LivingEntity) return "mob";
        return "generic";
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Deaths in a level whose client-side flag is set are ignored.
        if (dead.m_9236_().f_46443_) return;

        // a kid died: tell the school and the tracker
        if (dead instanceof LittleHerobrineEntity lost && lost.getGuardianId() != null) {
            if (lost.m_9236_() instanceof ServerLevel sl) {
                SchoolManager.onKidDied(sl.m_7654_(), lost.getGuardianId());
            }
            GuardianTracker.onKidKilled(lost.getGuardianId());
            return;
        }

        DamageSource src = event.getSource();
        // the guardian's kills count for homework
        if (src.m_7639_() instanceof ServerPlayer killer) {
            Homework.onKill(killer, dead);
        }
        // ...and so do kills by a kid, for its guardian
        if (src.m_7639_() instanceof LittleHerobrineEntity helper && helper.getGuardian() != null) {
            Homework.onKill(helper.getGuardian(), dead);
        }
        // the guardian died
        if (dead instanceof ServerPlayer p) {
            HideAndSeek.cancelFor(p);
            HJData data = HJData.get(p.f_8924_);
            HJData.Guardian g = data.guardian(p.m_20148_());
            // The death count goes up even when no companion exists, since the return for a
            // missing kid comes after it.
            g.deaths++;
            data.m_77762_();
            LittleHerobrineEntity kid = companion(p);
            if (kid == null) return;
            // Work is stopped before any reaction or grave handling for this death.
            kid.work().stop(WorkRunner.Cause.GUARDIAN_DIED, false); // the work stops the moment the guardian falls
            Entity killer = src.m_7639_();
            boolean horrorKiller = killer instanceof LivingEntity le && HorrorDetector.isHorror(le);
            // A horror killer takes precedence over the damage-type category. The stream_death
            // choice below can then replace either one.
            String cat = horrorKiller ? "death_horror" : deathCategory(src);
            boolean live = StreamStatus.live(p.m_20148_());
            if (live && p.m_217043_().m_188499_()) cat = "stream_death"; // half the time: on stream
            // The killer's name goes under both mob and entity, so line templates can use either
            // key.
            Map<String, Object> vars = new HashMap<>();
            vars.put("deaths", g.deaths);
            if (killer != null) {
                vars.put("mob", killer.m_7755_().getString());
                vars.put("entity", killer.m_7755_().getString());
            }
            // reason is the death message text that the source builds for this player, and it is
            // placed inside the description.
            String reason = src.m_6157_(p).getString();
            String desc = "tr".equals(kid.lang())
                    ? "Velin az önce öldü (" + reason + "). Bu onun " + g.deaths + ". ölümü."
                    : "Your guardian just died (" + reason + "). That's death number " + g.deaths
                            + ".";
            if (live) {
                desc += "tr".equals(kid.lang())
                        ? " Üstelik canlı yayında, izleyicilerin önünde."
                        : " Live on stream, in front of the viewers.";
            }
            KidBrain.react(kid, cat, vars, desc, HJConfig.EVENT_AI_CHANCE.get(),
                    KidBrain.Priority.HIGH);
            // Graves are handled right after the reaction, whatever category was chosen.
            Graves.onGuardianDeath(p, kid);
            // a horror killer in the same level gets attacked a moment later
            if (horrorKiller && HJConfig.HUNT_HORROR.get()
                    && kid.m_9236_() == killer.m_9236_()) {
                // After 60 ticks, the killer must still pass its check and the kid must not be
                // removed. The cast is valid because horrorKiller is only true for a LivingEntity.
                Scheduler.schedule(60, () -> {
                    if (killer.m_6084_() && !kid.m_213877_())
                        kid.escalateToKill((LivingEntity) killer, false);
                });
            }
            return;
        }
        // the guardian killed something near the kid
        if (src.m_7639_() instanceof ServerPlayer p) {
            LittleHerobrineEntity kid = companion(p);
            if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 32 * 32) return;
            Map<String, Object> vars = Map.of("mob", dead.m_7755_().getString());
            // In this else-if chain, a branch whose type matches but whose cooldown is still
            // running lets later branches be tried.
            if (dead instanceof AbstractVillager
                    && KidBrain.cooldown(kid, "kill_villager", 1200)) {
                KidBrain.react(kid, "kill_villager", vars, "tr".equals(kid.lang())
                        ? "Velin bir köylüyü öldürdü." : "Your guardian killed a villager.",
                        HJConfig.EVENT_AI_CHANCE.get(), KidBrain.Priority.NORMAL);
            } else if (dead instanceof IronGolem
                    && KidBrain.cooldown(kid, "kill_golem", 1200)) {
                KidBrain.react(kid, "kill_golem", vars, null, 0.0,
                        KidBrain.Priority.NORMAL);
            } else if (HorrorDetector.isHorrorType(dead)
                    && KidBrain.cooldown(kid, "guardian_horror_kill", 600)) {
                KidBrain.react(kid, "guardian_horror_kill",
                                Map.of("entity", dead.m_7755_().getString()),
                                null, 0.0, KidBrain.Priority.NORMAL);
            } else if (dead instanceof Animal
                    && kid.m_9236_().f_46441_.m_188501_() < 0.15f
                    && KidBrain.cooldown(kid, "kill_animal", 1800)) {
                KidBrain.react(kid, "kill_animal", vars, null, 0.0, KidBrain.Priority.LOW);
            } else if (dead instanceof Enemy
                    && kid.m_9236_().f_46441_.m_188501_() < 0.12f
                    && KidBrain.cooldown(kid, "kill_monster", 1800)) {
                KidBrain.react(kid, "kill_monster", vars, null, 0.0, KidBrain.Priority.LOW);
            }
        }
    }

    /**
     * The first match wins. The type checked second is the one hurtCategory files under fire, and
     * here it gets death_lava because it comes before the fire tag. A living causing entity gives
     * death_mob only when nothing else matched.
     */
    private static String deathCategory(DamageSource src) {
        if (src.m_276093_(DamageTypes.f_268724_)) return "death_void";
        if (src.m_276093_(DamageTypes.f_268546_)) return "death_lava";
        if (src.m_269533_(DamageTypeTags.f_268745_)) return "death_fire";
        if (src.m_269533_(DamageTypeTags.f_268549_)) return "death_fall";
        if (src.m_269533_(DamageTypeTags.f_268581_)) return "death_drown";
        if (src.m_269533_(DamageTypeTags.f_268415_)) return "death_explosion";
        if (src.m_276093_(DamageTypes.f_268441_)) return "death_starve";
        if (src.m_7639_() instanceof LivingEntity) return "death_mob";
        return "death_generic";
    }
}
