// Stand-in for the host: EventBus, calls listeners by event type in priority order; a cancelled event stops there.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // type null: a plain lambda, whose event type shows only as the ClassCastException of its bridge method
    public record Listener(EventPriority priority, Class<?> type, Consumer<Event> call, Set<Class<?>> rejected) { }

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            add(s.priority(), m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(statics ? null : target, e);
                } catch (InvocationTargetException x) {
                    if (x.getCause() instanceof RuntimeException r) throw r;
                    if (x.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(EventPriority.NORMAL, null, (Consumer<Event>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(priority, type, (Consumer<Event>) listener);
    }

    private synchronized void add(EventPriority priority, Class<?> type, Consumer<Event> call) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().compareTo(priority) <= 0) i++;
        listeners.add(i, new Listener(priority, type, call, ConcurrentHashMap.newKeySet()));
    }

    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            if (l.type() != null ? !l.type().isInstance(event) : l.rejected().contains(event.getClass())) continue;
            try {
                l.call().accept(event);
            } catch (ClassCastException x) {
                // thrown by the lambda's own cast (its hidden frame is not in the trace), not inside its body;
                // once that cast is compiled the JVM may throw it with no trace at all
                StackTraceElement[] at = x.getStackTrace();
                if (l.type() != null || at.length > 0 && !at[0].getClassName().equals(EventBus.class.getName())) throw x;
                l.rejected().add(event.getClass());
            }
        }
        return event.isCanceled();
    }
}
