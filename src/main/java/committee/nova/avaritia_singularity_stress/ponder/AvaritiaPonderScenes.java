/*
 * Builds the two casing tutorial scenes and the Ponder tag that groups this mod's items.
 * registerScenes wraps encasingCogwheels in one storyboard per casing material and attaches each
 * storyboard to the ids of its casing, encased cogwheel and encased large cogwheel. registerTags
 * creates TAG_AVARITIA and adds the casing and machine items to it. Both scenes use one layout: a
 * 5x5 base plate with a lane of blocks along x at y=1, z=2, where the cells at x=1 and x=3 become
 * encased cogwheels.
 */
package committee.nova.avaritia_singularity_stress.ponder;

import com.simibubi.create.content.decoration.encasing.EncasedBlock;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvaritiaPonderScenes {
    private AvaritiaPonderScenes() {
    }

    /**
     * The same tag id is used when storyboards are attached and when the tag and its items are
     * registered, so both places must keep this value.
     */
    public static final ResourceLocation TAG_AVARITIA =
            ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "avaritia");

    /**
     * Each id is passed to addStoryBoard and reused by encasingCogwheels as the id for
     * scene.title.
     */
    public static final String SCENE_BLAZE_CUBE = "blaze_cube_casing";
    public static final String SCENE_CRYSTAL_MATRIX = "crystal_matrix_casing";

    // Scene layout (same for both scenes)
    private static final int BASE_SIZE = 5;

    /**
     * MACHINE_Y is one layer above the base plate, which is y=0 and is shown first. LANE_Z is the
     * middle row of the 5-wide plate, z=2 of 0..4.
     */
    private static final int MACHINE_Y = 1;
    private static final int LANE_Z = 2;

    /**
     * Each storyboard lambda reads its ModBlocks entries only when Ponder runs it to build the
     * scene, not when it is registered here.
     */
    public static void registerScenes(@NotNull PonderSceneRegistrationHelper<ResourceLocation> helper) {
        PonderStoryBoard blazeBoard = (scene, util) -> encasingCogwheels(
                scene,
                util,
                SCENE_BLAZE_CUBE,
                "Blaze Cube Casing",
                ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get(),
                ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get()
        );

        PonderStoryBoard crystalBoard = (scene, util) -> encasingCogwheels(
                scene,
                util,
                SCENE_CRYSTAL_MATRIX,
                "Crystal Matrix Casing",
                ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get(),
                ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL.get()
        );

        // The blaze cube components come straight from ModItems, and that includes the casing
        // item.
        helper.forComponents(
                itemId(ModItems.BLAZE_CUBE_CASING),
                itemId(ModItems.BLAZE_CUBE_ENCASED_COGWHEEL),
                itemId(ModItems.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL)
        ).addStoryBoard(SCENE_BLAZE_CUBE, blazeBoard, TAG_AVARITIA);

        // The crystal matrix casing id is derived from the encased cogwheel's getCasing instead.
        // If that block is not an EncasedBlock or reports no casing, the scene is attached to the
        // two cogwheel items only.
        List<ResourceLocation> crystalComponents = new ArrayList<>();
        ResourceLocation crystalCasingId = casingItemId(ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get());
        if (crystalCasingId != null) {
            crystalComponents.add(crystalCasingId);
        }
        crystalComponents.add(itemId(ModItems.CRYSTAL_MATRIX_ENCASED_COGWHEEL));
        crystalComponents.add(itemId(ModItems.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL));

        helper.forComponents(crystalComponents)
                .addStoryBoard(SCENE_CRYSTAL_MATRIX, crystalBoard, TAG_AVARITIA);
    }

    public static void registerTags(@NotNull PonderTagRegistrationHelper<ResourceLocation> helper) {
        // The item registry is defaulted, so an unregistered infinity_catalyst id resolves to
        // Items.AIR, and that case falls back to the blaze cube casing as the icon.
        Item icon = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("avaritia", "infinity_catalyst"));
        if (icon == Items.AIR) {
            icon = ModItems.BLAZE_CUBE_CASING.get();
        }

        helper.registerTag(TAG_AVARITIA)
                .addToIndex()
                .item(icon, true, false)
                .title("Avaritia")
                .description("Blocks and components added by this mod")
                .register();

        // The blaze casing goes in through addToTag. The crystal casing id can be null, so it is
        // linked with addTagToComponent only when casingItemId finds one.
        helper.addToTag(TAG_AVARITIA).add(itemId(ModItems.BLAZE_CUBE_CASING));

        ResourceLocation crystalCasing = casingItemId(ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get());
        if (crystalCasing != null) {
            helper.addTagToComponent(crystalCasing, TAG_AVARITIA);
        }

        helper.addToTag(TAG_AVARITIA)
                .add(itemId(ModItems.EXTREME_MECHANICAL_CRAFTER))
                .add(itemId(ModItems.EXTREME_SMITHING_CRAFTER))
                .add(itemId(ModItems.NEUTRON_EXTENDO_GRIP))
                .add(itemId(ModItems.SINGULARITY_ROTATION_SPEED_CONTROLLER))
                .add(itemId(ModItems.WIRELESS_ITEM_FUNNEL))
                .add(itemId(ModItems.WARP_TUNNEL))
                .add(itemId(ModItems.WIRELESS_STRESS_BRIDGE_RECEIVER))
                .add(itemId(ModItems.WIRELESS_STRESS_BRIDGE_SENDER));
    }

    /**
     * This is the shared scene script for both materials. casingName appears only in the closing
     * text, and the casing item shown in the click hints is derived from encasedCog rather than
     * passed in.
     */
    private static void encasingCogwheels(
            @NotNull SceneBuilder builder,
            @NotNull SceneBuildingUtil util,
            @NotNull String sceneId,
            @NotNull String casingName,
            @NotNull Block encasedCog,
            @NotNull Block encasedLargeCog
    ) {
        // The wrapper gives access to the kinetic calls used below, such as setKineticSpeed and
        // rotationDirectionIndicator.
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title(sceneId, "Encasing Cogwheels");
        // The plate starts at x=0, z=0 and is BASE_SIZE (5) blocks square, so valid columns run
        // 0..4.
        scene.configureBasePlate(0, 0, BASE_SIZE);
        scene.idle(5);

        // This selects fromTo(0,1,2 to 4,1,2), the five cells of the lane. The cogs sit at x=1 and
        // x=3 within it.
        Selection powerLine = util.select().fromTo(0, MACHINE_Y, LANE_Z, BASE_SIZE - 1, MACHINE_Y, LANE_Z);
        Selection smallCogSpot = util.select().position(1, MACHINE_Y, LANE_Z);
        Selection largeCogSpot = util.select().position(3, MACHINE_Y, LANE_Z);

        BlockPos smallCogPos = util.grid().at(1, MACHINE_Y, LANE_Z);
        BlockPos largeCogPos = util.grid().at(3, MACHINE_Y, LANE_Z);

        // The stack is resolved once and reused for both click hints. It is ItemStack.EMPTY when
        // encasedCog exposes no casing.
        @NotNull ItemStack casingStack = casingStackOf(encasedCog);

        // The timeline totals 209 ticks: 5+10+20+20, then 7+25 for each encasing, then 90 after
        // the text.
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(10);

        scene.world().showSection(powerLine, Direction.DOWN);
        scene.idle(20);
        // A speed of 32 on the whole lane starts it turning, and the indicator then marks the
        // small cog's spin direction.
        scene.world().setKineticSpeed(powerLine, 32f);
        scene.effects().rotationDirectionIndicator(smallCogPos);
        scene.idle(20);

        // Encase the small cogwheel
        scene.overlay().showControls(util.vector().topOf(smallCogPos), Pointing.DOWN, 50)
                .rightClick()
                .withItem(casingStack);
        scene.idle(7);
        // axisX keeps the encased block aligned with the lane, which runs along x.
        scene.world().setBlocks(smallCogSpot, axisX(encasedCog), true);
        // The speed is applied to the lane again so the freshly placed encased block turns with
        // the rest of it.
        scene.world().setKineticSpeed(powerLine, 32);
        scene.effects().indicateSuccess(smallCogPos);
        scene.idle(25);

        // Encase the large cogwheel
        scene.overlay().showControls(util.vector().topOf(largeCogPos), Pointing.DOWN, 50)
                .rightClick()
                .withItem(casingStack);
        scene.idle(7);
        scene.world().setBlocks(largeCogSpot, axisX(encasedLargeCog), true);
        scene.world().setKineticSpeed(powerLine, 32);
        scene.effects().indicateSuccess(largeCogPos);
        scene.idle(25);

        scene.overlay().showText(80)
                .text(casingName + " can be used to decorate cogwheels")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(smallCogPos));
        // Idling 90 ticks outlasts the 80-tick text, so the text plays fully before
        // markAsFinished.
        scene.idle(90);

        scene.markAsFinished();
    }

    /**
     * The block's state must have RotatedPillarKineticBlock.AXIS, because setValue throws
     * IllegalArgumentException for a property the state lacks.
     */
    private static BlockState axisX(@NotNull Block block) {
        return block.defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X);
    }

    /**
     * Only an EncasedBlock reports a casing. Any other block, or a null casing, yields
     * ItemStack.EMPTY.
     */
    private static @NotNull ItemStack casingStackOf(@NotNull Block encasedBlock) {
        if (encasedBlock instanceof EncasedBlock encased) {
            Block casing = encased.getCasing();
            if (casing != null) {
                return new ItemStack(casing.asItem());
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Turns a supplied item into its item registry key, the id form that forComponents and
     * addToTag take.
     */
    private static @NotNull ResourceLocation itemId(@NotNull Supplier<? extends Item> item) {
        return BuiltInRegistries.ITEM.getKey(item.get());
    }

    /**
     * Does the same lookup as casingStackOf but returns the casing item's registry id, or null,
     * and both callers check for null.
     */
    private static @Nullable ResourceLocation casingItemId(@NotNull Block encasedBlock) {
        if (encasedBlock instanceof EncasedBlock encased) {
            Block casing = encased.getCasing();
            if (casing != null) {
                return BuiltInRegistries.ITEM.getKey(casing.asItem());
            }
        }
        return null;
    }
}
