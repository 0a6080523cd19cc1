// Stand-in for NeoForge's RegisterEvent (not the real loader): posted on the mod bus once per registry, when the deferred registers fill it.
package net.neoforged.neoforge.registries;

import net.minecraft.class_2378;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final class_2378<?> registry;

    public RegisterEvent(class_2378<?> registry) {
        this.registry = registry;
    }

    public class_2378<?> getRegistry() {
        return registry;
    }
}
