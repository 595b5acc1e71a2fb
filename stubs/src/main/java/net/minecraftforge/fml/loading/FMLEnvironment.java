// Stand-in for net.minecraftforge.fml.loading.FMLEnvironment (Forge 47): the running dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the stand-in ModLoader.loadMod; the client until then. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
