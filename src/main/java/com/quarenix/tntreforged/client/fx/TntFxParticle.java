/*
 * Defines a textured particle whose colour, motion, lifetime and size come from a ParticleSpec,
 * plus a provider that builds one per spawn request. Each tick it fades the particle in and out,
 * shrinks it and refreshes its sprite.
 */
package com.quarenix.tntreforged.client.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public final class TntFxParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseAlpha;

    private TntFxParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites, ParticleSpec spec) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Incoming speed is scaled by the spec, and yLift adds a fixed upward push.
        this.f_107215_ = xSpeed * spec.motionScale();
        this.f_107216_ = ySpeed * spec.motionScale() + spec.yLift();
        this.f_107217_ = zSpeed * spec.motionScale();
        this.f_107226_ = spec.gravity();
        this.f_172258_ = spec.friction();
        // Lifetime is random from minLifetime to maxLifetime inclusive, and never less than 6
        // ticks.
        this.f_107225_ = Math.max(6, spec.minLifetime() + level.f_46441_.m_188503_(Math.max(1, spec.maxLifetime() - spec.minLifetime() + 1)));
        // Size varies from 82% to 118% of the spec size.
        this.f_107663_ = spec.size() * (0.82F + level.f_46441_.m_188501_() * 0.36F);
        this.baseAlpha = spec.alpha();
        // The starting alpha is a dim 35% of the base, and the first tick then takes over the
        // fading.
        this.f_107230_ = Math.min(1.0F, baseAlpha * 0.35F);
        this.m_107253_(spec.red(), spec.green(), spec.blue());
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float progress = (float) this.f_107224_ / Math.max(1, this.f_107225_);
        // The particle fades in over the first 18% of its life and out over the last 32%. For
        // example, age 2 of 20 gives 0.1 / 0.18 ≈ 0.56 of baseAlpha.
        float fadeIn = Math.min(progress / 0.18F, 1.0F);
        float fadeOut = Math.min((1.0F - progress) / 0.32F, 1.0F);
        this.f_107230_ = baseAlpha * Math.max(0.0F, Math.min(fadeIn, fadeOut));
        // Size shrinks 0.8% each tick.
        this.f_107663_ *= 0.992F;
        this.m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, ParticleSpec spec) {
        // Every particle from this provider shares the same sprites and spec.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                new TntFxParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, spec);
    }

    public record ParticleSpec(float red, float green, float blue, float alpha, float size, float gravity,
                               float friction, double motionScale, double yLift, int minLifetime,
                               int maxLifetime) {
    }
}
