// Stand-in for the host: Commands, the server's command dispatcher with the vanilla commands the mod runs or lets the AI run (and execute in, advancement grant, damage), and how commands are performed.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.RotationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only the commands below are registered before the Forge event; Minecraft's constructor takes
     * a command selection and build context and registers far more.
     */
    public Commands() {
        registerVanilla(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public int m_230957_(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(dispatcher.parse(cmd, source), cmd);
    }
    public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            // Minecraft also quotes a few characters of the input before the failing position,
            // followed by a marker; here the raw context string is sent as it is.
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getContext() != null) source.m_81352_(Component.m_237113_(e.getContext()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
    public static CommandSyntaxException m_82097_(ParseResults<CommandSourceStack> result) {
        if (!result.getReader().canRead()) return null;
        if (result.getExceptions().size() == 1) return result.getExceptions().values().iterator().next();
        return result.getReader().error(result.getContext().getRange().isEmpty() ? "Unknown command" : "Incorrect argument for command");
    }

    public static void ok(CommandContext<CommandSourceStack> c, String text) { c.getSource().m_288197_(() -> Component.m_237113_(text), true); }
    public static String name(Collection<? extends Entity> targets) {
        return targets.size() == 1 ? targets.iterator().next().m_5446_().getString() : targets.size() + " entities";
    }
    public static Collection<? extends Entity> self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException { return List.of(c.getSource().m_81374_()); }
    public static int count(CommandContext<CommandSourceStack> c, String name) { return IntegerArgumentType.getInteger(c, name); }

    public static void registerVanilla(CommandDispatcher<CommandSourceStack> d) {
        Predicate<CommandSourceStack> op = s -> s.m_6761_(2);
        d.register(m_82127_("give").requires(op).then(m_82129_("targets", EntityArgument.m_91470_())
                .then(m_82129_("item", ItemArgument.m_235279_()).executes(c -> give(c, 1))
                        .then(m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, count(c, "count")))))));
        d.register(m_82127_("summon").requires(op).then(m_82129_("entity", ResourceArgument.resource(Registries.f_256939_, ResourceArgument.in(BuiltInRegistries.f_256780_)))
                .executes(c -> summon(c, c.getSource().m_81371_()))
                .then(m_82129_("pos", Vec3Argument.m_120841_()).executes(c -> summon(c, Vec3Argument.m_120844_(c, "pos"))))));
        d.register(m_82127_("setblock").requires(op).then(m_82129_("pos", BlockPosArgument.m_118239_())
                .then(m_82129_("block", BlockStateArgument.m_234650_()).executes(c -> fill(c, "pos", "pos")))));
        d.register(m_82127_("fill").requires(op).then(m_82129_("from", BlockPosArgument.m_118239_()).then(m_82129_("to", BlockPosArgument.m_118239_())
                .then(m_82129_("block", BlockStateArgument.m_234650_()).executes(c -> fill(c, "from", "to"))))));
        LiteralCommandNode<CommandSourceStack> teleport = d.register(m_82127_("teleport").requires(op)
                .then(m_82129_("location", Vec3Argument.m_120841_()).executes(c -> teleport(c, self(c), c.getSource().m_81372_(), Vec3Argument.m_120844_(c, "location"))))
                .then(m_82129_("destination", EntityArgument.m_91449_()).executes(c -> teleport(c, self(c), EntityArgument.m_91452_(c, "destination"))))
                .then(m_82129_("targets", EntityArgument.m_91460_())
                        .then(m_82129_("location", Vec3Argument.m_120841_()).executes(c -> teleport(c, EntityArgument.m_91461_(c, "targets"), c.getSource().m_81372_(), Vec3Argument.m_120844_(c, "location")))
                                .then(m_82129_("rotation", RotationArgument.m_120479_()).executes(c -> teleport(c, EntityArgument.m_91461_(c, "targets"), c.getSource().m_81372_(), Vec3Argument.m_120844_(c, "location"), RotationArgument.m_120482_(c, "rotation")))))
                        .then(m_82129_("destination", EntityArgument.m_91449_()).executes(c -> teleport(c, EntityArgument.m_91461_(c, "targets"), EntityArgument.m_91452_(c, "destination"))))));
        d.register(m_82127_("tp").requires(op).redirect(teleport));
        d.register(m_82127_("kill").requires(op).executes(c -> kill(c, self(c)))
                .then(m_82129_("targets", EntityArgument.m_91460_()).executes(c -> kill(c, EntityArgument.m_91461_(c, "targets")))));
        LiteralArgumentBuilder<CommandSourceStack> set = m_82127_("set");
        for (Map.Entry<String, Integer> t : Map.of("day", 1000, "noon", 6000, "night", 13000, "midnight", 18000).entrySet())
            set.then(m_82127_(t.getKey()).executes(c -> time(c, t.getValue(), false)));
        d.register(m_82127_("time").requires(op)
                .then(set.then(m_82129_("time", TimeArgument.m_113037_()).executes(c -> time(c, count(c, "time"), false))))
                .then(m_82127_("add").then(m_82129_("time", TimeArgument.m_113037_()).executes(c -> time(c, count(c, "time"), true))))
                .then(m_82127_("query")
                        .then(m_82127_("daytime").executes(c -> query(c, c.getSource().m_81372_().m_46468_() % 24000L)))
                        .then(m_82127_("gametime").executes(c -> query(c, c.getSource().m_81372_().m_46467_() % Integer.MAX_VALUE)))
                        .then(m_82127_("day").executes(c -> query(c, c.getSource().m_81372_().m_46468_() / 24000L % Integer.MAX_VALUE)))));
        LiteralArgumentBuilder<CommandSourceStack> weather = m_82127_("weather").requires(op);
        for (String kind : List.of("clear", "rain", "thunder"))
            weather.then(m_82127_(kind).executes(c -> weather(c, kind, -1))
                    .then(m_82129_("duration", TimeArgument.m_264104_(1)).executes(c -> weather(c, kind, count(c, "duration")))));
        d.register(weather);
        ResourceArgument<MobEffect> effect = ResourceArgument.resource(Registries.f_256929_, id -> MobEffects.byId(id.toString()));
        // Minecraft's effect give also accepts infinite in place of seconds; this tree has no such
        // branch.
        d.register(m_82127_("effect").requires(op)
                .then(m_82127_("clear").executes(c -> clear(c, self(c), null))
                        .then(m_82129_("targets", EntityArgument.m_91460_()).executes(c -> clear(c, EntityArgument.m_91461_(c, "targets"), null))
                                .then(m_82129_("effect", effect).executes(c -> clear(c, EntityArgument.m_91461_(c, "targets"), ResourceArgument.<MobEffect>getResource(c, "effect").m_203334_())))))
                .then(m_82127_("give").then(m_82129_("targets", EntityArgument.m_91460_()).then(m_82129_("effect", effect).executes(c -> effect(c, -1, 0, true))
                        .then(m_82129_("seconds", IntegerArgumentType.integer(1, 1000000)).executes(c -> effect(c, count(c, "seconds"), 0, true))
                                .then(m_82129_("amplifier", IntegerArgumentType.integer(0, 255)).executes(c -> effect(c, count(c, "seconds"), count(c, "amplifier"), true))
                                        .then(m_82129_("hideParticles", BoolArgumentType.bool())
                                                .executes(c -> effect(c, count(c, "seconds"), count(c, "amplifier"), !BoolArgumentType.getBool(c, "hideParticles"))))))))));
        ResourceArgument<DamageType> damageType = ResourceArgument.resource(Registries.f_268580_, id -> DamageTypes.TYPES.get(ResourceKey.m_135785_(Registries.f_268580_, id)));
        // Minecraft's damage command also accepts at, by and from to give the hit a position or a
        // cause; here the type alone builds the source.
        d.register(m_82127_("damage").requires(op).then(m_82129_("target", EntityArgument.m_91449_()).then(m_82129_("amount", FloatArgumentType.floatArg(0))
                .executes(c -> damage(c, DamageTypes.GENERIC))
                .then(m_82129_("damageType", damageType).executes(c -> damage(c, ResourceArgument.<DamageType>getResource(c, "damageType").m_203543_().get()))))));
        LiteralArgumentBuilder<CommandSourceStack> gamerule = m_82127_("gamerule").requires(op);
        // Each rule's argument type is guessed from its current text, true or false giving a
        // boolean and anything else an integer; Minecraft types each rule by its definition.
        for (Map.Entry<String, String> rule : new GameRules().values.entrySet()) {
            String name = rule.getKey();
            boolean bool = rule.getValue().equals("true") || rule.getValue().equals("false");
            RequiredArgumentBuilder<CommandSourceStack, ?> value = bool ? m_82129_("value", BoolArgumentType.bool()) : m_82129_("value", IntegerArgumentType.integer());
            gamerule.then(m_82127_(name).executes(c -> gamerule(c, name, null))
                    .then(value.executes(c -> gamerule(c, name, String.valueOf(c.getArgument("value", Object.class))))));
        }
        d.register(gamerule);
        d.register(m_82127_("say").requires(op).then(m_82129_("message", StringArgumentType.greedyString()).executes(c -> {
            // Minecraft sends this as a chat message of the say chat type, and its argument may
            // hold selectors; here it is a plain system broadcast of the text.
            c.getSource().m_81377_().m_6846_().m_240416_(Component.m_237113_("[" + c.getSource().m_81368_() + "] " + StringArgumentType.getString(c, "message")), false);
            return 1;
        })));
        d.register(m_82127_("stop").requires(s -> s.m_6761_(4)).executes(c -> {
            ok(c, "Stopping the server");
            c.getSource().m_81377_().m_7570_(false);
            return 1;
        }));
        d.register(m_82127_("list").executes(c -> {
            List<String> names = new ArrayList<>();
            for (ServerPlayer p : c.getSource().m_81377_().m_6846_().m_11314_()) names.add(p.m_7755_().getString());
            ok(c, "There are " + names.size() + " of a max of " + c.getSource().m_81377_().m_6846_().f_11193_ + " players online: " + String.join(", ", names));
            return names.size();
        }));
        d.register(m_82127_("help").executes(c -> {
            int n = 0;
            // Only command names are listed; Minecraft lists each command's usage with its
            // arguments.
            for (CommandNode<CommandSourceStack> node : d.getRoot().getChildren())
                if (node.canUse(c.getSource())) { ok(c, "/" + node.getName()); n++; }
            return n;
        }));
        d.register(m_82127_("locate").requires(op).then(m_82127_("structure").then(m_82129_("structure", ResourceLocationArgument.m_106984_()).executes(c -> {
            // Always fails in this stub, whatever the structure; Minecraft searches the level and
            // reports the nearest one with its distance.
            throw new CommandSyntaxException("Could not find a structure of type \"" + ResourceLocationArgument.m_107011_(c, "structure") + "\" nearby");
        }))));
        // Minecraft's only form also takes an optional criterion, and grant has the from, through,
        // until and everything modes besides.
        d.register(m_82127_("advancement").requires(op).then(m_82127_("grant").then(m_82129_("targets", EntityArgument.m_91470_())
                .then(m_82127_("only").then(m_82129_("advancement", ResourceLocationArgument.m_106984_()).executes(Commands::grant))))));
        LiteralCommandNode<CommandSourceStack> execute = d.register(m_82127_("execute").requires(op));
        // Only run, in, as and at are offered; Minecraft's execute has many more subcommands, such
        // as if, unless, store and positioned.
        d.register(m_82127_("execute").requires(op)
                .then(m_82127_("run").redirect(d.getRoot()))
                .then(m_82127_("in").then(m_82129_("dimension", ResourceLocationArgument.m_106984_()).forward(execute, c -> {
                    ResourceLocation id = ResourceLocationArgument.m_107011_(c, "dimension");
                    ServerLevel level = c.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
                    if (level == null) throw new CommandSyntaxException("Unknown dimension '" + id + "'");
                    return List.of(c.getSource().m_81327_(level));
                }, false)))
                .then(m_82127_("as").then(m_82129_("targets", EntityArgument.m_91460_()).fork(execute, c -> {
                    List<CommandSourceStack> out = new ArrayList<>();
                    for (Entity e : c.getArgument("targets", EntitySelector.class).m_121160_(c.getSource())) out.add(c.getSource().m_81329_(e));
                    return out;
                })))
                .then(m_82127_("at").then(m_82129_("targets", EntityArgument.m_91460_()).fork(execute, c -> {
                    List<CommandSourceStack> out = new ArrayList<>();
                    for (Entity e : c.getArgument("targets", EntitySelector.class).m_121160_(c.getSource()))
                        out.add(c.getSource().m_81327_((ServerLevel) e.m_9236_()).m_81348_(e.m_20182_()).m_81346_(e.m_20155_()));
                    return out;
                }))));
    }

    public static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ItemInput item = ItemArgument.m_120963_(c, "item");
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        for (ServerPlayer p : targets) {
            // The whole count goes into one stack here; Minecraft splits it into stacks of the
            // item's maximum size and rejects counts above a hundred such stacks.
            ItemStack stack = item.m_120980_(count, false);
            if (!p.m_150109_().m_36054_(stack) || !stack.m_41619_()) p.m_36176_(stack, false);
        }
        ok(c, "Gave " + count + " [" + item.m_120980_(1, false).m_41786_().getString() + "] to " + name(targets));
        return targets.size();
    }

    public static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = ResourceArgument.<EntityType<?>>getResource(c, "entity").m_203334_();
        ServerLevel level = c.getSource().m_81372_();
        // Minecraft first rejects positions outside the spawnable bounds and lets a mob finish its
        // spawn setup; neither happens here.
        Entity e = type.m_20615_(level);
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), e.m_146909_());
        if (!level.m_7967_(e)) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        ok(c, "Summoned new " + e.m_5446_().getString());
        return 1;
    }

    public static int grant(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "advancement");
        Advancement adv = c.getSource().m_81377_().m_129889_().m_136041_(id);
        if (adv == null) throw new CommandSyntaxException("Unknown advancement: " + id);
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        String name = adv.m_138320_() == null ? id.toString() : "[" + adv.m_138320_().m_14977_().getString() + "]";
        String to = targets.size() == 1 ? name(targets) : targets.size() + " players";
        int granted = 0;
        for (ServerPlayer p : targets) {
            boolean any = false;
            for (String criterion : p.m_8960_().m_135996_(adv).m_8219_()) any |= p.m_8960_().m_135988_(adv, criterion);
            if (any) granted++;
        }
        if (granted == 0) throw new CommandSyntaxException("Couldn't grant advancement " + name + " to " + to + " as they already have it");
        ok(c, "Granted the advancement " + name + " to " + to);
        return granted;
    }

    public static int fill(CommandContext<CommandSourceStack> c, String from, String to) throws CommandSyntaxException {
        BlockPos a = BlockPosArgument.m_264582_(c, from), b = BlockPosArgument.m_264582_(c, to);
        BlockInput block = BlockStateArgument.m_116123_(c, "block");
        ServerLevel level = c.getSource().m_81372_();
        long volume = (long) (Math.abs(a.m_123341_() - b.m_123341_()) + 1) * (Math.abs(a.m_123342_() - b.m_123342_()) + 1) * (Math.abs(a.m_123343_() - b.m_123343_()) + 1);
        if (volume > 32768) throw new CommandSyntaxException("Too many blocks in the specified area (maximum 32768, specified " + volume + ")");
        // Only the two corners are checked here; Minecraft requires every chunk of the area to be
        // loaded.
        if (!level.m_46749_(a) || !level.m_46749_(b)) throw new CommandSyntaxException("That position is not loaded");
        int changed = 0;
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.m_8055_(p) != block.m_114669_() && block.m_114670_(level, p, 3)) changed++;
                }
        if (from.equals(to)) {
            if (changed == 0) throw new CommandSyntaxException("Could not set the block");
            ok(c, "Changed the block at " + a.m_123341_() + ", " + a.m_123342_() + ", " + a.m_123343_());
        } else {
            if (changed == 0) throw new CommandSyntaxException("No blocks were filled");
            ok(c, "Successfully filled " + changed + " block(s)");
        }
        return changed;
    }

    public static int teleport(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, Entity to) {
        return teleport(c, targets, (ServerLevel) to.m_9236_(), to.m_20182_());
    }
    public static int teleport(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, ServerLevel level, Vec3 to) {
        return teleport(c, targets, level, to, null);
    }
    public static int teleport(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, ServerLevel level, Vec3 to, Vec2 rotation) {
        // Minecraft refuses a position outside the world's bounds with an error; here every target
        // is moved to the position as given.
        for (Entity e : targets) e.m_264318_(level, to.f_82479_, to.f_82480_, to.f_82481_, Set.of(), rotation == null ? e.m_146908_() : rotation.f_82471_, rotation == null ? e.m_146909_() : rotation.f_82470_);
        ok(c, String.format(java.util.Locale.ROOT, "Teleported %s to %f, %f, %f", name(targets), to.f_82479_, to.f_82480_, to.f_82481_));
        return targets.size();
    }

    public static int kill(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets) {
        String name = name(targets);
        for (Entity e : targets) e.m_6074_();
        ok(c, "Killed " + name);
        return targets.size();
    }

    public static int time(CommandContext<CommandSourceStack> c, int time, boolean add) {
        for (ServerLevel level : c.getSource().m_81377_().m_129785_()) level.m_8615_(add ? level.m_46468_() + time : time);
        int now = (int) (c.getSource().m_81372_().m_46468_() % 24000L);
        ok(c, "Set the time to " + (add ? now : time));
        return now;
    }
    public static int query(CommandContext<CommandSourceStack> c, long value) {
        ok(c, "The time is " + value);
        return (int) value;
    }

    public static int weather(CommandContext<CommandSourceStack> c, String kind, int duration) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        int d = duration > 0 ? duration : kind.equals("clear") ? 12000 + r.nextInt(168000) : kind.equals("rain") ? 12000 + r.nextInt(12000) : 3600 + r.nextInt(12000);
        c.getSource().m_81377_().m_129783_().m_8606_(kind.equals("clear") ? d : 0, kind.equals("clear") ? 0 : d, !kind.equals("clear"), kind.equals("thunder"));
        ok(c, "Set the weather to " + (kind.equals("thunder") ? "rain & thunder" : kind));
        return d;
    }

    public static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier, boolean visible) throws CommandSyntaxException {
        MobEffect effect = ResourceArgument.<MobEffect>getResource(c, "effect").m_203334_();
        // Instant effects are told apart by id here, so saturation given with no seconds gets 600
        // ticks like a lasting effect, where Minecraft treats it as instantaneous and gives 1.
        boolean instant = effect.id.startsWith("instant_");
        int duration = seconds < 0 ? (instant ? 1 : 600) : instant ? seconds : seconds * 20;
        List<Entity> applied = new ArrayList<>();
        for (Entity e : EntityArgument.m_91461_(c, "targets"))
            if (e instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, visible))) applied.add(e);
        if (applied.isEmpty()) throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        ok(c, "Applied effect " + effect.m_19482_().getString() + " to " + name(applied));
        return applied.size();
    }
    public static int clear(CommandContext<CommandSourceStack> c, Collection<? extends Entity> targets, MobEffect effect) throws CommandSyntaxException {
        List<Entity> cleared = new ArrayList<>();
        for (Entity e : targets)
            if (e instanceof LivingEntity living && (effect == null ? living.m_21219_() : living.m_21195_(effect))) cleared.add(e);
        if (cleared.isEmpty()) throw new CommandSyntaxException(effect == null ? "Target has no effects to remove" : "Target doesn't have the requested effect");
        ok(c, "Removed " + (effect == null ? "every effect" : "effect " + effect.m_19482_().getString()) + " from " + name(cleared));
        return cleared.size();
    }

    // through the target's own hurt, as a hit of that type
    public static int damage(CommandContext<CommandSourceStack> c, ResourceKey<DamageType> type) throws CommandSyntaxException {
        Entity target = EntityArgument.m_91452_(c, "target");
        float amount = FloatArgumentType.getFloat(c, "amount");
        if (!target.m_6469_(target.m_269291_().source(type), amount)) throw new CommandSyntaxException("Target is either invulnerable to that type of damage");
        ok(c, "Applied " + amount + " damage to " + target.m_5446_().getString());
        return 1;
    }

    public static int gamerule(CommandContext<CommandSourceStack> c, String rule, String value) throws CommandSyntaxException {
        GameRules rules = c.getSource().m_81377_().m_129900_();
        if (value != null && !rules.set(rule, value)) throw new CommandSyntaxException("Invalid value '" + value + "' for gamerule " + rule);
        String now = rules.values.get(rule);
        ok(c, "Gamerule " + rule + (value == null ? " is currently set to: " : " is now set to: ") + now);
        return now.equals("true") ? 1 : now.equals("false") ? 0 : Integer.parseInt(now);
    }
}
