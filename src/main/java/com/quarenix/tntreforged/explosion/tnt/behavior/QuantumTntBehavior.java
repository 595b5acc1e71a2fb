/*
 * Quantum TNT only shows particle effects while its fuse burns, then delegates its lasting effect
 * to SpecialTntEventManager.startQuantumField. At detonation it makes a weak damage-only blast,
 * passes along whether the owner may alter terrain, and adds particle bursts sized from
 * QUANTUM_RADIUS.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.joml.Vector3f;

public final class QuantumTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions QUANTUM_DUST = new DustParticleOptions(new Vector3f(0.28F, 0.95F, 1.0F), 1.2F);

    @Override public void onFuseTick(ExplosionContext context) {
        // Effects run only in the last 55 fuse ticks, on every third tick.
        if (context.entity().getFuse() <= 55 && context.entity().f_19797_ % 3 == 0) {
            particles(context.level(), ParticleTypes.f_175830_, context.origin(), 32, 1.5, 0.12);
            particles(context.level(), ParticleTypes.f_123810_, context.origin(), 18, 1.1, 0.08);
            // The ring radius is random each time, ranging from 1.0 up to just under 1.9.
            particleRing(context, QUANTUM_DUST, 1.0 + context.level().f_46441_.m_188500_() * 0.9, 18, 0.42, 0.08);
        }
    }

    @Override public void detonate(ExplosionContext c) {
        damageOnlyExplosion(c, 4.0F);
        SpecialTntEventManager.startQuantumField(c.level(), c.center(), c.origin(), ExplosionSafetyLimiter.canDamageTerrain(c.level(), c.owner()));
        particleRing(c, QUANTUM_DUST, TntReforgedConfig.QUANTUM_RADIUS.get() * 0.52, 44, 0.45, 0.13);
        particles(c.level(), ParticleTypes.f_175830_, c.origin(), 340, 4.4, 0.2);
        particles(c.level(), ParticleTypes.f_123810_, c.origin(), 220, 3.0, 0.12);
    }
}
