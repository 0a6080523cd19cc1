// Stand-in for Minecraft's ItemGroup (CreativeModeTab) (not the real game): the entries its builder collects (no title or icon is drawn here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_7914 entryCollector;

    private class_1761(class_7913 builder) {
        this.entryCollector = builder.entryCollector;
    }

    /** NeoForge's own builder(). */
    public static class_7913 builder() {
        return new class_7913();
    }

    /** The items the tab shows, collected from its builder's entries as the creative screen does. */
    public List<class_1792> getDisplayItems() {
        List<class_1792> items = new ArrayList<>();
        entryCollector.accept(new class_8128(), items::add);
        return items;
    }

    // Stand-in for ItemGroup.Builder: collects the entries.
    public static class class_7913 {
        private class_7914 entryCollector = (context, entries) -> { };

        public class_7913 method_47321(class_2561 displayName) {
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(this);
        }
    }

    // Stand-in for ItemGroup.EntryCollector.
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    // Stand-in for ItemGroup.Entries.
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1792 item);
    }

    // Stand-in for ItemGroup.DisplayContext: nothing is read from it here.
    public static final class class_8128 {
    }
}
