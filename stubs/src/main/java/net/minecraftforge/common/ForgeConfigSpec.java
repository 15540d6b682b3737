// Stand-in for Forge's ForgeConfigSpec: a spec of typed, commented values, read from and corrected in a TOML file via NightConfig,
// and saved to it as soon as a value changes.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private static final TomlFormat FORMAT = TomlFormat.instance();

    private final Map<List<String>, ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedConfig config;
    private CommentedFileConfig file;

    private ForgeConfigSpec(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
        comments = new LinkedHashMap<>(builder.comments);
        values.values().forEach(v -> v.spec = this);
        CommentedConfig defaults = CommentedConfig.of(LinkedHashMap::new, FORMAT);
        correct(defaults);
        config = defaults;
    }

    public synchronized void load(Path path) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (IOException e) { throw new UncheckedIOException(e); }
        CommentedFileConfig f = CommentedFileConfig.builder(path, FORMAT).sync().preserveInsertionOrder().build();
        boolean existed = Files.exists(path);
        if (existed) f.load();
        int fixes = correct(f);
        file = f;
        config = f;
        values.values().forEach(ConfigValue::clearCache);
        if (!existed || fixes > 0) f.save();
    }

    public synchronized void save() {
        if (file != null) file.save();
    }

    public synchronized int correct(CommentedConfig c) {
        int fixes = 0;
        for (ConfigValue<?> v : values.values()) {
            Object raw = c.get(v.path);
            Object fixed = v.correctRaw(raw);
            if (fixed != raw) { c.set(v.path, fixed); fixes++; }
        }
        comments.forEach((path, text) -> { if (c.contains(path)) c.setComment(path, text); });
        return fixes;
    }

    public static class Builder {
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            takeComment(List.copyOf(current));
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + current.size() + " elements on the stack");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }

        private void takeComment(List<String> path) {
            if (comment != null) comments.put(path, comment);
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> path = new ArrayList<>(current);
            path.addAll(split(name));
            value.path = List.copyOf(path);
            if (values.containsKey(value.path)) throw new IllegalArgumentException("Config value " + value.path + " defined twice");
            values.put(value.path, value);
            takeComment(value.path);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            List<? extends T> def = List.copyOf(defaultValue);
            boolean doubles = !def.isEmpty() && def.get(0) instanceof Double;
            Function<Object, Object> fix = raw -> {
                if (!(raw instanceof List<?> list)) return new ArrayList<>(def);
                List<Object> kept = new ArrayList<>();
                for (Object o : list) if (elementValidator.test(o)) kept.add(doubles && o instanceof Number n && !(o instanceof Double) ? (Object) n.doubleValue() : o);
                if (kept.isEmpty() && !allowEmpty) return new ArrayList<>(def);
                return kept.equals(list) ? raw : kept;
            };
            return add(path, new ConfigValue<List<? extends T>>(() -> def, fix));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(this); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        private final Function<Object, Object> fix;
        List<String> path;
        ForgeConfigSpec spec;
        private T cached;

        ConfigValue(Supplier<T> defaultSupplier, Function<Object, Object> fix) {
            this.defaultSupplier = defaultSupplier;
            this.fix = fix;
        }

        Object correctRaw(Object raw) { return fix.apply(raw); }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }

        public T getDefault() { return defaultSupplier.get(); }

        @Override public T get() {
            T value = cached;
            if (value == null) {
                // When the value belongs to no built spec, this stub returns the default where
                // Forge throws. A built spec that was never loaded reads from the corrected
                // defaults made in its constructor, where Forge throws because the config is not
                // loaded yet.
                if (spec == null) return getDefault();
                Object raw = spec.config.get(path);
                Object fixed = fix.apply(raw);
                value = convert(fixed);
                cached = value;
            }
            return value;
        }

        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Config value " + path + " is not part of a built spec");
            Object raw = toRaw(value);
            // As Forge's file config, a value that changes is saved to the file at once.
            if (!Objects.equals(raw, spec.config.get(path))) {
                spec.config.set(path, raw);
                spec.save();
            }
            cached = null;
        }

        protected Object toRaw(T value) { return value; }

        public void clearCache() { cached = null; }
    }

    private static Function<Object, Object> range(Number def, Number min, Number max, boolean integral) {
        return raw -> {
            if (!(raw instanceof Number n)) return def;
            if (integral && (raw instanceof Double || raw instanceof Float)) return def;
            double d = n.doubleValue();
            // A value out of range is corrected to the nearest bound; one that is no number is reset to its default.
            if (Double.isNaN(d)) return def;
            if (d < min.doubleValue()) return min;
            if (d > max.doubleValue()) return max;
            return raw;
        };
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) { super(() -> def, range(def, min, max, true)); }
        @Override protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) { super(() -> def, range(def, min, max, false)); }
        @Override protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(() -> def, raw -> raw instanceof Boolean ? raw : def); }
    }
}
