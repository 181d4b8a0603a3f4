/*
 * Static holders for the sprite shifts used by the mod's crafters and the extreme connector. Each
 * field is built in the class's static initializer through Create's shifter calls, so calling the
 * empty init method is enough to create them all; ModClientEvents does this during client setup.
 * Plain SpriteShiftEntry fields map a texture onto itself. The CT entries pair a base texture with
 * its connected sheet and a type: omnidirectional for fronts and the connector, vertical and
 * horizontal for the two side directions.
 */
package committee.nova.avaritia_singularity_stress.init.client;

import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.resources.ResourceLocation;

public final class ModSpriteShifts {

    /**
     * Source and target are the same texture, so this shift maps the sprite onto itself.
     */
    public static final SpriteShiftEntry EXTREME_MECHANICAL_CRAFTER_THINGIES = SpriteShifter.get(
            texture("block/extreme_mechanical_crafter/crafter_thingies"),
            texture("block/extreme_mechanical_crafter/crafter_thingies")
    );

    public static final SpriteShiftEntry EXTREME_SMITHING_CRAFTER_THINGIES = SpriteShifter.get(
            texture("block/extreme_smithing_crafter/crafter_thingies"),
            texture("block/extreme_smithing_crafter/crafter_thingies")
    );

    /**
     * The textures come from the avaritia_integration namespace rather than this mod's, so that
     * namespace has to provide them.
     */
    public static final CTSpriteShiftEntry EXTREME_CRAFTER_FRONT = CTSpriteShifter.getCT(
            AllCTTypes.OMNIDIRECTIONAL,
            ResourceLocation.fromNamespaceAndPath("avaritia_integration", "block/create/crystal_matrix_casing"),
            ResourceLocation.fromNamespaceAndPath("avaritia_integration", "block/create/crystal_matrix_casing_connected")
    );

    /**
     * This and the next entry share one texture pair and differ only in CT type, vertical here and
     * horizontal below.
     */
    public static final CTSpriteShiftEntry EXTREME_CRAFTER_SIDE = CTSpriteShifter.getCT(
            AllCTTypes.VERTICAL,
            texture("block/extreme_mechanical_crafter/crafter_side"),
            texture("block/extreme_mechanical_crafter/crafter_side_connected")
    );

    public static final CTSpriteShiftEntry EXTREME_CRAFTER_OTHERSIDE = CTSpriteShifter.getCT(
            AllCTTypes.HORIZONTAL,
            texture("block/extreme_mechanical_crafter/crafter_side"),
            texture("block/extreme_mechanical_crafter/crafter_side_connected")
    );

    /**
     * The smithing crafter's vertical and horizontal side shifts follow the same pattern from its
     * own folder.
     */
    public static final CTSpriteShiftEntry EXTREME_SMITHING_CRAFTER_SIDE = CTSpriteShifter.getCT(
            AllCTTypes.VERTICAL,
            texture("block/extreme_smithing_crafter/crafter_side"),
            texture("block/extreme_smithing_crafter/crafter_side_connected")
    );

    public static final CTSpriteShiftEntry EXTREME_SMITHING_CRAFTER_OTHERSIDE = CTSpriteShifter.getCT(
            AllCTTypes.HORIZONTAL,
            texture("block/extreme_smithing_crafter/crafter_side"),
            texture("block/extreme_smithing_crafter/crafter_side_connected")
    );

    // ---- Blaze Cube Crafter ----
    public static final SpriteShiftEntry BLAZE_CUBE_CRAFTER_THINGIES = SpriteShifter.get(
            texture("block/blaze_cube_mechanical_crafter/crafter_thingies"),
            texture("block/blaze_cube_mechanical_crafter/crafter_thingies")
    );

    /**
     * The blaze cube crafter front uses its own casing textures under the crafter folder, not the
     * blaze_cube_casing textures that ModClientEvents builds its shifts from.
     */
    public static final CTSpriteShiftEntry BLAZE_CUBE_CRAFTER_FRONT = CTSpriteShifter.getCT(
            AllCTTypes.OMNIDIRECTIONAL,
            texture("block/blaze_cube_mechanical_crafter/blaze_cube_casing"),
            texture("block/blaze_cube_mechanical_crafter/blaze_cube_casing_connected")
    );

    public static final CTSpriteShiftEntry BLAZE_CUBE_CRAFTER_SIDE = CTSpriteShifter.getCT(
            AllCTTypes.VERTICAL,
            texture("block/blaze_cube_mechanical_crafter/crafter_side"),
            texture("block/blaze_cube_mechanical_crafter/crafter_side_connected")
    );

    public static final CTSpriteShiftEntry BLAZE_CUBE_CRAFTER_OTHERSIDE = CTSpriteShifter.getCT(
            AllCTTypes.HORIZONTAL,
            texture("block/blaze_cube_mechanical_crafter/crafter_side"),
            texture("block/blaze_cube_mechanical_crafter/crafter_side_connected")
    );

    /**
     * Read by ExtremeConnectorCTBehaviour for every face of a connector.
     */
    public static final CTSpriteShiftEntry EXTREME_CONNECTOR = CTSpriteShifter.getCT(
            AllCTTypes.OMNIDIRECTIONAL,
            texture("block/extreme_connector/connector"),
            texture("block/extreme_connector/connector_connected")
    );

    private ModSpriteShifts() {
    }

    /**
     * Prefixes this mod's namespace. The path must include the block/ folder itself, unlike
     * ModClientEvents.tex, which adds it.
     */
    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", path);
    }

    public static void init() {
        // Calling this loads the class, which creates the static entries.
    }
}
