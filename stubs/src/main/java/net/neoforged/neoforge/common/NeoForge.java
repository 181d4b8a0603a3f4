// Stand-in for NeoForge: the game event bus
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /**
     * Unlike NeoForge's bus, this one does not start shut down.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is a mod bus event; it is not posted on the game bus");
        }
    }).build();

    private NeoForge() {
    }
}
