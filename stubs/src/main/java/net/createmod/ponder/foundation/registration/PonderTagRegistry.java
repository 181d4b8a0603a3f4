// Stand-in for Ponder: keeps the tags, their texts and the components in each tag
package net.createmod.ponder.foundation.registration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.createmod.ponder.api.registration.MultiTagBuilder;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.TagBuilder;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class PonderTagRegistry {
    private final Map<ResourceLocation, PonderTag> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> components = new LinkedHashMap<>();
    private final Set<ResourceLocation> listed = new LinkedHashSet<>();
    private final Map<String, String> localization = new LinkedHashMap<>();

    public void registerTag(PonderTag tag) {
        tags.put(tag.getId(), tag);
    }

    public void addTagToComponent(ResourceLocation component, ResourceLocation tag) {
        components.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(component);
    }

    public Map<ResourceLocation, PonderTag> getTags() {
        return tags;
    }

    public Set<ResourceLocation> getComponents(ResourceLocation tag) {
        return components.getOrDefault(tag, Set.of());
    }

    public Set<ResourceLocation> getListedTags() {
        return listed;
    }

    /** Lang key to default text of each tag's title and description. */
    public Map<String, String> getLocalization() {
        return localization;
    }

    public PonderTagRegistrationHelper<ResourceLocation> helper() {
        return new PonderTagRegistrationHelper<>() {
            @Override
            public TagBuilder registerTag(ResourceLocation location) {
                return new Builder(location);
            }

            @Override
            public void addTagToComponent(ResourceLocation component, ResourceLocation tag) {
                PonderTagRegistry.this.addTagToComponent(component, tag);
            }

            @Override
            public MultiTagBuilder.Tag<ResourceLocation> addToTag(ResourceLocation tag) {
                return new MultiTagBuilder.Tag<>() {
                    @Override
                    public MultiTagBuilder.Tag<ResourceLocation> add(ResourceLocation component) {
                        addTagToComponent(component, tag);
                        return this;
                    }
                };
            }
        };
    }

    private final class Builder implements TagBuilder {
        private final ResourceLocation id;
        private String title;
        private String description;
        private boolean addToIndex;
        private ItemStack icon = ItemStack.EMPTY;
        private ItemStack mainItem = ItemStack.EMPTY;

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public TagBuilder title(String title) {
            this.title = title;
            return this;
        }

        @Override
        public TagBuilder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public TagBuilder addToIndex() {
            addToIndex = true;
            return this;
        }

        @Override
        public TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem) {
            if (useAsIcon) {
                icon = new ItemStack(item);
            }
            if (useAsMainItem) {
                mainItem = new ItemStack(item);
            }
            return this;
        }

        @Override
        public void register() {
            String key = id.getNamespace() + ".ponder.tag." + id.getPath();
            localization.put(key, title);
            localization.put(key + ".description", description);
            if (addToIndex) {
                listed.add(id);
            }
            registerTag(new PonderTag(id, null, icon, mainItem));
        }
    }
}
