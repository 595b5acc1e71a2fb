/*
 * Primed custom TNT that applies its own gravity and drag each tick and burns down a fuse, running
 * the type's onFuseTick behavior while it burns and detonating when the fuse runs out. Fuse, type
 * and tunnel direction live in synced entity data and are written to and read from NBT. The owner
 * is kept as a UUID and resolved lazily into a cached LivingEntity. countedActive pairs each add
 * to the world with exactly one limiter decrement on removal.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.common.registry.ModEntities;
import com.quarenix.tntreforged.config.TntReforgedConfig;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class CustomTntEntity extends Entity implements TraceableEntity {

    /**
     * All three accessors hold ints: the fuse in ticks and the ordinals of TntType and Direction.
     */
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.m_135353_(CustomTntEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TYPE_ID = SynchedEntityData.m_135353_(CustomTntEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DIRECTION_ID = SynchedEntityData.m_135353_(CustomTntEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private LivingEntity cachedOwner;
    @Nullable
    private UUID ownerUuid;
    // Whether this entity is currently counted by the safety limiter
    private boolean countedActive;

    public CustomTntEntity(EntityType<? extends CustomTntEntity> entityType, Level level) {
        super((EntityType<?>)entityType, level);
        f_19850_ = true;
    }

    public CustomTntEntity(Level level, double x, double y, double z, TntType type, @Nullable LivingEntity owner, Direction direction) {
        this(ModEntities.CUSTOM_TNT.get(), level);
        m_6034_(x, y, z);
        // A random angle gives a horizontal push of magnitude 0.02 in a random direction,
        // alongside an upward 0.2.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        m_20334_(-Math.sin(angle) * 0.02D, 0.2D, -Math.cos(angle) * 0.02D);
        setTntType(type);
        setFuse(type.defaultFuseTicks());
        setTunnelDirection(direction);
        setOwner(owner);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    @Override
    protected void m_8097_() {
        // These defaults hold until the long constructor or NBT loading overwrites them through
        // the setters.
        f_19804_.m_135372_(DATA_FUSE_ID, TntType.MINI.defaultFuseTicks());
        f_19804_.m_135372_(DATA_TYPE_ID, TntType.MINI.ordinal());
        f_19804_.m_135372_(DATA_DIRECTION_ID, Direction.NORTH.ordinal());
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
        // Gravity of 0.04 per tick is skipped when m_20068_ is true; after moving, velocity is
        // damped by 0.98, and when m_20096_ holds it is further scaled by 0.7 horizontally with
        // the vertical part reversed and halved.
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }

        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (m_20096_()) {
            m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
        }

        // The fuse drops by one per call; at zero or below m_146870_ runs first and only the
        // server explodes, otherwise the server runs the type's onFuseTick while the type is
        // enabled.
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                explode();
            }
        } else {
            m_20073_();
            if (!m_9236_().f_46443_ && TntReforgedConfig.isEnabled(getTntType())) {
                TntBehaviors.get(getTntType()).onFuseTick(ExplosionContext.from(this));
            }
        }
    }

    private void explode() {
        TntType type = getTntType();
        // A type disabled after priming still burns down and ends through m_146870_, but gets no
        // detonation, log or effects. The log entry precedes detonate and effects follow it, all
        // sharing one context.
        if (m_9236_() instanceof ServerLevel && TntReforgedConfig.isEnabled(type)) {
            TntBehavior behavior = TntBehaviors.get(type);
            ExplosionContext context = ExplosionContext.from(this);
            ExplosionDebugLogger.detonationStart(context, behavior);
            behavior.detonate(context);
            TntCinematicFxDispatcher.dispatch(context);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The cast to short truncates fuses beyond the short range.
        tag.m_128376_("Fuse", (short)getFuse());
        tag.m_128359_("TntType", getTntType().name());
        tag.m_128359_("TunnelDirection", getTunnelDirection().name());
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Fuse is read before TntType, so a missing Fuse falls back to the default of the type the
        // entity holds at that moment, not the one in this tag. Missing type or direction keys
        // leave the current values; unknown names fall back to MINI and NORTH.
        setFuse(tag.m_128441_("Fuse") ? tag.m_128448_("Fuse") : getTntType().defaultFuseTicks());
        if (tag.m_128441_("TntType")) {
            try {
                setTntType(TntType.valueOf(tag.m_128461_("TntType")));
            } catch (IllegalArgumentException ignored) {
                setTntType(TntType.MINI);
            }
        }
        if (tag.m_128441_("TunnelDirection")) {
            try {
                setTunnelDirection(Direction.valueOf(tag.m_128461_("TunnelDirection")));
            } catch (IllegalArgumentException ignored) {
                setTunnelDirection(Direction.NORTH);
            }
        }
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
    }

    @Nullable
    public LivingEntity getOwner() {
        // The lookup runs only on a ServerLevel while nothing is cached. A UUID that resolves to
        // no LivingEntity leaves null and is retried on the next call.
        if (cachedOwner == null && ownerUuid != null && m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(ownerUuid);
            if (entity instanceof LivingEntity living) {
                cachedOwner = living;
            }
        }
        return cachedOwner;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        cachedOwner = owner;
        ownerUuid = owner == null ? null : owner.m_20148_();
    }

    public void setFuse(int fuse) {
        f_19804_.m_135381_(DATA_FUSE_ID, fuse);
    }

    public int getFuse() {
        return f_19804_.m_135370_(DATA_FUSE_ID);
    }

    public TntType getTntType() {
        return TntType.byOrdinal(f_19804_.m_135370_(DATA_TYPE_ID));
    }

    public void setTntType(TntType type) {
        f_19804_.m_135381_(DATA_TYPE_ID, type.ordinal());
    }

    public Direction getTunnelDirection() {
        // The stored ordinal is clamped to 0..5 before lookup, so a stored 9 is read as 5.
        return Direction.m_122376_(Mth.m_14045_(f_19804_.m_135370_(DATA_DIRECTION_ID), 0, 5));
    }

    public void setTunnelDirection(Direction direction) {
        f_19804_.m_135381_(DATA_DIRECTION_ID, direction.ordinal());
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // The flag keeps a repeated add from counting twice, and removal decrements only what was
        // counted.
        if (!countedActive && m_9236_() instanceof ServerLevel serverLevel) {
            countedActive = true;
            ExplosionSafetyLimiter.onCustomTntAdded(serverLevel);
        }
    }

    @Override
    public void onRemovedFromWorld() {
        if (countedActive && m_9236_() instanceof ServerLevel serverLevel) {
            countedActive = false;
            ExplosionSafetyLimiter.onCustomTntRemoved(serverLevel);
        }
        super.onRemovedFromWorld();
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return 0.15F;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Answers through getOwner, so it gets the same lazy UUID lookup and may return null.
     */
    @Nullable
    @Override
    public Entity m_19749_() {
        return getOwner();
    }

}
