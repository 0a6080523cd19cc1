// Stand-in for Mod Menu's ModMenuApi (not the real mod): the modmenu entrypoint that offers a config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
