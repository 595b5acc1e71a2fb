// Stand-in for net.minecraft.world.entity.item.PrimedTnt (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

// Vanilla primed TNT: falls, counts its fuse down each tick and at 0 explodes with power 4.
public class PrimedTnt extends Entity implements TraceableEntity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.m_135353_(PrimedTnt.class, EntityDataSerializers.f_135028_);
    private static final int DEFAULT_FUSE_TIME = 80;

    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerUUID;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        f_19850_ = true;
    }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        m_6034_(x, y, z);
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        m_20334_(-Math.sin(angle) * 0.02D, 0.2D, -Math.cos(angle) * 0.02D);
        m_32085_(DEFAULT_FUSE_TIME);
        setOldPosAndRot();
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_FUSE_ID, DEFAULT_FUSE_TIME);
    }

    @Override
    protected Entity.MovementEmission m_142319_() {
        return Entity.MovementEmission.NONE;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void m_8119_() {
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (m_20096_()) {
            m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
        }
        int fuse = m_32100_() - 1;
        m_32085_(fuse);
        if (fuse <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                explode();
            }
        } else {
            // Unlike the game, this stub adds no smoke particle on the client while the fuse
            // burns.
            m_20073_();
        }
    }

    protected void explode() {
        // The game raises the explosion by a sixteenth of the entity's height (getY(0.0625)), but
        // this stub adds a flat 0.0625 blocks.
        m_9236_().m_255391_(this, m_20185_(), m_20186_() + 0.0625D, m_20189_(), 4.0F, false, Level.ExplosionInteraction.TNT);
    }

    public void m_32085_(int fuse) {
        f_19804_.m_135381_(DATA_FUSE_ID, fuse);
    }

    public int m_32100_() {
        return f_19804_.m_135370_(DATA_FUSE_ID);
    }

    @Nullable
    @Override
    public LivingEntity m_19749_() {
        if (owner == null && ownerUUID != null && m_9236_() instanceof ServerLevel level && level.m_8791_(ownerUUID) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Fuse", (short) m_32100_());
        // The game's 1.20.1 TNT saves only Fuse and keeps its owner as a plain reference. The
        // Owner UUID saved here, and the server lookup of it in the owner getter, belong to this
        // stub alone.
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_32085_(tag.m_128448_("Fuse"));
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            owner = null;
        }
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return 0.15F;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
