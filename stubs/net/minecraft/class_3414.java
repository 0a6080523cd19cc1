// Stand-in for Minecraft's SoundEvent (not the real game): a sound named by its id.
package net.minecraft;

public record class_3414(class_2960 id) {
}
