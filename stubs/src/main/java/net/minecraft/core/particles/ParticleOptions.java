// Stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft 1.20.1): only the members the stand-in needs.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();

    String writeToString();
}
