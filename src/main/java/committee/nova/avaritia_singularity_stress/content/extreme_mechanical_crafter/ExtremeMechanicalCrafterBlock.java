package committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.block.IBE;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * The extreme mechanical crafter: a cogwheel-driven crafter whose arrow (POINTING, seen from the
 * front) passes its items on to the next crafter. The blaze cube and smithing crafters extend it.
 */
public class ExtremeMechanicalCrafterBlock extends HorizontalKineticBlock
        implements IBE<ExtremeMechanicalCrafterBlockEntity>, ICogWheel {

    public static final EnumProperty<Pointing> POINTING = EnumProperty.create("pointing", Pointing.class);

    public ExtremeMechanicalCrafterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POINTING, Pointing.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POINTING);
        super.createBlockStateDefinition(builder);
    }

    /**
     * The side the arrow points to. Seen from the front of a crafter facing north, UP is up, DOWN
     * is down, RIGHT is west and LEFT is east. Any other block gives UP.
     */
    public static Direction getTargetDirection(BlockState state) {
        if (!(state.getBlock() instanceof ExtremeMechanicalCrafterBlock)) return Direction.UP;
        Direction facing = state.getValue(HORIZONTAL_FACING);
        return switch (state.getValue(POINTING)) {
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
            case LEFT -> facing.getClockWise();
            case RIGHT -> facing.getCounterClockWise();
        };
    }

    /**
     * Placed against the side of a crafter of a kind that can join it, the new crafter takes that
     * crafter's facing and points at it; otherwise it faces the player, pointing up. Sneaking
     * always places it freely.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState free = defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
        Direction face = context.getClickedFace();
        BlockState against = context.getLevel().getBlockState(context.getClickedPos().relative(face.getOpposite()));
        if ((context.getPlayer() != null && context.getPlayer().isShiftKeyDown())
                || !ExtremeCrafterHelper.canConnect(free, against)
                || face.getAxis() == against.getValue(HORIZONTAL_FACING).getAxis()) {
            return free;
        }
        BlockState joined = free.setValue(HORIZONTAL_FACING, against.getValue(HORIZONTAL_FACING));
        for (Pointing pointing : Pointing.values()) {
            BlockState candidate = joined.setValue(POINTING, pointing);
            if (getTargetDirection(candidate) == face.getOpposite()) return candidate;
        }
        return joined;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    /**
     * Driven through its cogwheel only.
     */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return false;
    }

    /**
     * A new arrow direction tells the block entity (a running terminal job is cancelled). Removal
     * drops the slot, the grid and the cover, and splits the crafter from its input group.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, pos);
        if (crafter != null && state.is(newState.getBlock()) && getTargetDirection(state) != getTargetDirection(newState)) {
            crafter.blockChanged();
        }
        if (crafter != null && !state.is(newState.getBlock())) {
            if (crafter.isCovered()) Block.popResource(level, pos, AllItems.CRAFTER_SLOT_COVER.asStack());
            crafter.dropContents();
            Direction facing = state.getValue(HORIZONTAL_FACING);
            for (Direction direction : Iterate.directions) {
                if (direction.getAxis() == facing.getAxis()) continue;
                BlockPos otherPos = pos.relative(direction);
                ExtremeConnectedInputHandler.ConnectedInput thisInput = crafter.getInput();
                ExtremeConnectedInputHandler.ConnectedInput otherInput = ExtremeCrafterHelper.getInput(level, otherPos);
                // The new block already stands here, so the link is read from the inputs alone.
                if (otherInput == null || !pos.offset(thisInput.getData().get(0)).equals(otherPos.offset(otherInput.getData().get(0)))) {
                    continue;
                }
                ExtremeConnectedInputHandler.toggleConnection(level, pos, otherPos);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * On the front face: while crafting, any click but a wrench throws the grid out; when idle, a
     * slot cover covers an empty slot, another item goes into the input group, and an empty hand
     * takes the slot's item or the cover out.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (AllItems.WRENCH.isIn(stack)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        if (hitResult.getDirection() != state.getValue(HORIZONTAL_FACING)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, pos);
        if (crafter == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (crafter.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
            if (!level.isClientSide) crafter.ejectWholeGrid();
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (AllItems.CRAFTER_SLOT_COVER.isIn(stack)) {
            if (crafter.isCovered() || !crafter.getInventory().getItem(0).isEmpty()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            if (!level.isClientSide) {
                crafter.setCovered(true);
                if (!player.isCreative()) stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            ItemStack remainder = ItemHandlerHelper.insertItem(crafter.getInput().getItemHandler(level, pos), stack.copy(), false);
            if (remainder.getCount() != stack.getCount()) player.setItemInHand(hand, remainder);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, pos);
        if (crafter == null || hitResult.getDirection() != state.getValue(HORIZONTAL_FACING)
                || crafter.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
            return InteractionResult.PASS;
        }
        ItemStack inSlot = crafter.getInventory().getItem(0);
        if (inSlot.isEmpty() && !crafter.isCovered()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            if (!inSlot.isEmpty()) {
                player.getInventory().placeItemBackInInventory(inSlot.copy());
                crafter.getInventory().setStackInSlot(0, ItemStack.EMPTY);
            } else {
                crafter.setCovered(false);
                if (!player.isCreative()) player.getInventory().placeItemBackInInventory(AllItems.CRAFTER_SLOT_COVER.asStack());
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * A wrench on the front face turns the arrow; elsewhere the input edges are linked by the
     * block entity's edge interaction.
     */
    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (context.getClickedFace() != state.getValue(HORIZONTAL_FACING)) return InteractionResult.PASS;
        Level level = context.getLevel();
        if (!level.isClientSide) level.setBlock(context.getClickedPos(), state.cycle(POINTING), Block.UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<ExtremeMechanicalCrafterBlockEntity> getBlockEntityClass() {
        return ExtremeMechanicalCrafterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ExtremeMechanicalCrafterBlockEntity> getBlockEntityType() {
        return ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get();
    }
}
