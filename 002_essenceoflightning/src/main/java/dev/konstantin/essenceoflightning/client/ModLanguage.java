package dev.konstantin.essenceoflightning.client;

/**
 * Client language hook. The texts behind the mod's translation keys (item descriptions included,
 * see ItemDescriptions) come from its language files, which the game loads itself, so there is
 * nothing to register.
 */
public final class ModLanguage {
    private ModLanguage() {
    }

    /**
     * Empty: calling it registers nothing and has no other effect.
     */
    public static void register() {
    }
}
