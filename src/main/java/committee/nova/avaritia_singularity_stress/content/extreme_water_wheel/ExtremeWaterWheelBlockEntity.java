/*
 * A water wheel block entity with a fixed output: speed is always 256, and stress capacity is a
 * multiple of the stock water wheel's configured capacity. Flow scoring is reduced to a yes-or-no
 * fluid check. determineAndApplyFlowScore and initialize both set hasFluid through detectFluid and
 * then call updateGeneratedRotation. That call leads to calculateAddedStressCapacity, which
 * doubles the capacity while hasFluid is true.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_water_wheel;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.waterwheel.WaterWheelBlockEntity;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ExtremeWaterWheelBlockEntity extends WaterWheelBlockEntity {
    /**
     * The multiplier applied to the stock water wheel's capacity before any fluid doubling.
     */
    public static final float BASE_CAPACITY_FACTOR = 5F;

    /**
     * This flag is the only input that varies the capacity. It is set only on the server: in
     * initialize, and whenever a flow check sees a change.
     */
    private boolean hasFluid;

    public ExtremeWaterWheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static ExtremeWaterWheelBlockEntity create(BlockPos pos, BlockState state) {
        return new ExtremeWaterWheelBlockEntity(ModBlockEntities.EXTREME_WATER_WHEEL.get(), pos, state);
    }

    @Override
    public ItemInteractionResult applyMaterialIfValid(ItemStack stack) {
        // This always passes, so held items never change the wheel's material and the click falls
        // through to the default block interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public float getGeneratedSpeed() {
        return 256F;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // For example, a stock capacity of 8 gives 8 × 5 = 40, and 80 once fluid is present.
        float capacity = (float) BlockStressValues.getCapacity(AllBlocks.WATER_WHEEL.get()) * BASE_CAPACITY_FACTOR;
        if (hasFluid) capacity *= 2;
        // This keeps the inherited last-capacity field equal to the value returned.
        lastCapacityProvided = capacity;
        return capacity;
    }

    @Override
    public void determineAndApplyFlowScore() {
        boolean fluid = detectFluid();
        // Rotation is refreshed and the block marked changed only when fluid presence flips.
        // Repeated calls with no change do nothing.
        if (fluid != hasFluid) {
            hasFluid = fluid;
            updateGeneratedRotation();
            setChanged();
        }
    }

    private boolean detectFluid() {
        for (BlockPos offset : getOffsetsToCheck()) {
            // The offsets are relative, so each one is added to this block's position. The first
            // non-empty fluid state found ends the scan.
            if (!level.getFluidState(offset.offset(worldPosition)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Detection runs on the server only, after the parent's setup.
        if (!level.isClientSide) {
            hasFluid = detectFluid();
            updateGeneratedRotation();
        }
    }
}
