// Stand-in for the host: TranslatableContents (skeleton).
package net.minecraft.network.chat.contents;


public class TranslatableContents {
    public TranslatableContents() { }
    public String m_237508_() { return null; }
}
