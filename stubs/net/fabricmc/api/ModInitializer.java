// Stand-in for Fabric Loader's ModInitializer (not the real loader): the common entrypoint the host calls first.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
