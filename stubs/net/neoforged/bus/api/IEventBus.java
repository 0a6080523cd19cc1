// Stand-in for NeoForge's IEventBus (not the real loader): takes listeners and subscriber objects, and posts events to them.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object, or the static ones of a Class. */
    void register(Object target);

    /** A listener for the events its parameter's type accepts. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Calls every listener that takes this event, in the order they were added; answers the event. */
    <T extends Event> T post(T event);
}
