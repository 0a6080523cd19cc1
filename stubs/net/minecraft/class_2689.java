// Stand-in for Minecraft's StateManager (StateDefinition) (not the real game): the properties a block declares and its first state.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2689<O, S> {
    private final S defaultState;

    private class_2689(S defaultState) {
        this.defaultState = defaultState;
    }

    public S method_11664() {
        return defaultState;
    }

    // Stand-in for StateManager.Builder: collects the properties.
    public static final class class_2690<O, S> {
        private final O owner;
        private final Map<class_2753, class_2350> values = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2753... properties) {
            for (class_2753 property : properties) {
                values.put(property, class_2350.field_11043);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        class_2689<O, S> build() {
            return new class_2689<>((S) new class_2680((class_2248) owner, values));
        }
    }
}
