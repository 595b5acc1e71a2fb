// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft 1.20.1, with the Forge damage setting): only the members the mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

// Strikes for 2 ticks plus 1 to 3 re-flashes: while life >= 0 it hurts and ignites the entities
// around it, and it lights fire at its foot when it appears and on each flash unless visual only.
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        flashes = random.m_188503_(3) + 1;
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void m_20879_(@Nullable ServerPlayer cause) {
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (life == 2) {
            spawnFire(4);
        }
        life--;
        if (life < 0) {
            if (flashes == 0) {
                m_146870_();
            } else if (life < -random.m_188503_(10)) {
                flashes--;
                life = 1;
                spawnFire(0);
            }
        }
        if (life >= 0 && !visualOnly && m_9236_() instanceof ServerLevel level) {
            AABB area = new AABB(m_20185_() - 3.0D, m_20186_() - 3.0D, m_20189_() - 3.0D, m_20185_() + 3.0D, m_20186_() + 6.0D + 3.0D, m_20189_() + 3.0D);
            for (Entity entity : level.m_6249_(this, area, Entity::m_6084_)) {
                // The game first posts Forge's lightning event and skips any entity for which it
                // is cancelled.
                entity.thunderHit(level, this);
            }
        }
    }

    private void spawnFire(int extraFires) {
        // The game also stops here when the fire-tick game rule is off, and lights the first-tick
        // fires only on normal or hard difficulty; this stub checks neither.
        if (visualOnly || m_9236_().f_46443_) {
            return;
        }
        BlockPos pos = m_20183_();
        placeFire(pos);
        for (int i = 0; i < extraFires; i++) {
            placeFire(pos.m_7918_(random.m_188503_(3) - 1, random.m_188503_(3) - 1, random.m_188503_(3) - 1));
        }
    }

    private void placeFire(BlockPos pos) {
        BlockState fire = Blocks.f_50083_.m_49966_();
        if (m_9236_().m_8055_(pos).m_60795_() && fire.m_60710_(m_9236_(), pos)) {
            m_9236_().m_7731_(pos, fire, 3);
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
