// Stand-in for the host: Style (skeleton).
package net.minecraft.network.chat;


public class Style {
    public Style() { }
    public static Style f_131099_;
}
