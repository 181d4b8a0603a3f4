// Stand-in for NeoForge: fired when a living entity is about to take damage
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingIncomingDamageEvent extends Event implements ICancellableEvent {
    private final DamageContainer container;

    /**
     * Drops entity, which NeoForge keeps and returns from getEntity.
     */
    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container) {
        this.container = container;
    }

    public DamageSource getSource() {
        return container.getSource();
    }
}
