/*
 * Lays out the compressor's container: input slot 0 at (39,35), then an output slot players can't
 * place into, then the 36 player slots from the collector's shared layout. Four synced ints and
 * the block position read from the open buffer are exposed through getters. Shift-click sends
 * items from either machine slot to the player's slots. Items from a player slot go only into the
 * input slot, and only when its mayPlace allows them.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor;

import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorMenu;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import net.minecraft.core.BlockPos;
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
 * 压缩机菜单：槽 0 输入（仅可压缩物品），槽 1 只取输出，其后为玩家背包。
 * Data: [0] progress, [1] period, [2] material count, [3] material required.
 */
public class KineticNeutronCompressorMenu extends AbstractContainerMenu {
    /**
     * Menu indices 0 and 1 are the machine's, and 2 to 37 are the player's.
     */
    private static final int MACHINE_SLOTS = 2;

    private final ContainerData data;
    private final BlockPos blockPos;

    /** Client side: reads the block position the block wrote when it opened the menu. */
    public KineticNeutronCompressorMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Reading the position consumes the value the block wrote on open. The four data values
        // match the four getters below.
        this(id, playerInventory, new ItemStackHandler(MACHINE_SLOTS), new SimpleContainerData(4), buf.readBlockPos());
    }

    public KineticNeutronCompressorMenu(int id, Inventory playerInventory, ItemStackHandler inventory,
                                        ContainerData data, BlockPos blockPos) {
        super(ModMenus.KINETIC_NEUTRON_COMPRESSOR.get(), id);
        this.data = data;
        // The menu itself never reads the position; it is only handed out by getBlockPos.
        this.blockPos = blockPos;
        // This slot has no override, so SlotItemHandler's mayPlace defers to the handler's own
        // isItemValid for what the input accepts.
        addSlot(new SlotItemHandler(inventory, 0, 39, 35));
        addSlot(new SlotItemHandler(inventory, 1, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // The player slots are appended after both machine slots, using the same pixel layout as
        // the collector.
        KineticNeutronCollectorMenu.playerSlots(playerInventory).forEach(this::addSlot);
        addDataSlots(data);
    }

    public int getProgress() {
        // All four getters read synced values, which stay 0 on the client until the first sync
        // arrives.
        return data.get(0);
    }

    public int getPeriod() {
        return data.get(1);
    }

    public int getMaterialCount() {
        return data.get(2);
    }

    public int getMaterialRequired() {
        return data.get(3);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Items in a machine slot go to the player slots, searched from the last one backward.
        // Items in a player slot target only menu slot 0, never the output.
        boolean moved = index < MACHINE_SLOTS
                ? moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true)
                : slots.get(0).mayPlace(stack) && moveItemStackTo(stack, 0, 1, false);
        // Returning EMPTY when nothing moved ends the caller's shift-click loop.
        if (!moved) return ItemStack.EMPTY;
        // The source stack was shrunk in place, so an emptied slot is cleared and a partial move
        // only marks a change.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open regardless of the player's distance from the block.
        return true;
    }
}
