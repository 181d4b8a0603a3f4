/*
 * A Ponder plugin for the generated scenes, under the same mod id as ASPonderPlugin. It only
 * forwards Ponder's helpers to GeneratedPonderIndex and GeneratedPonderAttribution.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class GeneratedPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        return "avaritia_singularity_stress";
    }

    @Override
    public void registerScenes(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        GeneratedPonderIndex.register(helper);
    }

    @Override
    public void registerTags(final PonderTagRegistrationHelper<ResourceLocation> helper) {
        // The attribution tag is registered before the scene classes add their own tag entries.
        GeneratedPonderAttribution.registerTag(helper);
        GeneratedPonderIndex.registerTags(helper);
    }
}
