// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public String writeToString() {
        return toString();
    }
}
