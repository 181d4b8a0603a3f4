// Stand-in for Create: visual of an encased cogwheel (drawing does nothing)
package com.simibubi.create.content.kinetics.simpleRelays.encased;

import java.util.function.Consumer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class EncasedCogVisual extends KineticBlockEntityVisual<KineticBlockEntity> {
    protected final RotatingInstance rotatingModel;

    public EncasedCogVisual(VisualizationContext context, KineticBlockEntity blockEntity, boolean large, float partialTick, Model model) {
        super(context, blockEntity, partialTick);
        // Only the cog is drawn; Create's visual also adds shaft halves where the block has
        // shafts.
        rotatingModel = instancerProvider().instancer(AllInstanceTypes.ROTATING, model).createInstance();
        rotatingModel.setup(blockEntity).setPosition(getVisualPosition()).rotateToFace(rotationAxis()).setChanged();
    }

    @Override
    public void update(float pt) {
        rotatingModel.setup(blockEntity).setChanged();
    }

    @Override
    protected void _delete() {
        rotatingModel.delete();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        consumer.accept(rotatingModel);
    }
}
