// Stand-in for net.minecraft.client.particle.SingleQuadParticle (Minecraft 1.20.1): one camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_; // quadSize

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.f_107663_ = 0.1F * (level.f_46441_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTick, xo, x) - cam.f_82479_);
        float py = (float) (Mth.m_14139_(partialTick, yo, y) - cam.f_82480_);
        float pz = (float) (Mth.m_14139_(partialTick, zo, z) - cam.f_82481_);
        // The rotation is built from yaw and pitch with no roll, where the game uses the camera's
        // own rotation.
        Quaternionf facing = new Quaternionf().rotationYXZ(-camera.getYRot() * ((float) Math.PI / 180.0F),
                camera.getXRot() * ((float) Math.PI / 180.0F), 0.0F);
        float size = getQuadSize(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[][] uvs = {{getU1(), getV1()}, {getU1(), getV0()}, {getU0(), getV0()}, {getU0(), getV1()}};
        for (int i = 0; i < 4; i++) {
            Vector3f corner = new Vector3f(corners[i][0], corners[i][1], 0.0F).rotate(facing).mul(size).add(px, py, pz);
            // Light is fixed at full here, while the game uses the light level at the particle.
            consumer.vertex(corner.x(), corner.y(), corner.z()).uv(uvs[i][0], uvs[i][1])
                    .m_85950_(rCol, gCol, bCol, f_107230_).uv2(0xF000F0).m_5752_();
        }
    }

    public float getQuadSize(float partialTick) {
        return f_107663_;
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
