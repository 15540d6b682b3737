// Stand-in for Forge's FMLEnvironment: the physical side this process runs as (client and server in one process).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Fixed to CLIENT here; Forge sets it from the launch.
     */
    public static Dist dist = Dist.CLIENT;
    private FMLEnvironment() {}
}
