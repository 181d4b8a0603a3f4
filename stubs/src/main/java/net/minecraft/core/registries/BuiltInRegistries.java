// Stand-in for Minecraft: the built-in registries, filled at registration time
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class BuiltInRegistries {
    /** Every registry by its key's location. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = make(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = make(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, null);

    private BuiltInRegistries() {}

    // Registries made here are never frozen, unlike Minecraft's, which are frozen once bootstrap
    // ends.
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey));
        Registry.register((Registry) REGISTRY, key.location(), registry);
        return registry;
    }

    /** The registry under this key; one that is not built in is made empty on first use and kept here. */
    public static synchronized Registry<?> registryOrCreate(ResourceKey<? extends Registry<?>> key) {
        Registry<?> registry = REGISTRY.get(key.location());
        return registry != null ? registry : make((ResourceKey) key, null);
    }
}
