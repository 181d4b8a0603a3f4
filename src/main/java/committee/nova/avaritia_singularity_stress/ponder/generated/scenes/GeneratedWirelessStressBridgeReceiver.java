/*
 * Registers three Ponder scenes that are shared by the wireless stress bridge sender and receiver,
 * and tags both components. register ties each private scene method to the same base schematic
 * under one exported tag, and registerTags adds the attribution tag separately. Each scene uses
 * its own fresh Context and pre-scans a single-block bound at (2, 1, 1). It then shows the base
 * structure, waits, and after a keyframe drops an extra schematic onto that block with text
 * overlays, with idle calls pacing each step.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated.scenes;

import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderAttribution;
import committee.nova.avaritia_singularity_stress.ponder.generated.GeneratedPonderSupport;

import java.util.List;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class GeneratedWirelessStressBridgeReceiver {
    /**
     * Only static members exist, so instances are blocked.
     */
    private GeneratedWirelessStressBridgeReceiver() {
    }

    /**
     * The three storyboards are added in this order, so they appear as setup, merging, then
     * splitting. All three share the basic schematic, and each differs only in the extra structure
     * and text it adds.
     */
    public static void register(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation[] tags = new ResourceLocation[]{ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")};
        // Passing both component ids makes the sender and the receiver show the same set of
        // scenes.
        MultiSceneBuilder multiBuilder = helper.forComponents(List.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridge_sender"), ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridge_receiver")));
        multiBuilder.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWirelessStressBridgeReceiver::storyboardSetup, tags);
        multiBuilder.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWirelessStressBridgeReceiver::storyboardMerging, tags);
        multiBuilder.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWirelessStressBridgeReceiver::storyboardSplitting, tags);
    }

    /**
     * Kept apart from register, and applies the attribution tag to the same two component ids.
     */
    public static void registerTags(final PonderTagRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation tag = GeneratedPonderAttribution.tag();
        helper.addTagToComponent(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridge_sender"), tag);
        helper.addTagToComponent(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_stress_bridge_receiver"), tag);
    }

    private static void storyboardSetup(final SceneBuilder scene, final SceneBuildingUtil util) {
        // The first argument is the scene's key and must differ from the keys used by the other
        // two scenes.
        scene.title("wireless_stress_bridge_receiver_scene_1", "无线应力传输器");
        // A new Context per scene keeps the state passed between showStructure and
        // showExtraStructure from carrying over between scenes.
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // Min and max are the same position, so the bound covers exactly one block, the spot where
        // the extra structure lands later.
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(2, 1, 1), new BlockPos(2, 1, 1));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        // Ponder counts idle in ticks, so this is a one-second pause before the first keyframe.
        scene.idle(20);
        scene.addKeyframe();
        // The extra schematic is anchored at (2, 1, 1), matching the pre-scanned bound, and enters
        // with the "down" setting passed for both direction arguments.
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/yl.nbt"), new BlockPos(2, 1, 1), 0, false, false, false, "down", 20, 1, false, null, "down");
        GeneratedPonderSupport.showText(scene, "无线传输应力", new Vec3(2.0, 1.5, 1.5), 20, null, true);
        scene.idle(30);
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "传输器需要设置频率", new Vec3(2.5, 2.0, 3.5), 20, null, true);
        scene.idle(30);
        scene.addKeyframe();
        // This control carries a frequency card item with NBT Frequency 3 and is shown together
        // with the next, item-less control. The pair illustrates the two ways of setting frequency
        // named by the text that follows.
        GeneratedPonderSupport.showControls(scene, new Vec3(2.0, 1.5, 3.5), "left", 20, "right", "avaritia_singularity_stress:wireless_frequency_card", "{Frequency:3}", false, false);
        GeneratedPonderSupport.showControls(scene, new Vec3(2.5, 1.5, 1.0), "right", 20, "right", null, null, true, false);
        GeneratedPonderSupport.showText(scene, "两种方式设置频率", new Vec3(1.5, 1.0, 2.5), 20, null, true);
        // Ends the scene after the last text. There are no further steps, so the final frames stay
        // on screen for this pause.
        scene.idle(30);
    }

    private static void storyboardMerging(final SceneBuilder scene, final SceneBuildingUtil util) {
        scene.title("wireless_stress_bridge_receiver_s_12fbb", "应力聚流");
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(2, 1, 1), new BlockPos(2, 1, 1));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        scene.idle(20);
        scene.addKeyframe();
        // This scene loads yl2.nbt while storyboardSplitting loads yl1.nbt; file names do not
        // follow the scene order.
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/yl2.nbt"), new BlockPos(2, 1, 1), 0, false, false, false, "down", 20, 1, false, null, "down");
        // The text sits at a different point than the splitting scene's text, (2.5, 1.0, 1.5), to
        // suit the layout of each loaded structure.
        GeneratedPonderSupport.showText(scene, "相同频率可以聚流应力", new Vec3(2.5, 1.0, 2.5), 20, null, true);
        scene.idle(30);
    }

    private static void storyboardSplitting(final SceneBuilder scene, final SceneBuildingUtil util) {
        // The title key uses a different suffix from the merging scene, so each scene keeps its
        // own key.
        scene.title("wireless_stress_bridge_receiver_s_1b2c1", "应力分流");
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(2, 1, 1), new BlockPos(2, 1, 1));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        scene.idle(20);
        scene.addKeyframe();
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/yl1.nbt"), new BlockPos(2, 1, 1), 0, false, false, false, "down", 20, 1, false, null, "down");
        GeneratedPonderSupport.showText(scene, "相同频率也可以分流应力", new Vec3(2.5, 1.0, 1.5), 20, null, true);
        // Same closing pause as the other two scenes, giving the last text time to be read.
        scene.idle(30);
    }

}
