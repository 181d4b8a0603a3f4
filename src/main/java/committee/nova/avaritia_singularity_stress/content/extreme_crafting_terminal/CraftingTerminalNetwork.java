/*
 * Works out which crafter grid a crafting terminal controls and gives each crafter a 2D cell. From
 * the terminal, scanConnectors walks face-adjacent connector blocks breadth first.
 * findCraftingGrid collects each horizontal neighbour crafter that faces the direction from its
 * connector, and buildGrid checks that those crafters form one tree of target links with a single
 * root before computeCoords lays them out. gridCoords runs the same buildGrid checks on a caller's
 * list. An unloaded block, a link to an unmanaged crafter or any conflict yields null or empty
 * rather than a partial result, and each call rereads the world.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

public final class CraftingTerminalNetwork {
    /** The largest crafter grid: 9x9. */
    private static final int MAX_MANAGED_CRAFTERS = 81;
    /** Upper bound on connector visits, so the connector walk stays bounded. */
    private static final int MAX_CONNECTOR_VISITS = 4096;

    /**
     * Orders crafters by x, then y, then z, so the same blocks always produce the same list and
     * map order whatever order the scan found them in.
     */
    private static final Comparator<ExtremeMechanicalCrafterBlockEntity> BY_POS = Comparator.comparingInt((
                    final ExtremeMechanicalCrafterBlockEntity be) -> be.getBlockPos().getX())
            .thenComparingInt(be -> be.getBlockPos().getY())
            .thenComparingInt(be -> be.getBlockPos().getZ());

    private CraftingTerminalNetwork() {
    }

    /**
     * A complete crystal, with crafters ordered by position.
     */
    public record CraftingGrid(
            ExtremeMechanicalCrafterBlockEntity root,
            List<ExtremeMechanicalCrafterBlockEntity> crafters,
            Map<BlockPos, Pair<Integer, Integer>> coords) {

        public CraftingGrid {
            // Copies the inputs so the record cannot change through the caller's collections;
            // coords keeps its insertion order.
            crafters = List.copyOf(crafters);
            coords = Collections.unmodifiableMap(new LinkedHashMap<>(coords));
        }
    }

    /**
     * Result of one connector walk. failed marks a walk that hit an unloaded block or the visit
     * cap, so its connectors set is incomplete and must not be used.
     */
    private static final class ConnectorScan {
        private final Set<BlockPos> connectors = new LinkedHashSet<>();
        private boolean failed;
    }

    /** Collect the connector blocks reachable from the terminal through adjacent connectors. */
    public static Set<BlockPos> findConnectors(final Level level, final BlockPos terminalPos) {
        if (level == null || terminalPos == null) {
            return Set.of();
        }
        final ConnectorScan scan = scanConnectors(level, terminalPos);
        // A failed walk returns the same empty set as a terminal with no connectors, so callers
        // cannot tell the two apart.
        return scan.failed ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(scan.connectors));
    }

    private static ConnectorScan scanConnectors(final Level level, final BlockPos terminalPos) {
        final ConnectorScan result = new ConnectorScan();
        // An unloaded or out-of-world terminal cannot be scanned at all.
        if (isKnownEmpty(level, terminalPos) || !level.isLoaded(terminalPos)) {
            result.failed = true;
            return result;
        }

        final Deque<BlockPos> queue = new ArrayDeque<>();
        // The terminal itself is never added; only connectors touching one of its six faces seed
        // the queue.
        for (final Direction direction : Direction.values()) {
            final BlockPos neighbor = terminalPos.relative(direction);
            if (isKnownEmpty(level, neighbor)) {
                continue;
            }
            // An unloaded neighbour could hide a connector, so the walk gives up rather than
            // return a partial network.
            if (!level.isLoaded(neighbor)) {
                result.failed = true;
                return result;
            }
            // add returns false for a connector already seen, which queues each connector at most
            // once and keeps loops of connectors from repeating.
            if (isConnector(level, neighbor) && result.connectors.add(neighbor)) {
                queue.add(neighbor);
            }
        }

        int visits = 0;
        while (!queue.isEmpty()) {
            // Each connector polled counts as one visit, so a network of more than 4096 connectors
            // fails even though it is finite.
            if (++visits > MAX_CONNECTOR_VISITS) {
                result.failed = true;
                return result;
            }
            final BlockPos current = queue.poll();
            for (final Direction direction : Direction.values()) {
                final BlockPos neighbor = current.relative(direction);
                if (isKnownEmpty(level, neighbor)) {
                    continue;
                }
                if (!level.isLoaded(neighbor)) {
                    result.failed = true;
                    return result;
                }
                if (isConnector(level, neighbor) && result.connectors.add(neighbor)) {
                    queue.add(neighbor);
                }
            }
        }
        return result;
    }

    private static boolean isKnownEmpty(final Level level, final BlockPos pos) {
        // Out-of-world coordinates are guaranteed-empty space.
        return !level.isInWorldBounds(pos);
    }

    private static boolean isConnector(final Level level, final BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof ExtremeConnectorBlock;
    }

    /**
     * The complete live crystal for this terminal, or null if any part is unloaded or missing,
     * or the crafters don't form a single valid grid.
     */
    @Nullable
    public static CraftingGrid findCraftingGrid(final Level level, final BlockPos terminalPos) {
        if (level == null || terminalPos == null) {
            return null;
        }

        final ConnectorScan scan = scanConnectors(level, terminalPos);
        if (scan.failed) {
            return null;
        }

        final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos = new LinkedHashMap<>();
        // Connectors are handled in walk order; each is rechecked for being loaded, and any
        // position that is no longer a connector is skipped.
        for (final BlockPos connectorPos : scan.connectors) {
            if (!level.isLoaded(connectorPos)) {
                return null;
            }
            final BlockState connectorState = level.getBlockState(connectorPos);
            if (!(connectorState.getBlock() instanceof ExtremeConnectorBlock)) {
                continue;
            }
            // A crafter joins only if it faces the direction from the connector to it, the same
            // rule ExtremeConnectorBlock uses; other neighbours are ignored, not treated as
            // errors.
            for (final Direction horizontal : Direction.Plane.HORIZONTAL) {
                final BlockPos crafterPos = connectorPos.relative(horizontal);
                if (isKnownEmpty(level, crafterPos)) {
                    continue;
                }
                if (!level.isLoaded(crafterPos)) {
                    return null;
                }
                final BlockState crafterState = level.getBlockState(crafterPos);
                if (!ExtremeCrafterHelper.isCrafter(crafterState)
                        || crafterState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) != horizontal) {
                    continue;
                }
                // On a server the crafter's chunk must be ticking with its entities loaded, or the
                // whole grid is refused.
                if (!canCraftersTick(level, crafterPos)) {
                    return null;
                }
                final ExtremeMechanicalCrafterBlockEntity crafter =
                        ExtremeCrafterHelper.getCrafter(level, crafterPos);
                if (crafter == null) {
                    return null; // crafter block without its block entity
                }
                // putIfAbsent returns null only for a new position, so a crafter reached from two
                // connectors counts once; the 82nd distinct crafter aborts.
                if (managedByPos.putIfAbsent(crafterPos, crafter) == null
                        && managedByPos.size() > MAX_MANAGED_CRAFTERS) {
                    return null;
                }
            }
        }
        // Both "no connectors" and "no attached crafters" end here with null.
        if (managedByPos.isEmpty()) {
            return null;
        }
        return buildGrid(level, managedByPos);
    }

    public static List<ExtremeMechanicalCrafterBlockEntity> findCrafters(
            final Level level, final BlockPos terminalPos) {
        final CraftingGrid grid = findCraftingGrid(level, terminalPos);
        // A missing grid becomes an empty list; a found grid's list is already sorted by position.
        return grid == null ? List.of() : grid.crafters();
    }

    /**
     * Infer grid coordinates from a crafter set by following the crafters' target chain;
     * the root gets (0,0).
     */
    public static Map<BlockPos, Pair<Integer, Integer>> gridCoords(
            final List<ExtremeMechanicalCrafterBlockEntity> crafters) {
        if (crafters == null || crafters.isEmpty()) {
            return Map.of();
        }

        final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos = new LinkedHashMap<>();
        Level level = null;
        // Entries must be non-null, all in one level, with no repeated position and at most 81 of
        // them; any breach returns an empty map instead of throwing.
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            if (crafter == null) {
                return Map.of();
            }
            final Level crafterLevel = crafter.getLevel();
            if (crafterLevel == null) {
                return Map.of();
            }
            if (level == null) {
                level = crafterLevel;
            } else if (level != crafterLevel) {
                return Map.of();
            }
            if (managedByPos.putIfAbsent(crafter.getBlockPos(), crafter) != null) {
                return Map.of();
            }
            if (managedByPos.size() > MAX_MANAGED_CRAFTERS) {
                return Map.of();
            }
        }

        // Unlike findCraftingGrid, this checks neither connectors nor chunk ticking, only the link
        // structure of the given crafters.
        final CraftingGrid grid = buildGrid(level, managedByPos);
        return grid == null ? Map.of() : grid.coords();
    }

    private static CraftingGrid buildGrid(
            final Level level,
            final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos) {
        // Both callers reach here, so the size bounds are enforced once more for each.
        if (managedByPos.isEmpty() || managedByPos.size() > MAX_MANAGED_CRAFTERS) {
            return null;
        }

        final List<ExtremeMechanicalCrafterBlockEntity> crafters = new ArrayList<>(managedByPos.values());
        // Each crafter must still be a crafter block, loaded and inside world height before any
        // links are read.
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            if (crafter == null || !ExtremeCrafterHelper.isCrafter(crafter.getBlockState())) {
                return null;
            }
            if (!level.isLoaded(crafter.getBlockPos()) || isKnownEmpty(level, crafter.getBlockPos())) {
                return null;
            }
        }
        // Sorting fixes the order used by findTargets, findSingleRoot and the final coords map.
        crafters.sort(BY_POS);

        // targetOf maps each crafter to the crafter it feeds; crafters with no crafter as target
        // are left out.
        final Map<BlockPos, BlockPos> targetOf = findTargets(level, crafters, managedByPos);
        if (targetOf == null || !validatePreceding(level, crafters, managedByPos, targetOf)) {
            return null;
        }

        // The root is the one crafter that feeds no other crafter.
        final BlockPos rootPos = findSingleRoot(crafters, targetOf);
        if (rootPos == null) {
            return null; // no root, or more than one
        }
        final Map<BlockPos, Pair<Integer, Integer>> coords =
                computeCoords(crafters, managedByPos, targetOf, rootPos);
        if (coords == null) {
            return null;
        }
        final ExtremeMechanicalCrafterBlockEntity root = managedByPos.get(rootPos);
        if (root == null) {
            return null;
        }

        // computeCoords returns a HashMap, so coords are re-inserted in sorted crafter order.
        final Map<BlockPos, Pair<Integer, Integer>> ordered = new LinkedHashMap<>();
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            final Pair<Integer, Integer> coord = coords.get(crafter.getBlockPos());
            if (coord == null) {
                return null;
            }
            ordered.put(crafter.getBlockPos(), coord);
        }
        return new CraftingGrid(root, crafters, ordered);
    }

    private static Map<BlockPos, BlockPos> findTargets(
            final Level level,
            final List<ExtremeMechanicalCrafterBlockEntity> crafters,
            final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos) {
        final Map<BlockPos, BlockPos> targetOf = new LinkedHashMap<>();
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            final BlockState state = crafter.getBlockState();
            final BlockPos pos = crafter.getBlockPos();
            // The target is the block one step from the crafter in its target direction. A target
            // outside the world simply leaves the crafter without a link.
            final BlockPos targetPos = pos.relative(ExtremeMechanicalCrafterBlock.getTargetDirection(state));
            if (isKnownEmpty(level, targetPos)) {
                continue;
            }
            if (!level.isLoaded(targetPos)) {
                return null;
            }
            final BlockState targetState = level.getBlockState(targetPos);
            // A link needs a crafter that canConnect accepts and that shares this crafter's
            // horizontal facing; any other block there just means no link.
            if (ExtremeCrafterHelper.isCrafter(targetState)
                    && ExtremeCrafterHelper.canConnect(state, targetState)
                    && state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING)
                    == targetState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING)) {
                // A link to a crafter outside the managed set, or to a crafter block without its
                // block entity, rejects the whole grid, so a grid cannot feed into a crafter it
                // does not include.
                if (!managedByPos.containsKey(targetPos)) {
                    return null;
                }
                if (ExtremeCrafterHelper.getCrafter(level, targetPos) == null) {
                    return null;
                }
                targetOf.put(pos, targetPos);
            }
        }
        return targetOf;
    }

    private static boolean validatePreceding(
            final Level level,
            final List<ExtremeMechanicalCrafterBlockEntity> crafters,
            final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos,
            final Map<BlockPos, BlockPos> targetOf) {
        // Checks targetOf from the receiving side: every neighbour pointing into a crafter must be
        // a managed link to it, and every link must be found this way.
        final Map<BlockPos, Set<BlockPos>> precedingByNode = new HashMap<>();
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            final BlockPos pos = crafter.getBlockPos();
            final BlockState state = crafter.getBlockState();
            final Direction blockFacing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
            final Direction blockPointing = ExtremeMechanicalCrafterBlock.getTargetDirection(state);
            final Set<BlockPos> actualPreceding = new HashSet<>();
            // Of the six directions, the two on the facing axis and the crafter's own target
            // direction are skipped, leaving three sides where a feeding crafter can sit.
            for (final Direction facing : Iterate.directions) {
                if (blockFacing.getAxis() == facing.getAxis() || blockPointing == facing) {
                    continue;
                }
                final BlockPos neighborPos = pos.relative(facing);
                if (isKnownEmpty(level, neighborPos)) {
                    continue;
                }
                if (!level.isLoaded(neighborPos)) {
                    return false;
                }
                final BlockState neighborState = level.getBlockState(neighborPos);
                // A neighbour feeds this crafter when canConnect accepts it, its target direction
                // points back here and it shares this crafter's facing; for example, a neighbour
                // to the east whose target direction is WEST.
                if (!ExtremeCrafterHelper.canConnect(state, neighborState)
                        || ExtremeMechanicalCrafterBlock.getTargetDirection(neighborState)
                        != facing.getOpposite()
                        || blockFacing != neighborState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING)) {
                    continue;
                }
                // A feeding neighbour that is outside the managed set, lacks its block entity, or
                // whose recorded target is not this crafter fails validation.
                if (!managedByPos.containsKey(neighborPos)) {
                    return false;
                }
                if (ExtremeCrafterHelper.getCrafter(level, neighborPos) == null) {
                    return false;
                }
                if (!pos.equals(targetOf.get(neighborPos))) {
                    return false;
                }
                actualPreceding.add(neighborPos);
            }
            precedingByNode.put(pos, actualPreceding);
        }
        // Every forward link must also appear as a feeder of its target; a link that findTargets
        // accepted but the target-side scan did not see fails.
        for (final Map.Entry<BlockPos, BlockPos> edge : targetOf.entrySet()) {
            final Set<BlockPos> preceding = precedingByNode.get(edge.getValue());
            if (preceding == null || !preceding.contains(edge.getKey())) {
                return false;
            }
        }
        return true;
    }

    private static BlockPos findSingleRoot(
            final List<ExtremeMechanicalCrafterBlockEntity> crafters,
            final Map<BlockPos, BlockPos> targetOf) {
        // Picks the one crafter missing from targetOf. A second such crafter returns null, and if
        // every crafter has a target, root stays null.
        BlockPos root = null;
        for (final ExtremeMechanicalCrafterBlockEntity crafter : crafters) {
            final BlockPos pos = crafter.getBlockPos();
            if (targetOf.containsKey(pos)) {
                continue;
            }
            if (root != null) {
                return null;
            }
            root = pos;
        }
        return root;
    }

    private static Map<BlockPos, Pair<Integer, Integer>> computeCoords(
            final List<ExtremeMechanicalCrafterBlockEntity> crafters,
            final Map<BlockPos, ExtremeMechanicalCrafterBlockEntity> managedByPos,
            final Map<BlockPos, BlockPos> targetOf,
            final BlockPos rootPos) {
        // Reverses the links so each crafter lists the crafters that feed it, letting a
        // breadth-first walk move outward from the root.
        final Map<BlockPos, List<BlockPos>> incoming = new HashMap<>();
        for (final Map.Entry<BlockPos, BlockPos> edge : targetOf.entrySet()) {
            incoming.computeIfAbsent(edge.getValue(), key -> new ArrayList<>()).add(edge.getKey());
        }

        final Map<BlockPos, Pair<Integer, Integer>> coords = new HashMap<>();
        final Map<Pair<Integer, Integer>, BlockPos> occupied = new HashMap<>();
        final Deque<BlockPos> queue = new ArrayDeque<>();
        final Pair<Integer, Integer> rootCoord = Pair.of(0, 0);
        // The root fixes the origin, so other crafters' coordinates can be negative.
        coords.put(rootPos, rootCoord);
        occupied.put(rootCoord, rootPos);
        queue.add(rootPos);

        while (!queue.isEmpty()) {
            final BlockPos parentPos = queue.poll();
            final Pair<Integer, Integer> parentCoord = coords.get(parentPos);
            for (final BlockPos childPos : incoming.getOrDefault(parentPos, List.of())) {
                // A crafter reached twice would have two parents, which a tree never has.
                if (coords.containsKey(childPos)) {
                    return null;
                }
                final ExtremeMechanicalCrafterBlockEntity child = managedByPos.get(childPos);
                if (child == null) {
                    return null;
                }
                // A child's cell is its parent's cell shifted by one step from the child's own
                // POINTING. For example, from the root at (0,0), a child pointing LEFT lands at
                // (1,0), and a child of that one pointing UP lands at (1,-1).
                final Pair<Integer, Integer> childCoord = add(parentCoord, offset(child));
                if (occupied.putIfAbsent(childCoord, childPos) != null) {
                    return null; // two crafters claim one cell
                }
                coords.put(childPos, childCoord);
                queue.add(childPos);
            }
        }
        // For example, crafters whose links form a closed loop never lead back to the root, so
        // they are missing from coords.
        if (coords.size() != crafters.size()) {
            return null; // some crafters are unreachable from the root
        }
        return coords;
    }

    private static Pair<Integer, Integer> add(final Pair<Integer, Integer> coord, final int[] offset) {
        return Pair.of(coord.getKey() + offset[0], coord.getValue() + offset[1]);
    }

    private static int[] offset(final ExtremeMechanicalCrafterBlockEntity crafter) {
        final Pointing pointing = crafter.getBlockState().getValue(ExtremeMechanicalCrafterBlock.POINTING);
        // LEFT and RIGHT shift the column by +1 and -1, DOWN and UP shift the row by +1 and -1;
        // any other pointing gives no shift on that axis.
        final int dx = pointing == Pointing.LEFT ? 1 : pointing == Pointing.RIGHT ? -1 : 0;
        final int dy = pointing == Pointing.DOWN ? 1 : pointing == Pointing.UP ? -1 : 0;
        return new int[]{dx, dy};
    }

    private static boolean canCraftersTick(final Level level, final BlockPos pos) {
        // The position must be inside world height and within the world border.
        if (isKnownEmpty(level, pos) || !level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        // ChunkPos.asLong packs the chunk coordinates into the key both server checks take; levels
        // that are not a ServerLevel pass once the bounds checks hold.
        if (level instanceof ServerLevel serverLevel) {
            final long chunkKey = ChunkPos.asLong(pos);
            return serverLevel.getChunkSource().isPositionTicking(chunkKey)
                    && serverLevel.areEntitiesLoaded(chunkKey);
        }
        return true;
    }
}
