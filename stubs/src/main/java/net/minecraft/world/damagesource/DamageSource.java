// Stand-in for Minecraft: a kind of damage and the entity that caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    @Nullable private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity causingEntity) { this.causingEntity = causingEntity; }

    @Nullable public Entity getEntity() { return causingEntity; }
}
