package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import com.simibubi.create.content.logistics.tunnel.BeltTunnelBlockEntity;
import com.simibubi.create.content.logistics.tunnel.BrassTunnelBlock;

import committee.nova.avaritia_singularity_stress.content.wireless.WirelessBlockInteractions;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Warp Tunnel: a brass belt tunnel whose horizontal faces can be linked in pairs with a wrench.
 * {@link #POWERED} records whether a neighboring redstone signal is present.
 *
 * <p>Shift-right-click opens the configuration menu; frequency and filter changes reach the
 * server through {@link WarpTunnelConfigPacket}.
 */
public class WarpTunnelBlock extends BrassTunnelBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public WarpTunnelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpowered; onPlace corrects this from the actual neighbor signal once the block
        // is in the level.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // POWERED must be registered here as well as in the default state, or setValue(POWERED,
        // ...) throws for this block.
        builder.add(POWERED);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Only the server tracks power. The block is rewritten only when the value differs, and
        // UPDATE_CLIENTS syncs clients without sending neighbor updates.
        if (!level.isClientSide) {
            boolean powered = level.hasNeighborSignal(pos);
            if (powered != state.getValue(POWERED)) {
                level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean isMoving) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, isMoving);
        if (level.isClientSide) {
            return;
        }
        // Same rule as onPlace: server only, and only when the signal actually flips.
        boolean powered = level.hasNeighborSignal(pos);
        if (powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public Class<BeltTunnelBlockEntity> getBlockEntityClass() {
        return BeltTunnelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BeltTunnelBlockEntity> getBlockEntityType() {
        return ModBlockEntities.WARP_TUNNEL.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Creates the warp tunnel block entity; useWithoutItem and onWrenched only act when the
        // entity at the position is a WarpTunnelBlockEntity.
        return WarpTunnelBlockEntity.create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // Whenever deferToHeldItem reports true, the click passes so the held item can handle it.
        // Otherwise only a sneaking click opens the menu.
        if (WirelessBlockInteractions.deferToHeldItem(player)) {
            return InteractionResult.PASS;
        } else if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (level.getBlockEntity(pos) instanceof WarpTunnelBlockEntity be) {
            if (!level.isClientSide) {
                // The menu is opened on the server only. sidedSuccess still reports success on the
                // client so both sides agree the click was handled.
                be.openConfigMenu(player);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hitResult) {
        // Every path passes to the default block interaction, so useWithoutItem always handles the
        // click.
        if (WirelessBlockInteractions.deferToHeldItem(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // ---- wrench link selection (server-side, keyed by player) ----------------------------------

    /**
     * The first end of a link a player has selected: the tunnel's dimension and position, the
     * clicked face and the game time of the selection. A selection older than
     * {@link #PENDING_TIMEOUT} ticks, or made in another dimension, is discarded.
     */
    private record Pending(ResourceKey<Level> dimension, BlockPos pos, Direction face, long gameTime) {}

    /**
     * Server-side only, since onWrenched returns before touching it on the client. Keyed by player
     * UUID and shared by all levels; it is not saved. An entry is removed on cancel, bind, a
     * vanished first tunnel, or when an expired one is found.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /**
     * 30 seconds at 20 ticks per second, so 600 ticks.
     */
    private static final long PENDING_TIMEOUT = 30 * 20;

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        Direction face = context.getClickedFace();
        // The client only reports success; the server does all selection and binding.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof WarpTunnelBlockEntity be)) return InteractionResult.SUCCESS;
        // A wrench use without a player has nothing to key a selection to.
        if (player == null) return InteractionResult.SUCCESS;

        // Sneaking keeps the default wrench behavior of the brass tunnel.
        if (player.isShiftKeyDown()) {
            return super.onWrenched(state, context);
        }

        var id = player.getUUID();
        Pending pending = PENDING.get(id);
        long now = level.getGameTime();
        // Expiry is checked only when the same player wrenches again. The check is strict, so a
        // selection exactly 600 ticks old still counts. A selection from another dimension is
        // dropped too, as its position means nothing in this level.
        if (pending != null && (now - pending.gameTime() > PENDING_TIMEOUT || !pending.dimension().equals(level.dimension()))) {
            PENDING.remove(id);
            pending = null;
        }

        // Only a horizontal face can be selected or linked.
        if (!bindableFace(face)) {
            return handBackToWrench(state, context, player, Component.translatable(
                    "block.avaritia_singularity_stress.warp_tunnel.link.not_bindable", faceName(face)));
        }

        if (pending == null) {
            // A frequency of -1 means the face is unlinked; any other value is treated as linked,
            // and clicking it unbinds instead of starting a selection.
            if (be.getFaceFrequency(face) != WarpTunnelBlockEntity.NO_FACE_FREQUENCY) {
                // The face is already linked: unbind it.
                be.unbind(face);
                player.displayClientMessage(Component.translatable(
                        "block.avaritia_singularity_stress.warp_tunnel.link.unbound", faceName(face), pos.toShortString()), true);
                return InteractionResult.SUCCESS;
            }
            // Remember this face as the first end of the link.
            PENDING.put(id, new Pending(level.dimension(), pos, face, now));
            player.displayClientMessage(Component.translatable(
                    "block.avaritia_singularity_stress.warp_tunnel.link.selected", faceName(face), pos.toShortString()), true);
            return InteractionResult.SUCCESS;
        }

        // Clicking the selected face again cancels the selection.
        if (pending.pos().equals(pos) && pending.face() == face) {
            PENDING.remove(id);
            player.displayClientMessage(Component.translatable("block.avaritia_singularity_stress.warp_tunnel.link.cancel"), true);
            return InteractionResult.SUCCESS;
        }
        if (pending.pos().equals(pos)) {
            // Another face of the same tunnel replaces the selection.
            PENDING.put(id, new Pending(level.dimension(), pos, face, now));
            player.displayClientMessage(Component.translatable(
                    "block.avaritia_singularity_stress.warp_tunnel.link.selected", faceName(face), pos.toShortString()), true);
            return InteractionResult.SUCCESS;
        }
        // The first tunnel is no longer there: drop the selection.
        if (!(level.getBlockEntity(pending.pos()) instanceof WarpTunnelBlockEntity other)) {
            PENDING.remove(id);
            player.displayClientMessage(Component.translatable(
                    "block.avaritia_singularity_stress.warp_tunnel.link.gone"), true);
            return InteractionResult.SUCCESS;
        }
        // The first-selected end is passed first and the clicked end second, matching the order in
        // the done message.
        WarpTunnelBlockEntity.bind(other, pending.face(), be, face);
        PENDING.remove(id);
        player.displayClientMessage(Component.translatable(
                "block.avaritia_singularity_stress.warp_tunnel.link.done", faceName(pending.face()),
                pending.pos().toShortString(), faceName(face), pos.toShortString()), true);
        return InteractionResult.SUCCESS;
    }

    /** Only horizontal faces can be linked. */
    private static boolean bindableFace(Direction face) {
        return face.getAxis().isHorizontal();
    }

    /** Lets the default wrench behavior run; if it does nothing, shows {@code fallbackMessage} instead. */
    private InteractionResult handBackToWrench(BlockState state, UseOnContext context, Player player, Component fallbackMessage) {
        // Returns SUCCESS even when the default wrench action did nothing, so the click never
        // passes on.
        var result = super.onWrenched(state, context);
        if (!result.consumesAction()) {
            player.displayClientMessage(fallbackMessage, true);
        }
        return InteractionResult.SUCCESS;
    }

    private static Component faceName(Direction face) {
        // The switch covers all six directions, so it needs no default. UP and DOWN are reachable
        // through the not_bindable message.
        return switch (face) {
            case NORTH -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.north");
            case EAST -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.east");
            case SOUTH -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.south");
            case WEST -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.west");
            case UP -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.up");
            case DOWN -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.down");
        };
    }
}
