// Stand-in for the host: CommandSourceStack, who runs a command, where, at what permission level, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public final CommandSource source;
    public final Vec3 worldPosition;
    public final Vec2 rotation;
    public final ServerLevel level;
    public final int permissionLevel;
    public final String textName;
    public final Component displayName;
    public final MinecraftServer server;
    public final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source; this.worldPosition = worldPosition; this.rotation = rotation; this.level = level;
        this.permissionLevel = permissionLevel; this.textName = textName; this.displayName = displayName;
        this.server = server; this.entity = entity;
    }
    public CommandSourceStack m_165484_(CommandSource source) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity);
    }
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, entity.m_7755_().getString(), entity.m_5446_(), server, entity);
    }
    public CommandSourceStack m_81348_(Vec3 pos) {
        return new CommandSourceStack(source, pos, rotation, level, permissionLevel, textName, displayName, server, entity);
    }
    public CommandSourceStack m_81346_(Vec2 rot) {
        return new CommandSourceStack(source, worldPosition, rot, level, permissionLevel, textName, displayName, server, entity);
    }
    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity);
    }
    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permission, textName, displayName, server, entity);
    }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public Vec3 m_81371_() { return worldPosition; }
    public Vec2 m_81376_() { return rotation; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public String m_81368_() { return textName; }
    public Entity m_81373_() { return entity; }
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return entity;
    }
    /**
     * allowLogging is ignored here; Minecraft also relays the message to operators when it is set
     * and the source informs admins.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (source.m_6999_()) source.m_213846_(message.get());
    }
    /**
     * Minecraft shows this message in red; here it is passed on unstyled.
     */
    public void m_81352_(Component message) {
        if (source.m_7028_()) source.m_213846_(message);
    }
}
