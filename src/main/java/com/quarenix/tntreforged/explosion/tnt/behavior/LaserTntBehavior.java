/*
 * Drives a laser charge's fuse visuals and its detonation. During the fuse, traceParticles draws
 * red dust lines from the center. These run first along context.direction() and, near the end,
 * along all four horizontal directions. On detonation, SpecialTntEventManager receives the laser
 * cross together with the terrain-damage verdict. A 3.0 damage-only blast and four capped particle
 * lines follow.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

public final class LaserTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions RED_CHARGE =
            new DustParticleOptions(new org.joml.Vector3f(1.0F, 0.03F, 0.02F), 1.25F);

    @Override
    public void onFuseTick(ExplosionContext context) {
        // From fuse 45 down, the forward line is drawn only when f_19797_ is a multiple of 5, and
        // it is capped at 28 blocks whatever LASER_LENGTH says.
        if (context.entity().getFuse() <= 45 && context.entity().f_19797_ % 5 == 0) {
            traceParticles(context, Math.min(TntReforgedConfig.LASER_LENGTH.get(), 28));
        }
        // This check is independent of the one above, so a value such as 20, which divides by both
        // 4 and 5, draws both sets of lines in one tick.
        if (context.entity().getFuse() <= 20 && context.entity().f_19797_ % 4 == 0) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                traceParticles(context, direction, 18);
            }
        }
    }

    @Override
    public void detonate(ExplosionContext context) {
        boolean allowDamage = ExplosionSafetyLimiter.canDamageTerrain(context.level(), context.owner());
        SpecialTntEventManager.startLaserCross(context.level(), context.center(), context.origin(), allowDamage);
        damageOnlyExplosion(context, 3.0F);

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            traceParticles(context, direction, Math.min(TntReforgedConfig.LASER_LENGTH.get(), 36));
        }
        particles(context.level(), ParticleTypes.f_123747_, context.origin(), 4, 0.8D, 0.0D);
        particles(context.level(), ParticleTypes.f_175830_, context.origin(), 180, 2.8D, 0.14D);
    }

    private void traceParticles(ExplosionContext context, int length) {
        traceParticles(context, context.direction(), length);
    }

    private void traceParticles(ExplosionContext context, Direction forward, int length) {
        Vec3 direction = Vec3.m_82528_(forward.m_122436_()).m_82541_();
        // There is one sample per 3 blocks, clamped to 4..28 points. Length 18 gives 6 points 3
        // blocks apart, and length 6 still gives 4 points 1.5 apart.
        int points = Math.min(28, Math.max(4, length / 3));
        for (int i = 1; i <= points; i++) {
            // Starting at i = 1 leaves the center itself empty, and i = points lands exactly on
            // length.
            double step = (double) (length * i) / (double) points;
            Vec3 pos = context.center().m_82549_(direction.m_82490_(step));
            context.level().m_8767_(RED_CHARGE, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_, 4, 0.05D, 0.05D, 0.05D, 0.03D);
            context.level().m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_ + 0.35D, pos.f_82481_, 2, 0.03D, 0.03D, 0.03D, 0.02D);
        }
    }
}
