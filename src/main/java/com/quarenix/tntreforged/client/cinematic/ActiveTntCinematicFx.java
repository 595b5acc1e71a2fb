package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.explosion.tnt.TntType;
import com.quarenix.tntreforged.explosion.tnt.TornadoDriftPath;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Runtime state for one cinematic FX instance (burst-attached or event-attached). */
public final class ActiveTntCinematicFx {

    /** Grow/fade-in. */
    private static final int RAMP_IN_TICKS = 24;
    /** Stop-fade. */
    private static final int STOP_FADE_TICKS = 18;
    /**
     * How long an event-attached FX is allowed to keep running after {@code durationTicks}
     * before the client self-reaps it if no stop arrives.
     */
    private static final int SAFETY_GRACE_TICKS = 20 * 15;

    private final TntType type;
    private final TntCinematicProfile profile;
    private final Vec3 center;
    private final Vec3 direction;
    private final int seed;
    private final float powerScale;
    private final float radius;
    private final int durationTicks;
    private final boolean legendary;
    private final boolean eventBound;
    private final int eventId;
    private final float driftSpeed;
    private final float driftRadius;

    private int age;
    private boolean stopping;
    private int stopAge;
    private float heldProgress;

    public ActiveTntCinematicFx(TntType type, TntCinematicProfile profile, Vec3 center, Vec3 direction,
                                int seed, float powerScale, float radius, int durationTicks, boolean legendary,
                                boolean eventBound, int eventId, float driftSpeed, float driftRadius) {
        this.type = type;
        this.profile = profile;
        this.center = center;
        // A near-zero direction falls back to -Z so the stored direction is always unit length.
        this.direction = direction.m_82556_() < 1.0E-4 ? new Vec3(0, 0, -1) : direction.m_82541_();
        this.seed = seed;
        this.powerScale = powerScale;
        this.radius = radius;
        // The floor of 1 keeps progress() and the growth term from dividing by zero.
        this.durationTicks = Math.max(1, durationTicks);
        this.legendary = legendary;
        this.eventBound = eventBound;
        this.eventId = eventId;
        this.driftSpeed = driftSpeed;
        this.driftRadius = driftRadius;
    }

    /**
     * Once stopping, only stopAge advances; the safety cap can start a stop only once.
     */
    public void tick() {
        age++;
        if (stopping) {
            stopAge++;
            return;
        }
        // At 20 ticks a second the grace is 15 seconds past durationTicks.
        if (eventBound && age > durationTicks + SAFETY_GRACE_TICKS) {
            // Safety cap: no stop came; self-reap locally.
            beginStop();
        }
    }

    /** Start the stop-fade — on an external stop, or the safety cap. */
    public void beginStop() {
        if (!stopping) {
            stopping = true;
            stopAge = 0;
            // The held value is frozen at this point so the fade starts where the plateau was and
            // blends up to 1 without a jump.
            heldProgress = currentHeldProgress(0f);
        }
    }

    /**
     * Event-bound FX expire only once a stop has fully faded; burst FX expire by age alone, even
     * if beginStop was called.
     */
    public boolean isExpired() {
        if (eventBound) {
            return stopping && stopAge >= STOP_FADE_TICKS;
        }
        return age >= durationTicks;
    }

    /**
     * Progress 0..1 for the renderer. Burst FX walk the fixed cinematic timeline; event-attached FX plateau
     * smoothly (never sprinting to the end) and then fade over {@code STOP_FADE_TICKS} once a stop arrives.
     */
    public float progress(float partialTick) {
        if (!eventBound) {
            return Mth.m_14036_((age + partialTick) / durationTicks, 0f, 1f);
        }
        if (stopping) {
            float fade = Mth.m_14036_((stopAge + partialTick) / (float) STOP_FADE_TICKS, 0f, 1f);
            return heldProgress + (1f - heldProgress) * fade;
        }
        return currentHeldProgress(partialTick);
    }

    /**
     * Plateaus between 0.26 and 0.40 at full duration, with a sway of 0.035, so event FX never
     * reach the end of the burst timeline before a stop arrives.
     */
    private float currentHeldProgress(float partialTick) {
        float a = age + partialTick;
        float rampIn = CinematicMotion.easeOutCubic(Mth.m_14036_(a / RAMP_IN_TICKS, 0f, 1f));
        // Counts up gently over the duration and breathes slightly.
        float grow = Mth.m_14036_(a / durationTicks, 0f, 1f);
        float plateau = 0.26f + 0.14f * grow + 0.035f * Mth.m_14031_(a * 0.07f);
        return plateau * rampIn;
    }

    public float ageF(float partialTick) {
        return age + partialTick;
    }

    /** Render-time spine position; adds the deterministic tornado drift path when configured. */
    public Vec3 currentCenter(float partialTick) {
        // A drift radius at or below 0.001 is treated as no drift, and the fixed centre is
        // returned.
        if (driftRadius <= 0.001f) {
            return center;
        }
        // The offset depends only on the seed and age, so the path is the same every time for the
        // same seed and age.
        return center.m_82549_(TornadoDriftPath.offset(seed, ageF(partialTick), driftSpeed, driftRadius));
    }

    public TntType type() {
        return type;
    }

    public TntCinematicProfile profile() {
        return profile;
    }

    public Vec3 center() {
        return center;
    }

    public Vec3 direction() {
        return direction;
    }

    public int seed() {
        return seed;
    }

    public float powerScale() {
        return powerScale;
    }

    public float radius() {
        return radius;
    }

    public boolean legendary() {
        return legendary;
    }

    public boolean eventBound() {
        return eventBound;
    }

    public boolean stopping() {
        return stopping;
    }

    public int eventId() {
        return eventId;
    }
}
