// Stand-in for Minecraft: the registries of a running game
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface RegistryAccess extends HolderLookup.Provider {
    /**
     * The built-in registries; a registry that is not built in (one that the host fills from data, such as
     * enchantments) is made empty on first use and kept beside them.
     */
    RegistryAccess BUILTIN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.of((Registry<E>) BuiltInRegistries.registryOrCreate(key));
    }

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
