/*
 * Registers the ponder tutorial for the warp_tunnel component and scripts its two scenes. register
 * attaches both storyboards to that component with the ponderer_exported tag, each built on the
 * same generated/ponderer/basic schematic. registerTags separately adds the tag returned by
 * GeneratedPonderAttribution.tag(). Each storyboard creates its own GeneratedPonderSupport.Context
 * and passes it to every structure and block call in that scene, so one scene never shares a
 * context with the other. Steps run in call order, with scene.idle pauses counted in ticks and
 * addKeyframe marking points on the timeline the viewer can jump to.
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

import static java.util.Map.entry;

public final class GeneratedWarpTunnel {

	private GeneratedWarpTunnel() {}

	/**
	 * Both storyboards go onto one MultiSceneBuilder, so they become successive scenes of the same
	 * warp_tunnel entry in the order they are added here, and both receive the same tags array.
	 */
	public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation[] tags = new ResourceLocation[] {
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")
		};
		MultiSceneBuilder multi = helper.forComponents(List.of(
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "warp_tunnel")
		));
		multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWarpTunnel::storyboardSetup, tags);
		multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWarpTunnel::storyboardSplitting, tags);
	}

	/**
	 * Tags go through a different helper type than scenes, so this runs as its own registration
	 * step; the tag comes from GeneratedPonderAttribution rather than from the ponderer_exported
	 * location used in register.
	 */
	public static void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation tag = GeneratedPonderAttribution.tag();
		helper.addTagToComponent(
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "warp_tunnel"), tag);
	}

	/**
	 * First scene: shows the base structure, overlays csd.nbt, places two tunnels over brass-cased
	 * blocks, then walks through face frequencies, wrench linking and the frequency card.
	 */
	private static void storyboardSetup(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("warp_tunnel_scene_1", "空间折跃隧道");
		GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
		// The bounds run from (0,1,0) to (2,2,3), and this call comes before showStructure, the
		// same order the second storyboard uses.
		GeneratedPonderSupport.preScanBounds(scene, new BlockPos(0, 1, 0), new BlockPos(2, 2, 3));
		GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
		scene.idle(20);
		// The overlay's origin is (0,1,0), the same corner the scanned bounds start from.
		GeneratedPonderSupport.showExtraStructure(scene, context,
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/csd.nbt"),
			new BlockPos(0, 1, 0), 0,
			false, false, false,
			"down",
			20, 1, false,
			null, "down");
		scene.idle(20);
		scene.addKeyframe();
		// The first tunnel goes at (2,2,1) with the x axis, straight shape and unpowered, and its
		// data starts with WarpStatus "idle"; the second tunnel at (2,2,3) reuses exactly this
		// state and data.
		GeneratedPonderSupport.setBlock(scene, context, "avaritia_singularity_stress:warp_tunnel",
			Map.<String, String>ofEntries(entry("powered", "false"), entry("shape", "straight"), entry("axis", "x")),
			new BlockPos(2, 2, 1), new BlockPos(2, 2, 1),
			"{ConnectedLeft:0b,ConnectedRight:0b,DistanceLeft:0,DistanceRight:0,DistributionProgress:0.0f,ExportFilter:1b,FaceFreqs:[],Filter:{},FilterAmount:64,FilteredTargets:[],Filters:[{Filter:{},FilterAmount:64,Side:5,UpTo:1b},{Filter:{},FilterAmount:64,Side:2,UpTo:1b},{Filter:{},FilterAmount:64,Side:4,UpTo:1b},{Filter:{},FilterAmount:64,Side:3,UpTo:1b}],Flaps:[4,5],PendingOut:[],PreviousIndex:0,Queue:[],ScrollValue:0,Sides:[],StackToDistribute:{},SyncedOutput:0b,Targets:[],UpTo:1b,WarpStatus:\"idle\"}",
			false, false, "down",
			20, 1, false,
			null, "down");
		// The block below each tunnel, here (2,1,1) and later (2,1,3), gets a brass-cased,
		// east-facing, middle-part state with the same data string.
		GeneratedPonderSupport.modifyBlockEntity(scene,
			Map.<String, String>ofEntries(entry("casing", "true"), entry("waterlogged", "false"), entry("part", "middle"), entry("facing", "east"), entry("slope", "horizontal")),
			"{Casing:\"BRASS\",Controller:[I;16,65,14],Covered:0b,Index:3,IsController:0b,Length:5,Network:{Capacity:262144.0f,Id:4398046564417L,Size:11,Stress:0.0f},Source:[I;18,65,14],Speed:-16.0f}",
			null, new BlockPos(2, 1, 1), new BlockPos(2, 1, 1));
		GeneratedPonderSupport.showText(scene, "空间折跃隧道是一种特殊的隧道", new Vec3(2.0, 2.5, 1.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		GeneratedPonderSupport.setBlock(scene, context, "avaritia_singularity_stress:warp_tunnel",
			Map.<String, String>ofEntries(entry("powered", "false"), entry("shape", "straight"), entry("axis", "x")),
			new BlockPos(2, 2, 3), new BlockPos(2, 2, 3),
			"{ConnectedLeft:0b,ConnectedRight:0b,DistanceLeft:0,DistanceRight:0,DistributionProgress:0.0f,ExportFilter:1b,FaceFreqs:[],Filter:{},FilterAmount:64,FilteredTargets:[],Filters:[{Filter:{},FilterAmount:64,Side:5,UpTo:1b},{Filter:{},FilterAmount:64,Side:2,UpTo:1b},{Filter:{},FilterAmount:64,Side:4,UpTo:1b},{Filter:{},FilterAmount:64,Side:3,UpTo:1b}],Flaps:[4,5],PendingOut:[],PreviousIndex:0,Queue:[],ScrollValue:0,Sides:[],StackToDistribute:{},SyncedOutput:0b,Targets:[],UpTo:1b,WarpStatus:\"idle\"}",
			false, false, "down",
			20, 1, false,
			null, "down");
		GeneratedPonderSupport.modifyBlockEntity(scene,
			Map.<String, String>ofEntries(entry("casing", "true"), entry("waterlogged", "false"), entry("part", "middle"), entry("facing", "east"), entry("slope", "horizontal")),
			"{Casing:\"BRASS\",Controller:[I;16,65,14],Covered:0b,Index:3,IsController:0b,Length:5,Network:{Capacity:262144.0f,Id:4398046564417L,Size:11,Stress:0.0f},Source:[I;18,65,14],Speed:-16.0f}",
			null, new BlockPos(2, 1, 3), new BlockPos(2, 1, 3));
		scene.idle(20);
		scene.addKeyframe();
		// (2.5, 2.5, 1.0) is the centre of the z = 1 face of the tunnel at (2,2,1), whose block
		// spans z 1 to 2.
		GeneratedPonderSupport.showControls(scene, new Vec3(2.5, 2.5, 1.0), "up", 20, "right", null, null, true, false);
		GeneratedPonderSupport.showText(scene, "四个面可以配置独立的频率", new Vec3(2.5, 3.0, 1.5), 20, null, true);
		scene.idle(30);
		// x = 2.0 is the west face of the tunnel blocks, and z 1.5 and 3.5 are their centres, so
		// these two wrench prompts target the tunnels at (2,2,1) and (2,2,3) in turn.
		GeneratedPonderSupport.showControls(scene, new Vec3(2.0, 2.5, 1.5), "right", 20, "right", "create:wrench", null, false, false);
		GeneratedPonderSupport.showControls(scene, new Vec3(2.0, 2.5, 3.5), "right", 20, "right", "create:wrench", null, false, false);
		scene.addKeyframe();
		GeneratedPonderSupport.showText(scene, "手动连接两个面使其频率相同并匹配", new Vec3(2.0, 2.5, 3.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		// The card prompt carries the item data {Frequency:1} and points at the same west face of
		// the second tunnel as the wrench prompt above.
		GeneratedPonderSupport.showControls(scene, new Vec3(2.0, 2.5, 3.5), "left", 20, "right", "avaritia_singularity_stress:wireless_frequency_card", "{Frequency:1}", false, false);
		GeneratedPonderSupport.showText(scene, "无线频率卡能够快速输入频率", new Vec3(2.5, 3.0, 3.5), 20, null, true);
	}

	/**
	 * Second scene: bounds reach x = 4, and the layout comes from csd1.nbt instead of individual
	 * setBlock calls.
	 */
	private static void storyboardSplitting(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("warp_tunnel_s_47ed8", "使用折跃功能进行分流");
		GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
		GeneratedPonderSupport.preScanBounds(scene, new BlockPos(0, 1, 0), new BlockPos(4, 2, 3));
		GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
		scene.idle(20);
		scene.addKeyframe();
		GeneratedPonderSupport.showExtraStructure(scene, context,
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/csd1.nbt"),
			new BlockPos(0, 1, 0), 0,
			false, false, false,
			"down",
			20, 1, false,
			null, "down");
		GeneratedPonderSupport.showText(scene, "现在两个隧道的两个面都是一个频率", new Vec3(2.5, 1.0, 2.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		// Both labels sit at x = 4.0, one on row z 1.5 and one on row z 3.5; the 10-tick idle
		// between them makes the entry label appear before the exit label.
		GeneratedPonderSupport.showText(scene, "当这一面进入物品时", new Vec3(4.0, 2.5, 1.5), 20, null, false);
		scene.idle(10);
		GeneratedPonderSupport.showText(scene, "物品会折跃到这一面出来", new Vec3(4.0, 2.5, 3.5), 20, null, false);
		scene.idle(30);
		scene.addKeyframe();
		// Highlights only the block at (4,2,3) for 40 ticks, which is longer than the 20-tick idle
		// that ends the scene.
		GeneratedPonderSupport.highlightSection(scene, "white", new BlockPos(4, 2, 3), new BlockPos(4, 2, 3), 40);
		GeneratedPonderSupport.showText(scene, "当折跃面有过滤项时,只会折跃其过滤物品,其他物品不受影响", new Vec3(4.0, 2.5, 3.5), 20, null, true);
		scene.idle(20);
	}
}
