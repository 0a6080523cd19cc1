package cobblemon.home.registry;

import java.util.function.Supplier;

import net.minecraft.class_1792;

/**
 * Item registration for Cobblemon Home
 */
public class ModItems {
    /**
     * Holds null until something assigns it, so it must not be read before then.
     */
    public static Supplier<class_1792> HOME_STORAGE;
}
