// Stand-in for Minecraft's DynamicRegistryManager (RegistryAccess) (not the real game): handed to Pokemon (de)serialisation; nothing is looked up in it here.
package net.minecraft;

public final class class_5455 {
}
