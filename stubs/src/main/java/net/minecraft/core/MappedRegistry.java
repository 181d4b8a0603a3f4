// Stand-in for Minecraft: a writable registry, keeping entries in registration order; tags come from the class path
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();
    private Map<ResourceLocation, Set<ResourceLocation>> tags;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** With a default key, unknown ids and values answer the entry under that key (air for blocks and items). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /**
     * Unlike Minecraft's registries, this one is never frozen, so entries can be added at any
     * time; only a duplicate value or key throws.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        if (byId.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        Holder.Reference<T> holder = intrusiveHolders.remove(value);
        if (holder == null) holder = new Holder.Reference<>(this, entryKey, value);
        holder.bind(entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** The holder of a value that is made before it is registered (blocks, items); registering binds its key. */
    @Override
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        // Any registry here hands out intrusive holders, while Minecraft's throws unless the
        // registry was made to hold them.
        return intrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        if (h != null && h.isBound()) return h.value();
        Holder.Reference<T> fallback = defaultKey == null ? null : byId.get(defaultKey);
        return fallback != null && fallback.isBound() ? fallback.value() : null;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h.key().location() : defaultKey;
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id) && byId.get(id).isBound(); }

    @Override
    public Set<ResourceLocation> keySet() {
        Set<ResourceLocation> keys = new LinkedHashSet<>();
        bound().forEach(h -> keys.add(h.key().location()));
        return Collections.unmodifiableSet(keys);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return bound().map(h -> (Map.Entry<ResourceKey<T>, T>) new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private Stream<Holder.Reference<T>> bound() { return List.copyOf(byId.values()).stream().filter(Holder.Reference::isBound); }

    @Override public Iterator<T> iterator() { return bound().map(Holder.Reference::value).iterator(); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.location())).filter(Holder.Reference::isBound);
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Set<ResourceLocation> ids = tags().get(tag.location());
        if (ids == null) return Optional.empty();
        List<Holder<T>> holders = ids.stream().map(byId::get).filter(h -> h != null && h.isBound()).map(h -> (Holder<T>) h).toList();
        return Optional.of(new HolderSet.Named<>(tag, holders));
    }

    @Override public synchronized void resetTags() { tags = null; }

    boolean tagContains(TagKey<T> tag, ResourceLocation id) {
        Set<ResourceLocation> ids = tags().get(tag.location());
        return ids != null && ids.contains(id);
    }

    private synchronized Map<ResourceLocation, Set<ResourceLocation>> tags() {
        if (tags == null) tags = TagLoader.load(key.location().getPath());
        return tags;
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
