// Stand-in for Minecraft's Registry (not the real game): a two-way map between identifiers and entries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> byEntry = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_2378(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // Registering an id again replaces its entry here, whereas Minecraft's registry rejects a
        // duplicate key.
        V old = registry.byId.put(id, entry);
        if (old != null) {
            registry.byEntry.remove(old);
        }
        registry.byEntry.put(entry, id);
        return entry;
    }

    public class_2960 method_10221(T entry) {
        class_2960 id = byEntry.get(entry);
        return id != null ? id : defaultId;
    }

    public T method_10223(class_2960 id) {
        T entry = byId.get(id);
        return entry != null || defaultId == null ? entry : byId.get(defaultId);
    }
}
