// Stand-in for NeoForge's ModConfigSpec: ranged config values with comments, kept in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /**
     * This gives a flat list here, while NeoForge's getValues returns an UnmodifiableConfig keyed
     * by path.
     */
    public List<ConfigValue<?>> getValues() { return values; }

    // Host: reads the file, corrects missing or out-of-range values to default or limit, rewrites the file if it changed.
    public void load(Path file) throws IOException {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        boolean dirty = !Files.exists(file);
        if (!dirty) try (Reader in = Files.newBufferedReader(file)) { new TomlParser().parse(in, config, ParsingMode.REPLACE); }
        for (ConfigValue<?> value : values) dirty |= value.correct(config);
        if (!dirty) return;
        comments.forEach(config::setComment);
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (Writer out = Files.newBufferedWriter(file)) { new TomlWriter().write(config, out); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Function<Object, T> corrector;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> corrector) {
            this.path = path;
            this.value = defaultValue;
            this.corrector = corrector;
        }

        public List<String> getPath() { return path; }

        /**
         * Before load() this yields the default, whereas NeoForge's ConfigValue throws
         * IllegalStateException if it is read before its config is loaded.
         */
        @Override public T get() { return value; }

        public void set(T value) { this.value = value; }

        boolean correct(CommentedConfig config) {
            Object raw = config.get(path);
            value = corrector.apply(raw);
            if (value.equals(raw)) return false;
            config.set(path, value);
            return true;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int value, Function<Object, Integer> corrector) { super(path, value, corrector); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double value, Function<Object, Double> corrector) { super(path, value, corrector); }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public Builder push(String name) { path.add(name); key(null); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name, min, max), defaultValue,
                    raw -> raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name, min, max), defaultValue,
                    raw -> raw instanceof Number n ? (n.doubleValue() >= min ? Math.min(max, n.doubleValue()) : min) : defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values, comments); }

        private List<String> key(String name, Object min, Object max) {
            comment = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return key(name);
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            if (name != null) key.add(name);
            if (comment != null) comments.put(key, comment);
            comment = null;
            return key;
        }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }
    }
}
