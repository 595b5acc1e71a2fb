// Stand-in for net.minecraftforge.fml.ModContainer (Forge 47): one loaded mod, its bus, instance and configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Class<?> modClass;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(String modId, Class<?> modClass) {
        this.modId = modId;
        this.modClass = modClass;
        this.eventBus = new EventBus(modId);
    }

    public String getModId() {
        return modId;
    }

    public Class<?> getModClass() {
        return modClass;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Empty body: the constructed mod instance is discarded, whereas Forge's container keeps it
     * and returns it from getMod.
     */
    void setMod(Object mod) {
    }

    public void addConfig(ModConfig config) {
        configs.add(config);
    }

    public <T extends Record> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getCustomExtension(Class<? extends IExtensionPoint<T>> point) {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
