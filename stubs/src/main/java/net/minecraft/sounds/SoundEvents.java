// Stand-in for the host: SoundEvents (skeleton).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public SoundEvents() { }
    public static SoundEvent f_11678_;
    public static Holder.Reference<SoundEvent> f_11689_;
    public static SoundEvent f_11713_;
    public static SoundEvent f_11747_;
    public static SoundEvent f_11836_;
    public static SoundEvent f_11837_;
    public static SoundEvent f_11852_;
    public static SoundEvent f_11874_;
    public static SoundEvent f_11899_;
    public static SoundEvent f_11907_;
    public static SoundEvent f_11912_;
    public static SoundEvent f_11913_;
    public static SoundEvent f_11930_;
    public static SoundEvent f_11932_;
    public static SoundEvent f_11934_;
    public static SoundEvent f_11937_;
    public static SoundEvent f_12019_;
    public static SoundEvent f_12033_;
    public static SoundEvent f_12052_;
    public static SoundEvent f_12090_;
    public static Holder.Reference<SoundEvent> f_12210_;
    public static Holder.Reference<SoundEvent> f_12215_;
    public static SoundEvent f_12314_;
    public static SoundEvent f_12344_;
    public static SoundEvent f_12387_;
    public static SoundEvent f_12423_;
    public static SoundEvent f_12473_;
    public static SoundEvent f_12503_;
    public static SoundEvent f_12506_;
    public static SoundEvent f_12507_;
    public static SoundEvent f_12508_;
    public static SoundEvent f_12509_;
    public static SoundEvent f_12548_;
    public static SoundEvent f_12574_;
    public static SoundEvent f_12598_;
    public static SoundEvent f_12599_;
    public static SoundEvent f_12634_;
    public static SoundEvent f_12635_;
    public static SoundEvent BELL_BLOCK;
    public static SoundEvent BOOK_PAGE_TURN;
    public static Holder.Reference<SoundEvent> NOTE_BLOCK_BELL;
}
