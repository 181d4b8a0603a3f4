// Stand-in for Minecraft: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    /**
     * Pick-up delays are not kept here, unlike Minecraft's item entity.
     */
    public void setDefaultPickUpDelay() { }
    public void setPickUpDelay(int ticks) { }

    @Override public void tick() {
        if (item.isEmpty()) discard();
    }
}
