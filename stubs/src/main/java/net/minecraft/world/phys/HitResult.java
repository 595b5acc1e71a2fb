// Stand-in for net.minecraft.world.phys.HitResult (Minecraft 1.20.1): only the members the stand-in uses.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * Location is dropped; the game keeps it.
     */
    protected HitResult(Vec3 location) {
    }
}
