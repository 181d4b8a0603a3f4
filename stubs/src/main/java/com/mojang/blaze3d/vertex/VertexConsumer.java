// Stand-in for Mojang blaze3d: a vertex sink (drawing does nothing)
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
