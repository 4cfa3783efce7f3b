package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/** The kid's birthday: the yearly anniversary of the day the kid joined.
 * Announced once per year, celebrated again at the cake; a birthday card goes
 * into the inventory, or is dropped when it is full. */
public final class Birthday {

    private Birthday() {}

    /** Years since the kid joined when today is the anniversary, else 0.
     * A February 29 anniversary falls on February 28 in non-leap years. */
    public static int age(HJData.Guardian g) {
        // A negative kidSince means unset, so there is never a birthday.
        if (g.kidSince < 0) return 0;
        return ageOn(LocalDate.ofEpochDay(g.kidSince), EasterEggs.today());
    }

    /** {@link #age} for explicit dates. */
    public static int ageOn(LocalDate since, LocalDate today) {
        // Three years after the join day on the same month and day gives 3. The join day itself
        // gives 0.
        int years = today.getYear() - since.getYear();
        if (years < 1) return 0;
        int day = since.getDayOfMonth();
        // A kid who joined on February 29 turns 1 on February 28 of the next, non-leap, year.
        if (since.getMonthValue() == 2 && day == 29 && !today.isLeapYear()) day = 28;
        return (today.getMonthValue() == since.getMonthValue()
                && today.getDayOfMonth() == day) ? years : 0;
    }

    /** Announces the birthday once per year and hands over the card a little later. */
    public static void check(ServerPlayer p, LittleHerobrineEntity kid, HJData.Guardian g) {
        if (!HJConfig.BIRTHDAY.get()) return;
        int age = age(g);
        int year = EasterEggs.today().getYear();
        // bdayYear is stored and saved before anything else, so the announcement happens at most
        // once per calendar year.
        if (age == 0 || g.bdayYear == year) return;
        g.bdayYear = year;
        HJData.get(p.f_8924_).m_77762_();

        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("age", age);
        String desc = "tr".equals(kid.lang())
                ? "Bugün senin doğum günün: babanın seni veline bırakmasının tam " + age
                + ". yıldönümü. Bunu heyecanla duyur, pasta iste."
                : "Today is your birthday: exactly " + age + " year(s) since dad dropped you off "
                + "with your guardian. Announce it, ask for cake.";
        KidBrain.react(kid, "birthday", vars, desc, HJConfig.EVENT_AI_CHANCE.get(),
                KidBrain.Priority.HIGH);
        celebrate(kid);
        String lang = Lines.langOf(p);
        Scheduler.schedule(160, () -> {
            if (p.m_9232_()) return;
            ItemStack card = DadScenes.writtenBook(lang, "birthday_card", vars);
            // An empty book means no card, sound or kid reaction.
            if (card.m_41619_()) return;
            // The card goes into the inventory. If that fails, it is dropped at the player.
            if (!p.m_150109_().m_36054_(card)) p.m_36176_(card, false);
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_11713_,
                    SoundSource.PLAYERS, 1f, 1f);
            if (!kid.m_213877_()) KidBrain.react(kid, "birthday_card_kid", vars, null, 0, KidBrain.Priority.HIGH);
        });
    }

    /** Cake for the kid; true when it was the birthday and the cake was not yet had this year. */
    public static boolean onCake(ServerPlayer p, LittleHerobrineEntity kid, HJData.Guardian g) {
        int year = EasterEggs.today().getYear();
        int age = age(g);
        // cakeYear is tracked apart from bdayYear, so the cake works once per birthday whether or
        // not the announcement ran. Returns false when disabled, not the birthday, or already had
        // this year.
        if (!HJConfig.BIRTHDAY.get() || age == 0 || g.cakeYear == year) return false;
        g.cakeYear = year;
        HJData.get(p.f_8924_).m_77762_();
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("age", age);
        celebrate(kid);
        KidBrain.react(kid, "birthday_cake", vars, null, 0, KidBrain.Priority.HIGH);
        HJAdvancements.award(p, "birthday_cake");
        return true;
    }

    /** Particles and sounds above the kid's head. */
    private static void celebrate(LittleHerobrineEntity kid) {
        // Effects run only on a ServerLevel.
        if (!(kid.m_9236_() instanceof ServerLevel sl)) return;
        double x = kid.m_20185_(), y = kid.m_20186_() + kid.m_20206_() + 0.6, z = kid.m_20189_();
        sl.m_8767_(ParticleTypes.f_123750_, x, y, z, 8, 0.5, 0.3, 0.5, 0);
        sl.m_8767_(ParticleTypes.f_123815_, x, y + 0.8, z, 40, 0.3, 0.3, 0.3, 0.15);
        sl.m_8767_(ParticleTypes.f_123767_, x, y, z, 30, 0.4, 0.4, 0.4, 0.3);
        sl.m_6263_(null, x, y, z, SoundEvents.f_11934_, SoundSource.NEUTRAL, 1f, 1f);
        sl.m_6263_(null, x, y, z, SoundEvents.f_11930_, SoundSource.NEUTRAL, 0.8f, 1.2f);
    }
}
