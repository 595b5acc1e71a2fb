// Stand-in for net.minecraft.client.particle.SpriteSet (Minecraft 1.20.1).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /**
     * Lacks the game's get(RandomSource).
     */
    TextureAtlasSprite get(int age, int lifetime);
}
