/*
 * Spreads generated scene and tag registration across the six per-block scene classes.
 * GeneratedPonderPlugin calls register with Ponder's scene helper and registerTags with its tag
 * helper. Each method passes that same helper to every scene class in the same fixed order. A new
 * generated scene class has to be added to both methods, or its scenes or its tags will not be
 * registered.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated;

import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedExtremeMechanicalCrafter;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedExtremeSmithingCrafter;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedSingularityRotationSpeedController;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWarpTunnel;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWirelessItemFunnel;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWirelessStressBridgeReceiver;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class GeneratedPonderIndex {
    private GeneratedPonderIndex() {
    }

    /**
     * This method handles scene registration only; the tag links for these scenes are made
     * separately in registerTags.
     */
    public static void register(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        GeneratedExtremeMechanicalCrafter.register(helper);
        GeneratedExtremeSmithingCrafter.register(helper);
        GeneratedSingularityRotationSpeedController.register(helper);
        GeneratedWarpTunnel.register(helper);
        GeneratedWirelessItemFunnel.register(helper);
        GeneratedWirelessStressBridgeReceiver.register(helper);
    }

    /**
     * GeneratedPonderPlugin calls this after GeneratedPonderAttribution.registerTag.
     */
    public static void registerTags(final PonderTagRegistrationHelper<ResourceLocation> helper) {
        GeneratedExtremeMechanicalCrafter.registerTags(helper);
        GeneratedExtremeSmithingCrafter.registerTags(helper);
        GeneratedSingularityRotationSpeedController.registerTags(helper);
        GeneratedWarpTunnel.registerTags(helper);
        GeneratedWirelessItemFunnel.registerTags(helper);
        GeneratedWirelessStressBridgeReceiver.registerTags(helper);
    }
}
