// Stand-in for Catnip: a transformable model buffer; drawing hands the model and its pose to the consumer
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class SuperByteBuffer {
    private final BakedModel model;
    private final PoseStack transforms;

    public SuperByteBuffer(BakedModel model, BlockState state, PoseStack transforms) {
        this.model = model;
        this.transforms = transforms == null ? new PoseStack() : transforms;
    }

    public SuperByteBuffer translate(double x, double y, double z) {
        transforms.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer rotateCenteredDegrees(float degrees, Direction.Axis axis) {
        translate(.5, .5, .5);
        transforms.mulPose(switch (axis) {
            case X -> com.mojang.math.Axis.XP.rotationDegrees(degrees);
            case Y -> com.mojang.math.Axis.YP.rotationDegrees(degrees);
            case Z -> com.mojang.math.Axis.ZP.rotationDegrees(degrees);
        });
        return translate(-.5, -.5, -.5);
    }

    /**
     * Ignored here; Catnip shifts the texture coordinates onto the entry's target sprite.
     */
    public SuperByteBuffer shiftUVtoSheet(SpriteShiftEntry entry, float uTarget, float vTarget, int sheetSize) {
        return this;
    }

    /**
     * Ignored here; Catnip uses this packed light for the drawn vertices.
     */
    public SuperByteBuffer light(int light) {
        return this;
    }

    public void renderInto(PoseStack input, VertexConsumer builder) {
        builder.putBulkData(new Matrix4f(input.last().pose()).mul(transforms.last().pose()), model);
    }
}
