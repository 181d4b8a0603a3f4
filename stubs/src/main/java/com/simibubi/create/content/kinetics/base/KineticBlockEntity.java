// Stand-in for Create: a block entity that turns; speed, source and network come from RotationPropagator
package com.simibubi.create.content.kinetics.base;

import java.util.List;
import java.util.Objects;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class KineticBlockEntity extends SmartBlockEntity {
    @Nullable
    public Long network;
    @Nullable
    public BlockPos source;
    protected float speed;
    /**
     * Nothing in this stub sets this to true, so getSpeed always returns the stored speed. In
     * Create the network marks a block over-stressed when stress exceeds capacity.
     */
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        attachKinetics();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        detachKinetics();
    }

    public void attachKinetics() {
        if (level != null && !level.isClientSide)
            RotationPropagator.handleAdded(level, worldPosition, this);
    }

    public void detachKinetics() {
        if (level != null && !level.isClientSide)
            RotationPropagator.handleRemoved(level, worldPosition, this);
    }

    /** Set by the propagation walk. */
    public void setSpeedAndSource(float speed, @Nullable BlockPos source, @Nullable Long network) {
        float previous = this.speed;
        boolean changed = !Objects.equals(network, this.network) || !Objects.equals(source, this.source);
        this.speed = speed;
        this.source = source;
        this.network = network;
        if (previous != speed) onSpeedChanged(previous);
        if (changed || previous != speed) {
            setChanged();
            sendData();
        }
    }

    public void onSpeedChanged(float previousSpeed) {
    }

    public float getSpeed() {
        return overStressed ? 0 : getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    public boolean isSource() {
        return false;
    }

    public boolean hasSource() {
        return source != null;
    }

    public void setSource(BlockPos source) {
        this.source = source;
        if (level != null && level.getBlockEntity(source) instanceof KineticBlockEntity sourceBe)
            setNetwork(sourceBe.network);
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public void setNetwork(@Nullable Long network) {
        this.network = network;
    }

    @Nullable
    public KineticNetwork getOrCreateNetwork() {
        return RotationPropagator.getOrCreateNetworkFor(this);
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    public Block getStressConfigKey() {
        return getBlockState().getBlock();
    }

    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getStressConfigKey());
        lastStressApplied = impact;
        return impact;
    }

    public float calculateAddedStressCapacity() {
        float capacity = (float) BlockStressValues.getCapacity(getStressConfigKey());
        lastCapacityProvided = capacity;
        return capacity;
    }

    /**
     * Adds nothing here, unlike Create, which adds over-stress and too-slow warnings.
     */
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }

    public static float convertToDirection(float axisSpeed, Direction d) {
        return d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? axisSpeed : -axisSpeed;
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // Source and network are each written as one long here. Create writes the source as a
        // position tag and the network as a compound holding its id, stress and capacity.
        compound.putFloat("Speed", speed);
        if (source != null) compound.putLong("Source", source.asLong());
        if (network != null) compound.putLong("Network", network);
        super.write(compound, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        speed = compound.getFloat("Speed");
        source = compound.contains("Source") ? BlockPos.of(compound.getLong("Source")) : null;
        network = compound.contains("Network") ? compound.getLong("Network") : null;
        super.read(compound, registries, clientPacket);
    }
}
