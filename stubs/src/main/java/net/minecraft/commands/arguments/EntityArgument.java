// Stand-in for the host: EntityArgument, parses an entity selector (@s @p @a @r @e with [type=,limit=,distance=,sort=,name=]) or a player name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * No listSuggestions override, so nothing is offered while typing; the game suggests selectors,
 * options and online player names.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public final boolean single, playersOnly;

    public EntityArgument(boolean single, boolean playersOnly) { this.single = single; this.playersOnly = playersOnly; }
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }
    public static Entity m_91452_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        return c.getArgument(name, EntitySelector.class).m_121139_(c.getSource());
    }
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = c.getArgument(name, EntitySelector.class).m_121160_(c.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> found = c.getArgument(name, EntitySelector.class).m_121166_(c.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector s = new EntitySelector();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            switch (kind) {
                case 's' -> { s.currentEntity = true; s.maxResults = 1; s.aliveOnly = false; }
                case 'p' -> { s.includesEntities = false; s.maxResults = 1; s.order = "nearest"; }
                case 'r' -> { s.includesEntities = false; s.maxResults = 1; s.order = "random"; }
                case 'a' -> { s.includesEntities = false; s.aliveOnly = false; }
                case 'e' -> { }
                default -> { reader.setCursor(start); throw reader.error("Unknown selector type '@" + kind + "'"); }
            }
            if (reader.canRead() && reader.peek() == '[') options(reader, s);
        } else {
            // Only a name of 1 to 16 characters is taken here; the game first tries the text as a
            // UUID, which here fails the length check.
            s.playerName = reader.readUnquotedString();
            s.includesEntities = false;
            s.maxResults = 1;
            if (s.playerName.isEmpty() || s.playerName.length() > 16) { reader.setCursor(start); throw reader.error("Invalid name or UUID"); }
        }
        if (single && s.maxResults > 1) {
            reader.setCursor(start);
            throw reader.error("Only one " + (playersOnly ? "player" : "entity") + " is allowed, but the provided selector allows more than one");
        }
        // @e[type=player] fails here because the type option never clears includesEntities; in the
        // game that option limits the selector to players, so it passes.
        if (playersOnly && s.includesEntities && !s.currentEntity) {
            reader.setCursor(start);
            throw reader.error("Only players may be affected by this command, but the provided selector includes entities");
        }
        return s;
    }

    public static void options(StringReader reader, EntitySelector s) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            String option = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            boolean not = reader.canRead() && reader.peek() == '!';
            if (not && (option.equals("type") || option.equals("name"))) reader.skip();
            // Only type, name, limit, sort and distance exist here; options the game accepts, such
            // as tag, team, x, dx or nbt, end in the unknown-option error.
            switch (option) {
                case "type" -> { s.type = ResourceArgument.lookup(reader, ResourceArgument.in(BuiltInRegistries.f_256780_), "Unknown entity type"); s.typeInverse = not; }
                case "name" -> { s.name = reader.readString(); s.nameInverse = not; }
                case "limit" -> {
                    int limitAt = reader.getCursor();
                    s.maxResults = reader.readInt();
                    if (s.maxResults < 1) { reader.setCursor(limitAt); throw reader.error("Limit must be at least 1"); }
                }
                case "sort" -> {
                    s.order = reader.readUnquotedString();
                    if (!java.util.List.of("nearest", "furthest", "random", "arbitrary").contains(s.order)) throw reader.error("Invalid or unknown sort type '" + s.order + "'");
                }
                case "distance" -> {
                    int from = reader.getCursor();
                    while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) reader.skip();
                    String range = reader.getString().substring(from, reader.getCursor());
                    int dots = range.indexOf("..");
                    try {
                        // Negative bounds are accepted here, while the game rejects a negative
                        // distance.
                        if (dots < 0) s.minDistance = s.maxDistance = Double.parseDouble(range);
                        if (dots > 0) s.minDistance = Double.parseDouble(range.substring(0, dots));
                        if (dots >= 0 && dots + 2 < range.length()) s.maxDistance = Double.parseDouble(range.substring(dots + 2));
                    } catch (NumberFormatException e) { reader.setCursor(from); throw reader.error("Expected value or range of values"); }
                    s.worldLimited = true;
                }
                default -> { reader.setCursor(at); throw reader.error("Unknown option '" + option + "'"); }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') { reader.skip(); reader.skipWhitespace(); }
            else if (!reader.canRead() || reader.peek() != ']') throw reader.error("Expected end of options");
        }
        reader.expect(']');
    }
}
