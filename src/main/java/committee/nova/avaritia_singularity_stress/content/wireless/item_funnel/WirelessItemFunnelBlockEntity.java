/*
 * Holds a one-stack item cache and moves it between funnels that share a wireless key. On each
 * wireless tick, transfer first lets an extracting funnel pull from its attached inventory, but
 * only if some peer sink has room. The cache then goes to a peer when this funnel has no local
 * sink; otherwise it drains into the facing inventory or is dropped as an item entity. Items from
 * belts, entities and player clicks come in through absorbExternal. The funnel joins
 * WirelessNetwork in initialize, leaves it in invalidate, and is moved whenever its key changes.
 * The cache, frequency settings and output mode are saved to NBT and synced with sendData.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.item_funnel;

import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.funnel.AbstractFunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.content.logistics.funnel.FunnelFilterSlotPositioning;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.IWirelessConfigHolder;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfig;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessDevice;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessKey;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessNetwork;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessService;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class WirelessItemFunnelBlockEntity extends SmartBlockEntity implements IFrequencyBindable, WirelessDevice, IWirelessConfigHolder {
    /**
     * This is the most items taken from one slot per extraction; it is lowered further to whatever
     * the cache can still hold.
     */
    private static final int ITEMS_PER_OPERATION = 64;
    private static final String KEY_CACHE = "Cache";
    /**
     * This is how many ticks after a drop absorbExternal refuses items, so that the item
     * drainLocally just spawned in front of the funnel is not taken straight back.
     */
    private static final int EJECT_REACQUIRE_DELAY = 10;

    private int frequency = NO_FREQUENCY;
    private ChannelVisibility visibility = ChannelVisibility.PRIVATE;
    @Nullable private UUID owner;
    /**
     * The cache holds a single item kind and never more than that item's max stack size, which
     * cacheRoom enforces.
     */
    private ItemStack cache = ItemStack.EMPTY;
    private boolean externalOutput;
    /**
     * Starting at half of Long.MIN_VALUE keeps gameTime minus lastEjectTime from overflowing
     * (about 4.6e18), so the eject delay never blocks a fresh funnel.
     */
    private long lastEjectTime = Long.MIN_VALUE / 2;

    public WirelessItemFunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static WirelessItemFunnelBlockEntity create(BlockPos pos, BlockState state) {
        return new WirelessItemFunnelBlockEntity(ModBlockEntities.WIRELESS_ITEM_FUNNEL.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The filter is used for belt input, held insertion and extraction, and by peers when
        // deciding whether to accept this cache.
        behaviours.add(new FilteringBehaviour(this, new FunnelFilterSlotPositioning()));
        behaviours.add(new DirectBeltInputBehaviour(this).onlyInsertWhen(this::supportsDirectBeltInput).setInsertionHandler(this::handleDirectBeltInput));
    }

    private boolean supportsDirectBeltInput(Direction side) {
        BlockState state = getBlockState();
        if (state == null) {
            return false;
        }
        // Belt input is accepted only by funnels that are unpowered, not extracting and facing UP.
        if (state.getValue(FunnelBlock.EXTRACTING) || state.getValue(FunnelBlock.POWERED)) {
            return false;
        }
        return AbstractFunnelBlock.getFunnelFacing(state) == Direction.UP;
    }

    /**
     * Returns the part of incoming that did not fit, and changes nothing when simulate is true.
     * Example: with 40 cobblestone cached and 30 arriving, the room is 24, so 24 are moved and a
     * stack of 6 is returned.
     */
    public ItemStack absorbExternal(ItemStack incoming, boolean simulate) {
        if (incoming.isEmpty() || getBlockState().getValue(FunnelBlock.POWERED)) {
            return incoming;
        }
        if (level != null && level.getGameTime() - lastEjectTime < EJECT_REACQUIRE_DELAY) {
            return incoming;
        }
        BlockState state = getBlockState();
        // Items are taken only when they can be delivered, either to a local sink or to a peer
        // sink with room.
        if (!hasLocalSink(state) && !hasSinkPeerWithRoom(incoming)) {
            return incoming;
        }
        int room = cacheRoom(incoming);
        int moved = Math.min(room, incoming.getCount());
        if (moved <= 0) {
            return incoming;
        }
        if (!simulate) {
            if (cache.isEmpty()) {
                cache = incoming.copyWithCount(moved);
            } else {
                cache.grow(moved);
            }
            setChanged();
            sendData();
        }
        return incoming.copyWithCount(incoming.getCount() - moved);
    }

    private ItemStack handleDirectBeltInput(TransportedItemStack stack, Direction side, boolean simulate) {
        ItemStack incoming = stack.stack;
        FilteringBehaviour filter = getBehaviour(FilteringBehaviour.TYPE);
        // A stack rejected by the filter comes back whole, so the belt keeps it.
        if (filter != null && !filter.test(incoming)) {
            return incoming;
        }
        return absorbExternal(incoming, simulate);
    }

    /**
     * Room is the incoming item's max stack size minus what is cached. It is zero for a different
     * item or components. Example: 10 ender pearls cached with a cap of 16 leaves 6.
     */
    private int cacheRoom(ItemStack incoming) {
        int cap = incoming.getMaxStackSize();
        if (cache.isEmpty()) {
            return cap;
        }
        if (!ItemStack.isSameItemSameComponents(cache, incoming)) {
            return 0;
        }
        return Math.max(0, cap - cache.getCount());
    }

    @Override
    public void initialize() {
        super.initialize();
        WirelessNetwork.add(this);
    }

    @Override
    public void invalidate() {
        // The funnel leaves the network before the parent invalidation runs.
        WirelessNetwork.remove(this);
        super.invalidate();
    }

    @Override
    public WirelessKey getKey() {
        // Without a frequency the key is null, which takes the funnel off any channel.
        return hasFrequency() ? WirelessKey.of(frequency, owner, visibility) : null;
    }

    @Override
    public boolean isAlive() {
        // Only live server-side instances count, which is how peers drops unloaded or client
        // copies.
        return !isRemoved() && level != null && !level.isClientSide;
    }

    @Override
    public boolean wantsWirelessTick() {
        return true;
    }

    @Override
    public void tickWireless() {
        transfer();
    }

    @Override
    public int getFrequency() { return frequency; }

    @Override
    public void setFrequency(int frequency) {
        // Setting the same clamped value returns early, so there is no resync and no network move.
        int clamped = IFrequencyBindable.clampFrequency(frequency);
        if (this.frequency == clamped) {
            return;
        }
        this.frequency = clamped;
        setChanged();
        sendData();
        // The funnel is re-registered under its new key.
        WirelessNetwork.move(this);
    }

    @Override
    public ChannelVisibility getVisibility() { return visibility; }

    @Override
    public void setVisibility(ChannelVisibility visibility) {
        if (this.visibility == visibility) {
            return;
        }
        this.visibility = visibility;
        setChanged();
        sendData();
        WirelessNetwork.move(this);
    }

    @Override
    public UUID getOwner() { return owner; }

    @Override
    public void setOwner(UUID owner) {
        // Unlike the other setters, this one always syncs and moves, even when the owner is the
        // same.
        this.owner = owner;
        setChanged();
        sendData();
        WirelessNetwork.move(this);
    }

    @Override
    public boolean isExternalOutput() { return externalOutput; }

    @Override
    public void setExternalOutput(boolean value) {
        if (externalOutput == value) {
            return;
        }
        externalOutput = value;
        setChanged();
        sendData();
    }

    private void transfer() {
        if (level == null || level.isClientSide) {
            return;
        }
        BlockState state = getBlockState();
        // A powered funnel neither extracts nor delivers.
        if (state.getValue(FunnelBlock.POWERED)) {
            return;
        }
        if (state.getValue(FunnelBlock.EXTRACTING) && hasFrequency()) {
            extractIntoCache(state);
        }
        if (cache.isEmpty()) {
            return;
        }
        // A funnel with a local sink never pushes to peers. A funnel without one falls back to
        // drainLocally only when no peer took anything.
        if (!hasLocalSink(state) && pushCacheToPeer()) {
            return;
        }
        drainLocally(state);
    }

    private boolean hasLocalSink(BlockState state) {
        // In external-output mode any funnel with a facing counts as a sink, because it can drop
        // items. Otherwise the funnel must be non-extracting and have an adjacent inventory.
        if (externalOutput) {
            return AbstractFunnelBlock.getFunnelFacing(state) != null;
        }
        return !state.getValue(FunnelBlock.EXTRACTING) && facingInventory(state) != null;
    }

    /**
     * Only the first acceptable peer, in candidate order, receives items, taking as much as fits.
     * The return is true whenever anything moved.
     */
    private boolean pushCacheToPeer() {
        for (WirelessItemFunnelBlockEntity peer : peers()) {
            if (!peer.hasLocalSink(peer.getBlockState())) {
                continue;
            }
            FilteringBehaviour peerFilter = peer.getBehaviour(FilteringBehaviour.TYPE);
            if (peerFilter != null && !peerFilter.test(cache)) {
                continue;
            }
            int room = peer.cacheRoom(cache);
            if (room <= 0) {
                continue;
            }
            int moved = Math.min(room, cache.getCount());
            if (peer.cache.isEmpty()) {
                peer.cache = cache.copyWithCount(moved);
            } else {
                peer.cache.grow(moved);
            }
            cache.shrink(moved);
            // This normalises the emptied cache to the shared EMPTY instance.
            if (cache.isEmpty()) {
                cache = ItemStack.EMPTY;
            }
            setChanged();
            sendData();
            peer.setChanged();
            peer.sendData();
            return true;
        }
        return false;
    }

    private List<WirelessItemFunnelBlockEntity> peers() {
        List<WirelessItemFunnelBlockEntity> result = new ArrayList<>();
        if (!hasFrequency()) {
            return result;
        }
        // Candidates are limited to the configured item funnel range. This funnel and any peer
        // that is not alive are skipped.
        for (WirelessDevice device : WirelessService.candidates(this, WirelessConfig.itemFunnelRange())) {
            if (device instanceof WirelessItemFunnelBlockEntity funnel && funnel != this && funnel.isAlive()) {
                result.add(funnel);
            }
        }
        return result;
    }

    private void drainLocally(BlockState state) {
        if (cache.isEmpty()) {
            return;
        }
        if (externalOutput) {
            Direction facing = AbstractFunnelBlock.getFunnelFacing(state);
            if (facing == null) {
                return;
            }
            // The drop appears 0.65 block from the centre along the facing, just past the face.
            // Facing UP it also gets a small upward push.
            Vec3 center = Vec3.atCenterOf(worldPosition).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.65));
            ItemEntity entity = new ItemEntity(level, center.x, center.y, center.z, cache.copy());
            entity.setDefaultPickUpDelay();
            if (facing == Direction.UP) {
                entity.setDeltaMovement(0, 0.18, 0);
            }
            // The whole cache leaves as one entity, and the cache and eject time change only if
            // the world accepted it.
            if (level.addFreshEntity(entity)) {
                lastEjectTime = level.getGameTime();
                cache = ItemStack.EMPTY;
                setChanged();
                sendData();
            }
            return;
        }
        IItemHandler target = facingInventory(state);
        if (target == null) {
            return;
        }
        // A copy is inserted so that the cache changes only through the leftover, and it is
        // updated only when the count changed.
        ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, cache.copy(), false);
        if (leftover.getCount() != cache.getCount()) {
            cache = leftover.isEmpty() ? ItemStack.EMPTY : leftover;
            setChanged();
            sendData();
        }
    }

    /**
     * Runs the same peer checks as pushCacheToPeer but moves nothing.
     */
    private boolean hasSinkPeerWithRoom(ItemStack stack) {
        for (WirelessItemFunnelBlockEntity peer : peers()) {
            if (!peer.hasLocalSink(peer.getBlockState())) {
                continue;
            }
            FilteringBehaviour peerFilter = peer.getBehaviour(FilteringBehaviour.TYPE);
            if (peerFilter != null && !peerFilter.test(stack)) {
                continue;
            }
            if (peer.cacheRoom(stack) > 0) {
                return true;
            }
        }
        return false;
    }

    private void extractIntoCache(BlockState state) {
        // A full cache stops extraction for this tick.
        if (!cache.isEmpty() && cache.getCount() >= cache.getMaxStackSize()) {
            return;
        }
        IItemHandler target = facingInventory(state);
        if (target == null) {
            return;
        }
        FilteringBehaviour filter = getBehaviour(FilteringBehaviour.TYPE);
        for (int slot = 0; slot < target.getSlots(); slot++) {
            ItemStack inSlot = target.getStackInSlot(slot);
            if (inSlot.isEmpty()) {
                continue;
            }
            if (filter != null && !filter.test(inSlot)) {
                continue;
            }
            if (!cache.isEmpty() && !ItemStack.isSameItemSameComponents(cache, inSlot)) {
                continue;
            }
            // When no peer can take this slot's item, the whole scan stops rather than trying
            // later slots.
            if (!hasSinkPeerWithRoom(inSlot)) {
                return;
            }
            // Never pull more than the cache can still hold
            int amount = cache.isEmpty()
                    ? ITEMS_PER_OPERATION
                    : Math.min(ITEMS_PER_OPERATION, cache.getMaxStackSize() - cache.getCount());
            // At most one slot is drained per tick; the first successful extraction ends the scan.
            ItemStack extracted = target.extractItem(slot, amount, false);
            if (!extracted.isEmpty()) {
                if (cache.isEmpty()) {
                    cache = extracted.copy();
                } else {
                    cache.grow(extracted.getCount());
                }
                setChanged();
                return;
            }
        }
    }

    @Nullable
    private IItemHandler facingInventory(BlockState state) {
        Direction facing = AbstractFunnelBlock.getFunnelFacing(state);
        if (facing == null || level == null) {
            return null;
        }
        BlockPos behind = worldPosition.relative(facing.getOpposite());
        // The block behind the funnel is tried first, queried from the facing side; after that the
        // block in front is tried. Facing NORTH at (0,0,0), it checks (0,0,1) from NORTH, then
        // (0,0,-1) from SOUTH.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, behind, facing);
        if (handler != null) {
            return handler;
        }
        BlockPos inFront = worldPosition.relative(facing);
        return level.getCapability(Capabilities.ItemHandler.BLOCK, inFront, facing.getOpposite());
    }

    public ItemStack insertHeld(ItemStack stack) {
        // Held stacks are handled only on the server, and the filter is applied before absorbing.
        if (level == null || level.isClientSide || stack.isEmpty()) {
            return stack;
        }
        FilteringBehaviour filter = getBehaviour(FilteringBehaviour.TYPE);
        if (filter != null && !filter.test(stack)) {
            return stack;
        }
        return absorbExternal(stack, false);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        writeFrequency(tag, registries, clientPacket);
        // An empty cache is not written, and read treats a missing key as empty.
        if (!cache.isEmpty()) {
            tag.put(KEY_CACHE, cache.save(registries));
        }
        tag.putBoolean("ExternalOutput", externalOutput);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        readFrequency(tag, registries, clientPacket);
        cache = tag.contains(KEY_CACHE)
                ? ItemStack.parseOptional(registries, tag.getCompound(KEY_CACHE))
                : ItemStack.EMPTY;
        // A missing flag reads as false, meaning local inventory output.
        externalOutput = tag.getBoolean("ExternalOutput");
    }
}
