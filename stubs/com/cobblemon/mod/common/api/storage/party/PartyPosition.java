// Stand-in for Cobblemon's PartyPosition (not the real mod): a slot (0 to 5) in a party.
package com.cobblemon.mod.common.api.storage.party;

public final class PartyPosition {
    private final int slot;

    public PartyPosition(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
