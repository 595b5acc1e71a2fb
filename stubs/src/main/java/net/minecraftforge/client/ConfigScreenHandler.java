// Stand-in for net.minecraftforge.client.ConfigScreenHandler (Forge 47): the config screen a mod registers for the mod list.
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoader;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {
    }

    // The game takes the selected mod's IModInfo; the stand-in its mod id.
    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(String modId) {
        return ModLoader.getContainer(modId).getCustomExtension(ConfigScreenFactory.class).map(ConfigScreenFactory::screenFunction);
    }
}
