// Stand-in for Ponder: describes a text shown in a scene
package net.createmod.ponder.api.scene;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

public interface TextElementBuilder {
    TextElementBuilder text(String defaultText);

    TextElementBuilder colored(PonderPalette color);

    TextElementBuilder pointAt(Vec3 vec);

    TextElementBuilder placeNearTarget();

    TextElementBuilder attachKeyFrame();
}
