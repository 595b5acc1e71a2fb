/*
 * Portal TNT bends space around the charge and later teleports the entities caught in it. Late in
 * the fuse it emits particle effects. On detonation it makes a damage-only blast, pulls nearby
 * entities toward the center and hands a rift event to SpecialTntEventManager. It then schedules a
 * follow-up 14 ticks later through ExplosionQueueManager, which teleports a capped number of
 * entities to random surface spots found by findSafeDestination. That follow-up then emits a
 * cinematic pulse and a sound. ruptureShape builds a sphere of positions whose edges are thinned
 * out.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.explosion.tnt.ExplosionContext;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.ExplosionSafetyLimiter;
import com.quarenix.tntreforged.explosion.tnt.ExplosionShapeHelper;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntCinematicFxDispatcher;
import com.quarenix.tntreforged.explosion.tnt.TntEntityEffects;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class PortalTntBehavior extends AbstractTntBehavior {
    private static final DustParticleOptions PORTAL_DUST = new DustParticleOptions(new Vector3f(0.65F, 0.18F, 1.0F), 1.25F);

    /**
     * Runs only in the last 60 fuse ticks and on every fifth tick; the ring radius cycles with
     * f_19797_ % 12, so it steps from 1.1 up to 1.76 in 0.06 increments.
     */
    @Override public void onFuseTick(ExplosionContext c) { if (c.entity().getFuse() <= 60 && c.entity().f_19797_ % 5 == 0) { particleRing(c, PORTAL_DUST, 1.1 + (c.entity().f_19797_ % 12) * 0.06, 20, 0.45, 0.08); particles(c.level(), ParticleTypes.f_123760_, c.origin(), 34, 1.4, 0.08); } }

    @Override public void detonate(ExplosionContext c) {
        double radius = TntReforgedConfig.PORTAL_RADIUS.get();
        // The terrain permission is evaluated once, before any effect runs, and passed to the rift
        // event so it follows the same owner check.
        boolean modifyTerrain = ExplosionSafetyLimiter.canDamageTerrain(c.level(), c.owner());
        damageOnlyExplosion(c, 8.0F);
        pullTowardRift(c, radius);
        particleRing(c, PORTAL_DUST, radius * 0.68, 46, 0.4, 0.18);
        particles(c.level(), ParticleTypes.f_123760_, c.origin(), 220, 5.2, 0.2);
        SpecialTntEventManager.startPortalRift(c.level(), c.center(), c.origin(), modifyTerrain);
        // The lambda captures the context, so the teleport uses the original origin and radius; if
        // the m_46749_ check fails at that point, the whole follow-up is skipped.
        ExplosionQueueManager.schedule(c.level(), 14, level -> {
            if (!level.m_46749_(c.origin())) return;
            teleportEntities(c, radius);
            TntCinematicFxDispatcher.dispatchPulse(level, TntType.PORTAL, c.center(), (float) (radius * 0.72), 34);
            sound(level, c.origin(), 3.0F, 1.35F);
        });
    }

    private void pullTowardRift(ExplosionContext c, double radius) {
        for (Entity entity : c.level().m_6249_(c.entity(), area(c.origin(), radius), Entity::m_6084_)) {
            if (!TntEntityEffects.shouldAffectEntity(entity, c.type())) continue;
            Vec3 toCenter = c.center().m_82546_(entity.m_20182_());
            double distance = Math.max(toCenter.m_82553_(), 0.2);
            // Pull strength falls linearly with distance: with radius 10, an entity 5 blocks away
            // gets falloff 0.5 and a pull of 0.15 + 0.95 = 1.1, while one at or beyond the radius
            // gets only the 0.15 base.
            double falloff = 1.0 - Math.min(distance / radius, 1.0);
            Vec3 pull = toCenter.m_82541_().m_82490_(0.15 + falloff * 1.9);
            if (pull.m_82553_() > 3.6) pull = pull.m_82541_().m_82490_(3.6);
            TntEntityEffects.applyMotion(entity, pull, c.type());
        }
    }

    /**
     * Points whose squared distance is at most half the squared radius get a keep value of 1000.
     * Beyond that the value drops linearly to 0 at the rim, and carveKeep decides per coordinate
     * whether each position stays.
     */
    private List<BlockPos> ruptureShape(ExplosionContext c) {
        List<BlockPos> positions = new ArrayList<>();
        double radius = TntReforgedConfig.PORTAL_RUPTURE_RADIUS.get();
        double max = radius * radius;
        for (BlockPos pos : ExplosionShapeHelper.sphere(c.origin(), radius)) {
            int dx = pos.m_123341_() - c.origin().m_123341_();
            int dy = pos.m_123342_() - c.origin().m_123342_();
            int dz = pos.m_123343_() - c.origin().m_123343_();
            // Example with radius 4 and offset (3,0,0): normalized = 9/16 = 0.5625, so keep = 1000
            // * (1 - 0.125) = 875.
            double normalized = (dx*dx + dy*dy + dz*dz) / max;
            // Solid core, thinning linearly towards the outer edge.
            int keep = normalized <= 0.5 ? 1000 : (int) (1000.0 * (1.0 - ((normalized - 0.5) / 0.5)));
            if (!ExplosionShapeHelper.carveKeep(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), keep)) continue;
            positions.add(pos);
        }
        return positions;
    }

    private void teleportEntities(ExplosionContext c, double radius) {
        int teleported = 0;
        int cap = TntReforgedConfig.PORTAL_TELEPORT_ENTITY_CAP.get();
        for (Entity entity : c.level().m_6249_(c.entity(), area(c.origin(), radius), Entity::m_6084_)) {
            // Once the cap is hit, the loop keeps running but skips everything that remains.
            if (teleported >= cap || !TntEntityEffects.shouldAffectEntity(entity, c.type())) continue;
            // Damage is applied before a destination is searched, so an entity can be hurt but
            // left in place when no safe spot is found; only moved entities count toward the cap.
            TntEntityEffects.applyDamage(entity, c.level().m_269111_().m_269425_(), TntReforgedConfig.PORTAL_DAMAGE.get().floatValue(), c.type());
            // A fresh random search runs per entity, so entities land at different spots.
            BlockPos destination = findSafeDestination(c);
            if (destination == null) continue;
            if (entity instanceof ServerPlayer player) player.m_8999_(c.level(), destination.m_123341_() + 0.5, destination.m_123342_(), destination.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
            else entity.m_6021_(destination.m_123341_() + 0.5, destination.m_123342_(), destination.m_123343_() + 0.5);
            TntEntityEffects.markVelocityDirty(entity);
            if (entity instanceof LivingEntity living) {
                // Every living entity that was moved gets three effects lasting 120, 100 and 80
                // ticks; the last one has amplifier 1.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            }
            c.level().m_8767_(ParticleTypes.f_123760_, destination.m_123341_() + 0.5, destination.m_123342_() + 0.8, destination.m_123343_() + 0.5, 36, 0.32, 0.55, 0.32, 0.12);
            teleported++;
        }
    }

    private BlockPos findSafeDestination(ExplosionContext c) {
        int range = TntReforgedConfig.PORTAL_TELEPORT_RANGE.get();
        int attempts = TntReforgedConfig.PORTAL_SAFE_TELEPORT_ATTEMPTS.get();
        for (int i = 0; i < attempts; i++) {
            // Candidates lie on a random bearing at 6 to 6 + range blocks from the origin, with y
            // taken from the MOTION_BLOCKING_NO_LEAVES heightmap of that column.
            double angle = c.level().f_46441_.m_188500_() * Math.PI * 2.0;
            double distance = 6 + c.level().f_46441_.m_188500_() * range;
            int x = c.origin().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = c.origin().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            int y = c.level().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos below = feet.m_7495_();
            // Rejects the spot unless the feet and head blocks pass m_60795_ and the block below
            // passes m_280555_, then rejects any spot where the feet or the floor holds fluid
            // tagged f_13132_.
            if (!c.level().m_8055_(feet).m_60795_() || !c.level().m_8055_(feet.m_7494_()).m_60795_() || !c.level().m_8055_(below).m_280555_()) continue;
            if (c.level().m_8055_(feet).m_60819_().m_205070_(FluidTags.f_13132_) || c.level().m_8055_(below).m_60819_().m_205070_(FluidTags.f_13132_)) continue;
            return feet.m_7949_();
        }
        // Returns null after all attempts fail, or at once when the attempt count is zero;
        // teleportEntities then leaves that entity where it is.
        return null;
    }
}
