/*
 * Lets the rotation propagator treat the singularity speed controller like a speed controller when
 * checking whether a large cog meshes with it. For that block the handler decides the result
 * itself and skips the original check; every other block goes through the original logic
 * unchanged.
 */
package committee.nova.avaritia_singularity_stress.mixin;

import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlock;

import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RotationPropagator.class)
public abstract class RotationPropagatorMixin {
    /**
     * Injecting at the start with cancellation allowed lets the handler supply the answer before
     * any of the original method's code runs.
     */
    @Inject(method = "isLargeCogToSpeedController", at = @At("HEAD"), cancellable = true)
    private static void avaritia_singularity_stress$recognizeSingularityController(
            BlockState from, BlockState to, BlockPos diff, CallbackInfoReturnable<Boolean> cir
    ) {
        // Returning without setting a value lets the original method run normally.
        if (!(to.getBlock() instanceof SingularityRotationSpeedControllerBlock)) return;
        // A horizontal large cog directly above the controller, turning across the controller's axis
        final boolean isController = ICogWheel.isLargeCog(from)
                && diff.equals(BlockPos.ZERO.below())
                && !from.getValue(CogWheelBlock.AXIS).isVertical()
                && to.getValue(SpeedControllerBlock.HORIZONTAL_AXIS) != from.getValue(CogWheelBlock.AXIS);
        // Setting the value cancels the original method, e.g. an X-axis horizontal large cog and a
        // Z-axis controller give true.
        cir.setReturnValue(isController);
    }
}
