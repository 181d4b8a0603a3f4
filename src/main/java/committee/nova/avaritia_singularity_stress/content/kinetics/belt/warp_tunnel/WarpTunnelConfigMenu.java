package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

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
 * Container for the Warp Tunnel's config screen (face frequencies and the export filter).
 * The menu holds no slots; {@link #stillValid} gates on {@value #MAX_RANGE} blocks.
 * Values reach the server through {@link WarpTunnelConfigPacket}.
 * <p>
 * {@link #holder(Level)} resolves the live {@link WarpTunnelBlockEntity}: the server already
 * has it, the client looks it up in the level by position.
 */
public class WarpTunnelConfigMenu extends AbstractContainerMenu {
    /**
     * Kept equal to WarpTunnelConfigPacket.MAX_RANGE, so the screen closes at the same range at
     * which the server starts ignoring its packets.
     */
    public static final double MAX_RANGE = 20.0D;

    private final BlockPos targetPos;
    private final @Nullable WarpTunnelBlockEntity serverBe;

    /** Client-side constructor from the packet buffer (position only). */
    public WarpTunnelConfigMenu(@Nullable MenuType<?> type, int id, Inventory inv, FriendlyByteBuf extra) {
        super(type, id);
        // Reads only the position, so the server must write exactly one BlockPos into the opening
        // buffer.
        this.targetPos = extra.readBlockPos();
        this.serverBe = null;
    }

    /** Server-side constructor with the block entity itself. */
    public WarpTunnelConfigMenu(@Nullable MenuType<?> type, int id, Inventory inv,
                                WarpTunnelBlockEntity be) {
        super(type, id);
        this.targetPos = be.getBlockPos();
        this.serverBe = be;
    }

    /** The live warp tunnel this menu configures; the server uses the stored BE, the client looks it up by position. */
    @Nullable
    public WarpTunnelBlockEntity holder(Level level) {
        if (serverBe != null) return serverBe;
        // On the client this is null when the tunnel is unloaded or replaced, so callers must
        // handle null.
        return level.getBlockEntity(targetPos) instanceof WarpTunnelBlockEntity be ? be : null;
    }

    public BlockPos targetPos() {
        return targetPos;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the player is out of range of the tunnel.
        return player.canInteractWithBlock(targetPos, MAX_RANGE);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so nothing can be moved.
        return ItemStack.EMPTY;
    }
}
