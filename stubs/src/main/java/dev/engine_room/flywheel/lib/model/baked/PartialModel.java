// Stand-in for Flywheel: a model that is baked by location but is part of no block state
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    public static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation modelLocation;
    private BakedModel bakedModel;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    /**
     * Gives null until set is called; Flywheel fills this when models are baked, but this stub
     * bakes nothing.
     */
    public BakedModel get() {
        return bakedModel;
    }

    public void set(BakedModel bakedModel) {
        this.bakedModel = bakedModel;
    }
}
