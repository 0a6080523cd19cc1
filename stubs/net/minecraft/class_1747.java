// Stand-in for Minecraft's BlockItem (not the real game): the item that places a block, named after it.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 getBlock() {
        return block;
    }

    @Override
    protected String getTranslationKey() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return "block." + id.getNamespace() + "." + id.method_12832();
    }
}
