/*
 * Maps a typed command word to a skill. of normalizes the input, tries every id first and then
 * every alias, and returns null when nothing matches. ids lists the ids in declaration order.
 */
package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.event.ServerEvents;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The little hero's activities. One id each, and alias words in English and Turkish; input and
 * aliases are compared after {@link ServerEvents#fold}.
 */
public enum Skill {
    KILL("kill", "kes", "oldur", "attack", "hunt", "slay", "slaughter", "butcher"),
    COLLECT("collect", "topla", "mine", "chop", "dig", "gather", "harvest", "farm", "shear",
            "kaz", "biç", "kırk"),
    PICKUP("pickup", "getir", "pick_up", "fetch", "loot"),
    CRAFT("craft", "yap", "make", "build"),
    COOK("cook", "pisir", "smelt", "roast"),
    TORCH("torch", "mesale", "light", "torches"),
    /** Walk to a looked-at block, "here", or coordinates and stand there. */
    GOTO("goto", "git", "go", "go_to", "move", "walk"),
    STOP("stop", "dur", "cancel", "halt");

    public final String id;
    private final List<String> words;

    Skill(String id, String... words) {
        this.id = id;
        this.words = List.of(words);
    }

    @Nullable
    public static Skill of(@Nullable String raw) {
        if (raw == null) {
            return null;
        }
        // Spaces and hyphens become underscores, so "pick up" and "pick-up" both reach "pick_up"
        // and match a PICKUP alias.
        String s = ServerEvents.fold(raw).trim().replace(' ', '_')
                .replace('-', '_').toLowerCase(Locale.ROOT);
        for (Skill k : values()) {
            if (k.id.equals(s)) {
                return k;
            }
        }
        // Ids take precedence over aliases; among aliases, the first skill in declaration order
        // wins. Aliases are folded again on every call.
        for (Skill k : values()) {
            for (String w : k.words) {
                if (ServerEvents.fold(w).equals(s)) {
                    return k;
                }
            }
        }
        return null;
    }

    public static List<String> ids() {
        return Arrays.stream(values()).map(k -> k.id).toList();
    }
}
