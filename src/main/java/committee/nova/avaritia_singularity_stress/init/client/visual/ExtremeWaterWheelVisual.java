/*
 * Draws the extreme water wheel on the GPU through Flywheel as one rotating instance built from
 * the wheel's partial model. The constructor creates the instance and places and orients it once.
 * Later calls only refresh what changes: update re-reads the block entity's rotation, and
 * updateLight relights. The same instance is also handed out for block-breaking overlays and is
 * freed in _delete.
 */
package committee.nova.avaritia_singularity_stress.init.client.visual;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;

import java.util.function.Consumer;

public class ExtremeWaterWheelVisual
        extends KineticBlockEntityVisual<ExtremeWaterWheelBlockEntity> {

    private final RotatingInstance rotatingModel;

    public ExtremeWaterWheelVisual(final VisualizationContext ctx,
                                   final ExtremeWaterWheelBlockEntity be,
                                   final float partialTick) {
        super(ctx, be, partialTick);

        rotatingModel = instancerProvider()
                .instancer(AllInstanceTypes.ROTATING, Models.partial(ModPartialModels.EXTREME_WATER_WHEEL))
                .createInstance();

        // setup(be) copies the block entity's rotation state into the instance. The world position
        // and the turn to face the rotation axis are applied only here. setChanged marks the
        // instance so the new values are sent to the renderer.
        rotatingModel
                .setup(be)
                .setPosition(getVisualPosition())
                .rotateToFace(rotationAxis())
                .setChanged();
    }

    @Override
    public void update(final float pt) {
        // Only the rotation state is refreshed each update, so the position and facing keep the
        // values set in the constructor.
        rotatingModel.setup(blockEntity).setChanged();
    }

    @Override
    public void updateLight(final float partialTick) {
        relight(rotatingModel);
    }

    @Override
    protected void _delete() {
        rotatingModel.delete();
    }

    @Override
    public void collectCrumblingInstances(final Consumer<Instance> consumer) {
        consumer.accept(rotatingModel);
    }
}
