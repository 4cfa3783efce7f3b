/*
 * Keeps this mod's saved server state: one Guardian record per player uuid, a list of school sites
 * with their own id counter, and a list of traces capped at 64. get returns the shared instance by
 * handing load, the no-arg constructor and NAME to the server's storage call. The nested state
 * classes write and read their own CompoundTag, and load and m_7176_ nest those under fixed keys
 * in each guardian entry. Every mutating method here calls m_77762_ after its change. Edits made
 * directly on the fields of a returned Guardian do not make that call themselves.
 */
package com.ralnetia.herobrinjr.data;

import com.ralnetia.herobrinjr.fun.EasterEggs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent state: one record per player (the "guardian"), including the kid's uuid once he
 * spawns, plus the school sites and the traces left behind.
 */
public class HJData extends SavedData {
    /**
     * Key passed with load and the constructor in get, so it names this data's slot in the
     * server's storage.
     */
    public static final String NAME = "herobrinjr";

    /** Memory is clipped to the configured limit, but never beyond this hard cap. */
    public static final int MEMORY_HARD_CAP = 96;

    /**
     * One remembered chat line, saved under the short keys "w" and "t" inside each guardian's
     * memory list.
     */
    public record MemoryLine(String who, String text) {}

    /**
     * Homework assignment state; an empty type marks that nothing is pending, and active() tests
     * exactly that.
     */
    public static final class HomeworkState {
        public String type = "";    // "" = none pending
        public int progress;
        public boolean done;
        public int missed;

        public boolean active() { return !type.isEmpty(); }
        /**
         * Leaves missed untouched, so the count of missed assignments carries over from one
         * assignment to the next.
         */
        public void clear() { type = ""; progress = 0; done = false; }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("type", type);
            t.m_128405_("progress", progress);
            t.m_128379_("done", done);
            t.m_128405_("missed", missed);
            return t;
        }

        /**
         * Reads back the same four keys that save writes, so the key names in both methods must
         * stay in step.
         */
        void load(CompoundTag t) {
            type = t.m_128461_("type");
            progress = t.m_128451_("progress");
            done = t.m_128471_("done");
            missed = t.m_128451_("missed");
        }
    }

    /**
     * Treasure hunt progress; stop of 0 means no hunt is running, and active() is true for any
     * positive stop.
     */
    public static final class TreasureHunt {
        public int stop;                    // 0 = no hunt
        public int x, z;
        public int nextX, nextZ;
        @Nullable public BlockPos chest;
        public long expires;
        public long lastDay = -1;

        public boolean active() { return stop > 0; }

        /**
         * Only stop and chest are cleared; coordinates, expires and lastDay keep their values
         * after a hunt ends.
         */
        public void end() { stop = 0; chest = null; }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128405_("stop", stop);
            t.m_128405_("x", x);
            t.m_128405_("z", z);
            t.m_128405_("nx", nextX);
            t.m_128405_("nz", nextZ);
            // The chest key is written only when a chest is set, and load restores null when no
            // compound (NBT type id 10) is stored under it.
            if (chest != null) t.m_128365_("chest", NbtUtils.m_129224_(chest));
            t.m_128356_("expires", expires);
            t.m_128356_("lastDay", lastDay);
            return t;
        }

        void load(CompoundTag t) {
            stop = t.m_128451_("stop");
            x = t.m_128451_("x");
            z = t.m_128451_("z");
            nextX = t.m_128451_("nx");
            nextZ = t.m_128451_("nz");
            chest = t.m_128425_("chest", 10) ? NbtUtils.m_129239_(t.m_128469_("chest")) : null;
            expires = t.m_128454_("expires");
            // When the lastDay check fails, the field falls back to -1 rather than 0, matching its
            // initial value.
            lastDay = t.m_128441_("lastDay") ? t.m_128454_("lastDay") : -1;
        }
    }

    /**
     * away() treats both AT_SCHOOL and WAITING as away, and only NONE as home.
     */
    public enum SchoolPhase { NONE, AT_SCHOOL, WAITING }

    /** Cross-session school routine state for one kid. */
    public static final class SchoolState {
        public SchoolPhase phase = SchoolPhase.NONE;
        public int siteId = -1;
        public long startTick;
        public long waitingSince;       // when WAITING began
        public long lastCallTick;
        public int seat;
        public int reminders;
        public boolean visitedEarly;
        public boolean prevStay;
        public int daysAttended;
        public boolean metTeacher;
        @Nullable public CompoundTag snapshot;

        public boolean away() { return phase != SchoolPhase.NONE; }

        /**
         * prevStay, daysAttended and metTeacher are not reset, so they persist across school trips
         * while the per-trip fields go back to their defaults.
         */
        public void reset() {
            phase = SchoolPhase.NONE;
            siteId = -1;
            lastCallTick = 0;
            waitingSince = 0;
            startTick = 0;
            reminders = 0;
            seat = 0;
            visitedEarly = false;
            snapshot = null;
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("phase", phase.name());
            t.m_128405_("site", siteId);
            t.m_128356_("start", startTick);
            t.m_128356_("waiting", waitingSince);
            t.m_128356_("lastCall", lastCallTick);
            t.m_128405_("seat", seat);
            t.m_128405_("reminders", reminders);
            t.m_128379_("early", visitedEarly);
            t.m_128379_("prevStay", prevStay);
            t.m_128405_("days", daysAttended);
            t.m_128379_("metTeacher", metTeacher);
            if (snapshot != null) t.m_128365_("snapshot", snapshot);
            return t;
        }

        void load(CompoundTag t) {
            // A phase name that matches no constant makes valueOf throw IllegalArgumentException,
            // and the catch turns that into NONE.
            try { phase = SchoolPhase.valueOf(t.m_128461_("phase")); } catch (IllegalArgumentException e) { phase = SchoolPhase.NONE; }
            // siteId falls back to -1 when the site key check fails, the same value reset() uses
            // for "no site".
            siteId = t.m_128441_("site") ? t.m_128451_("site") : -1;
            startTick = t.m_128454_("start");
            waitingSince = t.m_128454_("waiting");
            lastCallTick = t.m_128454_("lastCall");
            seat = t.m_128451_("seat");
            reminders = t.m_128451_("reminders");
            visitedEarly = t.m_128471_("early");
            prevStay = t.m_128471_("prevStay");
            daysAttended = t.m_128451_("days");
            metTeacher = t.m_128471_("metTeacher");
            snapshot = t.m_128425_("snapshot", 10) ? t.m_128469_("snapshot") : null;
            // Being away without a stored snapshot is not a valid state.
            if (phase != SchoolPhase.NONE && snapshot == null) phase = SchoolPhase.NONE;
        }
    }

    /**
     * Everything kept for one player; the long day fields use -1 for "never", and the nested
     * school, homework and hunt objects are final and edited in place.
     */
    public static final class Guardian {
        @Nullable public UUID kidId;
        public boolean introDone;
        public boolean stay;
        public boolean muted;
        public boolean dismissed;
        public int horrorKills;
        public int mobKills;
        public int deaths;
        /** World day of the last dad visit. */
        public long lastDadVisitDay = -1;
        /**
         * Oldest line first; remember and append add at the end and trim from the front once the
         * cap is exceeded.
         */
        public final Deque<MemoryLine> memory = new ArrayDeque<>();
        public String diary = "";
        public int memoryEpoch;
        public boolean nametagGone;

        /** The kid's school state. */
        public final SchoolState school = new SchoolState();

        /**
         * -1 until a stamp exists; load gives records without one today's epoch day if introDone
         * is set.
         */
        public long kidSince = -1;
        public int bdayYear;
        public int cakeYear;
        /**
         * Written by m_7176_ only when m_128456_ returns false for it, while load reads the
         * costume key unconditionally.
         */
        public CompoundTag costume = new CompoundTag();
        public final HomeworkState homework = new HomeworkState();
        public long meetingDay = -1;
        /** His grave. */
        @Nullable public String graveDim;
        /**
         * Saved and restored only together with graveDim; load leaves both null unless graveDim
         * and a compound gravePos are both present.
         */
        @Nullable public BlockPos gravePos;
        public final TreasureHunt hunt = new TreasureHunt();
        /** Last world day a trace was left behind. */
        public long traceDay = -1;

        /**
         * Returns a copy, so callers can iterate it while remember or append keep changing the
         * live deque.
         */
        public List<MemoryLine> memorySnapshot() { return new ArrayList<>(memory); }
    }

    /**
     * A mark left in the world at pos, tied to the owner's player uuid; announced is the only
     * mutable field.
     */
    public static final class Trace {
        public final BlockPos pos;
        public final String type;
        public final UUID owner;
        public boolean announced;

        public Trace(BlockPos pos, String type, UUID owner, boolean announced) {
            this.pos = pos;
            this.type = type;
            this.owner = owner;
            this.announced = announced;
        }
    }

    /** Planned-site registry for the schoolhouse. */
    public static final class SchoolSite {
        public final int id;
        /**
         * load substitutes SOUTH for a facing that parses to null or for which
         * m_122434_().m_122478_() is true.
         */
        public BlockPos origin;
        public Direction facing;
        public boolean built;

        public SchoolSite(int id, BlockPos origin, Direction facing, boolean built) {
            this.id = id;
            this.origin = origin;
            this.facing = facing;
            this.built = built;
        }
    }

    private final Map<UUID, Guardian> guardians = new HashMap<>();
    private final List<SchoolSite> schools = new ArrayList<>();
    /**
     * Post-incremented by addSchool; load raises it past the highest stored id, so ids are not
     * handed out twice.
     */
    private int nextSchoolId = 1;
    private final List<Trace> traces = new ArrayList<>();

    public static HJData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(HJData::load, HJData::new, NAME);
    }

    /** Today's date as an epoch day. */
    public static long today() {
        // Epoch day of the date EasterEggs.today() returns, counted from 1970-01-01 as
        // LocalDate.toEpochDay defines it.
        return EasterEggs.today().toEpochDay();
    }

    /**
     * Creates and stores an empty Guardian on first lookup and calls m_77762_ for it, so even a
     * pure read through here adds a record.
     */
    public Guardian guardian(UUID playerId) {
        Guardian g = guardians.get(playerId);
        if (g == null) {
            g = new Guardian();
            guardians.put(playerId, g);
            m_77762_();
        }
        return g;
    }

    /** Read-only lookup that never creates an empty record. */
    @Nullable
    public Guardian peek(UUID playerId) {
        return guardians.get(playerId);
    }

    /**
     * The map view blocks adding or removing entries, but the Guardian objects it returns are the
     * live, mutable ones.
     */
    public Map<UUID, Guardian> guardians() {
        return Collections.unmodifiableMap(guardians);
    }

    /** The player whose kid has this uuid, or null. */
    @Nullable
    public UUID guardianOfKid(UUID kidId) {
        // Linear scan in HashMap order; if two records held the same kidId, whichever comes first
        // in that order is returned.
        for (var e : guardians.entrySet()) {
            if (kidId.equals(e.getValue().kidId)) return e.getKey();
        }
        return null;
    }

    public void remember(UUID playerId, String who, String text, int limit) {
        Guardian g = guardian(playerId);
        // The limit is clamped to 0..MEMORY_HARD_CAP: a limit of -5 becomes 0, 200 becomes 96, and
        // with a limit of 10 and ten stored lines, adding an eleventh drops the oldest.
        int cap = Math.min(Math.max(limit, 0), MEMORY_HARD_CAP);
        // A cap of 0 wipes the whole memory and does not store the new line at all.
        if (cap == 0) {
            g.memory.clear();
        } else {
            g.memory.addLast(new MemoryLine(who, text));
            while (g.memory.size() > cap) g.memory.removeFirst();
        }
        m_77762_();
    }

    /**
     * Unlike remember, ignores any configured limit and trims only to the hard cap; a later
     * remember call with a smaller limit trims the deque back down.
     */
    public void append(UUID playerId, String who, String text) {
        Guardian g = guardian(playerId);
        g.memory.addLast(new MemoryLine(who, text));
        while (g.memory.size() > MEMORY_HARD_CAP) g.memory.removeFirst();
        m_77762_();
    }

    public List<SchoolSite> schools() {
        return Collections.unmodifiableList(schools);
    }

    @Nullable
    public SchoolSite school(int id) {
        // Linear search by id; returns null when no site carries that id.
        for (SchoolSite s : schools) if (s.id == id) return s;
        return null;
    }

    public SchoolSite addSchool(BlockPos origin, Direction facing, boolean built) {
        // Takes the current counter value as the id, then advances it.
        SchoolSite site = new SchoolSite(nextSchoolId++, origin, facing, built);
        schools.add(site);
        m_77762_();
        return site;
    }

    public List<Trace> traces() {
        return Collections.unmodifiableList(traces);
    }

    /**
     * traces stays ordered oldest first, so dropping index 0 removes the oldest entry; remove(0)
     * shifts the rest of the ArrayList each time.
     */
    public void addTrace(Trace trace) {
        traces.add(trace);
        while (traces.size() > 64) traces.remove(0); // keep only the newest 64
        m_77762_();
    }

    /**
     * Builds a fresh instance from a saved tag; keys missing from older saves fall back to the
     * defaults chosen below.
     */
    public static HJData load(CompoundTag tag) {
        HJData data = new HJData();
        ListTag list = tag.m_128437_("guardians", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag gt = list.m_128728_(i);
            // Entries without a player uuid are skipped, since the uuid is the map key.
            if (!gt.m_128403_("player")) continue;
            Guardian g = new Guardian();
            if (gt.m_128403_("kid")) g.kidId = gt.m_128342_("kid");
            g.introDone = gt.m_128471_("introDone");
            g.stay = gt.m_128471_("stay");
            g.muted = gt.m_128471_("muted");
            g.dismissed = gt.m_128471_("dismissed");
            g.horrorKills = gt.m_128451_("horrorKills");
            g.mobKills = gt.m_128451_("mobKills");
            g.deaths = gt.m_128451_("deaths");
            g.lastDadVisitDay = gt.m_128441_("lastDadVisitDay") ? gt.m_128454_("lastDadVisitDay") : -1;
            ListTag mem = gt.m_128437_("memory", 10);
            for (int j = 0; j < mem.size(); j++) {
                CompoundTag m = mem.m_128728_(j);
                g.memory.addLast(new MemoryLine(m.m_128461_("w"), m.m_128461_("t")));
            }
            g.diary = gt.m_128461_("diary");
            g.nametagGone = gt.m_128471_("nametagGone");
            if (gt.m_128425_("school", 10)) g.school.load(gt.m_128469_("school"));
            // Records without a stamp fall back to today once the intro is done.
            g.kidSince = gt.m_128441_("kidSince") ? gt.m_128454_("kidSince") : (g.introDone ? today() : -1);
            g.bdayYear = gt.m_128451_("bdayYear");
            g.cakeYear = gt.m_128451_("cakeYear");
            g.costume = gt.m_128469_("costume");
            if (gt.m_128425_("homework", 10)) g.homework.load(gt.m_128469_("homework"));
            g.meetingDay = gt.m_128441_("meetingDay") ? gt.m_128454_("meetingDay") : -1;
            // graveDim and gravePos are restored only as a pair.
            if (gt.m_128441_("graveDim") && gt.m_128425_("gravePos", 10)) {
                g.graveDim = gt.m_128461_("graveDim");
                g.gravePos = NbtUtils.m_129239_(gt.m_128469_("gravePos"));
            }
            if (gt.m_128425_("hunt", 10)) g.hunt.load(gt.m_128469_("hunt"));
            g.traceDay = gt.m_128441_("traceDay") ? gt.m_128454_("traceDay") : -1;
            data.guardians.put(gt.m_128342_("player"), g);
        }
        ListTag traceList = tag.m_128437_("traces", 10);
        for (int i = 0; i < traceList.size(); i++) {
            CompoundTag t = traceList.m_128728_(i);
            // Traces without an owner uuid are dropped; pos, type and announced are read without
            // such checks.
            if (!t.m_128403_("owner")) continue;
            data.traces.add(new Trace(
                NbtUtils.m_129239_(t.m_128469_("pos")), t.m_128461_("type"),
                t.m_128342_("owner"), t.m_128471_("announced")));
        }
        ListTag sites = tag.m_128437_("schools", 10);
        for (int i = 0; i < sites.size(); i++) {
            CompoundTag st = sites.m_128728_(i);
            Direction facing = Direction.m_122402_(st.m_128461_("facing"));
            data.schools.add(new SchoolSite(
                st.m_128451_("id"), NbtUtils.m_129239_(st.m_128469_("origin")),
                facing != null && !facing.m_122434_().m_122478_() ? facing : Direction.SOUTH,
                st.m_128471_("built")));
        }
        // Takes the larger of the stored counter and the highest id plus one; with sites 1, 2 and
        // 5 and a stored 3, the result is 6. With no sites and no stored value it is 1.
        data.nextSchoolId = Math.max(tag.m_128451_("nextSchoolId"),
            data.schools.stream().mapToInt(s -> s.id + 1).max().orElse(1));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var e : guardians.entrySet()) {
            Guardian g = e.getValue();
            CompoundTag gt = new CompoundTag();
            gt.m_128362_("player", e.getKey());
            if (g.kidId != null) gt.m_128362_("kid", g.kidId);
            gt.m_128379_("introDone", g.introDone);
            gt.m_128379_("stay", g.stay);
            gt.m_128379_("muted", g.muted);
            gt.m_128379_("dismissed", g.dismissed);
            gt.m_128405_("horrorKills", g.horrorKills);
            gt.m_128405_("mobKills", g.mobKills);
            gt.m_128405_("deaths", g.deaths);
            gt.m_128356_("lastDadVisitDay", g.lastDadVisitDay);
            ListTag mem = new ListTag();
            for (MemoryLine m : g.memory) {
                CompoundTag mt = new CompoundTag();
                mt.m_128359_("w", m.who());
                mt.m_128359_("t", m.text());
                mem.add(mt);
            }
            gt.m_128365_("memory", mem);
            // An empty diary is not written.
            if (!g.diary.isEmpty()) gt.m_128359_("diary", g.diary);
            gt.m_128379_("nametagGone", g.nametagGone);
            gt.m_128365_("school", g.school.save());
            gt.m_128356_("kidSince", g.kidSince);
            gt.m_128405_("bdayYear", g.bdayYear);
            gt.m_128405_("cakeYear", g.cakeYear);
            if (!g.costume.m_128456_()) gt.m_128365_("costume", g.costume);
            gt.m_128365_("homework", g.homework.save());
            gt.m_128356_("meetingDay", g.meetingDay);
            if (g.graveDim != null && g.gravePos != null) {
                gt.m_128359_("graveDim", g.graveDim);
                gt.m_128365_("gravePos", NbtUtils.m_129224_(g.gravePos));
            }
            gt.m_128365_("hunt", g.hunt.save());
            gt.m_128356_("traceDay", g.traceDay);
            list.add(gt);
        }
        tag.m_128365_("guardians", list);
        ListTag traceList = new ListTag();
        for (Trace t : traces) {
            CompoundTag tt = new CompoundTag();
            tt.m_128365_("pos", NbtUtils.m_129224_(t.pos));
            tt.m_128359_("type", t.type);
            tt.m_128362_("owner", t.owner);
            tt.m_128379_("announced", t.announced);
            traceList.add(tt);
        }
        tag.m_128365_("traces", traceList);
        ListTag sites = new ListTag();
        for (SchoolSite s : schools) {
            CompoundTag st = new CompoundTag();
            st.m_128405_("id", s.id);
            st.m_128365_("origin", NbtUtils.m_129224_(s.origin));
            // Facing is stored as the string from m_122433_, and load turns it back with
            // Direction.m_122402_.
            st.m_128359_("facing", s.facing.m_122433_());
            st.m_128379_("built", s.built);
            sites.add(st);
        }
        tag.m_128365_("schools", sites);
        // Stored so that load can keep ids increasing even after sites are gone from the list.
        tag.m_128405_("nextSchoolId", nextSchoolId);
        return tag;
    }
}
