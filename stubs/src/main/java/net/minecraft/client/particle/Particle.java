// Stand-in for net.minecraft.client.particle.Particle (Minecraft 1.20.1): position, motion, age and lifetime; no collision.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double f_107215_; // xd
    protected double f_107216_; // yd
    protected double f_107217_; // zd
    protected boolean removed;
    protected int f_107224_; // age
    protected int f_107225_; // lifetime
    protected float f_107226_; // gravity
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float f_107230_ = 1.0F; // alpha
    protected float f_172258_ = 0.98F; // friction

    /**
     * Lifetime is uniform over 4..40 here, while the game's 4 / (random * 0.9 + 0.1) gives mostly
     * short lives.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        // Short random life of 4..40 ticks unless a subclass sets its own.
        this.f_107225_ = 4 + level.f_46441_.m_188503_(37);
    }

    /**
     * Speeds are kept as given, whereas the game jitters and rescales them and adds 0.1 upward.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
    }

    public void m_5989_() { // tick
        xo = x;
        yo = y;
        zo = z;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void move(double dx, double dy, double dz) {
        setPos(x + dx, y + dy, z + dz);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_107253_(float r, float g, float b) { // setColor
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    // Stand-in only: read-outs for callers outside the particle classes.
    public float getAlpha() {
        return f_107230_;
    }

    public abstract void render(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_(); // getRenderType
}
