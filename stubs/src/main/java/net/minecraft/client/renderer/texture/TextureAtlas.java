// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas (Minecraft 1.20.1): the atlas locations.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/**
 * Here this is a holder of constants only, unlike the game's TextureAtlas, which is a texture
 * class.
 */
public final class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png"); // LOCATION_BLOCKS
    public static final ResourceLocation LOCATION_PARTICLES = new ResourceLocation("textures/atlas/particles.png");

    private TextureAtlas() {
    }
}
