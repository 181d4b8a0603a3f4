// Stand-in for Ponder: registers tags and the components in them
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderTagRegistrationHelper<T> {
    TagBuilder registerTag(ResourceLocation location);

    void addTagToComponent(T component, ResourceLocation tag);

    MultiTagBuilder.Tag<T> addToTag(ResourceLocation tag);
}
