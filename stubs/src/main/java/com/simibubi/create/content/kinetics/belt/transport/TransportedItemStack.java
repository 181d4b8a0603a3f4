// Stand-in for Create: an item stack travelling on a belt
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {
    public ItemStack stack;
    public float beltPosition;
    public float sideOffset;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }

    public TransportedItemStack copy() {
        TransportedItemStack copy = new TransportedItemStack(stack.copy());
        copy.beltPosition = beltPosition;
        copy.sideOffset = sideOffset;
        return copy;
    }
}
