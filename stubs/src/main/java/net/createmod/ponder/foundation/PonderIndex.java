// Stand-in for Ponder: the plugins and what they registered
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.createmod.ponder.foundation.registration.PonderTagRegistry;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final PonderSceneRegistry SCENES = new PonderSceneRegistry();
    private static final PonderTagRegistry TAGS = new PonderTagRegistry();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static List<PonderPlugin> getPlugins() {
        return PLUGINS;
    }

    /** What Ponder does once the plugins are in: each plugin registers its scenes, then its tags. */
    public static void registerAll() {
        PLUGINS.forEach(plugin -> plugin.registerScenes(SCENES.helper(plugin.getModId())));
        PLUGINS.forEach(plugin -> plugin.registerTags(TAGS.helper()));
    }

    public static PonderSceneRegistry getSceneAccess() {
        return SCENES;
    }

    public static PonderTagRegistry getTagAccess() {
        return TAGS;
    }
}
