// Stand-in for Minecraft: a player's 36 main slots, 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override public ItemStack getItem(int slot) {
        int[] s = {slot};
        NonNullList<ItemStack> list = compartment(s);
        return list == null ? ItemStack.EMPTY : list.get(s[0]);
    }

    @Override public void setItem(int slot, ItemStack stack) {
        int[] s = {slot};
        NonNullList<ItemStack> list = compartment(s);
        if (list != null) list.set(s[0], stack);
    }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    /** Merges into matching stacks, then fills free main slots; what is left stays in the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merges only into the 36 main slots, in slot order, where Minecraft first tries the
        // selected slot and the off hand before the rest.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int moved = Math.min(stack.getCount(), Math.min(slot.getMaxStackSize(), getMaxStackSize()) - slot.getCount());
                    if (moved > 0) { slot.grow(moved); stack.shrink(moved); }
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(i, stack.split(Math.min(stack.getMaxStackSize(), getMaxStackSize())));
                }
            }
        }
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack.copyAndClear(), false);
    }
}
