// Stand-in for Ponder: builds a scene by adding instructions to it
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.PonderInstruction;

public interface SceneBuilder {
    PonderScene getScene();

    WorldInstructions world();

    OverlayInstructions overlay();

    EffectInstructions effects();

    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void idle(int ticks);

    void addKeyframe();

    void markAsFinished();

    void addInstruction(PonderInstruction instruction);
}
