/*
 * Immutable snapshot of one CustomTntEntity: server level, position, block origin, type, owner and
 * horizontal direction. The entity builds one and hands it to the type's behavior, debug logger
 * and effects dispatcher.
 */
package com.quarenix.tntreforged.explosion.tnt;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record ExplosionContext(
        ServerLevel level,
        Vec3 center,
        BlockPos origin,
        CustomTntEntity entity,
        TntType type,
        @Nullable LivingEntity owner,
        Direction direction
) {

    /**
     * Throws IllegalStateException off a ServerLevel. The tunnel direction is passed through
     * ExplosionShapeHelper.horizontalDirection before being stored.
     */
    public static ExplosionContext from(CustomTntEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            throw new IllegalStateException("ExplosionContext can only be created on the logical server");
        }
        return new ExplosionContext(
                serverLevel,
                entity.m_20182_(),
                entity.m_20183_(),
                entity,
                entity.getTntType(),
                entity.getOwner(),
                ExplosionShapeHelper.horizontalDirection(entity.getTunnelDirection())
        );
    }
}
