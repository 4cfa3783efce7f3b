/*
 * Builds the /herobrin command tree and carries out each subcommand against the sender's saved
 * guardian record, the kid entity and the mod config. register builds the same tree twice, once
 * under each root literal, and then lets WorkCommands add its branches before handing it to the
 * dispatcher. Handlers that act on the kid go through requireKid, which checks school before
 * looking the kid up. Handlers that change settings check canConfigure, write the config, save it
 * and mostly call KidBrain.resetHints. Every message goes out through ok or fail, worded by Lines
 * in the sender's language.
 */
package com.ralnetia.herobrinjr.command;

import com.ralnetia.herobrinjr.ai.AiClient;
import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.brain.KidActions;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.KidDiary;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.school.SchoolItems;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.work.WorkRunner;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Every {@code /herobrin} subcommand, each under a Turkish and an English name.
 *  Work commands live in {@link WorkCommands}. */
public final class HJCommands {

    /**
     * Translation key that helpLines puts in place of each {talk_key} placeholder in the help
     * text, shown in white.
     */
    public static final String TALK_KEY = "key.herobrinjr.talk";

    private HJCommands() {}

    /**
     * Each pass of the root loop builds a whole new builder, so both roots get identical and
     * independent subtrees. A branch added after d.register would reach neither root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // "herobrin" is primary; "hj" is a short convenience alias.
        for (String root : List.of("herobrin", "hj")) {
            // Running the bare root with no subcommand shows the help text.
            LiteralArgumentBuilder<CommandSourceStack> cmd = Commands.m_82127_(root)
                    .executes(HJCommands::help);

            alias(cmd, List.of("yardim", "help"), HJCommands::help);
            alias(cmd, List.of("cagir", "call"), HJCommands::call);
            alias(cmd, List.of("baba", "dad"), HJCommands::dad);
            // Follow and stay share one handler; the flag is true for stay, which makes the kid
            // sit.
            alias(cmd, List.of("takip", "follow"), c -> mode(c, false));
            alias(cmd, List.of("bekle", "stay"), c -> mode(c, true));
            alias(cmd, List.of("sus", "mute"), HJCommands::mute);
            alias(cmd, List.of("gonder", "dismiss"), HJCommands::dismiss);
            alias(cmd, List.of("durum", "status"), HJCommands::status);
            alias(cmd, List.of("unut", "forget"), HJCommands::forget);
            alias(cmd, List.of("gunluk", "diary"), HJCommands::diary);
            alias(cmd, List.of("avla", "hunt"), HJCommands::hunt);
            // Bounce and yeet skip their own handlers and pass a fixed action word straight to
            // horrorAction, as hunt does.
            alias(cmd, List.of("sektir", "bounce"), c -> horrorAction(c, "bounce"));
            alias(cmd, List.of("firlat", "yeet"), c -> horrorAction(c, "yeet"));
            alias(cmd, List.of("ziyaret", "visit"), HJCommands::visit);
            alias(cmd, List.of("yenile", "reload"), HJCommands::reload);
            alias(cmd, List.of("test"), HJCommands::test);

            // School takes two forms of each child, so "okul here" and "school burada" are both
            // accepted.
            for (String lit : List.of("okul", "school")) {
                cmd.then(Commands.m_82127_(lit)
                        .executes(HJCommands::school)
                        .then(Commands.m_82127_("burada").executes(HJCommands::schoolHere))
                        .then(Commands.m_82127_("here").executes(HJCommands::schoolHere))
                        .then(Commands.m_82127_("zil").executes(HJCommands::schoolBell))
                        .then(Commands.m_82127_("bell").executes(HJCommands::schoolBell)));
            }

            for (String lit : List.of("isimlik", "nametag")) {
                cmd.then(Commands.m_82127_(lit)
                        .then(Commands.m_82127_("sifirla").executes(HJCommands::nametagReset))
                        .then(Commands.m_82127_("reset").executes(HJCommands::nametagReset)));
            }

            // /herobrin [konus|talk] <message>: talk to the kid by command.
            for (String lit : List.of("konus", "talk")) {
                // greedyString takes everything after the literal, spaces included, so a whole
                // sentence arrives as one message.
                cmd.then(Commands.m_82127_(lit)
                        .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                .executes(c -> talk(c, StringArgumentType.getString(c, "message")))));
            }

            // /herobrin [maden|ore] [<ore>]; the bare form asks for any ore.
            // Tab completion offers the canonical ore ids; any word that
            // oreWord resolves works too.
            for (String lit : List.of("maden", "ore")) {
                // With word() the ore argument is a single token. The suggestions leave out
                // "none", which oreWord would still accept as a canonical id.
                cmd.then(Commands.m_82127_(lit)
                        .executes(c -> ore(c, "any"))
                        .then(Commands.m_82129_("ore", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        AiReply.ORES.stream().filter(o -> !o.equals("none")), b))
                                .executes(c -> ore(c, StringArgumentType.getString(c, "ore")))));
            }

            // /herobrin [anahtar|key] <key>: sets the API key.
            for (String lit : List.of("anahtar", "key")) {
                // The key argument is greedy too, so anything after the literal becomes the key;
                // setKey trims it.
                cmd.then(Commands.m_82127_(lit)
                        .then(Commands.m_82129_("key", StringArgumentType.greedyString())
                                .executes(c -> setKey(c, StringArgumentType.getString(c, "key")))));
            }

            // /herobrin model <name>: shortcut for AI config ("default" or "-" clears it).
            cmd.then(Commands.m_82127_("model")
                    .then(Commands.m_82129_("model", StringArgumentType.greedyString())
                            .executes(c -> setString(c, HJConfig.MODEL,
                                    modelArg(StringArgumentType.getString(c, "model")), "cmd_model_set"))));

            // /herobrin [saglayici|provider] <name>: shortcut for AI config.
            for (String lit : List.of("saglayici", "provider")) {
                // The suggestions list only the configured provider names, but a typed value is
                // lowercased and checked again in setProvider.
                cmd.then(Commands.m_82127_(lit)
                        .then(Commands.m_82129_("provider", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(HJConfig.PROVIDERS, b))
                                .executes(c -> setProvider(c, StringArgumentType.getString(c, "provider")))));
            }

            // /herobrin [kufur|profanity] <level>: shortcut for profanity level.
            for (String lit : List.of("kufur", "profanity")) {
                // Brigadier rejects any level outside 0 to 2 while parsing, so setProfanity never
                // sees a value out of range.
                cmd.then(Commands.m_82127_(lit)
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 2))
                                .executes(c -> setProfanity(c, IntegerArgumentType.getInteger(c, "level")))));
            }

            // WorkCommands adds its branches to this same builder before it is registered.
            WorkCommands.register(cmd);
            d.register(cmd);
        }
    }

    /**
     * Adds one literal child per name, all running the same handler, so each alias has its own
     * node and can be completed on its own.
     */
    static void alias(LiteralArgumentBuilder<CommandSourceStack> cmd, List<String> names, Run run) {
        for (String n : names) cmd.then(Commands.m_82127_(n).executes(run::run));
    }

    /**
     * Matches Brigadier's command signature, so method references and lambdas that throw
     * CommandSyntaxException can be passed to alias and adapted with run::run.
     */
    interface Run { int run(CommandContext<CommandSourceStack> c) throws CommandSyntaxException; }

    /** Lines language for a command source: sender's own (console: config). */
    static String lang(CommandSourceStack src) {
        // A player sender gets the language Lines picks for that player. Console and other
        // non-player sources use the configured language, and "auto" becomes "en" because there is
        // no client to detect.
        ServerPlayer p = src.m_230896_();
        if (p != null) return Lines.langOf(p);
        String cfg = HJConfig.LANGUAGE.get();
        return "auto".equals(cfg) ? "en" : cfg;
    }

    static void ok(CommandSourceStack src, String text) {
        // Success lines are gray after the dark red prefix; the false argument leaves them out of
        // the broadcast to other operators.
        src.m_288197_(() -> prefix().m_7220_(
                Component.m_237113_(text).m_130940_(ChatFormatting.GRAY)), false);
    }

    static void fail(CommandSourceStack src, String text) {
        // Failures go out through the source's error channel in red, after the same prefix.
        src.m_81352_(prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.RED)));
    }

    static MutableComponent prefix() {
        return Component.m_237113_("[Herobrin Jr.] ").m_130940_(ChatFormatting.DARK_RED);
    }

    /** A command-vars word in the sender's language. */
    static String word(CommandSourceStack src, String key, Map<String, ?> vars) {
        return Lines.word(lang(src), key, vars);
    }

    /** OP (level 2) or the server owner may change the settings. */
    private static boolean canConfigure(CommandSourceStack src) {
        // Permission level 2 is enough on its own. Otherwise a player sender is checked with the
        // server's owner test against the player's profile, which lets the host configure a world
        // opened without cheats. Console passes through the level check.
        if (src.m_6761_(2)) return true;
        ServerPlayer p = src.m_230896_();
        return p != null && src.m_81377_().m_7779_(p.m_36316_());
    }

    /** Resolves the player's kid, or reports why not. */
    static LittleHerobrineEntity requireKid(CommandSourceStack src, ServerPlayer p) {
        // School is checked first, so a kid away at school is reported as such and not as missing.
        // Both failure paths have already sent a message when null comes back, so callers only
        // return 0.
        if (SchoolManager.isAway(p.f_8924_, p.m_20148_())) {
            fail(src, word(src, "cmd_at_school", Map.of()));
            return null;
        }
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        if (kid == null) fail(src, word(src, "cmd_no_kid", Map.of()));
        return kid;
    }

    private static int help(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        // Each help line is sent as its own chat message.
        for (Component line : helpLines(lang(src))) src.m_288197_(() -> line, false);
        return 1;
    }

    /** The "herobrin help" output; {talk_key} becomes the talk key binding. */
    public static List<Component> helpLines(String lang) {
        List<Component> out = new ArrayList<>();
        // The help template is one localized string that uses | between lines.
        for (String line : Lines.word(lang, "cmd_help", Map.of()).split("\\|")) {
            // The -1 limit keeps empty trailing pieces, so a placeholder at the very end still
            // splits into two parts and gets its key. For example, "Press {talk_key} to talk"
            // gives the parts "Press " and " to talk", and the loop joins them as "Press " + key +
            // " to talk".
            String[] parts = line.trim().split(java.util.regex.Pattern.quote("{talk_key}"), -1);
            var text = Component.m_237113_(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                text.m_7220_(Component.m_237117_(TALK_KEY)
                                .m_130940_(ChatFormatting.WHITE))
                        .m_130946_(parts[i]);
            }
            // Gray is set last on the root text, after the white key pieces were added.
            out.add(text.m_130940_(ChatFormatting.GRAY));
        }
        return out;
    }

    // ---------------------------------------------------------------------
    // Presence
    // ---------------------------------------------------------------------

    private static int call(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // m_81375_ throws a CommandSyntaxException when the source is not a player, so the
        // player-only handlers fail there before they touch any data.
        ServerPlayer p = c.getSource().m_81375_();
        HJData data = HJData.get(p.f_8924_);
        HJData.Guardian g = data.guardian(p.m_20148_());
        // When the kid is away at school, calling hands off to the school's call-out flow and the
        // search for an entity is skipped.
        if (g.school.away()) {
            SchoolManager.callOut(p);
            return 1;
        }
        // An existing entity is fetched back: follow mode is saved, any job stops with the FOLLOW
        // cause, and the kid is moved to the player.
        LittleHerobrineEntity kid = KidManager.findKid(p.f_8924_, g.kidId);
        if (kid != null) {
            g.stay = false;
            data.m_77762_();
            kid.work().stop(WorkRunner.Cause.FOLLOW, false);
            // bringTo returns the entity to use from then on and may return null, so the reference
            // is replaced and checked again before the kid is stood up and told to react.
            kid = KidManager.bringTo(kid, p);
            if (kid != null) {
                kid.setSitting(false);
                KidBrain.react(kid, "summoned", Map.of(), null, 0, KidBrain.Priority.HIGH);
            }
            return 1;
        }
        // Without an entity the dismissed flag is cleared first. Then the first-time intro scene
        // plays if it has not played yet, and the return scene plays otherwise. A refused scene is
        // reported as busy.
        g.dismissed = false;
        data.m_77762_();
        if (!g.introDone) {
            if (!DadScenes.startIntro(p)) fail(c.getSource(), word(c.getSource(), "cmd_busy", Map.of()));
        } else if (!DadScenes.startReturn(p, false)) {
            fail(c.getSource(), word(c.getSource(), "cmd_busy", Map.of()));
        }
        return 1;
    }

    private static int dad(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        // The intro scene is started no matter what the guardian record holds; a false result from
        // DadScenes means busy.
        if (!DadScenes.startIntro(p)) fail(c.getSource(), word(c.getSource(), "cmd_busy", Map.of()));
        return 1;
    }

    private static int visit(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        // Starting a visit needs the same rights as changing settings.
        if (!canConfigure(c.getSource())) {
            fail(c.getSource(), word(c.getSource(), "cmd_no_permission", Map.of()));
            return 0;
        }
        if (!DadScenes.startVisit(p)) fail(c.getSource(), word(c.getSource(), "cmd_busy", Map.of()));
        return 1;
    }

    private static int mode(CommandContext<CommandSourceStack> c, boolean stay)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        LittleHerobrineEntity kid = requireKid(c.getSource(), p);
        if (kid == null) return 0;
        // The job stop carries the cause that matches the new mode.
        kid.work().stop(stay ? WorkRunner.Cause.STAY : WorkRunner.Cause.FOLLOW, false);
        // Only follow moves the kid, and only when it is in another dimension. Stay leaves it
        // where it is.
        if (!stay && kid.m_9236_() != p.m_9236_()) kid = KidManager.bringTo(kid, p);
        if (kid == null) return 0;
        // The null check above covers a bringTo that lost the kid; stay never reaches bringTo, so
        // its kid is the one requireKid returned.
        kid.setSitting(stay);
        KidBrain.react(kid, stay ? "stay_on" : "follow_on", Map.of(), null, 0, KidBrain.Priority.HIGH);
        return 1;
    }

    private static int mute(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        HJData data = HJData.get(p.f_8924_);
        HJData.Guardian g = data.guardian(p.m_20148_());
        // Each call flips the saved mute flag, so running it twice restores the first state.
        g.muted = !g.muted;
        data.m_77762_();
        ok(c.getSource(), word(c.getSource(), g.muted ? "cmd_muted" : "cmd_unmuted", Map.of()));
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid != null) {
            // The kid still reacts when it has just been muted, so it can acknowledge the change.
            KidBrain.react(kid, g.muted ? "muted" : "unmuted", Map.of(), null, 0, KidBrain.Priority.HIGH);
        }
        return 1;
    }

    private static int dismiss(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        // Dismissing needs a kid that is present. The pickup scene then carries out the removal,
        // and false from the scene means busy.
        if (requireKid(c.getSource(), p) == null) return 0;
        if (!DadScenes.startPickup(p)) fail(c.getSource(), word(c.getSource(), "cmd_busy", Map.of()));
        return 1;
    }

    private static int forget(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        HJData data = HJData.get(p.f_8924_);
        // Clears the diary held in the guardian record; KidDiary decides what forgetting removes.
        KidDiary.forget(data.guardian(p.m_20148_()));
        data.m_77762_();
        ok(c.getSource(), word(c.getSource(), "cmd_forgot", Map.of()));
        return 1;
    }

    private static int diary(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        HJData.Guardian g = HJData.get(p.f_8924_).guardian(p.m_20148_());
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        // An empty or whitespace-only diary gives no book. A present companion says so in
        // character; otherwise a chat line does.
        if (g.diary.isBlank()) {
            if (kid != null) {
                KidBrain.react(kid, "diary_empty", Map.of(), null, 0, KidBrain.Priority.HIGH);
            } else {
                ok(c.getSource(), word(c.getSource(), "cmd_diary_empty", Map.of()));
            }
            return 1;
        }
        if (kid != null) KidBrain.react(kid, "diary_give", Map.of(), null, 0, KidBrain.Priority.HIGH);
        // The book title uses the entity's name when a companion is present, and the name held in
        // the school record otherwise.
        var book = KidDiary.book(Lines.langOf(p),
                kid != null ? kid.kidName() : SchoolManager.kidName(g), g.diary);
        // When adding the book to the inventory reports false, the player's second method is used
        // so the book is not lost.
        if (!p.m_150109_().m_36054_(book)) p.m_36176_(book, false);
        // The diary advancement is awarded every time a book is handed out.
        com.ralnetia.herobrinjr.progress.HJAdvancements.award(p, "diary");
        return 1;
    }

    // ---------------------------------------------------------------------
    // Hunting and teaching
    // ---------------------------------------------------------------------

    private static int hunt(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return horrorAction(c, "hunt");
    }

    private static int horrorAction(CommandContext<CommandSourceStack> c, String action)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        LittleHerobrineEntity kid = requireKid(c.getSource(), p);
        if (kid == null) return 0;
        // Horror actions pass "none" as the ore, because the same perform entry point also handles
        // find_ore.
        KidActions.perform(kid, p, action, "none", Lines.langOf(p));
        return 1;
    }

    private static int ore(CommandContext<CommandSourceStack> c, String ore) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        LittleHerobrineEntity kid = requireKid(c.getSource(), p);
        if (kid == null) return 0;
        // An unknown ore word turns into "any" and not into an error, so the kid searches for any
        // ore.
        KidActions.perform(kid, p, "find_ore", oreFromWord(ore), Lines.langOf(p));
        return 1;
    }

    /** Resolves a command word to a canonical ore id, else "any". */
    public static String oreFromWord(String word) {
        String ore = oreWord(word);
        return ore != null ? ore : "any";
    }

    /** Resolves a command word to one canonical ore, or null when the word
     *  names none. A canonical id or an exact match of a localized ore name
     *  wins at once; otherwise a loose match against the words of a localized
     *  name counts (shared prefix of at least four letters, or an equal word).
     *  Among loose matches the first ore in list order is kept. */
    @Nullable
    public static String oreWord(String word) {
        // A canonical id is returned as typed, before any folding, so ids must match exactly.
        if (AiReply.ORES.contains(word)) return word;
        var folded = ServerEvents.fold(word).trim();
        String loose = null;
        for (String ore : AiReply.ORES) {
            // "none" is skipped so that no word resolves to it through a localized name.
            if (ore.equals("none")) continue;
            for (String lang : Lines.loadedLanguages()) {
                // Each ore is compared with its name in every loaded language, so a Turkish name
                // works for an English sender and the other way round.
                var phrase = ServerEvents.fold(Lines.word(lang, "ore_" + ore, Map.of()));
                if (phrase.equals(folded)) return ore;
                // Loose matching stops looking once an earlier ore has matched, so list order
                // decides among loose hits. A later exact match still wins. Inputs
                // shorter than two folded characters never loose-match.
                if (loose == null && folded.length() >= 2) {
                    // Splitting on runs of anything but letters and digits can leave an empty
                    // first word. The length guard of two keeps it from ever matching.
                    String[] words = phrase.split("[^\\p{L}\\p{N}]+");
                    for (int i = 0; i < words.length; i++) {
                        var w = words[i];
                        // Example: the folded input "diam" against a name word "diamond" matches
                        // as a stem, because both are at least four long and one starts with the
                        // other.
                        boolean stem = folded.length() >= 4 && w.length() >= 4
                                && (w.startsWith(folded) || folded.startsWith(w));
                        // A short equal word only counts when it is the
                        // last word of the name.
                        if (stem || w.equals(folded) && (i == words.length - 1 || w.length() >= 4)) {
                            loose = ore;
                        }
                    }
                }
            }
        }
        // Null here means no ore matched; oreFromWord turns that into "any".
        return loose;
    }

    /** Chat substitute for talking: same AI brain, typed in a command. */
    private static int talk(CommandContext<CommandSourceStack> c, String message)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        // Precedence reads as "not at school, or in the same level and closer than 1024", so a kid
        // at school still answers when the player stands near it.
        if (kid != null && (!kid.isAtSchool() || kid.m_9236_() == p.m_9236_()
                && kid.m_20280_(p) < 1024)) {
            KidBrain.reply(kid, p, message);
            return 1;
        }
        // Otherwise the school may answer for him.
        if (SchoolManager.answerFromSchool(p, message)) return 1;
        fail(c.getSource(), word(c.getSource(), "cmd_no_kid", Map.of()));
        return 0;
    }

    // ---------------------------------------------------------------------
    // School
    // ---------------------------------------------------------------------

    private static int school(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        ServerPlayer p = src.m_81375_();
        HJData data = HJData.get(p.f_8924_);
        HJData.Guardian g = data.guardian(p.m_20148_());
        // While the kid is away this reports its school status and hands out a fresh compass to
        // the site whenever a site id is stored, replacing one that was lost.
        if (g.school.away()) {
            ok(src, word(src, "cmd_school_status", SchoolManager.describe(p, g)));
            HJData.SchoolSite site = g.school.siteId >= 0 ? data.school(g.school.siteId) : null;
            if (site != null) SchoolItems.giveCompass(p, site); // lost compass? new one
            return 1;
        }
        LittleHerobrineEntity kid = requireKid(src, p);
        if (kid == null) return 0;
        // The kid is brought over first when it is in another level or too far away, so the
        // sending starts from the player's side.
        if (kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 32 * 32) {
            kid = KidManager.bringTo(kid, p);
        }
        if (kid == null) return 0;
        // The command result reflects whether SchoolManager accepted the kid.
        return SchoolManager.send(kid, p, SchoolManager.Source.COMMAND) ? 1 : 0;
    }

    private static int schoolHere(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        ServerPlayer p = src.m_81375_();
        // Building is only allowed in the overworld level.
        if (p.m_9236_().m_46472_() != Level.f_46428_) {
            fail(src, word(src, "cmd_school_overworld", Map.of()));
            return 0;
        }
        // The school is built at the player's position; the player gets a compass to it and sees
        // its origin in the message.
        var site = SchoolManager.buildHere(p);
        SchoolItems.giveCompass(p, site);
        ok(src, word(src, "cmd_school_built", Map.of("pos", site.origin.m_123344_())));
        return 1;
    }

    private static int schoolBell(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        // ringNow returns false outside class time, and that is reported as a failure while the
        // command still returns 1.
        if (SchoolManager.ringNow(src.m_81375_())) {
            ok(src, word(src, "cmd_school_bell", Map.of()));
        } else {
            fail(src, word(src, "cmd_school_not_in_class", Map.of()));
        }
        return 1;
    }

    private static int nametagReset(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) {
            fail(src, word(src, "cmd_no_permission", Map.of()));
            return 0;
        }
        ServerPlayer p = src.m_81375_();
        var data = HJData.get(p.f_8924_);
        // The flag is cleared both in the saved record and on the live entity when one exists, so
        // the two agree right away.
        data.guardian(p.m_20148_()).nametagGone = false;
        data.m_77762_();
        var kid = KidManager.kidOf(p);
        if (kid != null) kid.setNametagGone(false);
        ok(src, word(src, "cmd_nametag_reset", Map.of()));
        return 1;
    }

    // ---------------------------------------------------------------------
    // Status and configuration shortcuts
    // ---------------------------------------------------------------------

    private static int status(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        AiClient.Settings s = AiClient.Settings.fromConfig();
        // One map feeds every status template. Each localized line picks the variables it needs,
        // so the later lines also see the AI values put in earlier.
        Map<String, Object> vars = new HashMap<>();
        vars.put("provider", s.provider().id);
        vars.put("model", AiClient.effectiveModel(s));
        vars.put("key", mask(s.apiKey()));
        // AI counts as on only when it is enabled in config and the settings have credentials.
        vars.put("ai", HJConfig.AI_ENABLED.get() && s.hasCredentials()
                ? word(src, "on", Map.of()) : word(src, "off", Map.of()));
        vars.put("profanity", HJConfig.PROFANITY.get());
        var mods = HorrorDetector.installedHorrorMods();
        vars.put("mods", mods.isEmpty() ? "-" : String.join(", ", mods));
        ok(src, word(src, "cmd_status_ai", vars));
        ok(src, word(src, "cmd_status_mods", vars));
        ServerPlayer p = src.m_230896_();
        // Console senders get only the AI and mods lines; the kid lines need a player's guardian
        // record.
        if (p != null) {
            var g = HJData.get(p.f_8924_).guardian(p.m_20148_());
            LittleHerobrineEntity kid = KidManager.findKid(p.f_8924_, g.kidId);
            vars.put("kills", g.horrorKills);
            vars.put("mobs", g.mobKills);
            vars.put("deaths", g.deaths);
            // Where is the school word while away, "unknown" without a loaded entity, and
            // otherwise the level's id path followed by the kid's block position.
            vars.put("where", g.school.away() ? word(src, "school_where", Map.of())
                    : kid == null ? word(src, "unknown", Map.of())
                    : kid.m_9236_().m_46472_().m_135782_().m_135815_() + " "
                    + kid.m_20183_().m_123344_());
            vars.put("mode", g.stay ? word(src, "mode_stay", Map.of()) : word(src, "mode_follow", Map.of()));
            ok(src, word(src, "cmd_status_kid", vars));
            if (g.school.away()) {
                ok(src, word(src, "cmd_school_status", SchoolManager.describe(p, g)));
            }
            // The work line appears only while a job runs or the pocket holds items. The pocket
            // summary is capped with 8, and "-" stands in for empty text.
            if (kid != null && (kid.isWorking() || kid.work().pocket().hasItems())) {
                String task = kid.work().describe(lang(src));
                String pocket = kid.work().pocket().summary(8);
                ok(src, word(src, "cmd_status_work", Map.of(
                        "task", task.isEmpty() ? "-" : task,
                        "list", pocket.isEmpty() ? "-" : pocket)));
            }
        }
        return 1;
    }

    /** Model argument: blank/default/varsayılan/"-" switch to the provider
     *  default; everything else is taken literally. */
    private static String modelArg(String raw) {
        var v = raw.trim();
        // Matching ignores case under the root locale, so "Default" and " - " also clear the
        // model, which setString then shows as "-".
        return List.of("default", "varsayilan", "varsayılan", "-")
                .contains(v.toLowerCase(java.util.Locale.ROOT)) ? "" : v;
    }

    /**
     * Hides most of the key for display: an empty or null key shows "-", a key of ten characters
     * or fewer shows only stars, and a longer one keeps its first six and last four. For example,
     * a twelve-character key "abcdefghijkl" shows as "abcdef…ijkl".
     */
    private static String mask(String key) {
        if (key == null || key.isEmpty()) return "-";
        if (key.length() <= 10) return "****";
        return key.substring(0, 6) + "…" + key.substring(key.length() - 4);
    }

    private static int setKey(CommandContext<CommandSourceStack> c, String key) {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        var k = key.trim();
        // The key is trimmed before it is stored. The confirmation then reads the settings again,
        // so it shows the provider and model that result from the new key.
        HJConfig.API_KEY.set(k);
        HJConfig.save();
        KidBrain.resetHints();
        AiClient.Settings s = AiClient.Settings.fromConfig();
        ok(src, word(src, "cmd_key_set", Map.of(
                "key", mask(k), "provider", s.provider().id, "model", s.model())));
        return 1;
    }

    private static int setProvider(CommandContext<CommandSourceStack> c, String provider) {
        // The name is lowercased before the check against PROVIDERS, so "OpenAI" style input
        // matches a lowercase entry.
        var p = provider.toLowerCase(java.util.Locale.ROOT);
        if (!HJConfig.PROVIDERS.contains(p)) {
            fail(c.getSource(), word(c.getSource(), "cmd_bad_provider",
                    Map.of("list", String.join(", ", HJConfig.PROVIDERS))));
            return 0;
        }
        // Permission is checked inside setString, and r is 0 when it is refused.
        int r = setString(c, HJConfig.PROVIDER, p, "cmd_provider_set");
        var resolved = AiClient.Settings.fromConfig().provider();
        // A configured model may not fit the new provider: show its default.
        if (r == 1 && !p.equals("auto") && !HJConfig.MODEL.get().isBlank()) {
            ok(c.getSource(), word(c.getSource(), "cmd_provider_model_hint", Map.of(
                    "model", HJConfig.MODEL.get(), "default", resolved.defaultModel)));
        }
        return r;
    }

    private static int setProfanity(CommandContext<CommandSourceStack> c, int level) {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        // The level was bounded to 0 to 2 by the argument type, so it is stored as given.
        HJConfig.PROFANITY.set(level);
        HJConfig.save();
        ok(src, word(src, "cmd_profanity_set", Map.of("level", level)));
        return 1;
    }

    private static int setString(CommandContext<CommandSourceStack> c,
            net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> value,
            String v, String messageKey) {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        // Stores, saves and resets hints in that order, so later AI calls see the new value. An
        // empty value is shown as "-".
        value.set(v);
        HJConfig.save();
        KidBrain.resetHints();
        ok(src, word(src, messageKey, Map.of("value", v.isEmpty() ? "-" : v)));
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        // Reloads the lines first, so the confirmation below is worded from the newly loaded text.
        Lines.reload();
        HorrorDetector.clearCache();
        KidBrain.resetHints();
        ok(src, word(src, "cmd_reloaded", Map.of()));
        return 1;
    }

    /** Smoke test of the configured AI endpoint. */
    private static int test(CommandContext<CommandSourceStack> c) {
        CommandSourceStack src = c.getSource();
        if (!canConfigure(src)) { fail(src, word(src, "cmd_no_permission", Map.of())); return 0; }
        AiClient.Settings s = AiClient.Settings.fromConfig();
        // Without credentials no request is sent, and the sender gets the same hint the kid uses.
        if (!s.hasCredentials()) {
            fail(src, word(src, "hint_no_key", Map.of()));
            return 0;
        }
        ok(src, word(src, "cmd_test_start", Map.of(
                "provider", s.provider().id, "model", AiClient.effectiveModel(s))));
        MinecraftServer server = src.m_81377_();
        // The test prompt asks for a fixed JSON reply matching the AiReply schema, with the
        // greeting in Turkish only when the sender's language is "tr".
        String system = "You are a test endpoint for a Minecraft mod. Reply only with the JSON "
                + "object {\"say\": \"<a short greeting in "
                + ("tr".equals(lang(src)) ? "Turkish" : "English")
                + ">\", \"action\": \"none\", \"ore\": \"none\", \"tasks\": [], \"commands\": []}.";
        // The request completes later on another thread, so the command returns 1 at once and the
        // outcome is reported afterwards.
        AiClient.complete(s, new AiClient.Request(system, "ping", AiReply.schema()))
                .whenComplete((r, e) -> server.execute(() -> {
                    var w = (java.util.function.Function<String, String>)
                            key -> word(src, key, Map.of());
                    // A thrown error and a null result both count as failure; the exception text
                    // is appended when there is one.
                    if (e != null || r == null) {
                        fail(src, w.apply("cmd_test_fail") + " " + (e != null ? e.getMessage() : ""));
                    } else if (r.ok()) {
                        // On success the reply text is parsed with the normal reply parser and
                        // only its spoken part is shown, along with the model and the elapsed
                        // milliseconds.
                        ok(src, word(src, "cmd_test_ok", Map.of(
                                "model", r.model(), "ms", r.millis(),
                                "reply", AiReply.parse(r.text()).say())));
                    } else {
                        fail(src, w.apply("cmd_test_fail") + " " + r.error()
                                + " - " + r.errorMessage());
                    }
                }));
        return 1;
    }
}
