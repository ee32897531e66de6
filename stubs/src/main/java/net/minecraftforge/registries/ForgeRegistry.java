// Stand-in for Forge's registry: one id-to-value store per registry, with its tags and, if it has one, its default value for an
// unknown id, serving both the Forge and the vanilla view.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new HashMap<>();
    private final Map<ResourceLocation, Set<V>> tags = new HashMap<>();
    private ResourceLocation defaultKey;

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.location(), name -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    public static synchronized Collection<ForgeRegistry<?>> all() {
        return List.copyOf(REGISTRIES.values());
    }

    /** RegistryBuilder.setDefaultKey: the id whose value an unknown id gets. */
    ForgeRegistry<V> setDefaultKey(ResourceLocation id) {
        defaultKey = id;
        return this;
    }

    /**
     * Any id is accepted at any time, and a repeated id replaces the old value; Forge throws once
     * its registries are frozen.
     */
    public <T extends V> T register(ResourceLocation id, T value) {
        values.put(id, value);
        ids.put(value, id);
        return value;
    }

    /**
     * An id without a namespace gets minecraft here, where Forge prefixes the active mod's
     * namespace.
     */
    public <T extends V> T register(String id, T value) {
        return register(new ResourceLocation(id), value);
    }

    /** Binds a tag to its values, replacing what it held (a data load). */
    public void bindTag(ResourceLocation tag, Collection<V> members) {
        tags.put(tag, new LinkedHashSet<>(members));
    }

    public void clearTags() {
        tags.clear();
    }

    public boolean isIn(V value, TagKey<V> tag) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(value);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        V value = values.get(id);
        return value == null && defaultKey != null ? values.get(defaultKey) : value;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return ids.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceLocation id) {
        return containsKey(id) ? Optional.of(holder(getValue(id))) : Optional.empty();
    }

    @Override
    public HolderLookup<V> m_255303_() {
        return key -> getHolder(key.location());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public V m_7745_(ResourceLocation id) {
        return getValue(id);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return containsKey(id);
    }

    @Override
    public Iterable<Holder<V>> m_206058_(TagKey<V> tag) {
        return tags.getOrDefault(tag.location(), Set.of()).stream().map(this::holder).toList();
    }

    @Override
    public Holder<V> holder(V value) {
        return new Holder<>() {
            @Override
            public V m_203334_() {
                return value;
            }

            @Override
            public boolean m_203656_(TagKey<V> tag) {
                return isIn(value, tag);
            }

            @Override
            public ResourceLocation id() {
                return getKey(value);
            }
        };
    }
}
