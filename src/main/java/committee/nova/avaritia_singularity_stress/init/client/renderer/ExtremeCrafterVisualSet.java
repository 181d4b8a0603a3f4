package committee.nova.avaritia_singularity_stress.init.client.renderer;

import committee.nova.avaritia_singularity_stress.init.client.ModSpriteShifts;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.SpriteShiftEntry;

/**
 * Selects which part-models/sprite-shifts the shared {@link ExtremeCrafterRenderer}
 * should use for a given crafter type.
 */
public record ExtremeCrafterVisualSet(
        PartialModel lid,
        PartialModel arrow,
        PartialModel beltFrame,
        PartialModel belt,
        PartialModel cogwheel,
        SpriteShiftEntry thingies
) {

    /** Extreme Mechanical Crafter models. */
    public static final ExtremeCrafterVisualSet MECHANICAL = new ExtremeCrafterVisualSet(
            ModPartialModels.EXTREME_MECHANICAL_CRAFTER_LID,
            ModPartialModels.EXTREME_MECHANICAL_CRAFTER_ARROW,
            ModPartialModels.EXTREME_MECHANICAL_CRAFTER_BELT_FRAME,
            ModPartialModels.EXTREME_MECHANICAL_CRAFTER_BELT,
            ModPartialModels.CRYSTAL_COGWHEEL_GEAR,
            ModSpriteShifts.EXTREME_MECHANICAL_CRAFTER_THINGIES
    );

    /** Extreme Smithing Crafter models; shares the mechanical crafter's belt frame. */
    public static final ExtremeCrafterVisualSet SMITHING = new ExtremeCrafterVisualSet(
            ModPartialModels.EXTREME_SMITHING_CRAFTER_LID,
            ModPartialModels.EXTREME_SMITHING_CRAFTER_ARROW,
            ModPartialModels.EXTREME_MECHANICAL_CRAFTER_BELT_FRAME,
            ModPartialModels.EXTREME_SMITHING_CRAFTER_BELT,
            ModPartialModels.CRYSTAL_COGWHEEL_GEAR,
            ModSpriteShifts.EXTREME_SMITHING_CRAFTER_THINGIES
    );

    /** Blaze Cube Crafter models. */
    public static final ExtremeCrafterVisualSet BLAZE_CUBE = new ExtremeCrafterVisualSet(
            ModPartialModels.BLAZE_CUBE_CRAFTER_LID,
            ModPartialModels.BLAZE_CUBE_CRAFTER_ARROW,
            ModPartialModels.BLAZE_CUBE_CRAFTER_BELT_FRAME,
            ModPartialModels.BLAZE_CUBE_CRAFTER_BELT,
            ModPartialModels.BLAZE_CUBE_CRAFTER_COGWHEEL,
            ModSpriteShifts.BLAZE_CUBE_CRAFTER_THINGIES
    );
}
