// Stand-in for Cobblemon's BasicSpawningCondition (not the real mod): the biomes and dimensions a spawn needs; nothing is checked against a world.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;

import java.util.List;

import net.minecraft.class_2960;

public class BasicSpawningCondition {
    private final List<RegistryLikeCondition> biomes;
    private final List<class_2960> dimensions;

    public BasicSpawningCondition(List<RegistryLikeCondition> biomes, List<class_2960> dimensions) {
        this.biomes = List.copyOf(biomes);
        this.dimensions = List.copyOf(dimensions);
    }
}
