// Stand-in for the game client's InputConstants (the host is not available here): only what the mod uses.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    /**
     * There is no window here, so no key is held.
     */
    public static boolean isKeyDown(int key) {
        return false;
    }
}
