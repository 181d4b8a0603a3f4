/*
 * Declares Flywheel partial models for the moving parts of the mod's blocks and of the neutron
 * extendo grip, each pointing at a model file in the mod's namespace. Three private helpers turn a
 * short path into a ResourceLocation under block/, entity/ or item/. Every public field is built
 * through them when the class initializes, which calling the empty init() triggers.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public class ModPartialModels {
    /**
     * Adds the block/ prefix, so block("extreme_drill/head") resolves to
     * avaritia_singularity_stress:block/extreme_drill/head.
     */
    private static PartialModel block(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "block/" + path));
    }

    /**
     * Same scheme as the block helper, using the entity/ prefix.
     */
    private static PartialModel entity(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "entity/" + path));
    }

    /**
     * Same scheme with item/, so item("neutron_extendo_grip/cog") becomes
     * avaritia_singularity_stress:item/neutron_extendo_grip/cog.
     */
    private static PartialModel item(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "item/" + path));
    }

    // Extendo Grip
    public static final PartialModel NEUTRON_EXTENDO_GRIP_COG = item("neutron_extendo_grip/cog");
    /**
     * These are thin/wide and short/long variants followed by three hand poses, each a separate
     * file under item/neutron_extendo_grip.
     */
    public static final PartialModel NEUTRON_EXTENDO_GRIP_THIN_SHORT = item("neutron_extendo_grip/thin_short");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_WIDE_SHORT = item("neutron_extendo_grip/wide_short");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_THIN_LONG = item("neutron_extendo_grip/thin_long");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_WIDE_LONG = item("neutron_extendo_grip/wide_long");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_HAND_POINTING = item("neutron_extendo_grip/hand_pointing");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_HAND_PUNCHING = item("neutron_extendo_grip/hand_punching");
    public static final PartialModel NEUTRON_EXTENDO_GRIP_HAND_HOLDING = item("neutron_extendo_grip/hand_holding");

    // Extreme Mechanical Crafter
    public static final PartialModel EXTREME_MECHANICAL_CRAFTER_LID = block("extreme_mechanical_crafter/lid");
    public static final PartialModel EXTREME_MECHANICAL_CRAFTER_ARROW = block("extreme_mechanical_crafter/arrow");
    /**
     * Field names and paths differ here: BELT_FRAME loads the static belt model, while BELT on the
     * next line loads belt_animated.
     */
    public static final PartialModel EXTREME_MECHANICAL_CRAFTER_BELT_FRAME = block("extreme_mechanical_crafter/belt");
    public static final PartialModel EXTREME_MECHANICAL_CRAFTER_BELT = block("extreme_mechanical_crafter/belt_animated");
    public static final PartialModel EXTREME_MECHANICAL_CRAFTER_COGWHEEL = block("extreme_mechanical_crafter/cogwheel");

    // Extreme Smithing Crafter
    public static final PartialModel EXTREME_SMITHING_CRAFTER_LID = block("extreme_smithing_crafter/lid");
    public static final PartialModel EXTREME_SMITHING_CRAFTER_ARROW = block("extreme_smithing_crafter/arrow");
    /**
     * The smithing crafter has only lid, arrow and animated belt parts, with no belt frame or
     * cogwheel model.
     */
    public static final PartialModel EXTREME_SMITHING_CRAFTER_BELT = block("extreme_smithing_crafter/belt_animated");

    // Blaze Cube Crafter
    public static final PartialModel BLAZE_CUBE_CRAFTER_LID = block("blaze_cube_crafter/lid");
    public static final PartialModel BLAZE_CUBE_CRAFTER_ARROW = block("blaze_cube_crafter/arrow");
    /**
     * Follows the same belt and belt_animated split as the extreme mechanical crafter.
     */
    public static final PartialModel BLAZE_CUBE_CRAFTER_BELT_FRAME = block("blaze_cube_crafter/belt");
    public static final PartialModel BLAZE_CUBE_CRAFTER_BELT = block("blaze_cube_crafter/belt_animated");
    public static final PartialModel BLAZE_CUBE_CRAFTER_COGWHEEL = block("blaze_cube_crafter/cogwheel");

    // Extreme Drill
    public static final PartialModel EXTREME_DRILL_HEAD = block("extreme_drill/head");

    // Extreme Water Wheel
    public static final PartialModel EXTREME_WATER_WHEEL = block("extreme_water_wheel/wheel");

    // Singularity Stabilizer
    public static final PartialModel SINGULARITY_STABILIZER = block("singularity_stabilizer/rotor");

    // Crystal Matrix Encased Cogwheels
    public static final PartialModel CRYSTAL_COGWHEEL_GEAR = block("crystal_matrix/cogwheel_shaftless");
    /**
     * The crystal matrix and blaze cube gears both point at shaftless models, so these parts
     * contain only the gear.
     */
    public static final PartialModel CRYSTAL_LARGE_COGWHEEL_GEAR = block("crystal_matrix/large_cogwheel_shaftless");

    // Blaze Cube Encased Cogwheels
    public static final PartialModel BLAZE_COGWHEEL_GEAR = block("blaze_cube/cogwheel_shaftless");
    public static final PartialModel BLAZE_LARGE_COGWHEEL_GEAR = block("blaze_cube/large_cogwheel_shaftless");

    /**
     * Has no body. Calling it forces every field above to be created.
     */
    public static void init() {
    }
}
