package cobblemon.home.fabric.client;

import cobblemon.home.client.HomeConfigScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration for the Cobblemon Home mod.
 * Provides a config screen accessible from the mods menu.
 */
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen, so HomeConfigScreen needs a constructor taking it.
        return HomeConfigScreen::new;
    }
}
