// Stand-in for Create: plain breadth-first propagation of speed from generators through shafts and meshing cogs
package com.simibubi.create.content.kinetics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlock;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class RotationPropagator {
    private static final Map<Level, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public static KineticNetwork getOrCreateNetworkFor(KineticBlockEntity be) {
        Long id = be.network;
        if (id == null || be.getLevel() == null) return null;
        return NETWORKS.computeIfAbsent(be.getLevel(), l -> new HashMap<>()).computeIfAbsent(id, key -> {
            KineticNetwork network = new KineticNetwork();
            network.id = key;
            return network;
        });
    }

    public static void handleAdded(Level level, BlockPos pos, KineticBlockEntity be) {
        if (level == null || level.isClientSide) return;
        // Each add or removal recomputes the whole joined component from scratch, while Create
        // updates rotation step by step from the changed block.
        propagate(level, List.of(pos), null);
    }

    public static void handleRemoved(Level level, BlockPos pos, KineticBlockEntity be) {
        if (level == null || level.isClientSide) return;
        leaveNetwork(be);
        be.setSpeedAndSource(0, null, null);
        List<BlockPos> starts = new ArrayList<>();
        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
            if (!near.equals(pos)) starts.add(near.immutable());
        propagate(level, starts, pos);
    }

    /** Recomputes speed, source and network of every kinetic block entity joined to the start positions. */
    private static void propagate(Level level, List<BlockPos> starts, @Nullable BlockPos excluded) {
        Map<BlockPos, KineticBlockEntity> component = new LinkedHashMap<>();
        ArrayDeque<KineticBlockEntity> queue = new ArrayDeque<>();
        for (BlockPos start : starts) {
            KineticBlockEntity be = kineticAt(level, start, excluded);
            if (be != null && !component.containsKey(start)) {
                component.put(be.getBlockPos(), be);
                queue.add(be);
            }
        }
        while (!queue.isEmpty()) {
            KineticBlockEntity cur = queue.poll();
            for (KineticBlockEntity next : neighbours(level, cur, excluded)) {
                if (component.containsKey(next.getBlockPos())) continue;
                // Only shaft joints, cog meshes and the speed controller's large cog link blocks
                // here, while Create also asks block entities such as belts for their own
                // connections.
                if (connection(cur, next) == null && connection(next, cur) == null) continue;
                component.put(next.getBlockPos(), next);
                queue.add(next);
            }
        }

        Map<KineticBlockEntity, Float> speeds = new HashMap<>();
        Map<KineticBlockEntity, BlockPos> sources = new HashMap<>();
        Map<KineticBlockEntity, Long> networks = new HashMap<>();
        for (KineticBlockEntity be : component.values()) {
            // A block already reached by an earlier generator's walk keeps that first speed, and
            // later generators skip it, so sources that disagree never conflict here, while Create
            // breaks a block whose sources give different speeds.
            if (!(be instanceof GeneratingKineticBlockEntity gen) || speeds.containsKey(be)) continue;
            float generated = gen.getGeneratedSpeed();
            if (generated == 0) continue;
            long id = be.getBlockPos().asLong();
            speeds.put(be, generated);
            networks.put(be, id);
            ArrayDeque<KineticBlockEntity> walk = new ArrayDeque<>();
            walk.add(be);
            while (!walk.isEmpty()) {
                KineticBlockEntity cur = walk.poll();
                for (KineticBlockEntity next : neighbours(level, cur, excluded)) {
                    if (speeds.containsKey(next) || !component.containsKey(next.getBlockPos())) continue;
                    Float modifier = connection(cur, next);
                    if (modifier == null) continue;
                    float speed = cur instanceof SpeedControllerBlockEntity controller && ICogWheel.isLargeCog(next.getBlockState())
                            && modifier == 0 ? (speeds.get(cur) == 0 ? 0 : controller.getTargetSpeed()) : speeds.get(cur) * modifier;
                    speeds.put(next, speed);
                    sources.put(next, cur.getBlockPos());
                    networks.put(next, id);
                    walk.add(next);
                }
            }
        }

        for (KineticBlockEntity be : component.values())
            leaveNetwork(be);
        for (KineticBlockEntity be : component.values())
            be.setSpeedAndSource(speeds.getOrDefault(be, 0f), sources.get(be), networks.get(be));
        for (KineticBlockEntity be : component.values()) {
            KineticNetwork network = be.getOrCreateNetwork();
            if (network != null) {
                network.add(be);
                network.initialized = true;
            }
        }
    }

    private static void leaveNetwork(KineticBlockEntity be) {
        if (be.network == null || be.getLevel() == null) return;
        Map<Long, KineticNetwork> byId = NETWORKS.get(be.getLevel());
        if (byId == null) return;
        KineticNetwork network = byId.get(be.network);
        if (network == null) return;
        network.remove(be);
        if (network.members.isEmpty()) byId.remove(be.network);
    }

    @Nullable
    private static KineticBlockEntity kineticAt(Level level, BlockPos pos, @Nullable BlockPos excluded) {
        if (pos.equals(excluded)) return null;
        return level.getBlockEntity(pos) instanceof KineticBlockEntity be && !be.isRemoved() ? be : null;
    }

    private static List<KineticBlockEntity> neighbours(Level level, KineticBlockEntity be, @Nullable BlockPos excluded) {
        List<KineticBlockEntity> list = new ArrayList<>();
        BlockPos pos = be.getBlockPos();
        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (near.equals(pos)) continue;
            KineticBlockEntity other = kineticAt(level, near, excluded);
            if (other != null) list.add(other);
        }
        return list;
    }

    /**
     * The speed factor from one block entity to a neighbour: 1 across a shaft joint, -1 between meshing small
     * cogs, -2 / -0.5 between a large and a small cog; 0 marks a speed controller driving the large cog above it
     * (the cog takes the controller's target speed); null means no connection in this direction.
     */
    @Nullable
    private static Float connection(KineticBlockEntity from, KineticBlockEntity to) {
        BlockState stateFrom = from.getBlockState();
        BlockState stateTo = to.getBlockState();
        if (!(stateFrom.getBlock() instanceof IRotate defFrom) || !(stateTo.getBlock() instanceof IRotate defTo))
            return null;
        BlockPos diff = to.getBlockPos().subtract(from.getBlockPos());
        if (isLargeCogToSpeedController(stateFrom, stateTo, diff))
            return null;
        if (isLargeCogToSpeedController(stateTo, stateFrom, from.getBlockPos().subtract(to.getBlockPos())))
            return 0f;
        Direction direction = directionOf(diff);
        if (direction != null && defFrom.hasShaftTowards(from.getLevel(), from.getBlockPos(), stateFrom, direction)
                && defTo.hasShaftTowards(to.getLevel(), to.getBlockPos(), stateTo, direction.getOpposite()))
            return 1f;
        if (!(stateFrom.getBlock() instanceof ICogWheel cogFrom) || !(stateTo.getBlock() instanceof ICogWheel cogTo))
            return null;
        Direction.Axis axis = defFrom.getRotationAxis(stateFrom);
        if (axis != defTo.getRotationAxis(stateTo) || diff.get(axis) != 0)
            return null;
        int distance = Math.abs(diff.getX()) + Math.abs(diff.getY()) + Math.abs(diff.getZ());
        if (distance == 1 && cogFrom.isSmallCog() && cogTo.isSmallCog())
            return -1f;
        if (distance == 2 && cogFrom.isLargeCog() != cogTo.isLargeCog())
            return cogFrom.isLargeCog() ? -2f : -0.5f;
        return null;
    }

    @Nullable
    private static Direction directionOf(BlockPos diff) {
        for (Direction direction : Direction.values())
            if (direction.getStepX() == diff.getX() && direction.getStepY() == diff.getY() && direction.getStepZ() == diff.getZ())
                return direction;
        return null;
    }

    /** A horizontal large cog directly above Create's own speed controller, turning across the controller's axis. */
    private static boolean isLargeCogToSpeedController(BlockState from, BlockState to, BlockPos diff) {
        if (!ICogWheel.isLargeCog(from) || !AllBlocks.ROTATION_SPEED_CONTROLLER.has(to))
            return false;
        if (!diff.equals(BlockPos.ZERO.below()))
            return false;
        Direction.Axis axis = from.getValue(CogWheelBlock.AXIS);
        return !axis.isVertical() && to.getValue(SpeedControllerBlock.HORIZONTAL_AXIS) != axis;
    }
}
