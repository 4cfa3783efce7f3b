/*
 * Recognises chat requests aimed at a LittleHerobrineEntity, in several languages, and sends each
 * one to the matching scripted reaction. Each public predicate folds the message with
 * ServerEvents.fold and tests the result against one precompiled pattern. intercept runs these
 * predicates in a fixed order of priority. When one matches, it records the message through
 * KidBrain.remember and hands control to that feature's start method. The patterns are written in
 * lowercase spellings and are only ever matched against folded text, never against the raw
 * message.
 */
package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.fun.CampfireStories;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.fun.HideAndSeek;
import com.ralnetia.herobrinjr.fun.Pose;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.work.WorkOrders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

public final class KidIntents {

    /**
     * Every pattern uses (?U) so that \b and \w follow Unicode rules, which the word boundaries in
     * the Cyrillic alternatives depend on. TAG_NOUN never triggers anything by itself;
     * asksAboutNametag only counts it together with an ABOUT_HIM match.
     */
    private static final Pattern TAG_NOUN = Pattern.compile("(?U)(\\bname ?tags?\\b|\\bnametags?\\b|\\bname ?plates?\\b"
            + "|\\bisim ?(tag|etiket)\\w*|\\bisimlik\\w*|\\bad etiket\\w*"
            + "|\\betiquetas?\\b"
            + "|\\bcracha\\w*|\\bplaquinha\\w*"
            + "|\\bnamensschild\\w*|\\bnamens?tag\\w*"
            + "|\\betiquettes?\\b"
            + "|\\bбирк\\w*|\\bтабличк\\w*|\\bнеймтег\\w*)");

    /**
     * Short entries such as tu, ta, ab and off are bounded by \b on both sides, so they count only
     * as whole words and never as pieces of longer ones.
     */
    private static final Pattern ABOUT_HIM = Pattern.compile("(?U)\\b(why|your|ur|yours|remove|off"
            + "|neden|niye|nicin|senin|kafandaki|cikar|cikarsana"
            + "|por que|porque|tu|tuya|quita|quitate|seu|sua|teu|tua|tira|tire"
            + "|warum|wieso|weshalb|dein|deine|deinem|nimm|ab"
            + "|pourquoi|ton|ta|tes|enleve|retire"
            + "|почему|зачем|твой|твоя|твое|сними|убери)\\b");

    /**
     * Unlike the other two nametag patterns, a match here is enough on its own to count as a
     * nametag question.
     */
    private static final Pattern ABOVE_HEAD = Pattern.compile("(?U)((above|over|on top of) (your|ur|ya) head"
            + "|kafandaki (yazi|isim|ad|etiket|tag|kirmizi)\\w*|kafanin (ustundeki|uzerindeki)"
            + "|basinin ustundeki"
            + "|(encima de|sobre) (tu|la) cabeza"
            + "|(em cima|acima|por cima) da (sua |tua )?cabeca"
            + "|(uber|auf) deinem kopf"
            + "|(au-dessus|au dessus) de (ta|la) tete"
            + "|над (твоей )?головой)");

    /**
     * The negative lookbehind rejects a go, head or run phrase that directly follows a subject or
     * auxiliary word. So "go to school" counts as an order, while "i go to school" or "did go to
     * school" does not. Only this first alternative has the lookbehind; the other languages are
     * matched as plain phrases.
     */
    private static final Pattern SCHOOL_GO = Pattern.compile("(?U)((?<!\\b(?:i|we|they|you|did|do|dont|didnt|never|not|cant|wont|to) )\\b(go|head|get|run|march|off)( back| on| over| along)? to (the |your )?(monster |mob )?(school|class)\\b"
            + "|\\b(time for|time to go to) (the )?(monster |mob )?school\\b"
            + "|\\bschool time\\b"
            + "|\\bokul(un)?a (git|gidiver|gitsene|gidin|kos|yuru|gidiyorsun|gideceksin)\\b"
            + "|\\bokula gitmen (lazim|gerek)\\w*"
            + "|\\bokul(a gitme)? (vakti|zamani)\\b"
            + "|\\bhadi okula\\b"
            + "|\\b(ve|vete|anda|andate|corre|marchate) (a la escuela|al colegio|al cole|a clase)\\b"
            + "|\\bhora de (ir a )?(la escuela|clase|el colegio|el cole)\\b"
            + "|\\b(vai|va|corre|anda) (para a|para|pra|pra a|a|ao) (escola|aula|colegio)\\b"
            + "|\\bhora (da|de ir para a|de ir pra) (escola|aula)\\b"
            + "|\\b(geh|gehe|lauf|ab|marsch|los) (zur|in die) schule\\b"
            + "|\\bzeit fur (die )?schule\\b"
            + "|\\b(va|file|allez|cours) (a l['’ ]?ecole|en classe|au college)\\b"
            + "|\\bl['’ ]?heure (d['’ ]?aller a l['’ ]?ecole|de l['’ ]?ecole)\\b"
            + "|\\b(иди|идите|марш|беги|ступаи|пора|давай) в школу\\b)");

    /**
     * Only consulted while the kid is at school, where a match asks SchoolManager to release him
     * to the guardian.
     */
    private static final Pattern LEAVE = Pattern.compile("(?U)\\b(let'?s go|lets go home|let'?s go home|come on|come with me|time to go|we'?re leaving|follow me"
            + "|hadi gidelim|gidelim|gidiyoruz|eve gidelim|hadi eve|gel benimle|benimle gel|takip et|cik gel"
            + "|vamonos|vamos|ven conmigo|sigueme|nos vamos"
            + "|vamos embora|vem comigo|bora|me segue|segue-me|siga-me"
            + "|lass uns gehen|komm mit|wir gehen|los geht'?s|folge mir"
            + "|on y va|allons-y|allons y|viens avec moi|on s'en va|on rentre|suis-moi|suis moi"
            + "|пошли|поидем|идем|поехали|за мнои)\\b");

    private static final Pattern HIDE = Pattern.compile("(?U)\\b(hide and seek|hide n seek|hide-and-seek|play hide"
            + "|saklambac\\w*|saklanbac\\w*"
            + "|escondite|escondidas|esconde-esconde|esconde esconde"
            + "|pique-esconde|pique esconde"
            + "|brincar de esconder"
            + "|versteckspiel\\w*|verstecken spielen|versteck spielen"
            + "|cache-cache|cache cache"
            + "|jouer a cache"
            + "|прятки|в прятки)\\b");

    private static final Pattern WHERE = Pattern.compile("(?U)\\b(where are you|where r u|where you at|marco"
            + "|neredesin|nerdesin|nerelerdesin|neresindesin"
            + "|donde estas|donde te escondiste"
            + "|onde voce esta|onde vc ta|onde voce se escondeu|cade voce|cade vc"
            + "|wo bist du|wo versteckst du dich"
            + "|ou es tu|ou es-tu|t'es ou|ou t'es|ou te caches tu"
            + "|где ты|ты где)\\b");

    private static final Pattern STORY = Pattern.compile("(?U)\\b(tell (me |us )?a (scary |creepy |ghost |campfire )?story|story time|scary story|ghost story|campfire story"
            + "|hikaye anlat\\w*|hikayeni anlat\\w*|masal anlat\\w*|korkunc (bir )?hikaye\\w*|bir hikaye anlat\\w*"
            + "|cuentame (una historia|un cuento)|cuentanos (una historia|un cuento)|historia de miedo|historia de terror"
            + "|conta (uma )?historia|me conta uma historia|conte uma historia|historia de medo"
            + "|erzahl (mir |uns )?(eine )?(gruselige )?geschichte|gruselgeschichte\\w*"
            + "|raconte(-moi| moi|-nous| nous)? une histoire|histoire qui fait peur|histoire d'horreur"
            + "|расскажи (мне |нам )?(страшную )?(историю|сказку|страшилку)"
            + "|страшилк\\w*)\\b");
    private static final Pattern POSE = Pattern.compile("(?U)\\b(say cheese|smile for the (camera|picture|photo)|strike a pose"
            + "|pose for|take a (picture|photo|screenshot)|photo time|picture time|let'?s take a (picture|photo)"
            + "|poz ver\\w*|gulumse|fotograf cekece\\w*|fotograf cekiyorum|foto cekelim|ekran goruntusu alacag\\w*"
            + "|ciiiz|cheese de|di patata|sonrie"
            + "|posa para|haz una pose|saquemos una foto"
            + "|faz pose|sorria"
            + "|diz xis|vamos tirar uma foto"
            + "|bitte lacheln|lachel mal|cheese sagen|posier\\w*|foto machen"
            + "|souriez|souris pour la photo"
            + "|fais un sourire|dis ouistiti|prends la pose|dis cheese|on fait une photo"
            + "|улыбнись|скажи сыр|позируй|давай сфотографируемся)\\b");

    private static final Pattern TREAT = Pattern.compile("(?U)\\b(trick[ -]or[ -]treat\\w*|trick r treat"
            + "|seker mi saka mi|sekermi sakami|seker mi saka|seker toplamaya|seker toplayalim"
            + "|dulce o truco|truco o trato|truco o dulce|pedir dulces|pedir caramelos"
            + "|doces? ou travessuras?|gostosuras ou travessuras|pedir doces"
            + "|su(\u00df|ss)es oder saures|su(\u00df|ss)es sammeln"
            + "|des bonbons ou un sort|un bonbon ou un sort|bonbons ou sort|farce ou friandise|chercher des bonbons"
            + "|\u0441\u043b\u0430\u0434\u043e\u0441\u0442\u044c \u0438\u043b\u0438 \u0433\u0430\u0434\u043e\u0441\u0442\u044c|\u043a\u043e\u043d\u0444\u0435\u0442\u044b \u0438\u043b\u0438 \u0436\u0438\u0437\u043d\u044c|\u043a\u043e\u0448\u0435\u043b\u0435\u043a \u0438\u043b\u0438 \u0436\u0438\u0437\u043d\u044c)\\b");

    private static final Pattern LOOK = Pattern.compile("(?U)\\b(what'?s (that|this)|what is (that|this)|what am i looking at|look at (this|that)|what do you see|(can|do) you see (this|that)"
            + "|bu ne|su ne|suna bak|buna bak|ne goruyorsun|bunu goruyor musun|sunu goruyor musun|bak suna"
            + "|que es eso|que es esto|mira esto|mira eso|que ves|ves eso"
            + "|o que e isso|o que e aquilo|olha isso|olha aquilo|o que voce ve|ta vendo isso"
            + "|was ist das|schau mal|guck mal|siehst du das|was siehst du"
            + "|qu'est-ce que c'est|qu'est ce que c'est|c'est quoi ca|regarde ca|tu vois ca"
            + "|\u0447\u0442\u043e \u044d\u0442\u043e|\u0441\u043c\u043e\u0442\u0440\u0438|\u0433\u043b\u044f\u043d\u044c|\u0432\u0438\u0434\u0438\u0448\u044c \u044d\u0442\u043e|\u0447\u0442\u043e \u0442\u044b \u0432\u0438\u0434\u0438\u0448\u044c)\\b");

    /**
     * This pattern has no word boundaries because saysStop tests it with matches() against the
     * whole cleaned string, not with find(). A longer sentence that merely contains "stop"
     * therefore does not count.
     */
    private static final Pattern STOP = Pattern.compile("(?U)(stop( it| that| working| now)?|enough|halt|cancel( it)?|never ?mind|forget it"
            + "|dur( artik| simdi)?|yeter( artik)?|birak( onu| artik)?|vazgec|iptal|tamam yeter|kes artik|para( ya)?"
            + "|parate|detente|basta|dejalo|deja eso|pare( ja)?"
            + "|chega|deixa( isso)?"
            + "|stopp|hor auf|aufhoren|genug|lass das|lass es"
            + "|arrete( toi)?|ca suffit|assez|laisse tomber|stop ca"
            + "|стоп|хватит|прекрати|остановись|перестань|отмена|брось)");

    private KidIntents() {}

    // A short message that, apart from trigger names and the kid's own name, is only a stop phrase.
    public static boolean saysStop(String message, String kidName) {
        Set<String> names = new HashSet<>();
        // Words to ignore are each folded trigger name taken whole, plus each part of the kid's
        // folded name split on runs of characters that are neither letters nor digits.
        for (String t : HJConfig.TRIGGER_NAMES.get()) names.add(ServerEvents.fold(t));
        names.addAll(Arrays.asList(ServerEvents.fold(kidName).split("[^\\p{L}\\p{N}]+")));
        List<String> words = new ArrayList<>();
        // A message that begins with punctuation makes split return an empty first element, so
        // empty pieces are dropped along with the names.
        for (String w : ServerEvents.fold(message).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty() && !names.contains(w)) words.add(w);
        }
        // For example, if the kid's name folds to bob, then "bob, stop now!" leaves the words stop
        // and now. They are joined as "stop now", which STOP matches whole, so the result is true.
        // "bob stop building that house" leaves four words that STOP cannot match whole, so it is
        // false. A message made only of names leaves no words and also gives false, as does any
        // message with six or more remaining words.
        return !words.isEmpty() && words.size() <= 5 && STOP.matcher(String.join(" ", words)).matches();
    }

    /**
     * This predicate and the ones below use find(), so the phrase may sit anywhere inside a longer
     * message.
     */
    public static boolean asksLook(String message) {
        return LOOK.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean wantsHideAndSeek(String message) {
        return HIDE.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean asksWhere(String message) {
        return WHERE.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean wantsStory(String message) {
        return STORY.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean wantsTrickOrTreat(String message) {
        return TREAT.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean wantsPose(String message) {
        return POSE.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean ordersSchool(String message) {
        return SCHOOL_GO.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean saysLetsGo(String message) {
        return LEAVE.matcher(ServerEvents.fold(message)).find();
    }

    public static boolean asksAboutNametag(String message) {
        String m = ServerEvents.fold(message);
        // "why do you have a nametag" matches TAG_NOUN through nametag and ABOUT_HIM through why,
        // so it is true. "i found a nametag" matches only TAG_NOUN, so it is false.
        return ABOVE_HEAD.matcher(m).find() || (TAG_NOUN.matcher(m).find() && ABOUT_HIM.matcher(m).find());
    }

    // Handles chat that triggers a scripted reaction; returns true when the message was consumed.
    public static boolean intercept(LittleHerobrineEntity kid, ServerPlayer speaker, String message, Channel channel) {
        // The memory key is the prefix p: followed by the string from m_7755_.
        String who = "p:" + speaker.m_7755_().getString();
        // Messages that came in by voice are stored with a [mic] prefix, but matching always uses
        // the unprefixed text.
        String remembered = channel.spoken() ? "[mic] " + message : message;
        // Checked first and for any speaker, with no guardian, hiding or distance test, so a
        // nametag question is handled whatever else the kid is doing.
        if (asksAboutNametag(message)) {
            KidBrain.remember(kid, who, remembered);
            NametagEgg.start(kid, speaker, false);
            return true;
        }
        // Most reactions below are limited to the guardian; story and pose requests are open to
        // any speaker.
        boolean guardian = speaker.m_20148_().equals(kid.getGuardianId());
        // A stop phrase matters only while the kid is working; at other times it falls through to
        // the later checks.
        if (guardian && kid.isWorking() && saysStop(message, kid.kidName())) {
            KidBrain.remember(kid, who, remembered);
            WorkOrders.stop(kid, speaker, true);
            return true;
        }
        // While hiding, only the guardian's where-are-you question is handled. Every other message
        // returns false, and no later check is tried.
        if (kid.isHiding()) {
            if (guardian && asksWhere(message)) {
                KidBrain.remember(kid, who, remembered);
                HideAndSeek.where(kid, speaker);
                return true;
            }
            return false;
        }
        // Releasing the kid from school needs the speaker's m_9236_ to be the same as the kid's
        // and m_20280_ to be below 256. That is a tighter bound than the 576 used by the gate
        // further down.
        if (guardian && kid.isAtSchool() && saysLetsGo(message)
                && speaker.m_9236_() == kid.m_9236_() && speaker.m_20280_(kid) < 256) {
            KidBrain.remember(kid, who, remembered);
            SchoolManager.onGuardianInteract(kid, speaker);
            return true;
        }
        // A school order while the kid is already at school is not handled here; it then stops at
        // the gate below.
        if (guardian && !kid.isAtSchool() && ordersSchool(message)) {
            KidBrain.remember(kid, who, remembered);
            SchoolManager.send(kid, speaker, SchoolManager.Source.CHAT);
            return true;
        }
        // This gate covers all the remaining requests. Nothing more is handled while the kid is at
        // school, when the m_9236_ values differ, or when m_20280_ exceeds 576.
        if (kid.isAtSchool() || speaker.m_9236_() != kid.m_9236_() || speaker.m_20280_(kid) > 576D) {
            return false;
        }
        // Hide and seek is checked before trick-or-treat, so a message matching both starts hide
        // and seek.
        if (guardian && wantsHideAndSeek(message)) {
            KidBrain.remember(kid, who, remembered);
            HideAndSeek.start(kid, speaker, false);
            return true;
        }
        if (guardian && wantsTrickOrTreat(message)) {
            KidBrain.remember(kid, who, remembered);
            HalloweenEvent.start(kid, speaker, false);
            return true;
        }
        // A story request made while CampfireStories.telling is true is not consumed, so the same
        // message can still reach the pose check.
        if (wantsStory(message) && !CampfireStories.telling(kid)) {
            KidBrain.remember(kid, who, remembered);
            CampfireStories.requested(kid, speaker, false);
            return true;
        }
        // Posing is refused while isBusy is true, and the message then falls through unconsumed.
        if (wantsPose(message) && !kid.isBusy()) {
            KidBrain.remember(kid, who, remembered);
            Pose.start(kid, speaker, false);
            return true;
        }
        // Reached when no reaction fits, and in that case nothing is recorded in the kid's memory.
        return false;
    }
}
