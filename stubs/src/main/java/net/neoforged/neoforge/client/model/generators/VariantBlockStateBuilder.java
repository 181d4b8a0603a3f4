// Stand-in for NeoForge: a blockstate file with one entry per state
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> variants = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            // Calling this again for the same block replaces each state's models, where NeoForge
            // refuses to set models for a state twice.
            variants.put(variantKey(state), mapper.apply(state));
        }
        return this;
    }

    private String variantKey(BlockState state) {
        return owner.getStateDefinition().getProperties().stream()
                .sorted(Comparator.comparing(Property::getName))
                .map(property -> property.getName() + "=" + valueName(state, property))
                .collect(Collectors.joining(","));
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    public JsonObject toJson() {
        JsonObject variantsJson = new JsonObject();
        variants.forEach((key, models) -> {
            if (models.length == 1) {
                variantsJson.add(key, models[0].toJson());
            } else {
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : models) {
                    array.add(model.toJson());
                }
                variantsJson.add(key, array);
            }
        });
        JsonObject json = new JsonObject();
        json.add("variants", variantsJson);
        return json;
    }
}
