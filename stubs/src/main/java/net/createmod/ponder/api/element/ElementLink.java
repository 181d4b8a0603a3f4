// Stand-in for Ponder: a handle to an element added to a scene
package net.createmod.ponder.api.element;

import java.util.UUID;

public final class ElementLink<T> {
    public ElementLink(Class<T> elementClass) {
        this(elementClass, UUID.randomUUID());
    }

    public ElementLink(Class<T> elementClass, UUID id) {
    }
}
