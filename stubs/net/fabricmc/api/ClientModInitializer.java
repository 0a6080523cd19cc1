// Stand-in for Fabric Loader's ClientModInitializer (not the real loader): the client entrypoint the host calls after the common one.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
