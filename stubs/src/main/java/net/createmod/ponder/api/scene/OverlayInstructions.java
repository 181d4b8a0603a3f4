// Stand-in for Ponder: texts, input hints and outlines shown over the scene
package net.createmod.ponder.api.scene;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

public interface OverlayInstructions {
    TextElementBuilder showText(int duration);

    InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration);

    void showOutline(PonderPalette color, Object slot, Selection selection, int duration);
}
