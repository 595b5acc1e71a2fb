// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.20.1): only the constants the mod uses.
// Each constant registers itself in ForgeRegistries.PARTICLE_TYPES under its vanilla id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false)); // FLAME
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false)); // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123746_ = register("soul", new SimpleParticleType(false)); // SOUL
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false)); // FLASH
    public static final SimpleParticleType f_123753_ = register("item_slime", new SimpleParticleType(false)); // ITEM_SLIME
    public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType(false)); // LARGE_SMOKE
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false)); // LAVA
    public static final SimpleParticleType f_123758_ = register("note", new SimpleParticleType(false)); // NOTE
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false)); // POOF
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType(false)); // PORTAL
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false)); // SMOKE
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false)); // SPLASH
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType(false)); // WITCH
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", new SimpleParticleType(true)); // CAMPFIRE_COSY_SMOKE
    public static final SimpleParticleType f_123778_ = register("campfire_signal_smoke", new SimpleParticleType(true)); // CAMPFIRE_SIGNAL_SMOKE
    public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType(false)); // ASH
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false)); // REVERSE_PORTAL
    public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false)); // BUBBLE
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false)); // CLOUD
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType(false)); // CRIT
    public static final SimpleParticleType f_123799_ = register("dragon_breath", new SimpleParticleType(false)); // DRAGON_BREATH
    public static final SimpleParticleType f_123808_ = register("enchanted_hit", new SimpleParticleType(false)); // ENCHANTED_HIT
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false)); // END_ROD
    public static final SimpleParticleType f_123812_ = register("explosion_emitter", new SimpleParticleType(true)); // EXPLOSION_EMITTER
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(false)); // EXPLOSION
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType(false)); // SNOWFLAKE
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(false)); // ELECTRIC_SPARK
    public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType(false)); // SONIC_BOOM
    /**
     * This anonymous subclass has no codec or deserializer, while the game's block and dust types
     * are registered with both.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<BlockParticleOption>(false) { }); // BLOCK
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<DustParticleOptions>(false) { });

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
