// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft 1.20.1): renderers per EntityType, plus the shadow quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    private static final RenderType SHADOW_RENDER_TYPE = RenderType.entityShadow(new ResourceLocation("textures/misc/shadow.png"));
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;

    public EntityRenderDispatcher(BlockRenderDispatcher blockRenderDispatcher) {
        this.context = new EntityRendererProvider.Context(this, blockRenderDispatcher);
    }

    // Stand-in for EntityRenderers.register + createEntityRenderers: builds the renderer at once.
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    // x, y, z are the entity position relative to the camera.
    public <E extends Entity> void render(E entity, double x, double y, double z, float yRot, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalStateException("No entity renderer registered for " + entity.getType());
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yRot, partialTick, poseStack, buffers, packedLight);
        // The game also needs the shadow option on and the entity visible, and fades the strength
        // with squared camera distance; here any positive radius draws a shadow at full strength.
        if (renderer.f_114477_ > 0.0F) {
            renderShadow(poseStack, buffers, renderer.f_114477_, renderer.shadowStrength);
        }
        poseStack.m_85849_();
    }

    // One flat quad under the entity, radius shadowRadius (the game splits it over the blocks below).
    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffers, float radius, float strength) {
        VertexConsumer consumer = buffers.getBuffer(SHADOW_RENDER_TYPE);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        int alpha = (int) (strength * 0.5F * 255.0F);
        float[][] corners = {{-radius, -radius}, {-radius, radius}, {radius, radius}, {radius, -radius}};
        for (float[] c : corners) {
            consumer.m_252986_(pose, c[0], 0.0F, c[1]).m_6122_(255, 255, 255, alpha)
                    .uv(c[0] < 0 ? 0.0F : 1.0F, c[1] < 0 ? 0.0F : 1.0F)
                    .overlayCoords(OverlayTexture.f_118083_).uv2(0xF000F0)
                    .normal(poseStack.m_85850_().normal(), 0.0F, 1.0F, 0.0F).m_5752_();
        }
    }
}
