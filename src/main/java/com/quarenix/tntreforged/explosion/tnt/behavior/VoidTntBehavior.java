/*
 * Detonates a void charge. After a fixed blast, each entity passing the filter within 1.18 × the
 * configured radius is pulled toward the center, and those close enough are also damaged.
 * Particles follow. Finally, SpecialTntEventManager.startVoidCataclysm starts the lasting event,
 * with a flag from ExplosionSafetyLimiter saying whether terrain may be harmed.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class VoidTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        // For example, a configured radius of 10 gives a working radius of 11.8.
        double radius = TntReforgedConfig.VOID_RADIUS.get() * 1.18D;
        boolean rift = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        damageOnlyExplosion(context, 8.5F);
        dragIntoTear(context, radius, 2.8D, 16.0F);
        particles(context.level(), ParticleTypes.f_123789_, context.origin(), 140, 5.0D, 0.18D);
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 5, 1.4D, 0.0D);
        SpecialTntEventManager.startVoidCataclysm(context.level(), context.center(), context.origin(), rift);
    }

    private void dragIntoTear(ExplosionContext context, double radius, double pull, float tearDamage) {
        // Only entities within 30% of the radius take tearDamage; for radius 11.8 that is 3.54
        // blocks.
        double tearEventHorizon = radius * 0.30D;
        for (Entity entity : context.level().m_6249_(context.entity(), area(context.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, context.type())) continue;
            Vec3 toTear = context.center().m_82546_(entity.m_20182_());
            double distance = Math.max(toTear.m_82553_(), 0.1D);
            double fraction = 1.0D - Math.min(distance / radius, 1.0D);
            // Pull strength runs from pull + 0.12 at the center down to 0.12 at the edge. For
            // example, with pull 2.8 at half the radius, strength is 1.52.
            double strength = pull * fraction + 0.12D;
            Vec3 drag = toTear.m_82541_().m_82490_(strength).m_82520_(0.0D, -0.65D, 0.0D);
            // A fixed 0.65 downward is added to the drag, and the whole vector is then capped at
            // length 4.
            if (drag.m_82553_() > 4.0D) drag = drag.m_82541_().m_82490_(4.0D);
            TntEntityEffects.applyMotion(entity, drag, context.type());
            if (distance <= tearEventHorizon) {
                TntEntityEffects.applyDamage(entity, context.level().m_269111_().m_269341_(), tearDamage, context.type());
            }
        }
    }
}
