// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft 1.20.1): named buffer kinds with format and shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ShaderInstance shader;
    private final boolean translucent;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, String shaderName, boolean translucent) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.shader = new ShaderInstance(shaderName, format);
        this.translucent = translucent;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return CACHE.computeIfAbsent("entity_solid[" + texture + "]", name ->
                new RenderType(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, "rendertype_entity_solid", false));
    }

    public static RenderType entityShadow(ResourceLocation texture) {
        return CACHE.computeIfAbsent("entity_shadow[" + texture + "]", name ->
                new RenderType(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, "rendertype_entity_shadow", true));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /**
     * Only blending and the shader are set here; the game's render state also binds the texture
     * and sets depth, culling, lightmap and overlay.
     */
    public void setupRenderState() {
        if (translucent) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
        RenderSystem.setShader(() -> shader);
    }

    public void clearRenderState() {
        if (translucent) {
            RenderSystem.disableBlend();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
