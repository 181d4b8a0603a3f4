// Stand-in for Create: a block/item keyed registry with fallback providers (first non-null answer wins)
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new HashMap<>();
    private final List<Provider<K, V>> providers = new ArrayList<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    /**
     * A second value for the same key replaces the first here, where Create's registry throws for
     * a duplicate key.
     */
    public void register(K key, V value) {
        entries.put(key, value);
    }

    public void registerProvider(Provider<K, V> provider) {
        providers.add(provider);
    }

    @Nullable
    public V get(K key) {
        V value = entries.get(key);
        if (value != null) return value;
        for (Provider<K, V> provider : providers) {
            value = provider.get(key);
            if (value != null) return value;
        }
        return null;
    }

    @FunctionalInterface
    public interface Provider<K, V> {
        @Nullable
        V get(K key);
    }
}
