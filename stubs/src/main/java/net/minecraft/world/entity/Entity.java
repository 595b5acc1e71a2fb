// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.20.1, with the Forge IForgeEntity hooks): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_TICKS_FROZEN = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private static final double COLLISION_EPSILON = 1.0E-7D;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19850_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public boolean f_19812_;
    public boolean f_19864_;
    public float f_19789_;
    public int invulnerableTime;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private final EntityDimensions dimensions;
    private final float eyeHeight;
    private AABB bb;
    private boolean onGround;
    private int remainingFireTicks = -1;
    private boolean invulnerable;
    @Nullable
    private Component customName;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0.0D, 0.0D, 0.0D);
        this.f_19804_ = new SynchedEntityData(this);
        f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        f_19804_.m_135372_(DATA_TICKS_FROZEN, 0);
        m_8097_();
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    // ---- ticking ----

    public void m_8119_() {
        baseTick();
    }

    public void baseTick() {
        m_20073_();
        if (level.f_46443_) {
            clearFire();
        } else if (remainingFireTicks > 0) {
            // The game burns fire-immune entities down four ticks at a time unharmed and skips
            // this damage in lava; here every burning entity gets it.
            if (remainingFireTicks % 20 == 0) {
                m_6469_(level.m_269111_().m_269549_(), 1.0F);
            }
            remainingFireTicks--;
            if (m_146888_() > 0) {
                m_146917_(0);
            }
        }
        if (m_20186_() < level.m_141937_() - 64) {
            onBelowWorld();
        }
    }

    protected void onBelowWorld() {
        m_146870_();
    }

    // Called by the level before each tick so renderers can interpolate from the previous position.
    public void setOldPosAndRot() {
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
    }

    // ---- position and motion ----

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    public void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        setPosRaw(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        setOldPosAndRot();
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_6021_(double x, double y, double z) {
        if (level instanceof ServerLevel) {
            m_7678_(x, y, z, yRot, xRot);
        }
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public Vec3 m_20154_() {
        // Exact trig here; the game takes sine and cosine from Mth's lookup table, so directions
        // can differ slightly.
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.height * 0.85F;
    }

    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.position);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20068_() {
        return f_19804_.m_135370_(DATA_NO_GRAVITY);
    }

    public void m_20242_(boolean noGravity) {
        f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
    }

    // Moves by the delta, stopping at blocks whose state blocks motion (treated as full cubes):
    // Y first, then the larger horizontal axis, as the game does.
    public void m_6478_(MoverType type, Vec3 delta) {
        // The game also steps up low ledges, stops sneaking players at edges and slows entities in
        // cobwebs; this stub does none of these.
        List<AABB> blocks = collisionBoxes(bb.m_82369_(delta));
        AABB box = bb;
        double dy = clip(blocks, box, 1, delta.f_82480_);
        box = box.m_82386_(0.0D, dy, 0.0D);
        double dx = delta.f_82479_;
        double dz = delta.f_82481_;
        if (Math.abs(dx) < Math.abs(dz)) {
            dz = clip(blocks, box, 2, dz);
            box = box.m_82386_(0.0D, 0.0D, dz);
            dx = clip(blocks, box, 0, dx);
            box = box.m_82386_(dx, 0.0D, 0.0D);
        } else {
            dx = clip(blocks, box, 0, dx);
            box = box.m_82386_(dx, 0.0D, 0.0D);
            dz = clip(blocks, box, 2, dz);
            box = box.m_82386_(0.0D, 0.0D, dz);
        }
        bb = box;
        setPosRaw((box.minX + box.maxX) / 2.0D, box.minY, (box.minZ + box.maxZ) / 2.0D);
        boolean collidedX = dx != delta.f_82479_;
        boolean collidedZ = dz != delta.f_82481_;
        horizontalCollision = collidedX || collidedZ;
        verticalCollision = dy != delta.f_82480_;
        onGround = verticalCollision && delta.f_82480_ < 0.0D;
        checkFallDamage(dy, onGround);
        if (horizontalCollision || verticalCollision) {
            Vec3 motion = m_20184_();
            // A vertical collision zeroes y motion here; in the game the block below decides, so
            // slime blocks and beds bounce.
            m_20334_(collidedX ? 0.0D : motion.f_82479_, verticalCollision ? 0.0D : motion.f_82480_, collidedZ ? 0.0D : motion.f_82481_);
        }
    }

    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int minX = Mth.m_14107_(area.minX - COLLISION_EPSILON) - 1;
        int maxX = Mth.m_14107_(area.maxX + COLLISION_EPSILON) + 1;
        int minY = Mth.m_14107_(area.minY - COLLISION_EPSILON) - 1;
        int maxY = Mth.m_14107_(area.maxY + COLLISION_EPSILON) + 1;
        int minZ = Mth.m_14107_(area.minZ - COLLISION_EPSILON) - 1;
        int maxZ = Mth.m_14107_(area.maxZ + COLLISION_EPSILON) + 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (level.m_8055_(new BlockPos(x, y, z)).m_280555_()) {
                        boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                    }
                }
            }
        }
        return boxes;
    }

    private static double clip(List<AABB> blocks, AABB box, int axis, double offset) {
        if (offset == 0.0D) {
            return 0.0D;
        }
        for (AABB block : blocks) {
            if (!overlaps(block, box, axis == 0 ? 1 : 0) || !overlaps(block, box, axis == 2 ? 1 : 2)) {
                continue;
            }
            double boxMin = min(box, axis);
            double boxMax = max(box, axis);
            if (offset > 0.0D && min(block, axis) >= boxMax - COLLISION_EPSILON) {
                offset = Math.min(offset, min(block, axis) - boxMax);
            } else if (offset < 0.0D && max(block, axis) <= boxMin + COLLISION_EPSILON) {
                offset = Math.max(offset, max(block, axis) - boxMin);
            }
        }
        return Math.abs(offset) < COLLISION_EPSILON ? 0.0D : offset;
    }

    private static boolean overlaps(AABB a, AABB b, int axis) {
        return min(a, axis) < max(b, axis) - COLLISION_EPSILON && max(a, axis) > min(b, axis) + COLLISION_EPSILON;
    }

    private static double min(AABB box, int axis) {
        return axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
    }

    private static double max(AABB box, int axis) {
        return axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                // The game calls the landed-on block's fallOn, which normally causes this damage
                // but lets blocks such as hay bales change it; here it is called directly.
                causeFallDamage(f_19789_, 1.0F, level.m_269111_().fall());
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_20073_() {
        // Only the fluid in the block at the entity's position counts here and nothing is pushed;
        // the game checks fluid height across the bounding box and applies flow.
        boolean inWater = level.m_8055_(m_20183_()).m_60819_().m_205070_(FluidTags.f_13131_);
        if (inWater) {
            f_19789_ = 0.0F;
            clearFire();
        }
        return inWater;
    }

    protected Entity.MovementEmission m_142319_() {
        return Entity.MovementEmission.ALL;
    }

    // ---- fire, freezing, damage ----

    public void m_20254_(int seconds) {
        // The game shortens this for living entities by their fire protection; here every entity
        // gets seconds times 20.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public int m_146888_() {
        return f_19804_.m_135370_(DATA_TICKS_FROZEN);
    }

    public void m_146917_(int ticks) {
        f_19804_.m_135381_(DATA_TICKS_FROZEN, ticks);
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFullyFrozen() {
        return m_146888_() >= getTicksRequiredToFreeze();
    }

    public boolean m_142079_() {
        return true;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // The game also lets creative players hurt invulnerable entities and spares fire-immune
        // entities from fire and fall-immune types from fall damage.
        return m_213877_() || invulnerable && !source.bypassesInvulnerability();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        f_19864_ = true;
        return false;
    }

    // What a lightning bolt does to an entity it strikes.
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        remainingFireTicks++;
        if (remainingFireTicks == 0) {
            m_20254_(8);
        }
        m_6469_(level.m_269111_().m_269548_(), bolt.getDamage());
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.setPickUpDelay(10);
        // Forge first adds the item to any drop list being captured; here it always goes straight
        // into the level.
        level.m_7967_(item);
        return item;
    }

    public boolean m_142265_(Level level, BlockPos pos) {
        return true;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    // ---- naming ----

    public boolean m_8077_() {
        return customName != null;
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    // ---- removal and the Forge world hooks ----

    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        // The game also dismounts riders and notifies the level's entity callback; here only the
        // first reason is recorded.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    // ---- saving ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("Pos", doubleList(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubleList(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.putFloat("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            // The game saves the name as component JSON, keeping styling; here plain text is saved
            // and loaded back as a literal.
            tag.m_128359_("CustomName", customName.getString());
        }
        if (m_20068_()) {
            tag.putBoolean("NoGravity", true);
        }
        if (m_146888_() > 0) {
            tag.putInt("TicksFrozen", m_146888_());
        }
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        double mx = motion.getDouble(0);
        double my = motion.getDouble(1);
        double mz = motion.getDouble(2);
        m_20334_(Math.abs(mx) > 10.0D ? 0.0D : mx, Math.abs(my) > 10.0D ? 0.0D : my, Math.abs(mz) > 10.0D ? 0.0D : mz);
        // The game clamps loaded coordinates to world limits and throws on a non-finite position
        // or rotation; here stored values are used as they are.
        m_7678_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        f_19789_ = tag.getFloat("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        m_20242_(tag.getBoolean("NoGravity"));
        m_146917_(tag.getInt("TicksFrozen"));
        m_7378_(tag);
    }

    private static ListTag doubleList(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.valueOf(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return String.format("%s[id=%d, x=%.2f, y=%.2f, z=%.2f%s]", getClass().getSimpleName(), id, m_20185_(), m_20186_(), m_20189_(),
                removalReason == null ? "" : ", removed=" + removalReason);
    }

    public enum MovementEmission {
        NONE,
        ALL
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
