// Stand-in for net.minecraft.world.level.block.TntBlock (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Vanilla TNT: primed by redstone, fire or another explosion (shortened fuse). */
public class TntBlock extends Block {
    private static final SoundEvent TNT_PRIMED = SoundEvent.createVariableRangeEvent(new ResourceLocation("entity.tnt.primed"));

    public TntBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * There is no use or projectile-hit override here, so flint and steel, fire charges and
     * burning projectiles fall to the base behaviour; in vanilla each of these primes the TNT.
     */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        explode(level, pos, igniter);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!oldState.m_60713_(state.m_60734_()) && level.m_276867_(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (level.m_276867_(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        if (!level.f_46443_) {
            PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, explosion.m_252906_());
            int fuse = tnt.m_32100_();
            tnt.m_32085_(level.f_46441_.m_188503_(fuse / 4) + fuse / 8);
            level.m_7967_(tnt);
        }
    }

    @Override
    public boolean m_6903_(Explosion explosion) {
        return false;
    }

    /** explode: primes a TNT entity at the block (the caller removes the block). */
    public static void m_57433_(Level level, BlockPos pos) {
        explode(level, pos, null);
    }

    private static void explode(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        if (!level.f_46443_) {
            PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, igniter);
            level.m_7967_(tnt);
            // Unlike vanilla, no prime-fuse game event is emitted here, only the sound.
            level.playSound(null, tnt.m_20185_(), tnt.m_20186_(), tnt.m_20189_(), TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }
}
