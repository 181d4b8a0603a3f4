/*
 * Registers a Ponder storyboard for the singularity_rotation_speed_controller component and
 * scripts its scene. The scene shows the structure and adds the ysq.nbt piece. It then shows three
 * captions, each preceded by a keyframe so the viewer can jump between them. The registration pair
 * matches the other generated scene classes and differs only in the component id and the
 * storyboard method reference.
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

/**
 * Has a private constructor and static members only, so it serves purely as a registration holder.
 */
public final class GeneratedSingularityRotationSpeedController {
    private GeneratedSingularityRotationSpeedController() {
    }

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation[] tags = {
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")
        };
        MultiSceneBuilder multi = helper.forComponents(List.of(
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "singularity_rotation_speed_controller")
        ));
        // The tags array built above is attached to the storyboard here.
        multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedSingularityRotationSpeedController::storyboard, tags);
    }

    public static void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation tag = GeneratedPonderAttribution.tag();
        helper.addTagToComponent(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "singularity_rotation_speed_controller"), tag);
    }

    /**
     * The idle calls add up to 20 + 20 + 30 + 30 = 100 ticks. The last caption is the final call
     * in the scene.
     */
    private static void storyboard(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("singularity_rotation_speed_controller", "获取奇点应力");
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // Both bounds are (1,1,1), so only that single block is scanned.
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(1, 1, 1), new BlockPos(1, 1, 1));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        scene.idle(20);
        scene.addKeyframe();
        // Unlike the crafter scenes, which pass 180, this call passes 0 for the same argument, and
        // it anchors ysq.nbt at (1,1,1).
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/ysq.nbt"), new BlockPos(1, 1, 1), 0, false, false, false, "down", 20, 1, false, null, "down");
        scene.idle(20);
        scene.addKeyframe();
        // The final boolean is false here and true on the next two captions.
        GeneratedPonderSupport.showText(scene, "奇点压缩器可以将上游的富余空闲应力转化为奇点应力", new Vec3(3.5, 1.5, 1.0), 20, null, false);
        scene.idle(30);
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "压缩器会产生额外的损耗通过抑制器可以改善", new Vec3(2.5, 2.0, 1.5), 20, null, true);
        scene.idle(30);
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "奇点动能机器能够通过奇点应力获得强化", new Vec3(3.0, 2.5, 3.5), 60, null, true);
    }
}
