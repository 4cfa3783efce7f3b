// Stand-in for the host: SoundEvents, the vanilla sounds the mod plays (registered in the sound registry).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only the sounds the mod plays, where the game's class holds every vanilla sound;
 * BELL_BLOCK, BOOK_PAGE_TURN and NOTE_BLOCK_BELL are second names for fields above, not sounds of
 * their own.
 */
public class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave");
    public static final SoundEvent f_11678_ = register("item.armor.equip_generic");
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    public static final SoundEvent f_11747_ = register("block.chest.open");
    public static final SoundEvent f_11836_ = register("entity.creeper.hurt");
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = register("item.flintandsteel.use");
    public static final SoundEvent f_11899_ = register("entity.enderman.ambient");
    public static final SoundEvent f_11907_ = register("block.furnace.fire_crackle");
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11930_ = register("entity.firework_rocket.large_blast");
    public static final SoundEvent f_11932_ = register("entity.firework_rocket.launch");
    public static final SoundEvent f_11934_ = register("entity.firework_rocket.twinkle");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12033_ = register("entity.leash_knot.break");
    public static final SoundEvent f_12052_ = register("entity.illusioner.mirror_move");
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    public static final Holder.Reference<SoundEvent> f_12210_ = holder("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> f_12215_ = holder("block.note_block.hat");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12344_ = register("item.armor.equip_leather");
    public static final SoundEvent f_12387_ = register("entity.slime.jump");
    public static final SoundEvent f_12423_ = register("entity.skeleton.ambient");
    public static final SoundEvent f_12473_ = register("item.trident.throw");
    public static final SoundEvent f_12503_ = register("entity.villager.ambient");
    public static final SoundEvent f_12506_ = register("entity.villager.hurt");
    public static final SoundEvent f_12507_ = register("entity.villager.no");
    public static final SoundEvent f_12508_ = register("entity.villager.trade");
    public static final SoundEvent f_12509_ = register("entity.villager.yes");
    public static final SoundEvent f_12548_ = register("entity.witch.ambient");
    public static final SoundEvent f_12574_ = register("block.wooden_button.click_on");
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = register("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12634_ = register("block.wood.hit");
    public static final SoundEvent f_12635_ = register("block.wood.place");
    public static final SoundEvent f_11699_ = register("block.bell.use");
    public static final SoundEvent BELL_BLOCK = f_11699_;
    public static final SoundEvent BOOK_PAGE_TURN = f_11713_;
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = f_12210_;

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return BuiltInRegistries.f_256894_.register(rl, SoundEvent.m_262824_(rl));
    }
    private static Holder.Reference<SoundEvent> holder(String id) {
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, new ResourceLocation(id)), register(id));
    }
}
