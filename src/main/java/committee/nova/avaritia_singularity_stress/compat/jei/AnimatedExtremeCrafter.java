/*
 * Draws an animated JEI preview of an extreme crafter: a shadow, then a cogwheel partial model
 * spinning with the kinetic animation angle, and a static block state, both tilted to the same
 * view and scaled by 22. The block state comes from a supplier, so categories can reuse the
 * animation with another block; the no-argument constructor uses the extreme mechanical crafter.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.compat.jei.category.animations.AnimatedKinetics;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.function.Supplier;

import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.state.BlockState;

public class AnimatedExtremeCrafter extends AnimatedKinetics {
    private final Supplier<BlockState> blockState;

    public AnimatedExtremeCrafter() {
        // The supplier defers the registry lookup until draw time.
        this(() -> ModBlocks.EXTREME_MECHANICAL_CRAFTER.get().defaultBlockState());
    }

    public AnimatedExtremeCrafter(Supplier<BlockState> blockState) {
        this.blockState = blockState;
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int x, int y) {
        PoseStack ms = guiGraphics.pose();
        ms.pushPose();
        ms.translate(x, y, 0);
        AllGuiTextures.JEI_SHADOW.render(guiGraphics, -16, 13);
        ms.translate(3, 16, 0);

        PoseTransformStack poses = TransformStack.of(ms);
        poses.rotateXDegrees(-12.5f);
        poses.rotateYDegrees(-22.5f);

        GuiGameElement.of(ModPartialModels.EXTREME_MECHANICAL_CRAFTER_COGWHEEL)
                .lighting(DEFAULT_LIGHTING)
                .rotateBlock(90, 0, getCurrentAngle())
                .scale(22)
                .render(guiGraphics);
        GuiGameElement.of(blockState.get())
                .lighting(DEFAULT_LIGHTING)
                .rotateBlock(0, 180, 0)
                .scale(22)
                .render(guiGraphics);
        // Pops the pose pushed at the start, so the translations and rotations do not leak into
        // later GUI drawing.
        ms.popPose();
    }
}
