// Stand-in for the host: EditBox (a text field keeping its value).
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    public String value = "";
    public int maxLength = 32;
    public Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * Appends to the end in this stub, unlike Minecraft, which inserts at the cursor and replaces
     * any selection.
     */
    public void m_94164_(String text) { m_94144_(value + text); }
    public String m_94155_() { return value; }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) m_94144_(value);
    }

    public int m_94210_() { return f_93618_ - 8; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) { }
}
