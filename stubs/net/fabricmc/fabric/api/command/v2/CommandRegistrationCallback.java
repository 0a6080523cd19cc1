// Stand-in for Fabric API's CommandRegistrationCallback (not the real library): hands the server's command dispatcher to the mods.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_5455;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, dedicated) ->
        listeners.forEach(l -> l.register(dispatcher, registryAccess, dedicated)));

    void register(CommandDispatcher<class_2168> dispatcher, class_5455 registryAccess, boolean dedicated);
}
