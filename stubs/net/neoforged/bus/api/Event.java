// Stand-in for NeoForge's Event (not the real loader): what every event posted to a bus is.
package net.neoforged.bus.api;

public abstract class Event {
}
