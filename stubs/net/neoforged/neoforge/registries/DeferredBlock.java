// Stand-in for NeoForge's DeferredBlock (not the real loader): a deferred holder of a block.
package net.neoforged.neoforge.registries;

import net.minecraft.class_2248;
import net.minecraft.class_2960;

public class DeferredBlock<B extends class_2248> extends DeferredHolder<class_2248, B> {
    protected DeferredBlock(class_2960 id) {
        super(id);
    }
}
