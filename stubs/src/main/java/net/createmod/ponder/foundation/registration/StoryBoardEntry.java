// Stand-in for Ponder: one storyboard registered for one component
package net.createmod.ponder.foundation.registration;

import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public record StoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation,
                              ResourceLocation component, List<ResourceLocation> tags) {
}
