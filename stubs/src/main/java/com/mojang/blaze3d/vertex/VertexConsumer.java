// Stand-in for Mojang blaze3d: a vertex sink (drawing does nothing; a model drawn into it is handed over with its pose)
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

import net.minecraft.client.resources.model.BakedModel;

public interface VertexConsumer {
    default void putBulkData(Matrix4f pose, BakedModel model) {
    }
}
