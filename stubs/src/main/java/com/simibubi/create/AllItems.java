// Stand-in for Create: the Create items that the mod names
package com.simibubi.create;

import java.util.function.Supplier;


import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AllItems {
    public static final Entry<Item> WRENCH = new Entry<>(() -> new com.simibubi.create.content.equipment.wrench.WrenchItem(new Item.Properties().stacksTo(1)));
    public static final Entry<Item> CRAFTER_SLOT_COVER = new Entry<>(() -> new Item(new Item.Properties()));
    public static final Entry<Item> COPPER_BACKTANK = new Entry<>(() -> new Item(new Item.Properties().stacksTo(1)));

    public static class Entry<T extends Item> implements Supplier<T> {
        private final Supplier<T> factory;
        private T item;

        Entry(Supplier<T> factory) {
            this.factory = factory;
        }

        @Override
        public synchronized T get() {
            if (item == null) item = factory.get();
            return item;
        }

        /**
         * This gives false until get has made the item, whereas Create's entry checks against an
         * item registered at loading.
         */
        public boolean isIn(ItemStack stack) {
            return item != null && stack.is(item);
        }

        public ItemStack asStack() {
            return new ItemStack(get());
        }
    }
}
