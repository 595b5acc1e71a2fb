/*
 * Creates one particle from every particle type registered in the mod's namespace through the
 * client particle engine. It checks that each one is a TntFxParticle and that there are 14 of
 * them. It then ticks the engine so that each one's alpha rises and all of them die.
 */
package com.quarenix.tntreforged.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: the providers the mod registers make its 14 particles, which fade in, fade out and die. */
class CustomParticlesTest {
    @Test
    void theFourteenProvidersMakeParticlesThatFadeAndDie(@TempDir Path dir) {
        Game game = TntReforgedExample.boot(dir, "particles");
        try {
            ParticleEngine engine = Minecraft.m_91087_().particleEngine;
            List<Particle> made = new ArrayList<>();
            for (ResourceLocation id : ForgeRegistries.PARTICLE_TYPES.getKeys()) {
                // Skips every id outside the mod's namespace.
                if (!id.getNamespace().equals(TntReforged.MOD_ID)) continue;
                // The cast expects each mod particle type to be a SimpleParticleType; any other
                // kind fails here with a ClassCastException.
                SimpleParticleType type = (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(id);
                // assertInstanceOf returns the particle already cast, and the id string labels the
                // failure.
                made.add(assertInstanceOf(TntFxParticle.class, engine.createParticle(type, 0.5, 70, 0.5, 0.1, 0.0, 0.1), id.toString()));
            }
            assertEquals(14, made.size());
            float[] start = new float[made.size()];
            // Alpha at creation, compared again after 4 ticks.
            for (int i = 0; i < made.size(); i++) start[i] = made.get(i).getAlpha();
            for (int tick = 0; tick < 4; tick++) engine.tick();
            for (int i = 0; i < made.size(); i++) {
                assertTrue(made.get(i).isAlive() && made.get(i).getAlpha() > start[i], "fades in: " + i);
            }
            // 40 more ticks, 44 in all, by which every particle must have died.
            for (int tick = 0; tick < 40; tick++) engine.tick();
            assertTrue(made.stream().noneMatch(Particle::isAlive));
        } finally {
            game.server().stop();
        }
    }
}
