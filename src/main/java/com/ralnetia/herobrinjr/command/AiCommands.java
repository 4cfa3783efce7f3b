/*
 * Vets and runs chat commands that the kid's model proposes, executing them as the guardian and
 * reporting each result. run is the entry point: it checks that the actor is the kid's guardian
 * and that the configured mode gives a level, then passes up to three commands through execute and
 * report. execute normalizes the text, spends the rate budget and builds a capturing source, then
 * check parses against the server's dispatcher and walks the parsed arguments, handing selectors
 * to targets and edit corners to edits and cornersOf. validate runs the same check without
 * executing anything. The per-player timestamp queues and the hint set are static concurrent
 * collections that persist until clear empties them.
 */
package com.ralnetia.herobrinjr.command;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.work.WorkRules;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * The kid can run commands on the guardian's behalf.
 *
 * The model is not trusted. Before anything runs, the command is
 * parsed against the real brigadier tree and the parsed arguments are
 * vetted: selectors may not reach other players, the kid, talking mobs
 * or anything far away; blocks and entities on the deny lists are
 * refused; block edits are limited by distance, volume and where the
 * guardian may build. Every result is reported to the guardian, and
 * failures feed the kid's brain.
 *
 * Each player gets a budget of ten commands per minute.
 */
public final class AiCommands {
    /**
     * Permission level used in 'auto' mode, both to test the guardian and as the level the command
     * source is given.
     */
    private static final int LEVEL = 2;
    /** Commands per player per minute. */
    private static final int PER_MINUTE = 10;

    /**
     * report shows RAN and FAILED to the guardian and remembers them, shows DENIED and INVALID
     * with a reaction, and only logs UNAVAILABLE and LIMITED.
     */
    public enum Verdict { RAN, FAILED, DENIED, INVALID, UNAVAILABLE, LIMITED }

    /**
     * output holds captured feedback for RAN and FAILED, a parser message or '?' for INVALID, and
     * the refusal reason for DENIED; it is empty when a command stops before vetting.
     */
    public record Outcome(Verdict verdict, String command, String output) {}

    /** Never runnable, in any mode. */
    private static final Set<String> OFF_LIMITS = Set.of(
            "op", "deop", "ban", "ban-ip", "banlist", "pardon", "pardon-ip",
            "kick", "whitelist", "stop", "save-all", "save-off", "save-on",
            "setidletimeout", "publish", "perf", "jfr", "debug",
            "reload", "datapack", "forge", "config", "test", "herobrin", "hj");

    /** Roots allowed outside 'all' mode. */
    private static final Set<String> ALLOWED = Set.of(
            "advancement", "attribute", "clone", "difficulty", "effect", "enchant", "experience", "xp",
            "fill", "fillbiome", "gamemode", "gamerule", "give", "help", "kill", "list", "locate",
            "playsound", "recipe", "ride", "seed", "setblock", "spawnpoint", "stopsound", "summon",
            "teleport", "tp", "time", "title", "weather");

    /** Informational commands whose output the kid relays to the guardian. */
    private static final Set<String> INFO = Set.of("locate", "seed", "list", "help");

    /** Gamerules the kid may change outside 'all' mode. */
    private static final Set<String> GAMERULES = Set.of(
            "doDaylightCycle", "doWeatherCycle", "keepInventory", "doMobSpawning", "doFireTick",
            "mobGriefing", "doInsomnia", "doImmediateRespawn", "playersSleepingPercentage",
            "naturalRegeneration", "doPatrolSpawning", "doTraderSpawning");

    /**
     * The id string derived at the BlockInput branch of check must equal an entry exactly;
     * consulted only outside 'all' mode.
     */
    private static final Set<String> BAD_BLOCKS = Set.of("tnt", "lava", "fire", "soul_fire",
            "command_block", "chain_command_block", "repeating_command_block", "structure_block", "jigsaw");
    /**
     * Compared with the id derived from a parsed EntityType holder; consulted only outside 'all'
     * mode.
     */
    private static final Set<String> BAD_ENTITIES = Set.of("tnt", "tnt_minecart", "end_crystal", "wither",
            "ender_dragon", "lightning_bolt", "command_block_minecart");

    private static final Pattern TYPED = Pattern.compile("(?<!!)type=[#\\w:./-]+");
    /**
     * Takes the first and third values of a bracketed triple in command output; e.g. '[120, ~,
     * -340]' gives 120 and -340, and the middle value may be any text without a comma or bracket.
     */
    private static final Pattern LOCATED = Pattern.compile(
            "\\[(-?\\d+), [^,\\]]+, (-?\\d+)]");

    /**
     * Per-player timestamps in milliseconds of accepted commands, oldest first; each deque is
     * locked on its own in rate.
     */
    private static final Map<UUID, Deque<Long>> RECENT = new ConcurrentHashMap<>();
    /** One unavailable hint per guardian until cleared. */
    private static final Set<UUID> HINTED = ConcurrentHashMap.newKeySet();

    private AiCommands() {}

    /**
     * Any non-negative result from level counts, so a null guardian or an unrecognized mode gives
     * false.
     */
    public static boolean available(@Nullable ServerPlayer guardian) {
        return level(guardian, HJConfig.AI_COMMANDS.get()) >= 0;
    }

    /**
     * True only when 'all' is both configured and actually effective
     * (singleplayer host or real OP).
     */
    public static boolean unrestricted(@Nullable ServerPlayer guardian) {
        String mode = HJConfig.AI_COMMANDS.get();
        // Both the mode string and a non-negative level are required, so 'all' configured for a
        // player who fails levelForAll yields false.
        return "all".equals(mode) && level(guardian, mode) >= 0;
    }

    /** The level a command runs at, or -1 when it may not run at all. */
    private static int level(@Nullable ServerPlayer g, String mode) {
        // A null guardian cannot run anything, even in 'all' mode.
        if (g == null) return -1;
        // 'all' defers to levelForAll, 'auto' grants LEVEL only when the guardian passes the level
        // check, and any other configured value disables commands.
        return switch (mode) {
            case "all" -> levelForAll(
                    g.f_8924_.m_7779_(g.m_36316_()),
                    g.f_8924_.m_129944_(g.m_36316_()));
            case "auto" -> g.m_20310_(LEVEL) ? LEVEL : -1;
            default -> -1;
        };
    }

    /**
     * Unrestricted only for a singleplayer host or an operator of
     * level 2 or higher, who keeps their own level.
     */
    public static int levelForAll(boolean singleplayerOwner, int ownLevel) {
        // The host gets level 4 whatever their own level; otherwise e.g. levelForAll(false, 3)
        // returns 3 and levelForAll(false, 1) returns -1.
        if (singleplayerOwner) return 4;
        return ownLevel >= 2 ? ownLevel : -1;
    }

    /** Execute the kid's utterance commands and report every result. */
    public static void run(LittleHerobrineEntity kid, ServerPlayer actor, List<String> commands, String lang) {
        // Anyone other than the kid's guardian, and an empty list, is ignored without any message.
        if (!actor.m_20148_().equals(kid.getGuardianId()) || commands.isEmpty()) return;
        if (!available(actor)) {
            // HINTED.add returns false after the first time, so the unavailable note is sent once
            // per guardian until clear runs.
            if (HINTED.add(actor.m_20148_()))
                note(actor, Lines.word(lang, "ai_command_unavailable", Map.of("kid", kid.kidName())));
            return;
        }
        // Only the first three commands run; e.g. five proposed commands yield three reports and
        // the last two are dropped. Each one draws on the rate budget separately.
        for (String c : commands.subList(0, Math.min(3, commands.size())))
            report(kid, actor, execute(kid, actor, c), lang);
    }

    /** Vets and runs one command as the guardian, at the level their mode allows. */
    public static Outcome execute(LittleHerobrineEntity kid, ServerPlayer g, String raw) {
        // Leading slashes are stripped repeatedly, so '// /time set day' becomes 'time set day'.
        String cmd = raw.trim();
        while (cmd.startsWith("/")) cmd = cmd.substring(1).trim();

        String mode = HJConfig.AI_COMMANDS.get();
        int level = level(g, mode);
        // Availability is tested before the text, so an unavailable mode reports UNAVAILABLE even
        // for malformed input and spends no budget.
        if (level < 0) return new Outcome(Verdict.UNAVAILABLE, cmd, "");
        // Refuses empty, overlong or multi-line text and the section sign used for formatting
        // codes; this comes before rate, so rejected text costs no budget.
        if (cmd.isEmpty() || cmd.length() > 256 || cmd.contains("\n") || cmd.contains("\r") || cmd.contains("\u00a7"))
            return new Outcome(Verdict.INVALID, cmd, "?");
        // Budget is spent before vetting, so denied and unparsable commands still count toward the
        // ten per minute.
        if (!rate(g)) return new Outcome(Verdict.LIMITED, cmd, "");

        // Feedback gathered here becomes the outcome's output text.
        Capture out = new Capture();
        // Built from the guardian's own values but with the mode's level instead of the guardian's
        // permission, and with out as its output sink.
        CommandSourceStack src = new CommandSourceStack(out, g.m_20182_(), g.m_20155_(),
                g.m_284548_(), level, g.m_7755_().getString(), g.m_5446_(), g.f_8924_, g);

        // Vetting uses this same source, so selectors and relative coordinates resolve exactly as
        // they will when the command runs.
        Checked checked = check(kid, g, cmd, src, "all".equals(mode));
        if (checked.refusal() != null) return checked.refusal();

        // The vetted parse is handed over along with the text; a result above zero counts as RAN,
        // zero or less as FAILED.
        int result = g.f_8924_.m_129892_().m_242674_(checked.parse(), cmd);
        return new Outcome(result > 0 ? Verdict.RAN : Verdict.FAILED, cmd, out.text());
    }

    /** Vetting result: the parse to run, or the verdict that stops it. */
    private record Checked(@Nullable ParseResults<CommandSourceStack> parse, @Nullable Outcome refusal) {
        /**
         * A refusal carries no parse, so callers test refusal() before using parse().
         */
        static Checked deny(String cmd, String why) {
            return new Checked(null, new Outcome(Verdict.DENIED, cmd, why));
        }
    }

    /** Parse-only vetting: same verdict, never executes. */
    public static Outcome validate(LittleHerobrineEntity kid, ServerPlayer g, String cmd) {
        // Unlike execute, the text is not trimmed, stripped of slashes or length-checked, and no
        // budget is spent; a command that passes returns RAN although nothing ran.
        String mode = HJConfig.AI_COMMANDS.get();
        int level = level(g, mode);
        if (level < 0) return new Outcome(Verdict.UNAVAILABLE, cmd, "");
        Capture out = new Capture();
        CommandSourceStack src = new CommandSourceStack(out, g.m_20182_(), g.m_20155_(),
                g.m_284548_(), level, g.m_7755_().getString(), g.m_5446_(), g.f_8924_, g);
        Checked c = check(kid, g, cmd, src, "all".equals(mode));
        return c.refusal() != null ? c.refusal() : new Outcome(Verdict.RAN, cmd, "");
    }

    private static Checked check(LittleHerobrineEntity kid, ServerPlayer g, String cmd,
            CommandSourceStack src, boolean all) {
        // lower serves only the substring screen; words keeps the original case because the
        // GAMERULES lookup compares exact case.
        String lower = cmd.toLowerCase(Locale.ROOT);
        String[] words = cmd.split("\\s+");
        String root = words[0].toLowerCase(Locale.ROOT);

        // Blocked roots are refused in every mode, before any parsing.
        if (OFF_LIMITS.contains(root))
            return Checked.deny(cmd, "/" + root);
        if (!all) {
            // Any occurrence of 'command' anywhere in the text, even inside a name or message, is
            // refused outside 'all' mode, and so is any root missing from ALLOWED.
            if (lower.contains("command") || lower.contains("structure_block") || lower.contains("jigsaw"))
                return Checked.deny(cmd, "command blocks");
            if (!ALLOWED.contains(root)) return Checked.deny(cmd, "/" + root);
        }

        ParseResults<CommandSourceStack> parse = g.f_8924_.m_129892_().m_82094_().parse(cmd, src);
        // A non-null exception from the parse turns its message into the INVALID output.
        CommandSyntaxException e = Commands.m_82097_(parse);
        if (e != null) return new Checked(null, new Outcome(Verdict.INVALID, cmd, e.getMessage()));
        // A parse ending at a node with no command, such as a bare 'time', is incomplete and
        // refused as INVALID.
        if (parse.getContext().getLastChild().getCommand() == null)
            return new Checked(null, new Outcome(Verdict.INVALID, cmd, "?"));

        if (all) {
            // 'all' only refuses blocked commands, including nested ones (e.g. under execute).
            for (var c = parse.getContext(); c != null; c = c.getChild())
                if (!c.getNodes().isEmpty() && c.getNodes().get(0).getNode() instanceof LiteralCommandNode<CommandSourceStack> lit
                        && OFF_LIMITS.contains(lit.getLiteral()))
                    return Checked.deny(cmd, "/" + lit.getLiteral());
            // Selectors, blocks, coordinates and edit sizes are not checked in this mode.
            return new Checked(parse, null);
        }

        // gamerule: only the safe rules may be set.
        if (root.equals("gamerule") && words.length > 2 && !GAMERULES.contains(words[1]))
            return Checked.deny(cmd, words[1]);

        // What the parser resolved decides, never the string.
        boolean selector = false;
        // Coordinate arguments keyed by argument name; edits and cornersOf look for from/to,
        // begin/end and destination.
        Map<String, BlockPos> corners = new HashMap<>();
        // Every chained context is walked, so arguments after a redirect are vetted as well as
        // those of the root.
        for (var c = parse.getContext(); c != null; c = c.getChild())
            for (var arg : c.getArguments().entrySet()) {
                Object v = arg.getValue().getResult();
                if (v instanceof EntitySelector sel) {
                    // Records that some target was named, which the bare kill rule below relies
                    // on.
                    selector = true;
                    // The selector's slice of the original text is passed so the @e rule can
                    // inspect what was typed.
                    String why = targets(kid, g, sel, arg.getValue().getRange().get(cmd), src, root);
                    if (why != null) return Checked.deny(cmd, why);
                } else if (v instanceof Coordinates co) {
                    // Teleports may not go below the world; other coordinates are edit corners.
                    if (root.equals("tp") || root.equals("teleport")) {
                        // Resolved with the vetting source, so relative and local coordinates are
                        // judged at their actual destination.
                        Vec3 to = co.m_6955_(src);
                        // Only the vertical component is compared with the level's lowest height.
                        if (to.f_82480_ < g.m_9236_().m_141937_()) return Checked.deny(cmd, "void");
                    } else corners.put(arg.getKey(), co.m_119568_(src));
                } else if (v instanceof BlockInput block) {
                    // The id string built here must match a BAD_BLOCKS entry exactly to be
                    // refused.
                    String id = BuiltInRegistries.f_256975_.m_7981_(block.m_114669_().m_60734_()).m_135815_();
                    if (BAD_BLOCKS.contains(id)) return Checked.deny(cmd, id);
                } else if (v instanceof Holder.Reference<?> holder) {
                    // Entity types and effects are examined; holders of any other kind pass.
                    Object value = holder.m_203334_();
                    if (value instanceof EntityType<?> type && BAD_ENTITIES.contains(BuiltInRegistries.f_256780_.m_7981_(type).m_135815_()))
                        return Checked.deny(cmd, BuiltInRegistries.f_256780_.m_7981_(type).m_135815_());
                    // The single effect refused here is reported as instant_damage; every other
                    // effect passes.
                    if (value instanceof MobEffect effect && effect == MobEffects.f_19602_)
                        return Checked.deny(cmd, "instant_damage");
                }
            }
        // A bare /kill would kill the guardian.
        if (root.equals("kill") && !selector) return Checked.deny(cmd, "kill");
        // Edit limits run last, after every argument has passed, and see only the corners
        // collected above.
        String why = edits(g, root, corners);
        return why != null ? Checked.deny(cmd, why) : new Checked(parse, null);
    }

    /** Refuses a selector that reaches other players, the kid, talking mobs or anything far away. */
    private static @Nullable String targets(LittleHerobrineEntity kid, ServerPlayer g, EntitySelector sel,
            String text, CommandSourceStack src, String root) {
        // Spaces are removed so '@e[ type = pig ]' matches the same as '@e[type=pig]'.
        String t = text.replace(" ", "");
        // Bare @e needs a positive type filter.
        if (t.startsWith("@e") && !TYPED.matcher(t).find()) return "@e";
        List<? extends Entity> found;
        // A selector that fails to resolve is refused, reporting its own text.
        try { found = sel.m_121160_(src); } catch (CommandSyntaxException e) { return text; }
        // More than 64 matches is refused outright, before any per-entity test.
        if (found.size() > 64) return text;
        for (Entity e : found) {
            // Any other player refuses the whole selector and names that player.
            if (e instanceof Player p && !p.m_20148_().equals(g.m_20148_()))
                return p.m_7755_().getString();
            // The guardian may not be killed either.
            if (root.equals("kill") && e instanceof Player) return g.m_7755_().getString();
            // The kid itself and any TalkingMob are never accepted as targets.
            if (e == kid || e instanceof TalkingMob) return e.m_7755_().getString();
            // Targets in another level or over 64 blocks away refuse the selector; the guardian
            // targeting themselves passes at distance zero.
            if (e.m_9236_() != g.m_9236_() || e.m_20270_(g) > 64.0F) return text;
        }
        return null;
    }

    /** Refuses edits far from the guardian, too large, or in chunks the guardian may not build in. */
    private static @Nullable String edits(ServerPlayer g, String root, Map<String, BlockPos> corners) {
        // No coordinate arguments means nothing to limit.
        if (corners.isEmpty()) return null;
        for (BlockPos p : corners.values())
            if (Math.sqrt(p.m_123331_(g.m_20183_())) > 64.0) return p.m_123344_();
        // from/to is preferred and begin/end is the fallback; when either end is missing the
        // volume test is skipped.
        BlockPos a = corners.containsKey("from") ? corners.get("from") : corners.get("begin");
        BlockPos b = corners.containsKey("to") ? corners.get("to") : corners.get("end");
        if (a != null && b != null) {
            // Inclusive size on each axis; e.g. from 0 0 0 to 15 15 15 gives 16*16*16 = 4096, the
            // largest box allowed. The long cast keeps large spans from overflowing int.
            long volume = (long) (Math.abs(a.m_123341_() - b.m_123341_()) + 1)
                    * (Math.abs(a.m_123342_() - b.m_123342_()) + 1) * (Math.abs(a.m_123343_() - b.m_123343_()) + 1);
            if (volume > 4096L) return volume + " blocks";
        }
        // Only these four roots consult claims; other roots stop after the distance and volume
        // tests.
        if (!root.equals("fill") && !root.equals("clone") && !root.equals("setblock") && !root.equals("fillbiome")) return null;
        ServerLevel level = g.m_284548_();
        // Chunk keys already probed, so each chunk is asked at most once, at the first listed
        // point inside it.
        Set<Long> asked = new HashSet<>();
        for (BlockPos p : cornersOf(corners))
            if (asked.add(ChunkPos.m_45589_(p.m_123341_() >> 4, p.m_123343_() >> 4))
                    && !WorkRules.probePlace(level, p, g))
                return "claim";
        return null;
    }

    /**
     * The given corners plus the base plane's other corners and one point per 16 blocks across it,
     * and the same for a clone's destination region.
     */
    private static List<BlockPos> cornersOf(Map<String, BlockPos> corners) {
        // Starts with every collected corner, including ones not part of a box such as a setblock
        // position.
        List<BlockPos> out = new ArrayList<>(corners.values());
        BlockPos a = corners.containsKey("from") ? corners.get("from") : corners.get("begin");
        BlockPos b = corners.containsKey("to") ? corners.get("to") : corners.get("end");
        if (a != null && b != null) {
            // Adds the other two corners of the bottom plane at a's height; a and b are already in
            // the list.
            out.add(new BlockPos(a.m_123341_(), a.m_123342_(), b.m_123343_()));
            out.add(new BlockPos(b.m_123341_(), a.m_123342_(), a.m_123343_()));
            // Samples the plane every 16 blocks from the smaller coordinate; e.g. x from 10 to 40
            // samples x = 10 and 26, and the corners add x = 40.
            for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x += 16)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z += 16)
                    out.add(new BlockPos(x, a.m_123342_(), z));
            // The destination is the low corner of a box with the source's span on each axis; e.g.
            // source x 0..3 and destination x 100 give a copy over 100..103.
            BlockPos d = corners.get("destination");
            if (d != null) {
                BlockPos e = new BlockPos(d.m_123341_() + Math.abs(a.m_123341_() - b.m_123341_()),
                        d.m_123342_() + Math.abs(a.m_123342_() - b.m_123342_()),
                        d.m_123343_() + Math.abs(a.m_123343_() - b.m_123343_()));
                // The map passed down has no destination key, so the recursion goes only one level
                // deep.
                out.addAll(cornersOf(Map.of("from", d, "to", e)));
            }
        }
        return out;
    }

    /** Per-player budget: at most PER_MINUTE commands in any minute. */
    private static boolean rate(ServerPlayer g) {
        // One deque per player is created on first use; entries are removed only by clear.
        Deque<Long> times = RECENT.computeIfAbsent(g.m_20148_(), k -> new ArrayDeque<>());
        // Locking the deque serializes checks for one player while other players proceed.
        synchronized (times) {
            long now = System.currentTimeMillis();
            while (!times.isEmpty() && now - times.peekFirst() > 60_000) times.removeFirst();
            // A refused call records nothing, so denied attempts do not extend the wait.
            if (times.size() >= PER_MINUTE) return false;
            times.addLast(now);
            return true;
        }
    }

    private static void report(LittleHerobrineEntity kid, ServerPlayer g, Outcome o, String lang) {
        // The slash is added back only for display, logging and memory.
        String shown = "/" + o.command();
        HerobrinJr.LOGGER.info("[Herobrin Jr.] AI command for {}: {} -> {} {}",
                g.m_7755_().getString(), shown, o.verdict(), o.output());
        Map<String, Object> vars = new HashMap<>();
        vars.put("kid", kid.kidName());
        vars.put("value", shown);
        // reply and error share the output text, each with its own placeholder when the output is
        // blank so the localized lines never show an empty value.
        vars.put("reply", o.output().isBlank() ? "-" : o.output());
        vars.put("error", o.output().isBlank() ? "?" : o.output());
        switch (o.verdict()) {
            case RAN, FAILED -> {
                note(g, Lines.word(lang, "ai_command_ran", vars));
                // Successful and failed runs alike are remembered with their output.
                KidBrain.rememberEvent(kid, "(" + shown + " -> " + o.output() + ")");
                if (o.verdict() == Verdict.FAILED) {
                    // A failure triggers a high-priority reaction carrying the error text.
                    KidBrain.react(kid, "command_failed", Map.of("error", vars.get("error")), null, 0, KidBrain.Priority.HIGH);
                } else if (INFO.contains(o.command().split("\\s+")[0].toLowerCase(Locale.ROOT)) && !o.output().isBlank()) {
                    // Informational command: the kid tells the guardian what came back.
                    String desc = "tr".equals(lang)
                            ? "Velin için " + shown + " komutunu çalıştırdın, sonuç: " + o.output()
                                    + ". Bunu ona kısaca, kendi ağzınla söyle."
                            : "You ran " + shown + " for your guardian and got: " + o.output()
                                    + ". Tell them briefly, in your own words.";
                    // desc is Turkish when lang is 'tr' and English otherwise, and is passed with
                    // the output as the reaction's value.
                    KidBrain.react(kid, "command_result", Map.of("value", o.output()),
                            desc, 1, KidBrain.Priority.HIGH);
                    // A bracketed coordinate in the output, as a locate reply gives, starts a
                    // trail to that x and z at a height taken from the guardian.
                    Matcher m = LOCATED.matcher(o.output());
                    if (m.find()) kid.showOreTrail(new BlockPos(Integer.parseInt(m.group(1)), g.m_146904_(),
                            Integer.parseInt(m.group(2))));
                }
            }
            case DENIED, INVALID -> {
                note(g, Lines.word(lang, "ai_command_denied", vars));
                // Denied and invalid commands share one note; the kid reacts with the command
                // text, not the reason.
                KidBrain.react(kid, "command_denied", Map.of("value", shown), null, 0, KidBrain.Priority.HIGH);
            }
            // UNAVAILABLE and LIMITED get no chat message; they appear only in the log line above.
            default -> {}
        }
    }

    private static void note(ServerPlayer g, String text) {
        // One message to the guardian with a dark red prefix and a grey italic body.
        g.m_213846_(Component.m_237113_("[Herobrin Jr.] ").m_130940_(ChatFormatting.DARK_RED)
                .m_7220_(Component.m_237113_(text).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
    }

    /**
     * Empties the rate budgets and resets the one-time unavailable hints for every player.
     */
    public static void clear() {
        RECENT.clear();
        HINTED.clear();
    }

    /** Collects the command's own feedback instead of broadcasting it. */
    private static final class Capture implements CommandSource {
        private final List<String> lines = new ArrayList<>();

        @Override public void m_213846_(Component message) {
            // Lines past the eighth are dropped.
            if (lines.size() < 8) lines.add(message.getString());
        }
        @Override public boolean m_6999_() { return true; }
        @Override public boolean m_7028_() { return true; }
        @Override public boolean m_6102_() { return false; }

        String text() {
            String s = String.join(" | ", lines);
            // Joined text over 300 characters is cut to 297 plus '...', exactly 300 in total.
            return s.length() > 300 ? s.substring(0, 297) + "..." : s;
        }
    }
}
