// Stand-in for Cobblemon's FloatingState (not the real mod): the per-model animation state; here it only keeps the aspects it is given.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Set;

public class FloatingState {
    private Set<String> currentAspects = Set.of();

    public void setCurrentAspects(Set<String> currentAspects) {
        this.currentAspects = currentAspects;
    }
}
