// Stand-in for the host: GameTestHelper — one running game test: positions relative to its structure, blocks, spawning, checks, scheduled tasks and sequences; the runner ticks it until it passes, fails or times out.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    public final ServerLevel level;
    public final BlockPos origin;
    public final int timeout;
    public long tick;
    public boolean done;
    public Throwable failure;
    public final List<Map.Entry<Long, Runnable>> runAt = new ArrayList<>();
    public final List<GameTestSequence> sequences = new ArrayList<>();

    public GameTestHelper(ServerLevel level, BlockPos origin, int timeout) {
        this.level = level;
        this.origin = origin;
        this.timeout = timeout;
    }

    public ServerLevel m_177100_() { return level; }
    public BlockPos m_177449_(BlockPos pos) { return origin.m_7918_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }
    public Vec3 m_177227_(Vec3 v) { return new Vec3(origin.m_123341_() + v.f_82479_, origin.m_123342_() + v.f_82480_, origin.m_123343_() + v.f_82481_); }
    public BlockState m_177232_(BlockPos pos) { return level.m_8055_(m_177449_(pos)); }
    public void m_177245_(BlockPos pos, Block block) { m_177252_(pos, block.m_49966_()); }
    public void m_177252_(BlockPos pos, BlockState state) { level.m_7731_(m_177449_(pos), state, 3); }

    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos pos) {
        E e = type.m_20615_(level);
        if (e instanceof Mob mob) mob.m_21530_();
        Vec3 at = m_177227_(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
        e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(e);
        return e;
    }

    public void m_246336_(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void m_177208_(Block block, BlockPos pos) {
        BlockState s = m_177232_(pos);
        // Fails with a plain GameTestAssertException, while Minecraft raises
        // GameTestAssertPosException, which also carries the absolute and relative position.
        m_246336_(s.m_60713_(block), "Expected " + block + ", got " + s + " at " + pos);
    }
    public void m_177341_(Block block, BlockPos pos) { m_246336_(!m_177232_(pos).m_60713_(block), "Did not expect " + block + " at " + pos); }

    public void m_177306_(long tick, Runnable task) { runAt.add(Map.entry(tick, task)); }
    public void m_177127_(long delay, Runnable task) { m_177306_(tick + delay, task); }
    public GameTestSequence m_177425_() {
        GameTestSequence s = new GameTestSequence(this);
        sequences.add(s);
        return s;
    }
    public void m_177361_(Runnable condition) { m_177425_().m_177552_(condition).m_177543_(); }
    public void m_177412_() { done = true; }
    public void fail(Throwable why) {
        if (done) return;
        done = true;
        failure = why;
    }

    // one tick of the test: the tasks due, then the sequences; past the time limit their last try, then it fails
    public void tick() {
        for (Map.Entry<Long, Runnable> e : List.copyOf(runAt)) {
            if (done || e.getKey() > tick) continue;
            runAt.remove(e);
            try { e.getValue().run(); } catch (Throwable x) { fail(x); }
        }
        boolean last = tick > timeout;
        for (GameTestSequence s : List.copyOf(sequences)) s.tick(last);
        // Times out with GameTestAssertException, where Minecraft uses its
        // GameTestTimeoutException, though the messages are the same.
        if (last) fail(new GameTestAssertException(sequences.isEmpty() ? "Didn't succeed or fail within " + timeout + " ticks" : "No sequences finished"));
    }
}
