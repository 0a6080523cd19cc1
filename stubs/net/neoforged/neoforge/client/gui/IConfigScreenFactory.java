// Stand-in for NeoForge's IConfigScreenFactory (not the real loader): builds a mod's config screen over the mod list's screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.class_310;
import net.minecraft.class_437;

@FunctionalInterface
public interface IConfigScreenFactory {
    class_437 createScreen(class_310 minecraft, class_437 modListScreen);
}
