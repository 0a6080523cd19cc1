// Stand-in for Minecraft's DirectionProperty (not the real game): a named block state property holding a Direction.
package net.minecraft;

public final class class_2753 {
    private final String name;

    public class_2753(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
