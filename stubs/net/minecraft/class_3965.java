// Stand-in for Minecraft's BlockHitResult (not the real game): the block a player's click hit.
package net.minecraft;

public record class_3965(class_2338 pos, class_2350 side) {
}
