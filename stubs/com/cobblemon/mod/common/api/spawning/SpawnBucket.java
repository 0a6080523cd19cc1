// Stand-in for Cobblemon's SpawnBucket (not the real mod): a spawn's rarity, by name (common, uncommon, rare, ultra-rare).
package com.cobblemon.mod.common.api.spawning;

public final class SpawnBucket {
    private final String name;

    public SpawnBucket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
