// Stand-in for Minecraft's RegistryKeys (Registries) (not the real game): the item group registry's key, which here is the registry itself.
package net.minecraft;

public final class class_7924 {
    public static final class_2378<class_1761> field_44688 = class_7923.field_44687;

    private class_7924() {
    }
}
