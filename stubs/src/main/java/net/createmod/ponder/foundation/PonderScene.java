// Stand-in for Ponder: one scene and everything its storyboard added
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.resources.ResourceLocation;

public class PonderScene {
    private final String namespace;
    private final SceneBuildingUtil sceneBuildingUtil;
    private final List<PonderInstruction> instructions = new ArrayList<>();
    private final Map<String, String> localization = new LinkedHashMap<>();
    private ResourceLocation id;
    private int textIndex;
    private boolean finished;

    /** A scene whose schematic bounds are min..max, or no schematic when both are null. */
    public PonderScene(String namespace, @Nullable ResourceLocation component, List<ResourceLocation> tags,
                       @Nullable net.minecraft.core.BlockPos min, @Nullable net.minecraft.core.BlockPos max) {
        this.namespace = namespace;
        this.sceneBuildingUtil = new SceneBuildingUtil(min, max);
        this.id = ResourceLocation.fromNamespaceAndPath(namespace, "missing_title");
    }

    public String getNamespace() {
        return namespace;
    }

    public SceneBuildingUtil getSceneBuildingUtil() {
        return sceneBuildingUtil;
    }

    public ResourceLocation getId() {
        return id;
    }

    public void setId(ResourceLocation id) {
        this.id = id;
    }

    public String langKey(String suffix) {
        return id.getNamespace() + ".ponder." + id.getPath() + "." + suffix;
    }

    public String nextTextKey() {
        return langKey("text_" + ++textIndex);
    }

    /** Lang key to default text: the header and each text, in the order they were added. */
    public Map<String, String> getLocalization() {
        return localization;
    }

    public List<PonderInstruction> getInstructions() {
        return instructions;
    }

    public List<PonderInstruction.Text> getTexts() {
        return instructions.stream().filter(PonderInstruction.Text.class::isInstance).map(PonderInstruction.Text.class::cast).toList();
    }

    /**
     * Ignores all three values in this stub; in Ponder they set the base plate's offset and size.
     */
    public void setBasePlate(int offsetX, int offsetZ, int size) {
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
