// Stand-in for the host: EntitySelector, a parsed @s/@p/@a/@r/@e[...] or player name, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    public int maxResults = Integer.MAX_VALUE;
    public boolean includesEntities = true, currentEntity, aliveOnly = true, worldLimited, typeInverse, nameInverse;
    public String playerName, name, order = "arbitrary";
    public EntityType<?> type;
    public double minDistance = 0, maxDistance = Double.MAX_VALUE;

    public boolean test(Entity e, Vec3 pos) {
        if (aliveOnly && !e.m_6084_()) return false;
        if (type != null && (e.m_6095_() == type) == typeInverse) return false;
        if (name != null && e.m_7755_().getString().equals(name) == nameInverse) return false;
        double d = e.m_20238_(pos);
        return d >= minDistance * minDistance && d <= maxDistance * maxDistance;
    }

    /**
     * No permission is checked here; in the game a selector starting with @ needs permission level
     * 2 from the source, and resolving fails with "Selector not allowed" otherwise.
     */
    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        if (!includesEntities || playerName != null) return m_121166_(source);
        Vec3 pos = source.m_81371_();
        List<Entity> found = new ArrayList<>();
        if (currentEntity) {
            if (source.m_81373_() != null && test(source.m_81373_(), pos)) found.add(source.m_81373_());
            return found;
        }
        AABB world = new AABB(-3.0E7, -2.0E4, -3.0E7, 3.0E7, 2.0E4, 3.0E7);
        for (ServerLevel level : worldLimited ? List.of(source.m_81372_()) : source.m_81377_().m_129785_())
            found.addAll(level.m_6249_(null, world, e -> test(e, pos)));
        return sortAndLimit(pos, found);
    }

    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        Vec3 pos = source.m_81371_();
        List<ServerPlayer> found = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer p = source.m_81377_().m_6846_().m_11255_(playerName);
            if (p != null) found.add(p);
            return found;
        }
        if (currentEntity) {
            if (source.m_81373_() instanceof ServerPlayer p && test(p, pos)) found.add(p);
            return found;
        }
        for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_())
            if ((!worldLimited || p.m_9236_() == source.m_81372_()) && test(p, pos)) found.add(p);
        return sortAndLimit(pos, found);
    }

    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    public <T extends Entity> List<T> sortAndLimit(Vec3 pos, List<T> found) {
        switch (order) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.m_20238_(pos)));
            case "furthest" -> found.sort(Comparator.comparingDouble(e -> -e.m_20238_(pos)));
            case "random" -> Collections.shuffle(found);
            default -> { }
        }
        return found.size() > maxResults ? new ArrayList<>(found.subList(0, maxResults)) : found;
    }
}
