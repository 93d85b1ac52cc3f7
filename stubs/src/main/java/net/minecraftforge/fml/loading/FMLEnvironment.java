// Stand-in for the loader's environment (the host is not available here): set by the launcher.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Not final here, unlike Forge's, so the launcher can pick the side.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
