package committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;

/**
 * Groups of extreme crafters that share one input: items given to any member fill the group's
 * slots in reading order. Groups are joined and split with a wrench on the crafters' edges.
 */
public final class ExtremeConnectedInputHandler {

    private ExtremeConnectedInputHandler() {
    }

    /**
     * Whether the edge of {@code pos} towards {@code direction} may link: the neighbour is a
     * crafter with the same facing and of a kind that can connect, the direction lies in the
     * crafters' plane, and the clicked face is not the front.
     */
    public static boolean shouldConnect(final Level level, final BlockPos pos, final Direction face, final Direction direction) {
        final BlockState refState = level.getBlockState(pos);
        if (!ExtremeCrafterHelper.isCrafter(refState)) return false;
        final Direction facing = refState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        if (direction.getAxis() == facing.getAxis() || face == facing) return false;
        final BlockState neighbour = level.getBlockState(pos.relative(direction));
        if (!ExtremeCrafterHelper.isCrafter(neighbour)) return false;
        if (neighbour.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) != facing) return false;
        return ExtremeCrafterHelper.canConnect(refState, neighbour);
    }

    /**
     * Joins the groups of the two crafters, or splits them apart when they already share one.
     * Kinds that cannot connect are left as they are. The block entities' own states are read,
     * so this also works while a crafter is being removed.
     */
    public static void toggleConnection(final Level level, final BlockPos pos, final BlockPos pos2) {
        ExtremeMechanicalCrafterBlockEntity crafter1 = ExtremeCrafterHelper.getCrafter(level, pos);
        ExtremeMechanicalCrafterBlockEntity crafter2 = ExtremeCrafterHelper.getCrafter(level, pos2);
        if (crafter1 == null || crafter2 == null) return;
        if (!ExtremeCrafterHelper.canConnect(crafter1.getBlockState(), crafter2.getBlockState())) return;
        final BlockPos controllerPos1 = pos.offset(crafter1.getInput().data.get(0));
        final BlockPos controllerPos2 = pos2.offset(crafter2.getInput().data.get(0));

        if (controllerPos1.equals(controllerPos2)) {
            final ExtremeMechanicalCrafterBlockEntity controller = ExtremeCrafterHelper.getCrafter(level, controllerPos1);
            if (controller == null) return;
            // The members still linked to pos2 without passing through pos go with pos2; the rest
            // stay with pos.
            final Set<BlockPos> remaining = new HashSet<>();
            controller.getInput().data.forEach(offset -> remaining.add(controllerPos1.offset(offset)));
            remaining.remove(pos);
            remaining.remove(pos2);
            final List<BlockPos> split = new ArrayList<>();
            final LinkedList<BlockPos> frontier = new LinkedList<>(List.of(pos2));
            while (!frontier.isEmpty()) {
                final BlockPos current = frontier.removeFirst();
                for (final Direction direction : Iterate.directions) {
                    final BlockPos next = current.relative(direction);
                    if (remaining.remove(next)) {
                        split.add(next);
                        frontier.add(next);
                    }
                }
            }
            makeController(level, crafter1, remaining);
            makeController(level, crafter2, split);
            return;
        }

        // Two groups: the second controller's members move under the first controller.
        if (!crafter1.getInput().isController()) crafter1 = ExtremeCrafterHelper.getCrafter(level, controllerPos1);
        if (!crafter2.getInput().isController()) crafter2 = ExtremeCrafterHelper.getCrafter(level, controllerPos2);
        if (crafter1 == null || crafter2 == null) return;
        final List<BlockPos> members = new ArrayList<>();
        for (final BlockPos offset : crafter2.getInput().data) members.add(crafter2.getBlockPos().offset(offset));
        final ConnectedInput input1 = crafter1.getInput();
        for (final BlockPos member : members) {
            final ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, member);
            if (crafter == null) continue;
            crafter.getInput().attachTo(crafter1.getBlockPos(), member);
            input1.data.add(member.subtract(crafter1.getBlockPos()));
            crafter.connectivityChanged();
        }
        crafter1.connectivityChanged();
    }

    private static void makeController(final Level level, final ExtremeMechanicalCrafterBlockEntity controller,
                                       final Collection<BlockPos> members) {
        final ConnectedInput input = controller.getInput();
        input.isController = true;
        input.data.clear();
        input.data.add(BlockPos.ZERO);
        for (final BlockPos member : members) {
            final ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, member);
            if (crafter == null) continue;
            crafter.getInput().attachTo(controller.getBlockPos(), member);
            input.data.add(member.subtract(controller.getBlockPos()));
            crafter.connectivityChanged();
        }
        controller.connectivityChanged();
    }

    /**
     * One crafter's share of a group. A controller holds the offsets of all members, its own
     * {@link BlockPos#ZERO} first; a member holds only the offset to its controller.
     */
    public static class ConnectedInput {
        boolean isController = true;
        final List<BlockPos> data = new ArrayList<>(List.of(BlockPos.ZERO));

        void attachTo(final BlockPos controllerPos, final BlockPos myPos) {
            isController = false;
            data.clear();
            data.add(controllerPos.subtract(myPos));
        }

        public boolean isController() {
            return isController;
        }

        public List<BlockPos> getData() {
            return data;
        }

        /**
         * The group's slots as one handler, top row first and then left to right as seen from the
         * front. A member hands out its controller's handler.
         */
        public IItemHandler getItemHandler(final Level level, final BlockPos pos) {
            if (!isController) {
                final BlockPos controllerPos = pos.offset(data.get(0));
                final ConnectedInput input = ExtremeCrafterHelper.getInput(level, controllerPos);
                if (input == null || input == this || !input.isController) return new ItemStackHandler(0);
                return input.getItemHandler(level, controllerPos);
            }
            final BlockState state = level.getBlockState(pos);
            final Direction left = ExtremeCrafterHelper.isCrafter(state)
                    ? state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING).getClockWise() : Direction.EAST;
            final List<BlockPos> ordered = new ArrayList<>(data);
            ordered.sort(Comparator.<BlockPos>comparingInt(p -> -p.getY())
                    .thenComparingInt(p -> -(p.getX() * left.getStepX() + p.getZ() * left.getStepZ())));
            final List<IItemHandlerModifiable> handlers = new ArrayList<>();
            for (final BlockPos offset : ordered) {
                final ExtremeMechanicalCrafterBlockEntity crafter = ExtremeCrafterHelper.getCrafter(level, pos.offset(offset));
                if (crafter != null) handlers.add(crafter.getInventory());
            }
            return new CombinedInvWrapper(handlers.toArray(new IItemHandlerModifiable[0]));
        }

        public void write(final CompoundTag tag) {
            tag.putBoolean("Controller", isController);
            final ListTag list = new ListTag();
            for (final BlockPos offset : data) {
                final CompoundTag entry = new CompoundTag();
                entry.putInt("X", offset.getX());
                entry.putInt("Y", offset.getY());
                entry.putInt("Z", offset.getZ());
                list.add(entry);
            }
            tag.put("Data", list);
        }

        public void read(final CompoundTag tag) {
            isController = tag.getBoolean("Controller");
            data.clear();
            final ListTag list = tag.getList("Data", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                final CompoundTag entry = list.getCompound(i);
                data.add(new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z")));
            }
            // A controller always lists itself, so data.get(0) is safe for every crafter.
            if (data.isEmpty()) {
                isController = true;
                data.add(BlockPos.ZERO);
            }
        }
    }
}
