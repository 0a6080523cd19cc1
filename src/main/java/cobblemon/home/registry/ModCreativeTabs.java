/*
 * Exposes one public static creative tab supplier that starts out null.
 */
package cobblemon.home.registry;

import java.util.function.Supplier;

import net.minecraft.class_1761;

/**
 * Creative tab registry
 */
public class ModCreativeTabs {
    public static Supplier<class_1761> HOME_TAB;
}
