/*
 * Applies a mega charge's immediate effects: a 12.0 damage-only blast, knockback out to 1.08 times
 * MEGA_RADIUS and a few particles. It then leaves the rest to startMegaBurst.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.particles.ParticleTypes;

public final class MegaTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.MEGA_RADIUS.get();
        // This is computed before the blast and used only by the burst event.
        boolean allowDamage = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        damageOnlyExplosion(context, 12.0F);
        radialKnockback(context, radius * 1.08D, 4.8D, 0.82D, true);
        particles(context.level(), ParticleTypes.f_123812_, context.origin(), 3, 0.5D, 0.0D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 8, 2.0D, 0.0D);
        SpecialTntEventManager.startMegaBurst(context.level(), context.center(), context.origin(), allowDamage);
    }
}
