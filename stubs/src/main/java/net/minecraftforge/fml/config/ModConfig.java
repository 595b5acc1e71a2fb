// Stand-in for net.minecraftforge.fml.config.ModConfig (Forge 47): one registered config file of a mod.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.class);

    /**
     * Only COMMON and CLIENT exist in this stub, while Forge also has SERVER.
     */
    public enum Type {
        COMMON,
        CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedFileConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension());
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return container.getModId();
    }

    /** The file this config was last loaded from, or null before loading. */
    public Path getFullPath() {
        return configData == null ? null : configData.getNioPath();
    }

    public void save() {
        if (configData == null) {
            throw new IllegalStateException("Config " + fileName + " is not loaded");
        }
        configData.save();
    }

    /**
     * Stand-in for Forge's ConfigFileTypeHandler: reads configDir/<fileName> (missing file = empty),
     * corrects it against the spec (missing entries get their defaults, wrong or out-of-range ones
     * are fixed, unknown ones removed), writes it back when anything changed, and hands it to the spec.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
            .sync()
            .preserveInsertionOrder()
            .writingMode(WritingMode.REPLACE)
            .build();
        data.load();
        if (!spec.isCorrect(data)) {
            LOGGER.warn("Configuration file {} is not correct. Correcting", file);
            spec.correct(data);
            data.save();
        }
        if (configData != null) {
            configData.close();
        }
        configData = data;
        spec.acceptConfig(data);
    }
}
