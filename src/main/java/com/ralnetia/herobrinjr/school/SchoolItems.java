package com.ralnetia.herobrinjr.school;

import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.story.DadScenes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The school compass and the report card. */
public final class SchoolItems {

    /** Identifies school compasses so they can be found and re-pointed. */
    public static final String COMPASS_TAG = "herobrinjr_school";

    private SchoolItems() {}

    /** A compass locked onto the school gate. */
    public static ItemStack compass(HJData.SchoolSite site) {
        // A compass always gets a fresh target from the site, plus a name and one lore line.
        ItemStack compass = new ItemStack(Items.f_42522_);
        point(compass, site);
        compass.m_41714_(Component.m_237115_("herobrinjr.item.school_compass")
                .m_130940_(ChatFormatting.GOLD));
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237115_("herobrinjr.item.school_compass.lore")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC))));
        compass.m_41698_("display").m_128365_("Lore", lore);
        return compass;
    }

    private static void point(ItemStack compass, HJData.SchoolSite site) {
        CompoundTag tag = compass.m_41784_();
        // The layout is rebuilt from the site's current origin and facing, so the target always
        // follows gateBlock() for where the site is now.
        SchoolLayout layout = new SchoolLayout(site.origin, site.facing);
        BlockPos gate = layout.gateBlock();
        // Point the compass at the gate, not tied to a lodestone block.
        tag.m_128365_("LodestonePos", NbtUtils.m_129224_(gate));
        // The target dimension is always the overworld.
        tag.m_128359_("LodestoneDimension", "minecraft:overworld");
        tag.m_128379_("LodestoneTracked", false);
        // The site id is stored as an int; hasCompass() and retarget() match compasses by this
        // value.
        tag.m_128405_(COMPASS_TAG, site.id);
    }

    /** Does this player already hold a compass for this school? */
    public static boolean hasCompass(ServerPlayer player, HJData.SchoolSite site) {
        // Only stacks in this one inventory list are checked.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42522_) && stack.m_41782_()
                    && stack.m_41783_().m_128451_(COMPASS_TAG) == site.id) {
                return true;
            }
        }
        return false;
    }

    /** Give the player the school compass unless they already have one. */
    public static void giveCompass(ServerPlayer player, HJData.SchoolSite site) {
        if (hasCompass(player, site)) {
            return;
        }
        ItemStack compass = compass(site);
        // If the inventory add reports failure, the compass is handed over by the second call
        // instead.
        if (!player.m_150109_().m_36054_(compass)) {
            player.m_36176_(compass, false);
        }
    }

    /** Re-point every compass of this school to the current position. */
    public static void retarget(MinecraftServer server,
            HJData.SchoolSite site) {
        // Only players currently listed on the server are covered, so compasses held by anyone
        // else keep their old target.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (ItemStack stack : p.m_150109_().f_35974_) {
                if (stack.m_150930_(Items.f_42522_) && stack.m_41782_()
                        && stack.m_41783_().m_128451_(COMPASS_TAG) == site.id) {
                    point(stack, site);
                }
            }
        }
    }

    /**
     * The report card -- a written book with grades from the guardian's
     * stats and a note that depends on the homework result.
     */
    public static ItemStack reportCard(String lang, HJData.Guardian g,
            Map<String, ?> base, Homework.Result hw) {
        // The caller's map is copied, so the values added here never reach it.
        Map<String, Object> v = new HashMap<>(base);
        v.put("days", g.school.daysAttended);
        // The grades are indices into grade(): 0 is A+ and 5 is F. For example, 3 horror kills
        // gives A, and 0 gives C.
        v.put("grade_hunt", grade(lang, g.horrorKills >= 10 ? 0
                : g.horrorKills >= 3 ? 1 : g.horrorKills >= 1 ? 2 : 3));
        v.put("grade_pe", grade(lang, g.mobKills > 10 ? 1 : g.mobKills > 0 ? 2 : 4));
        v.put("grade_care",
                grade(lang, g.deaths == 0 ? 0 : g.deaths <= 3 ? 2 : g.deaths <= 10 ? 4 : 5));
        // Behaviour is partly random; done homework improves it, missed
        // homework gives the worst grade.
        int behaviour = 3 + ThreadLocalRandom.current().nextInt(3);
        if (hw == Homework.Result.DONE) {
            behaviour -= 2;
        }
        if (hw == Homework.Result.MISSED) {
            behaviour = 5;
        }
        v.put("grade_behavior", grade(lang, behaviour));
        String noteKey;
        // hw must not be null; a switch on a null enum throws NullPointerException. Any result
        // other than DONE or MISSED uses the plain note.
        switch (hw) {
            case DONE:
                noteKey = "report_note_homework_done";
                break;
            case MISSED:
                noteKey = "report_note_homework_missed";
                break;
            default:
                noteKey = "report_note";
                break;
        }
        // The note is picked after every grade is in v, so its text can use them.
        v.put("note", Lines.pick(lang, noteKey, v));
        return DadScenes.writtenBook(lang, "report_card", v);
    }

    /** Grade word by index from the language file (A+, A, B, C, D, F). */
    static String grade(String lang, int i) {
        String[] keys = {"grade_aplus", "grade_a", "grade_b", "grade_c", "grade_d", "grade_f"};
        // The index is clamped into 0..5. For example, -1 gives grade_aplus and 9 gives grade_f.
        return Lines.word(lang, keys[Math.max(0, Math.min(i, keys.length - 1))], Map.of());
    }
}
