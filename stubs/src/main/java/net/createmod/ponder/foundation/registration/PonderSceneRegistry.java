// Stand-in for Ponder: keeps the storyboards of each component and runs them into scenes
package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistry {
    private final Map<ResourceLocation, List<StoryBoardEntry>> entries = new LinkedHashMap<>();

    public Map<ResourceLocation, List<StoryBoardEntry>> getEntries() {
        return entries;
    }

    public PonderSceneRegistrationHelper<ResourceLocation> helper(String namespace) {
        return new PonderSceneRegistrationHelper<>() {
            @Override
            public MultiSceneBuilder forComponents(ResourceLocation... components) {
                return forComponents(List.of(components));
            }

            @Override
            public MultiSceneBuilder forComponents(Iterable<? extends ResourceLocation> components) {
                List<ResourceLocation> list = new ArrayList<>();
                components.forEach(list::add);
                return new MultiSceneBuilder() {
                    @Override
                    public MultiSceneBuilder addStoryBoard(ResourceLocation schematicLocation, PonderStoryBoard storyBoard,
                                                           ResourceLocation... tags) {
                        for (ResourceLocation component : list) {
                            entries.computeIfAbsent(component, c -> new ArrayList<>()).add(new StoryBoardEntry(
                                    storyBoard, schematicLocation.getNamespace(), schematicLocation, component, List.of(tags)));
                        }
                        return this;
                    }

                    @Override
                    public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard, ResourceLocation... tags) {
                        return addStoryBoard(ResourceLocation.fromNamespaceAndPath(namespace, schematicPath), storyBoard, tags);
                    }
                };
            }
        };
    }

    /** Runs each storyboard of the component on a new scene. Schematics are not read: each scene starts empty. */
    public List<PonderScene> compile(ResourceLocation component) {
        List<PonderScene> scenes = new ArrayList<>();
        for (StoryBoardEntry entry : entries.getOrDefault(component, List.of())) {
            PonderScene scene = new PonderScene(entry.namespace(), component, entry.tags(), null, null);
            entry.board().program(new PonderSceneBuilder(scene), scene.getSceneBuildingUtil());
            scenes.add(scene);
        }
        return scenes;
    }
}
