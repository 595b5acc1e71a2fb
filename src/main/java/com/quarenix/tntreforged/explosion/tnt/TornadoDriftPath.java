/*
 * Computes a horizontal offset that makes a tornado wander around its start point. The offset
 * depends on a seed, the age in ticks, a drift speed and a radius. The reach grows over 140 ticks,
 * and sine terms make the angle and distance wobble. The y part is always zero.
 */
package com.quarenix.tntreforged.explosion.tnt;

import net.minecraft.world.phys.Vec3;

public final class TornadoDriftPath {
    private TornadoDriftPath() {
    }

    public static Vec3 offset(int seed, float ageTicks, float driftSpeed, float driftRadius) {
        // A radius at or below 0.001 or a non-positive speed gives the zero vector f_82478_.
        if (driftRadius <= 0.001F || driftSpeed <= 0.0F) {
            return Vec3.f_82478_;
        }
        // The low 16 bits of the seed pick a starting angle of roughly 0 to 2*PI.
        float phase = (seed & 0xFFFF) * 9.5873e-05F;
        // At age 70 the reach is half of driftRadius, and from age 140 on it is the full radius.
        float reach = driftRadius * Math.min(1.0F, ageTicks / 140.0F);
        float base = ageTicks * driftSpeed;
        float ang = phase + base + (float) Math.sin(base * 1.7F + phase) * 0.8F;
        // Sweep stays between 0.3 and 1.0, so r ranges from about 0.22 to 0.74 of reach, and the
        // extra terms add up to 0.35 r each.
        float sweep = 0.3F + 0.7F * (0.5F + 0.5F * (float) Math.sin(base * 0.9F + phase * 3.0F));
        double r = reach * sweep * 0.74D;
        double x = Math.cos(ang) * r + Math.cos(ang * 0.37F + phase) * r * 0.35F;
        double z = Math.sin(ang) * r + Math.sin(ang * 0.43F + phase * 2.0F) * r * 0.35F;
        return new Vec3(x, 0.0D, z);
    }
}
