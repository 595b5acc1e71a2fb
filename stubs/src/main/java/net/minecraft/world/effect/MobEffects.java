// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.effect;

import java.util.IdentityHashMap;
import java.util.Map;

public final class MobEffects {
    private static final Map<MobEffect, String> NAMES = new IdentityHashMap<>();

    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 5926017);
    public static final MobEffect f_19599_ = register("mining_fatigue", MobEffectCategory.HARMFUL, 4866583);
    public static final MobEffect f_19603_ = register("jump_boost", MobEffectCategory.BENEFICIAL, 2293580);
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect f_19610_ = register("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 5149489);
    public static final MobEffect f_19615_ = register("wither", MobEffectCategory.HARMFUL, 3484199);
    public static final MobEffect f_19619_ = register("glowing", MobEffectCategory.NEUTRAL, 9740385);
    public static final MobEffect f_19620_ = register("levitation", MobEffectCategory.HARMFUL, 13565951);
    public static final MobEffect f_19591_ = register("slow_falling", MobEffectCategory.BENEFICIAL, 16773073);
    public static final MobEffect f_216964_ = register("darkness", MobEffectCategory.HARMFUL, 2696993);

    private MobEffects() {
    }

    private static MobEffect register(String id, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        // The game registers each effect in its built-in mob effect registry; here the names live
        // only in this local map.
        NAMES.put(effect, "minecraft:" + id);
        return effect;
    }

    static String nameOf(MobEffect effect) {
        return NAMES.getOrDefault(effect, "unregistered_effect");
    }
}
