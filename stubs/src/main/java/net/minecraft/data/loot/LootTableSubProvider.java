// Stand-in for Minecraft: a source of loot tables (here as their JSON, by table id)
package net.minecraft.data.loot;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

import java.util.function.BiConsumer;

public interface LootTableSubProvider {
    void generate(BiConsumer<ResourceLocation, JsonObject> output);
}
