/*
 * Registers the work subcommands on a shared command builder, each under two literal names, and
 * turns every invocation into a work order for the calling player's kid. Kill, collect and craft
 * need a greedy text target with tab suggestions. Pickup and cook take optional text, torch takes
 * an optional count and goto takes nothing, a "here" literal or a block position. Every path
 * except stop goes through order, which finds the kid, brings him over when needed, splits a
 * number off the text and hands the rest to WorkOrders.fromCommand.
 */
package com.ralnetia.herobrinjr.command;

import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.work.Skill;
import com.ralnetia.herobrinjr.work.Targets;
import com.ralnetia.herobrinjr.work.WorkOrders;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** The work commands: kes, topla, yap, getir, pisir, mesale, git, dur. */
final class WorkCommands {
    private WorkCommands() {}

    /**
     * Default counts differ by skill: kill and craft pass 1 when the player types no number,
     * collect passes 0, and the non-target commands below pass 0 or 1.
     */
    static void register(LiteralArgumentBuilder<CommandSourceStack> cmd) {
        // The target commands suggest the named groups plus the registry ids.
        target(cmd, List.of("kes", "kill"), Skill.KILL, 1, (c, b) -> SharedSuggestionProvider
                .m_82981_(Stream.concat(Targets.CREATURE_GROUPS.stream(),
                        ids(BuiltInRegistries.f_256780_.m_6566_().stream())), b));
        // Collect's default of 0 means a bare "topla oak_log" reaches WorkOrders with count 0; how
        // 0 is read is decided there.
        target(cmd, List.of("topla", "collect"), Skill.COLLECT, 0, (c, b) -> SharedSuggestionProvider
                .m_82981_(Stream.concat(Targets.GATHER_GROUPS.stream(),
                        ids(BuiltInRegistries.f_256975_.m_6566_().stream())), b));
        // Craft suggests only registry ids, with no named groups ahead of them.
        target(cmd, List.of("yap", "craft"), Skill.CRAFT, 1, (c, b) -> SharedSuggestionProvider
                .m_82981_(ids(BuiltInRegistries.f_257033_.m_6566_().stream()), b));

        // Pickup and cook send an empty target when given no argument, but order still parses
        // numbers in their text, so "getir 5 apples" sends count 5 and target "apples".
        for (String lit : List.of("getir", "pickup")) {
            cmd.then(Commands.m_82127_(lit)
                    .executes(c -> order(c, Skill.PICKUP, "", 0))
                    .then(Commands.m_82129_("what", StringArgumentType.greedyString())
                            .executes(c -> order(c, Skill.PICKUP, StringArgumentType.getString(c, "what"), 0))));
        }
        for (String lit : List.of("pisir", "cook")) {
            cmd.then(Commands.m_82127_(lit)
                    .executes(c -> order(c, Skill.COOK, "", 0))
                    .then(Commands.m_82129_("what", StringArgumentType.greedyString())
                            .executes(c -> order(c, Skill.COOK, StringArgumentType.getString(c, "what"), 0))));
        }
        // Torch never sends a target, so order's number parsing finds no words and the count comes
        // only from the bounded 1 to 16 argument, or 0 for the bare form.
        for (String lit : List.of("mesale", "torch")) {
            cmd.then(Commands.m_82127_(lit)
                    .executes(c -> order(c, Skill.TORCH, "", 0))
                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 16))
                            .executes(c -> order(c, Skill.TORCH, "", IntegerArgumentType.getInteger(c, "count")))));
        }
        // Goto encodes its destination as text: "look" for the bare form, "here" for either
        // literal, or three space-separated coordinates; count is always 1, and order skips number
        // parsing for GOTO so coordinates stay in the target.
        for (String lit : List.of("git", "goto")) {
            cmd.then(Commands.m_82127_(lit)
                    .executes(c -> order(c, Skill.GOTO, "look", 1)) // no args = where you are looking
                    .then(Commands.m_82127_("burasi").executes(c -> order(c, Skill.GOTO, "here", 1)))
                    .then(Commands.m_82127_("here").executes(c -> order(c, Skill.GOTO, "here", 1)))
                    .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                            .executes(c -> {
                                BlockPos pos = BlockPosArgument.m_264582_(c, "pos");
                                return order(c, Skill.GOTO, pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_(), 1);
                            })));
        }
        HJCommands.alias(cmd, List.of("dur", "stop"), WorkCommands::stop);
    }

    /** Game ids for the tab-complete list, with the "minecraft:" namespace dropped for vanilla. */
    private static Stream<String> ids(Stream<ResourceLocation> keys) {
        // For example "minecraft:zombie" is suggested as "zombie", while an id from another
        // namespace keeps its full "namespace:path" form.
        return keys.map(k -> k.m_135827_().equals("minecraft") ? k.m_135815_() : k.toString());
    }

    /**
     * Only the argument branch executes, so a bare "kes" with no target fails as a syntax error
     * instead of becoming an order.
     */
    private static void target(LiteralArgumentBuilder<CommandSourceStack> cmd, List<String> names, Skill skill,
                               int defaultCount, SuggestionProvider<CommandSourceStack> suggestions) {
        for (String lit : names) {
            cmd.then(Commands.m_82127_(lit)
                    .then(Commands.m_82129_("what", StringArgumentType.greedyString())
                            .suggests(suggestions)
                            .executes(c -> order(c, skill,
                                    StringArgumentType.getString(c, "what"), defaultCount))));
        }
    }

    /**
     * Returns 1 when WorkOrders accepts the order and 0 otherwise, including when the player has
     * no kid or he cannot be brought over.
     */
    private static int order(CommandContext<CommandSourceStack> ctx, Skill skill, String raw, int defaultCount)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        LittleHerobrineEntity kid = HJCommands.requireKid(ctx.getSource(), p);
        if (kid == null) return 0;
        // The kid is moved when he is in another level or beyond 48 * 48 = 2304, a squared
        // 48-block radius; a kid within range keeps his place.
        if (kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 48 * 48) kid = KidManager.bringTo(kid, p);
        // bringTo can yield null, and then the command ends with 0 without placing an order.
        if (kid == null) return 0;

        // Splitting an empty or blank string leaves one empty element, which removeIf clears, so a
        // missing argument ends as an empty word list.
        var words = new ArrayList<>(Arrays.asList(raw.trim().split("\\s+")));
        words.removeIf(String::isEmpty);
        // Leading amount ("5 zombie") or trailing ("zombie 5") for the target commands.
        int count = defaultCount;
        if (skill != Skill.GOTO && !words.isEmpty()) {
            // A leading number wins over a trailing one: "5 zombie 3" gives count 5 and target
            // "zombie 3". Only one to three digits qualify, so parseInt cannot overflow and "1000
            // zombie" keeps 1000 in the target with the default count.
            if (words.get(0).matches("\\d{1,3}")) count = Integer.parseInt(words.remove(0));
            else if (words.get(words.size() - 1).matches("\\d{1,3}"))
                count = Integer.parseInt(words.remove(words.size() - 1));
        }
        // The remaining words are rejoined with single spaces, so " oak   log " arrives as "oak
        // log"; the player's language goes along for the reply.
        return WorkOrders.fromCommand(kid, p, skill, String.join(" ", words), count,
                Lines.langOf(p)) ? 1 : 0;
    }

    /**
     * Unlike order, stop does not move a distant kid; it acts on him wherever he is.
     */
    private static int stop(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        LittleHerobrineEntity kid = HJCommands.requireKid(ctx.getSource(), p);
        if (kid == null) return 0;
        WorkOrders.stop(kid, p, true);
        return 1;
    }
}
