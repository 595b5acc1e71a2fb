/*
 * Turns a placed block of one fixed TntType into a CustomTntEntity when it is lit, powered, hit by
 * a projectile, used with one of two items, or caught in an explosion. Every trigger goes through
 * prime, which spawns only on a ServerLevel where the type is enabled and ExplosionSafetyLimiter
 * allows another entity. The follow-up block call runs only when prime returns an entity.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CustomTntBlock extends Block {

    /**
     * Fixed per block instance; every entity this block primes receives it, and it drives the
     * config check in prime.
     */
    private final TntType type;

    public CustomTntBlock(TntType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public TntType type() {
        return type;
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        if (!level.f_46443_ && prime(level, pos, igniter) != null) {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // The m_60713_ test against oldState means a state change within this same block does not
        // prime it, and m_276867_ must also hold for pos.
        if (!oldState.m_60713_(state.m_60734_()) && level.m_276867_(pos) && prime(level, pos, null) != null) {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos sourcePos, boolean isMoving) {
        if (level.m_276867_(pos) && prime(level, pos, null) != null) {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_150930_(Items.f_42409_) && !stack.m_150930_(Items.f_42613_)) {
            return super.m_6227_(state, level, pos, player, hand, hit);
        }

        // The item is spent only when prime spawned an entity, so a refused spawn costs nothing.
        // This path calls m_7731_ with Blocks.f_50016_'s default state instead of the m_7471_ call
        // the other triggers make.
        if (!level.f_46443_ && prime(level, pos, player) != null) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
            // The first item is charged through m_41622_, whose callback gets the user and hand.
            // The other item shrinks by one unless the player's m_150110_().f_35937_ flag is set.
            if (stack.m_150930_(Items.f_42409_)) {
                stack.m_41622_(1, player, usedBy -> usedBy.m_21190_(hand));
            } else if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        if (!level.f_46443_ && projectile.m_6060_() && projectile.m_142265_(level, hit.m_82425_())) {
            Entity owner = projectile.m_19749_();
            // A projectile whose owner is missing or not a LivingEntity primes with no igniter.
            LivingEntity igniter = owner instanceof LivingEntity living ? living : null;
            if (prime(level, hit.m_82425_(), igniter) != null) {
                level.m_7471_(hit.m_82425_(), false);
            }
        }
    }

    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        if (level.f_46443_) {
            return;
        }

        LivingEntity owner = explosion.m_252906_();
        // Unlike the other triggers, no block call follows a successful prime here.
        CustomTntEntity entity = prime(level, pos, owner);
        if (entity != null) {
            // Chain-ignited TNT gets a shortened, randomized fuse
            int fuse = entity.getFuse();
            // For fuse 80 the bound passed to m_188503_ is 20 and the added offset is 10. The
            // Math.max floors keep both at least 1 for short fuses: fuse 3 gives bound 1 and
            // offset 1.
            entity.setFuse(level.f_46441_.m_188503_(Math.max(fuse / 4, 1)) + Math.max(fuse / 8, 1));
        }
    }

    @Override
    public boolean m_6903_(Explosion explosion) {
        return false;
    }

    @Nullable
    public CustomTntEntity prime(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        // x and z get +0.5 while y stays at the block's own coordinate, centring the entity
        // horizontally on the block.
        return prime(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, igniter);
    }

    @Nullable
    public CustomTntEntity prime(Level level, double x, double y, double z, @Nullable LivingEntity igniter) {
        // Returns null on a non-server level, for a disabled type, or when the limiter refuses.
        // The tunnel direction is taken from the igniter, which may be null.
        if (level instanceof ServerLevel serverLevel && TntReforgedConfig.isEnabled(type)) {
            if (!ExplosionSafetyLimiter.canSpawnCustomTnt(serverLevel)) {
                return null;
            }
            Direction direction = ExplosionShapeHelper.horizontalLookDirection(igniter);
            CustomTntEntity entity = new CustomTntEntity(serverLevel, x, y, z, type, igniter, direction);
            serverLevel.m_7967_(entity);
            return entity;
        }
        return null;
    }
}
