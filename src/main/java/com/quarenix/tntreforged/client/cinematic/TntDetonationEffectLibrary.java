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
 */
public final class TntDetonationEffectLibrary {
    private TntDetonationEffectLibrary() {}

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
            default -> {
            }
        }
    }

    // --- shared sub-timing helpers -----------------------------------------

    /** Eased 0→1 over the first 60 % of life (blast radius growth). */
    private static float ex(DrawCtx c) {
        return CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.6F, 0.0F, 1.0F));
    }

    /** Master alpha envelope. */
    private static float env(DrawCtx c) {
        return CinematicMotion.lifeEnvelope(c.t);
    }

    /** Flash intensity that fades from 1 to 0 over the first 10 % of life. */
    private static float flash(DrawCtx c) {
        return Mth.m_14036_(1.0F - c.t / 0.1F, 0.0F, 1.0F);
    }

    /**
     * Draws a single fading flash dot at the centre; {@code mul} scales its
     * size.
     */
    private static void flashCore(DrawCtx c, int color, float mul) {
        float f = flash(c);
        if (f > 0.0F) {
            c.dot(c.cx, c.cy + 0.5, c.cz, c.unit * (2.0F + mul * 10.0F) * f, color, f * 0.9F);
        }
    }

    // --- Mini -------------------------------------------------------------

    /**
     * Mini Charge: particles spiral inward to a growing core during the first
     * 20 %, then a white pop, a small burst, two ground rings and a few cracks.
     */
    private static void mini(DrawCtx c) {
        float popT = 0.2F;
        if (c.t < popT) {
            float p = c.t / popT;
            float rIn = c.baseR * (1.05F - 0.85F * p);
            int n = c.q(40);
            for (int i = 0; i < n; i++) {
                float ang = i * 2.39996F + c.spin * 3.0F;
                // Golden-angle-style step per particle (about 2.4 rad) spreads the points evenly
                // around the circle; i * 37 % 10 assigns each particle one of ten fixed radial
                // lanes, so the pattern is stable frame to frame without using the random source.
                float lane = (float) (i * 37 % 10) / 10.0F;
                double x = c.cx + Math.cos(ang) * rIn * (0.5F + 0.5F * lane);
                double z = c.cz + Math.sin(ang) * rIn * (0.5F + 0.5F * lane);
                double y = c.cy + 0.4 + Mth.m_14031_(ang * 2.0F) * 0.5F * (1.0F - p);
                c.dot(x, y, z, c.unit * (0.8F + p),
                        CinematicRenderUtil.lerpColor(c.c1, c.c2, p), 0.5F + 0.4F * p);
            }
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (1.5F + 5.0F * p),
                    CinematicRenderUtil.lerpColor(c.c0, 0xFFFFFF, p), 0.55F + 0.45F * p);
            // The charge-up phase draws nothing else; the burst, rings and cracks only start once
            // t reaches popT.
            return;
        }
        // Remaps the remaining 80 % of life to 0→1, so everything after the pop runs on its own
        // clock; the white pop then fades out over the first 18 % of that, for example pt = 0.09
        // gives f = 0.5.
        float pt = (c.t - popT) / (1.0F - popT);
        float f = Mth.m_14036_(1.0F - pt / 0.18F, 0.0F, 1.0F);
        if (f > 0.0F) {
            c.dot(c.cx, c.cy + 0.4, c.cz, c.unit * (3.0F + 9.0F * f), 0xFFFFFF, f * 0.95F);
        }
        // Radius reaches full size at pt ≈ 0.56 (1 / 1.8) and holds there while alpha keeps
        // falling.
        float r = c.baseR * CinematicMotion.easeOutCubic(Math.min(1.0F, pt * 1.8F));
        float a = 1.0F - CinematicMotion.easeOutQuad(pt);
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.4, c.cz, r, c.q(80), c.c0, c.c1, a * 0.95F, c.unit * 1.5F, 1.3F);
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
        flashCore(c, c.c2, 1.0F);
        float r = c.baseR * ex(c);
        int rings = c.hq ? 6 : 4;
        for (int ring = 0; ring < rings; ring++) {
            // rings - 1 is at least 3, so ft runs exactly from 0 (ground ring) to 1 (top of the
            // dome) with no division by zero.
            float ft = (float) ring / (rings - 1);
            float phi = ft * 1.5707964F;
            // Rings sit on a quarter circle: height r·sin(phi)·0.75 flattens the dome, radius
            // r·cos(phi) shrinks toward the top, and upper rings get fewer points (52 at the base,
            // 12 at the top before quality scaling).
            CinematicPrimitives.ringXZ(c, c.cy + r * Mth.m_14031_(phi) * 0.75F, r * Mth.m_14089_(phi),
                    c.q(Math.round(40.0F * (1.0F - ft) + 12.0F)), c.unit * 1.1F,
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), c.c2, env(c) * (0.75F - 0.4F * ft), c.spin);
        }
        int wall = c.q(60);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * 6.2831855F;
            // Random values are drawn per particle each call, so wall height and wobble jitter
            // between frames unless the caller reseeds c.rng.
            float wob = 0.92F + 0.16F * c.rng.m_188501_();
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            float h = c.baseR * (0.25F + 0.35F * c.rng.m_188501_()) * (0.4F + 0.6F * ex(c));
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2.0F;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.4F - ft),
                        CinematicRenderUtil.lerpColor(0x3A2E24, c.c1, ft * 0.5F), env(c) * (0.55F - 0.25F * ft));
            }
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.12, c.q(14), r * 0.9F, c.c0, c.c2, env(c) * 0.7F);
        // Two shockwaves staggered at 20 % and 40 % of life; each expands and fades over 35 % of
        // life, so the second ends at t = 0.75.
        megaWave(c, 0.2F);
        megaWave(c, 0.4F);
        CinematicPrimitives.expandingRings(c, c.cy + 0.15, r * 1.3F, 2, c.unit * 1.5F, c.c1, c.c2,
                env(c) * 0.6F, c.t, false);
        CinematicPrimitives.burst(c, c.cx, c.cy + 0.6, c.cz, r * 0.9F, c.q(70),
                c.c0, c.c1, env(c) * 0.6F, c.unit * 1.6F, 1.1F);
    }

    /** A fading shockwave ring that starts expanding at {@code stageT}. */
    private static void megaWave(DrawCtx c, float stageT) {
        if (c.t < stageT) {
            return;
        }
        // wt is clamped at 1, so after stageT + 0.35 the ring stays at full radius with zero
        // alpha.
        float wt = Math.min(1.0F, (c.t - stageT) / 0.35F);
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
        float strike = Mth.m_14036_(1.0F - c.t / 0.15F, 0.0F, 1.0F);
        if (strike > 0.0F) {
            CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy + c.baseR * 0.5F, c.cy - c.baseR * 0.7F,
                    c.unit * 1.8F, c.c2, c.c0, strike * 0.9F);
        }
        // Debris count is half the particle budget and is not passed through c.q, unlike the other
        // layers.
        for (int i = 0; i < c.budget / 2; i++) {
            float th = c.rng.m_188501_() * 6.2831855F;
            float d = r * (0.2F + 0.8F * c.rng.m_188501_());
            double x = c.cx + Math.cos(th) * d;
            double z = c.cz + Math.sin(th) * d;
            // Subtracting t² makes debris sink faster as the effect ages, reading as falling into
            // the crater.
            double y = c.cy + (c.rng.m_188501_() * 1.2F - c.t * c.t * 2.0F) * (c.baseR * 0.16F);
            c.dot(x, y, z, c.unit * (1.7F - c.t) * (0.7F + c.rng.m_188501_()),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, c.rng.m_188501_()), env(c) * 0.85F);
        }
        CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(12), r, c.c1, c.c2, env(c) * 0.7F);
        float dig = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.7F, 0.0F, 1.0F));
        int shelves = c.hq ? 5 : 3;
        for (int i = 0; i < shelves; i++) {
            float ft = (float) (i + 1) / shelves;
            // Shelf i only appears once dig passes 60 % of its depth fraction, so shelves open top
            // to bottom.
            if (dig < ft * 0.6F) {
                continue;
            }
            CinematicPrimitives.ringXZ(c, c.cy - c.baseR * 0.75F * ft * dig,
                    r * Mth.m_14116_(Math.max(0.0F, 1.0F - ft * ft)),
                    c.q(26), c.unit * 1.2F, c.c0, c.c1, env(c) * (0.7F - 0.3F * ft), c.spin * 0.3F);
        }
        // Glint count is capped by both a quarter of the budget and the quality-scaled 30.
        int glints = Math.min(c.budget / 4, c.q(30));
        for (int i = 0; i < glints; i++) {
            float ang = c.rng.m_188501_() * 6.2831855F;
            float d = r * (0.25F + 0.7F * c.rng.m_188501_());
            double y = c.cy - c.rng.m_188501_() * c.baseR * 0.65F * dig;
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
        float boreP = CinematicMotion.easeOutCubic(Mth.m_14036_(c.t / 0.55F, 0.0F, 1.0F));
        float len = c.baseR * 2.0F * boreP;
        Vec3 from = new Vec3(c.cx, c.cy + 0.5, c.cz);
        Vec3 head = from.m_82549_(d.m_82490_(len));
        Vec3 s = CinematicPrimitives.perp(d);
        // d × s yields the second axis perpendicular to both the bore and s, so s and s2 span the
        // plane the rings are drawn in around the bore.
        Vec3 s2 = d.m_82537_(s).m_82541_();
        CinematicPrimitives.beam(c, from, head, c.unit * 1.5F, c.c2, c.c0, env(c) * 0.9F,
                Math.min(c.budget, (int) len * 2 + 8));
        c.dot(head.f_82479_, head.f_82480_, head.f_82481_, c.unit * (2.5F + Mth.m_14031_(c.spin * 8.0F) * 0.8F),
                0xFFFFFF, env(c) * 0.95F);
        CinematicPrimitives.ringPlane(c, head.f_82479_, head.f_82480_, head.f_82481_, c.baseR * 0.45F, c.q(18),
                c.unit * 1.3F, c.c0, c.c2, env(c) * 0.9F, c.spin * 4.0F, s, s2);
        // The trailing ring sits one unit behind the head along d, which assumes d is roughly unit
        // length.
        CinematicPrimitives.ringPlane(c, head.f_82479_ - d.f_82479_, head.f_82480_ - d.f_82480_,
                head.f_82481_ - d.f_82481_, c.baseR * 0.6F, c.q(14), c.unit * 1.1F, c.c1, c.c0,
                env(c) * 0.6F, -c.spin * 3.0F, s, s2);
        // About one ring every three blocks of bore, at most 12; ft stays below 1, so no ring
        // lands on the head itself.
        int rings = Math.min(12, (int) (len / 3.0F) + 1);
        for (int i = 0; i < rings; i++) {
            float ft = (float) i / Math.max(1, rings);
            Vec3 p = from.m_82549_(d.m_82490_(len * ft));
            CinematicPrimitives.ringPlane(c, p.f_82479_, p.f_82480_, p.f_82481_, c.baseR * 0.35F,
                    c.q(14), c.unit, c.c0, c.c1, env(c) * (1.0F - ft) * 0.55F, c.spin, s, s2);
        }
        int shards = Math.min(c.budget / 3, c.q(40));
        for (int i = 0; i < shards; i++) {
            // Adding t·2.2 and taking the fractional part makes each shard cycle back from the
            // start about 2.2 times over the life, with a random phase offset.
            float ph = (c.rng.m_188501_() + c.t * 2.2F) % 1.0F;
            float ang = c.rng.m_188501_() * 6.2831855F;
            float rad = c.baseR * (0.15F + 0.45F * ph);
            Vec3 p = from.m_82549_(d.m_82490_(-ph * c.baseR * 0.9F))
                    .m_82549_(s.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(s2.m_82490_(Math.sin(ang) * rad));
            c.dot(p.f_82479_, p.f_82480_, p.f_82481_, c.unit * (1.5F - ph),
                    CinematicRenderUtil.lerpColor(c.c0, 0x6B5A46, ph), env(c) * (1.0F - ph) * 0.8F);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.2, c.baseR * 0.5F * (0.5F + 0.5F * ex(c)), c.q(20),
                c.unit * 1.3F, c.c1, c.c0, env(c) * 0.5F, -c.spin);
    }

    // --- Quarry: layered excavation ---------------------------------------

    /**
     * Quarry Charge: rings cut downward layer by layer, a dust wall at the
     * rim, rubble falling into the pit and a vertical beam down the shaft.
     */
    private static void quarry(DrawCtx c) {
        float digP = CinematicMotion.easeOutQuad(Mth.m_14036_(c.t / 0.65F, 0.0F, 1.0F));
        float depth = c.baseR * 0.85F;
        int layers = c.hq ? 9 : 6;
        for (int i = 0; i < layers; i++) {
            float ft = (float) i / (layers - 1);
            // Layers activate one after another: layer i ramps from 0 to 1 while digP·layers runs
            // from i to i + 1, so with 6 layers, digP = 0.5 has layers 0 to 2 fully cut and the
            // rest not started.
            float act = Mth.m_14036_(digP * layers - i, 0.0F, 1.0F);
            if (act <= 0.0F) {
                continue;
            }
            double y = c.cy - ft * depth;
            float rr = c.baseR * (1.0F - ft * 0.25F) * (0.35F + 0.65F * act);
            // Only the layer still ramping is drawn thick, bright and fast-spinning; finished
            // layers drop to a thinner, dimmer ring.
            boolean cutting = act < 1.0F;
            CinematicPrimitives.ringXZ(c, y, rr,
                    c.q(Math.round(26.0F + c.baseR * 0.5F)), c.unit * (cutting ? 1.8F : 1.1F),
                    cutting ? c.c2 : c.c0, cutting ? c.c0 : c.c1,
                    env(c) * (cutting ? 0.95F : 0.5F - 0.2F * ft), c.spin * (cutting ? 1.2F : 0.25F));
        }
        int wall = c.q(44);
        for (int i = 0; i < wall; i++) {
            float ang = (float) i / wall * 6.2831855F;
            double x = c.cx + Math.cos(ang) * c.baseR * 1.02F;
            double z = c.cz + Math.sin(ang) * c.baseR * 1.02F;
            float h = c.baseR * 0.3F * (0.5F + 0.5F * c.rng.m_188501_()) * digP;
            for (int l = 0; l <= 2; l++) {
                float ft = l / 2.0F;
                c.dot(x, c.cy + 0.3 + ft * h, z, c.unit * (2.2F - ft),
                        CinematicRenderUtil.lerpColor(c.c1, c.c0, ft), env(c) * (0.5F - 0.2F * ft));
            }
        }
        int rubble = Math.min(c.budget / 3, c.q(36));
        for (int i = 0; i < rubble; i++) {
            float ph = (c.rng.m_188501_() + c.t * 1.8F) % 1.0F;
            float ang = c.rng.m_188501_() * 6.2831855F;
            float d = c.baseR * (0.2F + 0.65F * c.rng.m_188501_());
            // Rubble falls from just above ground to the current pit depth, so it never drops
            // below the cut floor.
            double y = c.cy + 0.5 - ph * depth * digP;
            c.dot(c.cx + Math.cos(ang) * d, y, c.cz + Math.sin(ang) * d, c.unit * (1.6F - ph * 0.8F),
                    CinematicRenderUtil.lerpColor(c.c0, c.c1, ph), env(c) * (0.85F - 0.5F * ph));
        }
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
        flashCore(c, 0xFFF0C0, 0.8F);
        float r = c.baseR * ex(c);
        float colH = c.baseR * (0.6F + 0.8F * ex(c));
        CinematicPrimitives.verticalBeam(c, c.cx, c.cz, c.cy, c.cy + colH,
                c.unit * 2.2F, c.c0, c.c1, env(c) * 0.75F);
        int emb = c.q(40);
        for (int i = 0; i < emb; i++) {
            // Embers loop up the column about 1.4 times per life and spiral tighter as they rise
            // (radius halves at the top).
            float ft = (c.rng.m_188501_() + c.t * 1.4F) % 1.0F;
            float ang = ft * 9.0F + i * 2.4F + c.spin * 1.5F;
            float rad = c.baseR * 0.18F * (1.0F - ft * 0.5F);
            c.dot(c.cx + Math.cos(ang) * rad, c.cy + ft * colH, c.cz + Math.sin(ang) * rad,
                    c.unit * (1.3F - ft * 0.6F), CinematicRenderUtil.lerpColor(c.c1, c.c2, ft),
                    env(c) * (1.0F - ft) * 0.85F);
        }
        int pts = c.q(Math.round(30.0F + r));
        for (int i = 0; i < pts; i++) {
            float ang = (float) i / pts * 6.2831855F;
            float wob = 0.85F + 0.3F * c.rng.m_188501_();
            double x = c.cx + Math.cos(ang) * r * wob;
            double z = c.cz + Math.sin(ang) * r * wob;
            // Flame pillars shrink to 60 % of their height by the end of life.
            float h = c.baseR * (0.2F + 0.5F * c.rng.m_188501_()) * (1.0F - c.t * 0.4F);
            for (int l = 0; l <= 3; l++) {
                float ft = l / 3.0F;
                c.dot(x, c.cy + 0.2 + ft * h, z, c.unit * (1.6F - ft),
                        CinematicRenderUtil.lerpColor(c.c0, c.c1, ft), env(c) * (0.9F - 0.5F * ft));
            }
        }
        int tongues = 8;
        for (int i = 0; i < tongues; i++) {
            float ang = (float) i / tongues * 6.2831855F + 0.35F;
            // i * 31 % 7 gives each tongue a fixed reach between 75 % and just under 100 % of r
            // without randomness.
            float reach = r * (0.75F + 0.25F * (i * 31 % 7 / 7.0F));
            CinematicPrimitives.arc(c, c.cx, c.cy + 0.6, c.cz,
                    c.cx + Math.cos(ang) * reach, c.cy + 0.3, c.cz + Math.sin(ang) * reach,
                    5, 0.8F, CinematicRenderUtil.lerpColor(c.c0, c.c1, (i % 3) / 3.0F), env(c) * 0.8F, c.unit * 1.3F);
        }
        CinematicPrimitives.ringXZ(c, c.cy + 0.25, r * 1.05F, c.q(36), c.unit * 1.2F, c.c1, c.c2, env(c) * 0.6F, c.spin * 0.5F);
        CinematicPrimitives.crackLines(c, c.cy + 0.1, c.q(9), r * 0.8F, c.c0, c.c1, env(c) * 0.6F);
        // The delayed shockwave starts at 23 % of life and finishes expanding and fading at 53 %.
        if (c.t >= 0.23F) {
            float wt = Math.min(1.0F, (c.t - 0.23F) / 0.3F);
            CinematicPrimitives.ringXZ(c, c.cy + 0.3, c.baseR * (0.2F + 0.9F * CinematicMotion.easeOutCubic(wt)),
                    c.q(40), c.unit * 1.6F, c.c0, c.c2, (1.0F - wt) * 0.8F, 0.0F);
        }
        // The high burst only plays in the last 40 % of life and fades as lg goes to 1.
        float lg = CinematicMotion.phase(c.t, 0.6F, 1.0F);
        if (lg > 0.0F) {
            CinematicPrimitives.burst(c, c.cx, c.cy + 2.0, c.cz, r, c.q(30), c.c1, c.c2, (1.0F - lg) * 0.5F, c.unit, 0.3F);
        }
    }

}
