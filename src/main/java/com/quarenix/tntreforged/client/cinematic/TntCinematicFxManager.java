package com.quarenix.tntreforged.client.cinematic;

import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only registry of active cinematic FX. Stores no level or world state,
 * only render data. Also owns the additive camera shake and the white-flash overlay state.
 */
public final class TntCinematicFxManager {

    private static final TntCinematicFxManager INSTANCE = new TntCinematicFxManager();

    private final List<ActiveTntCinematicFx> active = new ArrayList<>();
    private final RandomSource shakeRandom = RandomSource.m_216327_();

    private float shakeMagnitude;
    private float flashAlpha;
    private int flashColor = 0xFFFFFF;

    private TntCinematicFxManager() {
    }

    public static TntCinematicFxManager get() {
        return INSTANCE;
    }

    public void add(ActiveTntCinematicFx fx) {
        int cap = TntReforgedClientConfig.MAX_ACTIVE_CINEMATIC_FX.get();
        // The isEmpty check keeps the loop from trying to remove from an empty list when cap is 0
        // or below. The new FX is still added, so the list can hold one entry more than the cap.
        while (active.size() >= cap && !active.isEmpty()) {
            // Bounded rolling buffer: evict the oldest finite or stopping FX first so
            // running event-bound FX are only evicted when nothing else is left.
            int evict = -1;
            for (int i = 0; i < active.size(); i++) {
                ActiveTntCinematicFx candidate = active.get(i);
                if (!candidate.eventBound() || candidate.stopping()) {
                    evict = i;
                    break;
                }
            }
            // If every entry is a running event-bound FX, the oldest one, index 0, is removed.
            active.remove(evict >= 0 ? evict : 0);
        }
        active.add(fx);
        triggerImpact(fx);
    }

    public void stopEvent(int eventId) {
        for (ActiveTntCinematicFx fx : active) {
            if (fx.eventBound() && fx.eventId() == eventId) {
                fx.beginStop();
                // A stop triggers shake and flash again, scaled by the player's current distance.
                triggerImpact(fx);
            }
        }
    }

    /** Advance every FX one client tick and age-out finished ones. Client only. */
    public void clientTick() {
        // Iterates backwards so that removing an entry does not skip the next one.
        for (int i = active.size() - 1; i >= 0; i--) {
            ActiveTntCinematicFx fx = active.get(i);
            fx.tick();
            if (fx.isExpired()) {
                active.remove(i);
            }
        }
        // Decay shake and flash.
        shakeMagnitude *= 0.80F;
        if (shakeMagnitude < 0.001F) {
            shakeMagnitude = 0.0F;
        }
        flashAlpha *= 0.86F;
        if (flashAlpha < 0.004F) {
            flashAlpha = 0.0F;
        }
    }

    public List<ActiveTntCinematicFx> active() {
        return active;
    }

    public void clear() {
        active.clear();
        shakeMagnitude = 0.0F;
        flashAlpha = 0.0F;
    }

    /** Trigger camera shake and flash for an FX near the player, scaled by proximity. */
    private void triggerImpact(ActiveTntCinematicFx fx) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        double distance = mc.f_91074_.m_20182_().m_82554_(fx.center());
        // The range is at least 24 blocks and grows by three times the radius. For example, radius
        // 10 gives 54.
        double falloffRange = Math.max(24.0D, fx.radius() * 3.0D + 24.0D);
        if (distance > falloffRange) {
            return;
        }
        float proximity = (float) (1.0D - (distance / falloffRange));
        // Squaring makes the falloff steeper. Halfway out, the factor is 0.25.
        proximity = proximity * proximity;

        if (TntReforgedClientConfig.ENABLE_SCREEN_SHAKE.get()) {
            float shake = fx.profile().shake() * proximity
                    * TntReforgedClientConfig.SCREEN_SHAKE_INTENSITY.get().floatValue();
            if (fx.legendary() && TntReforgedClientConfig.ENABLE_LEGENDARY_CINEMATIC_BOOST.get()) {
                shake *= 1.4F;
            }
            // Keep the stronger of the current and new shake, capped at 6.
            shakeMagnitude = Math.min(6.0F, Math.max(shakeMagnitude, shake * 3.0F));
        }

        if (TntReforgedClientConfig.ENABLE_WHITE_FLASH.get() && fx.profile().flash() > 0.0F) {
            // Even at the edge of the range the flash keeps 40% of the profile strength.
            float flash = fx.profile().flash() * (0.4F + 0.6F * proximity);
            if (flash > flashAlpha) {
                // Clamped to stay short of fully opaque.
                flashAlpha = Math.min(0.90F, flash);
                // The colour only changes when a stronger flash replaces the current one.
                flashColor = fx.profile().flashColor();
            }
        }
    }

    /** Sample a small random shake offset for the current frame; zero if decayed. */
    public float sampleShake() {
        if (shakeMagnitude <= 0.0F) {
            return 0.0F;
        }
        return (shakeRandom.m_188501_() - 0.5F) * 2.0F * shakeMagnitude;
    }

    public boolean hasShake() {
        return shakeMagnitude > 0.0F;
    }

    public float flashAlpha() {
        return flashAlpha;
    }

    public int flashColor() {
        return flashColor;
    }

    public static boolean shouldRun() {
        return TntReforgedClientConfig.ENABLE_CINEMATIC_DETONATION_FX.get()
                && Minecraft.m_91087_().f_91073_ != null;
    }

    public boolean withinRenderRange(Vec3 cameraPos, ActiveTntCinematicFx fx) {
        double max = TntReforgedClientConfig.CINEMATIC_FX_RENDER_DISTANCE.get();
        // The range check uses the centre at partial tick 0 and compares squared distances, which
        // avoids a square root.
        return cameraPos.m_82557_(fx.currentCenter(0.0F)) <= (max * max);
    }
}
