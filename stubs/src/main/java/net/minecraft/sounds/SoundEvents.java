// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.20.1): only the constants the mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11913_ =
            SoundEvent.createVariableRangeEvent(new ResourceLocation("entity.generic.explode")); // GENERIC_EXPLODE

    private SoundEvents() {
    }
}
