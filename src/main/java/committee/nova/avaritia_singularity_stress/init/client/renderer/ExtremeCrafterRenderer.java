package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity.Phase;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared renderer of the three extreme crafters, drawn the way Create draws its mechanical
 * crafter: the items on the front face, then the lid, the arrow or the belt, and the cogwheel.
 * The crafter kinds differ only in their {@link ExtremeCrafterVisualSet}.
 */
public class ExtremeCrafterRenderer<T extends ExtremeMechanicalCrafterBlockEntity> extends SafeBlockEntityRenderer<T> {
    /**
     * Items sit just in front of the front face (0.5 from the centre plus a small gap), at half
     * size, and grid cells are half an item apart.
     */
    private static final double FACE_OFFSET = 0.58;
    private static final float ITEM_SCALE = 0.5F;
    private static final float GRID_SPACING = 0.5F;
    /** The belt sheet holds four frames side by side. */
    private static final int BELT_FRAMES = 4;

    private final ItemRenderer itemRenderer;
    private final ExtremeCrafterVisualSet visuals;

    public ExtremeCrafterRenderer(BlockEntityRendererProvider.Context context, ExtremeCrafterVisualSet visuals) {
        this.itemRenderer = context.getItemRenderer();
        this.visuals = visuals;
    }

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);

        ms.pushPose();
        ms.translate(0.5 + facing.getStepX() * FACE_OFFSET, 0.5 + facing.getStepY() * FACE_OFFSET,
                0.5 + facing.getStepZ() * FACE_OFFSET);
        ms.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        ms.mulPose(Axis.YP.rotationDegrees(AngleHelper.horizontalAngle(facing)));
        renderItems(be, ms, buffer, light, overlay);
        ms.popPose();

        renderParts(be, state, facing, ms, buffer, light);
    }

    /**
     * An idle crafter shows the item in its slot; once a chain runs, the grid it carries is shown,
     * one cell per crafter of the chain.
     */
    private void renderItems(T be, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        if (be.getPhase() == Phase.IDLE) {
            ItemStack stack = be.getInventory().getItem(0);
            if (stack.isEmpty()) return;
            ms.pushPose();
            ms.mulPose(Axis.YP.rotationDegrees(180));
            itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, light, overlay, ms, buffer, be.getLevel(), 0);
            ms.popPose();
            return;
        }
        ExtremeRecipeGridHandler.GroupedItems items = be.getGroupedItems();
        items.grid.forEach((cell, stack) -> {
            if (stack.isEmpty()) return;
            ms.pushPose();
            // Cell offsets count crafters; a larger y is higher up, as the grid's top row is its
            // largest y.
            ms.translate(cell.getKey() * GRID_SPACING, cell.getValue() * GRID_SPACING, 0);
            ms.mulPose(Axis.YP.rotationDegrees(180));
            itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, light, overlay, ms, buffer, be.getLevel(), 0);
            ms.popPose();
        });
    }

    private void renderParts(T be, BlockState state, Direction facing, PoseStack ms, MultiBufferSource buffer, int light) {
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());
        Phase phase = be.getPhase();

        // With Flywheel on, ExtremeCrafterVisual draws the cogwheel as an instance.
        if (!VisualizationManager.supportsVisualization(be.getLevel())) {
            SuperByteBuffer cog = CachedBuffers.partial(visuals.cogwheel(), state);
            KineticBlockEntityRenderer.standardKineticRotationTransform(cog, be, light);
            cog.rotateCenteredDegrees(AngleHelper.horizontalAngle(facing), Direction.Axis.Y);
            cog.rotateCenteredDegrees(90, Direction.Axis.X);
            cog.renderInto(ms, vb);
        }

        // The lid closes over a covered slot and over a crafter taking part in a chain, but opens
        // while the root crafts and puts its result away.
        if ((be.isCovered() || phase != Phase.IDLE) && phase != Phase.CRAFTING && phase != Phase.INSERTING) {
            orient(visuals.lid(), state).light(light).renderInto(ms, vb);
        }

        // A crafter feeding another crafter shows a belt towards it; the end of a chain shows the
        // arrow instead.
        if (ExtremeRecipeGridHandler.getTargetingCrafter(be) != null) {
            SuperByteBuffer belt = orient(visuals.belt(), state);
            if (phase == Phase.EXPORTING) {
                int frame = AnimationTickHolder.getTicks() % BELT_FRAMES;
                belt.shiftUVtoSheet(visuals.thingies(), frame / (float) BELT_FRAMES, 0, 1);
            }
            belt.light(light).renderInto(ms, vb);
            orient(visuals.beltFrame(), state).light(light).renderInto(ms, vb);
        } else {
            orient(visuals.arrow(), state).light(light).renderInto(ms, vb);
        }
    }

    /**
     * Turns a part modelled for a crafter facing east, pointing up, to the state's facing and
     * pointing.
     */
    private static SuperByteBuffer orient(PartialModel part, BlockState state) {
        float yRot = AngleHelper.horizontalAngle(state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING));
        float xRot = state.getValue(ExtremeMechanicalCrafterBlock.POINTING).getXRotation();
        SuperByteBuffer buffer = CachedBuffers.partial(part, state);
        buffer.rotateCenteredDegrees(yRot + 90, Direction.Axis.Y);
        buffer.rotateCenteredDegrees(xRot, Direction.Axis.X);
        return buffer;
    }
}
