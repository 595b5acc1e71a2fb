// Stand-in for net.minecraftforge.api.distmarker.Dist (Forge 47): only the members the mod and stand-in use.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
