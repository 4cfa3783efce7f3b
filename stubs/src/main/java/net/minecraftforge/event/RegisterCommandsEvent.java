// Stand-in for the host: RegisterCommandsEvent (skeleton).
package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {
    public RegisterCommandsEvent() { }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return null; }
}
