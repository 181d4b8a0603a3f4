// Stand-in for Create: brass tunnel block entity; holds the stack to distribute and, from initialize(), the sided filter
package com.simibubi.create.content.logistics.tunnel;

import java.util.List;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BrassTunnelBlockEntity extends BeltTunnelBlockEntity {
    /**
     * Nothing in this stub sends the held stack on; Create's tunnel distributes it over ticks by
     * the selection mode.
     */
    protected ItemStack stackToDistribute = ItemStack.EMPTY;
    @Nullable
    protected Direction stackEnteredFrom;
    protected ScrollOptionBehaviour<SelectionMode> selectionMode;
    @Nullable
    protected SidedFilteringBehaviour sidedFilter;

    public BrassTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        selectionMode = new ScrollOptionBehaviour<>(SelectionMode.class, Component.translatable("create.logistics.when_multiple_outputs_available"),
                this, new ValueBoxTransform.Sided() {
                    @Override
                    protected Vec3 getSouthLocation() {
                        return new Vec3(0.5, 0.5, 1);
                    }
                });
        behaviours.add(selectionMode);
    }

    @Override
    public void initialize() {
        super.initialize();
        if (sidedFilter == null) {
            sidedFilter = createSidedFilter();
            attachBehaviourLate(sidedFilter);
        }
    }

    protected SidedFilteringBehaviour createSidedFilter() {
        return new SidedFilteringBehaviour(this, new BrassTunnelFilterSlot(), (side, filter) -> filter, sides::contains);
    }

    public void setStackToDistribute(ItemStack stack, @Nullable Direction enteredFrom) {
        stackToDistribute = stack;
        stackEnteredFrom = enteredFrom;
        setChanged();
        sendData();
    }

    public ItemStack getStackToDistribute() {
        return stackToDistribute;
    }

    /**
     * True whenever a stack is held; in Create it instead depends on the tunnel's flaps and
     * connections.
     */
    public boolean hasDistributionBehaviour() {
        return !stackToDistribute.isEmpty();
    }

    /**
     * Ignores side and stack; Create's tunnel also tests the side filter against the stack.
     */
    public boolean canInsert(Direction side, ItemStack stack) {
        return canTakeItems();
    }

    public boolean canTakeItems() {
        return stackToDistribute.isEmpty();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null && !stackToDistribute.isEmpty())
            Block.popResource(level, worldPosition, stackToDistribute);
        stackToDistribute = ItemStack.EMPTY;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("StackToDistribute", stackToDistribute.saveOptional(registries));
        if (stackEnteredFrom != null) tag.putInt("StackEnteredFrom", stackEnteredFrom.get3DDataValue());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        stackToDistribute = ItemStack.parseOptional(registries, tag.getCompound("StackToDistribute"));
        stackEnteredFrom = tag.contains("StackEnteredFrom") ? Direction.from3DDataValue(tag.getInt("StackEnteredFrom")) : null;
    }

    public enum SelectionMode {
        SPLIT, FORCED_SPLIT, ROUND_ROBIN, FORCED_ROUND_ROBIN, PREFER_NEAREST, RANDOMIZE, SYNCHRONIZE
    }
}
