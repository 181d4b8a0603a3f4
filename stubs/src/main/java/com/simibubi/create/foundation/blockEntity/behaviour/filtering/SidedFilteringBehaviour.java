// Stand-in for Create: one filter per valid side of a block
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class SidedFilteringBehaviour extends FilteringBehaviour {
    private final Map<Direction, FilteringBehaviour> sidedFilters = new EnumMap<>(Direction.class);
    private final BiFunction<Direction, FilteringBehaviour, FilteringBehaviour> filterFactory;
    private final Predicate<Direction> validDirections;

    public SidedFilteringBehaviour(SmartBlockEntity be, ValueBoxTransform slot,
                                   BiFunction<Direction, FilteringBehaviour, FilteringBehaviour> filterFactory,
                                   Predicate<Direction> validDirections) {
        super(be, slot);
        this.filterFactory = filterFactory;
        this.validDirections = validDirections;
        updateFilterPresence();
    }

    public void updateFilterPresence() {
        for (Direction side : Direction.values()) {
            if (validDirections.test(side)) {
                if (!sidedFilters.containsKey(side))
                    sidedFilters.put(side, filterFactory.apply(side, new FilteringBehaviour(blockEntity, slotPositioning)));
            } else {
                sidedFilters.remove(side);
            }
        }
    }

    @Nullable
    public FilteringBehaviour get(Direction side) {
        return sidedFilters.get(side);
    }

    public ItemStack getFilter(Direction side) {
        FilteringBehaviour filter = sidedFilters.get(side);
        return filter == null ? ItemStack.EMPTY : filter.getFilter();
    }

    public boolean setFilter(Direction side, ItemStack stack) {
        FilteringBehaviour filter = sidedFilters.get(side);
        return filter != null && filter.setFilter(stack);
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        CompoundTag sides = new CompoundTag();
        sidedFilters.forEach((side, filter) -> {
            CompoundTag tag = new CompoundTag();
            filter.write(tag, registries, clientPacket);
            sides.put(side.getSerializedName(), tag);
        });
        nbt.put("SidedFilters", sides);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        CompoundTag sides = nbt.getCompound("SidedFilters");
        sidedFilters.forEach((side, filter) -> filter.read(sides.getCompound(side.getSerializedName()), registries, clientPacket));
    }
}
