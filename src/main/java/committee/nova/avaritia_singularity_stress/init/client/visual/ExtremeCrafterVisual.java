/*
 * Draws the extreme mechanical crafter's block entity as one instanced rotating cogwheel through
 * Flywheel. The constructor creates and places the instance; update, updateLight, _delete and
 * collectCrumblingInstances all work on that same instance.
 */
package committee.nova.avaritia_singularity_stress.init.client.visual;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ExtremeCrafterVisualSet;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;

import java.util.function.Consumer;

public class ExtremeCrafterVisual<T extends ExtremeMechanicalCrafterBlockEntity>
        extends KineticBlockEntityVisual<T> {

    private final RotatingInstance rotatingModel;

    public ExtremeCrafterVisual(
            VisualizationContext ctx, T be, float partialTick, ExtremeCrafterVisualSet visuals) {
        super(ctx, be, partialTick);
        // The cogwheel model comes from the supplied visual set rather than being fixed in this
        // class.
        this.rotatingModel = instancerProvider()
                .instancer(AllInstanceTypes.ROTATING, Models.partial(visuals.cogwheel()))
                .createInstance();
        // Position and facing axis are set only here; setup copies rotation data from the block
        // entity, and setChanged marks the instance for re-upload.
        this.rotatingModel.setup(be)
                .setPosition(getVisualPosition())
                .rotateToFace(rotationAxis())
                .setChanged();
    }

    @Override
    public void update(float pt) {
        // Refreshes only the block entity's rotation data; position and facing from construction
        // stay as they are.
        this.rotatingModel.setup(blockEntity).setChanged();
    }

    @Override
    public void updateLight(float partialTick) {
        relight(this.rotatingModel);
    }

    @Override
    protected void _delete() {
        this.rotatingModel.delete();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        // Passing the cogwheel here lets the block-breaking crack overlay draw on it.
        consumer.accept(this.rotatingModel);
    }
}
