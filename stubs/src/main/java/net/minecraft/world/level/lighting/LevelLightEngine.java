// Stand-in for net.minecraft.world.level.lighting.LevelLightEngine (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.lighting;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Keeps the positions queued for relighting; the stand-in has no light values, so running an update just drains the queue. */
public class LevelLightEngine {
    private final Set<Long> pending = new LinkedHashSet<>();

    /** checkBlock */
    public void m_7174_(BlockPos pos) {
        pending.add(pos.m_121878_());
    }

    /** hasLightWork */
    public boolean m_75808_() {
        return !pending.isEmpty();
    }

    /** runLightUpdates: returns the number of positions processed. */
    public int m_9323_() {
        int count = pending.size();
        pending.clear();
        return count;
    }
}
