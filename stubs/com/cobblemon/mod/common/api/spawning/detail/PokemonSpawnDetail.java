// Stand-in for Cobblemon's PokemonSpawnDetail (not the real mod): a spawn entry for one species and its level range.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.condition.BasicSpawningCondition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;

import java.util.List;
import java.util.Set;

import kotlin.ranges.IntRange;

import net.minecraft.class_2960;

public class PokemonSpawnDetail extends SpawnDetail {
    private final PokemonProperties pokemon;
    private final IntRange levelRange;

    public PokemonSpawnDetail(PokemonProperties pokemon, IntRange levelRange, SpawnablePositionType spawnablePositionType,
                              SpawnBucket bucket, Set<class_2960> validBiomes, List<BasicSpawningCondition> conditions) {
        super(spawnablePositionType, bucket, validBiomes, conditions);
        this.pokemon = pokemon;
        this.levelRange = levelRange;
    }

    public PokemonProperties getPokemon() {
        return pokemon;
    }

    public IntRange getLevelRange() {
        return levelRange;
    }
}
