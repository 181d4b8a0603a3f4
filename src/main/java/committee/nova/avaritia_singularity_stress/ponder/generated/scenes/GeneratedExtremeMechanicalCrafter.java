/*
 * Registers a Ponder storyboard for the extreme_mechanical_crafter component and scripts the scene
 * that storyboard plays. register links the component to storyboard under the
 * generated/ponderer/basic schematic and the ponderer_exported tag. registerTags separately adds
 * the tag supplied by GeneratedPonderAttribution. storyboard first shows the structure and a
 * caption. It then visits the blocks at x = 1, 2 and 3 on row y = 3 from left to right. At each
 * one it shows a wrench control and rewrites that block entity with the same properties and NBT,
 * 40 ticks apart, and ends with a second caption.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated.scenes;

import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderAttribution;
import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderSupport;

import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static hooks, so the private constructor keeps it from being instantiated.
 */
public final class GeneratedExtremeMechanicalCrafter {
    private GeneratedExtremeMechanicalCrafter() {
    }

    /**
     * The component id here is repeated as a literal in registerTags, so renaming the block means
     * editing both places.
     */
    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation[] tags = {
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")
        };
        MultiSceneBuilder multi = helper.forComponents(List.of(
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_mechanical_crafter")
        ));
        multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedExtremeMechanicalCrafter::storyboard, tags);
    }

    public static void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation tag = GeneratedPonderAttribution.tag();
        helper.addTagToComponent(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_mechanical_crafter"), tag);
    }

    /**
     * Summing the idle calls gives 20 + 40 + 40 + 40 + 40 + 40 = 220 ticks, which is 11 seconds at
     * Minecraft's 20 ticks per second.
     */
    private static void storyboard(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("extreme_mechanical_crafter", "终焉动力合成器");
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // The bounds run from (1,1,2) to (3,3,2), a 3 by 3 by 1 slab in the z = 2 plane that
        // contains all three positions edited below.
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(1, 1, 2), new BlockPos(3, 3, 2));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        scene.idle(20);
        // Loads the extra hcq.nbt structure at (1,1,2), the same corner as the lower bound scanned
        // above, with the argument 180.
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/hcq.nbt"), new BlockPos(1, 1, 2), 180, false, false, false, "down", 20, 1, false, null, "down");
        // Each keyframe marks a point the viewer can skip to, here the first caption and later the
        // start of the wrench sequence.
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "终焉动力合成器阵列可以合成无尽贪婪任何工作台配方的物品", new Vec3(1.5, 3.5, 2.0), 30, null, true);
        scene.idle(40);
        scene.addKeyframe();
        GeneratedPonderSupport.showControls(scene, new Vec3(1.5, 3.5, 2.0), "down", 5, "right", "create:wrench", null, false, false);
        // The two BlockPos arguments are equal, so each of these calls targets exactly one block.
        // Only the position changes between the three calls, and the property map and NBT string
        // are identical.
        GeneratedPonderSupport.modifyBlockEntity(scene, Map.ofEntries(
                Map.entry("facing", "north"),
                Map.entry("pointing", "left")
        ), "{ConnectedInput:{Controller:1b,Data:[{X:0,Y:0,Z:0}]},CountDown:0,Cover:0b,GroupedItems:{Grid:[]},Inventory:{Items:[],Size:1},Phase:\"IDLE\",Speed:0.0f}", null, new BlockPos(1, 3, 2), new BlockPos(1, 3, 2));
        // The 40-tick idles between visits let each wrench hint finish before the next block's
        // hint appears.
        scene.idle(40);
        GeneratedPonderSupport.showControls(scene, new Vec3(2.5, 3.5, 2.0), "down", 5, "right", "create:wrench", null, false, false);
        GeneratedPonderSupport.modifyBlockEntity(scene, Map.ofEntries(
                Map.entry("facing", "north"),
                Map.entry("pointing", "left")
        ), "{ConnectedInput:{Controller:1b,Data:[{X:0,Y:0,Z:0}]},CountDown:0,Cover:0b,GroupedItems:{Grid:[]},Inventory:{Items:[],Size:1},Phase:\"IDLE\",Speed:0.0f}", null, new BlockPos(2, 3, 2), new BlockPos(2, 3, 2));
        scene.idle(40);
        GeneratedPonderSupport.showControls(scene, new Vec3(3.5, 3.5, 2.0), "down", 5, "right", "create:wrench", null, false, false);
        GeneratedPonderSupport.modifyBlockEntity(scene, Map.ofEntries(
                Map.entry("facing", "north"),
                Map.entry("pointing", "left")
        ), "{ConnectedInput:{Controller:1b,Data:[{X:0,Y:0,Z:0}]},CountDown:0,Cover:0b,GroupedItems:{Grid:[]},Inventory:{Items:[],Size:1},Phase:\"IDLE\",Speed:0.0f}", null, new BlockPos(3, 3, 2), new BlockPos(3, 3, 2));
        scene.idle(40);
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "机制上与动力合成器基本无异", new Vec3(1.0, 3.5, 2.5), 30, null, true);
        scene.idle(40);
    }
}
