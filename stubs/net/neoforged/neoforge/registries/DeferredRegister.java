// Stand-in for NeoForge's DeferredRegister (not the real loader): collects a mod's entries and creates them into their registry when the mod bus posts that registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final class_2378<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(class_2378<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    /** The registry is named by its key; here the key is the registry itself (see class_7924). */
    public static <T> DeferredRegister<T> create(class_2378<T> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(id(name)), supplier);
    }

    protected <H extends DeferredHolder<T, ?>> H add(H holder, Supplier<? extends T> supplier) {
        entries.put(holder, supplier);
        return holder;
    }

    /** The entries are created, in the order they were added, when the bus posts this register's RegisterEvent. */
    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistry() == registry) {
            entries.forEach((holder, supplier) -> holder.bind(class_2378.method_10230(registry, holder.getId(), supplier.get())));
        }
    }

    // Stand-in for DeferredRegister.Blocks: a register of blocks that hands out DeferredBlocks.
    public static class Blocks extends DeferredRegister<class_2248> {
        protected Blocks(String namespace) {
            super(class_7923.field_41175, namespace);
        }

        @Override
        public <B extends class_2248> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return add(new DeferredBlock<>(id(name)), supplier);
        }
    }

    // Stand-in for DeferredRegister.Items: a register of items that hands out DeferredItems.
    public static class Items extends DeferredRegister<class_1792> {
        protected Items(String namespace) {
            super(class_7923.field_41178, namespace);
        }

        @Override
        public <I extends class_1792> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return add(new DeferredItem<>(id(name)), supplier);
        }
    }

    protected class_2960 id(String name) {
        return class_2960.method_60655(namespace, name);
    }
}
