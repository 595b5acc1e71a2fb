// Stand-in for net.minecraftforge.fml.ModLoadingContext (Forge 47): the mod being loaded on this thread.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);

    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return CONTEXT.get();
    }

    public ModContainer getActiveContainer() {
        // When no mod is active this stub throws; Forge's ModLoadingContext instead returns the
        // minecraft mod's container.
        if (activeContainer == null) {
            throw new IllegalStateException("No mod is being loaded on this thread (ModLoadingContext has no active container)");
        }
        return activeContainer;
    }

    void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }

    public <T extends Record> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        getActiveContainer().registerExtensionPoint(point, extension);
    }

    /** Config file config/<modid>-<type>.toml, loaded by the stand-in ModLoader after the registries. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ModContainer container = getActiveContainer();
        container.addConfig(new ModConfig(type, spec, container));
    }
}
