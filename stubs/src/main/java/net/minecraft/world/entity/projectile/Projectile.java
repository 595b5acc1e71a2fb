// Stand-in for net.minecraft.world.entity.projectile.Projectile (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

// Flies in a straight line; the first block in its path that blocks motion gets the block's
// projectile-hit callback, then the projectile is gone.
public abstract class Projectile extends Entity implements TraceableEntity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public Entity m_19749_() {
        if (cachedOwner == null && ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
        }
        return cachedOwner;
    }

    @Override
    public boolean m_142265_(Level level, BlockPos pos) {
        Entity owner = m_19749_();
        if (owner instanceof Player) {
            return owner.m_142265_(level, pos);
        }
        return owner == null || level.m_46469_().m_46207_(GameRules.f_46132_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        // The game's base projectile does not move itself; its subclasses do. This stub moves it
        // in steps of at most a quarter block, with no gravity, drag or entity hits. For example,
        // a speed of 1.5 gives 6 steps of 0.25.
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() * 4.0D));
        Vec3 step = motion.m_82490_(1.0D / steps);
        for (int i = 0; i < steps && !m_213877_(); i++) {
            Vec3 next = m_20182_().m_82549_(step);
            BlockPos pos = BlockPos.m_274446_(next);
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_280555_()) {
                Direction face = Direction.m_122366_(-step.f_82479_, -step.f_82480_, -step.f_82481_);
                onHitBlock(new BlockHitResult(next, face, pos, false));
            } else {
                m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            }
        }
    }

    protected void onHitBlock(BlockHitResult hit) {
        BlockState state = m_9236_().m_8055_(hit.m_82425_());
        state.m_60734_().m_5581_(m_9236_(), state, hit, this);
        // The game's onHitBlock only runs the block's callback and leaves removal to subclasses,
        // but this stub always discards the projectile here.
        m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
