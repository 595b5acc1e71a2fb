// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of one level: <dataFolder>/<name>.dat (gzip NBT, the data under "data"). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached data, else the data read from its file, else a new one. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T data = get(load, name);
        if (data != null) {
            return data;
        }
        T created = factory.get();
        set(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = read(load, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        File file = getDataFile(name);
        if (!file.exists()) {
            return null;
        }
        try {
            return load.apply(NbtIo.readCompressed(file).getCompound("data"));
        } catch (IOException e) {
            throw new UncheckedIOException("Error loading saved data: " + name, e);
        }
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data == null || !data.isDirty()) {
                return;
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                dataFolder.mkdirs();
                NbtIo.writeCompressed(root, getDataFile(name));
            } catch (IOException e) {
                // The game logs a write error instead of throwing, and also writes a DataVersion
                // into the root tag.
                throw new UncheckedIOException("Could not save data " + name, e);
            }
            data.setDirty(false);
        });
    }

    public File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
