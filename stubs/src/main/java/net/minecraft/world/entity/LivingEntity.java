// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;
    protected float lastHurt;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- health and damage ----

    public float getMaxHealth() {
        // Fixed here; the game reads the max-health attribute.
        return 20.0F;
    }

    public float getHealth() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && getHealth() > 0.0F;
    }

    // After a hit the entity is invulnerable for 10 ticks to hits no stronger than the last one;
    // a stronger hit deals only the difference.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || isDeadOrDying()) {
            return false;
        }
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        f_19864_ = true;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // The full amount is subtracted; the game first applies armor, resistance and absorption
        // and posts Forge's hurt events.
        setHealth(getHealth() - amount);
    }

    // A dead entity other than a player leaves the level at once.
    public void die(DamageSource source) {
        if (m_213877_() || dead) {
            return;
        }
        dead = true;
        // The game instead drops loot and removes the body only after a 20-tick death countdown.
        remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        MobEffectInstance jump = getEffect(MobEffects.f_19603_);
        float reduction = jump == null ? 0.0F : jump.getAmplifier() + 1;
        int damage = (int) Math.ceil((distance - 3.0F - reduction) * multiplier);
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    @Override
    protected void onBelowWorld() {
        m_6469_(m_9236_().m_269111_().m_269341_(), 4.0F);
    }

    @Override
    public boolean m_142079_() {
        // The game also refuses freezing while a worn piece is tagged freeze-immune; there are no
        // armor slots here.
        return !m_5833_() && super.m_142079_();
    }

    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance instance) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            activeEffects.put(instance.getEffect(), instance);
            return true;
        }
        return current.update(instance);
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        return !(m_6336_() == MobType.f_21641_ && instance.getEffect() == MobEffects.f_19614_);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick(this)) {
                iterator.remove();
            }
        }
    }

    // ---- hands ----

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offHandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        } else {
            offHandItem = stack;
        }
    }

    // The game only tells watching clients to show the break animation here.
    public void m_21190_(InteractionHand hand) {
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // The game skips this countdown for server players and also handles drowning, suffocation
        // in walls and the death countdown here.
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (!m_9236_().f_46443_) {
            tickEffects();
        }
    }

    public void aiStep() {
        if (!m_9236_().f_46443_) {
            if (!isDeadOrDying()) {
                // Frozen ticks only fall here; the game adds one each tick while the entity is in
                // powder snow and can freeze.
                m_146917_(Math.max(0, m_146888_() - 2));
            }
            if (f_19797_ % 40 == 0 && isFullyFrozen() && m_142079_()) {
                m_6469_(m_9236_().m_269111_().m_269109_(), 1.0F);
            }
        }
        if (isEffectiveAi()) {
            travel();
        }
    }

    protected boolean isEffectiveAi() {
        return !m_9236_().f_46443_;
    }

    // Gravity (slowed by slow falling, replaced by levitation) and air or ground drag.
    protected void travel() {
        Vec3 motion = m_20184_();
        m_20334_(Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_, Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_,
                Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_);
        double gravity = 0.08D;
        if (m_20184_().f_82480_ <= 0.0D && m_21023_(MobEffects.f_19591_)) {
            gravity = 0.01D;
            f_19789_ = 0.0F;
        }
        m_6478_(MoverType.SELF, m_20184_());
        motion = m_20184_();
        double y = motion.f_82480_;
        MobEffectInstance levitation = getEffect(MobEffects.f_19620_);
        if (levitation != null) {
            y += (0.05D * (levitation.getAmplifier() + 1) - y) * 0.2D;
            f_19789_ = 0.0F;
        } else if (!m_20068_()) {
            y -= gravity;
        }
        // Ground drag uses a fixed 0.6 where the game takes the friction of the block below, and
        // no fluids or movement input are handled.
        double friction = m_20096_() ? 0.6D * 0.91D : 0.91D;
        m_20334_(motion.f_82479_ * friction, y * 0.98D, motion.f_82481_ * friction);
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }
}
