/*
 * Connects Ponder to the hand-written scenes. Ponder calls registerScenes and registerTags on the
 * shared INSTANCE, and each call passes the helper unchanged to the matching static method in
 * AvaritiaPonderScenes.
 */
package committee.nova.avaritia_singularity_stress.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;

public final class ASPonderPlugin implements PonderPlugin {
    /**
     * This is the one shared instance, since the constructor is private. It is the object
     * ASPonderClientSetup hands to PonderIndex.addPlugin.
     */
    public static final ASPonderPlugin INSTANCE = new ASPonderPlugin();

    private ASPonderPlugin() {
    }

    @Override
    public String getModId() {
        return "avaritia_singularity_stress";
    }

    @Override
    public void registerScenes(@NotNull PonderSceneRegistrationHelper<ResourceLocation> helper) {
        AvaritiaPonderScenes.registerScenes(helper);
    }

    @Override
    public void registerTags(@NotNull PonderTagRegistrationHelper<ResourceLocation> helper) {
        AvaritiaPonderScenes.registerTags(helper);
    }
}
