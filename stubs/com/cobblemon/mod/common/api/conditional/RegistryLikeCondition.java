// Stand-in for Cobblemon's RegistryLikeCondition (not the real mod): a biome or biome tag a spawn needs, printed as minecraft:plains or #cobblemon:is_forest.
package com.cobblemon.mod.common.api.conditional;

import net.minecraft.class_2960;

public final class RegistryLikeCondition {
    private final class_2960 id;
    private final boolean tag;

    /** Reads "minecraft:plains" (a biome) or "#cobblemon:is_forest" (a tag). */
    public RegistryLikeCondition(String text) {
        this.tag = text.startsWith("#");
        this.id = class_2960.method_60654(tag ? text.substring(1) : text);
    }

    public boolean isTag() {
        return tag;
    }

    public class_2960 getId() {
        return id;
    }

    @Override
    public String toString() {
        return (tag ? "#" : "") + id;
    }
}
