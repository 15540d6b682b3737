// Stand-in for Forge's event bus: dispatches @SubscribeEvent methods and addListener lambdas by priority, honouring cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> call, Object lambda, long order) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Object, Map<Class<?>, Boolean>> lambdaAccepts = new ConcurrentHashMap<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();
    private long counter;

    @Override public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) methods.addAll(Arrays.asList(c.getDeclaredMethods()));
        methods.sort(Comparator.comparing(Method::getName));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(target, sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e), null, counter++));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private volatile List<Listener> sorted;

    private synchronized void add(Listener l) { listeners.add(l); sorted = null; }

    @Override public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }
    @Override public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, null, consumer);
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        // Without an eventType, this stub subscribes the lambda to every Event and learns its real
        // type in post, unlike Forge, which resolves the lambda's event type when it registers.
        add(new Listener(consumer, priority, receiveCanceled, eventType == null ? Event.class : eventType,
                e -> ((Consumer<Event>) (Consumer<?>) consumer).accept(e), eventType == null ? consumer : null, counter++));
    }

    @Override public boolean post(Event event) {
        List<Listener> snapshot = sorted;
        if (snapshot == null) {
            List<Listener> copy = new ArrayList<>(listeners);
            copy.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
            sorted = snapshot = copy;
        }
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            if (l.lambda == null) { l.call.accept(event); continue; }
            // Verdicts are cached per concrete event class, so each subclass is tried separately.
            Map<Class<?>, Boolean> known = lambdaAccepts.computeIfAbsent(l.lambda, k -> new ConcurrentHashMap<>());
            Boolean accepts = known.get(event.getClass());
            if (Boolean.FALSE.equals(accepts)) continue;
            try {
                l.call.accept(event);
                known.put(event.getClass(), true);
            } catch (ClassCastException ex) {
                // A lambda listener's event type is learnt from the cast its bridge makes on entry (a JIT may drop the trace).
                StackTraceElement[] st = ex.getStackTrace();
                String top = st.length > 0 ? st[0].getClassName() : "";
                // A ClassCastException after the lambda has once accepted this class, or one
                // raised deeper in the listener's own code, is rethrown rather than taken as
                // rejection.
                if (accepts == null && (st.length == 0 || top.equals(EventBus.class.getName()) || top.contains("$$Lambda"))) known.put(event.getClass(), false);
                else throw ex;
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
