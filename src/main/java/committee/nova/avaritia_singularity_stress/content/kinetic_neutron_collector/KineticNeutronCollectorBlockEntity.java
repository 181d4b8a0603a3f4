/*
 * Runs a Create kinetic block that, on the server, fills a one-slot output with its tier's
 * neutronium item once per cycle while it spins at 16 RPM or faster. Each tick it asks
 * SingularityStress for fresh singularity data and derives a state from it; that state shortens
 * the cycle and raises the yield. The tier is taken from the block in the constructor and is not
 * written to NBT. Progress, the last yield, the slot and the singularity data are saved and synced
 * to clients, and a two-slot ContainerData feeds the menu.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import committee.nova.avaritia_singularity_stress.content.kinetic_common.KineticPeriods;
import committee.nova.avaritia_singularity_stress.content.kinetic_common.OutputChance;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class KineticNeutronCollectorBlockEntity extends KineticBlockEntity implements MenuProvider {

	public static final float MIN_RPM = KineticPeriods.MIN_RPM;
	public static final float MAX_RPM = KineticPeriods.MAX_RPM;

	private static final String NBT_PROGRESS = "Progress";
	private static final String NBT_SSU_AMOUNT = "SsuAmount";
	private static final String NBT_SSU_CAPACITY = "SsuCapacity";
	private static final String NBT_SSU_NEED = "SsuNeed";
	private static final String NBT_SSU_CONCENTRATION = "SsuConcentration";
	private static final String NBT_SSU_CHAIN = "SsuChainLinked";
	private static final String NBT_SSU_QC = "SsuQcSuppressed";
	private static final String NBT_SSU_STATE = "SsuState";

	/**
	 * Output-only slot. isItemValid rejects every stack, so inserting through the handler fails,
	 * while tryProduce fills the slot with setStackInSlot. Every change marks the block dirty and
	 * pushes a sync to clients.
	 */
	private final ItemStackHandler inventory = new ItemStackHandler(1) {
		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return false;
		}

		@Override
		protected void onContentsChanged(int slot) {
			KineticNeutronCollectorBlockEntity.this.setChanged();
			KineticNeutronCollectorBlockEntity.this.sendData();
		}
	};
	/**
	 * Derived from the block in the constructor, not from NBT.
	 */
	private CollectorTier tier;
	/**
	 * Ticks into the current cycle. It drains while the block is too slow and is held at the
	 * period while the slot is full.
	 */
	private float progress;
	private SingularityStress.SingularityInfo singularityInfo = SingularityStress.SingularityInfo.NONE;
	private SingularityStress.SingularityState singularityState = SingularityStress.SingularityState.NONE;
	private int lastOutputCount;

	/**
	 * Menu sync: slot 0 holds the floored progress and slot 1 the current period in ticks. Only
	 * the server tick sets them.
	 */
	private final SimpleContainerData data = new SimpleContainerData(2);

	public KineticNeutronCollectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		this.tier = CollectorTier.fromBlock(state.getBlock());
	}

	public static KineticNeutronCollectorBlockEntity create(BlockPos pos, BlockState state) {
		return new KineticNeutronCollectorBlockEntity(ModBlockEntities.KINETIC_NEUTRON_COLLECTOR.get(), pos, state);
	}

	@Override
	public Component getDisplayName() {
		// For example, DENSE gives
		// block.avaritia_singularity_stress.dense_kinetic_neutron_collector.
		return Component.translatable("block.avaritia_singularity_stress." + tier.registryName());
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
		return new KineticNeutronCollectorMenu(id, playerInventory, inventory, data);
	}

	public ContainerData getData() {
		return this.data;
	}

	public CollectorTier getTier() {
		return tier;
	}

	public IItemHandler getInventory() {
		return inventory;
	}

	public float getProgress() {
		return progress;
	}

	public SingularityStress.SingularityInfo getSingularityInfo() {
		return singularityInfo;
	}

	public SingularityStress.SingularityState getSingularityState() {
		return singularityState;
	}

	public boolean isSingularityPowered() {
		return singularityState != SingularityStress.SingularityState.NONE;
	}

	public boolean isOverexcited() {
		return singularityState.atLeast(SingularityStress.SingularityState.OVEREXCITED);
	}

	public boolean isUltimate() {
		return singularityState == SingularityStress.SingularityState.ULTIMATE;
	}

	/**
	 * BASE has an overexcite bonus of 0, so it passes false for that flag. 128 RPM is the
	 * overexcite threshold, and only the ULTIMATE tier passes true for the last flag.
	 */
	private SingularityStress.SingularityState computeState(SingularityStress.SingularityInfo info) {
		return SingularityStress.stateOf(info.concentration(), info.chainLinked(), getSpeed(), tier.overexciteBonus > 0, CollectorTier.OVEREXCITE_RPM, tier == CollectorTier.ULTIMATE);
	}

	/**
	 * Takes the base seconds, halves them when any singularity state is active, converts to ticks
	 * at 20 per second, divides by the speed divisor and rounds up, with a minimum of 1. For
	 * example, BASE at 16 RPM gives 320·20/1 = 6400 ticks; at 256 RPM with a state it gives
	 * 160·20/8 = 400.
	 */
	public int currentPeriodTicks() {
		float seconds = tier.baseSeconds;
		if (singularityState != SingularityStress.SingularityState.NONE)
			seconds /= CollectorTier.SSU_PERIOD_DIVISOR;
		return Math.max(1, Mth.ceil(seconds * 20f / KineticPeriods.periodDivisor(getSpeed())));
	}

	/**
	 * Starts at one item, adds the tier's overexcite bonus once the state is overexcited, and adds
	 * one more in the ULTIMATE state. For example, an overexcited ELITE collector yields 1 + 2 =
	 * 3.
	 */
	public int currentOutputCount() {
		int count = 1;
		if (singularityState.atLeast(SingularityStress.SingularityState.OVEREXCITED))
			count += tier.overexciteBonus;
		if (singularityState == SingularityStress.SingularityState.ULTIMATE)
			count += 1;
		return count;
	}

	/**
	 * Clamped at 0 because progress can reach or pass a period that shrank when the speed rose.
	 */
	public int remainingTicks() {
		return Math.max(0, currentPeriodTicks() - Mth.floor(progress));
	}

	public ItemStack previewOutput() {
		ItemStack base = tier.outputStack();
		return base.isEmpty() ? ItemStack.EMPTY : base.copyWithCount(currentOutputCount());
	}

	public List<OutputChance> outputChances() {
		ItemStack output = previewOutput();
		return output.isEmpty() ? List.of() : List.of(new OutputChance(output, 1f));
	}

	@Override
	protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(compound, registries, clientPacket);
		compound.putFloat(NBT_PROGRESS, progress);
		compound.putInt("OutputCount", lastOutputCount);
		compound.put("Inventory", inventory.serializeNBT(registries));
		compound.putFloat(NBT_SSU_AMOUNT, singularityInfo.ssuAmount());
		compound.putFloat(NBT_SSU_CAPACITY, singularityInfo.capacity());
		compound.putFloat(NBT_SSU_NEED, singularityInfo.needSsu());
		compound.putFloat(NBT_SSU_CONCENTRATION, singularityInfo.concentration());
		compound.putBoolean(NBT_SSU_CHAIN, singularityInfo.chainLinked());
		compound.putBoolean(NBT_SSU_QC, singularityInfo.qcSuppressed());
		compound.putInt(NBT_SSU_STATE, singularityState.ordinal());
	}

	@Override
	protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(compound, registries, clientPacket);
		progress = compound.getFloat(NBT_PROGRESS);
		lastOutputCount = compound.getInt("OutputCount");
		inventory.deserializeNBT(registries, compound.getCompound("Inventory"));
		singularityInfo = new SingularityStress.SingularityInfo(
				compound.getFloat(NBT_SSU_AMOUNT),
				compound.getFloat(NBT_SSU_CAPACITY),
				compound.getFloat(NBT_SSU_NEED),
				compound.getFloat(NBT_SSU_CONCENTRATION),
				compound.getBoolean(NBT_SSU_CHAIN),
				compound.getBoolean(NBT_SSU_QC)
		);
		// A saved ordinal outside the enum's range falls back to NONE instead of throwing.
		SingularityStress.SingularityState[] states = SingularityStress.SingularityState.values();
		int stateOrdinal = compound.getInt(NBT_SSU_STATE);
		singularityState = stateOrdinal >= 0 && stateOrdinal < states.length ? states[stateOrdinal] : SingularityStress.SingularityState.NONE;
	}

	@Override
	public void tick() {
		super.tick();
		// Production and singularity checks run only on the server; clients receive the results
		// through sendData.
		if (level == null || level.isClientSide)
			return;

		SingularityStress.SingularityInfo info = SingularityStress.analyze(this);
		SingularityStress.SingularityState state = computeState(info);
		// Syncs only when something changed, so a steady state sends no packet each tick.
		if (!info.equals(singularityInfo) || state != singularityState) {
			singularityInfo = info;
			singularityState = state;
			sendData();
		}

		data.set(0, Mth.floor(progress));
		data.set(1, currentPeriodTicks());

		float speed = Math.abs(getSpeed());
		// Below 16 RPM the cycle does not advance: progress drains by 2 per tick and stops at 0.
		if (speed < MIN_RPM) {
			progress = Math.max(0f, progress - 2f);
			data.set(0, Mth.floor(progress));
			return;
		}

		progress += 1f;
		// Period and count are recomputed every tick, so a change in speed or state applies to the
		// cycle already running.
		int period = currentPeriodTicks();
		int count = currentOutputCount();
		if (progress >= period) {
			progress = 0f;
			if (tryProduce(count)) {
				setChanged();
				sendData();
			} else {
				// Output slot is full: hold at the end of the cycle and retry next tick
				progress = period;
			}
		}
	}

	/**
	 * Puts count items into an empty slot, or adds them to a stack of the same item and components
	 * if the total stays within its max stack size. Any other case, or a tier tag with no items,
	 * returns false and leaves the slot untouched.
	 */
	private boolean tryProduce(int count) {
		ItemStack output = tier.outputStack();
		if (output.isEmpty())
			return false;
		ItemStack existing = inventory.getStackInSlot(0);
		if (existing.isEmpty()) {
			inventory.setStackInSlot(0, output.copyWithCount(count));
			lastOutputCount = count;
			return true;
		}
		if (ItemStack.isSameItemSameComponents(existing, output)
				&& existing.getCount() + count <= existing.getMaxStackSize()) {
			existing.grow(count);
			// Setting the grown stack back triggers onContentsChanged, which growing the stack in
			// place does not.
			inventory.setStackInSlot(0, existing);
			lastOutputCount = count;
			return true;
		}
		return false;
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		// Adds nothing and returns false when Create's stress impact display is off or this block
		// applies no stress.
		if (!IRotate.StressImpact.isEnabled())
			return false;
		float stressAtBase = calculateStressApplied();
		if (Mth.equal(stressAtBase, 0f))
			return false;
		super.addToGoggleTooltip(tooltip, isPlayerSneaking);
		SingularityStress.addSingularityStats(tooltip, stressAtBase, getSpeed(), singularityInfo, singularityState);
		return true;
	}
}
