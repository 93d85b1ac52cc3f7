package dev.konstantin.essenceoflightning.client;

/**
 * Hook for compatibility with the Millida shaders. Nothing in the mod says what it adjusts, so it
 * registers nothing.
 */
public final class MillidaShaderCompatibility {
    private MillidaShaderCompatibility() {
    }

    /**
     * Empty: calling it has no effect.
     */
    public static void register() {
    }
}
