// Stand-in for NeoForge's IModBusEvent (not the real loader): marks the events that go to a mod's own bus rather than the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
