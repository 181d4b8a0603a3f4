/*
 * Generates block-state JSON and block models for the mod's machines during data generation.
 * registerStatesAndModels runs a fixed sequence of helpers. Most helpers build a model with
 * models().withExistingParent, replacing texture variables on a Create or vanilla cube parent,
 * then give that model to getVariantBuilder, which maps every block state to a rotated
 * ConfiguredModel. The rotation follows one of three schemes: horizontal facing through yRotation,
 * six-way facing through directionalConfigured, or an axis property read inline. The drill, water
 * wheel and stabilizer instead point at hand-written model files through UncheckedModelFile, so no
 * model is generated for them here.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import com.simibubi.create.content.kinetics.base.HorizontalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModBlockStateProvider extends BlockStateProvider {

    /**
     * Namespace of the companion mod whose casing and mixer-inside textures the extreme crafter
     * models borrow; integrationLoc builds locations in it.
     */
    private static final String INTEGRATION_NAMESPACE = "avaritia_integration";
    /**
     * Namespace of Create's models, used as the parent of every crafter, controller and partial
     * model, so those models inherit Create's geometry and only swap textures.
     */
    private static final String CREATE_NAMESPACE = "create";
    private static final String CUTOUT = "minecraft:cutout";
    private static final String CUTOUT_MIPPED = "minecraft:cutout_mipped";

    public ModBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        // The mod id passed here is the namespace that modLoc fills in and under which the
        // generated files are written.
        super(output, "avaritia_singularity_stress", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // The belt and cogwheel partials are written once, under the extreme_mechanical_crafter
        // folder, not once per crafter; the blaze cube crafter writes its own belt further down.
        generateSharedPartials();

        generateCrafter("extreme_mechanical_crafter", ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
        generateCrafter("extreme_smithing_crafter", ModBlocks.EXTREME_SMITHING_CRAFTER.get());
        generateBlazeCubeCrafter();
        generateExtremeDrill();
        generateExtremeWaterWheel();
        generateSingularitySpeedController();
        generateKineticNeutronMachines();
        generateSingularityStabilizer();
    }

    /**
     * All four tiers of a kind share one folder and differ only by texture prefix, so collectors
     * read from block/machine/collector/ and compressors from block/machine/compressor/; the
     * boolean selects the compressor top-texture rule in generateMachine.
     */
    private void generateKineticNeutronMachines() {
        generateMachine(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(), "collector", "collector", false);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get(), "collector", "dense_collector", false);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get(), "collector", "double_collector", false);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get(), "collector", "triple_collector", false);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(), "compressor", "compressor", true);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get(), "compressor", "dense_compressor", true);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(), "compressor", "double_compressor", true);
        generateMachine(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get(), "compressor", "triple_compressor", true);
    }

    /**
     * Builds a cube whose faces come from prefix-named textures in the dir folder, with shared
     * frame textures on the bottom and back, and rotates it by horizontal facing. The model path
     * uses the block's registry path, not the prefix, so item models must point at that same path.
     */
    private void generateMachine(Block block, String dir, String prefix, boolean compressor) {
        String base = "block/machine/" + dir + "/";
        // The first tier is the one whose prefix equals the folder name. For example, dir
        // "compressor" with prefix "dense_compressor" gives baseTier false and topFile
        // "compressor_top_2", while dir "collector" with prefix "dense_collector" gives
        // "dense_collector_top", so collectors always take their own prefixed top.
        boolean baseTier = prefix.equals(dir);
        // Higher compressor tiers share a single alternate top texture
        String topFile = baseTier
                ? (compressor ? "compressor_top" : prefix + "_top")
                : (compressor ? "compressor_top_2" : prefix + "_top");

        // The front texture also serves as the particle texture and sits on north, so yRotation's
        // 0 for a north-facing block keeps the front on the side the block faces.
        ModelFile model = models().withExistingParent(base + blockName(block), mcLoc("block/cube"))
                .texture("particle", modLoc(base + prefix + "_front"))
                .texture("up", modLoc(base + topFile))
                .texture("down", modLoc(base + "frame"))
                .texture("north", modLoc(base + prefix + "_front"))
                .texture("south", modLoc(base + "frame_back"))
                .texture("east", modLoc(base + prefix + "_side_right"))
                .texture("west", modLoc(base + prefix + "_side_left"))
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout"));

        // One model is reused for every state and only the y rotation changes, so properties other
        // than facing produce identical variants; yRotation reads HORIZONTAL_FACING, so each block
        // passed here must carry that property.
        getVariantBuilder(block).forAllStates(state -> new ConfiguredModel[]{
                new ConfiguredModel(model, 0, yRotation(state), false)
        });
    }

    /**
     * Only the path of the registry key is kept and its namespace is dropped, so the model always
     * lands in this mod's namespace.
     */
    private static String blockName(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).getPath();
    }

    /**
     * Only variable "5" of Create's crafter belt (set to crystal matrix casing) and "1_2" plus
     * particle of its shaftless cogwheel (set to the neutron cogwheel) are replaced; every other
     * texture comes from the Create parent.
     */
    private void generateSharedPartials() {
        models().withExistingParent("block/extreme_mechanical_crafter/belt", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/mechanical_crafter/belt"))
                .texture("5", integrationLoc("block/create/crystal_matrix_casing"))
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout"));

        models().withExistingParent("block/extreme_mechanical_crafter/cogwheel", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/cogwheel_shaftless"))
                .texture("1_2", modLoc("block/neutron_cogwheel"))
                .texture("particle", modLoc("block/neutron_cogwheel"));

    }

    /**
     * Writes the crafter body, three partials and the block state, all reading textures from a
     * folder named after the crafter. For example, name "extreme_smithing_crafter" yields
     * block/extreme_smithing_crafter/block, /lid, /arrow and /belt_animated, each reading
     * block/extreme_smithing_crafter/crafter_thingies. Casing and inside textures come from the
     * integration namespace, so both crafters share them.
     */
    private void generateCrafter(String name, Block block) {
        ModelFile body = models().withExistingParent("block/" + name + "/block", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/mechanical_crafter/block"))
                .texture("3", modLoc("block/" + name + "/crafter_thingies"))
                .texture("4", modLoc("block/" + name + "/crafter_side"))
                .texture("5", integrationLoc("block/create/crystal_matrix_casing"))
                .texture("7", modLoc("block/crystal_block"))
                .texture("8", integrationLoc("block/create/matrix_mixer_base_inside"))
                .texture("particle", integrationLoc("block/create/crystal_matrix_casing"))
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout_mipped"));

        // The partials get no block-state entry; generateThingiesPartial only writes the model
        // files.
        generateThingiesPartial("block/" + name + "/lid", "block/mechanical_crafter/lid", name);
        generateThingiesPartial("block/" + name + "/arrow", "block/mechanical_crafter/arrow", name);
        generateThingiesPartial("block/" + name + "/belt_animated", "block/mechanical_crafter/belt_animated", name);
        generateBlockState(block, body);
    }

    /**
     * Same layout as generateCrafter, but the model folder (blaze_cube_crafter) and the texture
     * folder (blaze_cube_mechanical_crafter) differ, so name and tex are kept apart, and every
     * texture, casing included, comes from this mod.
     */
    private void generateBlazeCubeCrafter() {
        String name = "blaze_cube_crafter";
        String tex = "blaze_cube_mechanical_crafter";
        Block block = ModBlocks.BLAZE_CUBE_CRAFTER.get();
        ResourceLocation casing = modLoc("block/" + tex + "/blaze_cube_casing");

        ModelFile body = models().withExistingParent("block/" + name + "/block", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/mechanical_crafter/block"))
                .texture("3", modLoc("block/" + tex + "/crafter_thingies"))
                .texture("4", modLoc("block/" + tex + "/crafter_side"))
                .texture("5", casing)
                .texture("7", modLoc("block/" + tex + "/blaze_cube_gearbox"))
                .texture("8", modLoc("block/" + tex + "/crafter_inside"))
                .texture("particle", casing)
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout_mipped"));

        generateThingiesPartial("block/" + name + "/lid", "block/mechanical_crafter/lid", tex);
        generateThingiesPartial("block/" + name + "/arrow", "block/mechanical_crafter/arrow", tex);
        generateThingiesPartial("block/" + name + "/belt_animated", "block/mechanical_crafter/belt_animated", tex);

        // Unlike the extreme crafters, which share the belt from generateSharedPartials, this
        // crafter gets its own belt partial using the blaze cube casing.
        models().withExistingParent("block/" + name + "/belt", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/mechanical_crafter/belt"))
                .texture("5", casing)
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout"));

        generateBlockState(block, body);
    }

    private void generateExtremeDrill() {
        // UncheckedModelFile skips the existence check, so the hand-written model at
        // block/extreme_drill/block is referenced without being generated or checked here.
        ModelFile model = new ModelFile.UncheckedModelFile(modLoc("block/extreme_drill/block"));
        getVariantBuilder(ModBlocks.EXTREME_DRILL.get()).forAllStates(state -> directionalConfigured(model, state.getValue(BlockStateProperties.FACING)));
    }

    private void generateExtremeWaterWheel() {
        ModelFile model = new ModelFile.UncheckedModelFile(modLoc("block/extreme_water_wheel/block"));
        getVariantBuilder(ModBlocks.EXTREME_WATER_WHEEL.get()).forAllStates(state -> directionalConfigured(model, state.getValue(BlockStateProperties.FACING)));
    }

    /**
     * Turns a six-way facing into x/y rotations for a model authored pointing up. For example,
     * EAST gives x 90 and y 90, and DOWN gives x 180 and y 0.
     */
    private static ConfiguredModel[] directionalConfigured(ModelFile model, Direction facing) {
        // Every horizontal facing tips the model 90 degrees onto its side, down flips it 180
        // degrees, and up leaves it as authored.
        int x = switch (facing) {
            case DOWN -> 180;
            case UP -> 0;
            default -> 90;
        };
        // After the tip, y picks the horizontal direction; north and both vertical facings fall
        // through to 0, so WEST ends at x 90, y 270.
        int y = switch (facing) {
            case SOUTH -> 180;
            case EAST -> 90;
            case WEST -> 270;
            default -> 0;
        };
        return new ConfiguredModel[]{new ConfiguredModel(model, x, y, false)};
    }

    /**
     * Replaces only variable "3" of a Create crafter part, so the lid, arrow and animated belt
     * take their crafter_thingies texture from textureDir and keep every other texture from the
     * parent.
     */
    private void generateThingiesPartial(String modelPath, String createParentPath, String textureDir) {
        models().withExistingParent(modelPath, ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, createParentPath))
                .texture("3", modLoc("block/" + textureDir + "/crafter_thingies"))
                .renderType(ResourceLocation.fromNamespaceAndPath("minecraft", "cutout"));
    }

    /**
     * Same per-state rotation as generateMachine, so the block likewise needs HORIZONTAL_FACING.
     */
    private void generateBlockState(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates(state -> new ConfiguredModel[]{
                new ConfiguredModel(model, 0, yRotation(state), false)
        });
    }

    private void generateSingularitySpeedController() {
        String base = "block/singularity_rotation_speed_controller/";
        // Swaps textures on Create's rotation speed controller block model, reusing the base
        // texture as the particle.
        ModelFile model = models().withExistingParent("block/singularity_rotation_speed_controller/block", ResourceLocation.fromNamespaceAndPath(CREATE_NAMESPACE, "block/rotation_speed_controller/block"))
                .texture("0", modLoc(base + "controller_body"))
                .texture("4", modLoc(base + "gearbox"))
                .texture("5", modLoc(base + "controller_top"))
                .texture("6", modLoc(base + "base"))
                .texture("7", modLoc(base + "funnel"))
                .texture("particle", modLoc(base + "base"));

        getVariantBuilder(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get())
                .forAllStates(state -> {
                    Direction.Axis axis = state.getValue(HorizontalAxisKineticBlock.HORIZONTAL_AXIS);
                    // The state stores only a horizontal axis, so there are two variants: X turns
                    // the model 90 degrees and Z keeps it as authored.
                    return new ConfiguredModel[]{new ConfiguredModel(model, 0, axis == Direction.Axis.X ? 90 : 0, false)};
                });
    }

    /**
     * Y keeps the model's authored vertical orientation; X and Z first tip it 90 degrees onto its
     * side, then a y turn of 90 or 180 lays it along the requested axis.
     */
    private void generateSingularityStabilizer() {
        ModelFile model = new ModelFile.UncheckedModelFile(modLoc("block/singularity_stabilizer"));
        getVariantBuilder(ModBlocks.SINGULARITY_STABILIZER.get()).forAllStates(state -> {
            Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
            return switch (axis) {
                case X -> new ConfiguredModel[]{new ConfiguredModel(model, 90, 90, false)};
                case Z -> new ConfiguredModel[]{new ConfiguredModel(model, 90, 180, false)};
                default -> new ConfiguredModel[]{new ConfiguredModel(model)};
            };
        });
    }

    /**
     * Maps horizontal facing to a y rotation for models authored facing north: north 0, east 90,
     * south 180, west 270, each a further quarter turn clockwise.
     */
    private static int yRotation(BlockState state) {
        Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        return switch (facing) {
            case SOUTH -> 180;
            case EAST -> 90;
            case WEST -> 270;
            default -> 0;
        };
    }

    /**
     * Serves the casing and mixer-inside textures that both extreme crafters borrow.
     */
    private ResourceLocation integrationLoc(String path) {
        return ResourceLocation.fromNamespaceAndPath(INTEGRATION_NAMESPACE, path);
    }
}
