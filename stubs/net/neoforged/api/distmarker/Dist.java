// Stand-in for NeoForge's Dist (not the real loader): the physical side a class is meant for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
