/*
 * Storm god TNT shows a pulsing dust ring and two particle bursts from fuse 70 on, every third
 * f_19797_ value. On detonation it runs a damage-only blast and an outward push, starts the storm
 * event through SpecialTntEventManager with the terrain flag from ExplosionSafetyLimiter, and
 * draws the closing particles.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.joml.Vector3f;

public final class StormGodTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions STORM_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.86F, 0.18F), 1.25F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        if (context.entity().getFuse() <= 70 && context.entity().f_19797_ % 3 == 0) {
            // Ring radius cycles from 1.2 to 1.2 + 11 * 0.07 = 1.97.
            particleRing(context, STORM_DUST, 1.2D + (context.entity().f_19797_ % 12) * 0.07D, 22, 0.55D, 0.08D);
            particles(context.level(), ParticleTypes.f_175830_, context.origin(), 42, 1.6D, 0.14D);
            particles(context.level(), ParticleTypes.f_123796_, context.origin(), 18, 1.1D, 0.04D);
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        final double radius = TntReforgedConfig.STORM_GOD_RADIUS.get();
        damageOnlyExplosion(context, 5.5F);
        // Push reach is 0.75 of the radius, e.g. 18 for radius 24, with strength
        // STORM_GOD_KNOCKBACK * 0.42 and lift 0.35.
        radialKnockback(context, radius * 0.75D, TntReforgedConfig.STORM_GOD_KNOCKBACK.get() * 0.42D, 0.35D, true);
        SpecialTntEventManager.startStormGodEvent(context.level(), context.center(), context.origin(), ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner()));
        particleRing(context, STORM_DUST, radius * 0.72D, 48, 0.65D, 0.16D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 380, 5.0D, 0.22D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 6, 1.5D, 0.0D);
    }
}
