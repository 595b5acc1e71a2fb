// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft 1.20.1): every block is a full unit cube.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    // Per face: normal, then four corners (x, y, z) in counter-clockwise order seen from outside.
    private static final float[][] FACES = {
            {0, -1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1},
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1}};
    private static final float[][] UVS = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) { // renderSingleBlock
        // Only air is skipped, where the game skips any block whose render shape is invisible.
        if (state.m_60795_()) {
            return;
        }
        // Every block goes to one solid buffer with UVs from 0 to 1, instead of the block's own
        // model, render type and sprite.
        VertexConsumer consumer = buffers.getBuffer(RenderType.entitySolid(TextureAtlas.f_118259_));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().normal();
        for (float[] face : FACES) {
            for (int corner = 0; corner < 4; corner++) {
                consumer.m_252986_(pose, face[3 + corner * 3], face[4 + corner * 3], face[5 + corner * 3])
                        .m_6122_(255, 255, 255, 255)
                        .uv(UVS[corner][0], UVS[corner][1])
                        .overlayCoords(packedOverlay)
                        .uv2(packedLight)
                        .normal(normal, face[0], face[1], face[2])
                        .m_5752_();
            }
        }
    }
}
