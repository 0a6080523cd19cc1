package architectury_inject_cobblemon_home_common_bf476816f92043adbacd5878d8a7f725_f80a5cf384b4be2ed1b772e0c37b75be5e6a285d9ef5b2d906be0fbac5d81e9fcobblemon_homecommon259devjar;

/**
 * Platform-specific methods implementation.
 */
public final class PlatformMethods {

    /**
     * Get the current mod loader target.
     *
     * @return The target platform as a string
     */
    public static String getCurrentTarget() {
        // Fixed value: this build targets Fabric only, so no loader detection happens at runtime.
        return "fabric";
    }

}
