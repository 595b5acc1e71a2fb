/*
 * Decides whether a special TNT effect may touch an entity and then applies damage or motion to
 * it. shouldAffectEntity rejects null entities and those for which m_6084_ is false, and sends
 * players through config switches in shouldAffectPlayer. applyDamage and both motion entry points
 * run that gate first, scale the amount for players by a config multiplier, and return false when
 * nothing is applied. Motion is added to the current velocity, and markVelocityDirty then sets the
 * entity's flags.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class TntEntityEffects {
    private TntEntityEffects() {
    }

    /**
     * Non-player entities pass once they are non-null and m_6084_ returns true; players get the
     * extra config checks.
     */
    public static boolean shouldAffectEntity(Entity entity, TntType type) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof Player player) {
            return shouldAffectPlayer(player, type);
        }
        return true;
    }

    /**
     * Checks run in order and the first false wins: the global player switch, then the spectator
     * and creative exemptions tested with m_5833_ and m_7500_, then any player for whom m_20147_
     * is true.
     */
    public static boolean shouldAffectPlayer(Player player, TntType type) {
        if (!TntReforgedConfig.AFFECT_PLAYERS_BY_SPECIAL_TNT.get()) {
            return false;
        }
        if (player.m_5833_() && !TntReforgedConfig.AFFECT_SPECTATOR_PLAYERS.get()) {
            return false;
        }
        if (player.m_7500_() && !TntReforgedConfig.AFFECT_CREATIVE_PLAYERS.get()) {
            return false;
        }
        if (player.m_20147_()) {
            return false;
        }
        // A null type skips the per-type switches, so only the global checks above apply.
        if (type == null) {
            return true;
        }
        return switch (type) {
            case TSUNAMI -> TntReforgedConfig.TSUNAMI_AFFECTS_PLAYERS.get();
            case TORNADO -> TntReforgedConfig.TORNADO_AFFECTS_PLAYERS.get();
            case LASER -> TntReforgedConfig.LASER_DAMAGES_PLAYERS.get();
            case CRYSTAL -> TntReforgedConfig.CRYSTAL_SHARDS_DAMAGE_PLAYERS.get();
            case SONIC -> TntReforgedConfig.SONIC_AFFECTS_PLAYERS.get();
            case REPULSION -> TntReforgedConfig.REPULSION_AFFECTS_PLAYERS.get();
            case GRAVITY -> TntReforgedConfig.GRAVITY_AFFECTS_PLAYERS.get();
            case BLACK_HOLE -> TntReforgedConfig.BLACK_HOLE_AFFECTS_PLAYERS.get();
            case PLASMA -> TntReforgedConfig.PLASMA_AFFECTS_PLAYERS.get();
            case SANDSTORM -> TntReforgedConfig.SANDSTORM_AFFECTS_PLAYERS.get();
            case MAGNETIC -> TntReforgedConfig.MAGNETIC_AFFECTS_PLAYERS.get();
            case SOLAR -> TntReforgedConfig.SOLAR_AFFECTS_PLAYERS.get();
            case LUNAR -> TntReforgedConfig.LUNAR_AFFECTS_PLAYERS.get();
            case NECRO -> TntReforgedConfig.NECRO_AFFECTS_PLAYERS.get();
            case SLIME -> TntReforgedConfig.SLIME_AFFECTS_PLAYERS.get();
            case RAILGUN -> TntReforgedConfig.RAILGUN_AFFECTS_PLAYERS.get();
            case PORTAL -> TntReforgedConfig.PORTAL_AFFECTS_PLAYERS.get();
            case SUPERNOVA -> TntReforgedConfig.SUPERNOVA_AFFECTS_PLAYERS.get();
            case SINGULARITY -> TntReforgedConfig.SINGULARITY_AFFECTS_PLAYERS.get();
            case CHRONO_RIFT -> TntReforgedConfig.CHRONO_RIFT_AFFECTS_PLAYERS.get();
            case QUANTUM -> TntReforgedConfig.QUANTUM_AFFECTS_PLAYERS.get();
            case STORM_GOD -> TntReforgedConfig.STORM_GOD_AFFECTS_PLAYERS.get();
            case DRAGON_BREATH -> TntReforgedConfig.DRAGON_BREATH_AFFECTS_PLAYERS.get();
            case HELLFIRE -> TntReforgedConfig.HELLFIRE_AFFECTS_PLAYERS.get();
            case FROST_NOVA -> TntReforgedConfig.FROST_NOVA_AFFECTS_PLAYERS.get();
            case REALITY_BREAKER -> TntReforgedConfig.REALITY_BREAKER_AFFECTS_PLAYERS.get();
            // Types without their own switch, for example MINI or NUKE, always affect players who
            // got this far.
            default -> true;
        };
    }

    /**
     * Plain motion scales players by PLAYER_MOTION_MULTIPLIER.
     */
    public static boolean applyMotion(Entity entity, Vec3 motion, TntType type) {
        return applyMotion(entity, motion, type, false);
    }

    /**
     * Knockback differs only in using PLAYER_KNOCKBACK_MULTIPLIER for players.
     */
    public static boolean applyKnockback(Entity entity, Vec3 motion, TntType type) {
        return applyMotion(entity, motion, type, true);
    }

    /**
     * Returns the result of m_6469_, or false when the gate refuses or the damage is not positive.
     * For example, 10 damage with a player multiplier of 0.5 deals 5, while a multiplier of 0
     * gives 0 and m_6469_ is never called.
     */
    public static boolean applyDamage(Entity entity, DamageSource source, float damage, TntType type) {
        if (!shouldAffectEntity(entity, type)) {
            return false;
        }
        float adjustedDamage = entity instanceof Player
                ? (float) (damage * TntReforgedConfig.PLAYER_DAMAGE_MULTIPLIER.get())
                : damage;
        // Non-players keep the raw amount, so a zero or negative raw damage is skipped for them
        // too.
        if (adjustedDamage <= 0.0F) {
            return false;
        }
        return entity.m_6469_(source, adjustedDamage);
    }

    private static boolean applyMotion(Entity entity, Vec3 motion, TntType type, boolean knockback) {
        if (!shouldAffectEntity(entity, type)) {
            return false;
        }
        // Non-players always get the unscaled motion.
        double multiplier = 1.0D;
        if (entity instanceof Player) {
            multiplier = knockback
                    ? TntReforgedConfig.PLAYER_KNOCKBACK_MULTIPLIER.get()
                    : TntReforgedConfig.PLAYER_MOTION_MULTIPLIER.get();
        }
        Vec3 adjustedMotion = motion.m_82490_(multiplier);
        // A scaled vector whose m_82556_ is at most 1.0E-7 counts as no motion: a zero player
        // multiplier ends here with false, and neither velocity nor flags change.
        if (adjustedMotion.m_82556_() <= 1.0E-7D) {
            return false;
        }
        // The motion is added to the m_20184_ value rather than replacing it, so several effects
        // in one tick stack.
        entity.m_20256_(entity.m_20184_().m_82549_(adjustedMotion));
        markVelocityDirty(entity);
        return true;
    }

    /**
     * Sets f_19812_ on every entity and also f_19864_ when the entity is a ServerPlayer.
     */
    public static void markVelocityDirty(Entity entity) {
        entity.f_19812_ = true;
        if (entity instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_19864_ = true;
        }
    }
}
