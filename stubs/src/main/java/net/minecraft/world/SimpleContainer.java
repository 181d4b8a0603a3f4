// Stand-in for Minecraft: a container backed by a list of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.size(); }
    /**
     * Throws on a bad slot, where Minecraft returns the empty stack.
     */
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { ItemStack taken = items.get(slot).split(amount); setChanged(); return taken; }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
}
