// Stand-in for Ponder: a shown part of the scene's world
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.scene.Selection;

public record WorldSectionElement(Selection selection) {
}
