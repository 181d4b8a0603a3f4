/*
 * Generates item models for the mod's blocks and items during data generation. Most entries either
 * point straight at a block model, made by the block-state provider or hand-written, or reuse a
 * Create item model and swap its texture variables as the block models do. The two crafter helpers
 * repeat the crafter body textures and add variable "9" for the cogwheel. machineItem derives its
 * parent path from the item name.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModModelProvider extends ItemModelProvider {

    public ModModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "avaritia_singularity_stress", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // Both extreme crafters share one helper, so they share the casing, crystal block and
        // cogwheel textures and differ only in the crafter_thingies and crafter_side files in
        // their own folders.
        generateCrafterItem("extreme_mechanical_crafter");
        generateCrafterItem("extreme_smithing_crafter");
        generateBlazeCubeCrafterItem();

        // The parent is an item model in this mod, so the generated file only inherits from it.
        withExistingParent("neutron_extendo_grip", modLoc("item/neutron_extendo_grip/item"));

        // Create's item model names its texture variables differently from its block model, so the
        // controller body and top go on "1_0" and "1_5" here where the block model used "0" and
        // "5"; the item also sets shaft textures that the block model leaves alone.
        withExistingParent("singularity_rotation_speed_controller", ResourceLocation.fromNamespaceAndPath("create", "block/rotation_speed_controller/item"))
                .texture("1_0", modLoc("block/singularity_rotation_speed_controller/controller_body"))
                .texture("1_5", modLoc("block/singularity_rotation_speed_controller/controller_top"))
                .texture("0", modLoc("block/singularity_rotation_speed_controller/shaft"))
                .texture("3", modLoc("block/singularity_rotation_speed_controller/shaft_top"))
                .texture("4", modLoc("block/singularity_rotation_speed_controller/gearbox"))
                .texture("7", modLoc("block/singularity_rotation_speed_controller/funnel"))
                .texture("9", modLoc("block/singularity_rotation_speed_controller/base"))
                .texture("particle", modLoc("block/singularity_rotation_speed_controller/gearbox"));

        // The stabilizer item takes the rotor part as its parent, not a full block model.
        withExistingParent("singularity_stabilizer", modLoc("block/singularity_stabilizer/rotor"));

        // The item name doubles as the model file name, so each name here must equal the registry
        // path generateMachine used for the matching block, or the parent points at a model that
        // was never generated.
        machineItem("kinetic_neutron_collector", "collector");
        machineItem("dense_kinetic_neutron_collector", "collector");
        machineItem("elite_kinetic_neutron_collector", "collector");
        machineItem("ultimate_kinetic_neutron_collector", "collector");
        machineItem("kinetic_neutron_compressor", "compressor");
        machineItem("dense_kinetic_neutron_compressor", "compressor");
        machineItem("elite_kinetic_neutron_compressor", "compressor");
        machineItem("ultimate_kinetic_neutron_compressor", "compressor");

        // item/generated draws the single layer0 texture as a flat sprite.
        singleTexture("wireless_frequency_card", ResourceLocation.withDefaultNamespace("item/generated"), "layer0", modLoc("item/wireless_frequency_card"));

        // Swaps the textures of Create's funnel item model for files under
        // block/machine/wireless/, reusing the inner texture as the particle.
        withExistingParent("wireless_item_funnel", ResourceLocation.fromNamespaceAndPath("create", "block/funnel/item"))
                .texture("back", modLoc("block/machine/wireless/funnel_back"))
                .texture("base", modLoc("block/machine/wireless/funnel_base"))
                .texture("block", modLoc("block/machine/wireless/funnel_inner"))
                .texture("direction", modLoc("block/machine/wireless/funnel_direction"))
                .texture("particle", modLoc("block/machine/wireless/funnel_inner"))
                .texture("redstone", modLoc("block/machine/wireless/funnel_redstone"));

        // Sender and receiver share one parent model, so the two items look identical.
        withExistingParent("wireless_stress_bridge_sender", modLoc("block/wireless_stress_bridge/item"));
        withExistingParent("wireless_stress_bridge_receiver", modLoc("block/wireless_stress_bridge/item"));
    }

    /**
     * For example, machineItem("elite_kinetic_neutron_compressor", "compressor") takes
     * block/machine/compressor/elite_kinetic_neutron_compressor as its parent.
     */
    private void machineItem(String name, String dir) {
        withExistingParent(name, modLoc("block/machine/" + dir + "/" + name));
    }
    private void generateCrafterItem(String name) {
        withExistingParent(name, ResourceLocation.fromNamespaceAndPath("create", "block/mechanical_crafter/item"))
                .texture("3", modLoc("block/" + name + "/crafter_thingies"))
                .texture("4", modLoc("block/" + name + "/crafter_side"))
                .texture("5", ResourceLocation.fromNamespaceAndPath("avaritia_integration", "block/create/crystal_matrix_casing"))
                .texture("7", modLoc("block/crystal_block"))
                .texture("8", ResourceLocation.fromNamespaceAndPath("avaritia_integration", "block/create/matrix_mixer_base_inside"))
                .texture("9", modLoc("block/neutron_cogwheel"))
                .texture("particle", ResourceLocation.fromNamespaceAndPath("avaritia_integration", "block/create/crystal_matrix_casing"));
    }

    /**
     * Model name and texture folder differ here, as in the block-state provider's blaze cube
     * crafter, and the cogwheel texture comes straight from block/ rather than the crafter folder.
     */
    private void generateBlazeCubeCrafterItem() {
        String name = "blaze_cube_crafter";
        String tex = "blaze_cube_mechanical_crafter";

        withExistingParent(name, ResourceLocation.fromNamespaceAndPath("create", "block/mechanical_crafter/item"))
                .texture("3", modLoc("block/" + tex + "/crafter_thingies"))
                .texture("4", modLoc("block/" + tex + "/crafter_side"))
                .texture("5", modLoc("block/" + tex + "/blaze_cube_casing"))
                .texture("7", modLoc("block/" + tex + "/blaze_cube_gearbox"))
                .texture("8", modLoc("block/" + tex + "/crafter_inside"))
                .texture("9", modLoc("block/blaze_cube_cogwheel"))
                .texture("particle", modLoc("block/" + tex + "/blaze_cube_casing"));
    }
}
