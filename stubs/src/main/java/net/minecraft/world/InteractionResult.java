// Stand-in for the game's InteractionResult (the host is not available here): only the results the mod returns.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    FAIL,
    PASS
}
