// Stand-in for Ponder: a handle to an element added to a scene
package net.createmod.ponder.api.element;

import java.util.UUID;

public final class ElementLink<T> {
    private final Class<T> elementClass;
    private final UUID id;

    public ElementLink(Class<T> elementClass) {
        this(elementClass, UUID.randomUUID());
    }

    public ElementLink(Class<T> elementClass, UUID id) {
        this.elementClass = elementClass;
        this.id = id;
    }

    public Class<T> getElementClass() {
        return elementClass;
    }

    public UUID getId() {
        return id;
    }
}
