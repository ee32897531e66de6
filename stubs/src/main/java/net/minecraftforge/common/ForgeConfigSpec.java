// Stand-in for Forge's ForgeConfigSpec: typed values with defaults, ranges, list validators and comments over a night-config file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ForgeConfigSpec {
    private final List<ValueSpec> values;
    private final List<Comment> comments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ValueSpec> values, List<Comment> comments) {
        this.values = List.copyOf(values);
        this.comments = List.copyOf(comments);
    }

    public boolean isLoaded() {
        return config != null;
    }

    public void acceptConfig(CommentedConfig config) {
        this.config = config;
    }

    /**
     * Checks only the declared values, whereas Forge's check also fails on entries not in the spec
     * and on comments that differ.
     */
    public boolean isCorrect(CommentedConfig target) {
        for (ValueSpec value : values) {
            if (!value.valid.test(target.get(value.path))) return false;
        }
        return true;
    }

    /** Puts the default or the corrected value where a value is missing or invalid, and the comments; returns how many changed. */
    public int correct(CommentedConfig target) {
        // Unlike Forge, entries not in the spec are left in place and not counted.
        int changed = 0;
        for (ValueSpec value : values) {
            Object current = target.get(value.path);
            if (!value.valid.test(current)) {
                target.set(value.path, value.correct(current));
                changed++;
            }
        }
        for (Comment comment : comments) {
            if (comment.text != null) target.setComment(comment.path, comment.text);
        }
        return changed;
    }

    private record Comment(List<String> path, String text) {
    }

    private static class ValueSpec {
        final List<String> path;
        final Supplier<?> defaultValue;
        final Predicate<Object> valid;

        ValueSpec(List<String> path, Supplier<?> defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        Object correct(Object current) {
            return defaultValue.get();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ValueSpec> values = new ArrayList<>();
        private final List<Comment> comments = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            comments.add(new Comment(List.copyOf(currentPath), pendingComment));
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            comments.add(new Comment(List.copyOf(path), pendingComment));
            pendingComment = null;
            return List.copyOf(path);
        }

        private <T, V extends ConfigValue<T>> V add(V value, ValueSpec spec) {
            values.add(spec);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = path(name);
            BooleanValue value = new BooleanValue(this, path, defaultValue);
            // Only a Boolean passes, whereas Forge also accepts the strings true and false in any
            // letter case.
            return add(value, new ValueSpec(path, () -> defaultValue, Boolean.class::isInstance));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = path(name);
            IntValue value = new IntValue(this, path, defaultValue);
            return add(value, new RangeSpec(path, defaultValue, min, max, Integer.class));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> path = path(name);
            DoubleValue value = new DoubleValue(this, path, defaultValue);
            return add(value, new RangeSpec(path, defaultValue, min, max, Double.class));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(name, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(name, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            List<String> path = path(name);
            ConfigValue<List<? extends T>> value = new ConfigValue<>(this, path, defaultValue);
            return add(value, new ValueSpec(path, () -> defaultValue,
                    x -> x instanceof List<?> list && list.stream().allMatch(elementValidator)) {
                @Override
                Object correct(Object current) {
                    if (!(current instanceof List<?> list) || !allowEmpty && list.isEmpty()) return this.defaultValue.get();
                    List<Object> kept = new ArrayList<>(list);
                    kept.removeIf(elementValidator.negate());
                    return kept.isEmpty() && !allowEmpty ? this.defaultValue.get() : kept;
                }
            });
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, comments);
            specs.forEach(value -> value.spec = spec);
            return spec;
        }

        private final List<ConfigValue<?>> specs = new ArrayList<>();
    }

    private static class RangeSpec extends ValueSpec {
        RangeSpec(List<String> path, Number defaultValue, Number min, Number max, Class<?> type) {
            super(path, () -> defaultValue, x -> type.isInstance(x) && ((Number) x).doubleValue() >= min.doubleValue()
                    && ((Number) x).doubleValue() <= max.doubleValue());
            this.min = min;
            this.max = max;
        }

        final Number min;
        final Number max;

        @Override
        Object correct(Object current) {
            if (!(current instanceof Number number)) return defaultValue.get();
            if (number.doubleValue() < min.doubleValue()) return min;
            if (number.doubleValue() > max.doubleValue()) return max;
            // An in-range number of another type is converted here, whereas Forge's range gives
            // the default for any value not of the range's class.
            return defaultValue.get() instanceof Integer ? (Object) number.intValue() : (Object) number.doubleValue();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(Builder builder, List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            builder.specs.add(this);
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            // Read afresh on each call, giving null when the entry is absent (or a
            // NullPointerException in IntValue and DoubleValue), whereas Forge falls back to the
            // default and caches the value until reload.
            return convert(spec.config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            spec.config.set(path, value);
        }

        public void save() {
            if (spec.config instanceof com.electronwill.nightconfig.core.file.FileConfig file) file.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, List<String> path, Boolean defaultValue) {
            super(builder, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, List<String> path, Integer defaultValue) {
            super(builder, path, defaultValue);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, List<String> path, Double defaultValue) {
            super(builder, path, defaultValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
