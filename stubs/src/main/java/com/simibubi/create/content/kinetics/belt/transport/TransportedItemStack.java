// Stand-in for Create: an item stack travelling on a belt
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {
    public ItemStack stack;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
