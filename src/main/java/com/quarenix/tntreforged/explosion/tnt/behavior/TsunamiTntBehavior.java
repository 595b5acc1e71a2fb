/*
 * Detonates a tsunami charge. It deals explosion damage scaled from the configured radius and
 * pushes nearby entities outward. It then passes a horizontal launch heading and a
 * terrain-permission flag to SpecialTntEventManager.startTsunami, which runs the rest of the
 * event.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class TsunamiTntBehavior extends AbstractTntBehavior {
    @Override
    public void detonate(ExplosionContext context) {
        double radius = TntReforgedConfig.TSUNAMI_RADIUS.get();
        boolean seaSafe = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        // Blast power is 0.34 of the radius, capped at 6.5. For example, radius 12 gives 4.08,
        // while radius 25 would give 8.5 and is cut to 6.5.
        damageOnlyExplosion(context, Math.min((float) radius * 0.34F, 6.5F));
        radialKnockback(context, radius, TntReforgedConfig.TSUNAMI_KNOCKBACK.get(), 0.42D, true);
        Direction direction = context.direction() == null ? Direction.NORTH : context.direction();
        Vec3 launch = new Vec3(direction.m_122429_(), 0.0D, direction.m_122431_());
        // A null direction becomes NORTH. If the x/z vector built from the direction is still near
        // zero, the heading falls back to (0, 0, -1), so startTsunami always gets a nonzero
        // vector.
        if (launch.m_82556_() < 1.0E-6D) launch = new Vec3(0.0D, 0.0D, -1.0D);
        SpecialTntEventManager.startTsunami(context.level(), context.center(), context.origin(), launch.m_82541_(), seaSafe);
    }
}
