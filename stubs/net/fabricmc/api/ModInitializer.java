// Stand-in for the Fabric loader's ModInitializer: the "main" entrypoint the launcher calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
