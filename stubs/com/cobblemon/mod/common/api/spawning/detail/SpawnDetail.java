// Stand-in for Cobblemon's SpawnDetail (not the real mod): one spawn entry's position type, bucket, resolved biomes and conditions, kept in private fields.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.condition.BasicSpawningCondition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * This stub offers no getters, so nothing can read these fields back, unlike Cobblemon's
 * SpawnDetail, which exposes them as properties.
 */
public abstract class SpawnDetail {
    private final SpawnablePositionType spawnablePositionType;
    private final SpawnBucket bucket;
    private final Set<class_2960> validBiomes;
    private final List<BasicSpawningCondition> conditions;

    protected SpawnDetail(SpawnablePositionType spawnablePositionType, SpawnBucket bucket,
                          Set<class_2960> validBiomes, List<BasicSpawningCondition> conditions) {
        this.spawnablePositionType = spawnablePositionType;
        this.bucket = bucket;
        this.validBiomes = Collections.unmodifiableSet(new LinkedHashSet<>(validBiomes));
        this.conditions = List.copyOf(conditions);
    }
}
