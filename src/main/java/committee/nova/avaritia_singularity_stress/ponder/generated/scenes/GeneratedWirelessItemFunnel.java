/*
 * Registers one ponder scene for the wireless_item_funnel component and scripts it. register
 * attaches the single storyboard with the ponderer_exported tag on the basic schematic, and
 * registerTags adds the attribution tag. After the base structure is shown, the storyboard places
 * three funnels and two chests using one fresh Context. It then plays timed text and control
 * prompts separated by idle ticks and keyframes.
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

public final class GeneratedWirelessItemFunnel {

	private GeneratedWirelessItemFunnel() {}

	public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation[] tags = new ResourceLocation[] {
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")
		};
		MultiSceneBuilder multi = helper.forComponents(List.of(
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_item_funnel")
		));
		multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedWirelessItemFunnel::storyboardFunnel, tags);
	}

	public static void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation tag = GeneratedPonderAttribution.tag();
		helper.addTagToComponent(
			ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "wireless_item_funnel"), tag);
	}

	/**
	 * The scene sets up two funnels standing on chests and a third funnel with no container next
	 * to it, then explains frequencies, the card and external output.
	 */
	private static void storyboardFunnel(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("wireless_item_funnel", "无线物品传输漏斗");
		GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
		// The bounds cover a single column at x = 2, with y from 1 to 2 and z from 0 to 4.
		GeneratedPonderSupport.preScanBounds(scene, new BlockPos(2, 1, 0), new BlockPos(2, 2, 4));
		GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
		scene.idle(20);
		// All three funnels face up and carry identical block-entity data with ExternalOutput off.
		// Only the funnel at (2,2,4) has extracting set to true.
		GeneratedPonderSupport.setBlock(scene, context, "avaritia_singularity_stress:wireless_item_funnel",
			Map.<String, String>ofEntries(entry("waterlogged", "false"), entry("powered", "false"), entry("facing", "up"), entry("extracting", "false")),
			new BlockPos(2, 1, 0), null,
			"{ChannelOwner:[I;940439953,-167562164,-1601161573,-1389718966],ChannelVisibility:0,ExternalOutput:0b,Filter:{},FilterAmount:64,Frequency:-1,UpTo:1b}",
			false, false, "down",
			20, 1, false,
			null, "down");
		GeneratedPonderSupport.setBlock(scene, context, "avaritia_singularity_stress:wireless_item_funnel",
			Map.<String, String>ofEntries(entry("waterlogged", "false"), entry("powered", "false"), entry("facing", "up"), entry("extracting", "false")),
			new BlockPos(2, 2, 2), null,
			"{ChannelOwner:[I;940439953,-167562164,-1601161573,-1389718966],ChannelVisibility:0,ExternalOutput:0b,Filter:{},FilterAmount:64,Frequency:-1,UpTo:1b}",
			false, false, "down",
			20, 1, false,
			null, "down");
		GeneratedPonderSupport.setBlock(scene, context, "avaritia_singularity_stress:wireless_item_funnel",
			Map.<String, String>ofEntries(entry("waterlogged", "false"), entry("powered", "false"), entry("facing", "up"), entry("extracting", "true")),
			new BlockPos(2, 2, 4), null,
			"{ChannelOwner:[I;940439953,-167562164,-1601161573,-1389718966],ChannelVisibility:0,ExternalOutput:0b,Filter:{},FilterAmount:64,Frequency:-1,UpTo:1b}",
			false, false, "down",
			20, 1, false,
			null, "down");
		// The chests sit at (2,1,2) and (2,1,4), directly under the funnels at (2,2,2) and
		// (2,2,4). The funnel at (2,1,0) has no container beside it.
		GeneratedPonderSupport.setBlock(scene, context, "minecraft:chest",
			Map.<String, String>ofEntries(entry("waterlogged", "false"), entry("facing", "south"), entry("type", "single")),
			new BlockPos(2, 1, 2), null, null, false, false, "down",
			20, 1, false,
			null, "down");
		GeneratedPonderSupport.setBlock(scene, context, "minecraft:chest",
			Map.<String, String>ofEntries(entry("waterlogged", "false"), entry("facing", "south"), entry("type", "single")),
			new BlockPos(2, 1, 4), null, null, false, false, "down",
			20, 1, false,
			null, "down");
		scene.idle(20);
		scene.addKeyframe();
		GeneratedPonderSupport.showText(scene, "无线漏斗拥有正常漏斗的功能", new Vec3(2.5, 3.0, 2.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		GeneratedPonderSupport.showText(scene, "无线漏斗需要设置频率", new Vec3(2.5, 3.0, 2.5), 20, null, true);
		// (2.5, 3.0, 2.5) is the top face of the funnel at (2,2,2), the same anchor as the text
		// shown just before.
		GeneratedPonderSupport.showControls(scene, new Vec3(2.5, 3.0, 2.5), "down", 20, "right", null, null, true, false);
		scene.idle(30);
		// This text has no idle after it, so the keyframe and the card prompt below start on the
		// same tick.
		GeneratedPonderSupport.showText(scene, "使用无线频率卡能直接输入频率", new Vec3(2.5, 2.5, 4.0), 20, null, false);
		scene.addKeyframe();
		// (2.5, 3.0, 4.5) is the top face of the extracting funnel at (2,2,4), which is shown the
		// card with item data {Frequency:1}.
		GeneratedPonderSupport.showControls(scene, new Vec3(2.5, 3.0, 4.5), "down", 20, "right", "avaritia_singularity_stress:wireless_frequency_card", "{Frequency:1}", false, false);
		scene.idle(30);
		scene.addKeyframe();
		// (2.5, 2.0, 0.5) is the top of the funnel at (2,1,0), the one with no chest next to it.
		GeneratedPonderSupport.showText(scene, "只要有同频在收集的漏斗,这种没有贴近容器的漏斗也能收集物品", new Vec3(2.5, 2.0, 0.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		// This text and the final one both point at the extracting funnel at (2,2,4). The scene
		// ends on the last text, with no idle after it.
		GeneratedPonderSupport.showText(scene, "未开启外部输出的情况下漏斗会直接抽取容器内的物品,但不会把物品吐出来", new Vec3(2.5, 3.0, 4.5), 20, null, true);
		scene.idle(30);
		scene.addKeyframe();
		GeneratedPonderSupport.showText(scene, "开启外部输出则会正常吐出物品", new Vec3(2.5, 3.0, 4.5), 20, null, true);
	}
}
