/*
 * Registers a Ponder storyboard for the extreme_smithing_crafter component and scripts its scene.
 * The scene shows the structure, adds the dzq.nbt piece, and ends with one caption. register and
 * registerTags follow the same pattern as the other generated scene classes and differ only in the
 * component id and the storyboard method.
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
 * Cannot be instantiated; it only holds static registration hooks.
 */
public final class GeneratedExtremeSmithingCrafter {
    private GeneratedExtremeSmithingCrafter() {
    }

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation[] tags = {
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponderer_exported")
        };
        MultiSceneBuilder multi = helper.forComponents(List.of(
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_smithing_crafter")
        ));
        // The ponderer_exported tag array built above is attached to this storyboard here.
        multi.addStoryBoard(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "generated/ponderer/basic"), GeneratedExtremeSmithingCrafter::storyboard, tags);
    }

    public static void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation tag = GeneratedPonderAttribution.tag();
        helper.addTagToComponent(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_smithing_crafter"), tag);
    }

    private static void storyboard(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("extreme_smithing_crafter", "终焉锻造器");
        GeneratedPonderSupport.Context context = new GeneratedPonderSupport.Context();
        // The lower and upper bounds are the same point, so the scanned region is the single block
        // (1,1,2).
        GeneratedPonderSupport.preScanBounds(scene, new BlockPos(1, 1, 2), new BlockPos(1, 1, 2));
        GeneratedPonderSupport.showStructure(scene, context, null, null, null, null);
        scene.idle(20);
        // Anchors dzq.nbt at that same (1,1,2) position with the argument 180.
        GeneratedPonderSupport.showExtraStructure(scene, context, ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "ponder/generated/ponderer/dzq.nbt"), new BlockPos(1, 1, 2), 180, false, false, false, "down", 20, 1, false, null, "down");
        // This idle plus the one after the caption make 20 + 20 + 30 = 70 ticks of scripted
        // waiting for the whole scene.
        scene.idle(20);
        scene.addKeyframe();
        GeneratedPonderSupport.showText(scene, "用于合成终焉锻造配方", new Vec3(1.5, 3.0, 2.5), 20, null, true);
        scene.idle(30);
    }
}
