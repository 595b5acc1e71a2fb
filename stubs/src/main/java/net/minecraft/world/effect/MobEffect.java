// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {
    }

    // Poison hurts every 25 ticks and wither every 40, twice as often per amplifier level.
    public boolean isDurationEffectTick(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19614_) {
            interval = 25 >> amplifier;
        } else if (this == MobEffects.f_19615_) {
            interval = 40 >> amplifier;
        } else {
            return false;
        }
        return interval <= 0 || duration % interval == 0;
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19614_) {
            if (entity.getHealth() > 1.0F) {
                entity.m_6469_(entity.m_9236_().m_269111_().m_269425_(), 1.0F);
            }
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_9236_().m_269111_().wither(), 1.0F);
        }
    }

    @Override
    public String toString() {
        return MobEffects.nameOf(this);
    }
}
