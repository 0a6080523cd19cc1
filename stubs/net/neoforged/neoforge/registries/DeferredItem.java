// Stand-in for NeoForge's DeferredItem (not the real loader): a deferred holder of an item.
package net.neoforged.neoforge.registries;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

public class DeferredItem<I extends class_1792> extends DeferredHolder<class_1792, I> {
    protected DeferredItem(class_2960 id) {
        super(id);
    }
}
