// Stand-in for the host: GameTestSequence — steps run in order, several in one tick while they pass; a wait step that fails is tried again next tick.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    public final GameTestHelper helper;
    public final List<Runnable> events = new ArrayList<>();
    public long lastTick;

    public GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
        this.lastTick = helper.tick;
    }

    public GameTestSequence m_177552_(Runnable condition) {
        events.add(condition);
        return this;
    }
    public GameTestSequence m_177562_(Runnable task) {
        events.add(() -> {
            try { task.run(); } catch (GameTestAssertException x) { helper.fail(x); }
        });
        return this;
    }
    public GameTestSequence m_177544_(int ticks) {
        events.add(() -> { if (helper.tick < lastTick + ticks) throw new GameTestAssertException("Waiting"); });
        return this;
    }
    public void m_177543_() { events.add(helper::m_177412_); }

    public void tick(boolean last) {
        while (!events.isEmpty() && !helper.done) {
            try {
                events.get(0).run();
            } catch (GameTestAssertException x) {
                if (last) helper.fail(x);
                return;
            } catch (Throwable x) {
                helper.fail(x);
                return;
            }
            events.remove(0);
            lastTick = helper.tick;
        }
    }
}
