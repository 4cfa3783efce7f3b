// Stand-in for the host: ItemArgument, parses an item id (minecraft: optional) and its {tag}.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {
    public static ItemArgument m_235279_() { return new ItemArgument(); }
    public static ItemInput m_120963_(CommandContext<?> context, String name) { return context.getArgument(name, ItemInput.class); }
    @Override public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        Item item = ResourceArgument.lookup(reader, ResourceArgument.in(BuiltInRegistries.f_257033_), "Unknown item");
        return new ItemInput(item, reader.canRead() && reader.peek() == '{' ? compound(reader) : null);
    }

    // the item's {tag} in SNBT, compounds and strings: enough for a name (name_tag{display:{Name:'"Herobrine"'}})
    public static CompoundTag compound(StringReader reader) throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        reader.expect('{');
        for (reader.skipWhitespace(); reader.canRead() && reader.peek() != '}'; reader.skipWhitespace()) {
            String key = reader.readString();
            reader.skipWhitespace();
            reader.expect(':');
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == '{') tag.m_128365_(key, compound(reader));
            else tag.m_128359_(key, reader.readString());
            reader.skipWhitespace();
            // The comma is optional here, so {a:x b:y} is accepted; the game requires it.
            if (reader.canRead() && reader.peek() == ',') reader.skip();
        }
        reader.expect('}');
        return tag;
    }
}
