// Stand-in for net.minecraft.world.item.TooltipFlag (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default NORMAL = new TooltipFlag.Default(false, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
