// Stand-in for Cobblemon's CobblemonSpawnPools (not the real mod): the world spawn pool, built from the spawns in species.json.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.condition.BasicSpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.ranges.IntRange;

import net.minecraft.class_2960;

public final class CobblemonSpawnPools {
    public static final CobblemonSpawnPools INSTANCE = new CobblemonSpawnPools();

    private final SpawnPool worldSpawnPool;

    /**
     * Built once, when INSTANCE is first used, from species.json, whereas Cobblemon builds its
     * world pool from spawn files loaded with data packs.
     */
    private CobblemonSpawnPools() {
        List<SpawnDetail> details = new ArrayList<>();
        for (JsonElement element : PokemonSpecies.readData()) {
            JsonObject species = element.getAsJsonObject();
            if (!species.has("spawns")) {
                continue;
            }
            String name = species.get("name").getAsString().toLowerCase(Locale.ROOT);
            for (JsonElement spawnElement : species.getAsJsonArray("spawns")) {
                details.add(readSpawn(name, spawnElement.getAsJsonObject()));
            }
        }
        this.worldSpawnPool = new SpawnPool(details);
    }

    public SpawnPool getWORLD_SPAWN_POOL() {
        return worldSpawnPool;
    }

    /**
     * One spawn: {"position", "bucket", "level": "min-max", "biomes": [...], "dimensions": [...]}.
     * Without a world no biome tag can be resolved, so the valid biomes are the plain biome ids named.
     */
    private static PokemonSpawnDetail readSpawn(String speciesName, JsonObject spawn) {
        List<RegistryLikeCondition> biomes = new ArrayList<>();
        Set<class_2960> validBiomes = new LinkedHashSet<>();
        if (spawn.has("biomes")) {
            for (JsonElement biome : spawn.getAsJsonArray("biomes")) {
                RegistryLikeCondition condition = new RegistryLikeCondition(biome.getAsString());
                biomes.add(condition);
                if (!condition.isTag()) {
                    validBiomes.add(condition.getId());
                }
            }
        }
        List<class_2960> dimensions = new ArrayList<>();
        if (spawn.has("dimensions")) {
            spawn.getAsJsonArray("dimensions").forEach(d -> dimensions.add(class_2960.method_60654(d.getAsString())));
        }
        String[] levels = spawn.get("level").getAsString().split("-");
        IntRange levelRange = new IntRange(Integer.parseInt(levels[0]), Integer.parseInt(levels[levels.length - 1]));
        return new PokemonSpawnDetail(
            PokemonProperties.Companion.parse(speciesName, " ", "="),
            levelRange,
            new SpawnablePositionType(spawn.get("position").getAsString()),
            new SpawnBucket(spawn.get("bucket").getAsString()),
            validBiomes,
            List.of(new BasicSpawningCondition(biomes, dimensions)));
    }
}
