/*
 * Builds the container view for the collector. Menu slot 0 is the machine output, and the 27
 * main-inventory and 9 hotbar slots follow it. Two synced ints from the ContainerData are read
 * back through getProgress and getPeriod. Shift-clicking moves items only out of the output slot
 * and into the player's slots, filling from the end of the hotbar.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector;

import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Collector menu: one take-only output slot and the player inventory. Data slot 0 is whole ticks
 * of progress, 1 the current period in ticks.
 */
public class KineticNeutronCollectorMenu extends AbstractContainerMenu {
    /**
     * Menu indices below this belong to the machine, and the 36 player slots start here;
     * quickMoveStack relies on this split.
     */
    private static final int MACHINE_SLOTS = 1;

    private final ContainerData data;

    /** Client side: the server's slots and data arrive through the menu's sync. */
    public KineticNeutronCollectorMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // One handler slot and two data values mirror the server layout, so the synced slot and
        // data indices line up.
        this(id, playerInventory, new ItemStackHandler(MACHINE_SLOTS), new SimpleContainerData(2));
    }

    public KineticNeutronCollectorMenu(int id, Inventory playerInventory, ItemStackHandler inventory, ContainerData data) {
        super(ModMenus.KINETIC_NEUTRON_COLLECTOR.get(), id);
        this.data = data;
        // The output slot sits at pixel (116,35). Returning false from mayPlace blocks both clicks
        // and shift-moves into it, but code can still insert through the handler directly.
        addSlot(new SlotItemHandler(inventory, 0, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // Player slots are added after the machine slot, so they take menu indices 1 to 36.
        playerSlots(playerInventory).forEach(this::addSlot);
        // Registering the data lets its values reach the client when they change on the server.
        addDataSlots(data);
    }

    /** The player's inventory at (8,84) and hotbar at (8,142); the compressor menu shares it. */
    public static List<Slot> playerSlots(Inventory playerInventory) {
        List<Slot> slots = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index col + row*9 + 9 skips the hotbar's 0 to 8. For example, row 1,
                // col 2 is index 20, drawn at (44,102).
                slots.add(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses container indices 0 to 8, drawn 58 pixels below the first main row.
            slots.add(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
        return slots;
    }

    public int getProgress() {
        // On the client this is the last value synced from the server, and 0 before the first
        // sync.
        return data.get(0);
    }

    public int getPeriod() {
        return data.get(1);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // A shift-click on a player slot returns EMPTY and moves nothing, since the output slot
        // refuses items.
        if (index >= MACHINE_SLOTS || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // With reverse set to true the search starts at the last menu slot, which is the rightmost
        // hotbar slot. Returning EMPTY when nothing fits ends the caller's shift-click loop.
        if (!moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        // moveItemStackTo shrinks the slot's own stack in place, so an emptied slot is cleared and
        // a partial move only marks a change.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy signals that something moved, so the caller tries the quick
        // move again.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open no matter how far the player is from the block.
        return true;
    }
}
