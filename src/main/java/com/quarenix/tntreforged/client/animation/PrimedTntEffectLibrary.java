/*
 * Draws a per-type visual effect over a primed TNT. render switches on the TntType and hands the
 * shared DrawCtx to one private shape method. Each shape layers dots, segments, rings, glows and
 * other CinematicPrimitives calls at positions built from c.cx, c.cz and top(c), sized by c.baseR
 * and c.unit. Most shapes tie some of their pieces to charge(c): a piece may appear only past a
 * threshold, or scale or speed up with it. Rotation comes from c.spin, and some shapes also read
 * c.t or draw values from c.rng, so their layout can change between calls. The class has no
 * fields, so every call reads all of its input from the context it is given.
 */
package com.quarenix.tntreforged.client.animation;

import com.quarenix.tntreforged.client.cinematic.CinematicPrimitives;
import com.quarenix.tntreforged.client.cinematic.CinematicRenderUtil;
import com.quarenix.tntreforged.client.cinematic.DrawCtx;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The hand-made primed-TNT effect "shapes". One method per {@link TntType},
 * using the {@link CinematicPrimitives} toolbox on the shared {@link DrawCtx}.
 *
 * <p>Pure visuals, anchored to the fuse position. Most effects intensify as
 * the final charge rises: colors ramp, swirls spin faster, and flashes appear
 * near detonation. Rotation phases off {@code ctx.spin}.</p>
 */
public final class PrimedTntEffectLibrary {

    /**
     * A private constructor with no other constructors leaves only the static entry point.
     */
    private PrimedTntEffectLibrary() {}

    /** Render the shape for {@code type}. No-op for an unmapped type. */
    public static void render(TntType type, DrawCtx c) {
        // Each case maps to exactly one shape method. A null type makes the enum switch throw a
        // NullPointerException before any drawing happens.
        switch (type) {
            case MINI -> mini(c);
            case MEGA -> mega(c);
            case MINING -> mining(c);
            case TUNNEL -> tunnel(c);
            case QUARRY -> quarry(c);
            case FIRE -> fire(c);
            case ICE -> ice(c);
            case LIGHTNING -> lightning(c);
            case SMOKE -> smoke(c);
            case REPULSION -> repulsion(c);
            case GRAVITY -> gravity(c);
            case CHAIN -> chain(c);
            case NUKE -> nuke(c);
            case BLACK_HOLE -> blackHole(c);
            case METEOR -> meteor(c);
            case VOLCANO -> volcano(c);
            case EARTHQUAKE -> earthquake(c);
            case VOID -> voidTnt(c);
            case CLUSTER -> cluster(c);
            case DRILL -> drill(c);
            case TSUNAMI -> tsunami(c);
            case TORNADO -> tornado(c);
            case LASER -> laser(c);
            case ACID -> acid(c);
            case CRYSTAL -> crystal(c);
            case SONIC -> sonic(c);
            case TIME_WARP -> timeWarp(c);
            case PLASMA -> plasma(c);
            case SANDSTORM -> sandstorm(c);
            case MAGNETIC -> magnetic(c);
            case SOLAR -> solar(c);
            case LUNAR -> lunar(c);
            case NECRO -> necro(c);
            case SLIME -> slime(c);
            case RAILGUN -> railgun(c);
            case PORTAL -> portal(c);
            case SUPERNOVA -> supernova(c);
            case SINGULARITY -> singularity(c);
            case CHRONO_RIFT -> chronoRift(c);
            case QUANTUM -> quantum(c);
            case STORM_GOD -> stormGod(c);
            case DRAGON_BREATH -> dragonBreath(c);
            case HELLFIRE -> hellfire(c);
            case FROST_NOVA -> frostNova(c);
            case REALITY_BREAKER -> realityBreaker(c);
            // Types without a case fall through here and draw nothing.
            default -> { }
        }
    }

    // ---- common helpers -----------------------------------------------------

    private static double top(DrawCtx c) { return c.cy + 0.95; }

    /**
     * Every threshold and ramp below reads the charge through this helper, so changing it changes
     * the gating of all shapes at once.
     */
    private static float charge(DrawCtx c) { return c.finalCharge; }

    /**
     * Shifts m_14031_(c.spin * sp) up by one and halves the result. sp sets how fast the value
     * changes relative to c.spin; for example, sp 6 at spin 0.5 evaluates the argument 3.
     */
    private static float pulse(DrawCtx c, float sp) { return (Mth.m_14031_(c.spin * sp) + 1f) * 0.5f; }

    /** Brightness base ramp. */
    private static float base(DrawCtx c) { return 0.75f + 0.35f * charge(c); }

    /** Periodic flash dot, shown only once the charge has built up. */
    private static void blink(DrawCtx c, int col) {
        // The brightness is the product of charge and pulse, so at zero charge it is zero and no
        // dot is drawn.
        float b = charge(c) * pulse(c, 6f);
        // The 0.05 cutoff skips dots too faint to matter. Example: charge 0.5 and pulse 0.4 give b
        // = 0.2, a dot of 2.1 c.unit at alpha 0.18.
        if (b > 0.05f) {
            c.dot(c.cx, top(c), c.cz, c.unit * (1.5f + 3f * b), col, b * 0.9f);
        }
    }

    /** Soft glow anchoring the shape over the TNT body. */
    private static void aura(DrawCtx c, int col, float a) {
        // Both the radius and the alpha grow with charge. With a = 0.5, charge 0 gives radius
        // 0.45·baseR at alpha 0.25, and charge 1 gives 0.66·baseR at alpha 0.5.
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, base(c) * c.baseR * 0.6f, col,
                a * (0.5f + 0.5f * charge(c)));
    }

    // ---- The shapes ----------------------------------------------------------

    private static void mini(DrawCtx c) {
        // Draws the aura first, so the shards and flash are layered after it.
        aura(c, c.c0, 0.5f);
        // small orbiting shards that tighten as charge builds
        float squeeze = 1f - 0.45f * charge(c);
        // The orbit radius shrinks to 0.55 of its size at full charge (0.5 → 0.275·baseR), while
        // the spin multiplier rises from 2 to 5.
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 4, c.baseR * 0.5f * squeeze,
                c.unit, c.c1, 0.9f, c.spin * (2f + 3f * charge(c)), 0.3f);
        // Same gating as blink, but at rate 10, in white, with a slightly larger growth factor of
        // 3.5.
        float b = charge(c) * pulse(c, 10f);
        if (b > 0.05f) c.dot(c.cx, top(c), c.cz, c.unit * (1.5f + 3.5f * b), 0xFFFFFF, b * 0.95f);
    }

    /**
     * A pulsing ring, a glow and, once charged, a second counter-rotating ring.
     */
    private static void mega(DrawCtx c) {
        // The ring radius breathes with pulse(c, 1f) between 0.4 and 0.8 of baseR before the
        // base() ramp is applied.
        CinematicPrimitives.ringXZ(c, top(c), c.baseR * (0.4f + 0.4f * pulse(c, 1f)) * base(c), c.q(24), c.unit * 1.1f, c.c0, c.c1, 0.6f + 0.3f * charge(c), c.spin);
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.7f * base(c), c.c1, 0.4f + 0.4f * charge(c));
        // Appears only above charge 0.3. Its radius reaches baseR at full charge, and the negated
        // spin turns it the opposite way.
        if (charge(c) > 0.3f) { CinematicPrimitives.ringXZ(c, top(c), c.baseR * charge(c), c.q(20), c.unit, c.c2, c.c1, charge(c) * 0.6f, -c.spin); }
    }

    /**
     * Four bobbing dots, an orbit of shards and, once charged, a beam downward.
     */
    private static void mining(DrawCtx c) {
        // The four dots sit at quarter turns on a 0.5·baseR circle, rotated by spin and bobbing
        // together through one shared pulse.
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f + c.spin;
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.5, c.cy + 0.1 + pulse(c, 3f) * 0.2f, c.cz + Math.sin(ang) * c.baseR * 0.5, c.unit, c.c1, 0.7f);
        }
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 5, c.baseR * 0.4f, c.unit * 0.9f, c.c0, 0.7f, c.spin * 2f, 0.2f);
        // The end height is below c.cy, so the beam reaches downward, and its depth grows to
        // 0.6·baseR at full charge.
        if (charge(c) > 0.2f) { CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy - c.baseR * 0.6f * charge(c), c.unit, c.c1, c.c2, charge(c) * 0.6f); }
    }

    /**
     * A line along c.dir with a ring set across it, plus a tip dot once charged.
     */
    private static void tunnel(DrawCtx c) {
        // s and s2 are both derived from c.dir through CinematicPrimitives.perp and then serve as
        // the plane axes for ringPlane.
        Vec3 d = c.dir; Vec3 s = CinematicPrimitives.perp(d); Vec3 s2 = d.m_82537_(CinematicPrimitives.perp(d)).m_82541_();
        Vec3 f = new Vec3(c.cx, top(c), c.cz);
        // t lies along d from f, and the length factor rises with charge: 0.8·baseR at 0,
        // 1.1·baseR at 0.5, and 1.4·baseR at 1.
        Vec3 t = f.m_82549_(d.m_82490_(c.baseR * (0.8f + 0.6f * charge(c))));
        CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, f.f_82479_, f.f_82480_, f.f_82481_, t.f_82479_, t.f_82480_, t.f_82481_, 8, c.unit, c.c0, 0.6f + 0.3f * charge(c));
        // The ring centre is f with d's components added directly, so its offset follows the
        // length of c.dir rather than baseR.
        CinematicPrimitives.ringPlane(c, f.f_82479_ + d.f_82479_, f.f_82480_ + d.f_82480_, f.f_82481_ + d.f_82481_, c.baseR * 0.35f, c.q(14), c.unit, c.c1, c.c2, 0.7f, c.spin * 2f, s, s2);
        // Marks the far end t, but only above charge 0.3.
        if (charge(c) > 0.3f) c.dot(t.f_82479_, t.f_82480_, t.f_82481_, c.unit * 2f * charge(c), c.c2, charge(c) * 0.8f);
    }

    /**
     * A ground ring, four fixed spokes, and a beam that digs down.
     */
    private static void quarry(DrawCtx c) {
        // Sits just above c.cy, near the block base rather than at top(c).
        CinematicPrimitives.ringXZ(c, c.cy + 0.05, c.baseR * 0.6f * base(c), c.q(20), c.unit, c.c0, c.c1, 0.6f, c.spin);
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f;
            // The spokes run from a fixed radius of 0.4 out to 0.6·baseR. Because spin is not
            // used, they never rotate. If baseR is under about 0.67, the outer end lies inside the
            // inner one.
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, c.cx + Math.cos(ang) * 0.4f, c.cy + 0.1, c.cz + Math.sin(ang) * 0.4f, c.cx + Math.cos(ang) * c.baseR * 0.6f, c.cy + 0.1, c.cz + Math.sin(ang) * c.baseR * 0.6f, 3, c.unit * 0.8f, c.c1, 0.5f);
        }
        // Starts above c.cy at cy + 0.5 and ends below it by 0.5·baseR·charge.
        if (charge(c) > 0.2f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy + 0.5, c.cy - c.baseR * 0.5f * charge(c), c.unit * 1.2f, c.c0, c.c2, charge(c) * 0.6f);
    }

    /**
     * Five flame columns, each flickering at its own rate.
     */
    private static void fire(DrawCtx c) {
        // Each column gets its own pulse rate of 4 + i, so the five flicker out of step.
        for (int i = 0; i < 5; i++) {
            float ang = i * DrawCtx.TAU / 5f + c.spin;
            double x = c.cx + Math.cos(ang) * c.baseR * 0.3f, z = c.cz + Math.sin(ang) * c.baseR * 0.3f;
            float h = 0.4f + 0.5f * pulse(c, 4f + i);
            for (int l = 0; l < 3; l++) {
                // There are three stacked layers: sizes 1.3, 1.0 and 0.7 units, colour mixes 0,
                // 1/3 and 2/3 toward c.c1, so c1 itself is never reached.
                c.dot(x, c.cy + 0.5 + l * 0.25f * h, z, c.unit * (1.3f - l * 0.3f), CinematicRenderUtil.lerpColor(c.c0, c.c1, l / 3f), 0.7f);
            }
        }
        aura(c, c.c0, 0.4f + 0.4f * charge(c));
    }

    /**
     * Six flat spokes, an orbit of shards and a blink.
     */
    private static void ice(DrawCtx c) {
        // g rises linearly with c.t: 0.3 at 0 and 0.9 at 1. It scales the spoke length.
        float g = 0.3f + 0.6f * c.t;
        for (int i = 0; i < 6; i++) {
            float ang = i * DrawCtx.TAU / 6f;
            // Six spokes at 60° steps lie flat at top(c) and do not rotate.
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * c.baseR * 0.5 * g, top(c), c.cz + Math.sin(ang) * c.baseR * 0.5 * g, 3, c.unit, c.c0, 0.7f);
        }
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 5, c.baseR * 0.55f, c.unit, c.c2, 0.7f, c.spin * 1.5f, 0.4f);
        blink(c, 0xE0F8FF);
    }

    /**
     * Three arcs, a ring and, once charged, a beam upward.
     */
    private static void lightning(DrawCtx c) {
        // Three arcs run from the top down to points 0.5·baseR out at cy + 0.4, and turn with
        // spin.
        for (int i = 0; i < 3; i++) {
            float ang = i * DrawCtx.TAU / 3f + c.spin;
            CinematicPrimitives.arc(c, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * c.baseR * 0.5, c.cy + 0.4, c.cz + Math.sin(ang) * c.baseR * 0.5, 4, 0.3f, c.c0, 0.8f, c.unit);
        }
        CinematicPrimitives.ringXZ(c, top(c), c.baseR * 0.45f, c.q(16), c.unit, c.c1, c.c2, 0.6f, c.spin * 2f);
        // Rises from top(c) by baseR·charge, above charge 0.3.
        if (charge(c) > 0.3f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, top(c), top(c) + c.baseR * charge(c), c.unit, c.c0, c.c1, charge(c) * 0.8f);
    }

    /**
     * Six drifting puffs and, once charged, a glow.
     */
    private static void smoke(DrawCtx c) {
        // Turns at half speed. The value i % 3 puts the six puffs on three heights, 0, 0.3 and 0.6
        // above cy + 0.6, and c.t lifts them by up to half of its value.
        for (int i = 0; i < 6; i++) {
            float ang = i * DrawCtx.TAU / 6f + c.spin * 0.5f;
            double x = c.cx + Math.cos(ang) * c.baseR * 0.35f, z = c.cz + Math.sin(ang) * c.baseR * 0.35f;
            c.dot(x, c.cy + 0.6 + (i % 3) * 0.3f + c.t * 0.5f, z, c.unit * 2.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, 0.5f), 0.35f);
        }
        // The glow radius and alpha scale with charge once it passes 0.3.
        if (charge(c) > 0.3f) CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.7f * charge(c), c.c0, charge(c) * 0.4f);
    }

    /**
     * A breathing ring, a shell and, once charged, an outer ring.
     */
    private static void repulsion(DrawCtx c) {
        float p = pulse(c, 2f);
        CinematicPrimitives.ringXZ(c, top(c), c.baseR * (0.3f + 0.4f * p) * base(c), c.q(20), c.unit, c.c0, c.c2, 0.6f, c.spin);
        CinematicPrimitives.sphereShell(c, c.cx, top(c), c.cz, c.baseR * 0.4f, c.q(16), c.c0, c.c2, 0.4f, c.unit);
        // Above charge 0.4, an outer ring with a fixed phase of 0 grows to baseR.
        if (charge(c) > 0.4f) CinematicPrimitives.ringXZ(c, top(c), c.baseR * charge(c), c.q(20), c.unit, c.c2, c.c1, charge(c) * 0.7f, 0);
    }

    private static void gravity(DrawCtx c) {
        // Draws the ribbon spiral centred on the top of the block.
        CinematicPrimitives.spiralRibbon(c, c.cx, top(c), c.cz, 3, 4f, 0.2f, c.baseR * 0.6f, c.c0, c.c1, 0.7f, c.spin, true, 0.4f);
        // The core dot grows with charge and shifts its colour from c.c1 to c.c2.
        c.dot(c.cx, top(c), c.cz, c.unit * (1.5f + charge(c) * 2f), CinematicRenderUtil.lerpColor(c.c1, c.c2, charge(c)), 0.6f + 0.3f * charge(c));
    }

    private static void chain(DrawCtx c) {
        // Shards orbit the top while three arcs reach out from it.
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 4, c.baseR * 0.5f, c.unit * 1.2f, c.c1, 0.8f, c.spin, 0.3f);
        for (int i = 0; i < 3; i++) {
            float ang = i * DrawCtx.TAU / 3f + c.spin * 0.5f;
            // The arc reach grows from 0.6·baseR at zero charge to 1.1·baseR at full charge,
            // turning at half spin.
            CinematicPrimitives.arc(c, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * c.baseR * (0.6f + charge(c) * 0.5f), c.cy + 0.4, c.cz + Math.sin(ang) * c.baseR * (0.6f + charge(c) * 0.5f), 3, 0.2f, c.c0, 0.6f, c.unit);
        }
    }

    /**
     * A glow, a rune circle, a beam and a red warning flash.
     */
    private static void nuke(DrawCtx c) {
        // The warning rate climbs from 1.5 to 5.5 as charge goes from 0 to 1, so the flashing
        // speeds up.
        float warn = pulse(c, 1.5f + 4f * charge(c));
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.6f, c.c0, 0.3f + 0.6f * warn * base(c));
        CinematicPrimitives.runeCircle(c, top(c), c.baseR * 0.5f, 3, c.c1, c.c0, 0.7f, c.spin);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy + 0.5, top(c) + 0.6f, c.unit, c.c1, c.c0, 0.4f + 0.4f * warn);
        // Needs both charge over 0.5 and warn over 0.6, so the red dot shows only on the high part
        // of each pulse once charged.
        if (charge(c) > 0.5f && warn > 0.6f) { c.dot(c.cx, top(c), c.cz, c.unit * 4f, 0xFF3020, warn * charge(c)); }
    }

    /**
     * A disk plus six scattered dots.
     */
    private static void blackHole(DrawCtx c) {
        CinematicPrimitives.accretionDisk(c, c.cx, top(c), c.cz, c.baseR * 0.5f, 3, 0x08040F, c.c0, c.c2, 0.7f, c.spin * 2f);
        for (int i = 0; i < 6; i++) {
            // Angles come fresh from c.rng on every call, so the six dots land in new places each
            // time.
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // The spread factor 0.6 − 0.4·charge falls to a third of its uncharged size at full
            // charge, pulling the dots inward.
            float rad = c.baseR * (0.6f - 0.4f * charge(c)) * (0.5f + 0.5f * c.rng.m_188501_());
            c.dot(c.cx + Math.cos(ang) * rad, top(c) + (c.rng.m_188501_() - 0.5f), c.cz + Math.sin(ang) * rad, c.unit, c.c2, 0.6f);
        }
    }

    /**
     * A raised ring, three falling arcs and, once charged, a beam coming down.
     */
    private static void meteor(DrawCtx c) {
        // Raised 0.5 above the top to mark where the arcs start.
        CinematicPrimitives.ringXZ(c, top(c) + 0.5, c.baseR * 0.6f, c.q(20), c.unit, c.c0, c.c2, 0.6f, c.spin);
        for (int i = 0; i < 3; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // Each start point sits on a 0.6·baseR circle at an angle drawn from c.rng.
            double sx = c.cx + Math.cos(ang) * c.baseR * 0.6f, sz = c.cz + Math.sin(ang) * c.baseR * 0.6f;
            // Each arc drops from baseR above top(c) to a point 20% of the way toward the centre.
            // With cx = 10 and sx = 12, the end is 11.6.
            CinematicPrimitives.arc(c, sx, top(c) + c.baseR * 1.0, sz, sx * 0.8f + c.cx * 0.2f, top(c), sz * 0.8f + c.cz * 0.2f, 4, 0.1f, c.c1, 0.6f, c.unit);
        }
        // Runs from 1.5·baseR above the top down to top(c), above charge 0.4.
        if (charge(c) > 0.4f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, top(c) + c.baseR * 1.5f, top(c), c.unit * 1.2f, c.c2, c.c0, charge(c) * 0.7f);
    }

    /**
     * Five bubbling dots, a beam and an aura.
     */
    private static void volcano(DrawCtx c) {
        for (int i = 0; i < 5; i++) {
            // Angle and distance are both drawn from c.rng, and the distance is scaled to at most
            // 0.4·baseR.
            float ang = c.rng.m_188501_() * DrawCtx.TAU; float d = c.rng.m_188501_() * c.baseR * 0.4f;
            c.dot(c.cx + Math.cos(ang) * d, c.cy + 0.1 + pulse(c, 5f + i) * 0.3f, c.cz + Math.sin(ang) * d, c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), 0.6f);
        }
        // Rises from c.cy past the top by 0.8·baseR·charge, above charge 0.2.
        if (charge(c) > 0.2f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, top(c) + c.baseR * 0.8f * charge(c), c.unit * 1.4f, c.c0, c.c1, charge(c) * 0.7f);
        aura(c, c.c0, 0.3f);
    }

    /**
     * Five ground cracks and, once charged, a ring.
     */
    private static void earthquake(DrawCtx c) {
        // One shared pulse drives all five cracks, so they open and close together.
        float open = pulse(c, 3f);
        for (int i = 0; i < 5; i++) {
            float ang = i * DrawCtx.TAU / 5f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, c.cx, c.cy + 0.05, c.cz, c.cx + Math.cos(ang) * c.baseR * 0.6f * open, c.cy + 0.05, c.cz + Math.sin(ang) * c.baseR * 0.6f * open, 3, c.unit, c.c0, 0.6f);
        }
        // A flat ring near ground level whose radius equals baseR·charge, with a fixed phase.
        if (charge(c) > 0.3f) CinematicPrimitives.ringXZ(c, c.cy + 0.1, c.baseR * charge(c), c.q(20), c.unit, c.c1, c.c2, charge(c) * 0.6f, 0);
    }

    /**
     * An upright ring of dots and, once charged, a centre dot.
     */
    private static void voidTnt(DrawCtx c) {
        // upright ring of dots that breathes open and closed
        float open = 0.4f + 0.6f * pulse(c, 2f);
        // s gives the horizontal direction of the upright ring.
        Vec3 s = CinematicPrimitives.perp(c.dir);
        // The dot count is c.q(16). Casting i to float before dividing keeps the fraction from
        // being truncated to zero.
        for (int i = 0; i < c.q(16); i++) {
            float ang = (float) i / c.q(16) * DrawCtx.TAU;
            // The width goes along s with cos and is fixed at 0.25·baseR. The height uses sin with
            // 0.5·baseR·open, so when fully open the ring is twice as tall as it is wide.
            double ox = s.f_82479_ * Math.cos(ang) * c.baseR * 0.25, oz = s.f_82481_ * Math.cos(ang) * c.baseR * 0.25;
            double oy = Math.sin(ang) * c.baseR * 0.5 * open;
            c.dot(c.cx + ox, top(c) + oy, c.cz + oz, c.unit, CinematicRenderUtil.lerpColor(c.c0, c.c1, (Mth.m_14031_(ang) + 1f) * 0.5f), 0.7f);
        }
        if (charge(c) > 0.3f) c.dot(c.cx, top(c), c.cz, c.unit * 2f * charge(c), c.c2, charge(c) * 0.7f);
    }

    /**
     * Five dots that jitter with charge, and an aura.
     */
    private static void cluster(DrawCtx c) {
        int n = 5;
        for (int i = 0; i < n; i++) {
            float ang = i * DrawCtx.TAU / n + c.spin;
            // The jitter is multiplied by charge, so it is zero when uncharged.
            float jit = charge(c) * (c.rng.m_188501_() - 0.5f) * 0.3f;
            // The jitter is added to the x term only. The value i % 2 alternates the dots between
            // two heights, 0.2 apart.
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.4f + jit, top(c) + (i % 2) * 0.2f, c.cz + Math.sin(ang) * c.baseR * 0.4f, c.unit * 1.4f, c.c1, 0.8f);
        }
        aura(c, c.c0, 0.3f);
    }

    /**
     * A spinning funnel and, once charged, a beam downward.
     */
    private static void drill(DrawCtx c) {
        // The funnel spin multiplier rises from 2 to 5 with charge.
        CinematicPrimitives.funnel(c, c.cy + 0.4, c.baseR * 0.7f, 0.15f, c.baseR * 0.4f, 3f, c.c0, c.c1, 0.7f, c.spin * (2f + 3f * charge(c)), 8, 0.1f);
        // Points down a fixed 0.4·baseR below c.cy, and only its alpha follows charge.
        if (charge(c) > 0.2f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy - c.baseR * 0.4f, c.unit, c.c2, c.c1, charge(c) * 0.6f);
    }

    /**
     * A ground ring, a funnel and, once charged, a wider ring.
     */
    private static void tsunami(DrawCtx c) {
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, c.baseR * 0.5f * base(c), c.q(20), c.unit, c.c0, c.c2, 0.6f, c.spin);
        CinematicPrimitives.funnel(c, top(c) - 0.3, c.baseR * 0.5f, 0.3f, c.baseR * 0.3f, 2f, c.c0, c.c1, 0.5f, c.spin * 1.5f, 6, 0.05f);
        // Passes c.c2 for both colours, and grows to baseR above charge 0.4.
        if (charge(c) > 0.4f) CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * charge(c), c.q(24), c.unit, c.c2, c.c2, charge(c) * 0.6f, 0);
    }

    /**
     * A funnel that widens with charge, and counter-rotating shards.
     */
    private static void tornado(DrawCtx c) {
        // The funnel width goes from 0.9·baseR to 1.5·baseR and the spin factor from 2 to 5 as
        // charge goes from 0 to 1.
        CinematicPrimitives.funnel(c, c.cy + 0.3, c.baseR * (0.9f + 0.6f * charge(c)), 0.12f, c.baseR * 0.35f, 3f, c.c0, c.c1, 0.7f, c.spin * (2f + 3f * charge(c)), 12, 0.15f);
        // The negative spin makes the shards turn against the funnel.
        CinematicPrimitives.shardOrbit(c, c.cx, c.cy + 0.6, c.cz, 4, c.baseR * 0.4f, c.unit, c.c2, 0.6f, -c.spin * 2f, 0.2f);
    }

    /**
     * A lens glow, three rings along c.dir and, once charged, a beam.
     */
    private static void laser(DrawCtx c) {
        Vec3 d = c.dir;
        // The lens sits 0.6 along d's horizontal components and keeps top(c) as its height, so d's
        // vertical part is ignored.
        Vec3 lensP = new Vec3(c.cx + d.f_82479_ * 0.6f, top(c), c.cz + d.f_82481_ * 0.6f);
        CinematicPrimitives.glow(c, lensP.f_82479_, lensP.f_82480_, lensP.f_82481_, c.baseR * 0.3f, c.c0, 0.4f + 0.5f * charge(c));
        Vec3 s = CinematicPrimitives.perp(d); Vec3 s2 = d.m_82537_(CinematicPrimitives.perp(d)).m_82541_();
        for (int i = 0; i < 3; i++) {
            // The three rings sit at 0.2, 0.45 and 0.7 along d, with alpha fading 0.6, 0.45, 0.3.
            CinematicPrimitives.ringPlane(c, c.cx + d.f_82479_ * (0.2f + i * 0.25f), top(c), c.cz + d.f_82481_ * (0.2f + i * 0.25f), c.baseR * 0.2f, c.q(12), c.unit, c.c1, c.c0, 0.6f * (1f - i * 0.25f), c.spin * 2f, s, s2);
        }
        // From the lens, reaches out baseR·charge along d's horizontal components at a constant
        // height.
        if (charge(c) > 0.3f) CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, lensP.f_82479_, lensP.f_82480_, lensP.f_82481_, lensP.f_82479_ + d.f_82479_ * c.baseR * charge(c), lensP.f_82480_, lensP.f_82481_ + d.f_82481_ * c.baseR * charge(c), 6, c.unit, c.c0, charge(c) * 0.7f);
    }

    /**
     * Six rising droplets and an aura.
     */
    private static void acid(DrawCtx c) {
        for (int i = 0; i < 6; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // Each droplet has its own pulse rate, plus a random size factor and colour mix drawn
            // from c.rng.
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.4f, c.cy + 0.2 + pulse(c, 4f + i) * 0.5f, c.cz + Math.sin(ang) * c.baseR * 0.4f, c.unit * (1f + c.rng.m_188501_()), CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), 0.6f);
        }
        aura(c, c.c0, 0.35f);
    }

    /**
     * Shards, three upward spikes and a blink.
     */
    private static void crystal(DrawCtx c) {
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 5, c.baseR * 0.5f, c.unit * 1.3f, c.c0, 0.8f, c.spin, 0.3f);
        // Grows linearly with c.t, from 0.3 to 0.9, setting how high the spikes rise above the
        // top.
        float g = 0.3f + 0.6f * c.t;
        for (int i = 0; i < 3; i++) {
            float ang = i * DrawCtx.TAU / 3f;
            // The spikes rise from cy + 0.5 to a fixed 0.3 radius that does not follow baseR.
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, c.cx, c.cy + 0.5, c.cz, c.cx + Math.cos(ang) * 0.3f, top(c) + 0.4f * g, c.cz + Math.sin(ang) * 0.3f, 3, c.unit, c.c1, 0.7f);
        }
        blink(c, 0xFFFFFF);
    }

    /**
     * One or two sets of ripples.
     */
    private static void sonic(DrawCtx c) {
        // The ripple phase is (spin · 0.3) % 1. Java's float remainder keeps the sign, so a
        // negative spin gives a negative phase.
        CinematicPrimitives.soundRipple(c, top(c), c.baseR * 0.6f, 3, c.c0, 0.7f, (c.spin * 0.3f) % 1f);
        // Above charge 0.3, adds a second ripple at twice the phase rate, with a radius shrinking
        // from 0.5 to 0.3·baseR.
        if (charge(c) > 0.3f) CinematicPrimitives.soundRipple(c, top(c), c.baseR * 0.5f * (1f - charge(c) * 0.4f), 3, c.c2, charge(c) * 0.7f, (c.spin * 0.6f) % 1f);
    }

    private static void timeWarp(DrawCtx c) {
        // Above charge 0.5 the speed triples. That makes the phase jump when charge crosses 0.5.
        float sp = charge(c) > 0.5f ? c.spin * 3f : c.spin;
        CinematicPrimitives.runeCircle(c, top(c), c.baseR * 0.5f, 12, c.c0, c.c1, 0.7f, sp);
        // Two rings sit at top and top + 0.3 with radii 0.3 and 0.45·baseR. Both run against the
        // rune circle, and the second is offset by one radian.
        for (int i = 0; i < 2; i++) CinematicPrimitives.ringXZ(c, top(c) + i * 0.3f, c.baseR * (0.3f + i * 0.15f), c.q(16), c.unit, c.c2, c.c1, 0.4f, -sp + i);
    }

    /**
     * A glow, four arcs and a white core.
     */
    private static void plasma(DrawCtx c) {
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.4f, c.c0, 0.5f + 0.4f * charge(c));
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f + c.spin * 2f;
            // Arc end heights rise and fall with m_14031_(ang), so the arcs tilt as they rotate.
            CinematicPrimitives.arc(c, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * c.baseR * 0.4f, top(c) + Mth.m_14031_(ang) * 0.3f, c.cz + Math.sin(ang) * c.baseR * 0.4f, 3, 0.3f, c.c1, 0.7f, c.unit);
        }
        // The white core's size follows pulse rate 5.
        c.dot(c.cx, top(c), c.cz, c.unit * (1.5f + pulse(c, 5f)), 0xFFFFFF, 0.6f);
    }

    /**
     * A funnel and an orbit of shards.
     */
    private static void sandstorm(DrawCtx c) {
        CinematicPrimitives.funnel(c, c.cy + 0.3, c.baseR * 0.7f * base(c), 0.2f, c.baseR * 0.4f, 2.5f, c.c0, c.c1, 0.55f, c.spin * 2f, 8, 0.05f);
        CinematicPrimitives.shardOrbit(c, c.cx, c.cy + 0.5, c.cz, 6, c.baseR * 0.45f, c.unit * 0.8f, c.c2, 0.5f, c.spin * 1.5f, 0.15f);
    }

    /**
     * Two opposed rings and four dots that slide inward.
     */
    private static void magnetic(DrawCtx c) {
        // The upper and lower rings sit 0.3 above and below the top, each in a single colour, and
        // turn in opposite directions.
        CinematicPrimitives.ringXZ(c, top(c) + 0.3, c.baseR * 0.4f, c.q(16), c.unit, c.c0, c.c0, 0.6f, c.spin);
        CinematicPrimitives.ringXZ(c, top(c) - 0.3, c.baseR * 0.4f, c.q(16), c.unit, c.c1, c.c1, 0.6f, -c.spin);
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f;
            // Adding the integer i leaves the fractional part unchanged for non-negative spin, so
            // all four dots share one phase and slide together from 0.6 to 0.2·baseR.
            float ph = ((c.spin * 0.5f) + i) % 1f;
            c.dot(c.cx + Math.cos(ang) * c.baseR * (0.6f - ph * 0.4f), top(c), c.cz + Math.sin(ang) * c.baseR * (0.6f - ph * 0.4f), c.unit, c.c2, 0.6f);
        }
    }

    /**
     * A glow, a white core and eight rays.
     */
    private static void solar(DrawCtx c) {
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.5f, c.c0, 0.5f + 0.4f * charge(c));
        c.dot(c.cx, top(c), c.cz, c.unit * (2f + pulse(c, 3f)), 0xFFFFFF, 0.7f);
        // Eight flat rays at 45° steps turn at half spin.
        for (int i = 0; i < 8; i++) {
            float ang = i * DrawCtx.TAU / 8f + c.spin * 0.5f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * c.baseR * 0.5, top(c), c.cz + Math.sin(ang) * c.baseR * 0.5, 3, c.unit, c.c0, 0.6f);
        }
    }

    /**
     * A ring and five bobbing dots.
     */
    private static void lunar(DrawCtx c) {
        CinematicPrimitives.ringXZ(c, top(c), c.baseR * 0.5f, c.q(20), c.unit, c.c0, c.c1, 0.6f, c.spin * 0.5f);
        for (int i = 0; i < 5; i++) {
            float ang = i * DrawCtx.TAU / 5f + c.spin;
            // Each dot's bob is offset by i inside m_14031_, so the dots move out of step.
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.55f, top(c) + Mth.m_14031_(c.spin + i) * 0.3f, c.cz + Math.sin(ang) * c.baseR * 0.55f, c.unit * 0.9f, c.c2, 0.6f);
        }
    }

    /**
     * A rune circle, rising dots and, once charged, an aura.
     */
    private static void necro(DrawCtx c) {
        CinematicPrimitives.runeCircle(c, c.cy + 0.1, c.baseR * 0.5f, 6, c.c0, c.c1, 0.6f, c.spin);
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f + c.spin;
            // The height term (spin · 0.3 + i) % 1 has the same fraction for all four dots, so
            // they rise together from cy + 0.4 to cy + 1.4 and then wrap.
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.35f, c.cy + 0.4 + ((c.spin * 0.3f) + i) % 1f, c.cz + Math.sin(ang) * c.baseR * 0.35f, c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, c.c2, 0.5f), 0.6f);
        }
        // The aura appears only above charge 0.3, with alpha 0.4·charge.
        if (charge(c) > 0.3f) aura(c, c.c0, charge(c) * 0.4f);
    }

    /**
     * A ring of blobs and a centre blob that squash and stretch.
     */
    private static void slime(DrawCtx c) {
        // The absolute value keeps sq at or above 1, so the blob ring only ever widens from its
        // base size.
        float sq = 1f + Math.abs(Mth.m_14031_(c.spin * 2f)) * 0.4f;
        for (int i = 0; i < 6; i++) {
            float ang = i * DrawCtx.TAU / 6f;
            c.dot(c.cx + Math.cos(ang) * c.baseR * 0.35f * sq, c.cy + 0.4, c.cz + Math.sin(ang) * c.baseR * 0.35f * sq, c.unit * 1.6f, CinematicRenderUtil.lerpColor(c.c0, c.c1, 0.5f), 0.6f);
        }
        // The centre blob scales with the same sq as the ring.
        c.dot(c.cx, c.cy + 0.45, c.cz, c.unit * 2f * sq, c.c1, 0.5f);
    }

    /**
     * Five rings that travel along c.dir and, once charged, a muzzle dot.
     */
    private static void railgun(DrawCtx c) {
        Vec3 d = c.dir; Vec3 s = CinematicPrimitives.perp(d); Vec3 s2 = d.m_82537_(CinematicPrimitives.perp(d)).m_82541_();
        // f starts 0.3·baseR behind the centre, against d.
        Vec3 f = new Vec3(c.cx - d.f_82479_ * c.baseR * 0.3f, top(c), c.cz - d.f_82481_ * c.baseR * 0.3f);
        for (int i = 0; i < 5; i++) {
            // The i / 5 offsets spread the rings evenly and make them wrap. With spin · 0.4 = 0.3,
            // cp comes out as 0.3, 0.5, 0.7, 0.9 and 0.1.
            float cp = (((c.spin * 0.4f) + i / 5f)) % 1f;
            Vec3 p = f.m_82549_(d.m_82490_(c.baseR * cp));
            // Even rings use c.c0 and odd ones c.c1, with a fixed phase of 0.
            CinematicPrimitives.ringPlane(c, p.f_82479_, p.f_82480_, p.f_82481_, c.baseR * 0.2f, c.q(12), c.unit, (i % 2 == 0) ? c.c0 : c.c1, c.c2, 0.6f, 0, s, s2);
        }
        // Marks the far end, f plus baseR along d, above charge 0.4.
        if (charge(c) > 0.4f) c.dot(f.f_82479_ + d.f_82479_ * c.baseR, top(c), f.f_82481_ + d.f_82481_ * c.baseR, c.unit * 2f * charge(c), 0xFFFFFF, charge(c) * 0.8f);
    }

    /**
     * An iris that opens with c.t and, once charged, scattered sparks.
     */
    private static void portal(DrawCtx c) {
        Vec3 s = CinematicPrimitives.perp(c.dir);
        Vec3 u = new Vec3(0, 1, 0);
        // Runs from 0.4 to 1.0 as c.t goes from 0 to 1, scaling both iris radii.
        float open = 0.4f + 0.6f * c.t;
        CinematicPrimitives.portalIris(c, c.cx, top(c), c.cz, c.baseR * 0.3f * open, c.baseR * 0.45f * open, s, u, c.c0, c.c1, 0.7f, c.spin * 2f);
        // Above charge 0.4, four random sparks are drawn. They are offset only in x and height,
        // scaled by charge, and keep c.cz fixed.
        if (charge(c) > 0.4f) for (int i = 0; i < 4; i++) c.dot(c.cx + (c.rng.m_188501_() - 0.5f) * charge(c), top(c) + (c.rng.m_188501_() - 0.5f) * charge(c), c.cz, c.unit, c.c2, charge(c) * 0.6f);
    }

    /**
     * A glow, a core, shards and streaks falling inward.
     */
    private static void supernova(DrawCtx c) {
        float grow = 0.4f + 0.6f * c.t;
        CinematicPrimitives.glow(c, c.cx, top(c), c.cz, c.baseR * 0.5f * grow, c.cg, 0.5f + 0.4f * charge(c));
        // At grow 1 and full charge, the core is 2 + 3 + 3 = 8 units wide and fully blended to
        // white.
        c.dot(c.cx, top(c), c.cz, c.unit * (2f + 3f * grow + charge(c) * 3f), CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, charge(c)), 0.8f);
        CinematicPrimitives.shardOrbit(c, c.cx, top(c), c.cz, 6, c.baseR * 0.5f, c.unit, c.c1, 0.6f, c.spin, 0.4f);
        // c.q(6) sets how many infall streaks are drawn.
        int infall = c.q(6);
        for (int i = 0; i < infall; i++) {
            // 1.047 · 6 is just under TAU, so six streaks go nearly once around. The radius
            // shrinks from 0.7 to 0.4·baseR with charge.
            float ang = i * 1.047f + c.spin * 0.7f; float rr = c.baseR * (0.7f - 0.3f * charge(c));
            // Each streak ends at the centre. It passes null for right and up, unlike the shapes
            // that pass c.right and c.up.
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx + Math.cos(ang) * rr, top(c) + Mth.m_14031_(ang * 2f) * 0.6f, c.cz + Math.sin(ang) * rr, c.cx, top(c), c.cz, 3, c.unit * 0.8f, CinematicRenderUtil.lerpColor(c.c1, 0xFFFFFF, charge(c)), 0.45f + 0.4f * charge(c));
        }
    }

    /**
     * Three shrinking rings, three arcs and a layered core.
     */
    private static void singularity(DrawCtx c) {
        for (int i = 0; i < 3; i++) {
            // The one-third offsets stagger the rings. With spin · 0.3 = 0.1, lp is 0.1, 0.433 and
            // 0.767, and radius and alpha both fall as lp nears 1.
            float lp = (((c.spin * 0.3f) + i / 3f)) % 1f;
            CinematicPrimitives.ringXZ(c, top(c), c.baseR * 0.6f * (1f - lp), c.q(18), c.unit, c.c1, c.c2, (1f - lp) * 0.6f, c.spin * 2f);
        }
        for (int i = 0; i < 3; i++) {
            // 2.094 is close to TAU / 3, spacing the three arcs about evenly.
            float ang = i * 2.094f + c.spin;
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * c.baseR * 0.55f, top(c) + 0.6, c.cz + Math.sin(ang) * c.baseR * 0.55f, c.cx, top(c), c.cz, 5, 0.5f, c.c2, 0.5f + 0.3f * charge(c), c.unit * 0.7f);
        }
        // The dark dot is drawn first, so the smaller coloured dot drawn after it is layered on
        // top.
        c.dot(c.cx, top(c), c.cz, c.unit * (1.5f + charge(c) * 2f), 0x060310, 0.9f);
        c.dot(c.cx, top(c), c.cz, c.unit * (0.8f + charge(c)), c.c2, 0.7f);
    }

    /**
     * A rift arc, a rune circle and a stepping clock hand.
     */
    private static void chronoRift(DrawCtx c) {
        Vec3 s = CinematicPrimitives.perp(c.dir);
        // The arc spans ±0.3·baseR along s, rising from cy + 0.3 to top + 0.3. Its 0.3 +
        // 0.4·charge argument grows with charge.
        CinematicPrimitives.arc(c, c.cx - s.f_82479_ * c.baseR * 0.3f, c.cy + 0.3, c.cz - s.f_82481_ * c.baseR * 0.3f, c.cx + s.f_82479_ * c.baseR * 0.3f, top(c) + 0.3f, c.cz + s.f_82481_ * c.baseR * 0.3f, 6, 0.3f + charge(c) * 0.4f, c.c1, 0.8f, c.unit);
        // The rune circle turns three times faster above charge 0.5.
        CinematicPrimitives.runeCircle(c, top(c), c.baseR * 0.4f, 12, c.c0, c.c2, 0.5f, c.spin * (charge(c) > 0.5f ? 3f : 1f));
        // clock hand stepping through 12 positions, reversing once charged
        float hand = ((((int) (c.spin * 40f)) % 12) / 12f) * DrawCtx.TAU * (charge(c) > 0.5f ? -1f : 1f);
        // The hand angle moves in twelfths of TAU. For spin 1.0, (int)(40) % 12 = 4, giving 4/12
        // of TAU. The sign flips above charge 0.5, and a negative spin gives a negative remainder.
        CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, top(c), c.cz, c.cx + Math.cos(hand) * c.baseR * 0.32f, top(c), c.cz + Math.sin(hand) * c.baseR * 0.32f, 2, c.unit * 0.9f, 0xFFFFFF, 0.6f + 0.3f * charge(c));
    }

    /**
     * Four dots that jump between spots, each tied to the centre.
     */
    private static void quantum(DrawCtx c) {
        for (int i = 0; i < 4; i++) {
            float ph = c.spin * 0.5f + i * 0.31f;
            // The angle changes only when (int) ph steps. The 0.31 offsets make each dot jump at a
            // different time.
            float ang = i * 2.4f + ((int) ph) * 1.7f; float rad = c.baseR * 0.45f;
            double gx = c.cx + Math.cos(ang) * rad, gy = top(c) + Mth.m_14031_(ang) * 0.3f, gz = c.cz + Math.sin(ang) * rad;
            c.dot(gx, gy, gz, c.unit * 1.3f, (i % 2 == 0) ? c.c0 : c.c1, 0.6f);
            // A faint tether links each dot to the centre, and it brightens with charge.
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, top(c), c.cz, gx, gy, gz, 2, c.unit * 0.6f, c.c1, 0.3f + 0.3f * charge(c));
        }
        if (charge(c) > 0.3f) c.dot(c.cx, top(c), c.cz, c.unit * 2f * charge(c), c.c2, charge(c) * 0.6f);
    }

    /**
     * A raised ring, upright spikes, inward arcs and a beam.
     */
    private static void stormGod(DrawCtx c) {
        CinematicPrimitives.ringXZ(c, top(c) + 0.5, c.baseR * 0.5f, c.q(20), c.unit, c.c0, c.c1, 0.6f, c.spin);
        for (int i = 0; i < 4; i++) {
            float ang = i * DrawCtx.TAU / 4f + c.spin;
            double sx = c.cx + Math.cos(ang) * c.baseR * 0.5, sz = c.cz + Math.sin(ang) * c.baseR * 0.5;
            // Four spikes stand on the raised ring and grow from 0.1 to 0.3·baseR with charge.
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, sx, top(c) + 0.5, sz, sx, top(c) + 0.5 + c.baseR * 0.2f * (0.5f + charge(c)), sz, 2, c.unit * 0.9f, c.c0, 0.55f + 0.35f * charge(c));
        }
        for (int i = 0; i < 3; i++) {
            float ang = i * DrawCtx.TAU / 3f + c.spin;
            // Arcs drop from the raised ring into the centre at cy + 0.4.
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * c.baseR * 0.4f, top(c) + 0.5, c.cz + Math.sin(ang) * c.baseR * 0.4f, c.cx, c.cy + 0.4, c.cz, 4, 0.3f, c.c0, 0.8f, c.unit);
        }
        // Rises from the top by baseR·charge, above charge 0.3.
        if (charge(c) > 0.3f) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, top(c), top(c) + c.baseR * charge(c), c.unit, c.c1, c.c0, charge(c) * 0.8f);
    }

    private static void dragonBreath(DrawCtx c) {
        // When the middle component of c.dir exceeds 0.9 in absolute value, a fixed axis is used,
        // since a mostly vertical dir leaves little horizontal part to build from. Otherwise the
        // middle component is zeroed before m_82541_.
        Vec3 axis = Math.abs(c.dir.f_82480_) > 0.9 ? new Vec3(0, 0, -1) : new Vec3(c.dir.f_82479_, 0, c.dir.f_82481_).m_82541_();
        // Turns the axis a quarter turn within the horizontal plane to get the side direction.
        Vec3 side = new Vec3(-axis.f_82481_, 0, axis.f_82479_);
        // The ribbon radius shrinks by up to 40% with charge.
        CinematicPrimitives.spiralRibbon(c, c.cx, top(c), c.cz, 3, 4f, 0.2f, c.baseR * 0.5f * (1f - 0.4f * charge(c)), c.c0, c.c1, 0.6f, -c.spin * 2f, true, 0.3f);
        // m takes only −1 and 1, giving one arc on each side.
        for (int m = -1; m <= 1; m += 2) {
            // Each arc starts 0.8 to 1.6 out to the side and 0.9 above the top, and ends 1.6 along
            // the axis at top height.
            CinematicPrimitives.arc(c, c.cx + side.f_82479_ * (0.8f + 0.8f * charge(c)) * m, top(c) + 0.9, c.cz + side.f_82481_ * (0.8f + 0.8f * charge(c)) * m, c.cx + axis.f_82479_ * 1.6f, top(c), c.cz + axis.f_82481_ * 1.6f, 4, 0.2f, c.c2, 0.7f, c.unit);
        }
        // The core shrinks from 2.2 to 1.3 units while its colour blends toward white as charge
        // rises.
        c.dot(c.cx, top(c), c.cz, c.unit * (2.2f - charge(c) * 0.9f), CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, charge(c)), 0.75f + 0.25f * charge(c));
    }

    /**
     * Five inward arcs, a dark ring and a layered core.
     */
    private static void hellfire(DrawCtx c) {
        for (int i = 0; i < 5; i++) {
            // The arc start radius falls from 0.55 to 0.35·baseR as charge rises.
            float ang = i * DrawCtx.TAU / 5f + c.spin; float rad = c.baseR * (0.55f - 0.2f * charge(c));
            // Arcs climb from near the ground to the centre at cy + 0.5, with colours stepping
            // from c.c0 toward c.c2.
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * rad, c.cy + 0.15, c.cz + Math.sin(ang) * rad, c.cx, c.cy + 0.5, c.cz, 4, 0.25f, CinematicRenderUtil.lerpColor(c.c0, c.c2, i / 5f), 0.7f, c.unit);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, c.baseR * 0.45f * (1f + 0.2f * pulse(c, 3f)), c.q(18), c.unit * 1.2f, 0x1A0202, c.c0, 0.65f, -c.spin);
        // The dark dot is drawn first so the coloured dot after it is layered on top.
        c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (2f + charge(c) * 2f), 0x0A0000, 0.9f);
        c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (1f + charge(c) * 1.5f), c.c0, 0.6f + 0.3f * charge(c));
    }

    /**
     * A ring, eight spokes, a core and a blink.
     */
    private static void frostNova(DrawCtx c) {
        // g runs from 0.3 to 0.9 with c.t.
        float g = 0.3f + 0.6f * c.t;
        CinematicPrimitives.ringXZ(c, top(c), c.baseR * 0.5f * g, c.q(20), c.unit, c.c0, c.c2, 0.7f, c.spin * 0.5f);
        for (int i = 0; i < 8; i++) {
            float ang = i * DrawCtx.TAU / 8f + c.spin * 0.3f;
            // Spokes alternate 0.4 and 0.65·baseR, multiplied by g and by 1 to 1.5 from charge.
            float len = c.baseR * (0.4f + 0.25f * (i % 2)) * g * (1f + 0.5f * charge(c));
            // Even spokes are white and tilt up by 0.3·len, while odd ones use c.c0 and dip by
            // 0.15·len.
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, top(c), c.cz, c.cx + Math.cos(ang) * len, top(c) + ((i % 2 == 0) ? 0.3f : -0.15f) * len, c.cz + Math.sin(ang) * len, 3, c.unit, (i % 2 == 0) ? 0xFFFFFF : c.c0, 0.7f);
        }
        c.dot(c.cx, top(c), c.cz, c.unit * (1.2f + 1.8f * charge(c)), 0xFFFFFF, 0.6f + 0.4f * charge(c));
        blink(c, 0xE0F8FF);
    }

    /**
     * Three split rings, three diagonal streaks and glitch panels.
     */
    private static void realityBreaker(DrawCtx c) {
        // The segment loop reads only the first three entries, while glitchPanels receives all
        // four.
        int[] pal = {c.c0, c.c1, c.c2, 0xFFFFFF};
        // Above charge 0.85 the split collapses to 0.05. At charge 0 it is 0.625, and at 0.8 it is
        // 0.765 · 1.8 ≈ 1.38.
        float split = charge(c) > 0.85f ? 0.05f : (0.25f + 0.5f * base(c)) * (1f + charge(c));
        // One step in five (slot 0) widens the ring offsets by 1.6.
        int slot = ((int) (c.spin * 30f)) % 5;
        for (int i = -1; i <= 1; i++) {
            float off = i * split * (slot == 0 ? 1.6f : 1f);
            // The left, right and middle rings each get their own fixed colour, with white in the
            // middle.
            int col = i < 0 ? 0x40FFE0 : (i > 0 ? 0xFF40C0 : 0xFFFFFF);
            // Radius is an absolute 0.55 plus |off| · 0.3, not scaled by baseR, and off is also
            // passed as the ring's phase.
            CinematicPrimitives.ringXZ(c, c.cy + 0.5 + i * 0.12, 0.55f + Math.abs(off) * 0.3f, c.q(14), c.unit * 0.9f, col, col, (i == 0) ? 0.85f : 0.5f, off);
        }
        Vec3 s = CinematicPrimitives.perp(c.dir);
        for (int i = 0; i < 3; i++) {
            float off = (i - 1) * split * 0.8f;
            // Each streak runs diagonally across s from cy + 0.1 to top + 0.6, shifted only in x
            // by its split offset.
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx + s.f_82479_ * 0.6f + off, c.cy + 0.1, c.cz + s.f_82481_ * 0.6f, c.cx - s.f_82479_ * 0.6f + off, top(c) + 0.6f, c.cz - s.f_82481_ * 0.6f, 4, c.unit, pal[i], 0.65f);
        }
        // The panel count is capped at 16 by taking the minimum with c.budget.
        CinematicPrimitives.glitchPanels(c, c.cx, top(c), c.cz, c.baseR * 0.4f * base(c) * (1f + charge(c)), Math.min(c.budget, 16), pal, 0.55f + 0.3f * charge(c));
    }
}
