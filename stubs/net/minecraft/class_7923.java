// Stand-in for Minecraft's Registries (BuiltInRegistries) (not the real game): the block, item and item group registries.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(null);
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60655("minecraft", "air"));
    public static final class_2378<class_1761> field_44687 = new class_2378<>(null);

    private class_7923() {
    }
}
