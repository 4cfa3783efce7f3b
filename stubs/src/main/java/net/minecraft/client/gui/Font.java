// Stand-in for the host: Font (measures text at a fixed 6 px per character and 9 px per line, and word-wraps it).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    /**
     * Counts 6 px per character; the game sums each glyph's own advance, so widths differ.
     */
    public int m_92895_(String text) { return text.length() * 6; }
    public int m_92852_(Component text) { return m_92895_(text.getString()); }
    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }
    public int m_239133_(Component text, int width) { return lines(text.getString(), width).size() * f_92710_; }

    public List<String> lines(String text, int width) {
        int max = Math.max(1, width / 6);
        List<String> out = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    out.add(line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                for (; word.length() > max; word = word.substring(max)) out.add(word.substring(0, max));
                line.append(word);
            }
            out.add(line.toString());
        }
        return out;
    }
}
