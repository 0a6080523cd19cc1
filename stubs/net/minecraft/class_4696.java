// Stand-in for Minecraft's RenderLayers (ItemBlockRenderTypes) (not the real game): records the render layer NeoForge code sets for each block.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_4696 {
    private static final Map<class_2248, class_1921> LAYERS = new ConcurrentHashMap<>();

    private class_4696() {
    }

    /** NeoForge's setRenderLayer(block, layer). */
    public static void setRenderLayer(class_2248 block, class_1921 layer) {
        LAYERS.put(block, layer);
    }

    /** Host: the layer set for the block, or null if none was set. */
    public static class_1921 getRenderLayer(class_2248 block) {
        return LAYERS.get(block);
    }
}
