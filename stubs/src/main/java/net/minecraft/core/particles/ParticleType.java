// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft 1.20.1): only the members the stand-in needs.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is discarded here; the game's ParticleType stores it.
     */
    protected ParticleType(boolean overrideLimiter) {
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
