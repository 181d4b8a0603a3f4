/*
 * Extends a Create brass tunnel so that items arriving on the belt below are either passed out
 * locally on the far side or queued and sent in batches to other tunnel faces that share the same
 * numeric frequency. A static server-side index maps each frequency to the faces bound to it;
 * faces enter it when a frequency is set, on initialize and on read, and leave it when a frequency
 * changes or the block entity is invalidated. On each server tick, absorbIncoming first drains the
 * inherited distribute slot into the queue or a local exit. Then, every TRANSFER_INTERVAL ticks,
 * processHead hands the queue head to a peer's receiveFromPeer, and tickPendingOutput releases
 * received stacks through placeAt. Sent stacks carry a custom-data mark holding the frequency, so
 * they are not warped again on that frequency. A status string records the last outcome, is saved
 * and synced, and picks the particle colour.
 */
package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.logistics.tunnel.BrassTunnelBlockEntity;
import com.simibubi.create.content.logistics.tunnel.BrassTunnelFilterSlot;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import com.simibubi.create.foundation.utility.BlockHelper;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfig;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.joml.Vector3f;

/**
 * Holds a frequency per face, an inbound queue and a list of received stacks awaiting release.
 * Transfers run only on the server; the client only draws status particles.
 */
public class WarpTunnelBlockEntity extends BrassTunnelBlockEntity implements IFrequencyBindable {
    /**
     * Limits the number of queue entries. canTakeItems refuses input once it is reached, and
     * absorbIncoming stops slicing at it, leaving the remainder in the distribute slot.
     */
    public static final int MAX_QUEUED_STACKS = 4;
    /**
     * The fixed order of the horizontal faces. getFrequency reports the first bound face in this
     * order, so a bound north face wins over a bound east face.
     */
    public static final Direction[] FACES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /**
     * The most items moved by one send, local exit or release. A 64-item head therefore leaves in
     * four steps of 16.
     */
    private static final int BATCH = 16;
    /**
     * The queue and pending output act only on game ticks divisible by this value. At 16 items per
     * step, that is at most 16 items every 5 ticks for each list.
     */
    private static final int TRANSFER_INTERVAL = 5;

    /**
     * When true, a peer's own filter on its receiving face decides what may be sent to it, ahead
     * of this face's filter. read treats a missing key as true.
     */
    private boolean exportFilter = true;
    /**
     * The sides found by the inherited connection scan. The frequency setters only bind faces
     * listed here.
     */
    private final Set<Direction> beltSides = EnumSet.noneOf(Direction.class);
    @Nullable
    private SidedFilteringBehaviour sidedFilter;

    /**
     * The entry face selects the frequency and peers to use, and its opposite is the local exit.
     */
    private record Queued(ItemStack stack, Direction enteredFrom) {
    }

    /**
     * A FIFO list. Only index 0 is processed, and new input may merge into the last entry.
     */
    private final List<Queued> queue = new ArrayList<>();
    /**
     * Caps the received stacks waiting to leave. Once it is reached and no entry can absorb a new
     * stack, receiveFromPeer refuses, so the sender keeps its items.
     */
    private static final int MAX_PENDING_OUTPUT = 4;
    private record PendingOut(ItemStack stack, Direction face) {
    }

    /**
     * Entries are released in order, each toward its face, or along the belt when releaseFace
     * finds a belt below.
     */
    private final List<PendingOut> pendingOutput = new ArrayList<>();
    /**
     * A short key that statusColor turns into particles. It is saved under KEY_WARP_STATUS, and
     * setStatus syncs it only when it changes.
     */
    private String status = "idle";

    @Nullable
    private Direction enteredFrom;

    @Override
    public void setStackToDistribute(ItemStack stack, @Nullable Direction enteredFrom) {
        // A null side is not stored, so clearing or refilling the slot without a side keeps the
        // last known entry face.
        if (enteredFrom != null) this.enteredFrom = enteredFrom;
        super.setStackToDistribute(stack, enteredFrom);
    }

    /**
     * Falls back when no entry side has been seen: east for a tunnel on the X axis, otherwise
     * north.
     */
    private Direction enteredFromOrDefault() {
        if (enteredFrom != null) return enteredFrom;
        return getBlockState().getValue(WarpTunnelBlock.HORIZONTAL_AXIS) == Direction.Axis.X
                ? Direction.EAST : Direction.NORTH;
    }

    public WarpTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Factory that supplies the registered block entity type.
     */
    public static WarpTunnelBlockEntity create(BlockPos pos, BlockState state) {
        return new WarpTunnelBlockEntity(ModBlockEntities.WARP_TUNNEL.get(), pos, state);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The frequency index is only filled on the server. indexAdd guards the same way.
        if (level != null && !level.isClientSide) reindexAll();
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // The inherited selection-mode setting is never active, because distribution is decided
        // here instead.
        if (selectionMode != null) selectionMode.onlyActiveWhen(() -> false);
    }

    @Override
    public void addBehavioursDeferred(List<BlockEntityBehaviour> behaviours) {
        super.addBehavioursDeferred(behaviours);
    }

    /**
     * Adds one filter slot per horizontal side and stores the behaviour. getFilter and setFilter
     * read an empty filter until this has run.
     */
    protected SidedFilteringBehaviour createSidedFilter() {
        this.sidedFilter = new SidedFilteringBehaviour(this, new BrassTunnelFilterSlot(),
                (side, filter) -> filter, side -> side.getAxis().isHorizontal());
        return this.sidedFilter;
    }

    @Nullable
    public SidedFilteringBehaviour sidedFilter() {
        return sidedFilter;
    }

    /**
     * After the inherited scan, the found sides move into beltSides and the inherited set is left
     * empty.
     */
    @Override
    public void updateTunnelConnections() {
        super.updateTunnelConnections();
        beltSides.clear();
        beltSides.addAll(sides);
        sides.clear();
    }

    public boolean hasBeltOn(Direction face) {
        return beltSides.contains(face);
    }

    @Override
    public void invalidate() {
        // Removes every face from the index before the parent invalidates, so peers stop finding
        // this tunnel.
        if (level != null && !level.isClientSide) indexRemoveAll();
        super.invalidate();
    }

    @Override
    public void destroy() {
        // Drops queued and received stacks as items at the tunnel, then empties both lists.
        if (level != null) {
            for (Queued q : queue) {
                if (!q.stack().isEmpty()) Block.popResource(level, worldPosition, q.stack());
            }
            for (PendingOut p : pendingOutput) {
                if (!p.stack().isEmpty()) Block.popResource(level, worldPosition, p.stack());
            }
            queue.clear();
            pendingOutput.clear();
        }
        super.destroy();
    }

    /**
     * Server-side map from each frequency to all faces bound to it. An entry holds a dimension, a
     * position and a face; only faces in the same dimension are peers.
     */
    private static final Map<Integer, List<FaceRef>> FREQ_INDEX = new HashMap<>();

    /**
     * Equality covers dimension, position and face. indexAdd and indexRemove rely on this to find
     * the matching entry.
     */
    public record FaceRef(ResourceKey<Level> dimension, BlockPos pos, Direction face) {
    }

    /**
     * A face with no entry reads as NO_FACE_FREQUENCY.
     */
    public int getFaceFrequency(Direction face) {
        return faceFreqs.getOrDefault(face, NO_FACE_FREQUENCY);
    }

    /**
     * Returns the live map. Changing it directly bypasses the frequency index.
     */
    public Map<Direction, Integer> getFaceFrequencies() {
        return faceFreqs;
    }

    /**
     * Negative input becomes NO_FACE_FREQUENCY (unbind), and larger values are capped, so 12000
     * becomes 9999 and -5 becomes -1; zero is kept. The old index entry is removed before the new
     * one is added, so a face sits in at most one frequency list. Unlike setFrequency, this does
     * not check for a belt.
     */
    public void setFaceFrequency(Direction face, int freq) {
        int old = getFaceFrequency(face);
        int clamped = freq < 0 ? NO_FACE_FREQUENCY : Math.max(0, Math.min(MAX_FACE_FREQUENCY, freq));
        if (old == clamped) return;
        indexRemove(face, old);
        if (clamped == NO_FACE_FREQUENCY) {
            faceFreqs.remove(face);
            // 解绑：清空该面的过滤槽。exportFilter 是全局开关，不在此清除。
            if (sidedFilter != null && sidedFilter.get(face) != null)
                sidedFilter.get(face).setFilter(ItemStack.EMPTY);
        } else {
            faceFreqs.put(face, clamped);
            indexAdd(face, clamped);
        }
        // Filter presence is refreshed because a filter may just have been cleared. sendData
        // pushes the change to clients.
        if (sidedFilter != null) sidedFilter.updateFilterPresence();
        setChanged();
        sendData();
    }

    /**
     * Reuses the first face's frequency if it has one, otherwise allocates an unused one and
     * assigns it to that face; the second face then joins that frequency.
     */
    public static void bind(WarpTunnelBlockEntity a, Direction faceA, WarpTunnelBlockEntity b, Direction faceB) {
        int freq = a.getFaceFrequency(faceA);
        if (freq == NO_FACE_FREQUENCY) {
            freq = a.allocateFrequency();
            a.setFaceFrequency(faceA, freq);
        }
        b.setFaceFrequency(faceB, freq);
    }

    public boolean isExportFilter() {
        return exportFilter;
    }

    /**
     * Saves and syncs only when the value actually changes.
     */
    public void setExportFilter(boolean v) {
        if (exportFilter == v) return;
        exportFilter = v;
        setChanged();
        sendData();
    }

    /**
     * Runs only on the server. The tunnel position is written into the open request so the client
     * side can locate the block.
     */
    public void openConfigMenu(Player player) {
        if (level == null || level.isClientSide) return;
        BlockPos pos = getBlockPos();
        player.openMenu(new SimpleMenuProvider(
                (cid, inv, p) -> new WarpTunnelConfigMenu(ModMenus.WARP_TUNNEL_CONFIG.get(), cid, inv, this),
                Component.translatable("block.avaritia_singularity_stress.warp_tunnel.config")),
                buf -> buf.writeBlockPos(pos));
    }

    /**
     * Reports the first bound face in FACES order, or NO_FACE_FREQUENCY when no face is bound.
     */
    @Override
    public int getFrequency() {
        for (Direction face : FACES) {
            int f = getFaceFrequency(face);
            if (f != NO_FACE_FREQUENCY) return f;
        }
        return NO_FACE_FREQUENCY;
    }

    @Override
    public void setFrequency(int frequency) {
        // Only faces with a belt are changed; the others keep their frequency.
        for (Direction face : FACES) if (hasBeltOn(face)) setFaceFrequency(face, frequency);
    }

    @Override
    public int getFrequency(Direction face) {
        // A null face stands for the whole tunnel.
        return face == null ? getFrequency() : getFaceFrequency(face);
    }

    @Override
    public void setFrequency(Direction face, int frequency) {
        if (face == null) {
            setFrequency(frequency);
            return;
        }
        if (hasBeltOn(face)) setFaceFrequency(face, frequency);
    }

    /**
     * Channels here are always public and have no owner; the matching setters ignore their
     * arguments.
     */
    @Override
    public ChannelVisibility getVisibility() {
        return ChannelVisibility.PUBLIC;
    }

    @Override
    public void setVisibility(ChannelVisibility visibility) {
    }

    @Override
    public UUID getOwner() {
        return null;
    }

    @Override
    public void setOwner(UUID owner) {
    }

    /**
     * Makes up to 200 random draws in 1..9999, returning the first that has no list in the index.
     * If every draw is taken it returns 1, which may already be in use. Uses the level's random
     * source, or a fresh one without a level.
     */
    private int allocateFrequency() {
        RandomSource rand = level == null ? RandomSource.create() : level.random;
        for (int attempt = 0; attempt < 200; attempt++) {
            int cand = 1 + rand.nextInt(MAX_FACE_FREQUENCY);
            if (!FREQ_INDEX.containsKey(cand)) return cand;
        }
        return 1;
    }

    /**
     * Clears this face, then clears the same frequency on every loaded tunnel in this dimension at
     * another position. Other faces of this tunnel keep their frequency.
     */
    public void unbind(Direction face) {
        int freq = getFaceFrequency(face);
        if (freq == NO_FACE_FREQUENCY) return;
        setFaceFrequency(face, NO_FACE_FREQUENCY);
        // If this face was the only entry, its list has just been dropped from the index and
        // nothing more is done.
        List<FaceRef> list = FREQ_INDEX.get(freq);
        if (list == null) return;
        // Iterates a copy, because each peer's setFaceFrequency removes its entry from this list.
        for (FaceRef ref : new ArrayList<>(list)) {
            if (ref.pos().equals(worldPosition)) continue;
            if (level == null || !ref.dimension().equals(level.dimension()) || !level.isLoaded(ref.pos())) continue;
            if (!(level.getBlockEntity(ref.pos()) instanceof WarpTunnelBlockEntity other)) continue;
            other.setFaceFrequency(ref.face(), NO_FACE_FREQUENCY);
        }
    }

    /**
     * Returns the first peer in registration order, or null when there is none.
     */
    @Nullable
    public FaceRef peerOf(Direction face) {
        List<FaceRef> peers = peersOf(face);
        return peers.isEmpty() ? null : peers.get(0);
    }

    /**
     * Returns every other face indexed on the same frequency, in registration order. This includes
     * other faces of this same tunnel and skips faces in other dimensions and positions that are
     * not loaded.
     */
    List<FaceRef> peersOf(Direction face) {
        int freq = getFaceFrequency(face);
        if (freq == NO_FACE_FREQUENCY) return List.of();
        List<FaceRef> list = FREQ_INDEX.get(freq);
        if (list == null || list.isEmpty()) return List.of();
        List<FaceRef> out = new ArrayList<>(list.size());
        for (FaceRef r : list) {
            // Skips only this exact face, so other faces of this tunnel on the same frequency
            // still count as peers.
            if (r.pos().equals(worldPosition) && r.face() == face) continue;
            // Without a level no filtering happens; with one, other dimensions and unloaded
            // positions are skipped.
            if (level != null && (!r.dimension().equals(level.dimension()) || !level.isLoaded(r.pos()))) continue;
            out.add(r);
        }
        return out;
    }

    /**
     * Removing an equal entry first keeps each face listed once, and moves a re-added face to the
     * end of the registration order.
     */
    private void indexAdd(Direction face, int freq) {
        if (freq == NO_FACE_FREQUENCY || level == null || level.isClientSide) return;
        List<FaceRef> list = FREQ_INDEX.computeIfAbsent(freq, k -> new ArrayList<>());
        FaceRef self = new FaceRef(level.dimension(), worldPosition, face);
        list.removeIf(self::equals);
        list.add(self);
    }

    private void indexRemove(Direction face, int freq) {
        if (freq == NO_FACE_FREQUENCY || level == null || level.isClientSide) return;
        List<FaceRef> list = FREQ_INDEX.get(freq);
        if (list == null) return;
        list.removeIf(new FaceRef(level.dimension(), worldPosition, face)::equals);
        // Empty lists are dropped so that containsKey in allocateFrequency only sees frequencies
        // in use.
        if (list.isEmpty()) FREQ_INDEX.remove(freq);
    }

    /**
     * Removes before adding so that repeated calls, from initialize and read, do not duplicate
     * entries.
     */
    private void reindexAll() {
        indexRemoveAll();
        for (Map.Entry<Direction, Integer> e : faceFreqs.entrySet()) {
            indexAdd(e.getKey(), e.getValue());
        }
    }

    private void indexRemoveAll() {
        if (level == null || level.isClientSide) return;
        for (Map.Entry<Direction, Integer> e : faceFreqs.entrySet()) {
            indexRemove(e.getKey(), e.getValue());
        }
    }

    /**
     * Filters act as single-item templates and are compared by item only.
     */
    public ItemStack getFilter(Direction face) {
        return sidedFilter == null ? ItemStack.EMPTY : sidedFilter.getFilter(face);
    }

    public void setFilter(Direction face, ItemStack stack) {
        if (sidedFilter == null) return;
        // A non-empty filter is stored as a copy of count 1.
        sidedFilter.setFilter(face, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        setChanged();
        sendData();
    }

    /**
     * absorbIncoming runs before the inherited tick, so the distribute slot is already drained
     * when the parent's tick runs.
     */
    @Override
    public void tick() {
        if (level == null) return;

        if (!level.isClientSide) absorbIncoming();

        super.tick();

        if (level.isClientSide) {
            clientStatusParticles();
            return;
        }

        // While the tunnel is powered, nothing is sent or released, and canTakeItems also refuses
        // new input.
        if (getBlockState().getValue(WarpTunnelBlock.POWERED)) {
            setStatus("powered");
            return;
        }

        // Both lists share the interval check: at game time 100 both run, and from 101 to 104
        // neither does.
        if (!queue.isEmpty() && level.getGameTime() % TRANSFER_INTERVAL == 0) processHead();
        if (!pendingOutput.isEmpty() && level.getGameTime() % TRANSFER_INTERVAL == 0) tickPendingOutput();
        updateStatusParticles();
    }

    boolean shouldWarp(ItemStack stack, Direction entryFace) {
        return linkAllows(entryFace, stack);
    }

    /**
     * True only when the stack's custom data holds WarpFreq equal to this frequency. A stack
     * marked with 7 arriving at a face on 12 may warp again.
     */
    static boolean alreadyWarpedOn(ItemStack stack, int freq) {
        if (freq == NO_FACE_FREQUENCY || stack.isEmpty()) return false;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(KEY_WARP_FREQ) && tag.getInt(KEY_WARP_FREQ) == freq;
    }

    /**
     * Writing the mark changes the stack's components, so marked and unmarked stacks no longer
     * compare equal under isSameItemSameComponents.
     */
    static void markWarped(ItemStack stack, int freq) {
        if (freq == NO_FACE_FREQUENCY || stack.isEmpty()) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, c -> c.putInt(KEY_WARP_FREQ, freq));
    }

    private static void clearWarpMark(ItemStack stack) {
        if (stack.isEmpty()) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, c -> c.remove(KEY_WARP_FREQ));
    }

    /**
     * A stack that already arrived over this face's frequency carries its mark and stays local.
     * Otherwise the stack may warp if any peer accepts it.
     */
    boolean linkAllows(Direction face, ItemStack stack) {
        if (alreadyWarpedOn(stack, getFaceFrequency(face))) return false;
        for (FaceRef peer : peersOf(face)) {
            if (peerAccepts(face, peer, stack)) return true;
        }
        return false;
    }

    /**
     * With exportFilter on and a filter set on the peer face, only that filter decides; otherwise
     * this face's filter decides, and an empty filter accepts anything. Example: peer filter iron
     * and own filter gold lets iron through and refuses gold.
     */
    private boolean peerAccepts(Direction face, FaceRef peer, ItemStack stack) {
        if (exportFilter) {
            ItemStack peerFilter = peerFilterOf(peer);
            if (!peerFilter.isEmpty()) return ItemStack.isSameItem(peerFilter, stack);
        }
        ItemStack outFilter = getFilter(face);
        return outFilter.isEmpty() || ItemStack.isSameItem(outFilter, stack);
    }

    /**
     * An unloaded peer, or a position without a warp tunnel, counts as having no filter.
     */
    ItemStack peerFilterOf(FaceRef peer) {
        if (level == null || !level.isLoaded(peer.pos())) return ItemStack.EMPTY;
        if (!(level.getBlockEntity(peer.pos()) instanceof WarpTunnelBlockEntity other)) return ItemStack.EMPTY;
        return other.getFilter(peer.face());
    }

    /**
     * Empties both lists without dropping anything. Clearing the slot with NORTH also sets
     * enteredFrom to north.
     */
    void clearQueueForTest() {
        queue.clear();
        pendingOutput.clear();
        setStackToDistribute(ItemStack.EMPTY, Direction.NORTH);
        setChanged();
        sendData();
    }

    /**
     * Takes the inherited distribute slot. It either places up to BATCH items locally at the
     * opposite face, or slices the stack into queue entries; whatever is not moved goes back into
     * the slot with the same entry face.
     */
    void absorbIncoming() {
        ItemStack incoming = getStackToDistribute();
        if (incoming.isEmpty()) return;
        Direction from = enteredFromOrDefault();
        // 不传送时（未绑定/无下家/过滤不符）从进入面的对面本地输出；传送时放入队列。
        Direction outFace = from.getOpposite();
        {
            // If nothing could be placed, the status becomes exit_blocked and the slot is left
            // unchanged for the next tick.
            if (!shouldWarp(incoming, from)) {
                int moved = placeAt(this, outFace, incoming.copyWithCount(Math.min(BATCH, incoming.getCount())), false);
                if (moved <= 0) {
                    setStatus("exit_blocked");
                    return;
                }
                int rest = incoming.getCount() - moved;
                setStackToDistribute(rest <= 0 ? ItemStack.EMPTY : incoming.copyWithCount(rest), from);
                setStatus("local");
            } else {
                int moved = 0;
                while (moved < incoming.getCount() && queue.size() < MAX_QUEUED_STACKS) {
                    int perStack = Math.min(incoming.getMaxStackSize(), incoming.getCount() - moved);
                    ItemStack slice = incoming.copyWithCount(perStack);
                    Queued tail = queue.isEmpty() ? null : queue.get(queue.size() - 1);
                    // Merging happens only into the last entry, only for the same entry face and
                    // identical components, and only while that entry is below its maximum stack
                    // size.
                    if (tail != null && tail.enteredFrom() == from && !tail.stack().isEmpty()
                            && ItemStack.isSameItemSameComponents(tail.stack(), slice)
                            && tail.stack().getCount() < tail.stack().getMaxStackSize()) {
                        int space = tail.stack().getMaxStackSize() - tail.stack().getCount();
                        int add = Math.min(space, slice.getCount());
                        tail.stack().grow(add);
                        moved += add;
                        // The tail filled before the slice was used up, so the rest waits for the
                        // next tick rather than opening a new entry now.
                        if (add < slice.getCount()) break;
                    } else {
                        queue.add(new Queued(slice, from));
                        moved += perStack;
                    }
                }
                // A full queue moves nothing; the slot is kept as is and no sync is sent.
                if (moved <= 0) return;
                int rest = incoming.getCount() - moved;
                setStackToDistribute(rest <= 0 ? ItemStack.EMPTY : incoming.copyWithCount(rest), from);
            }
            setChanged();
            sendData();
        }
    }

    void processHead() {
        if (queue.isEmpty()) return;
        Queued entry = queue.get(0);
        ItemStack head = entry.stack();
        // An empty head is discarded without further work this step.
        if (head.isEmpty()) {
            queue.remove(0);
            return;
        }
        Direction entryFace = entry.enteredFrom();
        // The status becomes "unbound" only when the entry face has no loaded peer. Otherwise
        // trySend has already set a status that says why the send failed, or the head goes out
        // locally below.
        boolean anyOutgoing = !peersOf(entryFace).isEmpty();
        if (tryFace(entryFace, head)) return;
        if (!anyOutgoing) setStatus("unbound");
        // A head that no peer takes any more (its face was unbound or a filter changed) leaves on
        // the far side as an unwarped item does, so the queue does not stall.
        if (shouldWarp(head, entryFace)) return;
        // Places up to BATCH items at the opposite face and dequeues exactly the number placed.
        int moved = placeAt(this, entryFace.getOpposite(), head.copyWithCount(Math.min(BATCH, head.getCount())), false);
        if (moved > 0) dequeueHead(moved);
        else setStatus("exit_blocked");
    }

    /**
     * Round-robins between peers using a cursor per face. With 3 peers and cursor 1, it tries 1,
     * 2, 0; a send to 2 sets the cursor to 0. floorMod keeps a stale cursor valid after the list
     * shrinks: 5 with 3 peers starts at 2.
     */
    private boolean tryFace(Direction face, ItemStack head) {
        List<FaceRef> peers = peersOf(face);
        if (peers.isEmpty()) return false;
        int n = peers.size();
        int start = Math.floorMod(peerCursor.getOrDefault(face, 0), n);
        for (int k = 0; k < n; k++) {
            int idx = (start + k) % n;
            FaceRef peer = peers.get(idx);
            if (!peerAccepts(face, peer, head)) continue;
            if (trySend(face, peer, head)) {
                peerCursor.put(face, (idx + 1) % n);
                return true;
            }
        }
        return false;
    }

    // 把一批物品直传给同频率的下家，并更新状态。
    private boolean trySend(Direction face, FaceRef peer, ItemStack head) {
        // Checks run in order: peer loaded, peer is a warp tunnel, then squared distance against
        // the squared configured range. With a range of 64, that limit is 4096.
        if (!level.isLoaded(peer.pos())) {
            setStatus("peer_unloaded");
            return false;
        }
        if (!(level.getBlockEntity(peer.pos()) instanceof WarpTunnelBlockEntity other)) {
            setStatus("bad_peer");
            return false;
        }
        if (worldPosition.distSqr(peer.pos()) > WirelessConfig.warpTunnelRange() * WirelessConfig.warpTunnelRange()) {
            setStatus("out_of_range");
            return false;
        }

        // The payload is marked with the sending face's frequency. The head shrinks only after the
        // peer accepts; a refusal returns false without changing the status.
        int amount = Math.min(BATCH, head.getCount());
        ItemStack payload = head.copyWithCount(amount);
        markWarped(payload, getFaceFrequency(face));
        if (!other.receiveFromPeer(peer.face(), payload)) return false;
        finish(head, amount, other);
        return true;
    }

    /**
     * Merges into a pending entry for the same face with identical components when the combined
     * count fits, otherwise opens a new entry if fewer than MAX_PENDING_OUTPUT exist. Storing a
     * copy keeps the sender's payload separate from this tunnel's entry.
     */
    boolean receiveFromPeer(Direction face, ItemStack stack) {
        if (stack.isEmpty()) return true;
        for (PendingOut p : pendingOutput) {
            if (p.face() == face && ItemStack.isSameItemSameComponents(p.stack(), stack)
                    && p.stack().getCount() + stack.getCount() <= p.stack().getMaxStackSize()) {
                p.stack().grow(stack.getCount());
                setChanged();
                sendData();
                return true;
            }
        }
        if (pendingOutput.size() >= MAX_PENDING_OUTPUT) return false;
        pendingOutput.add(new PendingOut(stack.copy(), face));
        setChanged();
        sendData();
        return true;
    }

    /**
     * When a belt below has a movement direction, received items follow that direction instead of
     * the configured face.
     */
    private Direction releaseFace(Direction configured) {
        BeltBlockEntity belt = BeltHelper.getSegmentBE(level, worldPosition.below());
        if (belt != null) {
            Direction d = belt.getMovementFacing();
            if (d != null) return d;
        }
        return configured;
    }

    /**
     * Releases up to BATCH items from the first entry with belt fallback allowed, shrinking it by
     * the number actually placed and removing it once empty.
     */
    private void tickPendingOutput() {
        if (pendingOutput.isEmpty()) return;
        PendingOut head = pendingOutput.get(0);
        int moved = placeAt(this, releaseFace(head.face()),
                head.stack().copyWithCount(Math.min(BATCH, head.stack().getCount())), true);
        if (moved <= 0) {
            setStatus("output_blocked");
            return;
        }

        head.stack().shrink(moved);
        if (head.stack().isEmpty()) pendingOutput.remove(0);
        setStatus("receiving");
        setChanged();
        sendData();
    }

    public int getPendingOutputCount() {
        return pendingOutput.size();
    }

    private boolean releaseAt(WarpTunnelBlockEntity peer, Direction face, ItemStack head) {
        int amount = Math.min(BATCH, head.getCount());
        ItemStack attempt = head.copyWithCount(amount);
        int moved = placeAt(peer, face, attempt, true);
        if (moved <= 0) {
            setStatus("exit_blocked");
            return false;
        }

        finish(head, moved, peer);
        return true;
    }

    /**
     * Tries outlets in order and returns how many items left. Without fallback it first tries the
     * belt segment under the target; then the belt input one block beyond it toward the face; then
     * a container beside the tunnel, minus the warp mark. It ejects along the belt when the face
     * matches belt travel and nothing solid blocks it. With fallback it tries the belt's item
     * handler; without fallback it ejects anyway. Without a belt only the container is tried.
     */
    private int placeAt(WarpTunnelBlockEntity target, Direction face, ItemStack attempt,
                        boolean allowBeltFallback) {
        BlockPos beltPos = target.getBlockPos().below();
        BeltBlockEntity belt = BeltHelper.getSegmentBE(level, beltPos);

        if (!allowBeltFallback && belt != null) {
            DirectBeltInputBehaviour ownInput = BlockEntityBehaviour.get(level, beltPos,
                    DirectBeltInputBehaviour.TYPE);
            if (ownInput != null && ownInput.canInsertFromSide(face)) {
                int moved = insertVia(ownInput, face, attempt);
                if (moved > 0) return moved;
            }
        }

        if (belt != null) {
            DirectBeltInputBehaviour input = BlockEntityBehaviour.get(level,
                    beltPos.relative(face), DirectBeltInputBehaviour.TYPE);
            if (input != null && input.canInsertFromSide(face)) {
                int moved = insertVia(input, face, attempt);
                if (moved > 0) return moved;
            }
        }

        IItemHandler container = level.getCapability(Capabilities.ItemHandler.BLOCK,
                target.getBlockPos().relative(face), face.getOpposite());
        if (container != null) {
            ItemStack forContainer = attempt.copy();
            clearWarpMark(forContainer);
            int moved = insertInto(container, forContainer);
            if (moved > 0) return moved;
        }

        if (belt != null && face == belt.getMovementFacing()
                && !BlockHelper.hasBlockSolidSide(
                level.getBlockState(beltPos.relative(face)), level, beltPos.relative(face), face.getOpposite())) {
            // Ejection always counts the whole attempt as moved.
            eject(belt, face, attempt.copy());
            return attempt.getCount();
        }

        if (allowBeltFallback && belt != null) {
            IItemHandler beltInv = level.getCapability(Capabilities.ItemHandler.BLOCK, beltPos, null);
            if (beltInv != null) {
                int moved = insertInto(beltInv, attempt);
                if (moved > 0) return moved;
            }
        }

        if (!allowBeltFallback && belt != null) {
            eject(belt, face, attempt.copy());
            return attempt.getCount();
        }

        return 0;
    }

    /**
     * Dequeues from this tunnel's queue, then plays the effects at the receiving tunnel.
     */
    private void finish(ItemStack head, int moved, WarpTunnelBlockEntity peer) {
        dequeueHead(moved);
        setStatus("warping");
        peer.warpFx();
    }

    /**
     * Simulates first, then really inserts only the accepted part. With 16 offered and 6 rejected
     * in simulation, 10 are inserted. A null simulation result counts as none accepted, and a null
     * leftover counts as all taken.
     */
    private int insertVia(DirectBeltInputBehaviour input, Direction side, ItemStack attempt) {
        ItemStack rejected = input.handleInsertion(attempt.copy(), side, true);
        if (rejected == null) return 0;
        int accepted = attempt.getCount() - rejected.getCount();
        if (accepted <= 0) return 0;
        ItemStack leftover = input.handleInsertion(attempt.copyWithCount(accepted), side, false);
        return accepted - (leftover == null ? 0 : leftover.getCount());
    }

    /**
     * Same simulate-then-insert order with an item handler, stacking into matching slots first.
     */
    private int insertInto(IItemHandler target, ItemStack attempt) {
        ItemStack rejected = ItemHandlerHelper.insertItemStacked(target, attempt.copy(), true);
        int accepted = attempt.getCount() - rejected.getCount();
        if (accepted <= 0) return 0;
        ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, attempt.copyWithCount(accepted), false);
        return accepted - leftover.getCount();
    }

    /**
     * Called on the receiving tunnel, so the sound and ten particles appear there.
     */
    private void warpFx() {
        if (level == null || level.isClientSide) return;
        level.playSound(null, worldPosition, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.35F, 1.4F);
        spawnDust(0x8A2BE2, 10);
    }

    /**
     * Splits the packed 0xRRGGBB value into 0–1 channels, so 0xFF5555 gives 1.0, 0.333 and 0.333,
     * and sends the particles from the server to clients.
     */
    private void spawnDust(int rgb, int count) {
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(new DustParticleOptions(new Vector3f(
                            ((rgb >> 16) & 0xFF) / 255f,
                            ((rgb >> 8) & 0xFF) / 255f,
                            (rgb & 0xFF) / 255f), 1.0F),
                    worldPosition.getX() + 0.5, worldPosition.getY() + 1.05,
                    worldPosition.getZ() + 0.5, count, 0.25, 0.05, 0.25, 0.01);
        }
    }

    /**
     * Spawns the stack as an item entity next to the belt position of this segment, one step
     * further when the belt speed is positive. Its motion points along the face at a speed of at
     * least 0.125, so a speed of 0.05 becomes 0.125, with an upward push of 0.125, starting 6/16
     * of a block higher. Without a controller nothing is spawned.
     */
    private void eject(BeltBlockEntity belt, Direction face, ItemStack stack) {
        BeltBlockEntity controller = belt.getControllerBE();
        if (controller == null) return;
        float beltSpeed = belt.getDirectionAwareBeltMovementSpeed();
        float speed = Math.max(Math.abs(beltSpeed), 0.125f);
        int extra = beltSpeed > 0 ? 1 : 0;
        Vec3 outPos = BeltHelper.getVectorForOffset(controller, belt.index + extra);
        Vec3 outMotion = Vec3.atLowerCornerOf(face.getNormal()).scale(speed).add(0, 0.125, 0);
        outPos = outPos.add(outMotion.normalize());
        // Thrown off the belt, the items leave the tunnels' reach, so the warp mark goes and they
        // stack with unmarked items again.
        clearWarpMark(stack);
        ItemEntity entity = new ItemEntity(level, outPos.x, outPos.y + 6 / 16f, outPos.z, stack);
        entity.setDeltaMovement(outMotion);
        entity.setDefaultPickUpDelay();
        entity.hurtMarked = true;
        level.addFreshEntity(entity);
        flap(face, true);
    }

    /**
     * Shrinks the head by the amount moved and removes it once it is empty.
     */
    private void dequeueHead(int amount) {
        if (queue.isEmpty() || amount <= 0) return;
        ItemStack head = queue.get(0).stack();
        head.shrink(amount);
        if (head.isEmpty()) queue.remove(0);
        setChanged();
        sendData();
    }

    /**
     * The list is new, but the stacks in it are the queue's own objects.
     */
    public List<ItemStack> getQueueView() {
        List<ItemStack> view = new ArrayList<>(queue.size());
        for (Queued q : queue) view.add(q.stack());
        return view;
    }

    /**
     * Adds up the item counts of all entries, not the number of entries.
     */
    public int getQueuedCount() {
        int n = 0;
        for (Queued q : queue) n += q.stack().getCount();
        return n;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Repeating the current status every tick causes no save or sync.
     */
    private void setStatus(String s) {
        if (status.equals(s)) return;
        status = s;
        setChanged();
        sendData();
    }

    /**
     * -1 means no particles, which covers idle, local, powered and any other key.
     */
    private int statusColor() {
        return switch (status) {
            case "warping" -> 0x8A2BE2;
            case "receiving" -> 0x7CD8FF;
            case "unbound", "no_peer", "peer_unloaded", "bad_peer", "out_of_range" -> 0xFFAA00;
            case "exit_blocked", "output_blocked" -> 0xFF5555;
            default -> -1;
        };
    }

    /**
     * The client draws one particle every 6 ticks, offset randomly by up to 0.3 block
     * horizontally.
     */
    private void clientStatusParticles() {
        int color = statusColor();
        if (color < 0 || level.getGameTime() % 6 != 0) return;
        RandomSource r = level.random;
        level.addParticle(new DustParticleOptions(new Vector3f(
                        ((color >> 16) & 0xFF) / 255f,
                        ((color >> 8) & 0xFF) / 255f,
                        (color & 0xFF) / 255f), 0.8F),
                worldPosition.getX() + 0.5 + r.nextDouble() * 0.6 - 0.3,
                worldPosition.getY() + 1.05,
                worldPosition.getZ() + 0.5 + r.nextDouble() * 0.6 - 0.3,
                0, 0.02, 0);
    }

    /**
     * The server sends two particles every 10 ticks through spawnDust.
     */
    private void updateStatusParticles() {
        int color = statusColor();
        if (color < 0 || level.getGameTime() % 10 != 0) return;
        spawnDust(color, 2);
    }

    public boolean hasDistributionBehaviour() {
        return true;
    }

    /**
     * Ignores side and stack; only the tunnel's own capacity and power decide.
     */
    public boolean canInsert(Direction side, ItemStack stack) {
        return canTakeItems();
    }

    /**
     * Accepts input only while the queue has room, the distribute slot is empty and the block is
     * unpowered.
     */
    public boolean canTakeItems() {
        return queue.size() < MAX_QUEUED_STACKS && getStackToDistribute().isEmpty()
                && !getBlockState().getValue(WarpTunnelBlock.POWERED);
    }

    /**
     * The value stored when a face is not bound. Real frequencies run from 0 to
     * MAX_FACE_FREQUENCY.
     */
    public static final int NO_FACE_FREQUENCY = -1;
    public static final int MAX_FACE_FREQUENCY = 9999;
    /**
     * The custom-data key that markWarped, alreadyWarpedOn and clearWarpMark use.
     */
    private static final String KEY_WARP_FREQ = "WarpFreq";
    private static final String KEY_WARP_STATUS = "WarpStatus";
    private final Map<Direction, Integer> faceFreqs = new EnumMap<>(Direction.class);
    /**
     * The next peer index per face for tryFace. It is not saved, so round-robin restarts at 0
     * after loading.
     */
    private final Map<Direction, Integer> peerCursor = new EnumMap<>(Direction.class);

    /**
     * Face frequencies are saved as Face/Freq pairs using each direction's 3D data value. Queue
     * entries store FromFace and pending entries store OutFace inside the item tag, skipping empty
     * stacks. clientPacket is not checked, so clients also receive the queue and pending list.
     */
    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putString(KEY_WARP_STATUS, status);
        ListTag f = new ListTag();
        faceFreqs.forEach((dir, freq) -> {
            CompoundTag e = new CompoundTag();
            e.putInt("Face", dir.get3DDataValue());
            e.putInt("Freq", freq);
            f.add(e);
        });
        tag.put("FaceFreqs", f);
        tag.putBoolean("ExportFilter", exportFilter);
        ListTag list = new ListTag();
        for (Queued q : queue) {
            if (q.stack().isEmpty()) continue;
            Tag saved = q.stack().saveOptional(registries);
            if (saved instanceof CompoundTag c) {
                c.putInt("FromFace", q.enteredFrom().get3DDataValue());
                list.add(c);
            }
        }
        tag.put("Queue", list);
        ListTag outp = new ListTag();
        for (PendingOut p : pendingOutput) {
            if (p.stack().isEmpty()) continue;
            Tag saved = p.stack().saveOptional(registries);
            if (saved instanceof CompoundTag c) {
                c.putInt("OutFace", p.face().get3DDataValue());
                outp.add(c);
            }
        }
        tag.put("PendingOut", outp);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing status becomes idle and a missing ExportFilter becomes true. Frequencies are
        // re-indexed once faceFreqs is loaded.
        status = tag.contains(KEY_WARP_STATUS) ? tag.getString(KEY_WARP_STATUS) : "idle";
        faceFreqs.clear();
        ListTag f = tag.getList("FaceFreqs", Tag.TAG_COMPOUND);
        for (int i = 0; i < f.size(); i++) {
            CompoundTag e = f.getCompound(i);
            Direction d = Direction.from3DDataValue(e.getInt("Face"));
            faceFreqs.put(d, e.getInt("Freq"));
        }
        exportFilter = !tag.contains("ExportFilter") || tag.getBoolean("ExportFilter");
        reindexAll();
        pendingOutput.clear();
        ListTag outp = tag.getList("PendingOut", Tag.TAG_COMPOUND);
        // Both lists are capped at their limits while loading; extra saved entries are ignored.
        for (int i = 0; i < outp.size() && pendingOutput.size() < MAX_PENDING_OUTPUT; i++) {
            CompoundTag c = outp.getCompound(i);
            ItemStack s = ItemStack.parseOptional(registries, c);
            if (!s.isEmpty()) {
                pendingOutput.add(new PendingOut(s, Direction.from3DDataValue(c.getInt("OutFace"))));
            }
        }
        queue.clear();
        ListTag list = tag.getList("Queue", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size() && queue.size() < MAX_QUEUED_STACKS; i++) {
            CompoundTag c = list.getCompound(i);
            ItemStack s = ItemStack.parseOptional(registries, c);
            if (!s.isEmpty()) {
                // A queue entry without FromFace is treated as entering from north.
                Direction fromFace = c.contains("FromFace")
                        ? Direction.from3DDataValue(c.getInt("FromFace"))
                        : Direction.NORTH;
                queue.add(new Queued(s, fromFace));
            }
        }
    }
}
