// Stand-in for Minecraft's NbtCompound (CompoundTag) (not the real game): a key/value map of strings and longs.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public String method_10558(String key) {
        Object value = values.get(key);
        return value instanceof String s ? s : "";
    }

    /**
     * Only a stored Long reads back here; Minecraft also reads any other stored number as a long.
     */
    public long method_10537(String key) {
        Object value = values.get(key);
        return value instanceof Long l ? l : 0L;
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public Map<String, Object> entries() {
        return values;
    }
}
