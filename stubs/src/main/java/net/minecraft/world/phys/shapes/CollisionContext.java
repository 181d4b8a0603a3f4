// Stand-in for Minecraft: who asks for a block's shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return new EntityCollisionContext(null); }
    static CollisionContext of(Entity entity) { return new EntityCollisionContext(entity); }

    default boolean isHoldingItem(net.minecraft.world.item.Item item) { return false; }
}
