package committee.nova.avaritia_singularity_stress.ponder.generated;

import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedExtremeMechanicalCrafter_bd0bcc8b;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedExtremeSmithingCrafter_a656517c;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedSingularityRotationSpeedController_7401fcbb;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWarpTunnel_26008a1c;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWirelessItemFunnel_9760b8ac;
import committee.nova.avaritia_singularity_stress.ponder.generated.scenes.GeneratedWirelessStressBridgeReceiver_431c589f;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class GeneratedPonderIndex {
    private GeneratedPonderIndex() {
    }

    /**
     * Each scene class registers its own storyboards.
     */
    public static void register(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        GeneratedExtremeMechanicalCrafter_bd0bcc8b.register(helper);
        GeneratedExtremeSmithingCrafter_a656517c.register(helper);
        GeneratedSingularityRotationSpeedController_7401fcbb.register(helper);
        GeneratedWarpTunnel_26008a1c.register(helper);
        GeneratedWirelessItemFunnel_9760b8ac.register(helper);
        GeneratedWirelessStressBridgeReceiver_431c589f.register(helper);
    }

    /**
     * These calls must list the same classes as register(). A class added to one method but not
     * the other registers its scenes without its tags, or its tags without its scenes.
     */
    public static void registerTags(final PonderTagRegistrationHelper<ResourceLocation> helper) {
        GeneratedExtremeMechanicalCrafter_bd0bcc8b.registerTags(helper);
        GeneratedExtremeSmithingCrafter_a656517c.registerTags(helper);
        GeneratedSingularityRotationSpeedController_7401fcbb.registerTags(helper);
        GeneratedWarpTunnel_26008a1c.registerTags(helper);
        GeneratedWirelessItemFunnel_9760b8ac.registerTags(helper);
        GeneratedWirelessStressBridgeReceiver_431c589f.registerTags(helper);
    }
}
