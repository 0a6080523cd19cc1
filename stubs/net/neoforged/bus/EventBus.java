// Stand-in for NeoForge's EventBus (not the real loader): calls the listeners and @SubscribeEvent methods that take each event posted, in the order they were added.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;

public final class EventBus implements IEventBus {
    /** A listener and the event type it takes; null when only the listener's own parameter cast knows it. */
    private record Listener(Class<?> eventType, Consumer<Event> action) {
    }

    private final boolean modBus;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** A mod's bus carries the mod-bus events (IModBusEvent), the game bus all others. */
    public EventBus(boolean modBus) {
        this.modBus = modBus;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException(method + " has @SubscribeEvent but does not take one event");
            }
            checkCarried(parameters[0]);
            method.setAccessible(true);
            listeners.add(new Listener(parameters[0], event -> invoke(method, statics ? null : target, event)));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(type.getName() + " has no " + (statics ? "static" : "instance") + " @SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The real bus reads T from the lambda's class; here each posted event is offered and the lambda's own cast turns away the others.
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        checkCarried(eventType);
        listeners.add(new Listener(eventType, (Consumer<Event>) listener));
    }

    @Override
    public <T extends Event> T post(T event) {
        checkCarried(event.getClass());
        for (Listener listener : listeners) {
            if (listener.eventType() != null) {
                if (listener.eventType().isInstance(event)) {
                    listener.action().accept(event);
                }
                continue;
            }
            try {
                listener.action().accept(event);
            } catch (ClassCastException e) {
                // Turned away at the lambda's entry (its frame is hidden, so this bus is the top frame); any other cast failure is the listener's own.
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length > 0 && !trace[0].getClassName().equals(EventBus.class.getName())) {
                    throw e;
                }
            }
        }
        return event;
    }

    /** Host: forgets the listeners of a previous start. */
    public void clear() {
        listeners.clear();
    }

    private void checkCarried(Class<?> eventType) {
        if (IModBusEvent.class.isAssignableFrom(eventType) != modBus) {
            throw new IllegalArgumentException(eventType.getSimpleName() + (modBus ? " is not a mod-bus event" : " is a mod-bus event, not for the game bus"));
        }
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException("Listener " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
