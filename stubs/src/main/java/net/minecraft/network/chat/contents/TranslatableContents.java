// Stand-in for the host: TranslatableContents, a translation key and its arguments, resolved through Language (%s and %1$s).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args == null ? new Object[0] : args; }
    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }
    /**
     * Gives plain text in which argument components lose their styles, which Minecraft keeps by
     * splitting the translation into styled parts.
     */
    public String text() {
        String template = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(template);
        int pos = 0, next = 0;
        while (m.find()) {
            out.append(template, pos, m.start());
            pos = m.end();
            String type = m.group(2);
            if (type.equals("%") && m.group(1) == null) { out.append('%'); continue; }
            if (!type.equals("s")) return template;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return template;
            Object a = args[index];
            out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return out.append(template.substring(pos)).toString();
    }
    public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args); }
    public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
