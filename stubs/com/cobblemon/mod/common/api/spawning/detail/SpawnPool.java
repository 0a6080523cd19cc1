// Stand-in for Cobblemon's SpawnPool (not the real mod): a list of spawn details.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.List;

public class SpawnPool {
    private final List<SpawnDetail> details;

    public SpawnPool(List<SpawnDetail> details) {
        this.details = List.copyOf(details);
    }

    public List<SpawnDetail> getDetails() {
        return details;
    }
}
