// Stand-in for Minecraft's SaveProperties (WorldData) (not the real game): the world's level name.
package net.minecraft;

public record class_5219(String levelName) {
    public String method_150() {
        return levelName;
    }
}
