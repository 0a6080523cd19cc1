// Stand-in for Minecraft's BlockView (BlockGetter) (not the real game).
package net.minecraft;

public interface class_1922 {
}
