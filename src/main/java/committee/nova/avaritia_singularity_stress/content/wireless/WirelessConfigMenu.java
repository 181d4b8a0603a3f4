package committee.nova.avaritia_singularity_stress.content.wireless;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Slotless container backing the wireless-config panel. All reading and
 * writing goes through the block entity ({@link IWirelessConfigHolder}),
 * not through container slots.
 */
public class WirelessConfigMenu extends AbstractContainerMenu {
    private final BlockPos targetPos;
    @Nullable
    private final IWirelessConfigHolder serverHolder;

    /** Client-side constructor: the buffer supplies only the target position. */
    public WirelessConfigMenu(MenuType<?> type, int id, Inventory inventory, FriendlyByteBuf buf) {
        // Reads only the block position, so the server must write exactly that position into the
        // open buffer.
        this(type, id, inventory, buf.readBlockPos(), null);
    }

    /** Server-side constructor for an already resolved holder. */
    public WirelessConfigMenu(MenuType<?> type, int id, Inventory inventory, IWirelessConfigHolder holder) {
        // The holder's own position becomes the target, so both sides agree on which block is
        // open.
        this(type, id, inventory, holder.getBlockPos(), holder);
    }

    private WirelessConfigMenu(MenuType<?> type, int id, Inventory inventory, BlockPos targetPos, @Nullable IWirelessConfigHolder serverHolder) {
        super(type, id);
        this.targetPos = targetPos;
        this.serverHolder = serverHolder;
    }

    public BlockPos getTargetPos() {
        return targetPos;
    }

    /**
     * The holder this GUI was opened for: the server-side holder when present,
     * otherwise the block entity at {@link #targetPos} in the given level.
     */
    @Nullable
    public IWirelessConfigHolder holder(@Nullable Level level) {
        // On the client serverHolder is always null, so the lookup falls through to the level.
        if (serverHolder != null) {
            return serverHolder;
        }
        if (level == null) {
            return null;
        }
        // Returns null when the block there no longer implements the config contract.
        return IWirelessConfigHolder.of(level.getBlockEntity(targetPos));
    }

    /** No slots, so shift-clicking moves nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the same 20-block reach as WirelessConfigPacket.MAX_RANGE, so the panel closes
        // where updates would be rejected.
        return player.canInteractWithBlock(targetPos, WirelessConfigPacket.MAX_RANGE);
    }
}
