// Stand-in for net.minecraft.client.Camera (Minecraft 1.20.1): position, rotation and the entity it follows.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot;
    private float yRot;

    // Follows the entity's eyes, interpolated between its last and current tick position (first person).
    public void setup(Entity entity, float partialTick) {
        setRotation(entity.m_146908_(), entity.m_146909_());
        setPosition(Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + entity.getEyeHeight(),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
    }

    // Public in the stand-in (protected in the game) so a camera can be placed without an entity.
    public void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_90583_() { // getPosition
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
