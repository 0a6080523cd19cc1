// Stand-in for Minecraft's ItemPlacementContext (BlockPlaceContext) (not the real game): the facing of the player placing a block.
package net.minecraft;

public record class_1750(class_1657 player, class_2350 playerFacing) {
    public class_2350 method_8042() {
        return playerFacing;
    }
}
