package committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.edgeInteraction.EdgeInteractionBehaviour;

import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeConnectedInputHandler.ConnectedInput;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler.GroupedItems;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler.TerminalCraftOutcome;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * An extreme crafter. Once every crafter of an arrow chain holds an item (or a cover) the chain
 * starts: each crafter passes its grid along its arrow, and the root crafts the merged grid and
 * puts the result into the inventory it points at. A crafting terminal can also start a chain as
 * a job, filling the grids directly and naming the one recipe that the root must craft.
 */
public class ExtremeMechanicalCrafterBlockEntity extends KineticBlockEntity {

    public enum Phase {
        IDLE, ACCEPTING, ASSEMBLING, EXPORTING, WAITING, CRAFTING, INSERTING
    }

    /**
     * A terminal job as one crafter sees it. {@code targetPos} is the crafter this one must hand
     * its grid to (null for the root); only the root keeps the expected outcome.
     */
    private record TerminalJob(UUID id, BlockPos rootPos, ResourceLocation recipeId, boolean root,
                               @Nullable BlockPos targetPos, List<BlockPos> members,
                               @Nullable TerminalCraftOutcome expected) {
    }

    /**
     * The one slot: takes a single item while the crafter is idle, uncovered and free of jobs;
     * nothing can be pulled out from outside.
     */
    public class Inventory extends ItemStackHandler {
        Inventory() {
            super(1);
        }

        public ItemStack getItem(int slot) {
            return getStackInSlot(slot);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (phase != Phase.IDLE || covered || terminalJob != null) return stack;
            return super.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (!getStackInSlot(slot).isEmpty() && phase == Phase.IDLE) checkCompletedRecipe(false);
            setChanged();
            if (level != null) sendData();
        }
    }

    private final Inventory inventory = new Inventory();
    private final ConnectedInput input = new ConnectedInput();
    private GroupedItems groupedItems = new GroupedItems();
    private Phase phase = Phase.IDLE;
    private int countDown;
    private boolean covered;
    private boolean wasPoweredBefore;
    @Nullable
    private TerminalJob terminalJob;
    /** Items that must be spawned into the world; retried each tick until the level takes them. */
    private final List<ItemStack> pendingDrops = new ArrayList<>();

    public ExtremeMechanicalCrafterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static ExtremeMechanicalCrafterBlockEntity create(BlockPos pos, BlockState state) {
        return new ExtremeMechanicalCrafterBlockEntity(ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // A wrench on an edge between two crafters joins or splits their input groups.
        behaviours.add(new EdgeInteractionBehaviour(this, ExtremeConnectedInputHandler::toggleConnection)
                .connectivity(ExtremeConnectedInputHandler::shouldConnect)
                .require(AllItems.WRENCH.get()));
    }

    // ==================================================================== state

    public Phase getPhase() { return phase; }
    public Inventory getInventory() { return inventory; }
    /** The live grid, not a copy. */
    public GroupedItems getGroupedItems() { return groupedItems; }
    public ConnectedInput getInput() { return input; }
    public boolean isCovered() { return covered; }
    public boolean hasTerminalJob() { return terminalJob != null; }
    public boolean hasTerminalPendingDrops() { return !pendingDrops.isEmpty(); }

    void setCovered(boolean covered) {
        this.covered = covered;
        setChanged();
        sendData();
        if (covered) checkCompletedRecipe(false);
    }

    /**
     * The input group changed: save, sync, and let pipes and funnels ask for the new handler.
     */
    void connectivityChanged() {
        setChanged();
        sendData();
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    /**
     * The arrow turned. A running terminal job cannot reach its planned target any more, so it is
     * cancelled.
     */
    public void blockChanged() {
        if (terminalJob != null) cancelTerminalJob();
    }

    private int getCountDownSpeed() {
        if (getSpeed() == 0) return 0;
        return Mth.clamp((int) Math.abs(getSpeed()), 4, 250);
    }

    // ==================================================================== ticking

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        if (!level.isClientSide) {
            if (!pendingDrops.isEmpty()) spawnPendingDrops();
            // A rising redstone signal starts the chain even where slots are empty.
            boolean powered = level.hasNeighborSignal(worldPosition);
            if (powered && !wasPoweredBefore && phase == Phase.IDLE) checkCompletedRecipe(true);
            wasPoweredBefore = powered;
        }
        if (phase == Phase.INSERTING) {
            if (!level.isClientSide) tryInsert();
            return;
        }
        if (phase != Phase.ASSEMBLING && phase != Phase.EXPORTING && phase != Phase.CRAFTING) return;
        // Clients count down too, for the animation; only the server moves the phase on.
        countDown -= getCountDownSpeed();
        if (countDown >= 0) return;
        countDown = 0;
        if (level.isClientSide) return;
        switch (phase) {
            case ASSEMBLING -> finishAssembling();
            case EXPORTING -> export();
            default -> tryInsert();
        }
    }

    /**
     * Starts the chain when all of it is idle and every crafter holds an item or a cover (with
     * {@code poweredStart}, one item anywhere is enough).
     */
    void checkCompletedRecipe(boolean poweredStart) {
        if (level == null || level.isClientSide || getSpeed() == 0) return;
        List<ExtremeMechanicalCrafterBlockEntity> chain = ExtremeRecipeGridHandler.getAllCraftersOfChainIf(this,
                poweredStart ? c -> !c.inventory.getItem(0).isEmpty()
                        : c -> c.covered || !c.inventory.getItem(0).isEmpty(), poweredStart);
        if (chain == null) return;
        for (ExtremeMechanicalCrafterBlockEntity crafter : chain) {
            if (crafter.phase != Phase.IDLE || crafter.terminalJob != null || !crafter.pendingDrops.isEmpty()) return;
        }
        chain.forEach(ExtremeMechanicalCrafterBlockEntity::begin);
    }

    private void begin() {
        phase = Phase.ACCEPTING;
        groupedItems = new GroupedItems(inventory.getItem(0));
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        startAssemblingIfFirst();
    }

    /**
     * A crafter that nothing points into has no grid to wait for and assembles at once.
     */
    private void startAssemblingIfFirst() {
        if (ExtremeRecipeGridHandler.getPrecedingCrafters(this).isEmpty()) {
            phase = Phase.ASSEMBLING;
            countDown = 500;
        }
        setChanged();
        sendData();
    }

    /**
     * Called when a preceding crafter has handed over its grid: once all of them wait, they go
     * idle and this crafter assembles.
     */
    private void continueIfAllPrecedingFinished() {
        List<ExtremeMechanicalCrafterBlockEntity> preceding = ExtremeRecipeGridHandler.getPrecedingCrafters(this);
        for (ExtremeMechanicalCrafterBlockEntity crafter : preceding) {
            if (crafter.phase != Phase.WAITING) return;
        }
        for (ExtremeMechanicalCrafterBlockEntity crafter : preceding) {
            crafter.phase = Phase.IDLE;
            crafter.terminalJob = null;
            crafter.setChanged();
            crafter.sendData();
        }
        phase = Phase.ASSEMBLING;
        countDown = Math.max(100, getCountDownSpeed() + 1);
        setChanged();
        sendData();
    }

    private void finishAssembling() {
        ExtremeMechanicalCrafterBlockEntity target = ExtremeRecipeGridHandler.getTargetingCrafter(this);
        if (terminalJob != null && !Objects.equals(target == null ? null : target.getBlockPos(), terminalJob.targetPos())) {
            cancelTerminalJob();
            return;
        }
        if (target != null) {
            phase = Phase.EXPORTING;
            countDown = 1000;
            setChanged();
            sendData();
            return;
        }
        TerminalCraftOutcome outcome = terminalJob != null ? terminalOutcome() : ExtremeRecipeGridHandler.craft(level, this);
        if (outcome == null) {
            ejectWholeGrid();
            return;
        }
        groupedItems = new GroupedItems(outcome.result());
        // Remainders (buckets and the like) leave with the result, to its right.
        for (int i = 0; i < outcome.remainders().size(); i++) {
            groupedItems.grid.put(Pair.of(i + 1, 0), outcome.remainders().get(i));
        }
        phase = Phase.CRAFTING;
        countDown = 2000;
        setChanged();
        sendData();
    }

    /**
     * The job's recipe on the merged grid, and only if it gives what the terminal planned.
     */
    @Nullable
    private TerminalCraftOutcome terminalOutcome() {
        TerminalCraftOutcome outcome = ExtremeRecipeGridHandler.tryToApplyTerminalRecipe(level, groupedItems, terminalJob.recipeId());
        if (outcome == null) return null;
        TerminalCraftOutcome expected = terminalJob.expected();
        return expected == null || ItemStack.matches(outcome.result(), expected.result()) ? outcome : null;
    }

    private void export() {
        ExtremeMechanicalCrafterBlockEntity target = ExtremeRecipeGridHandler.getTargetingCrafter(this);
        if (terminalJob != null && (target == null || !target.getBlockPos().equals(terminalJob.targetPos())
                || target.terminalJob == null || !target.terminalJob.id().equals(terminalJob.id())
                || target.phase != Phase.ACCEPTING)) {
            cancelTerminalJob();
            return;
        }
        if (target == null) {
            ejectWholeGrid();
            return;
        }
        groupedItems.mergeOnto(target.groupedItems, getBlockState().getValue(ExtremeMechanicalCrafterBlock.POINTING));
        groupedItems = new GroupedItems();
        phase = Phase.WAITING;
        countDown = 0;
        setChanged();
        sendData();
        target.continueIfAllPrecedingFinished();
    }

    /**
     * Puts the grid into the inventory the arrow points at; what does not fit waits (INSERTING).
     * Without an inventory the grid is thrown out.
     */
    private void tryInsert() {
        Direction direction = ExtremeMechanicalCrafterBlock.getTargetDirection(getBlockState());
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.relative(direction),
                direction.getOpposite());
        if (handler == null) {
            for (ItemStack stack : groupedItems.grid.values()) drop(stack);
            finish();
            return;
        }
        Iterator<Map.Entry<Pair<Integer, Integer>, ItemStack>> it = groupedItems.grid.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Pair<Integer, Integer>, ItemStack> entry = it.next();
            ItemStack remainder = entry.getValue().isEmpty() ? ItemStack.EMPTY
                    : ItemHandlerHelper.insertItem(handler, entry.getValue().copy(), false);
            if (remainder.isEmpty()) it.remove();
            else entry.setValue(remainder);
        }
        groupedItems.statsReady = false;
        if (groupedItems.grid.isEmpty()) {
            finish();
        } else if (phase != Phase.INSERTING) {
            phase = Phase.INSERTING;
            setChanged();
            sendData();
        }
    }

    private void finish() {
        groupedItems = new GroupedItems();
        phase = Phase.IDLE;
        countDown = 0;
        terminalJob = null;
        setChanged();
        sendData();
    }

    /**
     * Throws the whole grid out in front and goes idle; a terminal job is cancelled instead.
     */
    public void ejectWholeGrid() {
        if (terminalJob != null) {
            cancelTerminalJob();
            return;
        }
        for (ItemStack stack : groupedItems.grid.values()) drop(stack);
        finish();
    }

    /**
     * On removal: a running job is cancelled for all its crafters; the slot and grid are dropped.
     */
    void dropContents() {
        if (terminalJob != null) cancelTerminalJob();
        for (ItemStack stack : groupedItems.grid.values()) drop(stack);
        groupedItems = new GroupedItems();
        drop(inventory.getItem(0));
        inventory.setStackInSlot(0, ItemStack.EMPTY);
    }

    private void drop(ItemStack stack) {
        if (!stack.isEmpty()) pendingDrops.add(stack.copy());
        spawnPendingDrops();
    }

    private void spawnPendingDrops() {
        if (level == null || level.isClientSide) return;
        Direction facing = getBlockState().getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        Vec3 at = Vec3.atCenterOf(worldPosition).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.75));
        Iterator<ItemStack> it = pendingDrops.iterator();
        while (it.hasNext()) {
            ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, it.next().copy());
            entity.setDefaultPickUpDelay();
            if (!level.addFreshEntity(entity)) break;
            it.remove();
        }
        setChanged();
    }

    // ==================================================================== terminal jobs

    /**
     * Joins a terminal job: refused (nothing changes) unless the crafter is idle, free of jobs and
     * pending drops, with an empty slot and grid, turning, and not covered while given an item.
     * The item goes straight into the grid; the crafter then waits for its preceding crafters or
     * assembles at once. An empty input still takes part.
     */
    public boolean startTerminalCraft(UUID jobId, BlockPos rootPos, ResourceLocation recipeId, boolean isRoot,
                                      @Nullable BlockPos targetPos, ItemStack input, List<BlockPos> members,
                                      @Nullable TerminalCraftOutcome expected) {
        if (level == null || level.isClientSide || phase != Phase.IDLE || terminalJob != null || !pendingDrops.isEmpty()
                || !inventory.getItem(0).isEmpty() || !groupedItems.grid.isEmpty() || getSpeed() == 0
                || (covered && !input.isEmpty())) {
            return false;
        }
        terminalJob = new TerminalJob(jobId, rootPos, recipeId, isRoot, targetPos, List.copyOf(members), expected);
        groupedItems = new GroupedItems(input.copy());
        phase = Phase.ACCEPTING;
        startAssemblingIfFirst();
        return true;
    }

    /**
     * Undoes {@link #startTerminalCraft} while a commit fails: idle, no job, empty grid. Nothing is
     * dropped; the terminal refunds the items.
     */
    public void revertTerminalCraftStart() {
        terminalJob = null;
        groupedItems = new GroupedItems();
        phase = Phase.IDLE;
        countDown = 0;
        setChanged();
        sendData();
    }

    /**
     * Cancels this crafter's job for every member crafter still carrying it: each drops its grid
     * and slot items and goes idle. Crafters outside the job are left alone.
     */
    private void cancelTerminalJob() {
        if (terminalJob == null || level == null) return;
        UUID id = terminalJob.id();
        for (BlockPos memberPos : terminalJob.members()) {
            ExtremeMechanicalCrafterBlockEntity member = ExtremeCrafterHelper.getCrafter(level, memberPos);
            if (member != null && member != this && member.terminalJob != null && member.terminalJob.id().equals(id)) {
                member.abortTerminalJob();
            }
        }
        abortTerminalJob();
    }

    private void abortTerminalJob() {
        for (ItemStack stack : groupedItems.grid.values()) {
            if (!stack.isEmpty()) pendingDrops.add(stack.copy());
        }
        ItemStack inSlot = inventory.getItem(0);
        if (!inSlot.isEmpty()) pendingDrops.add(inSlot.copy());
        terminalJob = null;
        groupedItems = new GroupedItems();
        phase = Phase.IDLE;
        countDown = 0;
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        spawnPendingDrops();
        setChanged();
        sendData();
    }

    // ==================================================================== saving

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        CompoundTag inputTag = new CompoundTag();
        input.write(inputTag);
        compound.put("ConnectedInput", inputTag);
        compound.putInt("CountDown", countDown);
        compound.putBoolean("Cover", covered);
        CompoundTag grid = new CompoundTag();
        groupedItems.write(grid, registries);
        compound.put("GroupedItems", grid);
        compound.put("Inventory", inventory.serializeNBT(registries));
        compound.putString("Phase", phase.name());
        if (clientPacket) return;
        if (terminalJob != null) {
            CompoundTag job = new CompoundTag();
            job.putUUID("Id", terminalJob.id());
            job.putLong("Root", terminalJob.rootPos().asLong());
            job.putString("Recipe", terminalJob.recipeId().toString());
            job.putBoolean("IsRoot", terminalJob.root());
            if (terminalJob.targetPos() != null) job.putLong("Target", terminalJob.targetPos().asLong());
            job.putLongArray("Members", terminalJob.members().stream().mapToLong(BlockPos::asLong).toArray());
            compound.put("TerminalJob", job);
        }
        if (!pendingDrops.isEmpty()) {
            ListTag drops = new ListTag();
            pendingDrops.forEach(stack -> drops.add(stack.saveOptional(registries)));
            compound.put("PendingDrops", drops);
        }
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        input.read(compound.getCompound("ConnectedInput"));
        countDown = compound.getInt("CountDown");
        covered = compound.getBoolean("Cover");
        groupedItems = GroupedItems.read(compound.getCompound("GroupedItems"), registries);
        inventory.deserializeNBT(registries, compound.getCompound("Inventory"));
        phase = Phase.IDLE;
        for (Phase p : Phase.values()) {
            if (p.name().equals(compound.getString("Phase"))) phase = p;
        }
        if (clientPacket) return;
        terminalJob = null;
        if (compound.contains("TerminalJob")) {
            CompoundTag job = compound.getCompound("TerminalJob");
            List<BlockPos> members = new ArrayList<>();
            for (long pos : job.getLongArray("Members")) members.add(BlockPos.of(pos));
            terminalJob = new TerminalJob(job.getUUID("Id"), BlockPos.of(job.getLong("Root")),
                    ResourceLocation.parse(job.getString("Recipe")), job.getBoolean("IsRoot"),
                    job.contains("Target") ? BlockPos.of(job.getLong("Target")) : null, members, null);
        }
        pendingDrops.clear();
        ListTag drops = compound.getList("PendingDrops", Tag.TAG_COMPOUND);
        for (int i = 0; i < drops.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, drops.getCompound(i));
            if (!stack.isEmpty()) pendingDrops.add(stack);
        }
    }
}
