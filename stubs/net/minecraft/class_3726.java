// Stand-in for Minecraft's ShapeContext (CollisionContext) (not the real game).
package net.minecraft;

public interface class_3726 {
}
