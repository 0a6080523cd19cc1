// Stand-in for Minecraft's Item (not the real game): an item type whose name comes from its registry id.
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    protected String getTranslationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.getNamespace() + "." + id.method_12832();
    }

    // Stand-in for Minecraft's Item.Settings (Properties): no settings are read here.
    public static class class_1793 {
    }
}
