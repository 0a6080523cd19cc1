// Stand-in for Minecraft's Direction (not the real game): the four horizontal facings and their opposites.
package net.minecraft;

public enum class_2350 {
    field_11043("north"), field_11034("east"), field_11035("south"), field_11039("west");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    public class_2350 method_10153() {
        return values()[(ordinal() + 2) % 4];
    }

    @Override
    public String toString() {
        return name;
    }
}
