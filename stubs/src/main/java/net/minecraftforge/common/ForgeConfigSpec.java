// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge 47): only the members the mod calls, backed by Night Config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private final Set<List<String>> valuePaths = new HashSet<>();
    private final Set<List<String>> sectionPaths = new HashSet<>();
    private volatile CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> value : values) {
            valuePaths.add(value.path);
            for (int i = 1; i < value.path.size(); i++) {
                sectionPaths.add(value.path.subList(0, i));
            }
        }
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        // Forge's acceptConfig also corrects an incorrect config and saves the file before
        // clearing the caches; this stub only puts the entries back in spec order.
        reorder(data);
        this.childConfig = data;
        afterReload();
    }

    /** Puts the entries back in spec order (the TOML parser loses the order inside tables), keeping values and comments. */
    private void reorder(CommentedConfig data) {
        Map<List<String>, Object> entries = new LinkedHashMap<>();
        Map<List<String>, String> comments = new LinkedHashMap<>();
        for (ConfigValue<?> value : values) {
            for (int i = 1; i <= value.path.size(); i++) {
                List<String> path = value.path.subList(0, i);
                String comment = data.getComment(path);
                if (comment != null) {
                    comments.putIfAbsent(path, comment);
                }
            }
            if (data.contains(value.path)) {
                entries.put(value.path, data.get(value.path));
            }
        }
        data.clear();
        data.clearComments();
        entries.forEach(data::set);
        comments.forEach(data::setComment);
    }

    /** Writes the current values to the config file. */
    public void save() {
        CommentedConfig data = childConfig;
        if (data == null) {
            // Forge fails here with a NullPointerException from Preconditions.checkNotNull; this
            // stub throws IllegalStateException instead.
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        if (data instanceof FileConfig file) {
            file.save();
        }
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        return correct(data, true) == 0;
    }

    @Override
    public int correct(CommentedConfig data) {
        return correct(data, false);
    }

    private int correct(CommentedConfig data, boolean dryRun) {
        int changes = 0;
        for (ConfigValue<?> value : values) {
            Object raw = data.get(value.path);
            Object fixed = value.correct(raw);
            if (fixed != raw) {
                changes++;
                if (!dryRun) {
                    data.set(value.path, fixed);
                }
            }
            if (!dryRun && value.comment != null) {
                data.setComment(value.path, value.comment);
            }
        }
        if (!dryRun) {
            sectionComments.forEach(data::setComment);
        }
        changes += removeUnknown(data, List.of(), dryRun);
        if (!dryRun) {
            reorder(data);
        }
        return changes;
    }

    private int removeUnknown(UnmodifiableConfig config, List<String> prefix, boolean dryRun) {
        int changes = 0;
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = config.get(List.of(key));
            if (value instanceof UnmodifiableConfig sub && sectionPaths.contains(path)) {
                changes += removeUnknown(sub, path, dryRun);
            } else if (!valuePaths.contains(path)) {
                changes++;
                if (!dryRun) {
                    ((com.electronwill.nightconfig.core.Config) config).remove(List.of(key));
                }
            }
        }
        return changes;
    }

    @Override
    public void afterReload() {
        values.forEach(ConfigValue::clearCache);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] pendingComment;

        public Builder comment(String... comment) {
            this.pendingComment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), String.join("\n", pendingComment));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more elements than are on the stack");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            // Forge writes "Range: > min" when max is Integer.MAX_VALUE and "Range: < max" when
            // min is Integer.MIN_VALUE; this stub always writes both bounds.
            return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(fullPath(path), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(fullPath(path), defaultValue, takeComment("Allowed Values: " + allowed)));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, sectionComments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private static void checkRange(String path, double defaultValue, double min, double max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " of " + path + " is outside its range " + min + " ~ " + max);
            }
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            for (ConfigValue<?> value : values) {
                if (value.path.equals(full)) {
                    throw new IllegalArgumentException("Duplicate config value path: " + String.join(".", full));
                }
            }
            return List.copyOf(full);
        }

        private String takeComment(String extraLine) {
            List<String> lines = new ArrayList<>();
            if (pendingComment != null) {
                lines.addAll(Arrays.asList(pendingComment));
            }
            pendingComment = null;
            if (extraLine != null) {
                lines.add(extraLine);
            }
            return lines.isEmpty() ? null : String.join("\n", lines);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;
        private volatile T cachedValue;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The loaded value (read from the config once, then cached until the next load or set). */
        @Override
        public T get() {
            T value = cachedValue;
            if (value == null) {
                value = convert(loadedConfig().get(path));
                cachedValue = value;
            }
            return value;
        }

        /** Changes the value in memory; save() writes it to the file. */
        public void set(T value) {
            loadedConfig().set(path, toStored(value));
            cachedValue = value;
        }

        public void clearCache() {
            cachedValue = null;
        }

        private CommentedConfig loadedConfig() {
            if (spec == null) {
                // Forge reports an unbuilt spec as a NullPointerException from
                // Preconditions.checkNotNull; this stub throws IllegalStateException.
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            CommentedConfig data = spec.childConfig;
            if (data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded. (" + String.join(".", path) + ")");
            }
            return data;
        }

        /** The file value as T; null (absent) gives the default. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return raw == null ? defaultValue : (T) raw;
        }

        Object toStored(T value) {
            return value;
        }

        /** Returns raw itself when valid, otherwise the value to write instead. */
        Object correct(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw) ? raw : toStored(defaultValue);
        }
    }

    /**
     * Forge's boolean check also accepts the strings true and false, ignoring case; this stub
     * inherits the base correct, which replaces them with the default.
     */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Number n ? Integer.valueOf(n.intValue()) : defaultValue;
        }

        /** Like Forge's range check: wrong type gives the default, out of range is clamped to the nearest bound. */
        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) {
                return defaultValue;
            }
            long value = ((Number) raw).longValue();
            if (value < min) return min;
            if (value > max) return max;
            return raw instanceof Integer ? raw : Integer.valueOf((int) value);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? Double.valueOf(n.doubleValue()) : defaultValue;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) {
                return defaultValue;
            }
            double value = n.doubleValue();
            if (value < min) return min;
            if (value > max) return max;
            return raw instanceof Double ? raw : Double.valueOf(value);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> enumClass;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment);
            this.enumClass = defaultValue.getDeclaringClass();
        }

        @Override
        T convert(Object raw) {
            if (enumClass.isInstance(raw)) {
                return enumClass.cast(raw);
            }
            if (raw instanceof String name) {
                for (T constant : enumClass.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) {
                        return constant;
                    }
                }
            }
            return defaultValue;
        }

        /** Stored in the file by name. */
        @Override
        Object toStored(T value) {
            return value.name();
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof String name) {
                for (T constant : enumClass.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) {
                        return raw;
                    }
                }
            }
            return toStored(defaultValue);
        }
    }
}
