// Stand-in for Cobblemon's spawnable position type (not the real mod): where a spawn happens, by name (grounded, submerged, surface, seafloor, lavafloor, fishing).
package com.cobblemon.mod.common.api.spawning.position;

public final class SpawnablePositionType {
    private final String name;

    public SpawnablePositionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
