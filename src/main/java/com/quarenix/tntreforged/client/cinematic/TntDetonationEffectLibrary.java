/*
 * Draws one frame of a per-type detonation cinematic. render picks a scene routine by TntType, and
 * that routine pushes dots, rings, beams, arcs and bursts into the DrawCtx. Each routine reads c.t
 * for its place in the effect's life, c.spin for rotation, c.rng for scatter, and c.budget or c.q
 * for particle counts. Routines share the timing helpers ex, env and flash, plus stage helpers
 * that switch on once c.t passes a start time and fade over a fixed window. The class has no
 * fields, so callers only fill a DrawCtx and call render once per frame.
 */
package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.explosion.tnt.TntType;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Per-type cinematic detonation scenes for the {@link TntType} detonators.
 *
 * <p>Each scene is built from the shared {@link CinematicPrimitives} and driven
 * by the normalized life time {@code c.t}. Particle counts go through
 * {@link DrawCtx#q(int)} so the quality tier scales them.</p>
 *
 * Draws per-effect detonation visuals from a DrawCtx; each method reads c.t as a normalized 0..1
 * timeline and times every phase as a fraction of it.
 *
 * Each effect draws one frame from DrawCtx state (t, baseR, spin, rng, budget) and keeps no state
 * of its own, so every value is recomputed from c.t on every call.
 *
 * Drawing routines for the detonation effects.
 */
public final class TntDetonationEffectLibrary {
    /**
     * The private constructor keeps other code from creating instances; every member of the class
     * is static.
     */
    private TntDetonationEffectLibrary() {}

    /**
     * Passes the same DrawCtx unchanged to exactly one routine, so each scene sees the frame state
     * the caller prepared. A null type throws from the enum switch, as Java does for any switch on
     * a null enum.
     */
    public static void render(TntType type, DrawCtx c) {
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
            // A TntType with no case above falls through to this empty branch and produces no
            // geometry at all, with no error raised.
            default -> {
            }
        }
    }

    // --- shared sub-timing helpers -----------------------------------------

    /** Eased 0→1 over the first 60 % of life (blast radius growth). */
    private static float ex(DrawCtx c) {
        // c.t / 0.6 goes through m_14036_ with bounds 0 and 1 before the easing. For example, c.t
        // = 0.3 feeds 0.5 into easeOutCubic. Callers multiply the result by c.baseR to get the
        // current blast radius.
        return CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.6F, 0.0F, 1.0F));
    }

    /** Master alpha envelope. */
    private static float env(DrawCtx c) {
        // Many alpha values in this class are multiplied by this one envelope, so changing
        // lifeEnvelope changes the fade of many scenes at once.
        return CinematicMotion.lifeEnvelope(c.t);
    }

    /** Flash intensity that fades from 1 to 0 over the first 10 % of life. */
    private static float flash(DrawCtx c) {
        // 1 - c.t / 0.1 reaches zero at c.t = 0.1. For example, c.t = 0.05 gives 1 - 0.5 = 0.5.
        // The m_14036_ bounds of 0 and 1 keep the later negative values out.
        return Mth.m_14036_(1.0F - c.t / 0.1F, 0.0F, 1.0F);
    }

    /**
     * Draws a single fading flash dot at the centre; {@code mul} scales its
     * size.
     */
    private static void flashCore(DrawCtx c, int color, float mul) {
        // One value f drives both size and alpha, so the dot shrinks and fades together. The f > 0
        // test skips the draw once the flash window is over.
        float f = flash(c);
        if (f > 0.0F) {
            // Size is c.unit * (2 + mul * 10) * f. With mul = 1 and f = 0.5 that is 6 * c.unit.
            // The dot sits 0.5 above c.cy.
            c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (2.0F + mul * 10.0F) * f, color, f * 0.9F);
        }
    }

    // --- Mini -------------------------------------------------------------

    /**
     * Mini Charge: particles spiral inward to a growing core during the first
     * 20 %, then a white pop, a small burst, two ground rings and a few cracks.
     */
    private static void mini(DrawCtx c) {
        // popT splits life into a 20 % implosion phase and an 80 % explosion phase. Both phases
        // rescale c.t against this value, so moving it retimes everything below.
        float popT = 0.2F;
        if (c.t < popT) {
            // p runs over the implosion. For example, c.t = 0.1 gives p = 0.5.
            float p = c.t / popT;
            // The spiral radius shrinks from 1.05 * baseR at p = 0 to 0.2 * baseR at p = 1,
            // drawing the particles in toward the core.
            float rIn = c.baseR * (1.05F - 0.85F * p);
            int n = c.q(40);
            for (int i = 0; i < n; i++) {
                // Stepping 2.39996 per index, the same step the quantum routine labels the golden
                // angle, spreads the points without lining them up into spokes. c.spin * 3 turns
                // the whole set.
                float ang = i * 2.39996F + c.spin * 3.0F;
                // (i * 37) % 10 gives one of ten fixed values 0.0 to 0.9 per index. Each particle
                // therefore keeps a radius factor between 0.5 and 0.95 that does not change from
                // frame to frame.
                float lane = (float) (i * 37 % 10) / 10.0F;
                double x = c.cx + Math.cos(ang) * rIn * (0.5F + 0.5F * lane);
                double z = c.cz + Math.sin(ang) * rIn * (0.5F + 0.5F * lane);
                // The vertical wobble is scaled by (1 - p), so the particles flatten onto core
                // height as the pop approaches.
                double y = c.cy + 0.4 + Mth.m_14031_(ang * 2.0F) * 0.5F * (1.0F - p);
                c.dot(x, y, z, c.unit * (0.8F + p),
                        CinematicRenderUtil.lerpColor(c.c1, c.c2, p), 0.5F + 0.4F * p);
            }
            // The core dot grows from 1.5 to 6.5 units while its colour moves from c.c0 toward
            // 0xFFFFFF and its alpha from 0.55 to 1.0 as p rises.
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (1.5F + 5.0F * p),
                    CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, p), 0.55F + 0.45F * p);
            // The early return keeps the explosion layers below from drawing during the implosion
            // phase.
            return;
        }
        // pt rescales the remaining 80 % of life. For example, c.t = 0.6 gives (0.6 - 0.2) / 0.8 =
        // 0.5.
        float pt = (c.t - popT) / (1.0F - popT);
        // The pop flash covers the first 18 % of the explosion phase. For example, pt = 0.09 gives
        // f = 0.5.
        float f = Mth.m_14036_(1.0F - pt / 0.18F, 0.0F, 1.0F);
        if (f > 0.0F) {
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (3.0F + 9.0F * f), 0xFFFFFF, f * 0.95F);
        }
        // Math.min caps the easing input at 1 once pt * 1.8 reaches 1. That happens at pt ≈ 0.56,
        // which is c.t ≈ 0.64, sooner than ex(c) would finish.
        float r = c.baseR * CinematicMotion.easeOutCubic(Math.min(1.0F, pt * 1.8F));
        // a is 1 minus easeOutQuad(pt). It scales the burst, both rings and the cracks, so all
        // four share one fade.
        float a = 1.0F - CinematicMotion.easeOutQuad(pt);
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.4, c.cz, r, c.q(80), c.c0, c.c1, a * 0.95F, c.unit * 1.5F, 1.3F);
        // The two rings at 1.15 r and 0.7 r use swapped colour pairs. Both pass 0 in the slot
        // where other calls pass c.spin.
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * 1.15F, c.q(40), c.unit * 1.5F, c.c2, c.c1, a * 0.85F, 0.0F);
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * 0.7F, c.q(28), c.unit * 1.2F, c.c1, c.c0, a * 0.7F, 0.0F);
        CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(6), r * 0.8F, c.c0, c.c2, a * 0.6F);
    }

    // --- Mega -------------------------------------------------------------

    /**
     * Mega Charge: a flash, a dome of stacked rings, a dusty crater wall,
     * ground cracks, two delayed shockwave rings, expanding rings and a burst.
     */
    private static void mega(DrawCtx c) {
        // With mul = 1, the flash starts at 12 * c.unit in colour c.c2.
        flashCore(c, c.c2, 1.0F);
        float r = c.baseR * ex(c);
        // The ring count must stay above 1, because ft below divides by rings - 1.
        int rings = c.hq ? 6 : 4;
        for (int ring = 0; ring < rings; ring++) {
            // ft steps evenly from 0 to 1. phi goes from 0 to 1.5707964 and feeds m_14031_ for
            // height and m_14089_ for radius. With 4 rings, ft is 0, 1/3, 2/3 and 1. The point
            // count falls from q(52) on the first ring to q(12) on the last. Alpha falls from 0.75
            // to 0.35 of env.
            float ft = (float) ring / (rings - 1);
            float phi = ft * 1.5707964F;
            CinematicPrimitives.ringXZ(c, c.cy + r * Mth.m_14031_(phi) * 0.75F, r * Mth.m_14089_(phi),
                    c.q(Math.round(40.0F * (1.0F - ft) + 12.0F)), c.unit * 1.1F,
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), c.c2, env(c) * (0.75F - 0.4F * ft), c.spin);
        }
        // The crater wall has q(60) columns spaced evenly by angle. Each column gets a radius
        // factor of 0.92 plus 0.16 times a c.rng draw, and its own height draw.
        int wall = c.q(60);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * DrawCtx.TAU;
            float wob = 0.92F + 0.16F * c.rng.m_188501_();
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            // Column height scales by 0.4 + 0.6 * ex(c), so the wall rises from 40 % to its full
            // drawn height as the blast expands.
            float h = c.baseR * (0.25F + 0.35F * c.rng.m_188501_()) * (0.4F + 0.6F * ex(c));
            // Each column gets three dots at ft 0, 0.5 and 1. Each higher dot is one unit smaller
            // and dimmer. Colour moves halfway from 0x3A2E24 toward c.c1 at the top.
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2.0F;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.4F - ft),
                        CinematicRenderUtil.lerpColor(0x3A2E24, c.c1, ft * 0.5F), env(c) * (0.55F - 0.25F * ft));
            }
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(14), r * 0.9F, c.c0, c.c2, env(c) * 0.7F);
        // Each wave runs 0.35 of life after its start. The two calls overlap: the first runs 0.2
        // to 0.55 and the second 0.4 to 0.75.
        megaWave(c, 0.2F);
        megaWave(c, 0.4F);
        CinematicPrimitives.expandingRings(c, c.cy + 0.15, r * 1.3F, 2, c.unit * 1.5F, c.c1, c.c2,
                env(c) * 0.6F, c.t, false);
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.6, c.cz, r * 0.9F, c.q(70),
                c.c0, c.c1, env(c) * 0.6F, c.unit * 1.6F, 1.1F);
    }

    /** A fading shockwave ring that starts expanding at {@code stageT}. */
    private static void megaWave(DrawCtx c, float stageT) {
        // Before stageT no ring is emitted at all.
        if (c.t < stageT) {
            return;
        }
        // wt counts over the 0.35 after stageT and is capped at 1. For example, with stageT 0.2
        // and c.t 0.375, wt is 0.5.
        float wt = Math.min(1.0F, (c.t - stageT) / 0.35F);
        // The radius is 0.2 baseR plus 1.15 baseR times the eased wt. The alpha (1 - wt) * 0.85 is
        // zero at wt = 1, so a finished wave is still emitted but with zero alpha.
        CinematicPrimitives.ringXZ(c, c.cy + 0.2,
                c.baseR * (0.2F + 1.15F * CinematicMotion.easeOutCubic(wt)), c.q(50),
                c.unit * 1.8F, c.c1, c.c2, (1.0F - wt) * 0.85F, 0.0F);
    }

    // --- Mining -----------------------------------------------------------

    /**
     * Mining Charge: a brief downward strike beam, scattered debris, ground
     * cracks, shelf rings sinking below the impact and twinkling glints.
     */
    private static void mining(DrawCtx c) {
        float r = c.baseR * ex(c);
        // strike is 1 at c.t = 0 and its linear term reaches zero at c.t = 0.15. For example, c.t
        // = 0.075 gives 0.5, which scales the beam's alpha.
        float strike = Mth.m_14036_(1.0F - c.t / 0.15F, 0.0F, 1.0F);
        if (strike > 0.0F) {
            // The beam runs from 0.5 baseR above c.cy down to 0.7 baseR below it, reaching into
            // the ground under the blast.
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy + c.baseR * 0.5F, c.cy - c.baseR * 0.7F,
                    c.unit * 1.8F, c.c2, c.c0, strike * 0.9F);
        }
        // The debris count is half the raw budget and is not passed through c.q.
        for (int i = 0; i < c.budget / 2; i++) {
            float th = c.rng.m_188501_() * DrawCtx.TAU;
            float d = r * (0.2F + 0.8F * c.rng.m_188501_());
            double x = c.cx + Math.cos(th) * d;
            double z = c.cz + Math.sin(th) * d;
            // The c.t² term sinks the debris as life goes on. At c.t = 0.5 it lowers each piece by
            // 0.08 baseR. At c.t = 1 it lowers it by 0.32 baseR.
            double y = c.cy + (c.rng.m_188501_() * 1.2F - c.t * c.t * 2.0F) * (c.baseR * 0.16F);
            // The size factor (1.7 - c.t) shrinks linearly over life, to 0.7 times the random
            // factor at the end.
            c.dot(x, y, z, c.unit * (1.7F - c.t) * (0.7F + c.rng.m_188501_()),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), env(c) * 0.85F);
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(12), r, c.c1, c.c2, env(c) * 0.7F);
        // dig finishes easing at c.t = 0.7. It decides both which shelves appear and how far they
        // sink.
        float dig = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.7F, 0.0F, 1.0F));
        int shelves = c.hq ? 5 : 3;
        for (int i = 0; i < shelves; i++) {
            // Shelf i has ft = (i + 1) / shelves and is skipped until dig ≥ 0.6 * ft. With 3
            // shelves, ft is 1/3, 2/3 and 1, so the shelves appear at dig 0.2, 0.4 and 0.6.
            float ft = (float) (i + 1) / shelves;
            if (dig < ft * 0.6F) {
                continue;
            }
            // Each shelf sits 0.75 * ft * dig baseR below c.cy. Its radius is r times m_14116_ of
            // 1 - ft². Math.max keeps that argument at 0 or above, and at ft = 1 it is exactly 0.
            CinematicPrimitives.ringXZ(c, c.cy - c.baseR * 0.75F * ft * dig,
                    r * Mth.m_14116_(Math.max(0.0F, 1.0F - ft * ft)),
                    c.q(26), c.unit * 1.2F, c.c0, c.c1, env(c) * (0.7F - 0.3F * ft), c.spin * 0.3F);
        }
        // The glint count is the smaller of a quarter of the budget and q(30).
        int glints = Math.min(c.budget / 4, c.q(30));
        for (int i = 0; i < glints; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float d = r * (0.25F + 0.7F * c.rng.m_188501_());
            double y = c.cy - c.rng.m_188501_() * c.baseR * 0.65F * dig;
            // tw is (m_14031_(...) + 1) * 0.5 and drives size, colour and alpha together. The
            // per-index offset i * 2.1 keeps neighbouring glints out of step.
            float tw = (Mth.m_14031_(c.t * 25.0F + i * 2.1F) + 1.0F) * 0.5F;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * (0.7F + tw),
                    CinematicRenderUtil.lerpColor(c.c2, 0xFFE9A0, tw), env(c) * tw * 0.8F);
        }
    }

    // --- Tunnel: bore along the throw direction ---------------------------

    /**
     * Tunnel Charge: a beam bores along {@code c.dir} with a bright head,
     * spinning rings around the head and along the bore, shards streaming
     * back past the start, and a ground ring at the origin.
     */
    private static void tunnel(DrawCtx c) {
        Vec3 d = c.dir;
        // The bore finishes extending at c.t = 0.55, when len reaches 2 * baseR.
        float boreP = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.55F, 0.0F, 1.0F));
        float len = c.baseR * 2.0F * boreP;
        Vec3 from = new Vec3(c.cx, c.cy + 0.5, c.cz);
        Vec3 head = from.m_82549_(d.m_82490_(len));
        // s comes from CinematicPrimitives.perp(d), and s2 is derived from d and s. Both are
        // passed to every ringPlane call as the ring's plane axes, so all tunnel rings share one
        // orientation around the bore.
        Vec3 s = CinematicPrimitives.perp(d);
        Vec3 s2 = d.m_82537_(s).m_82541_();
        // The beam sample count is (int) len * 2 + 8, capped at c.budget. For example, a bore of
        // length 10 uses 28 samples.
        CinematicPrimitives.beam(c, from, head, c.unit * 1.5F, c.c2, c.c0, env(c) * 0.9F,
                Math.min(c.budget, (int) len * 2 + 8));
        // The head dot pulses around 2.5 units by ±0.8 times m_14031_(c.spin * 8).
        c.dot(head.f_82479_, head.f_82480_, head.f_82481_, c.unit * (2.5F + Mth.m_14031_(c.spin * 8.0F) * 0.8F),
                0xFFFFFF, env(c) * 0.95F);
        CinematicPrimitives.ringPlane(c, head.f_82479_, head.f_82480_, head.f_82481_, c.baseR * 0.45F, c.q(18),
                c.unit * 1.3F, c.c0, c.c2, env(c) * 0.9F, c.spin * 4.0F, s, s2);
        // The second head ring is centred one unit of d behind the head. It is wider and turns the
        // other way, at -3 * c.spin.
        CinematicPrimitives.ringPlane(c, head.f_82479_ - d.f_82479_, head.f_82480_ - d.f_82480_,
                head.f_82481_ - d.f_82481_, c.baseR * 0.6F, c.q(14), c.unit * 1.1F, c.c1, c.c0,
                env(c) * 0.6F, -c.spin * 3.0F, s, s2);
        // There is one ring per 3 units of bore plus one, capped at 12. For example, len = 10
        // gives (int) 3.33 + 1 = 4 rings at ft 0, 0.25, 0.5 and 0.75.
        int rings = Math.min(12, (int) (len / 3.0F) + 1);
        for (int i = 0; i < rings; i++) {
            float ft = (float) i / Math.max(1, rings);
            Vec3 p = from.m_82549_(d.m_82490_(len * ft));
            // Alpha (1 - ft) * 0.55 makes the rings near the start of the bore the brightest,
            // fading toward the head.
            CinematicPrimitives.ringPlane(c, p.f_82479_, p.f_82480_, p.f_82481_, c.baseR * 0.35F,
                    c.q(14), c.unit, c.c0, c.c1, env(c) * (1.0F - ft) * 0.55F, c.spin, s, s2);
        }
        int shards = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < shards; i++) {
            // ph is a c.rng draw plus c.t * 2.2, wrapped by % 1.0. Each shard's draw fixes its
            // starting phase, and the c.t term moves it along its path.
            float ph = (c.rng.m_188501_() + c.t * 2.2F) % 1.0F;
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float rad = c.baseR * (0.15F + 0.45F * ph);
            // Shards sit behind the start, -ph * 0.9 baseR along d. Their distance across the bore
            // grows from 0.15 to 0.6 baseR as ph grows, so they stream backward and widen.
            Vec3 p = from.m_82549_(d.m_82490_(-ph * c.baseR * 0.9F))
                    .m_82549_(s.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(s2.m_82490_(Math.sin(ang) * rad));
            c.dot(p.f_82479_, p.f_82480_, p.f_82481_, c.unit * (1.5F - ph),
                    CinematicRenderUtil.lerpColor(c.c0, 0x6B5A46, ph), env(c) * (1.0F - ph) * 0.8F);
        }
        // The ground ring at the origin grows from 0.25 to 0.5 baseR with ex(c) and turns opposite
        // to the head ring.
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.5F * (0.5F + 0.5F * ex(c)), c.q(20),
                c.unit * 1.3F, c.c1, c.c0, env(c) * 0.5F, -c.spin);
    }

    // --- Quarry: layered excavation ---------------------------------------

    /**
     * Quarry Charge: rings cut downward layer by layer, a dust wall at the
     * rim, rubble falling into the pit and a vertical beam down the shaft.
     */
    private static void quarry(DrawCtx c) {
        // digP finishes at c.t = 0.65. It drives layer activation, rim wall height, rubble fall
        // and shaft depth.
        float digP = CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.65F, 0.0F, 1.0F));
        float depth = c.baseR * 0.85F;
        // layers must stay above 1, because ft divides by layers - 1.
        int layers = c.hq ? 9 : 6;
        for (int i = 0; i < layers; i++) {
            float ft = (float) i / (layers - 1);
            // act is digP * layers - i, bounded to 0..1 by m_14036_, so the layers switch on one
            // after another. For example, with 6 layers and digP = 0.55, layers 0 to 2 are
            // finished (act 1), layer 3 is cutting at 0.3, and layers 4 and 5 are skipped.
            float act = Mth.m_14036_(digP * layers - i, 0.0F, 1.0F);
            if (act <= 0.0F) {
                continue;
            }
            double y = c.cy - ft * depth;
            // The radius shrinks by a quarter from the top layer to the bottom one. It opens from
            // 35 % to 100 % as act rises.
            float rr = c.baseR * (1.0F - ft * 0.25F) * (0.35F + 0.65F * act);
            // A layer still cutting (act < 1) draws thicker, in c.c2/c.c0, at 0.95 alpha, with
            // faster spin. A finished layer draws in c.c0/c.c1 and dims with depth, from 0.5 to
            // 0.3.
            boolean cutting = act < 1.0F;
            CinematicPrimitives.ringXZ(c, y, rr,
                    c.q(Math.round(26.0F + c.baseR * 0.5F)), c.unit * (cutting ? 1.8F : 1.1F),
                    cutting ? c.c2 : c.c0, cutting ? c.c0 : c.c1,
                    env(c) * (cutting ? 0.95F : 0.5F - 0.2F * ft), c.spin * (cutting ? 1.2F : 0.25F));
        }
        int wall = c.q(44);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * DrawCtx.TAU;
            double x = c.cx + Math.cos(ang) * c.baseR * 1.02F;
            double z = c.cz + Math.sin(ang) * c.baseR * 1.02F;
            // The rim wall height is scaled by digP, so the dust wall builds up as the pit
            // deepens.
            float h = c.baseR * 0.3F * (0.5F + 0.5F * c.rng.m_188501_()) * digP;
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2.0F;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.2F - ft),
                        CinematicRenderUtil.lerpColor(c.c1, c.c0, ft), env(c) * (0.5F - 0.2F * ft));
            }
        }
        int rubble = Math.min(c.budget / 3, c.q(36));
        for (int i = 0; i < rubble; i++) {
            // Rubble phase cycles 1.8 times per life on top of each piece's c.rng offset.
            float ph = (c.rng.m_188501_() + c.t * 1.8F) % 1.0F;
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float d = c.baseR * (0.2F + 0.65F * c.rng.m_188501_());
            // Rubble falls from 0.5 above c.cy down to the current pit bottom, depth * digP below
            // it, as ph goes from 0 to 1.
            double y = c.cy + 0.5 - ph * depth * digP;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * (1.6F - ph * 0.8F),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, ph), env(c) * (0.85F - 0.5F * ph));
        }
        // The shaft beam spans from 2 above the centre down to the current dig depth, so it
        // lengthens as the pit deepens.
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy + 2.0, c.cy - depth * digP,
                c.unit * 1.6F, c.c1, c.c2, env(c) * 0.45F);
    }

    // --- Fire -------------------------------------------------------------

    /**
     * Fire Charge: a flash, a flame column with rising embers, a ring of
     * flickering flame pillars, eight arcing tongues, a ground ring, cracks,
     * a delayed shockwave ring and a late high burst.
     */
    private static void fire(DrawCtx c) {
        // With mul = 0.8, the flash starts at 10 * c.unit.
        flashCore(c, 0xFFF0C0, 0.8F);
        float r = c.baseR * ex(c);
        // The column height goes from 0.6 baseR to 1.4 baseR as ex(c) runs from 0 to 1.
        float colH = c.baseR * (0.6F + 0.8F * ex(c));
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + colH,
                c.unit * 2.2F, c.c0, c.c1, env(c) * 0.75F);
        int emb = c.q(40);
        for (int i = 0; i < emb; i++) {
            // ft cycles 1.4 times per life per ember. Height, colour and alpha all follow ft, so
            // each ember rises, shifts colour and fades before wrapping to the bottom.
            float ft = (c.rng.m_188501_() + c.t * 1.4F) % 1.0F;
            // The angle advances with ft * 9, so an ember winds around the column as it climbs.
            // Its radius narrows to half at the top.
            float ang = ft * 9.0F + i * 2.4F + c.spin * 1.5F;
            float rad = c.baseR * 0.18F * (1.0F - ft * 0.5F);
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + ft * colH, c.cz + Math.sin(ang) * rad,
                    c.unit * (1.3F - ft * 0.6F), CinematicRenderUtil.lerpColor(c.c1, c.c2, ft),
                    env(c) * (1.0F - ft) * 0.85F);
        }
        // The point count rises with the current radius. For example, r = 20 gives q(50).
        int pts = c.q(Math.round(30.0F + r));
        for (int i = 0; i < pts; i++) {
            float ang = (float) i / pts * DrawCtx.TAU;
            float wob = 0.85F + 0.3F * c.rng.m_188501_();
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            // Pillar heights shrink linearly to 60 % by the end of life.
            float h = c.baseR * (0.2F + 0.5F * c.rng.m_188501_()) * (1.0F - c.t * 0.4F);
            // Four dots per pillar at ft 0, 1/3, 2/3 and 1, each higher dot smaller and dimmer.
            for (int l = 0; l <= 3; l++) {
                float ft = l / 3.0F;
                c.dot(x, c.cy + 0.2 + ft * h, z, c.unit * (1.6F - ft),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), env(c) * (0.9F - 0.5F * ft));
            }
        }
        int tongues = 8;
        for (int i = 0; i < tongues; i++) {
            float ang = (float) i / tongues * DrawCtx.TAU + 0.35F;
            // (i * 31 % 7) / 7 is a fixed per-index value, so each tongue keeps a reach between
            // 0.75 r and about 0.96 r.
            float reach = r * (0.75F + 0.25F * (i * 31 % 7 / 7.0F));
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.6, c.cz,
                    c.cx + Math.cos(ang) * reach, c.cy + 0.3, c.cz + Math.sin(ang) * reach,
                    5, 0.8F, CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 3) / 3.0F), env(c) * 0.8F, c.unit * 1.3F);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, r * 1.05F, c.q(36), c.unit * 1.2F, c.c1, c.c2, env(c) * 0.6F, c.spin * 0.5F);
        CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(9), r * 0.8F, c.c0, c.c1, env(c) * 0.6F);
        // The delayed shockwave starts at c.t = 0.23 and expands over the next 0.3.
        if (c.t >= 0.23F) {
            float wt = Math.min(1.0F, (c.t - 0.23F) / 0.3F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * (0.2F + 0.9F * CinematicMotion.easeOutCubic(wt)),
                    c.q(40), c.unit * 1.6F, c.c0, c.c2, (1.0F - wt) * 0.8F, 0.0F);
        }
        // The late burst sits 2 above the centre and is drawn only while phase returns a value
        // above 0.
        float lg = CinematicMotion.phase(c.t, 0.6F, 1.0F);
        if (lg > 0.0F) {
            CinematicPrimitives.burst(c, c.cx, c.cy + 2.0, c.cz, r, c.q(30), c.c1, c.c2, (1.0F - lg) * 0.5F, c.unit, 0.3F);
        }
    }

    // ---------------- ICE ----------------
    private static void ice(DrawCtx c) {
        // The freeze flash covers the first 8 % of life. For example, c.t = 0.04 gives 0.5.
        float freeze = Mth.m_14036_(1.0f - c.t / 0.08f, 0, 1);
        if (freeze > 0) c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4 + 8 * freeze), 0xEAF8FF, freeze * 0.9f);

        float r = c.baseR * ex(c);
        // shatterAt splits the scene. Before it, the spires stand and the column holds its full
        // height. From it on, the spire tips drop, the column sinks and a burst runs.
        float shatterAt = 0.20f;
        boolean shattered = c.t >= shatterAt;
        int spires = c.hq ? 10 : 7;

        for (int i = 0; i < spires; i++) {
            float a = (i / (float) spires) * DrawCtx.TAU;
            // Even-numbered spires reach the full radius and odd-numbered ones reach 0.7 of it,
            // giving a star outline.
            float len = r * (i % 2 == 0 ? 1.0f : 0.70f);
            double x2 = c.cx + Math.cos(a) * len;
            double z2 = c.cz + Math.sin(a) * len;
            // Before the shatter, the tip height factor is 1 - c.t * 0.5, which is 0.9 at c.t =
            // 0.2. At the shatter it becomes 0.6 - (c.t - 0.2), so the tips drop from 0.9 to 0.6
            // of 0.3 baseR and reach base height at c.t = 0.8.
            double y2 = c.cy + 0.3 + c.baseR * 0.3f * (shattered ? Math.max(0f, 0.6f - (c.t - shatterAt)) : (1f - c.t * 0.5f));
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.3, c.cz, x2, y2, z2, 5, 0f,
                    CinematicRenderUtil.lerpColor(c.c0, c.c2, (i * 13 % 5) / 5f), env(c) * 0.9f, c.unit * 1.35f);
        }

        // The column scale s falls by 2.5 per unit of life after the shatter, reaching 0 at c.t =
        // 0.6. After that the beam is skipped.
        float s = shattered ? Math.max(0f, 1f - (c.t - shatterAt) * 2.5f) : 1f;
        if (s > 0) CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 0.5f * s,
                c.unit * 1.6f, c.c2, c.c0, env(c) * 0.7f * s);

        // The crack radius multiplies r, which already holds ex(c), by 0.4 + 0.6 * ex(c), so the
        // cracks grow more slowly than the ring beside them.
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(12), r * (0.4f + 0.6f * ex(c)), c.c0, c.c2, env(c) * 0.75f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * 0.95f, c.q(44), c.unit * 1.2f, c.c1, c.c2, env(c) * 0.7f, 0);

        if (shattered) {
            // The burst radius grows over the 0.4 after the shatter while its alpha (1 - f) falls
            // to zero.
            float f = Math.min(1f, (c.t - shatterAt) / 0.4f);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.8, c.cz, r * 0.7f * f, c.q(50), c.c2, c.c0, (1f - f) * 0.9f, c.unit * 1.2f, 0.9f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, r * 0.6f, c.q(24), c.unit * 1.6f, c.c1, c.c1, env(c) * 0.25f, c.spin * 0.2f);
    }

    // ---------------- LIGHTNING ----------------
    private static void lightning(DrawCtx c) {
        flashCore(c, 0xE8F4FF, 0.7f);
        // The radius starts at 0.6 baseR rather than 0, so the branches have length from the first
        // frame.
        float r = c.baseR * (0.6f + 0.4f * ex(c));
        float h = c.baseR * 1.5f;
        float flick = 0.75f + 0.25f * Mth.m_14031_(c.spin * 9);

        // Two columns share the same endpoints. The first is bright and modulated by flick. The
        // second is dimmer and has the larger final argument, 0.22 baseR against 0.1.
        CinematicPrimitives.lightningColumn(c, c.cx, c.cz, c.cy + h, c.cy, 0xFFFFFF, c.c0, env(c) * flick, c.baseR * 0.1f);
        CinematicPrimitives.lightningColumn(c, c.cx, c.cz, c.cy + h, c.cy, c.c0, c.c1, env(c) * 0.55f, c.baseR * 0.22f);

        // The branch count is q(9) passed through m_14045_ with 5 and 12.
        int branches = Mth.m_14045_(c.q(9), 5, 12);
        for (int i = 0; i < branches; i++) {
            float a = (i / (float) branches) * DrawCtx.TAU + c.rng.m_188501_() * 0.4f;
            float len = r * (0.5f + 0.5f * c.rng.m_188501_());
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.4, c.cz,
                    c.cx + Math.cos(a) * len, c.cy + 0.2 + c.rng.m_188501_() * 2.0f, c.cz + Math.sin(a) * len,
                    6, 0.5f, c.c1, env(c) * 0.8f, c.unit);
        }

        // The waves fire at 0.17, 0.33 and 0.5 with rising ring radii. Each lasts 0.25, so
        // neighbouring waves overlap.
        stormWave(c, 0.17f, r * 0.55f);
        stormWave(c, 0.33f, r * 0.75f);
        stormWave(c, 0.50f, r * 0.95f);

        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r, c.q(36), c.unit, c.c1, c.c2, env(c) * 0.6f, c.spin);
    }

    /**
     * Draws four lightning columns evenly around a ring of radius ringR, plus a ground ring, once
     * c.t ≥ at. f counts over the 0.25 after that. The at * 20 term turns each wave's strike
     * pattern to a different angle: 3.4, 6.6 and 10 radians for the three calls above.
     */
    private static void stormWave(DrawCtx c, float at, float ringR) {
        if (c.t < at) return;
        float f = Math.min(1f, (c.t - at) / 0.25f);
        int strikes = 4;
        for (int i = 0; i < strikes; i++) {
            float a = (i / (float) strikes) * DrawCtx.TAU + at * 20;
            double x = c.cx + Math.cos(a) * ringR, z = c.cz + Math.sin(a) * ringR;
            // Column tops lower by up to 30 % of baseR as f reaches 1, while alpha (1 - f) * 0.85
            // fades them out.
            CinematicPrimitives.lightningColumn(c, x, z, c.cy + c.baseR * (1f - f * 0.3f), c.cy,
                    c.c0, c.c1, (1f - f) * 0.85f, c.baseR * 0.08f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, ringR * (0.5f + 0.5f * f), c.q(24), c.unit * 1.3f, c.c0, c.c2, (1f - f) * 0.7f, 0);
    }

    // ---------------- SMOKE ----------------
    private static void smoke(DrawCtx c) {
        // The radius starts at 0.4 baseR so the cloud has body from the first frame.
        float r = c.baseR * (0.4f + 0.6f * ex(c));

        // The shell centre is raised by a quarter of its radius, lifting the cloud as it grows.
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + r * 0.25, c.cz, r, c.q(110),
                c.c1, c.c0, env(c) * 0.5f, c.unit * 2.6f);

        // Each band sits 1.2 / bands higher than the one below and shrinks by 20 % over the stack.
        // Even bands spin forward at 0.8 and odd bands backward at 0.6.
        int bands = c.hq ? 4 : 3;
        for (int i = 0; i < bands; i++) {
            float t = i / (float) bands;
            CinematicPrimitives.ringXZ(c, c.cy + 0.25 + t * 1.2f, r * (1.05f - t * 0.2f), c.q(40),
                    c.unit * (2.4f - t * 0.8f), CinematicRenderUtil.lerpColor(c.c1, c.c0, t), c.c1,
                    env(c) * (0.45f - t * 0.1f), c.spin * (i % 2 == 0 ? 0.8f : -0.6f));
        }

        int cols = c.hq ? 6 : 4;
        for (int i = 0; i < cols; i++) {
            float a = (i / (float) cols) * DrawCtx.TAU + c.spin * 0.3f;
            double cx = c.cx + Math.cos(a) * r * 0.55f, cz = c.cz + Math.sin(a) * r * 0.55f;
            // (i * 17 % 5) / 5 fixes each column's top height between 0.5 and 0.74 baseR.
            float topY = c.baseR * (0.5f + 0.3f * ((i * 17 % 5) / 5f));
            for (int l = 0; l <= 5; l++) {
                float t = l / 5f;
                // The sway is multiplied by t, so column bases stay put while the tops sway.
                float wob = Mth.m_14031_(c.spin * 1.2f + i + t * 4) * 0.8f * t;
                c.dot(cx + wob, c.cy + 0.3 + t * topY, cz + wob * 0.6f, c.unit * (2.6f - t),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, t), env(c) * (0.5f - 0.25f * t));
            }
        }

        // breathe scales both the glow's radius (80 % to 100 %) and its alpha.
        float breathe = 0.5f + 0.5f * Mth.m_14031_(c.spin * 1.6f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 1.2, c.cz, r * 0.45f * (0.8f + 0.2f * breathe), c.c0, env(c) * 0.5f * breathe);

        // The haze count is a quarter of the raw budget. c.t * 1.2 lifts the whole haze by 1.2
        // over life.
        for (int i = 0; i < c.budget / 4; i++) {
            float a = c.rng.m_188501_() * DrawCtx.TAU, rr = 0.2f + 0.8f * c.rng.m_188501_();
            double x = c.cx + Math.cos(a) * r * rr, z = c.cz + Math.sin(a) * r * rr;
            double y = c.cy + c.rng.m_188501_() * c.baseR * 0.45f + c.t * 1.2f;
            c.dot(x, y, z, c.unit * (1.5f + c.rng.m_188501_()), c.c2, env(c) * 0.28f);
        }
        CinematicPrimitives.expandingRings(c, c.cy + 0.3, r * 1.1f, 2, c.unit * 1.6f, c.c0, c.c1, env(c) * 0.35f, c.t, false);
    }

    // ---------------- REPULSION ----------------
    private static void repulsion(DrawCtx c) {
        flashCore(c, c.c2, 0.5f);
        float r = c.baseR * ex(c);
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + r * 0.4, c.cz, r, c.q(100), c.c0, c.c2, env(c) * 0.6f, c.unit * 1.2f);

        // Three shells start at 0, 0.15 and 0.29 and each runs 0.3, so the last finishes at c.t =
        // 0.59.
        forceShell(c, 0f);
        forceShell(c, 0.15f);
        forceShell(c, 0.29f);

        int lines = c.hq ? 18 : 12;
        for (int i = 0; i < lines; i++) {
            float a = (i / (float) lines) * DrawCtx.TAU + c.spin * 0.5f;
            // The inner end r0 moves out with ex(c) while the outer end stays at 1.25 r, so the
            // force lines shorten and are pushed outward as the blast grows.
            float r0 = r * (0.3f + 0.4f * ex(c)), r1 = r * 1.25f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx + Math.cos(a) * r0, c.cy + 0.4, c.cz + Math.sin(a) * r0,
                    c.cx + Math.cos(a) * r1, c.cy + 0.4, c.cz + Math.sin(a) * r1,
                    5, c.unit, c.c1, env(c) * 0.7f);
        }
        CinematicPrimitives.expandingRings(c, c.cy + 0.25, r * 1.35f, 3, c.unit * 1.3f, c.c0, c.c2, env(c) * 0.7f, c.t, false);
    }

    /**
     * Does nothing before at. f counts over the 0.3 after at, the radius grows from 0.15 to 1.25
     * baseR along the eased f, and the centre rises by 0.35 of the current radius.
     */
    private static void forceShell(DrawCtx c, float at) {
        if (c.t < at) return;
        float f = Math.min(1f, (c.t - at) / 0.30f);
        float rr = c.baseR * (0.15f + 1.1f * CinematicMotion.easeOutCubic(f));
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + rr * 0.35, c.cz, rr, c.q(70), c.c2, c.c0, (1f - f) * 0.55f, c.unit * 1.1f);
    }

    // ---------------- GRAVITY ----------------
    private static void gravity(DrawCtx c) {
        float slamAt = 0.37f;
        boolean slammed = c.t >= slamAt;
        // squash falls linearly from 1 to 0.15 over c.t 0 to 0.37, then holds at 0.15. For
        // example, c.t = 0.185 gives 1 - 0.5 * 0.85 = 0.575.
        float squash = slammed ? 0.15f : 1f - c.t / slamAt * 0.85f;

        // The dark core grows as squash falls, from 2.5 to about 6.4 units at the slam.
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (2.5f + 4.0f * (1f - squash)), 0x1A0A28, env(c) * 0.9f);

        // The ribbon radius is 0.25 to 1.0 baseR, multiplied by squash, so the spiral tightens
        // toward the slam.
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 4, 6f, 0.5f, c.baseR * (0.25f + 0.75f * squash),
                c.c0, c.c1, env(c) * 0.85f, c.spin * 1.4f, true, c.baseR * 0.3f);

        int collars = c.hq ? 5 : 3;
        for (int i = 0; i < collars; i++) {
            float t = i / (float) collars;
            // The collar height and radius are both multiplied by squash, so the stack compresses
            // into a small disc at the slam.
            CinematicPrimitives.ringXZ(c, c.cy + 0.4 + t * c.baseR * 0.3f * squash, c.baseR * (0.3f + 0.7f * t) * squash,
                    c.q(30), c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, t), c.c2, env(c) * (0.75f - 0.3f * t), c.spin * (1 + t));
        }

        for (int i = 0; i < c.budget / 3; i++) {
            // Particle radius and height also scale by squash, pulling the cloud inward with the
            // collars.
            float a = c.rng.m_188501_() * DrawCtx.TAU + c.spin * 1.5f, rr = c.baseR * squash * (0.3f + 0.7f * c.rng.m_188501_());
            double y = c.cy + 0.3 + c.rng.m_188501_() * 2.5f * squash;
            c.dot(c.cx + Math.cos(a) * rr, y, c.cz + Math.sin(a) * rr, c.unit * 1.1f, c.c2, env(c) * 0.6f);
        }

        if (slammed) {
            // The slam effects run over the 0.3 after slamAt. The dot, ring and cracks all fade
            // with (1 - f).
            float f = Math.min(1f, (c.t - slamAt) / 0.3f);
            c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (3.0f + 9.0f * (1f - f)), c.c2, (1f - f) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (0.1f + 1.0f * CinematicMotion.easeOutCubic(f)),
                    c.q(46), c.unit * 1.7f, c.c1, c.c2, (1f - f) * 0.85f, 0);
            CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(10), c.baseR * 0.8f * f, c.c0, c.c2, (1f - f) * 0.7f);
        }
    }

    // ---------------- CHAIN ----------------
    private static void chain(DrawCtx c) {
        float r = c.baseR;
        // Three branches of four nodes each, spaced evenly by angle and offset by 0.4 radians.
        int branches = 3, nodes = 4;
        for (int b = 0; b < branches; b++) {
            float ang = (b / (float) branches) * DrawCtx.TAU + 0.4f;
            Vec3 prev = new Vec3(c.cx, c.cy + 0.4, c.cz);
            for (int n = 1; n <= nodes; n++) {
                // A node's distance fraction is n / 4.5, so the nodes sit at about 0.22, 0.44,
                // 0.67 and 0.89 of baseR.
                float t = n / (nodes + 0.5f);
                // Arrival times stagger by node and branch. Node 1 of branch 0 lands at 6/70 ≈
                // 0.086, and node 4 of branch 2 at 28/70 = 0.4, before the finale at 0.46.
                float arriveAt = (n * 6 + b * 2) / 70f;
                // dx is a fixed per-node angle jitter of up to 0.25 radians, so each branch
                // zigzags the same way every frame.
                float dx = Mth.m_14031_(n * 2.7f + b) * 0.25f;
                float ang2 = ang + dx;
                Vec3 cur = new Vec3(c.cx + Math.cos(ang2) * r * t, c.cy + 0.4, c.cz + Math.sin(ang2) * r * t);

                // The bolt grows over the 0.07 before arrival. The condition below keeps its arc
                // and tip on screen until 0.10 after arrival.
                float bolt = Mth.m_14036_((c.t - (arriveAt - 0.07f)) / 0.07f, 0, 1);
                if (bolt > 0 && c.t < arriveAt + 0.10f) {
                    // tip is the bolt's leading point, placed between prev and cur in proportion
                    // to bolt.
                    Vec3 tip = prev.m_82549_(cur.m_82546_(prev).m_82490_(bolt));
                    CinematicPrimitives.arc(c, prev.f_82479_, prev.f_82480_, prev.f_82481_, tip.f_82479_, tip.f_82480_, tip.f_82481_,
                            4, 0.25f, c.c2, env(c) * 0.9f, c.unit * 1.2f);
                    c.dot(tip.f_82479_, tip.f_82480_, tip.f_82481_, c.unit * 2.2f, 0xFFFFFF, env(c) * 0.95f);
                }

                if (c.t >= arriveAt) {
                    // Each node's burst, ring and link run over 0.22 after arrival. The dot
                    // shrinks from 4.5 to 1 unit.
                    float burst = Math.min(1f, (c.t - arriveAt) / 0.22f);
                    c.dot(cur.f_82479_, cur.f_82480_, cur.f_82481_, c.unit * (3.5f * (1f - burst) + 1f), c.c2, env(c) * (1f - burst * 0.5f));
                    CinematicPrimitives.burst(c, cur.f_82479_, cur.f_82480_, cur.f_82481_, 2.6f * burst + 0.5f,
                            c.q(12), c.c0, c.c1, (1f - burst) * 0.85f, c.unit * 1.1f, 1.0f);
                    CinematicPrimitives.ringXZ(c, c.cy + 0.15, (2.5f + n) * burst, c.q(14), c.unit * 1.2f, c.c1, c.c0, (1f - burst) * 0.7f, 0);
                    // The lingering link arc is drawn 0.2 below the bolt path, so it stays visible
                    // after the bolt itself is gone.
                    CinematicPrimitives.arc(c, prev.f_82479_, prev.f_82480_ - 0.2, prev.f_82481_, cur.f_82479_, cur.f_82480_ - 0.2, cur.f_82481_,
                            3, 0.1f, c.c1, env(c) * 0.4f, c.unit * 0.9f);
                }
                // Moving prev forward makes the next node's bolt start from this node, chaining
                // the branch outward.
                prev = cur;
            }
        }

        // The finale starts at 0.46, after every node has arrived, and runs 0.35.
        float finaleAt = 0.46f;
        if (c.t >= finaleAt) {
            float f = Math.min(1f, (c.t - finaleAt) / 0.35f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4.0f + 8.0f * (1f - f)), 0xFFFFFF, (1f - f) * 0.9f);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.6, c.cz, r * 0.5f * f + 1f, c.q(50), c.c0, c.c1, (1f - f) * 0.9f, c.unit * 1.4f, 1.2f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * (0.15f + 0.9f * CinematicMotion.easeOutCubic(f)),
                    c.q(44), c.unit * 1.6f, c.c1, c.c2, (1f - f) * 0.85f, 0);
        }
    }

    // ---------------- NUKE ----------------
    private static void nuke(DrawCtx c) {
        float e = env(c);
        // rim finishes easing at c.t = 0.11 and drives the shell radius, the wall alpha, rupture
        // length and crater wall height.
        float rim = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.11f, 0f, 1f));
        // The white-out flash fades over the first 12 % of life. Its dot size runs from 30 units
        // down to 8.
        float whiteT = Mth.m_14036_(1f - c.t / 0.12f, 0f, 1f);
        if (whiteT > 0) {
            c.dot(c.cx, c.cy + 1.0, c.cz, c.unit * (8f + 22f * whiteT), 0xFFFFFF, whiteT);
            CinematicPrimitives.glow(c, c.cx, c.cy + 1.0, c.cz, c.unit * (14f + 18f * whiteT), c.c0, whiteT * 0.92f);
        }
        // The shell radius expands from 0.10 to 1.58 baseR as rim goes from 0 to 1.
        float rimR = c.baseR * (0.10f + 1.48f * rim);
        // wallA starts at 0.94 plus a tenth of env and drops to only the 0.1 * env term once rim
        // reaches 1, leaving a faint rim.
        float wallA = (1f - rim) * 0.94f + e * 0.10f;
        CinematicPrimitives.sphereShell(c, c.cx, c.cy + 0.6, c.cz, rimR, c.q(105), c.c0, c.c2, wallA, c.unit * 1.85f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.22, rimR * 1.03f, c.q(72), c.unit * 2.1f, c.c1, c.c2, wallA, 0);

        int ruptures = c.hq ? 8 : 6;
        for (int i = 0; i < ruptures; i++) {
            // Ruptures are spaced evenly, with a fixed angle jitter of up to 0.16 radians from
            // m_14031_(i * 2.31).
            float a = i * DrawCtx.TAU / ruptures + Mth.m_14031_(i * 2.31f) * 0.16f;
            // (i * 37 % 11) / 10 gives a fixed factor between 0 and 1, so rupture lengths range
            // from 0.88 to 1.26 baseR before the rim scale.
            float len = c.baseR * (0.88f + 0.38f * ((i * 37 % 11) / 10f)) * rim;
            double sx = c.cx + Math.cos(a) * c.baseR * 0.72f, sz = c.cz + Math.sin(a) * c.baseR * 0.72f;
            // ex and ez here are local end coordinates and are separate from the ex(c) helper.
            double ex = c.cx + Math.cos(a + Mth.m_14031_(i) * 0.11f) * len;
            double ez = c.cz + Math.sin(a + Mth.m_14031_(i) * 0.11f) * len;
            CinematicPrimitives.arc(c, sx, c.cy + 0.12, sz, ex, c.cy + 0.08, ez, 7, 1.1f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, 0.55f), e * 0.62f, c.unit * 1.25f);
        }

        // The stem height eases over the first 70 % of life, from 0.675 baseR to 1.95 baseR.
        float stemH = c.baseR * 1.50f * (0.45f + 0.85f * CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.70f, 0f, 1f)));
        float stemR = c.baseR * 0.95f;
        // spread finishes at c.t = 0.62, so the cap widens a little before the stem stops rising.
        float spread = CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.62f, 0f, 1f));
        CinematicPrimitives.mushroom(c, c.baseR, stemH, stemR, c.c1, c.c0, c.c2, e, c.spin, spread);

        int wall = c.q(58);
        for (int i = 0; i < wall; i++) {
            float a = (i / (float) wall) * DrawCtx.TAU, wob = 0.92f + 0.16f * c.rng.m_188501_();
            double x = c.cx + Math.cos(a) * rimR * wob, z = c.cz + Math.sin(a) * rimR * wob;
            float h = c.baseR * (0.25f + 0.45f * c.rng.m_188501_()) * rim;
            for (int l = 0; l <= 2; l++) {
                float t = l / 2f;
                c.dot(x, c.cy + 0.3 + t * h, z, c.unit * (2.8f - t),
                        CinematicRenderUtil.lerpColor(0x2E2620, c.c1, t * 0.4f), e * (0.52f - 0.22f * t));
            }
        }

        // This local flash is separate from the flash(c) helper. The late burst sits at the top of
        // the stem.
        float flash = CinematicMotion.phase(c.t, 0.6f, 1f);
        if (flash > 0) CinematicPrimitives.burst(c, c.cx, c.cy + stemH, c.cz, c.baseR * 0.95f, c.q(42),
                0x60FF40, 0xB0FF60, (1f - flash) * 0.42f, c.unit * 1.5f, 0.8f);
    }

    /**
     * Draws a black hole that feeds until collapseT and then snaps shut. feed grows over 0..0.62
     * and sets the horizon size, disk size, spin speed and ribbon endpoints. After the collapse
     * the horizon shrinks away while a flash and a shrinking ring close the effect.
     */
    private static void blackHole(DrawCtx c) {
        float collapseT = 0.62F;
        boolean collapsed = c.t >= collapseT;
        float feed = Math.min(1.0F, c.t / collapseT);
        // The horizon grows from 0.18 to 0.40 baseR while feeding. After the collapse it is scaled
        // by 1 - (c.t - 0.62) * 4, which reaches 0 at c.t = 0.87.
        float horizon = c.baseR * (0.18F + 0.22F * feed) * (collapsed ? Math.max(0.0F, 1.0F - (c.t - collapseT) * 4.0F) : 1.0F);
        // A horizon of 0.01 or less skips the shell, avoiding a degenerate sphere once the factor
        // above has hit zero.
        if (horizon > 0.01F) {
            CinematicPrimitives.sphereShell(c, c.cx, c.cy + 1.2, c.cz, horizon, c.q(90), 328202, 1181734, env(c) * 0.95F, c.unit * 2.2F);
        }
        // The disk shrinks from 0.9 to 0.55 baseR and its spin rate doubles, from 2 to 4 times
        // c.spin, as feed reaches 1.
        CinematicPrimitives.accretionDisk(c, c.cx, c.cy + 1.2, c.cz, c.baseR * (0.9F - 0.35F * feed), 3, 525327, c.c1, c.c2, env(c) * 0.85F, c.spin * (2.0F + 2.0F * feed));
        int ribbons = c.hq ? 12 : 8;
        for (int i = 0; i < ribbons; i++) {
            float ang = i * DrawCtx.TAU / ribbons + c.spin * (0.22F + (i % 3) * 0.05F);
            // (i * 29 % 9) / 8 fixes each ribbon's outer radius between 0.78 and 1.02 baseR.
            float outer = c.baseR * (0.78F + 0.24F * ((i * 29 % 9) / 8.0F));
            double sx = c.cx + Math.cos(ang) * outer;
            double sz = c.cz + Math.sin(ang) * outer;
            double sy = c.cy + 0.4 + Mth.m_14031_(ang * 2.0F + c.spin) * c.baseR * 0.1F;
            // Each ribbon ends just outside the horizon, at 1.15 times its radius, and 1.15 plus
            // 0.8 * feed radians ahead of its start angle. The ribbons therefore curl inward and
            // curl more as feeding goes on.
            double ex = c.cx + Math.cos(ang + 1.15F + feed * 0.8F) * horizon * 1.15F;
            double ez = c.cz + Math.sin(ang + 1.15F + feed * 0.8F) * horizon * 1.15F;
            CinematicPrimitives.arc(c, sx, sy, sz, ex, c.cy + 1.2, ez, 9, 1.8F, CinematicRenderUtil.lerpColor(2363438, c.c1, 0.58F), env(c) * 0.62F, c.unit * (1.2F + (i % 2) * 0.35F));
        }
        int lens = c.hq ? 4 : 3;
        for (int i = 0; i < lens; i++) {
            // The tilt is (i - lens / 2) * 0.5. For example, 3 lens rings give -0.75, -0.25 and
            // 0.25 horizon offsets in height.
            float tilt = (i - lens * 0.5F) * 0.5F;
            CinematicPrimitives.ringXZ(c, c.cy + 1.2 + tilt * horizon, horizon * (1.4F + 0.15F * i), c.q(26), c.unit * 0.9F, c.c2, 16777215, env(c) * (0.5F - 0.1F * i), c.spin * (i % 2 == 0 ? 3.0F : -2.0F));
        }
        int streams = Math.min(c.budget / 2, c.q(70));
        for (int i = 0; i < streams; i++) {
            // Each stream particle cycles 1.6 times per life. Its radius falls to 0 at ph = 1
            // while it rises 0.9 and brightens, so it spirals into the disk.
            float ph = (c.rng.m_188501_() + c.t * 1.6F) % 1.0F;
            float ang = c.rng.m_188501_() * DrawCtx.TAU + c.spin * (2.0F + ph * 3.0F);
            float rad = c.baseR * (1.0F - ph) * (0.3F + 0.7F * c.rng.m_188501_());
            double y = c.cy + 0.3 + ph * 0.9;
            c.dot(c.cx + Math.cos(ang) * rad, y, c.cz + Math.sin(ang) * rad, c.unit * (1.4F - ph * 0.8F), CinematicRenderUtil.lerpColor(c.c1, c.c2, ph), env(c) * (0.4F + 0.5F * ph));
        }
        // The ground ring shrinks from baseR to 0.25 baseR as feed reaches 1.
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (1.0F - feed * 0.75F), c.q(36), c.unit * 1.3F, c.c1, c.c2, env(c) * 0.6F, c.spin * 2.0F);
        if (collapsed) {
            // The collapse flash and ring run over the 0.25 after collapseT. The ring shrinks from
            // 0.8 baseR to 0.
            float wt = Math.min(1.0F, (c.t - collapseT) / 0.25F);
            c.dot(c.cx, c.cy + 1.2, c.cz, c.unit * (2.0F + 14.0F * (1.0F - wt)), c.c2, (1.0F - wt) * 0.95F);
            CinematicPrimitives.ringXZ(c, c.cy + 1.0, c.baseR * 0.8F * (1.0F - wt), c.q(40), c.unit * 1.5F, 16777215, c.c2, (1.0F - wt) * 0.85F, 0.0F);
        }
    }

    /**
     * Draws a meteor in two phases. Before impactT a fireball falls along a fixed slanted path
     * toward the centre and the method returns early. After it, the impact flash, crater rings,
     * cracks and wall are drawn, and a set of fragments follow one after another, each falling and
     * then bursting on its own timer.
     */
    private static void meteor(DrawCtx c) {
        float impactT = 0.3F;
        float high = c.baseR * 2.6F;
        if (c.t < impactT) {
            // The fireball starts offset by (0.45, 1, -0.35) times high from the centre and
            // reaches it at p = 1. The height uses 1 - p², so the fall speeds up. For example, at
            // p = 0.5 the height is 0.75 * high.
            float p = c.t / impactT;
            double sx = c.cx + high * 0.45F * (1.0F - p);
            double sy = c.cy + high * (1.0F - p * p);
            double sz = c.cz - high * 0.35F * (1.0F - p);
            // Three concentric dots of growing size and falling alpha give the fireball a bright
            // core and soft edge.
            c.dot(sx, sy, sz, c.unit * 7.0F, c.c2, 0.95F);
            c.dot(sx, sy, sz, c.unit * 11.0F, c.c0, 0.6F);
            c.dot(sx, sy, sz, c.unit * 15.0F, c.c1, 0.3F);
            Vec3 head = new Vec3(sx, sy, sz);
            // The tail offset is fixed, so the trail always points back along the approach path.
            Vec3 tail = head.m_82549_(new Vec3(high * 0.28F, high * 0.5F, -high * 0.22F));
            CinematicPrimitives.meteorTrail(c, head, tail, c.c2, c.c0, 0.9F, c.unit * 2.2F);
            int shed = c.q(16);
            for (int i = 0; i < shed; i++) {
                float ft = c.rng.m_188501_();
                // Shed sparks are placed along the segment from head to tail by ft and jittered by
                // up to half a unit on each axis.
                Vec3 sp = head.m_82549_(tail.m_82546_(head).m_82490_(ft));
                c.dot(sp.f_82479_ + c.rng.m_188501_() - 0.5, sp.f_82480_ + c.rng.m_188501_() - 0.5, sp.f_82481_ + c.rng.m_188501_() - 0.5, c.unit * (1.4F - ft), CinematicRenderUtil.lerpColor(c.c2, c.c1, ft), (1.0F - ft) * 0.7F);
            }
            float ringPulse = 0.7F + 0.3F * Mth.m_14031_(c.spin * 6.0F);
            // The warning ring shrinks from 1.1 to 0.6 baseR as the meteor nears, pulsing with
            // spin.
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (1.1F - 0.5F * p), c.q(30), c.unit * 1.2F, c.c0, c.c2, 0.5F * ringPulse, 0.0F);
            return;
        }
        // pt rescales the 70 % of life after impact.
        float pt = (c.t - impactT) / (1.0F - impactT);
        // The impact flash covers the first 12 % of pt.
        float f = Mth.m_14036_(1.0F - pt / 0.12F, 0.0F, 1.0F);
        if (f > 0.0F) {
            c.dot(c.cx, c.cy + 1.0, c.cz, c.unit * (5.0F + 11.0F * f), 16777215, f * 0.95F);
        }
        // The crater radius reaches its full eased value once pt * 1.6 hits 1, at pt = 0.625.
        float r = c.baseR * CinematicMotion.easeOutCubic(Math.min(1.0F, pt * 1.6F));
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (4.5F - 2.5F * pt), c.c2, env(c) * 0.9F);
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, r * 1.1F, c.q(48), c.unit * 1.7F, c.c0, c.c2, env(c) * 0.85F, 0.0F);
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, r * 0.55F, c.q(30), c.unit * 1.3F, c.c1, c.c0, env(c) * 0.6F, c.spin * 0.4F);
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(12), r, c.c0, c.c2, env(c) * 0.75F);
        int wall = c.q(40);
        for (int i = 0; i < wall; i++) {
            float ang = i / (float) wall * DrawCtx.TAU;
            double x = c.cx + Math.cos(ang) * r * 0.9F;
            double z = c.cz + Math.sin(ang) * r * 0.9F;
            // The wall dots are raised by half of a height that grows with pt.
            float h = c.baseR * (0.25F + 0.3F * c.rng.m_188501_()) * pt;
            c.dot(x, c.cy + 0.3 + h * 0.5F, z, c.unit * 2.2F, CinematicRenderUtil.lerpColor(c.c1, 3812386, c.rng.m_188501_() * 0.5F), env(c) * 0.45F);
        }
        int frags = c.hq ? 6 : 4;
        for (int m = 0; m < frags; m++) {
            // Fragment m lands at 0.38 + 0.06 * m. With 6 fragments the last lands at 0.68.
            float fireT = 0.38F + m * 0.06F;
            // A fragment is drawn only from 0.08 before its landing time.
            if (!(c.t < fireT - 0.08F)) {
                float ang = m * 2.4F + 0.9F;
                float spread = c.baseR * (0.5F + 0.5F * ((m * 29 % 7) / 7.0F));
                double lx = c.cx + Math.cos(ang) * spread;
                double lz = c.cz + Math.sin(ang) * spread;
                // mp counts the 0.08 fall. Below 1 the trail is drawn, and from 1 on the burst is
                // drawn instead.
                float mp = Mth.m_14036_((c.t - (fireT - 0.08F)) / 0.08F, 0.0F, 1.0F);
                if (mp < 1.0F) {
                    // Each fragment falls from an offset of (0.2, 0.6, -0.15) times high to its
                    // landing point, shrinking the offset linearly with mp.
                    Vec3 head = new Vec3(lx + high * 0.2F * (1.0F - mp), c.cy + high * 0.6F * (1.0F - mp), lz - high * 0.15F * (1.0F - mp));
                    Vec3 tail = head.m_82549_(new Vec3(high * 0.08F, high * 0.16F, -high * 0.06F));
                    CinematicPrimitives.meteorTrail(c, head, tail, c.c2, c.c0, 0.85F, c.unit * 1.4F);
                } else {
                    // The burst and ring run 0.2 after landing. Past that the fragment draws
                    // nothing.
                    float bp = Mth.m_14036_((c.t - fireT) / 0.2F, 0.0F, 1.0F);
                    if (bp < 1.0F) {
                        CinematicPrimitives.burst(c, lx, c.cy + 0.5, lz, 2.5F * bp + 0.5F, c.q(10), c.c0, c.c2, (1.0F - bp) * 0.8F, c.unit, 1.0F);
                        CinematicPrimitives.ringXZ(c, c.cy + 0.15, 3.5F * bp, c.q(12), c.unit * 1.2F, c.c0, c.c1, (1.0F - bp) * 0.7F, 0.0F);
                    }
                }
            }
        }
    }

    private static void volcano(DrawCtx c) {
        float r = c.baseR * ex(c);
        // vent finishes at c.t = 0.115, the same time as the first eruption surge.
        float vent = Mth.m_14036_(c.t / 0.115F, 0.0F, 1.0F);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.4, c.cz, c.baseR * 0.25F * vent, c.cg, 0.5F + 0.4F * vent);
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(10), r * 0.9F, c.c0, c.c1, env(c) * 0.8F);
        // The three surge windows (0.115–0.215, 0.27–0.37, 0.42–0.52) do not overlap, so the sum
        // stays within one pulse at a time and never exceeds 1.
        float surge = eruptionSurge(c, 0.115F) + eruptionSurge(c, 0.27F) + eruptionSurge(c, 0.42F);
        // The column height rises from 0.6 to 1.5 baseR by c.t = 0.42, and each surge stretches it
        // by up to 25 % while also thickening and brightening the beam.
        float colH = c.baseR * (0.6F + 0.9F * Math.min(1.0F, c.t / 0.42F)) * (1.0F + 0.25F * surge);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + colH, c.unit * (2.2F + surge), c.c0, c.c1, env(c) * (0.75F + 0.2F * surge));
        int arcs = c.hq ? 10 : 6;
        for (int i = 0; i < arcs; i++) {
            float ang = i / (float) arcs * DrawCtx.TAU + c.spin * 0.4F;
            // (i * 23 % 6) / 6 fixes each lava arc's reach between 0.5 r and about 0.92 r.
            float reach = r * (0.5F + 0.5F * ((i * 23 % 6) / 6.0F));
            CinematicPrimitives.arc(c, c.cx, c.cy + colH * 0.55, c.cz, c.cx + Math.cos(ang) * reach, c.cy + 0.3, c.cz + Math.sin(ang) * reach, 6, 1.2F, CinematicRenderUtil.lerpColor(c.c0, c.c1, i % 3 / 3.0F), env(c) * 0.75F, c.unit * 1.3F);
        }
        for (int i = 0; i < c.budget / 3; i++) {
            float ph = (c.rng.m_188501_() + c.t * 1.5F) % 1.0F;
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // Lava bits start at the centre and move out to 0.4 r as ph grows.
            float d = r * 0.4F * ph;
            // The height is colH times m_14031_ of (1 - ph) * 3.1415927 * 0.5. At ph = 1 that
            // argument is 0.
            double y = c.cy + Mth.m_14031_((1.0F - ph) * 3.1415927F * 0.5F) * colH;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * (1.6F - ph * 0.7F), CinematicRenderUtil.lerpColor(c.c0, c.c2, ph), env(c) * (1.0F - ph * 0.4F) * 0.8F);
        }
        int plume = c.q(24);
        for (int i = 0; i < plume; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // The ash plume's spread grows to full by c.t = 0.5 and sits above the current column
            // top.
            float d = c.baseR * 0.35F * (0.4F + 0.6F * c.rng.m_188501_()) * Math.min(1.0F, c.t * 2.0F);
            c.dot(c.cx + Math.cos(ang) * d, c.cy + colH + c.rng.m_188501_() * 2.0F, c.cz + Math.sin(ang) * d, c.unit * 2.4F, CinematicRenderUtil.lerpColor(2760728, c.c2, c.rng.m_188501_() * 0.3F), env(c) * 0.4F);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * 1.05F, c.q(38), c.unit * 1.6F, c.c2, 3812384, env(c) * 0.55F, c.spin * 0.3F);
    }

    /**
     * Returns 0 before stageT, 1 at stageT, and falls linearly to 0 over the next 0.1. For
     * example, 0.05 after stageT gives 0.5.
     */
    private static float eruptionSurge(DrawCtx c, float stageT) {
        if (c.t < stageT) {
            return 0.0F;
        } else {
            return Math.max(0.0F, 1.0F - (c.t - stageT) / 0.1F);
        }
    }

    private static void earthquake(DrawCtx c) {
        float r = c.baseR * ex(c);
        CinematicPrimitives.crackLines(c, c.cy + 0.15, c.q(16), r, c.c0, c.c2, env(c) * 0.9F);
        CinematicPrimitives.expandingRings(c, c.cy + 0.25, r * 0.85F, 2, c.unit * 1.2F, c.c1, c.c2, env(c) * 0.5F, c.t, false);
        // The dust count is half the raw budget.
        for (int i = 0; i < c.budget / 2; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float d = r * c.rng.m_188501_();
            // The height is the absolute value of m_14031_(c.t * 8 + d) times 0.6. Because d is in
            // the argument, points at different distances bounce out of step.
            c.dot(c.cx + Math.cos(ang) * d, c.cy + Math.abs(Mth.m_14031_(c.t * 8.0F + d)) * 0.6F, c.cz + Math.sin(ang) * d, c.unit * 1.3F, c.c1, env(c) * 0.5F);
        }
    }

    /**
     * Draws an upright void rift that opens, holds and closes. open ramps up over the first
     * quarter of life and, from collapseT, falls over the next third. It shapes the rim ellipse
     * and its flickers. Meanwhile fragments fade in with dissolve, and a flash and shrinking ring
     * mark the collapse.
     */
    private static void voidTnt(DrawCtx c) {
        float collapseT = 0.56F;
        boolean collapsed = c.t >= collapseT;
        // open reaches 1 at c.t = 0.25 and holds until 0.56. After that it falls by 3 per unit of
        // life and hits 0 at about c.t = 0.89.
        float open = collapsed ? Math.max(0.0F, 1.0F - (c.t - collapseT) * 3.0F) : Math.min(1.0F, c.t * 4.0F);
        // The rift height combines growth with ex(c) and a 30 % floor from open, so a closing rift
        // shrinks less in height than in width.
        float h = c.baseR * (0.5F + 0.5F * ex(c)) * (0.3F + 0.7F * open);
        float w = c.baseR * 0.35F * open;
        // side is used only for its x and z parts below, so the rim ellipse lies in a vertical
        // plane across the throw direction.
        Vec3 side = CinematicPrimitives.perp(c.dir);
        // At open 0.02 or below the rim and flicks are skipped entirely.
        if (open > 0.02F) {
            int rim = c.q(44);
            for (int i = 0; i < rim; i++) {
                float ang = i / (float) rim * DrawCtx.TAU;
                double ox = side.f_82479_ * Math.cos(ang) * w;
                double oz = side.f_82481_ * Math.cos(ang) * w;
                double oy = Math.sin(ang) * h;
                c.dot(c.cx + ox, c.cy + h * 0.6 + oy, c.cz + oz, c.unit * 1.4F, c.c1, env(c) * 0.9F);
                // The inner ring at 0.55 scale forms a darker, larger-dotted interior inside the
                // lit rim.
                c.dot(c.cx + ox * 0.55, c.cy + h * 0.6 + oy * 0.55, c.cz + oz * 0.55, c.unit * 2.2F, 196616, env(c) * 0.95F);
            }
            int flicks = c.q(8);
            for (int i = 0; i < flicks; i++) {
                // Each of the q(8) flick candidates is drawn only when c.rng.m_188503_(3) returns
                // 0.
                if (c.rng.m_188503_(3) == 0) {
                    float ang = c.rng.m_188501_() * DrawCtx.TAU;
                    c.dot(c.cx + side.f_82479_ * Math.cos(ang) * w, c.cy + h * 0.6 + Math.sin(ang) * h, c.cz + side.f_82481_ * Math.cos(ang) * w, c.unit * 1.6F, 16777215, env(c) * (0.4F + 0.5F * c.rng.m_188501_()));
                }
            }
        }
        // dissolve scales fragment alpha from 0 up to full at collapseT, so the fragments fade in
        // while the rift is open.
        float dissolve = Math.min(1.0F, c.t / collapseT);
        int frags = Math.min(c.budget / 2, c.q(80));
        for (int i = 0; i < frags; i++) {
            float ph = (c.rng.m_188501_() + c.t * 1.2F) % 1.0F;
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float rad = c.baseR * (0.15F + 0.85F * c.rng.m_188501_()) * (1.0F - ph * 0.5F);
            double y = c.cy + c.rng.m_188501_() * c.baseR * 0.4F * (1.0F - ph) - ph * 1.5F;
            // (int) (c.t * 40) changes 40 times per life. Combined with i, it dims every third
            // fragment to 0.25 and moves which ones are dimmed.
            float blink = (i + (int) (c.t * 40.0F)) % 3 == 0 ? 0.25F : 1.0F;
            c.dot(c.cx + Math.cos(ang) * rad, y, c.cz + Math.sin(ang) * rad, c.unit * (1.5F - ph), CinematicRenderUtil.lerpColor(c.c1, c.c0, ph), env(c) * (1.0F - ph) * 0.7F * blink * dissolve);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, c.baseR * (0.95F - 0.25F * dissolve), c.q(36), c.unit * 1.3F, c.c0, c.c1, env(c) * 0.65F, c.spin * 0.4F);
        if (collapsed) {
            // The collapse flash and ring run over the 0.2 after collapseT.
            float wt = Math.min(1.0F, (c.t - collapseT) / 0.2F);
            c.dot(c.cx, c.cy + h * 0.6, c.cz, c.unit * (1.5F + 8.0F * (1.0F - wt)), 15259903, (1.0F - wt) * 0.9F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.6F * (1.0F - wt), c.q(30), c.unit * 1.2F, c.c2, 16777215, (1.0F - wt) * 0.7F, 0.0F);
        }
    }

    private static void cluster(DrawCtx c) {
        flashCore(c, c.c2, 0.4F);
        // Three rings of 6, 10 and 14 children go out to 0.4, 0.75 and 1.1 baseR, landing at 0.12,
        // 0.23 and 0.33.
        clusterRing(c, 0.12F, 0.4F, 6);
        clusterRing(c, 0.23F, 0.75F, 10);
        clusterRing(c, 0.33F, 1.1F, 14);
        // The finale starts at 0.43, after every child ring has landed, and runs 0.3.
        if (c.t >= 0.43F) {
            float wt = Math.min(1.0F, (c.t - 0.43F) / 0.3F);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4.0F + 7.0F * (1.0F - wt)), 16777215, (1.0F - wt) * 0.9F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * (0.2F + 1.1F * CinematicMotion.easeOutCubic(wt)), c.q(46), c.unit * 1.8F, c.c0, c.c2, (1.0F - wt) * 0.85F, 0.0F);
            CinematicPrimitives.burst(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.6F * wt + 1.0F, c.q(40), c.c0, c.c1, (1.0F - wt) * 0.7F, c.unit * 1.3F, 1.0F);
        }
    }

    /**
     * Draws one ring of child charges. Nothing is drawn before fireT - 0.1. During the 0.1 before
     * fireT, each child flies an arc out from the centre. For 0.18 after fireT, each bursts where
     * it landed. After that the ring draws nothing.
     */
    private static void clusterRing(DrawCtx c, float fireT, float spreadF, int kids) {
        if (!(c.t < fireT - 0.1F)) {
            float spread = c.baseR * spreadF;
            for (int k = 0; k < kids; k++) {
                // fireT * 10 turns each ring to its own angle (1.2, 2.3 and 3.3 radians for the
                // three calls). (k * 17 % 5) * 0.06 adds a fixed per-child jitter.
                float ang = k / (float) kids * DrawCtx.TAU + fireT * 10.0F + (k * 17 % 5) * 0.06F;
                double kx = c.cx + Math.cos(ang) * spread;
                double kz = c.cz + Math.sin(ang) * spread;
                if (c.t < fireT) {
                    // lp counts the 0.1 of flight. For example, c.t = fireT - 0.05 gives 0.5.
                    float lp = (c.t - (fireT - 0.1F)) / 0.1F;
                    double tx = c.cx + (kx - c.cx) * CinematicMotion.easeOutCubic(lp);
                    double tz = c.cz + (kz - c.cz) * CinematicMotion.easeOutCubic(lp);
                    // m_14031_(lp * 3.1415927) * 3 lifts the child along its path, starting at 0
                    // extra height when lp = 0.
                    double ty = c.cy + 0.5 + Mth.m_14031_(lp * 3.1415927F) * 3.0F;
                    CinematicPrimitives.arc(c, c.cx, c.cy + 0.5, c.cz, tx, ty, tz, 4, 0.3F, c.c1, 0.55F, c.unit);
                    c.dot(tx, ty, tz, c.unit * 1.8F, c.c2, 0.9F);
                } else {
                    // bp counts the 0.18 after landing. At bp = 1 the branch below skips drawing.
                    float bp = Math.min(1.0F, (c.t - fireT) / 0.18F);
                    if (!(bp >= 1.0F)) {
                        c.dot(kx, c.cy + 0.5, kz, c.unit * (3.0F * (1.0F - bp) + 1.0F), c.c2, (1.0F - bp) * 0.9F);
                        CinematicPrimitives.burst(c, kx, c.cy + 0.5, kz, 2.6F * bp + 0.4F, c.q(10), c.c0, c.c1, (1.0F - bp) * 0.8F, c.unit, 1.0F);
                        CinematicPrimitives.ringXZ(c, c.cy + 0.15, 3.2F * bp, c.q(12), c.unit * 1.1F, c.c0, c.c1, (1.0F - bp) * 0.65F, 0.0F);
                    }
                }
            }
        }
    }

    /* =========================================================================
     * DRILL — spinning drill head boring downward, cut marks and a rising
     * spark column.
     * ========================================================================= */
    private static void drill(DrawCtx c) {
        float env = env(c);
        // The bore finishes at c.t = 0.45, when the depth reaches 1.6 baseR.
        float boreP = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.45f, 0, 1));
        float depth = c.baseR * 1.6f * boreP;
        // borehole funnel
        CinematicPrimitives.funnel(c, c.cy - depth, depth, c.baseR * 0.28f, c.baseR * 0.45f,
            6.0f, c.c0, c.c1, env * 0.85f, c.spin * 4f, c.hq ? 22 : 14, 0.2f);
        // headY tracks the bottom of the bore, so the head, its two rings and the spark source all
        // follow the drill down.
        double headY = c.cy - depth;
        // spinning drill head
        c.dot(c.cx, headY, c.cz, c.unit * (2.6f + Mth.m_14031_(c.spin * 9f) * 0.9f), 0xFFFFFF, env * 0.95f);
        CinematicPrimitives.ringXZ(c, headY + 0.4, c.baseR * 0.4f, c.q(18), c.unit * 1.4f,
            c.c2, c.c0, env * 0.9f, c.spin * 5f);
        CinematicPrimitives.ringXZ(c, headY + 1.2, c.baseR * 0.5f, c.q(14), c.unit * 1.1f,
            c.c1, c.c0, env * 0.6f, -c.spin * 3.5f);
        // descending cut marks
        int marks = c.hq ? 7 : 4;
        // Cut marks are spaced from the surface down to just above the head, at depth * i / marks,
        // and dim with depth.
        for (int i = 0; i < marks; i++) {
            float ft = (float) i / marks;
            double y = c.cy - depth * ft;
            CinematicPrimitives.ringXZ(c, y, c.baseR * 0.42f, c.q(12), c.unit * 0.9f,
                c.c0, c.c1, env * (0.4f - 0.15f * ft), c.spin * 0.6f);
        }
        // rising spark column
        int sparks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < sparks; i++) {
            // Sparks cycle 2.5 times per life. Each rises from the head to 0.5 baseR above the
            // surface and widens outward as it goes.
            float ph = (c.rng.m_188501_() + c.t * 2.5f) % 1f;
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float d = c.baseR * (0.15f + 0.4f * ph);
            double y = headY + ph * (depth + c.baseR * 0.5f);
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d,
                c.unit * (1.4f - ph * 0.8f), CinematicRenderUtil.lerpColor(c.c2, 0x8A6A2A, ph),
                env * (1f - ph) * 0.8f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.55f, c.q(20), c.unit * 1.3f,
            c.c1, c.c0, env * 0.5f, -c.spin);
    }

    /* =========================================================================
     * TSUNAMI — surging wall in the blast direction with a foam lip and a
     * trailing wake.
     * ========================================================================= */
    private static void tsunami(DrawCtx c) {
        float env = env(c);
        // Only the horizontal part of c.dir is used, so the wall always travels along the ground.
        Vec3 forward = new Vec3(c.dir.f_82479_, 0.0, c.dir.f_82481_);
        // A direction with almost no horizontal part falls back to +x, so the normalisation on the
        // next line always has a non-zero vector to work on.
        if (forward.m_82556_() < 1.0E-5) { forward = new Vec3(1.0, 0.0, 0.0); }
        forward = forward.m_82541_();
        // side is forward turned a quarter turn in the ground plane and spans the width of the
        // wall.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // z counts the advance window from c.t 0.20 to 0.42, bounded to 0..1. Before 0.2 the wall
        // waits at its starting distance.
        float z = Mth.m_14036_((c.t - 0.20f) / 0.22f, 0, 1);

        // The front distance runs from 10 to 340 units out from the centre as a fixed amount that
        // does not scale with baseR. For example, z = 0.5 puts it at 175.
        float front = 10f + 330f * z;
        // The half-width is baseR held between 180 and 200. For example, baseR 150 gives 180 and
        // baseR 250 gives 200.
        float width      = Math.max(180f, Math.min(200f, c.baseR));
        // The wall height is 0.54 baseR held between 88 and 104, and the thickness below is 0.47
        // baseR held between 84 and 92.
        float wallHeight = Math.max(88f, Math.min(104f, c.baseR * 0.54f));
        // Thickness of the visual block.
        float wallThickness = Math.max(84f, Math.min(92f, c.baseR * 0.47f));
        float crestCurve = 5.5f;
        float breakAmp   = 4.0f;
        float alpha = env * 0.88f;
        int lanes = c.hq ? 36 : 24;
        int stacks = c.hq ? 5 : 4;

        // Solid ocean wall: multiple lateral depth bands create a filled crest
        // instead of one flat paper-thin mesh.
        int depthBands = 2;
        // With 2 bands, band 0 sits at the front (back = 0) and band 1 a full wallThickness behind
        // it, drawn 20 % dimmer and slightly smaller.
        for (int band = 0; band < depthBands; band++) {
            float back = wallThickness * band / Math.max(1f, depthBands - 1f);
            float bandAlpha = alpha * (1f - band * 0.20f);
            for (int i = 0; i < lanes; i++) {
                // The lanes >= 2 guard keeps the division from hitting zero. u spans the lanes
                // from 0 to 1.
                float u = lanes <= 1 ? 0f : (float) i / (lanes - 1);
                float laterals = (u * 2f - 1f) * width;
                // edge is 1 at the centre lane and 0 at both ends, and it shapes the crest so the
                // wall is tallest in the middle.
                float edge = 1f - Math.abs(u * 2f - 1f);
                // curve adds two m_14031_ terms over the lateral position and c.spin, moving the
                // front forward and back along its width by up to breakAmp + crestCurve.
                float curve = Mth.m_14031_(laterals * 0.030f + c.spin * 0.55f) * breakAmp
                    + Mth.m_14031_(laterals * 0.011f - c.spin * 0.21f) * crestCurve;
                double ox = c.cx + forward.f_82479_ * (front + curve - back) + side.f_82479_ * laterals;
                double oz = c.cz + forward.f_82481_ * (front + curve - back) + side.f_82481_ * laterals;
                // Math.max(0.02, edge) keeps the m_14116_ argument positive at the end lanes,
                // where edge is 0, so the ends keep a small crest.
                float crest = wallHeight * Mth.m_14116_(Math.max(0.02f, edge))
                    * (0.90f + 0.10f * Mth.m_14031_(laterals * 0.075f + c.spin));
                for (int r = 0; r < stacks; r++) {
                    float v = stacks <= 1 ? 0f : (float) r / (stacks - 1);
                    double y = c.cy + 1.0 + v * crest;
                    // Only stack rows with v above 0.78 get the foam colour and larger size. With
                    // 4 or 5 stacks that is only the top row (v = 1).
                    int col = v > 0.78f
                        ? CinematicRenderUtil.lerpColor(c.c2, 0xFFFFFF, 0.65f)
                        : CinematicRenderUtil.lerpColor(c.c0, c.c1, v * 0.72f);
                    float foam = v > 0.78f ? 1.15f : 1.0f;
                    c.dot(ox, y, oz, c.unit * foam * (1.25f - band * 0.14f), col, bandAlpha * (0.88f - v * 0.12f));
                }
            }
        }

        // White foam lip along the crest.
        int foamCount = c.hq ? 52 : 36;
        // The foam lip uses the same lateral layout and curve as band 0, placed at the full crest
        // height, so it caps the front face.
        for (int i = 0; i < foamCount; i++) {
            float u = foamCount <= 1 ? 0f : (float) i / (foamCount - 1);
            float laterals = (u * 2f - 1f) * width;
            float edge = 1f - Math.abs(u * 2f - 1f);
            float curve = Mth.m_14031_(laterals * 0.030f + c.spin * 0.55f) * breakAmp
                + Mth.m_14031_(laterals * 0.011f - c.spin * 0.21f) * crestCurve;
            double ox = c.cx + forward.f_82479_ * (front + curve) + side.f_82479_ * laterals;
            double oz = c.cz + forward.f_82481_ * (front + curve) + side.f_82481_ * laterals;
            double oy = c.cy + 1.0 + wallHeight * Mth.m_14116_(Math.max(0.02f, edge));
            c.dot(ox, oy, oz, c.unit * 1.55f, 0xFFFFFF, alpha * 0.92f);
        }

        // Trailing wake: water has already passed these points, so the ground
        // still looks submerged/wet behind the wall.
        for (int band = 1; band <= 3; band++) {
            // Three wake rows sit 1/3, 2/3 and 1 of wallThickness behind the front, each slightly
            // higher, smaller and dimmer.
            float back = wallThickness * band / 3f;
            int segs = c.hq ? 32 : 22;
            for (int i = 0; i < segs; i++) {
                float u = segs <= 1 ? 0f : (float) i / (segs - 1);
                float laterals = (u * 2f - 1f) * width;
                double ox = c.cx + forward.f_82479_ * (front - back) + side.f_82479_ * laterals;
                double oz = c.cz + forward.f_82481_ * (front - back) + side.f_82481_ * laterals;
                c.dot(ox, c.cy + 0.35 + band * 0.18, oz, c.unit * (1.1f - band * 0.12f),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, band / 3f), alpha * (0.52f - band * 0.08f));
            }
        }
    }

    /* =========================================================================
     * TORNADO — twisting funnels, spiraling debris, base rings and a
     * grounding dust wave.
     * ========================================================================= */
    private static void tornado(DrawCtx c) {
        float env = env(c);
        // die is driven by CinematicMotion.phase over the last 15 % of life. It shortens and
        // narrows the funnels as the tornado dies out.
        float die = CinematicMotion.phase(c.t, 0.85f, 1.0f);
        // The height grows from 1.25 to 2.5 baseR with ex(c), then loses up to 40 % as die grows.
        float h = c.baseR * 2.5f * (0.5f + 0.5f * ex(c)) * (1f - 0.4f * die);
        // rw halves every radius in the scene as die reaches 1.
        float rw = 1f - 0.5f * die;
        // inner funnel (small at ground)
        CinematicPrimitives.funnel(c, c.cy, h, c.baseR * 0.12f * rw, c.baseR * 0.55f * rw,
            4.2f, c.c0, c.c1, env * 0.95f, c.spin * 3.4f, c.hq ? 32 : 18, c.baseR * 0.15f);
        // wider outer funnel
        CinematicPrimitives.funnel(c, c.cy + h * 0.08f, h * 0.95f, c.baseR * 0.22f * rw,
            c.baseR * 0.8f * rw, 2.6f, c.c1, 0x14141A, env * 0.62f, c.spin * 2.1f,
            c.hq ? 14 : 8, c.baseR * 0.18f);
        // inner debris spiral
        for (int i = 0; i < c.budget / 3; i++) {
            // One draw ft sets height, radius and angle together, so the debris forms a spiral
            // that widens and winds as it climbs.
            float ft = c.rng.m_188501_();
            float ang = ft * 12f + c.spin * 3.6f;
            float rad = c.baseR * (0.12f + 0.5f * ft) * rw;
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + ft * h, c.cz + Math.sin(ang) * rad,
                c.unit * 1.3f, c.c2, env * 0.55f);
        }
        // larger debris chunks spiraling around the funnel.
        int chunkCount = Math.min(c.budget / 4, c.hq ? 64 : 36);
        for (int i = 0; i < chunkCount; i++) {
            float lane = c.rng.m_188501_();
            // ft is the lane plus c.spin * 0.18, wrapped by % 1, so each chunk climbs with spin
            // and wraps back to the base.
            float ft = (lane + c.spin * 0.18f) % 1f;
            // i * 2.4 spreads the chunks around the funnel, and the lane term makes each chunk
            // orbit at its own speed.
            float ang = i * 2.4f + c.spin * (2.6f + lane);
            float rad = c.baseR * (0.14f + 0.48f * ft) * (1.05f + 0.10f * lane) * rw;
            double x = c.cx + Math.cos(ang) * rad;
            double z = c.cz + Math.sin(ang) * rad;
            double y = c.cy + ft * h * 0.95f;
            int col = CinematicRenderUtil.lerpColor(0x4A3D2E, c.c1, lane * 0.6f);
            c.dot(x, y, z, c.unit * (1.9f + lane * 1.4f), col, env * 0.9f);
        }
        // base rings
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.75f * ex(c) * rw, c.q(34), c.unit * 1.6f,
            c.c1, c.c0, env * 0.7f, -c.spin * 3.2f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.6, c.baseR * 0.55f * ex(c) * rw, c.q(24), c.unit * 1.3f,
            c.c2, c.c1, env * 0.5f, c.spin * 4.2f);
        // tight dust ring near the base.
        CinematicPrimitives.ringXZ(c, c.cy + 1.1, c.baseR * 0.3f * ex(c) * rw, c.q(30), c.unit * 1.9f,
            c.c0, 0x1A1A20, env * 0.75f, c.spin * 5f);
        // grounding wave
        for (int i = 0; i < c.budget / 6; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU + c.spin * 2.5f;
            // The grounding wave's radius scales with ex(c) and rw, so it spreads with the blast
            // and pulls in as the tornado dies.
            float d = c.baseR * (0.2f + 0.6f * c.rng.m_188501_()) * ex(c) * rw;
            c.dot(c.cx + Math.cos(ang) * d, c.cy + 0.3 + c.rng.m_188501_() * 1.6f, c.cz + Math.sin(ang) * d,
                c.unit * (1.2f + c.rng.m_188501_()), CinematicRenderUtil.lerpColor(c.c1, 0x1A1A20, c.rng.m_188501_() * 0.7f),
                env * 0.5f);
        }
    }

    /* =========================================================================
     * LASER — short charge, then a vertical beam column and four ground beams
     * with scorch marks.
     * ========================================================================= */
    private static void laser(DrawCtx c) {
        float env = env(c);
        // The charge runs for the first 8 % of life.
        float charge = Mth.m_14036_(c.t / 0.08f, 0, 1);
        if (charge < 1.0f) {   // fast white-hot charge
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2f + 6f * charge), 0xFFFFFF, 0.4f + 0.55f * charge);
            CinematicPrimitives.ringXZ(c, c.cy + 0.6, c.baseR * 0.3f * (1f - charge), c.q(20), c.unit, c.c0, 0xFFFFFF, 0.7f, c.spin * 3f);
            // The early return keeps the beams from drawing while charging.
            return;
        }
        // tt counts the 0.3 after the charge, so the ground beams reach full length 2 * baseR at
        // c.t = 0.38.
        float tt = (c.t - 0.08f) / 0.3f;
        float p = CinematicMotion.easeOutCubic(Mth.m_14036_(tt, 0, 1));
        float len = c.baseR * 2.0f * p;
        Vec3 start = new Vec3(c.cx, c.cy + 0.5, c.cz);
        flashCore(c, 0xFFFFFF, 0.4f);
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 1.2f, c.unit * 1.3f, 0xFFFFFF, c.c0, env * 0.55f);
        // 4 ground beams
        for (int dir4 = 0; dir4 < 4; dir4++) {
            // Four horizontal directions a quarter turn apart, each using cos and sin of a
            // multiple of 1.5707964.
            float a = dir4 * 1.5707964f;
            Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 end = start.m_82549_(d.m_82490_(len));
            // Both beams use at most budget / 6 samples, or (int) len + 6 if that is lower. The
            // outer beam is wide and soft, the inner one narrow and bright.
            CinematicPrimitives.beam(c, start, end, c.unit * 2f, c.c0, c.c1, env * 0.5f, Math.min(c.budget / 6, (int) len + 6));
            CinematicPrimitives.beam(c, start, end, c.unit * 0.9f, 0xFFFFFF, c.c0, env * 0.95f, Math.min(c.budget / 6, (int) len + 6));
            // burst at the advancing beam tip
            if (p < 1f) CinematicPrimitives.burst(c, end.f_82479_, end.f_82480_, end.f_82481_, 2.5f, c.q(12), 0xFFFFFF, c.c0, env * 0.9f, c.unit * 1.3f, 1f);
            // scorch marks along the beam on the ground.
            int tail = Math.min(8, (int) (len / 5f) + 1);
            // Scorch marks are placed one per 5 units of beam length plus one, capped at 8, at ft
            // = i / tail along the beam, dimmer toward the tip.
            for (int i = 0; i < tail; i++) {
                float ft = (float) i / Math.max(1, tail);
                Vec3 s = start.m_82549_(d.m_82490_(len * ft));
                c.dot(s.f_82479_, c.cy + 0.15, s.f_82481_, c.unit * 1.4f,
                    CinematicRenderUtil.lerpColor(0x401008, c.c0, 0.3f), env * (0.5f - 0.2f * ft));
            }
        }
        // expanding burst ring
        CinematicPrimitives.expandingRings(c, c.cy + 0.3, len * 0.9f, 2, c.unit * 1.2f, c.c0, c.c2, env * 0.5f, c.t, false);
    }

    /* =========================================================================
     * ACID — initial splash, spreading pool, bubbling pits, falling drips and
     * a fume ribbon.
     * ========================================================================= */
    private static void acid(DrawCtx c) {
        float env = env(c);
        float r = c.baseR * ex(c);
        // The splash fades over the first 12 % of life.
        float splash = Mth.m_14036_(1f - c.t / 0.12f, 0, 1);
        // lob splash upward.
        if (splash > 0) {
            int seg = c.q(18);
            for (int i = 0; i < seg; i++) {
                float a = (float) i / seg * DrawCtx.TAU;
                // Each splash arc peaks at 2.5 * splash above ground, so the arcs sink back as the
                // splash fades.
                CinematicPrimitives.arc(c, c.cx, c.cy + 0.4, c.cz,
                    c.cx + Math.cos(a) * r * 0.5, c.cy + 2.5 * splash, c.cz + Math.sin(a) * r * 0.5,
                    4, 0.8f, c.c2, splash * 0.85f, c.unit * 1.2f);
            }
        }
        // The pool ring's point count rises with its radius, q(round(30 + r)).
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r, c.q(Math.round(30 + r)), c.unit * 1.5f, c.c0, c.c2, env * 0.75f, 0);
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, r * 0.6f, c.q(24), c.unit * 1.8f, c.c1, c.c0, env * 0.45f, c.spin * 0.15f);
        // bubbling pits.
        int centers = c.hq ? 8 : 5;
        for (int i = 0; i < centers; i++) {
            float ang = i * 2.4f + 0.7f;
            // ((i * 13) % 7) / 7 fixes each pit's distance between 0.25 r and about 0.72 r. The i
            // * 2.4 angle step spreads the pits around the pool.
            float d = r * (0.25f + 0.55f * (((i * 13) % 7) / 7f));
            double bx = c.cx + Math.cos(ang) * d, bz = c.cz + Math.sin(ang) * d;
            for (int k = 0; k < 4; k++) {
                // Each pit has four bubbles a quarter cycle apart. They cycle 2.5 times per life
                // with a per-pit offset of 0.3, rise 1.6 and fade.
                float ft = ((float) k / 4 + c.t * 2.5f + i * 0.3f) % 1f;
                c.dot(bx + Mth.m_14031_(ft * 9f + k) * 0.3f, c.cy + 0.2 + ft * 1.6f, bz,
                    c.unit * (1.1f - ft * 0.6f), CinematicRenderUtil.lerpColor(c.c2, c.c0, ft), env * (1f - ft) * 0.75f);
            }
            // The pit dot darkens from c.c1 toward 0x101804 by c.t ≈ 0.67, as min(1, c.t * 1.5)
            // reaches 1.
            c.dot(bx, c.cy + 0.1, bz, c.unit * 2.2f, CinematicRenderUtil.lerpColor(c.c1, 0x101804, Math.min(1f, c.t * 1.5f)), env * 0.6f);
        }
        // falling drips.
        int bubbles = Math.min(c.budget / 3, c.q(30));
        for (int i = 0; i < bubbles; i++) {
            // Drips cycle 1.8 times per life. Each falls from 1.2 above the ground to 1.0 below it
            // and fades as it goes.
            float ph = (c.rng.m_188501_() + c.t * 1.8f) % 1f;
            float a = c.rng.m_188501_() * DrawCtx.TAU;
            float d = r * (0.3f + 0.6f * c.rng.m_188501_());
            c.dot(c.cx + Math.cos(a) * d, c.cy + 1.2 - ph * 2.2, c.cz + Math.sin(a) * d,
                c.unit * (1.2f - ph * 0.5f), CinematicRenderUtil.lerpColor(c.c2, c.c1, ph), env * (1f - ph) * 0.6f);
        }
        // corrosive fume ribbon.
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.4, c.cz, 3, 3.5f, 0.35f,
            r * 0.5f, c.c1, c.c2, env * 0.35f, c.spin * 0.6f, false, c.baseR * 0.35f);
    }

    /* =========================================================================
     * CRYSTAL — crystal lances erect around the center, shards fly outward,
     * then the lattice shatters into a flash.
     * ========================================================================= */
    private static void crystal(DrawCtx c) {
        float env = env(c);
        float shatterT = 0.47f;
        boolean shattered = c.t >= shatterT;
        float r = c.baseR * ex(c);
        // erect crystal lattice
        int shards = c.hq ? 12 : 8;
        // erect finishes at c.t = 0.2. After the shatter it is multiplied by 1 - (c.t - 0.47) * 2,
        // which reaches 0 at c.t = 0.97, so the lances sink back down.
        float erect = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.2f, 0, 1)) * (shattered ? Math.max(0, 1f - (c.t - shatterT) * 2f) : 1f);
        for (int i = 0; i < shards; i++) {
            float ang = (float) i / shards * DrawCtx.TAU + (i % 3) * 0.15f;
            // The distance and height factors from (i * 19 % 5) and (i * 7 % 4) are fixed per
            // lance, so the lattice layout is the same on every frame.
            float d = r * (0.35f + 0.25f * (((i * 19) % 5) / 5f));
            double bx = c.cx + Math.cos(ang) * d, bz = c.cz + Math.sin(ang) * d;
            float h = c.baseR * (0.35f + 0.3f * (((i * 7) % 4) / 4f)) * erect;
            // tilted spike
            CinematicPrimitives.arc(c, bx, c.cy, bz, bx + Math.cos(ang) * h * 0.35f, c.cy + h, bz + Math.sin(ang) * h * 0.35f,
                4, 0, CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 4) / 4f), env * 0.9f * (0.3f + 0.7f * erect), c.unit * 1.5f);
            // A tip dot appears only above half height and brightens as erect grows.
            if (erect > 0.5f) c.dot(bx + Math.cos(ang) * h * 0.35f, c.cy + h, bz + Math.sin(ang) * h * 0.35f, c.unit * 1.8f, 0xFFFFFF, env * 0.8f * erect);
        }
        // shards flying outward in a cone.
        float shatterProg = c.t >= 0.18f ? Mth.m_14036_((c.t - 0.18f) / 0.2f, 0, 1) : Mth.m_14036_(c.t / 0.2f, 0, 1);
        // The flying shard count is a third of the budget, capped at 60 without going through c.q.
        int flying = Math.min(c.budget / 3, 60);
        for (int i = 0; i < flying; i++) {
            float u = c.rng.m_188501_() * 1.4f - 0.4f;   // bias toward upward cone
            float th = c.rng.m_188501_() * DrawCtx.TAU;
            // rad is the horizontal spread that pairs with the vertical part u. Math.max keeps the
            // m_14116_ argument from going below 0.
            float rad = Mth.m_14116_(Math.max(0, 1f - u * u));
            double dx = rad * Math.cos(th), dy = u, dz = rad * Math.sin(th);
            // Shards reach out from 0.35 r to full r as shatterProg grows. At c.t = 0.18
            // shatterProg drops from 0.9 back to 0 and climbs to 1 again by 0.38.
            float d1 = r * (0.35f + 0.65f * shatterProg);
            CinematicPrimitives.arc(c, c.cx + dx * r * 0.3f, c.cy + 0.4 + dy * r * 0.3f, c.cz + dz * r * 0.3f,
                c.cx + dx * d1, c.cy + 0.4 + dy * d1, c.cz + dz * d1, 3, 0,
                CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), env * 0.8f, c.unit * (1.4f - c.t));
        }
        // crack lines and core glow.
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), r * 0.8f, c.c1, c.c2, env * 0.6f);
        // The core dot shrinks linearly from 3.5 to 1 unit over life.
        c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (3.5f - 2.5f * c.t), c.c2, env * 0.85f);
        // shatter flash wave.
        if (shattered) {
            // The shatter flash, ring and burst run over the 0.3 after shatterT.
            float wt = Math.min(1f, (c.t - shatterT) / 0.3f);
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + 8f * (1f - wt)), 0xFFFFFF, (1f - wt) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * (0.2f + 0.9f * CinematicMotion.easeOutCubic(wt)),
                c.q(40), c.unit * 1.5f, c.c2, c.c0, (1f - wt) * 0.8f, 0);
            CinematicPrimitives.burst(c, c.cx, c.cy + 1.0, c.cz, r * 0.6f * wt + 0.5f, c.q(40),
                c.c1, 0xFFFFFF, (1f - wt) * 0.7f, c.unit, 0.9f);
        }
    }

    /* =========================================================================
     * SONIC — staggered shock fronts, ground sound ripples and wobbling
     * vertical sound lines.
     * ========================================================================= */
    private static void sonic(DrawCtx c) {
        float env = env(c);
        // overlapping shock fronts
        sonicFront(c, 0f, 0.3f);
        // Four fronts fire 0.13 to 0.14 apart, at growing radius factors of 0.3 to 1.05, each
        // running 0.22. Neighbouring fronts overlap slightly.
        sonicFront(c, 0.13f, 0.55f);
        sonicFront(c, 0.27f, 0.8f);
        sonicFront(c, 0.4f, 1.05f);
        // ground shockwave bands
        CinematicPrimitives.soundRipple(c, c.cy + 0.5, c.baseR, c.hq ? 6 : 4, c.c2, env * 0.55f, c.t);
        // The second ripple sits 2.0 up with a smaller radius, fewer rings and lower alpha.
        CinematicPrimitives.soundRipple(c, c.cy + 2.0, c.baseR * 0.8f, c.hq ? 5 : 3, c.c1, env * 0.4f, c.t);
        // sound-wave spokes
        int spokes = c.q(14);
        for (int i = 0; i < spokes; i++) {
            float a = (float) i / spokes * DrawCtx.TAU + c.spin * 0.4f;
            // ((i * 11) % 6) / 6 fixes each spoke's distance from the centre between 0.15 and
            // about 0.28 baseR.
            float d = c.baseR * 0.3f * (0.5f + 0.5f * (((i * 11) % 6) / 6f));
            double sx = c.cx + Math.cos(a) * d, sz = c.cz + Math.sin(a) * d;
            // wob shifts each spoke's top sideways, out of step by i * 1.3, so the lines sway from
            // a fixed base.
            float wob = Mth.m_14031_(c.spin * 7f + i * 1.3f) * 0.5f;
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up, sx, c.cy + 0.3, sz, sx + wob, c.cy + 3.0, sz + wob * 0.5f,
                5, c.unit * 0.8f, c.c2, env * 0.4f);
        }
        // The centre dot shrinks from 3 to 1 unit over life.
        c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (3f - 2f * c.t), 0xFFFFFF, env * 0.6f);
    }

    // ----------------------------------------------------------------------
    // SONIC — thin expanding shockwave front fired at a given moment
    // ----------------------------------------------------------------------
    private static void sonicFront(DrawCtx c, float fireT, float radiusF) {
        // Nothing is drawn before fireT. wt counts over the 0.22 after it. The three rings at
        // heights 0.1, 0.4 and 1.6 share wr and fade together.
        if (c.t < fireT) return;
        float wt = Math.min(1f, (c.t - fireT) / 0.22f);
        float wr = c.baseR * radiusF * (0.3f + 0.7f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + 0.4, wr, c.q(44), c.unit * 1.6f, c.c2, 0xFFFFFF, (1f - wt) * 0.85f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 1.6, wr * 0.92f, c.q(30), c.unit * 1.2f, c.c1, c.c2, (1f - wt) * 0.6f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.1, wr * 1.04f, c.q(30), c.unit * 1.9f, c.c1, c.c0, (1f - wt) * 0.4f, 0f);
    }

    // ----------------------------------------------------------------------
    // TIME WARP — rune ring + time-ghost duplicates + backward arcs
    // ----------------------------------------------------------------------
    private static void timeWarp(DrawCtx c) {
        // snapT is the moment the spin reverses and the final flash begins.
        float snapT = 0.71f;
        // qt is m_14143_(c.t * 14) / 14 and stands in for c.t wherever the rings and arcs should
        // move in visible jumps.
        float qt = Mth.m_14143_(c.t * 14f) / 14f;
        // After snapT every rotation below turns the other way.
        float spin = (c.t < snapT ? c.spin : -c.spin);
        CinematicPrimitives.runeCircle(c, c.cy + 0.5, c.baseR * (0.5f + 0.4f * qt), 12,
                c.c0, c.c1, env(c) * 0.8f, spin);
        for (int g = 0; g < 4; g++) {
            // Ghost g lags qt by g / 14. Math.max holds early ghosts at 0 instead of letting them
            // go negative.
            float ghostT = Math.max(0f, qt - g * (1f / 14f));
            float alpha = env(c) * (0.45f - g * 0.09f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.5 + g * 0.5f, c.baseR * (0.45f + 0.4f * ghostT), c.q(26),
                    c.unit, c.c2, c.c1, alpha, spin * (1f - g * 0.2f));
        }
        int arcs = c.q(10);
        for (int i = 0; i < arcs; i++) {
            // The skipped arcs move with qt * 14, so a different third of them drop out at each
            // step.
            if ((i + (int) (qt * 14f)) % 3 == 0) continue;
            float a0 = (float) i / arcs * DrawCtx.TAU + spin * 0.5f;
            // Each arc covers 60 % of its angular slot, leaving gaps between neighbours.
            float a1 = a0 + DrawCtx.TAU / arcs * 0.6f;
            float rr = c.baseR * 0.75f * (0.5f + 0.5f * qt);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx + Math.cos(a0) * rr, c.cy + 1.2 + Mth.m_14031_(a0 * 3f) * 0.8f, c.cz + Math.sin(a0) * rr,
                    c.cx + Math.cos(a1) * rr, c.cy + 1.2 + Mth.m_14031_(a1 * 3f) * 0.8f, c.cz + Math.sin(a1) * rr,
                    4, c.unit * 1.2f, c.c2, env(c) * 0.7f);
        }
        // expanding warp echo rings
        echoWave(c, 0.14f, 0.5f);
        echoWave(c, 0.28f, 0.75f);
        echoWave(c, 0.42f, 1.0f);
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 2, 5f, 0.5f,
                c.baseR * 0.6f * ex(c), c.c1, c.c2, env(c) * 0.45f, spin, false, c.baseR * 0.4f);
        if (c.t >= snapT) {
            // The snap flash and ring run over the 0.25 after snapT.
            float wt = Math.min(1f, (c.t - snapT) / 0.25f);
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + 10f * (1f - wt)), 0xFFFFFF, (1f - wt) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * (0.2f + 1.0f * CinematicMotion.easeOutCubic(wt)),
                    c.q(44), c.unit * 1.7f, 0xFFFFFF, c.c0, (1f - wt) * 0.85f, 0f);
        }
    }

    /**
     * Draws nothing before stageT. wt counts over the 0.22 after it. The outer ring grows from
     * 0.25 to full radiusF * baseR, and the inner one follows at 85 %.
     */
    private static void echoWave(DrawCtx c, float stageT, float radiusF) {
        if (c.t < stageT) return;
        float wt = Math.min(1f, (c.t - stageT) / 0.22f);
        float wr = c.baseR * radiusF * (0.25f + 0.75f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + 0.35, wr, c.q(36), c.unit * 1.5f, c.c1, c.c2, (1f - wt) * 0.8f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.35, wr * 0.85f, c.q(24), c.unit * 1.0f, c.c0, c.c1, (1f - wt) * 0.5f, 0f);
    }

    // ----------------------------------------------------------------------
    // PLASMA — white-hot chaotic discharge, electric arcs, swirling plasma
    // ----------------------------------------------------------------------
    private static void plasma(DrawCtx c) {
        // flick multiplies two m_14031_ terms at different rates, so the core pulses in an
        // irregular rhythm.
        float flick = 0.7f + 0.3f * Mth.m_14031_(c.spin * 11.0f) * Mth.m_14031_(c.spin * 4.7f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.5f * flick, c.cg, env(c) * 0.75f);
        c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (4f + 3f * flick), 0xFFFFFF, env(c) * 0.9f * flick);
        float shellR = c.baseR * 0.5f * ex(c);
        int shell = c.q(70);
        for (int i = 0; i < shell; i++) {
            // Points whose index mix (i * 13 + spin step) lands on a multiple of 7 are skipped.
            // Which points drop out changes as spin advances.
            if ((i * 13 + (int) (c.spin * 6f)) % 7 == 0) continue;
            // u steps from -1 toward 1 as height, and rad is the matching horizontal radius from
            // m_14116_. Combined with the 2.39996 angle step, this spreads points over a sphere
            // shape.
            float u = (float) (i * 2) / shell - 1f;
            float th = i * 2.39996f;
            float rad = Mth.m_14116_(Math.max(0f, 1f - u * u));
            c.dot(c.cx + rad * Math.cos(th) * shellR, c.cy + 0.8 + u * shellR, c.cz + rad * Math.sin(th) * shellR,
                    c.unit * 1.3f, CinematicRenderUtil.lerpColor(c.c0, c.c1, (u + 1f) * 0.5f), env(c) * 0.7f);
        }
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.8, c.cz, 3, 4f, 0.4f,
                shellR * 1.3f, c.c0, c.c2, env(c) * 0.6f, c.spin * 2.5f, false, shellR * 0.9f);
        // electric arcs that flare at two discharge moments
        float surge = Math.max(dischargeSurge(c, 0.10f), dischargeSurge(c, 0.21f));
        int arcs = c.hq ? 10 : 7;
        for (int i = 0; i < arcs; i++) {
            float ang = (float) i / arcs * DrawCtx.TAU + c.spin * 2.0f;
            // The arc reach grows from 0.6 baseR by up to 0.35 baseR during a surge, and the arcs
            // also brighten, thicken and shift toward 0xFFFFFF.
            float reach = c.baseR * (0.6f + 0.35f * surge);
            double ex2 = c.cx + Math.cos(ang) * reach;
            double ez = c.cz + Math.sin(ang) * reach;
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.8, c.cz, ex2,
                    c.cy + 0.4 + Mth.m_14031_(ang * 2f) * 2.0f, ez, 5, 0.6f,
                    CinematicRenderUtil.lerpColor(c.c1, 0xFFFFFF, surge), env(c) * (0.6f + 0.35f * surge),
                    c.unit * (1f + surge * 0.6f));
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), c.baseR * 0.7f * ex(c), c.c0, c.c2, env(c) * 0.6f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.8f * ex(c), c.q(32), c.unit * 1.2f, c.c1, c.c0, env(c) * 0.5f, c.spin);
    }

    /**
     * Returns 0 before stageT, then falls linearly from 1 to 0 over 0.12. The two windows
     * (0.10–0.22 and 0.21–0.33) overlap between 0.21 and 0.22, which is why the caller takes the
     * maximum instead of the sum.
     */
    private static float dischargeSurge(DrawCtx c, float stageT) {
        if (c.t < stageT) return 0f;
        return Math.max(0f, 1f - (c.t - stageT) / 0.12f);
    }

    // ----------------------------------------------------------------------
    // SANDSTORM — sand pillars rising in a circle, rotating wall, whirling sand
    // ----------------------------------------------------------------------
    private static void sandstorm(DrawCtx c) {
        float r = c.baseR * (0.5f + 0.5f * ex(c));
        int wall = c.q(70);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * DrawCtx.TAU + c.spin * 1.2f;
            // ((i * 31) % 9) / 9 fixes each column's radius wobble between 0.9 and about 1.08.
            float wob = 0.9f + 0.2f * ((i * 31) % 9 / 9f);
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            // ((i * 17) % 7) / 7 fixes each column's height between 0.25 and about 0.51 baseR.
            float h = c.baseR * (0.25f + 0.3f * ((i * 17) % 7 / 7f));
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2f;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.4f - ft * 0.8f),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, ft * 0.6f), env(c) * (0.55f - ft * 0.2f));
            }
        }
        for (int b = 0; b < 3; b++) {
            // Three bands stacked 0.5 apart, each smaller and dimmer. Bands alternate direction at
            // 1.6 and -1.1 times spin.
            CinematicPrimitives.ringXZ(c, c.cy + 0.2 + b * 0.5, r * (0.85f - b * 0.22f), c.q(36),
                    c.unit * (1.9f - b * 0.4f), CinematicRenderUtil.lerpColor(c.c0, c.c2, b / 3f), c.c1,
                    env(c) * (0.5f - b * 0.1f), c.spin * (b % 2 == 0 ? 1.6f : -1.1f));
        }
        int streaks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < streaks; i++) {
            // Streaks cycle three times per life, and the ph * 2.5 term swings their angle as they
            // go.
            float ph = (c.rng.m_188501_() + c.t * 3f) % 1f;
            float ang = c.rng.m_188501_() * DrawCtx.TAU + ph * 2.5f;
            float d = r * (0.3f + 0.6f * c.rng.m_188501_());
            double x = c.cx + Math.cos(ang) * d, z = c.cz + Math.sin(ang) * d;
            double y = c.cy + 0.4 + c.rng.m_188501_() * c.baseR * 0.3f;
            // (tx, tz) is at right angles to the radius, so each streak runs around the storm
            // rather than outward.
            float tx = (float) -Math.sin(ang), tz = (float) Math.cos(ang);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    x, y, z, x + tx * 2.2f, y, z + tz * 2.2f, 3, c.unit * 0.9f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, c.rng.m_188501_()), env(c) * 0.55f);
        }
        CinematicPrimitives.spiralRibbon(c, c.cx, c.cy + 0.5, c.cz, 3, 4f, 0.4f, r * 0.5f,
                c.c0, c.c1, env(c) * 0.5f, c.spin * 2.0f, false, c.baseR * 0.35f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 1.0, c.cz, r * 0.35f, c.c0, env(c) * 0.4f);
    }

    // ----------------------------------------------------------------------
    // MAGNETIC — oscillating pull/push field, arcs between poles
    // ----------------------------------------------------------------------
    private static void magnetic(DrawCtx c) {
        // c.t * 7.2 flips between attracting and repelling about 7 times over life; phase is the
        // position within the current half-cycle.
        boolean attracting = ((int) (c.t * 7.2f)) % 2 == 0;
        float phase = (c.t * 7.2f) % 1f;
        CinematicPrimitives.magneticField(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.6f * ex(c), c.c0, c.c1, env(c) * 0.85f, c.spin * 2.0f);
        // pole pairs with arcs
        int poles = c.hq ? 6 : 4;
        for (int i = 0; i < poles; i++) {
            float ang = (float) i / poles * DrawCtx.TAU + c.spin * 0.8f;
            float rr = c.baseR * 0.55f * ex(c);
            double x0 = c.cx + Math.cos(ang) * rr, z0 = c.cz + Math.sin(ang) * rr;
            double x1 = c.cx - Math.cos(ang) * rr, z1 = c.cz - Math.sin(ang) * rr;
            // The two arcs connect opposite poles at two heights with opposite bulge signs, so
            // they bow in opposite directions.
            CinematicPrimitives.arc(c, x0, c.cy + 0.4, z0, x1, c.cy + 0.4, z1, 7,
                    c.baseR * 0.06f, c.c0, env(c) * 0.6f, c.unit * 1.1f);
            CinematicPrimitives.arc(c, x0, c.cy + 1.2, z0, x1, c.cy + 1.2, z1, 7,
                    -c.baseR * 0.06f, c.c1, env(c) * 0.6f, c.unit * 1.1f);
        }
        // converging/expanding rings each flip
        float pr = attracting ? (1f - phase) : phase;
        // pr makes the ring shrink from full size while attracting and grow from zero while
        // repelling. Alpha uses the opposite phase, so the ring is brightest at the end of its
        // sweep.
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, c.baseR * 0.9f * pr * ex(c), c.q(40),
                c.unit * 1.5f, attracting ? c.c1 : c.c0, c.c2, env(c) * 0.75f * (0.4f + 0.6f * (attracting ? phase : 1f - phase)), 0f);
        // drifting motes along field
        for (int i = 0; i < c.budget / 3; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            // The mote phase comes from c.t * 4 plus a fixed i * 0.13, not from c.rng, so motes
            // move in a steady stream inward or outward with the field state.
            float ph = (c.t * 4f + i * 0.13f) % 1f;
            float rad = c.baseR * (attracting ? (1f - ph) : ph) * ex(c);
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + 0.8 + Mth.m_14031_(ang * 3f) * 0.6f,
                    c.cz + Math.sin(ang) * rad, c.unit * (1.2f - ph * 0.4f),
                    CinematicRenderUtil.lerpColor(attracting ? c.c1 : c.c0, c.c2, ph), env(c) * 0.6f);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.8 + Mth.m_14031_(c.spin) * 0.8f, c.baseR * 0.45f * ex(c),
                c.q(24), c.unit, c.c2, c.c1, env(c) * 0.5f, c.spin * 3f);
        // The release ring runs only over the last 20 % of life. The same (c.t - 0.8) / 0.2 value
        // drives both its fade and its progress.
        if (c.t > 0.8f) CinematicPrimitives.expandingRings(c, c.cy + 0.8, c.baseR, 1, c.unit * 1.5f, c.c0, c.c1, (1f - (c.t - 0.8f) / 0.2f) * 0.8f, (c.t - 0.8f) / 0.2f, false);
    }

    // ----------------------------------------------------------------------
    // SOLAR — miniature sun: luminous core, erupting loops, corona, solar ring
    // ----------------------------------------------------------------------
    private static void solar(DrawCtx c) {
        float r = c.baseR * ex(c);
        // The core floats 0.25 baseR above the ground, and every prominence and ray starts from
        // that height.
        double coreY = c.cy + c.baseR * 0.25;
        CinematicPrimitives.glow(c, c.cx, coreY, c.cz, c.baseR * 0.55f, c.cg, env(c) * 0.95f);
        // The two core dots shrink over life, the white one from 7 to 4 units and the outer one
        // from 11 to 7.
        c.dot(c.cx, coreY, c.cz, c.unit * (7f - 3f * c.t), 0xFFFFFF, env(c) * 0.95f);
        c.dot(c.cx, coreY, c.cz, c.unit * (11f - 4f * c.t), c.c0, env(c) * 0.5f);
        // solar prominences
        int loops = c.hq ? 7 : 5;
        for (int i = 0; i < loops; i++) {
            float ang = (float) i / loops * DrawCtx.TAU + c.spin * 0.6f;
            float base = c.baseR * 0.35f;
            // The loop height moves between 0.05 and 0.55 baseR, with each loop out of step by i *
            // 2.
            float loopH = c.baseR * (0.3f + 0.25f * Mth.m_14031_(c.spin * 1.5f + i * 2f));
            double x0 = c.cx + Math.cos(ang) * base, z0 = c.cz + Math.sin(ang) * base;
            // Each prominence spans 0.7 radians of the core circle, from ang to ang + 0.7.
            double x1 = c.cx + Math.cos(ang + 0.7f) * base, z1 = c.cz + Math.sin(ang + 0.7f) * base;
            CinematicPrimitives.arc(c, x0, coreY, z0, x1, coreY, z1, 6, loopH,
                    CinematicRenderUtil.lerpColor(c.c0, c.c2, (i % 3) / 3f), env(c) * 0.8f, c.unit * 1.3f);
        }
        // sun rays (long thin spokes)
        int beams = 12;
        for (int i = 0; i < beams; i++) {
            float ang = (float) i / beams * DrawCtx.TAU + c.spin * 0.3f;
            // Even rays reach 1.15 r and odd rays 0.75 r. m_14031_(i * 1.7) gives each ray a fixed
            // tilt in height.
            float rr = r * (i % 2 == 0 ? 1.15f : 0.75f);
            CinematicRenderUtil.segment(c.bb, c.mat, c.right, c.up,
                    c.cx, coreY, c.cz, c.cx + Math.cos(ang) * rr, coreY + Mth.m_14031_(i * 1.7f) * r * 0.25f, c.cz + Math.sin(ang) * rr,
                    5, c.unit * 1.3f, c.c0, env(c) * 0.8f);
        }
        // Corona waves fire at 0.16, 0.33 and 0.49 at growing radii, each running 0.25.
        coronaWave(c, 0.16f, 0.6f);
        coronaWave(c, 0.33f, 0.8f);
        coronaWave(c, 0.49f, 1.0f);
        // corona ring
        CinematicPrimitives.ringXZ(c, coreY + 0.3, c.baseR * 0.45f, c.q(24), c.unit * 1.2f, 0x50331A, c.c1, env(c) * 0.5f, -c.spin * 0.8f);
        // solar ring system base
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * 0.85f, c.q(36), c.unit * 1.5f, 0x3A2410, c.c0, env(c) * 0.55f, 0f);
        CinematicPrimitives.expandingRings(c, c.cy + 0.4, r * 1.2f, 2, c.unit * 1.3f, c.c0, c.c1, env(c) * 0.55f, c.t, false);
    }

    /**
     * Draws nothing before stageT. wt counts over the 0.25 after it. One ring sits at core height
     * and a wider, dimmer one near the ground.
     */
    private static void coronaWave(DrawCtx c, float stageT, float radiusF) {
        if (c.t < stageT) return;
        float wt = Math.min(1f, (c.t - stageT) / 0.25f);
        float wr = c.baseR * radiusF * (0.3f + 0.7f * CinematicMotion.easeOutCubic(wt));
        CinematicPrimitives.ringXZ(c, c.cy + c.baseR * 0.25, wr, c.q(40), c.unit * 1.6f, c.c0, 0xFFFFFF, (1f - wt) * 0.85f, 0f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, wr * 1.1f, c.q(30), c.unit * 1.2f, c.c1, c.c0, (1f - wt) * 0.6f, 0f);
    }

    // ----------------------------------------------------------------------
    // LUNAR — moon glow, shadow eclipse, moonbeams, tide surge, silver arc
    // ----------------------------------------------------------------------
    private static void lunar(DrawCtx c) {
        float r = c.baseR * ex(c);
        double moonY = c.cy + c.baseR * 0.55;
        float moonR = c.baseR * 0.28f;
        // moon disk (concentric rings)
        int diskRings = c.hq ? 5 : 3;
        // Looping while ring <= diskRings draws diskRings + 1 rings. Ring 0 has radius 0, so the
        // innermost ring collapses to a point at the centre.
        for (int ring = 0; ring <= diskRings; ring++) {
            float rr = moonR * ring / diskRings;
            CinematicPrimitives.ringXZ(c, moonY, rr, c.q(8 + ring * 6), c.unit * 1.5f,
                    CinematicRenderUtil.lerpColor(0xF0F4FF, c.c0, (float) ring / diskRings), c.c2,
                    env(c) * (0.8f - ring * 0.08f), c.spin * 0.1f);
        }
        // eclipse shadow: a dark disc slides across the moon mid-burst
        float slide = Mth.m_14031_(c.t * 3.1415927f); // 0 -> 1 -> 0
        // shadowX moves from +1.28 moonR (slide 0) to -1.28 moonR (slide 1) off the centre and
        // returns as slide falls. Shadow alpha also scales by slide.
        double shadowX = c.cx + moonR * (1.6f - 3.2f * slide) * 0.8f;
        for (int ring = 0; ring <= diskRings - 1; ring++) {
            float rr = moonR * 0.85f * ring / Math.max(1, diskRings - 1);
            // c.q(6 + ring * 5) is evaluated both for the loop bound and for the angle step, so
            // both must return the same count within one frame for the shadow ring to close
            // evenly.
            for (int i = 0; i < c.q(6 + ring * 5); i++) {
                float ang = (float) i / c.q(6 + ring * 5) * DrawCtx.TAU;
                c.dot(shadowX + Math.cos(ang) * rr, moonY + 0.05, c.cz + Math.sin(ang) * rr,
                        c.unit * 1.8f, 0x0A0C18, env(c) * 0.85f * slide);
            }
        }
        // moonbeams
        int beams = c.hq ? 6 : 4;
        for (int i = 0; i < beams; i++) {
            float ang = (float) i / beams * DrawCtx.TAU + c.spin * 0.2f;
            double bx = c.cx + Math.cos(ang) * moonR * 0.7f, bz = c.cz + Math.sin(ang) * moonR * 0.7f;
            CinematicPrimitives.verticalBeam(c, bx, bz, c.cy + 0.2, moonY, c.unit * 0.9f, c.c2, c.c0, env(c) * 0.35f);
        }
        // tide surge
        for (int w = 0; w < 3; w++) {
            // Three tide rings a third of a cycle apart cycle 1.2 times per life. Each grows from
            // 0 to r and fades out.
            float ph = (c.t * 1.2f + w / 3f) % 1f;
            CinematicPrimitives.ringXZ(c, c.cy + 0.15, r * ph, c.q(34), c.unit * 1.4f, c.c0, c.c2, env(c) * (1f - ph) * 0.6f, 0f);
        }
        // silver crescent arc + full moon flash at the eclipse peak
        int cres = c.q(30);
        for (int i = 0; i < cres; i++) {
            // The crescent starts at angle 0.4712389 and spans 5.340708 radians of the ring,
            // leaving a gap. It turns at 0.4 * spin.
            float ang = 0.4712389f + (float) i / cres * 5.340708f + c.spin * 0.4f;
            c.dot(c.cx + Math.cos(ang) * r * 0.9f, c.cy + 0.5, c.cz + Math.sin(ang) * r * 0.9f,
                    c.unit * 1.3f, CinematicRenderUtil.lerpColor(c.c0, c.c2, (float) i / cres), env(c) * 0.65f);
        }
        for (int i = 0; i < c.budget / 3; i++) {
            float ang = c.rng.m_188501_() * DrawCtx.TAU;
            float d = r * c.rng.m_188501_();
            // Sparkle height combines a slow m_14031_ swell keyed to distance d with a random lift
            // of up to 0.3 baseR.
            double y = c.cy + 0.4 + Mth.m_14031_(c.spin * 0.8f + d) * 1.2f + c.rng.m_188501_() * c.baseR * 0.3f;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * 0.9f, c.c1, env(c) * 0.45f);
        }
        // The flash appears only when slide exceeds 0.92, near the middle of life, and its alpha
        // ramps with (slide - 0.92) / 0.08.
        if (slide > 0.92f) c.dot(c.cx, moonY, c.cz, c.unit * 9f, 0xEAF0FF, (slide - 0.92f) / 0.08f * 0.85f * env(c));
    }

    /**
     * Necromancer — slow occult eruption: rune seals, spectral wisps
     * that spiral up, and a final vertical collapse.
     */
    private static void necro(DrawCtx c) {
        float collapse = 0.6f;
        boolean collapsed = c.t >= collapse;
        // This local ex already includes baseR, unlike the ex(c) helper, which returns a plain
        // factor.
        float ex = ex(c) * c.baseR;

        // Ground rune seals.
        CinematicPrimitives.runeCircle(c, c.cy + 0.15, ex * 0.8f, 8, c.c0, c.c1,
                env(c) * 0.75f, c.spin);
        CinematicPrimitives.runeCircle(c, c.cy + 0.22, ex * 0.5f, 6, c.c1, c.c2,
                env(c) * 0.6f, -c.spin * 1.4f);

        // Rib-like arcs spanning the seal.
        int ribs = c.hq ? 7 : 5;
        for (int s = 0; s < ribs; s++) {
            float a = (float) s / ribs * (float) (Math.PI * 2) + 0.3f;
            float len = ex * 0.55f;
            // Each rib crosses the seal through the centre, from one side at len to the opposite
            // side, and bulges 0.4 baseR.
            CinematicPrimitives.arc(c, c.cx + Math.cos(a) * len, c.cy + 0.2, c.cz + Math.sin(a) * len,
                    c.cx - Math.cos(a) * len, c.cy + 0.2, c.cz - Math.sin(a) * len,
                    7, c.baseR * 0.40f, 0xD8D4C0, env(c) * 0.45f, c.unit * 1.1f);
        }

        // Spectral wisps spiralling up (max 70).
        int wisps = Math.min(c.budget / 2, c.q(70));
        for (int i = 0; i < wisps; i++) {
            // Wisps cycle 1.5 times per life. Their radius shrinks to 0 at p = 1 while the i * 2.4
            // and p * 7 angle terms wind them around.
            float p = (c.rng.m_188501_() + c.t * 1.5f) % 1;
            float ang = p * 7 + i * 2.4f + c.spin;
            float r = c.baseR * 0.7f * (1 - p);
            double y = c.cy + 0.4 + p * 0.8;
            // From p = 0.75 the height formula switches to (p - 0.75) * 1.6 baseR, so it restarts
            // near the base at that point and then climbs with baseR.
            if (p >= 0.75f) y = c.cy + 0.4 + (p - 0.75f) * c.baseR * 1.6; // late wisps rise faster
            c.dot(c.cx + Math.cos(ang) * r, y, c.cz + Math.sin(ang) * r,
                    c.unit * (1.4f - p * 0.6f), CinematicRenderUtil.lerpColor(c.c0, c.c2, p),
                    env(c) * 0.7f);
        }
        // Pulsing sigil.
        float pulse = 0.6f + 0.4f * Mth.m_14031_(c.spin * 2.2f);
        // pulse moves between 0.2 and 1.0 of the sigil ring's alpha and the glow's radius.
        CinematicPrimitives.ringXZ(c, c.cy + 0.4, ex * 0.95f, c.q(32), c.unit * 1.4f, c.c1, c.c0,
                env(c) * 0.5f * pulse, c.spin * 0.3f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, ex * 0.3f * pulse, c.c0, env(c) * 0.45f);

        // Final collapse: vertical beam, fading core and shrinking ring.
        if (collapsed) {
            // The collapse runs over the 0.25 after 0.6. The beam grows toward 1.2 baseR as its
            // alpha fades, and the ring shrinks to zero.
            float wt = Math.min(1f, (c.t - collapse) / 0.25f);
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 1.2f * wt,
                    c.unit * 1.8f, c.c0, c.c2, (1 - wt) * 0.9f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2f + 9f * (1 - wt)), 0xB0FFC8, (1 - wt) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, ex * 0.7f * (1 - wt), c.q(30), c.unit * 1.4f, c.c2, c.c0,
                    (1 - wt) * 0.8f, 0f);
        }
    }

    /**
     * Slime bouncing TNT rebound. A slime shell wobbles and bounces,
     * with splats and a jiggly dome.
     */
    private static void slime(DrawCtx c) {
        // Bounce beats at two fixed points of the timeline.
        float beat1 = reboundBeat(c, 0.21f);
        // The two rebound beats don't overlap (0.21–0.36 and 0.43–0.58), so the maximum is simply
        // whichever beat is active.
        float beat2 = reboundBeat(c, 0.43f);
        float rebound = Math.max(beat1, beat2);
        // bounce is the absolute value of m_14031_(c.t * 9), damped by (1 - c.t), plus 0.8 of the
        // rebound pulse.
        float bounce = Math.abs(Mth.m_14031_(c.t * 9f)) * (1f - c.t) + rebound * 0.8f;
        // squish is always at least 1. Widths multiply by it and heights by (2 - squish). For
        // example, bounce 0.5 gives squish 1.3, so the dome is 1.3 times as wide and 0.7 times as
        // tall.
        float squish = 1f + bounce * 0.6f;
        float ex = c.baseR * (0.5f + 0.5f * ex(c));

        // Jiggly slime dome (golden-angle spiral — wobbly lobes).
        int dome = c.q(60);
        for (int i = 0; i < dome; i++) {
            float u = (float) i / dome;                          // 0 bottom → 1 top
            float az = i * 2.39996f;
            float wob = 1f + 0.12f * Mth.m_14031_(c.spin * 5 + i * 1.3f);
            // The dome radius comes from m_14116_(1 - u²) with a floor of 0, so the dome tapers to
            // a point at u = 1. wob adds up to 12 % lobing.
            float sr = Mth.m_14116_(Math.max(0, 1 - u * u)) * ex * 0.7f * squish * wob;
            double x = c.cx + Math.cos(az) * sr;
            double z = c.cz + Math.sin(az) * sr;
            double y = c.cy + 0.2 + u * ex * 0.55f * (2f - squish);
            c.dot(x, y, z, c.unit * 2.2f, CinematicRenderUtil.lerpColor(c.c0, c.c1, u),
                    env(c) * 0.65f);
        }
        // Surface specks.
        for (int i = 0; i < c.budget / 3; i++) {
            float u = c.rng.m_188501_();
            float az = c.rng.m_188501_() * (float) (Math.PI * 2);
            float sr = 0.2f + c.rng.m_188501_() * 0.8f;
            double x = c.cx + Math.cos(az) * ex * sr * 0.6f * squish;
            double z = c.cz + Math.sin(az) * ex * sr * 0.6f * squish;
            // Specks are lifted by bounce * 0.3 baseR on top of their place on the dome, so they
            // jump with the bounce.
            double y = c.cy + 0.2 + u * c.baseR * 0.3f * (2f - squish) + bounce * c.baseR * 0.3f;
            c.dot(x, y, z, c.unit * (2f + c.rng.m_188501_()), CinematicRenderUtil.lerpColor(c.c0, c.c1, sr),
                    env(c) * 0.6f);
        }
        // Elastic squash rings.
        float wobY = 1f + 0.18f * Mth.m_14031_(c.t * 22f) * (1f - c.t);
        // wobY starts with a ±18 % swing that decays with (1 - c.t).
        CinematicPrimitives.ringXZ(c, c.cy + 0.15, ex * 1.05f * wobY, c.q(30), c.unit * 1.5f, c.c2, c.c1,
                env(c) * 0.65f, 0f);
        // Dividing by wobY makes the inner ring shrink when the outer one grows, giving the squash
        // a back-and-forth feel.
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, ex * 0.75f / wobY, c.q(22), c.unit * 1.2f, c.c1, c.c0,
                env(c) * 0.5f, c.spin * 0.4f);

        // Splats radiating out.
        int splats = c.hq ? 9 : 6;
        for (int i = 0; i < splats; i++) {
            float ang = i * 2.4f + 0.8f;
            // ((i * 13) % 6) / 6 fixes each splat's distance between 0.5 and about 0.92 ex. The i
            // * 2.4 angle step spreads them around.
            float d = ex * (0.5f + 0.5f * ((i * 13) % 6 / 6f));
            c.dot(c.cx + Math.cos(ang) * d, c.cy + 0.12, c.cz + Math.sin(ang) * d,
                    c.unit * (2.4f + i % 3), CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 4) / 4f),
                    env(c) * 0.55f);
        }
        // Rebound shockwave synced to the rebound beats.
        if (rebound > 0) {
            // The rebound ring rises up to 2.5 above the ground at the peak of each beat and fades
            // with it.
            CinematicPrimitives.ringXZ(c, c.cy + 0.3 + rebound * 2.5, ex * 0.6f, c.q(24), c.unit * 1.6f,
                    c.c2, c.c0, rebound * 0.8f, 0f);
        }
    }

    /**
     * Returns 0 before at, then falls linearly from 1 to 0 over 0.15. For example, 0.075 after at
     * gives 0.5.
     */
    private static float reboundBeat(DrawCtx c, float at) {
        if (c.t < at) return 0;
        return Math.max(0, 1 - (c.t - at) / 0.15f);
    }

    /**
     * Railgun — a white-hot rail lance. A fast charge at the muzzle, then a
     * near-instant energy lance to the end position with pierce rings,
     * muzzle and impact bursts. Direction-aware (beam runs along the shot).
     */
    private static void railgun(DrawCtx c) {
        Vec3 d = c.dir;
        Vec3 from = new Vec3(c.cx, c.cy + 0.5, c.cz);
        Vec3 u1 = CinematicPrimitives.perp(d);
        // u2 comes from d combined with a fresh perp(d), so u1 and u2 serve as the ring plane axes
        // for every ring along the rail.
        Vec3 u2 = d.m_82537_(CinematicPrimitives.perp(d)).m_82541_();

        // The charge takes only the first 6 % of life. The lance appears as soon as it ends.
        float chargeEnd = 0.06f;
        if (c.t < chargeEnd) {
            // Fast charge rings converging on the muzzle.
            float ct = c.t / chargeEnd;
            for (int i = 0; i < 5; i++) {
                // Five rings a fifth of a cycle apart. p counts down as ct rises, so each ring
                // slides toward the muzzle and shrinks from 1.4 to 0.4 of 0.35 baseR before
                // wrapping.
                float p = 1 - (ct + i / 5f) % 1;
                Vec3 p2 = from.m_82549_(d.m_82490_(p * c.baseR * 0.5f));
                CinematicPrimitives.ringPlane(c, p2.f_82479_, p2.f_82480_, p2.f_82481_,
                        c.baseR * 0.35f * (0.4f + p), c.q(16), c.unit * 1.2f, c.c1, c.c0,
                        0.5f + ct * 0.4f, c.spin * 6f, u1, u2);
            }
            c.dot(from.f_82479_, from.f_82480_, from.f_82481_, c.unit * (2f + 6f * ct),
                    0xFFFFFF, 0.5f + ct * 0.5f);
            // The early return keeps the lance and its effects out of the charge phase.
            return;
        }

        // Lance on/after charge end. Beam runs out along the direction.
        float len = c.baseR * 2.5f;
        // The lance always reaches 2.5 baseR along d; only its brightness changes over time.
        Vec3 to = from.m_82549_(d.m_82490_(len));
        // pt rescales the 94 % of life after the charge.
        float pt = (c.t - chargeEnd) / (1f - chargeEnd);
        // bright lance: ramp up instantly, fade out
        float lance = Mth.m_14036_(1f - pt / 0.5f, 0f, 1f);
        flashCore(c, 0xFFFFFF, 0.6f);
        if (lance > 0) {
            // The two lance beams use at most budget and budget / 2 samples, from (int) len * 2
            // and (int) len.
            CinematicPrimitives.beam(c, from, to, c.unit * 2.1f, 0xFFFFFF, c.c0,
                    lance * 0.95f, Math.min(c.budget, (int) len * 2));
            CinematicPrimitives.beam(c, from, to, c.unit * 3.4f, c.c0, c.c1,
                    lance * 0.4f, Math.min(c.budget / 2, (int) len));
        }
        // Pierce shock rings travel along the lance as it extends.
        for (int r = 0; r < 5; r++) {
            // Pierce ring r sits at (r + 1) / 6 of the lance. app = pt * 3 - at, so ring 0 starts
            // at pt ≈ 0.056 and ring 4 at pt ≈ 0.28. Each finishes 1/3 of pt after it starts.
            float at = (r + 1) / 6f;
            float app = Mth.m_14036_(pt * 3f - at, 0f, 1f);
            // A ring that has not started yet (app ≤ 0) is skipped.
            if (app <= 0) continue;
            Vec3 rc = from.m_82549_(d.m_82490_(len * at));
            CinematicPrimitives.ringPlane(c, rc.f_82479_, rc.f_82480_, rc.f_82481_,
                    c.baseR * 0.45f * CinematicMotion.easeOutCubic(app), c.q(16), c.unit * 1.3f,
                    c.c1, c.c2, (1f - app) * 0.8f, 0f, u1, u2);
        }
        // Muzzle + impact.
        CinematicPrimitives.burst(c, from.f_82479_, from.f_82480_, from.f_82481_, c.unit * 5f,
                c.q(16), c.c1, c.c0, env(c) * 0.7f, c.unit * 1.3f, 1f);
        CinematicPrimitives.burst(c, to.f_82479_, to.f_82480_, to.f_82481_, c.unit * 8f,
                c.q(30), 0xFFFFFF, c.c0, env(c) * 0.9f, c.unit * 1.5f, 1.2f);

        // Volumetric haze around the beam: particles scattered perpendicular
        // to the lance, plus sparks.
        int volume = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < volume; i++) {
            float p = c.rng.m_188501_();
            float ang = c.rng.m_188501_() * (float) (Math.PI * 2);
            // The haze radius grows to full by pt = 0.5, as Math.min(1, pt * 2) reaches 1.
            float rad = c.baseR * 0.25f * (0.3f + 0.7f * c.rng.m_188501_()) * Math.min(1f, pt * 2f);
            Vec3 pos = from.m_82549_(d.m_82490_(len * p)).m_82549_(u1.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(u2.m_82490_(Math.sin(ang) * rad));
            c.dot(pos.f_82479_, pos.f_82480_, pos.f_82481_, c.unit * (1.5f + c.rng.m_188501_()),
                    CinematicRenderUtil.lerpColor(c.c1, 0x6E6E78, p), env(c) * 0.4f);
        }
        int sparks = c.q(14);
        for (int i = 0; i < sparks; i++) {
            float p = c.rng.m_188501_();
            Vec3 pos = from.m_82549_(d.m_82490_(len * p));
            // Spark alpha is multiplied by lance, so the sparks vanish when the lance does, at pt
            // = 0.5.
            c.dot(pos.f_82479_ + (c.rng.m_188501_() - 0.5f), pos.f_82480_ + (c.rng.m_188501_() - 0.5f),
                    pos.f_82481_ + (c.rng.m_188501_() - 0.5f), c.unit * 1.1f, c.c2,
                    env(c) * (0.4f + c.rng.m_188501_() * 0.5f) * lance);
        }
    }

    /**
     * Portal Frame — a swirling gateway: rotating spiral rings tunnel toward
     * an event horizon, with a vortex axis, inward streaks and rune seals.
     */
    private static void portal(DrawCtx c) {
        // Vortex axis perpendicular to the throw; gate stands vertical-ish.
        Vec3 u1 = CinematicPrimitives.perp(c.dir);
        Vec3 axis = new Vec3(0, 1, 0);
        Vec3 u2 = u1.m_82537_(axis).m_82541_();   // perpendicular to both axis and u1
        double gy = c.cy + c.baseR * 0.6;
        float ex = ex(c);
        // gateScale follows ex until c.t = 0.85, then shrinks linearly to 0 at c.t = 1, closing
        // the gate.
        float gateScale = ex * (c.t > 0.85f ? (1f - (c.t - 0.85f) / 0.15f) : 1f);

        // Gateway: nested rotating irises stacked along the gate normal;
        // the mouth opens then closes at the end.
        CinematicPrimitives.portalIris(c, c.cx, gy, c.cz, c.baseR * 0.5f * gateScale,
                c.baseR * 0.7f * gateScale, u1, axis, c.c0, c.c1, env(c) * 0.85f, c.spin * 2f);
        int depth = c.hq ? 6 : 4;
        for (int r = 1; r <= depth; r++) {
            // Iris r sits at a = r / depth of 0.5 baseR along u2. It shrinks to 25 % at the back,
            // darkens toward 0x180430 and spins faster with depth.
            float a = r / (float) depth;
            float breathe = 1f + 0.08f * Mth.m_14031_(c.spin * 3 - r * 1.2f);    // swirl breathing
            Vec3 along = new Vec3(c.cx, gy, c.cz).m_82549_(u2.m_82490_(a * c.baseR * 0.5f));
            CinematicPrimitives.portalIris(c, along.f_82479_, along.f_82480_, along.f_82481_,
                    c.baseR * 0.5f * gateScale * (1f - a * 0.75f) * breathe,
                    c.baseR * 0.7f * gateScale * (1f - a * 0.75f) * breathe,
                    u1, axis, CinematicRenderUtil.lerpColor(c.c0, 0x180430, a),
                    c.c1, env(c) * 0.8f * (1f - a * 0.7f), c.spin * (2f + a * 3f));
        }

        // Folds — arcs from points along the gate's sides up to its center.
        int folds = c.hq ? 6 : 4;
        for (int i = 0; i < folds; i++) {
            // side steps from -1 up to but not including 1. With 4 folds it is -1, -0.5, 0 and
            // 0.5, so the arcs start along u1 on both sides of the gate.
            float side = ((float) i / folds - 0.5f) * 2f;
            double sx = c.cx + u1.f_82479_ * c.baseR * side;
            double sz = c.cz + u1.f_82481_ * c.baseR * side;
            CinematicPrimitives.arc(c, sx, c.cy + 0.3, sz, c.cx, gy, c.cz,
                    6, 0.8f, CinematicRenderUtil.lerpColor(c.c1, c.c2, Math.abs(side)), env(c) * 0.55f, c.unit);
        }

        // Inward streaks spiralling toward the horizon; periodically a surge shoots outward.
        boolean surge = ((c.t * 4) % 1) > 0.75f;
        int streaks = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < streaks; i++) {
            float p = (c.rng.m_188501_() + c.t * 2f) % 1;
            float ang = c.rng.m_188501_() * (float) (Math.PI * 2);
            // In normal streaks the radius shrinks from baseR to 0.2 baseR as p grows. During a
            // surge it grows from 0.2 baseR outward instead. surge holds for the last quarter of
            // each 0.25-long cycle of c.t.
            float r = c.baseR * (surge ? 0.2f + 0.8f * p : 1f - p * 0.8f);
            double y = gy + (c.rng.m_188501_() - 0.5f) * c.baseR * 0.6f;
            c.dot(c.cx + Math.cos(ang) * r, y, c.cz + Math.sin(ang) * r,
                    c.unit * (1.3f - p * 0.5f), CinematicRenderUtil.lerpColor(surge ? c.c2 : c.c0, c.c1, p),
                    env(c) * (1f - p) * 0.65f);
        }
        // Ripple rings at gate height.
        for (int r = 1; r <= 2; r++) {
            // Two ripple rings half a cycle apart cycle 1.5 times per life, growing from 0.4 to
            // 0.9 baseR and fading.
            float rr = ((c.t * 1.5f + r * 0.5f) % 1);
            CinematicPrimitives.ringXZ(c, gy, c.baseR * (0.4f + 0.5f * rr), c.q(24), c.unit, c.c1, c.c2,
                    env(c) * (1f - rr) * 0.4f, c.spin);
        }
        // Rune seal at the base.
        CinematicPrimitives.runeCircle(c, c.cy + 0.2, c.baseR * 0.6f * ex, 8, c.c1, c.c2,
                env(c) * 0.5f, c.spin);
    }

    /**
     * Supernova — a blinding flash and an expanding shock front around a bright
     * core, with arcing arms, radial rays, swirling streaks and an outer haze.
     */
    private static void supernova(DrawCtx c) {
        float e = env(c);
        // blast finishes at c.t = 0.11, and the flash below at c.t = 0.13.
        float blast = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.11f, 0f, 1f));
        float flash = Mth.m_14036_(1f - c.t / 0.13f, 0f, 1f);
        if (flash > 0) {
            c.dot(c.cx, c.cy, c.cz, c.unit * (10f + 28f * flash), 0xFFFFFF, flash);
            CinematicPrimitives.glow(c, c.cx, c.cy, c.cz, c.unit * (16f + 24f * flash), c.c0, flash * 0.96f);
        }

        // Expanding shock front.
        float front = c.baseR * (0.1f + 1.42f * blast);
        // The front alpha starts near 0.96 + 0.12 * env and drops to 0.12 * env once blast reaches
        // 1.
        float frontAlpha = (1f - blast) * 0.96f + e * 0.12f;
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, front, c.q(125), c.c0, c.c2, frontAlpha, c.unit * 1.9f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.28, front * 1.04f, c.q(78), c.unit * 2f, c.c0, c.c1, frontAlpha, 0f);

        // Bright core.
        c.dot(c.cx, c.cy, c.cz, c.unit * (6f + Mth.m_14031_(c.spin * 3f) * 0.8f), 0xFFFFFF, e * 0.96f);
        // The core glow, shell and white dot keep drawing for the whole life at env strength.
        CinematicPrimitives.glow(c, c.cx, c.cy, c.cz, c.unit * 10f, c.c0, e * 0.86f);
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, c.baseR * 0.22f, c.q(72), c.c0, c.c1, e * 0.78f,
                c.unit * 1.45f);

        // Arcing arms reaching out with the blast.
        int arms = c.hq ? 8 : 6;
        for (int i = 0; i < arms; i++) {
            float ang = i * (float) (Math.PI * 2) / arms + Mth.m_14031_(i * 1.73f) * 0.14f;
            // ((i * 23) % 10) / 9 gives each arm a fixed length factor, from 0.92 up to 1.3 baseR
            // times blast.
            float len = c.baseR * (0.92f + 0.38f * ((i * 23) % 10 / 9f)) * blast;
            double sx = c.cx + Math.cos(ang) * c.baseR * 0.72f;
            double sz = c.cz + Math.sin(ang) * c.baseR * 0.72f;
            double endX = c.cx + Math.cos(ang) * len;
            double endZ = c.cz + Math.sin(ang) * len;
            CinematicPrimitives.arc(c, sx, c.cy + 0.15, sz, endX, c.cy + Mth.m_14031_(i * 1.41f) * c.baseR * 0.14f, endZ,
                    8, 1.4f, CinematicRenderUtil.lerpColor(0xFFFFFF, c.c1, 0.52f), e * 0.7f, c.unit * 1.35f);
        }

        // Radial rays from the center.
        int rays = c.hq ? 18 : 10;
        for (int i = 0; i < rays; i++) {
            float ang = (float) i / rays * (float) (Math.PI * 2) + c.spin * 0.1f;
            float el = Mth.m_14031_(i * 1.7f) * 0.55f;
            // The ray length varies from 0.55 to 1.15 baseR per index through m_14031_(i * 2.3)
            // and grows with blast.
            float len = c.baseR * (0.85f + 0.3f * Mth.m_14031_(i * 2.3f)) * blast;
            // Rays with more elevation el are shortened horizontally by up to 22 %, keeping the
            // tilted rays closer to the core.
            double rx = c.cx + Math.cos(ang) * len * (1f - Math.abs(el) * 0.4f);
            double rz = c.cz + Math.sin(ang) * len * (1f - Math.abs(el) * 0.4f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy, c.cz, rx, c.cy + el * len, rz, 4,
                    c.unit * 1.15f, CinematicRenderUtil.lerpColor(0xFFFFFF, c.c1, 0.4f), e * 0.58f);
        }

        // Swirling streaks around the core.
        int streaks = c.q(10);
        for (int i = 0; i < streaks; i++) {
            float ang = i * 0.63f + c.spin * 0.4f;
            // The swirl radius moves with spin and index, and each streak runs from 0.4 of that
            // radius out to its full length, 0.9 radians further around.
            float sr = c.baseR * (0.25f + 0.15f * Mth.m_14031_(i * 3f + c.spin * 2f));
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * sr * 0.4f,
                    c.cy + Mth.m_14031_(ang * 2f) * 1.5f, c.cz + Math.sin(ang) * sr * 0.4f,
                    c.cx + Math.cos(ang + 0.9f) * sr, c.cy + Mth.m_14031_(ang) * sr * 0.5f,
                    c.cz + Math.sin(ang + 0.9f) * sr, 5, 0.5f,
                    CinematicRenderUtil.lerpColor(c.c1, c.c2, (float) i / streaks), e * 0.55f, c.unit * 1.1f);
        }

        // Outer haze shell.
        CinematicPrimitives.sphereShell(c, c.cx, c.cy, c.cz, c.baseR * 1.2f, c.q(54), 0x0A0616, 0x1A0A2E, e * 0.45f,
                c.unit * 2.3f);
    }

    /**
     * Singularity — a dark point hanging above the ground contracts while
     * rings and arcs fall into it, then a flash releases a single shockwave sphere.
     */
    private static void singularity(DrawCtx c) {
        // Every element of this scene is centred on y, which sits 1.0 above c.cy.
        double y = c.cy + 1.0;        // raised: singularity hangs above the ground, not in it
        // This local ex holds env(c) rather than the ex(c) helper's value.
        float ex = env(c);

        // Contraction covers c.t up to 0.8. The method returns at the end of this branch, so the
        // release code runs only after 0.8.
        if (c.t <= 0.8f) {
            // Contraction: shrinking dark point with a bright speck, infalling
            // rings, axial whorl planes, inward arcs and an accretion disk.
            float comp = c.t / 0.8f;
            // The dark dot shrinks from 3.2 to 1.6 units as comp reaches 1, while the bright speck
            // pulses with spin.
            c.dot(c.cx, y, c.cz, c.unit * (3.2f - 1.6f * comp), 0x05020C, 0.95f);
            c.dot(c.cx, y, c.cz, c.unit * (0.9f + 0.5f * Mth.m_14031_(c.spin * 6)), 0xFFFFFF, ex);
            CinematicPrimitives.glow(c, c.cx, y, c.cz, c.unit * 2.2f, c.c2, ex * 0.9f);
            // Contracting rings falling inward.
            Vec3 ax = new Vec3(1, 0, 0), ay = new Vec3(0, 1, 0), az = new Vec3(0, 0, 1);
            for (int i = 0; i < 5; i++) {
                // Five rings a fifth of a cycle apart cycle 2.2 times per life. A ring's radius
                // shrinks to 0 at p = 1 while its alpha grows with p, so rings brighten as they
                // fall inward.
                float p = (i / 5f + c.t * 2.2f + c.spin * 0.03f) % 1f;   // falls toward the point
                float rr = c.baseR * (1f - p) * (0.85f - 0.25f * comp);
                float a = ex * p * 0.7f;
                CinematicPrimitives.ringXZ(c, y, rr, c.q(30), c.unit, c.c2, c.c1, a, c.spin * 3f);
                // Even rings (0, 2, 4) add two vertical ring planes, one through the x and y axes
                // and one through the z and y axes, turning in opposite directions.
                if ((i % 2) == 0) {
                    // Axial whorl planes around the core
                    CinematicPrimitives.ringPlane(c, c.cx, y, c.cz, rr * 0.9f, c.q(22), c.unit * 0.9f,
                            c.c1, c.c2, a * 0.8f, c.spin * 2f, ax, ay);
                    CinematicPrimitives.ringPlane(c, c.cx, y, c.cz, rr * 0.9f, c.q(22), c.unit * 0.9f,
                            c.c1, c.c2, a * 0.8f, -c.spin * 2f, az, ay);
                }
            }
            int arcs = c.q(9);
            for (int i = 0; i < arcs; i++) {
                float a = i * 0.7f + c.spin * 0.5f;
                float el = Mth.m_14031_(i * 2.1f) * 0.8f;
                // ((i * 5) % 7) / 7 fixes each arc's start radius between 0.55 and 0.85 baseR.
                // Each arc ends at the singularity point.
                float rr = c.baseR * (0.55f + 0.35f * ((i * 5 % 7) / 7f));
                CinematicPrimitives.arc(c, c.cx + Math.cos(a) * rr, y + el * rr * 0.5f, c.cz + Math.sin(a) * rr,
                        c.cx, y, c.cz, 6, 0.9f, CinematicRenderUtil.lerpColor(c.c2, 0xFFFFFF, 0.3f),
                        ex * 0.5f, c.unit * 0.85f);
            }
            CinematicPrimitives.accretionDisk(c, c.cx, y, c.cz, c.baseR * 0.2f * (1f - 0.4f * comp),
                    3, 0x05020C, c.c1, c.c2, ex * 0.9f, c.spin * 6f);
            return;
        }

        // Release: flash (first quarter) + expanding shockwave shell, ring and burst.
        float vp = (c.t - 0.8f) / 0.2f;
        // vp counts the last 20 % of life. The flash covers the first quarter of it, and its alpha
        // never drops below 0.3 times 0.95.
        float flash = Mth.m_14036_(1f - vp / 0.25f, 0f, 1f);
        c.dot(c.cx, y, c.cz, c.unit * (2f + 20f * flash), 0xFFFFFF, 0.95f * Math.max(flash, 0.3f));
        // The release shell, ring and burst grow with the eased vp and fade by (1 - vp).
        float r = c.baseR * CinematicMotion.easeOutCubic(vp);
        CinematicPrimitives.sphereShell(c, c.cx, y, c.cz, r, c.q(110), c.c2, c.c1, (1f - vp) * 0.85f, c.unit * 1.5f);
        CinematicPrimitives.ringXZ(c, c.cy + 0.3, r * 1.1f, c.q(60), c.unit * 1.8f, c.c2, c.c1, (1f - vp) * 0.8f, 0f);
        CinematicPrimitives.burst(c, c.cx, y, c.cz, r * 0.8f, c.q(60), 0xFFFFFF, c.c1, (1f - vp) * 0.7f, c.unit * 1.2f, 0.9f);
    }

    // ---- Chrono Rift: a jagged tear opening along a horizontal axis ----
    private static void chronoRift(DrawCtx c) {
        // When dir is nearly vertical (|y| > 0.9) the tear lies along +x. Otherwise it lies along
        // dir flattened onto the ground.
        Vec3 ax0 = Math.abs(c.dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0)
                : new Vec3(c.dir.f_82479_, 0, c.dir.f_82481_).m_82541_();
        // perp is ax0 turned a quarter turn on the ground. The tear's sideways jag and its two
        // coloured copies are offset along it.
        Vec3 perp = new Vec3(-ax0.f_82481_, 0, ax0.f_82479_);
        float a = env(c);
        float L = c.baseR * 0.85f;
        // open eases over the first 25 % of life and falls linearly to 0 over the last 14 %.
        float open = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t * 4f, 0f, 1f))
                * (c.t > 0.86f ? 1f - (c.t - 0.86f) / 0.14f : 1f);
        int segs = c.hq ? 22 : 14;
        // The chain starts at the tear's minus end, -L * open along ax0, and each segment joins on
        // from the previous point.
        double px = c.cx - ax0.f_82479_ * L * open, py = c.cy + 0.4, pz = c.cz - ax0.f_82481_ * L * open;
        for (int i = 1; i <= segs; i++) {
            float f = i / (float) segs;
            // jag mixes a fixed per-segment term with one that changes 10 times per life through
            // (int) (c.t * 10), so the tear's outline jumps in steps.
            float jag = Mth.m_14031_(i * 12.9898f) * 1.7f + Mth.m_14031_(i * 3.7f + (int) (c.t * 10)) * 0.5f;
            double nx = c.cx + ax0.f_82479_ * L * open * (f * 2 - 1) + perp.f_82479_ * jag;
            // The tear rises 1.2 from one end to the other, plus a fixed per-segment bump from
            // m_14031_(i * 7.13).
            double ny = c.cy + 0.4 + Mth.m_14031_(i * 7.13f) * 1.6f + f * 1.2f;
            double nz = c.cz + ax0.f_82481_ * L * open * (f * 2 - 1) + perp.f_82481_ * jag;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, nx, ny, nz, 2,
                    c.unit * 1.7f, 0xFFFFFF, a * 0.95f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px + perp.f_82479_ * 0.9f, py + 0.3,
                    pz + perp.f_82481_ * 0.9f, nx + perp.f_82479_ * 0.9f, ny + 0.3, nz + perp.f_82481_ * 0.9f, 2,
                    c.unit * 1.1f, c.c0, a * 0.4f);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, px - perp.f_82479_ * 0.9f, py - 0.2,
                    pz - perp.f_82481_ * 0.9f, nx - perp.f_82479_ * 0.9f, ny - 0.2, nz - perp.f_82481_ * 0.9f, 2,
                    c.unit * 1.1f, c.c1, a * 0.4f);
            // Carrying nx, ny, nz over as the next start point keeps the three segment lines
            // joined end to end.
            px = nx; py = ny; pz = nz;
        }
        // bright point stepping along the tear in discrete jumps
        float echo = (((int) ((c.t * 4 + c.spin * 0.02f) % 1f * 9)) / 9f) * 2f - 1f;
        // echo takes nine stepped values from -1 to about 0.78 along the tear and runs through
        // them four times per life.
        double ex = c.cx + ax0.f_82479_ * L * open * echo, ez = c.cz + ax0.f_82481_ * L * open * echo;
        c.dot(ex, c.cy + 1.0, ez, c.unit * 4.0f, 0xFFFFFF, a * 0.9f);
        CinematicPrimitives.glitchPanels(c, ex, c.cy + 1.0, ez, 2.6f, Math.min(c.budget, 18),
                new int[]{c.c0, c.c1, 0xFFFFFF}, a * 0.7f);
        // clock faces along the tear, hands alternating direction
        for (int k = 0; k < 4; k++) {
            // The clock positions are -0.75, -0.25, 0.25 and 0.75 of 0.8 L along the tear, each
            // one 0.8 higher than the last.
            float pos = k / 4f * 2f - 0.75f;
            double bx = c.cx + ax0.f_82479_ * L * 0.8f * pos, ez2 = c.cz + ax0.f_82481_ * L * 0.8f * pos;
            double by = c.cy + 1.6 + k * 0.8;
            float pr = c.baseR * 0.09f + k * 0.25f;
            CinematicPrimitives.ringPlane(c, bx, by, ez2, pr, c.q(20), c.unit * 0.8f, c.c0,
                    0xFFFFFF, a * 0.65f, c.spin * (k % 2 == 0 ? 1.5f : -1.5f), ax0, new Vec3(0, 1, 0));
            // The hand steps through 12 positions as c.t * 40 advances, with k * 3 offsetting each
            // clock. Odd clocks turn the other way.
            float hand = ((int) (c.t * 40 + k * 3) % 12) / 12f * DrawCtx.TAU * (k % 2 == 0 ? 1 : -1);
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, bx, by, ez2,
                    bx + ax0.f_82479_ * Math.cos(hand) * pr * 0.8f, by + Mth.m_14031_(hand) * pr * 0.8f,
                    ez2 + ax0.f_82481_ * Math.cos(hand) * pr * 0.8f, 2, c.unit * 0.9f, 0xFFFFFF, a * 0.8f);
        }
        if (c.t > 0.86f) { // the tear snaps shut
            // ip counts the last 14 % of life. The flash grows while the ring expands to 0.7 baseR
            // and both fade.
            float ip = (c.t - 0.86f) / 0.14f;
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + ip * 18f), 0xFFFFFF, (1f - ip) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.7f * ip, c.q(50), c.unit * 1.5f,
                    c.c0, 0xFFFFFF, (1f - ip) * 0.8f, 0f);
        }
    }

    // ---- Quantum Collapse: flickering nodes that settle at the end ----
    private static void quantum(DrawCtx c) {
        float a = env(c);
        int nodes = c.hq ? 10 : 6;
        // After 0.8 the nodes stop flickering and a fixed subset stays lit with bursts.
        boolean collapse = c.t > 0.80f;
        // orbiting rings of dots
        for (int r = 0; r < 3; r++) {
            float rr = c.baseR * (0.30f + 0.28f * r);
            for (int i = 0, n = c.q(26); i < n; i++) {
                // The skipped dots move 30 times per life, and each ring offsets them by r * 3, so
                // gaps travel around the orbit rings.
                if ((i + (int) (c.t * 30) + r * 3) % 3 == 0) continue; // shimmer gaps
                float ang = (i / (float) n) * DrawCtx.TAU + c.spin * (r % 2 == 0 ? 0.8f : -0.6f);
                c.dot(c.cx + Math.cos(ang) * rr, c.cy + 0.7 + r * 0.6, c.cz + Math.sin(ang) * rr,
                        c.unit * 0.9f, r == 1 ? c.c1 : c.c0, a * 0.55f);
            }
        }
        for (int k = 0; k < nodes; k++) {
            float ang = k * 2.39996f; // golden angle spread
            // ((k * 7) % 10) / 10 fixes each node's radius between 0.30 and 0.795 baseR. The
            // height comes from m_14031_(k * 1.7).
            float rad = c.baseR * (0.30f + 0.55f * ((k * 7 % 10) / 10f));
            double bx = c.cx + Math.cos(ang) * rad, bz = c.cz + Math.sin(ang) * rad;
            double by = c.cy + 0.8 + Mth.m_14031_(k * 1.7f) * 2.2f;
            // hashed step decides whether a node is visible; on collapse a fixed subset stays
            long step = (long) (c.t * 24) + k * 5;
            // step changes 24 times per life and differs per node by k * 5. After the multiply,
            // bits 28 and 29 of the product decide visibility: the node shows unless both are
            // zero.
            boolean present = ((step * 2654435761L) >>> 28 & 3) != 0;
            // During the collapse only nodes whose index is a multiple of 3 stay: 0, 3, 6 and 9
            // with 10 nodes, or 0 and 3 with 6.
            if (collapse) present = (k % 3 == 0);
            if (present) {
                float na = a * (collapse ? 0.95f : 0.6f);
                c.dot(bx, by, bz, c.unit * (1.8f + (collapse ? 1.4f : 0.6f * Mth.m_14031_(c.spin * 4 + k))),
                        collapse ? 0xFFFFFF : c.c0, na);
                // Eight small dots at radius 0.9 circle each visible node, at 70 % of its alpha.
                for (int n = 0; n < 8; n++) { // small orbit around the node
                    float an = (n / 8f) * DrawCtx.TAU + c.spin * 2;
                    c.dot(bx + Math.cos(an) * 0.9f, by, bz + Math.sin(an) * 0.9f, c.unit * 0.7f,
                            c.c1, na * 0.7f);
                }
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.8, c.cz, bx, by,
                        bz, 3, c.unit * 0.7f, c.c1, na * 0.45f);
                if (collapse) CinematicPrimitives.burst(c, bx, by, bz, c.baseR * 0.2f, c.q(16),
                        0xFFFFFF, c.c1, a * 0.8f, c.unit, 1f);
            }
        }
        // jittering core
        c.dot(c.cx + Mth.m_14031_(c.t * 60) * 0.25f, c.cy + 0.8, c.cz + Mth.m_14089_(c.t * 47) * 0.25f,
                c.unit * 2.6f, c.c2, a * 0.85f);
        // The panel count is capped at 30, or less if the budget is smaller.
        CinematicPrimitives.glitchPanels(c, c.cx, c.cy + 0.8, c.cz, c.baseR * 0.35f,
                Math.min(c.budget, 30), new int[]{c.c0, c.c1, c.c2}, a * 0.5f);
        if (collapse) { // the collapse
            // ip counts the last 20 % of life. The white flash grows from 3 to 19 units while its
            // alpha falls to 0.36.
            float ip = (c.t - 0.80f) / 0.20f;
            c.dot(c.cx, c.cy + 0.8, c.cz, c.unit * (3f + ip * 16f), 0xFFFFFF,
                    (1 - ip * 0.6f) * 0.9f);
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 0.9f, 2, c.unit * 1.4f,
                    c.c2, c.c1, a * 0.7f, ip, false);
        }
    }

    // ---- Storm God: the sky answers ----
    private static void stormGod(DrawCtx c) {
        float a = env(c);
        // The storm lid, bolt tops and strike pillar all hang from sky, 1.15 baseR above the
        // centre.
        double sky = c.cy + c.baseR * 1.15;
        // charge reaches 1 at c.t = 0.14 and widens the lid rings from 60 % to full.
        float charge = Mth.m_14036_(c.t / 0.14f, 0f, 1f);

        // storm lid forming
        for (int l = 0; l < 3; l++) {
            float lr = c.baseR * (0.55f + 0.25f * l);
            // Lid rings are stacked 1.6 apart and grow 0.25 baseR wider each level. Their point
            // count rises with radius, and even and odd levels turn opposite ways.
            CinematicPrimitives.ringXZ(c, sky + l * 1.6, lr * (0.6f + 0.4f * charge),
                    c.q(Math.round(24 + lr * 0.5f)), c.unit * 2.6f, 0x101828, 0x283850,
                    a * (0.65f - 0.15f * l), c.spin * 0.25f * (l % 2 == 0 ? 1f : -1f));
        }
        // Before 0.14 the method draws only the charge arcs and the sky dot, then returns.
        if (c.t < 0.14f) { // pre-strike: charge climbing to the sky
            for (int r = 0, n = c.q(8); r < n; r++) { // arcs from the ground up into the sky
                // Arcs start 0.785 radians apart around a 0.3 baseR circle and meet at the sky
                // point.
                float ref = r * 0.785f + c.spin;
                CinematicPrimitives.arc(c,
                        c.cx + Math.cos(ref) * c.baseR * 0.3f, c.cy, c.cz + Math.sin(ref) * c.baseR * 0.3f,
                        c.cx, sky, c.cz, 6, 1.2f, c.c1, a * 0.5f * charge, c.unit * 0.9f);
            }
            c.dot(c.cx, sky, c.cz, c.unit * (3f + 6f * charge), c.c0, a * 0.8f * charge);
            return;
        }
        // bt rescales the 86 % of life after the strike.
        float bt = (c.t - 0.14f) / 0.86f;
        // the strike: a pillar from the sky
        float jf = Mth.m_14036_(1f - bt / 0.18f, 0f, 1f);
        // The pillar width and alpha are boosted by jf during the first 18 % of bt, then settle at
        // 1.2 units and 0.4 alpha.
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, sky, c.unit * (1.2f + 2.6f * jf),
                0xFFFFFF, c.c0, a * (0.4f + 0.6f * jf));
        if (jf > 0) { // impact flash
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (4f + 14f * jf), 0xFFFFFF, jf * 0.95f);
            // The impact ring grows from 0 to 0.5 baseR as jf falls to 0.
            CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.5f * (1 - jf), c.q(46),
                    c.unit * 1.7f, c.c0, 0xFFFFFF, jf * 0.85f, 0f);
        }
        // the crown
        double gy = c.cy + c.baseR * 0.45;
        float gr = c.baseR * 0.40f;
        CinematicPrimitives.ringXZ(c, gy, gr, c.q(44), c.unit * 1.2f, c.c0, 0xFFFFFF, a * 0.85f,
                c.spin * 1.5f);
        for (int s = 0, n = 8; s < n; s++) { // crown spikes
            float ang = s / (float) n * DrawCtx.TAU + c.spin * 1.5f;
            double bx = c.cx + Math.cos(ang) * gr, bz = c.cz + Math.sin(ang) * gr;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, bx, gy, bz, bx, gy + c.baseR * 0.16f, bz,
                    2, c.unit * 1.1f, c.c0, a * 0.85f);
        }
        // tilted ring above the crown
        CinematicPrimitives.ringPlane(c, c.cx, gy + 1.0, c.cz, gr * 1.25f, c.q(30), c.unit * 0.9f,
                c.c1, c.c0, a * 0.5f, -c.spin, new Vec3(0.958, 0, 0.287), new Vec3(0, 1, 0));

        // bolts striking around the center in staggered cycles
        for (int b = 0, n = c.hq ? 5 : 3; b < n; b++) {
            // Each bolt slot cycles six times per bt, with b / n and spin offsets. A bolt is
            // visible only in the first 30 % of its cycle and fades over it.
            float when = (bt * 6f + b / (float) n + c.spin * 0.1f) % 1f;
            if (when > 0.30f) continue;
            // The angle comes from the floor of the same cycle value, so each new cycle strikes at
            // a fresh angle while a bolt holds still within one cycle.
            float ang = ((float) Math.floor(bt * 6f + b / (float) n + c.spin * 0.1f)) * 2.399f + b * 1.7f;
            // ((b * 3) % 5) / 5 fixes each slot's strike distance between 0.3 and 0.66 baseR.
            float dist = 0.3f + 0.45f * ((b * 3 % 5) / 5f);
            double bx = c.cx + Math.cos(ang) * c.baseR * dist, bz = c.cz + Math.sin(ang) * c.baseR * dist;
            float ba = a * (1f - when / 0.30f);
            CinematicPrimitives.lightningColumn(c, bx, bz, sky, c.cy, c.c1, 0xFFFFFF, ba, c.baseR * 0.1f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.2, 2.2f * (0.2f + when / 0.30f), c.q(16),
                    c.unit * 1.2f, c.c0, c.c1, ba * 0.8f, 0f);
        }
        if (c.t > 0.86f) { // finale: storm breaks
            // ip counts the last 14 % of life. Eight columns fall on the crown ring as the central
            // dot swells from 5 to 29 units.
            float ip = (c.t - 0.86f) / 0.14f;
            c.dot(c.cx, gy, c.cz, c.unit * (5f + 24f * ip),
                    CinematicRenderUtil.lerpColor(0xFFFFFF, c.c0, ip), (1f - ip * 0.4f) * 0.95f);
            for (int s = 0, n = 8; s < n; s++) {
                float ang = s / (float) n * DrawCtx.TAU;
                CinematicPrimitives.lightningColumn(c, c.cx + Math.cos(ang) * gr, c.cz + Math.sin(ang) * gr,
                        sky, c.cy, 0xFFFFFF, c.c0, (1f - ip) * 0.9f, 1.5f);
            }
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 1.1f, 3, c.unit * 1.8f, c.c0, c.c1, (1f - ip) * 0.85f, ip, false);
        }
    }

    // ---- Dragon's Breath: directed fire exhale ----
    private static void dragonBreath(DrawCtx c) {
        // near-vertical direction: pick a stable horizontal heading from the block position
        Vec3 fwd = Math.abs(c.dir.f_82480_) > 0.9
                ? new Vec3(Math.cos(((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536f * DrawCtx.TAU), 0,
                Math.sin(((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536f * DrawCtx.TAU))
                : new Vec3(c.dir.f_82479_, 0, c.dir.f_82481_).m_82541_();
        // right is fwd turned a quarter turn on the ground. The jaws, rings and strands spread
        // along it.
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        float a = env(c);
        double mx = c.cx, my = c.cy + 1.2, mz = c.cz;
        // The charge runs for the first 12 % of life and returns before the stream is drawn.
        if (c.t < 0.12f) { // charge: embers streaming inward
            float ct = c.t / 0.12f;
            for (int i = 0, n = c.q(40); i < n; i++) {
                float ang = i * 2.39996f + c.spin * 2;
                // Ember radius shrinks to 0 as ct reaches 1. The (i * 31 % 9) / 9 term fixes each
                // ember's share of that radius.
                float r = c.baseR * 0.45f * (1 - ct) * (0.4f + 0.6f * ((i * 31 % 9) / 9f));
                c.dot(mx + Math.cos(ang) * r, my + Mth.m_14031_(ang * 1.3f) * r * 0.5f, mz + Math.sin(ang) * r,
                        c.unit * 1.1f, CinematicRenderUtil.lerpColor(c.c1, c.c2, (i * 31 % 9) / 9f), 0.4f + 0.5f * ct);
            }
            // The jaws open from 0.4 to 1 during the charge while their alpha stays at 1.
            jaws(c, fwd, right, my, 0.4f + 0.6f * ct, 1f);
            c.dot(mx, my, mz, c.unit * (2f + 5f * ct), CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, ct), 0.85f);
            return;
        }
        // pt rescales the 88 % of life after the charge.
        float pt = (c.t - 0.12f) / 0.88f;
        // reach grows from 0.15 to 0.95 baseR and finishes once pt * 2.2 hits 1, at pt ≈ 0.45.
        float reach = c.baseR * (0.15f + 0.80f * CinematicMotion.easeOutCubic(Mth.m_14036_(pt * 2.2f, 0f, 1f)));
        jaws(c, fwd, right, my, 1f, a);
        c.dot(mx, my, mz, c.unit * (3f + Mth.m_14031_(c.spin * 4) * 0.6f), c.c2, a * 0.9f);
        // core stream
        CinematicPrimitives.beam(c, new Vec3(mx, my, mz),
                new Vec3(mx + fwd.f_82479_ * reach, my, mz + fwd.f_82481_ * reach), c.unit * 1.6f, 0xFFFFFF, c.c0,
                a * 0.55f, 4);
        // fire rings travelling along the stream
        for (int i = 0, n = c.hq ? 10 : 6; i < n; i++) {
            // Ring positions along the stream move with spin and wrap at the tip. Each ring grows
            // from 2.2 to 7.7 across the stream's length.
            float ft = ((i / (float) n) + c.spin * 0.12f) % 1f;
            float d = reach * ft;
            float rr = (2.2f + 5.5f * ft) * (0.85f + 0.15f * Mth.m_14031_(c.spin * 3 + i));
            CinematicPrimitives.ringPlane(c, mx + fwd.f_82479_ * d, my, mz + fwd.f_82481_ * d, rr, c.q(18),
                    c.unit * 1.1f, CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), c.c2, a * (0.75f - 0.4f * ft),
                    c.spin * 2f, right, new Vec3(0, 1, 0));
        }
        // three helical strands wrapping the stream
        for (int k = 0; k < 3; k++) {
            for (int i = 0, n = c.q(22); i < n; i++) {
                float ft = i / (float) n;
                float w = 1.6f + 4.5f * ft;
                // The three strands are offset by k * 2.0943952 in phase. Each winds 7 radians
                // along the stream while widening from 1.6 to 6.1.
                float ang = k * 2.0943952f + ft * 7f + c.spin * 3f;
                c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Math.cos(ang) * w,
                        my + Mth.m_14031_(ang) * w * 0.6f,
                        mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Math.cos(ang) * w,
                        c.unit * (1.5f - 0.6f * ft), CinematicRenderUtil.lerpColor(c.c2, c.c1, ft), a * 0.7f);
            }
        }
        // dark smoke sheath around the breath
        int dark = c.q(26);
        for (int i = 0; i < dark; i++) {
            // (i * 17) % dark scatters the smoke points along the stream instead of placing them
            // in index order.
            float ft = ((i * 17) % dark) / (float) dark;          // scattered positions along the stream
            float w = 2.6f + 6.2f * ft;
            float ang = i * 2.7f - c.spin * 1.5f;
            c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Math.cos(ang) * w,
                    my + Mth.m_14031_(ang) * w * 0.55f,
                    mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Math.cos(ang) * w,
                    c.unit * 1.9f, 0x2A0B38, a * 0.5f);
        }
        // ground scorch trail under the stream
        for (int i = 0, n = c.q(14); i < n; i++) {
            // Scorch points sit at cell centres, (i + 0.5) / n of reach, and are pushed sideways
            // by a fixed m_14031_(i * 3.1) * 1.5.
            float ft = (i + 0.5f) / n;
            c.dot(mx + fwd.f_82479_ * reach * ft + right.f_82479_ * Mth.m_14031_(i * 3.1f) * 1.5,
                    c.cy + 0.15, mz + fwd.f_82481_ * reach * ft + right.f_82481_ * Mth.m_14031_(i * 3.1f) * 1.5,
                    c.unit * 1.4f, c.c1, a * 0.45f);
        }
        // impact at the range tip
        CinematicPrimitives.glow(c, mx + fwd.f_82479_ * reach, my, mz + fwd.f_82481_ * reach, c.unit * 4f, c.c2, a * 0.8f);
        if (c.t > 0.86f) {
            // ip counts the last 14 % of life. The tip flash and a ring facing along the stream
            // grow at the end of the reach.
            float ip = (c.t - 0.86f) / 0.14f;
            double tx = mx + fwd.f_82479_ * reach, tz = mz + fwd.f_82481_ * reach;
            c.dot(tx, my, tz, c.unit * (3f + 16f * ip),
                    CinematicRenderUtil.lerpColor(0xFFFFFF, c.c0, ip), (1 - ip * 0.5f) * 0.9f);
            CinematicPrimitives.ringPlane(c, tx, my, tz, 1f + 6f * ip, c.q(30), c.unit * 1.5f,
                    c.c2, c.c0, (1f - ip) * 0.85f, 0f, right, new Vec3(0, 1, 0));
        }
    }

    /**
     * Draws two mirrored sides, for side = -1 and +1. Each side has an upper arc starting 1.5 *
     * open above my and a lower one starting 1.2 * open below. Both start 1.6 * open along right
     * and meet 3.2 along fwd, so open spreads the jaws and 0 closes them to a line.
     */
    private static void jaws(DrawCtx c, Vec3 fwd, Vec3 right, double my, float open, float a) {
        for (int side = -1; side <= 1; side += 2) {
            CinematicPrimitives.arc(c, c.cx + right.f_82479_ * 1.6f * side * open, my + 1.5 * open,
                    c.cz + right.f_82481_ * 1.6f * side * open, c.cx + fwd.f_82479_ * 3.2f, my, c.cz + fwd.f_82481_ * 3.2f,
                    5, 0.25f, c.c2, a * 0.85f, c.unit * 1.2f);
            CinematicPrimitives.arc(c, c.cx + right.f_82479_ * 1.6f * side * open, my - 1.2 * open,
                    c.cz + right.f_82481_ * 1.6f * side * open, c.cx + fwd.f_82479_ * 3.2f, my, c.cz + fwd.f_82481_ * 3.2f,
                    5, 0.25f, c.c1, a * 0.75f, c.unit * 1.1f);
        }
    }

    private static void hellfire(DrawCtx c) {
        float e = env(c);
        // Stable angle offset hashed from the horizontal block coordinates.
        float baseAng = ((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536.0f
                * ((float) Math.PI * 2f);
        // The seal opens during the first tenth of the effect.
        float sealP = Mth.m_14036_(c.t / 0.1f, 0f, 1f);
        // The cracks grow from 0.15 to 0.70 baseR as sealP reaches 1 at c.t = 0.1.
        float crackLen = c.baseR * (0.15f + 0.55f * sealP);
        // Six wobbling fire cracks radiating from the centre.
        for (int f = 0; f < 6; f++) {
            // Six cracks sit at multiples of a sixth of a turn from the hashed baseAng.
            float ang = baseAng + f * (float) (Math.PI / 3.0);
            double px = c.cx, pz = c.cz;
            int fsegs = c.hq ? 9 : 6;
            for (int s = 1; s <= fsegs; s++) {
                float ft = (float) s / fsegs;
                float d = crackLen * ft;
                // The wobble depends on distance along the crack and on its index, so each crack
                // has a fixed zigzag that lengthens with crackLen.
                float wob = Mth.m_14031_(d * 0.9f + f * 2.1f) * 2.2f;
                double nx = c.cx + Math.cos(ang) * d - Math.sin(ang) * wob;
                double nz = c.cz + Math.sin(ang) * d + Math.cos(ang) * wob;
                // Dark wide underlay + thinner coloured crack.
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, c.cy + 0.10, pz,
                        nx, c.cy + 0.10, nz, 2, c.unit * 2.2f, 0x1A0202, e * 0.8f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, c.cy + 0.18, pz,
                        nx, c.cy + 0.18, nz, 2, c.unit * 1.1f,
                        CinematicRenderUtil.lerpColor(c.c0, c.c2, ft), e * 0.9f);
                // Carrying nx and nz forward joins the crack segments end to end.
                px = nx;
                pz = nz;
            }
        }
        // Before 0.1 only the cracks and a growing core are drawn, then the method returns.
        if (c.t < 0.1f) {
            // Growing core while the seal opens.
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (2.5f + 4.0f * sealP), 0x0A0000, 0.9f);
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (1.0f + 2.0f * sealP), c.c0, 0.8f);
            return;
        }
        // bt rescales the 90 % of life after the seal opens.
        float bt = (c.t - 0.1f) / 0.9f;
        // Dark core node.
        c.dot(c.cx, c.cy + 0.35, c.cz, c.unit * 5.5f, 0x050000, e * 0.95f);
        // Inner fire ring.
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, c.baseR * 0.14f, c.q(26), c.unit * 1.4f,
                c.c0, c.c2, e * 0.9f, c.spin);
        // Glow above the seal.
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.8, c.cz, c.unit * 4.0f, c.c0, e * 0.7f);
        // Erupting fire columns at pseudo-random positions, each rising and fading with embers.
        int pillars = c.hq ? 5 : 3;
        for (int i = 0; i < pillars; i++) {
            // Each pillar slot cycles four times per bt. A column stands during the first 45 % of
            // its cycle, and pp counts through that span.
            float cyc = (bt * 4.0f + (float) i / pillars + c.spin * 0.05f) % 1f;
            if (cyc > 0.45f) continue; // column is idle for the rest of its cycle
            float pp = cyc / 0.45f;
            // idx counts finished cycles, so each new cycle puts the column at a new one of the
            // six crack angles and a new distance.
            int idx = (int) Math.floor(bt * 4.0f + (float) i / pillars);
            float ang = baseAng + ((idx * 7 + i) % 6) * (float) (Math.PI / 3.0);
            // The distance is 6 plus (idx * 37 + i * 13) % 23, so it lies between 6 and 28 as a
            // fixed amount that does not scale with baseR.
            float d = 6.0f + (idx * 37 + i * 13) % 23;
            double bx = c.cx + Math.cos(ang) * d;
            double bz = c.cz + Math.sin(ang) * d;
            // The height rises to 0.55 baseR over the first 30 % of pp, then drops by up to 30 %
            // before the cycle ends.
            float h = c.baseR * 0.55f * Math.min(1f, pp / 0.3f) * (1f - pp * 0.3f);
            CinematicPrimitives.verticalBeam(c, bx, bz, c.cy, c.cy + h, c.unit * 1.6f,
                    c.c0, 0x1A0202, e * (1f - pp * 0.6f));
            for (int l = 0; l < 5; l++) {
                // Five embers per column, a fifth of a cycle apart, move up with pp and wrap at
                // the top.
                float lf = (l / 5.0f + pp) % 1f; // rising ember lives within beam
                c.dot(bx + Mth.m_14031_(l * 2.4f + c.spin * 4) * 0.8f, c.cy + h * lf,
                        bz + Mth.m_14089_(l * 1.9f + c.spin * 4) * 0.8f, c.unit * (1.2f - lf * 0.5f),
                        CinematicRenderUtil.lerpColor(c.c2, c.c0, lf), e * (1f - pp) * 0.8f);
            }
            c.dot(bx, c.cy + 0.25, bz, c.unit * 3.0f * (1f - pp * 0.5f), c.c2, e * (1f - pp * 0.4f));
        }
        // Three arcs sweeping outward from the centre.
        for (int i = 0; i < 3; i++) {
            float ang = baseAng + i * 2.1f + c.spin * 0.3f;
            CinematicPrimitives.arc(c, c.cx + Math.cos(ang) * c.baseR * 0.2f, c.cy + 1.0, c.cz + Math.sin(ang) * c.baseR * 0.2f,
                    c.cx + Math.cos(ang + 1.2f) * c.baseR * 0.5f, c.cy + c.baseR * 0.28f, c.cz + Math.sin(ang + 1.2f) * c.baseR * 0.5f,
                    6, 0.8f, 0x201008, e * 0.5f, c.unit * 1.6f);
        }
        // Pulsing outer ring, counter-rotating.
        float breath = 0.9f + 0.1f * Mth.m_14031_(c.spin * 5);
        // breath swings the ring radius by ±10 %, and the ring turns against the inner fire ring.
        CinematicPrimitives.ringXZ(c, c.cy + 0.5, c.baseR * 0.3f * breath, c.q(30), c.unit * 1.5f,
                c.c0, c.c2, e * 0.7f, -c.spin * 1.5f);
        if (c.t > 0.86f) {
            // ip counts the last 14 % of life. The central pillar shortens and thins, the core dot
            // swells toward 0x0A0000, and a ring grows to 0.8 baseR.
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: central pillar shrinks and fades while a ring expands.
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + c.baseR * 0.9f * (1f - ip * 0.4f),
                    c.unit * (2.0f + 3.0f * (1f - ip)), c.c2, c.c0, (1f - ip) * 0.95f);
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4f + 20f * ip),
                    CinematicRenderUtil.lerpColor(c.c2, 0x0A0000, ip), (1f - ip * 0.4f) * 0.95f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.8f * ip, c.q(56), c.unit * 1.9f,
                    c.c0, 0x1A0202, (1f - ip) * 0.85f, 0);
        }
    }

    private static void frostNova(DrawCtx c) {
        float e = env(c);
        // The pre-burst covers the first 8 % of life and returns before any of the burst layers.
        if (c.t < 0.08f) {
            // Pre-burst: particles contract toward the core while the flash grows.
            float p = c.t / 0.08f;
            // Particles contract from 0.4 baseR to 0.04 baseR as p reaches 1. m_14031_(i * 1.9)
            // gives each one a fixed height offset.
            float rIn = c.baseR * 0.4f * (1f - p * 0.9f);
            int n = c.q(50);
            for (int i = 0; i < n; i++) {
                float ang = i * 2.39996f;
                float el = Mth.m_14031_(i * 1.9f) * 0.7f; // vertical spread
                c.dot(c.cx + Math.cos(ang) * rIn, c.cy + 0.6 + el * rIn * 0.5f, c.cz + Math.sin(ang) * rIn,
                        c.unit * 1.2f, CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, p), 0.5f + 0.5f * p);
            }
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (2.0f + 9.0f * p), 0xFFFFFF, 0.7f + 0.3f * p);
            return;
        }
        // bt rescales the 92 % of life after the pre-burst.
        float bt = (c.t - 0.08f) / 0.92f;
        // Short, wide flash right after the burst.
        float f = Mth.m_14036_(1f - bt / 0.08f, 0f, 1f);
        // The wide flash covers the first 8 % of bt and shrinks from 23 to 5 units.
        if (f > 0) c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (5f + 18f * f), 0xFFFFFF, f * 0.95f);
        // White-hot core.
        c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (3.4f + 0.5f * Mth.m_14031_(c.spin * 5)), 0xFFFFFF, e * 0.95f);
        CinematicPrimitives.glow(c, c.cx, c.cy + 0.6, c.cz, c.unit * 5.0f, c.c0, e * 0.8f);
        // Ice lances growing outward from the core.
        float lanceGrow = Mth.m_14036_(bt * 2.5f, 0.2f, 1f);
        // Twelve lances. Even ones reach 0.95 baseR in 0xFFFFFF, odd ones about 0.77 baseR in
        // c.c0, all scaled by lanceGrow. lanceGrow has a lower bound of 0.2, so the lances never
        // start below 20 % length, and it reaches 1 at bt = 0.4.
        for (int i = 0; i < 12; i++) {
            float ang = i / 12.0f * (float) Math.PI * 2 + c.spin * 0.1f;
            float len = c.baseR * (0.55f + 0.4f * ((i % 2 == 0) ? 1f : 0.55f)) * lanceGrow;
            double lx = c.cx + Math.cos(ang) * len, lz = c.cz + Math.sin(ang) * len;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.6, c.cz,
                    lx, c.cy + 0.6, lz, 3, c.unit * 1.2f, (i % 2 == 0) ? 0xFFFFFF : c.c0, e * 0.8f);
            c.dot(lx, c.cy + 0.6, lz, c.unit * 1.3f, c.c0, e * 0.7f);
        }
        // Secondary lances tilted alternately up and down.
        for (int i = 0; i < 8; i++) {
            float ang = i / 8.0f * (float) Math.PI * 2 + 0.39f + c.spin * 0.1f;
            float len = c.baseR * 0.45f * lanceGrow;
            // The eight secondary lances alternate, rising 0.7 or dipping 0.35 of their length.
            float up = (i % 2 == 0) ? 0.7f : -0.35f;
            CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, c.cy + 0.6, c.cz,
                    c.cx + Math.cos(ang) * len, c.cy + 0.6 + len * up, c.cz + Math.sin(ang) * len,
                    3, c.unit, c.c1, e * 0.65f);
        }
        // Repeating shock rings with a spherical shell.
        for (int s = 0; s < 3; s++) {
            // Three shock rings a third of a cycle apart cycle 1.4 times per bt. Each grows from
            // 0.2 to full baseR and fades.
            float sp = (bt * 1.4f + c.spin * 0.04f + s / 3f) % 1f;
            float sr = c.baseR * (0.2f + 0.8f * CinematicMotion.easeOutQuad(sp));
            float sa = e * (1f - sp) * 0.8f;
            // The ring's point count grows with its radius, as q(round(30 + sr)).
            CinematicPrimitives.ringXZ(c, c.cy + 0.35, sr, c.q(Math.round(30 + sr)), c.unit * 1.5f,
                    0xFFFFFF, c.c0, sa, 0);
            CinematicPrimitives.ringXZ(c, c.cy + 0.35 + sr * 0.35f, sr * 0.8f, c.q(24), c.unit * 1.2f,
                    c.c0, c.c1, sa * 0.7f, 0);
            CinematicPrimitives.sphereShell(c, c.cx, c.cy + 0.6, c.cz, sr, c.q(40), c.c0, 0xFFFFFF, sa * 0.5f, c.unit * 1.1f);
        }
        // Ground cracks spreading outward.
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(9), c.baseR * (0.3f + 0.6f * Mth.m_14036_(bt * 1.6f, 0f, 1f)),
                0xFFFFFF, c.c0, e * 0.6f);
        // Faint mist burst around the core.
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.7, c.cz, c.baseR * 0.4f, c.q(20), c.c1, c.c0, e * 0.25f, c.unit * 1.6f, 0.5f);
        if (c.t > 0.86f) {
            // ip counts the last 14 % of life. The shards fly out to 0.7 baseR times a fixed (i *
            // 11 % 13) / 13 factor.
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: shards fly outward with a final flash and ring.
            int shards = c.q(50);
            for (int i = 0; i < shards; i++) {
                float ang = i * 2.39996f;
                float el = Mth.m_14031_(i * 3.3f);
                float d = c.baseR * 0.7f * ip * (0.3f + 0.7f * ((i * 11 % 13) / 13.0f));
                double sx = c.cx + Math.cos(ang) * d, sy = c.cy + 0.6 + el * d * 0.5f, sz = c.cz + Math.sin(ang) * d;
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, sx, sy, sz,
                        sx + Math.cos(ang) * 1.2f, sy + el * 0.8f, sz + Math.sin(ang) * 1.2f, 2,
                        c.unit * 0.9f, (i % 3 == 0) ? 0xFFFFFF : c.c0, (1f - ip) * 0.9f);
            }
            c.dot(c.cx, c.cy + 0.6, c.cz, c.unit * (4f + 18f * ip), 0xFFFFFF, (1f - ip * 0.5f) * 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * ip, c.q(60), c.unit * 1.8f,
                    0xFFFFFF, c.c0, (1f - ip) * 0.9f, 0);
        }
    }

    private static void realityBreaker(DrawCtx c) {
        float e = env(c);
        // baseAng is the same hash of the block coordinates as in hellfire, so both scenes get a
        // stable per-position finger angle.
        float baseAng = ((Mth.m_14107_(c.cx) * 73856093 ^ Mth.m_14107_(c.cz) * 19349663) & 0xFFFF) / 65536.0f
                * ((float) Math.PI * 2f);
        double coreY = c.cy + 1.2;
        int cyan = 0x40FFE0, magenta = 0xFF40C0;
        // Glitch slot cycles through 7 states; in state 0 one finger is displaced.
        int slot = (int) (c.t * 26.0f) % 7;
        // slot changes 26 times per life. A displacement is applied only while slot is 0.
        float mis = (slot == 0) ? 0.9f : 0f;
        // Before 0.1 only the separating dots and a growing ring are drawn, then the method
        // returns.
        if (c.t < 0.1f) {
            // Opening: cyan and magenta dots separate while a small ring grows.
            float p = c.t / 0.1f;
            c.dot(c.cx - p * 0.8f, coreY, c.cz, c.unit * 3f, cyan, 0.5f);
            c.dot(c.cx + p * 0.8f, coreY, c.cz, c.unit * 3f, magenta, 0.5f);
            c.dot(c.cx, coreY, c.cz, c.unit * (3f + 3f * p), 0xFFFFFF, 0.9f);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * 0.2f * p, c.q(24), c.unit,
                    cyan, magenta, 0.6f, 0);
            return;
        }
        // bt rescales the 90 % of life after the opening.
        float bt = (c.t - 0.1f) / 0.9f;
        // Black core with a flickering white centre.
        c.dot(c.cx, coreY, c.cz, c.unit * 4.5f, 0x000000, e * 0.97f);
        c.dot(c.cx, coreY, c.cz, c.unit * (1.6f + Mth.m_14031_(c.spin * 7) * 0.4f), 0xFFFFFF, e * 0.95f);
        // Zigzag fingers: a white line with cyan and magenta copies offset above and below.
        float fLen = c.baseR * (0.3f + 0.6f * Mth.m_14036_(bt * 1.8f, 0f, 1f));
        for (int fi = 0; fi < 6; fi++) {
            float ang = baseAng + fi * (float) (Math.PI / 3.0);
            double px = c.cx, py = coreY, pz = c.cz;
            int fsegs = c.hq ? 8 : 5;
            // isGlitch uses slot % 6, and mis is non-zero only in slot 0. Together these mean that
            // only finger 0 ever gets the sideways shift, and only during slot 0.
            boolean isGlitch = fi == (slot % 6);
            float shift = isGlitch ? mis : 0f; // sideways displacement of the glitched finger
            for (int s = 1; s <= fsegs; s++) {
                float ft = (float) s / fsegs;
                float d = fLen * ft;
                // wob and lift depend on distance along the finger and on its index. lift grows
                // with d, so the zigzag gets taller toward the tip.
                float wob = Mth.m_14031_(d * 0.9f + fi * 3.1f) * 1.8f;
                float lift = Mth.m_14031_(s * 2.3f + fi * 2.3f) * (0.8f + d * 0.06f);
                double nx = c.cx + Math.cos(ang) * d - Math.sin(ang) * (wob + shift);
                double ny = coreY + lift + shift * 0.5f;
                double nz = c.cz + Math.sin(ang) * d + Math.cos(ang) * (wob + shift);
                // Each step draws the white line plus cyan and magenta copies 0.35 above and below
                // it, all sharing the same endpoints.
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py, pz, nx, ny, nz, 2,
                        c.unit * 1.5f, 0xFFFFFF, e * 0.9f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py + 0.35, pz,
                        nx, ny + 0.35, nz, 2, c.unit * 1.0f, cyan, e * 0.45f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, px, py - 0.35, pz,
                        nx, ny - 0.35, nz, 2, c.unit * 1.0f, magenta, e * 0.45f);
                // Carrying the end point forward joins each finger's segments into one line.
                px = nx; py = ny; pz = nz;
            }
            // Glitch panels on every other finger.
            if (fi % 2 == 0) {
                // Panels sit at 60 % of the finger length on fingers 0, 2 and 4, with at most 10
                // elements, or fewer if the budget is smaller.
                double gx = c.cx + Math.cos(ang) * fLen * 0.6f, gz = c.cz + Math.sin(ang) * fLen * 0.6f;
                CinematicPrimitives.glitchPanels(c, gx, coreY + 0.5, gz, 2.2f,
                        Math.min(c.budget, 10), new int[]{cyan, magenta, 0xFFFFFF}, e * 0.6f);
            }
        }
        // Three dashed data rings at different heights and sizes; the dash pattern shifts over time.
        for (int r = 0; r < 3; r++) {
            float rr = c.baseR * (0.28f + 0.17f * r);
            int pts = c.q(40);
            for (int i = 0; i < pts; i++) {
                // sector splits each ring into 8 equal arcs by index. It decides which arcs are
                // skipped, which height step they take and their colour.
                int sector = (i * 8) / pts;
                // The skipped sector moves 12 times per life and is offset by r, so the gaps
                // travel around the rings.
                if ((sector + r + (int) (c.t * 12)) % 4 == 0) continue; // dash pattern
                // (sector + r) % 3 - 1 gives -1, 0 or 1, so the dashes sit at three heights 0.9
                // apart.
                float yOff = ((sector + r) % 3 - 1) * 0.9f;
                float ang = (i / (float) pts) * (float) Math.PI * 2 + c.spin * (r % 2 == 0 ? 0.5f : -0.4f);
                // Even sectors are cyan. Odd sectors are magenta on ring 1 and 0xFFFFFF on the
                // other rings.
                int col = (sector % 2 == 0) ? cyan : (r == 1 ? magenta : 0xFFFFFF);
                c.dot(c.cx + Math.cos(ang) * rr, coreY + yOff + r * 0.6f, c.cz + Math.sin(ang) * rr,
                        c.unit * 1.1f, col, e * 0.6f);
            }
        }
        // Two small offset rings around the core, cyan and magenta.
        for (int m = -1; m <= 1; m += 2) {
            // m = -1 and m = +1 give cyan and magenta rings, each centred 0.5 to either side of
            // the core along x.
            int col = (m < 0) ? cyan : magenta;
            int pts = c.q(20);
            for (int i = 0; i < pts; i++) {
                float ang = (i / (float) pts) * (float) Math.PI * 2 + c.spin;
                c.dot(c.cx + m * 0.5f + Math.cos(ang) * c.baseR * 0.16f, coreY,
                        c.cz + Math.sin(ang) * c.baseR * 0.16f, c.unit * 0.9f, col, e * 0.5f);
            }
        }
        if (c.t > 0.86f) {
            // ip counts the last 14 % of life. The flash dot switches from 0xFFFFFF to 0x000000 at
            // ip = 0.5 while growing from 6 to 32 units.
            float ip = (c.t - 0.86f) / 0.14f;
            // Finale: growing flash that turns black, outward fingers and expanding rings.
            c.dot(c.cx, coreY, c.cz, c.unit * (6f + 26f * ip), ip < 0.5f ? 0xFFFFFF : 0x000000, 0.95f);
            for (int fi = 0; fi < 6; fi++) {
                // The finale fingers turn 0.4 radians and grow from 0.6 to 1.2 baseR as they thin
                // and fade.
                float ang = baseAng + fi * (float) (Math.PI / 3.0) + ip * 0.4f;
                float len = c.baseR * (0.6f + ip * 0.6f);
                CinematicRenderUtil.segment(c.bb, c.mat, null, null, c.cx, coreY, c.cz,
                        c.cx + Math.cos(ang) * len, coreY + Mth.m_14031_(fi * 2.3f) * len * 0.4f, c.cz + Math.sin(ang) * len,
                        3, c.unit * (2.0f - ip), fi % 2 == 0 ? cyan : magenta, (1f - ip) * 0.9f);
            }
            CinematicPrimitives.expandingRings(c, c.cy + 0.3, c.baseR * 1.05f, 3, c.unit * 1.7f,
                    0xFFFFFF, magenta, (1f - ip) * 0.85f, ip, false);
        }
    }

}
