// Stand-in for Minecraft's BlockState (not the real game): a block with the values of its properties.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2753, class_2350> values;

    class_2680(class_2248 block, Map<class_2753, class_2350> values) {
        this.block = block;
        this.values = values;
    }

    public class_2680 method_11657(class_2753 property, class_2350 value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        }
        // Each call builds a new state object, and equals is not overridden. Minecraft returns a
        // shared state from its table, so equal values there are the same instance.
        Map<class_2753, class_2350> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    public class_2350 get(class_2753 property) {
        return values.get(property);
    }

    public class_2248 getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return class_7923.field_41175.method_10221(block) + values.toString();
    }
}
