// Stand-in for Minecraft: the vanilla enchantments that the mod names, put in the enchantment registry as vanilla's data does.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune");

    @SuppressWarnings("unchecked")
    private static ResourceKey<Enchantment> register(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        Registry.register((Registry<Enchantment>) BuiltInRegistries.registryOrCreate(Registries.ENCHANTMENT), key, new Enchantment());
        return key;
    }
}
