// Stand-in for Cobblemon's Nature (not the real mod): a nature named by an identifier such as cobblemon:adamant.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public final class Nature {
    private final class_2960 name;

    public Nature(class_2960 name) {
        this.name = name;
    }

    public class_2960 getName() {
        return name;
    }
}
