/*
 * Binds each of this mod's block entity types to the Flywheel visualizer that builds its instanced
 * visual. register runs the binding for every type in one pass. The three extreme crafters share a
 * small local record that wraps a per-crafter ExtremeCrafterVisualSet. The other types reuse
 * Create's stock rotating, oriented and encased-cog visuals through SimpleBlockEntityVisualizer,
 * fed with this mod's partial models or Create's own shaft models. Each binding also carries a
 * flag for whether the normal block entity renderer is skipped while the visual is active.
 */
package committee.nova.avaritia_singularity_stress.init.client.visualizer;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.OrientedRotatingVisual;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedCogVisual;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ExtremeCrafterVisualSet;
import committee.nova.avaritia_singularity_stress.init.client.visual.ExtremeCrafterVisual;
import committee.nova.avaritia_singularity_stress.init.client.visual.ExtremeWaterWheelVisual;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

public final class ModVisualizers {
    private ModVisualizers() {
    }

    /**
     * Each call reads a registry holder with get(), so this must run only after ModBlockEntities
     * has been registered. A later setVisualizer for the same type would replace the earlier one.
     */
    public static void register() {
        // The three crafter bindings differ only in the visual set passed in, which picks the
        // models that ExtremeCrafterVisual draws.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get(),
                new Visualizer<>(ExtremeCrafterVisualSet.MECHANICAL)
        );

        VisualizerRegistry.setVisualizer(
                ModBlockEntities.EXTREME_SMITHING_CRAFTER.get(),
                new Visualizer<>(ExtremeCrafterVisualSet.SMITHING)
        );

        VisualizerRegistry.setVisualizer(
                ModBlockEntities.BLAZE_CUBE_CRAFTER.get(),
                new Visualizer<>(ExtremeCrafterVisualSet.BLAZE_CUBE)
        );
        // In each SimpleBlockEntityVisualizer, the second argument plays the same role as
        // skipVanillaRender in the record below, and false keeps the normal renderer running
        // alongside the instance.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.EXTREME_DRILL.get(),
                new SimpleBlockEntityVisualizer<>(
                        OrientedRotatingVisual.of(ModPartialModels.EXTREME_DRILL_HEAD),
                        be -> false
                )
        );
        // The water wheel is the only type here with a custom visual class. The constructor
        // reference matches the (context, block entity, partial tick) factory shape.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.EXTREME_WATER_WHEEL.get(),
                new SimpleBlockEntityVisualizer<>(
                        ExtremeWaterWheelVisual::new,
                        be -> false
                )
        );
        // shaft gives the plain shaft model, with no partial model needed from this mod.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(),
                new SimpleBlockEntityVisualizer<>(
                        SingleAxisRotatingVisual::shaft,
                        be -> false
                )
        );
        // This is the only binding whose predicate returns true, so the stabilizer is drawn by its
        // Flywheel instance alone and its normal renderer is skipped.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.SINGULARITY_STABILIZER.get(),
                new SimpleBlockEntityVisualizer<>(
                        SingleAxisRotatingVisual.of(ModPartialModels.SINGULARITY_STABILIZER),
                        be -> true
                )
        );
        // Each encased cogwheel passes its own gear partial model in place of Create's default.
        // The boolean is true exactly for the two large-cogwheel entries below and false for the
        // small ones.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.CRYSTAL_ENCASED_COGWHEEL.get(),
                new SimpleBlockEntityVisualizer<>(
                        (ctx, be, pt) -> new EncasedCogVisual(
                                ctx, be, false, pt,
                                Models.partial(ModPartialModels.CRYSTAL_COGWHEEL_GEAR)
                        ),
                        be -> false
                )
        );
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.CRYSTAL_ENCASED_LARGE_COGWHEEL.get(),
                new SimpleBlockEntityVisualizer<>(
                        (ctx, be, pt) -> new EncasedCogVisual(
                                ctx, be, true, pt,
                                Models.partial(ModPartialModels.CRYSTAL_LARGE_COGWHEEL_GEAR)
                        ),
                        be -> false
                )
        );
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.BLAZE_ENCASED_COGWHEEL.get(),
                new SimpleBlockEntityVisualizer<>(
                        (ctx, be, pt) -> new EncasedCogVisual(
                                ctx, be, false, pt,
                                Models.partial(ModPartialModels.BLAZE_COGWHEEL_GEAR)
                        ),
                        be -> false
                )
        );
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.BLAZE_ENCASED_LARGE_COGWHEEL.get(),
                new SimpleBlockEntityVisualizer<>(
                        (ctx, be, pt) -> new EncasedCogVisual(
                                ctx, be, true, pt,
                                Models.partial(ModPartialModels.BLAZE_LARGE_COGWHEEL_GEAR)
                        ),
                        be -> false
                )
        );
        // The blaze cube and crystal encased shafts reuse Create's shaft model and rotate it along
        // a single axis, with the casing left to the block model.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.BLAZE_CUBE_ENCASED_SHAFT.get(),
                new SimpleBlockEntityVisualizer<>(
                        SingleAxisRotatingVisual.of(AllPartialModels.SHAFT),
                        be -> false
                )
        );
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.CRYSTAL_ENCASED_SHAFT.get(),
                new SimpleBlockEntityVisualizer<>(
                        SingleAxisRotatingVisual.of(AllPartialModels.SHAFT),
                        be -> false
                )
        );
        // Sender and receiver both draw a half shaft through OrientedRotatingVisual, so it sticks
        // out on only one side of the block.
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.WIRELESS_STRESS_BRIDGE_SENDER.get(),
                new SimpleBlockEntityVisualizer<>(
                        OrientedRotatingVisual.of(AllPartialModels.SHAFT_HALF),
                        be -> false
                )
        );
        VisualizerRegistry.setVisualizer(
                ModBlockEntities.WIRELESS_STRESS_BRIDGE_RECEIVER.get(),
                new SimpleBlockEntityVisualizer<>(
                        OrientedRotatingVisual.of(AllPartialModels.SHAFT_HALF),
                        be -> false
                )
        );
    }

    /**
     * The type bound lets one record serve all three crafter block entity types, each keeping its
     * own T in createVisual.
     */
    private record Visualizer<T extends ExtremeMechanicalCrafterBlockEntity>(
            ExtremeCrafterVisualSet visuals
    ) implements BlockEntityVisualizer<T> {
        @Override
        public BlockEntityVisual<? super T> createVisual(
                VisualizationContext ctx,
                T be,
                float partialTick
        ) {
            // A new ExtremeCrafterVisual is built for every block entity, and all of them share
            // the same visual set instance held by this record.
            return new ExtremeCrafterVisual<>(ctx, be, partialTick, visuals);
        }

        @Override
        public boolean skipVanillaRender(T be) {
            // Returning false keeps the crafters' normal block entity renderer running alongside
            // the instanced visual.
            return false;
        }
    }
}
