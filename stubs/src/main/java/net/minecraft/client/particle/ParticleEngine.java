// Stand-in for net.minecraft.client.particle.ParticleEngine (Minecraft 1.20.1): providers per ParticleType, sprite sets from
// assets/<ns>/particles/<path>.json, live particles ticked and drawn per render type.
package net.minecraft.client.particle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private static final int MAX_PARTICLES_PER_TYPE = 16384;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new IdentityHashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    @Nullable
    private ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
        particlesToAdd.clear();
    }

    // Like the game's resource reload, the sprite list is read from the particle definition json.
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read and bound at registration, so a missing or textureless json fails this
        // call; the game binds them later, on resource reload.
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Particle type is not registered: " + type);
        }
        MutableSpriteSet sprites = new MutableSpriteSet();
        sprites.rebind(loadSprites(id));
        spriteSets.put(id, sprites);
        providers.put(type, registration.create(sprites));
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : ParticleEngine.class.getClassLoader();
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!(json.get("textures") instanceof JsonArray textures)) {
                throw new IOException("Missing textures, expected to find a JsonArray in " + path);
            }
            for (JsonElement texture : textures) {
                sprites.add(new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, new ResourceLocation(texture.getAsString())));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Failed to load description for particle " + id, e);
        }
        if (sprites.isEmpty()) {
            throw new IllegalStateException("Missing texture list for particle " + id);
        }
        return sprites;
    }

    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        // With neither a set level nor a client level, no particle is made; the game passes its
        // own level and has no such fallback.
        ClientLevel current = currentLevel();
        if (current == null) {
            return null;
        }
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null && isVanilla(options.getType())) {
            provider = (opts, lvl, px, py, pz, dx, dy, dz) -> new VanillaParticle(lvl, px, py, pz, dx, dy, dz);
        }
        return provider == null ? null : provider.createParticle(options, current, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    // The game ships a provider for every vanilla type; the stand-in gives them one plain quad particle.
    private static boolean isVanilla(ParticleType<?> type) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        // A type with no registry key also counts, so it too gets the plain particle, whereas the
        // game makes nothing for a type without a provider.
        return id == null || "minecraft".equals(id.getNamespace());
    }

    public void add(Particle particle) {
        particlesToAdd.add(particle);
    }

    public void tick() {
        for (Queue<Particle> queue : particles.values()) {
            queue.removeIf(particle -> {
                particle.m_5989_();
                return !particle.isAlive();
            });
        }
        Particle particle;
        while ((particle = particlesToAdd.poll()) != null) {
            Queue<Particle> queue = particles.computeIfAbsent(particle.m_7556_(), type -> new ArrayDeque<>());
            if (queue.size() >= MAX_PARTICLES_PER_TYPE) {
                queue.poll();
            }
            queue.add(particle);
        }
    }

    /**
     * Render types are drawn in the order their first particle arrived, not in the game's fixed
     * order, so translucent particles can be drawn before opaque ones.
     */
    public void render(Camera camera, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : particles.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            BufferBuilder builder = tesselator.m_85915_();
            entry.getKey().begin(builder);
            for (Particle particle : entry.getValue()) {
                particle.render(builder, camera, partialTick);
            }
            entry.getKey().end(tesselator);
        }
    }

    @Nullable
    private ClientLevel currentLevel() {
        return level != null ? level : Minecraft.m_91087_().f_91073_;
    }

    // Stand-in only: read-outs.
    public List<Particle> particles() {
        List<Particle> all = new ArrayList<>();
        particles.values().forEach(all::addAll);
        all.addAll(particlesToAdd);
        return all;
    }

    @Nullable
    public SpriteSet spriteSet(ResourceLocation particleType) {
        return spriteSets.get(particleType);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // The index is clamped, unlike the game's age * (size - 1) / lifetime: a lifetime of 0
            // counts as 1, and ages past the lifetime give the last sprite. With 5 sprites, age 10
            // and lifetime 20, the index is 10 * 4 / 20 = 2.
            return sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
        }

        void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }

    private static final class VanillaParticle extends TextureSheetParticle {
        VanillaParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            super(level, x, y, z, xSpeed, ySpeed, zSpeed);
            setSprite(new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, new ResourceLocation("generic_0")));
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
        }
    }
}
