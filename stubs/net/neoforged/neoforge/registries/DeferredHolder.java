// Stand-in for NeoForge's DeferredHolder (not the real loader): an entry's id, and the entry once its register has created it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final class_2960 id;
    private T value;

    protected DeferredHolder(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + id);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    void bind(R value) {
        this.value = (T) value;
    }
}
