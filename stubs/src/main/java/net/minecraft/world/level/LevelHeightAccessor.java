// Stand-in for net.minecraft.world.level.LevelHeightAccessor (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getHeight();

    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight */
    default int m_151558_() {
        return m_141937_() + getHeight();
    }

    /** getSectionsCount */
    default int m_151559_() {
        return getMaxSection() - getMinSection();
    }

    default int getMinSection() {
        return m_141937_() >> 4;
    }

    default int getMaxSection() {
        return ((m_151558_() - 1) >> 4) + 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.m_123342_());
    }

    /** getSectionIndex */
    default int m_151564_(int y) {
        return (y >> 4) - getMinSection();
    }

    /** getSectionYFromSectionIndex */
    default int m_151568_(int sectionIndex) {
        return sectionIndex + getMinSection();
    }
}
