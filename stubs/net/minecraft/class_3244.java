// Stand-in for Minecraft's ServerPlayNetworkHandler (not the real game): the connection of one joined player.
package net.minecraft;

public record class_3244(class_3222 player) {
    public class_3222 method_32311() {
        return player;
    }
}
