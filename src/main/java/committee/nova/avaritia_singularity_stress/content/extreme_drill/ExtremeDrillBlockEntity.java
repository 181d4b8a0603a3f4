package committee.nova.avaritia_singularity_stress.content.extreme_drill;

import com.simibubi.create.content.kinetics.drill.DrillBlockEntity;
import com.simibubi.create.foundation.utility.BlockHelper;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Drill block entity that breaks blocks with a diamond pickaxe enchanted with Fortune. The base
 * fortune level is one per 16 RPM (clamped to {@code 0..16}) and is multiplied by
 * {@link ExtremeDrillConfig#fortuneMultiplier()}.
 */
public class ExtremeDrillBlockEntity extends DrillBlockEntity {

    public ExtremeDrillBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static ExtremeDrillBlockEntity create(BlockPos pos, BlockState state) {
        return new ExtremeDrillBlockEntity(ModBlockEntities.EXTREME_DRILL.get(), pos, state);
    }

    /**
     * Breaking speed: 100 times the absolute rotation speed.
     */
    @Override
    public float getBreakSpeed() {
        // Negative speeds (reverse rotation) break just as fast. For example, 64 RPM gives 6400.
        return Math.abs(getSpeed()) * 100;
    }

    /**
     * One level per 16 RPM, clamped to {@code 0..16}.
     */
    public int getBaseFortuneLevel() {
        // The cast truncates. For example, 100 RPM gives 6, and anything from 256 RPM up is capped
        // at 16.
        return Mth.clamp((int) (Math.abs(getSpeed()) / 16F), 0, 16);
    }

    /**
     * The effective fortune level: the base level times {@link ExtremeDrillConfig#fortuneMultiplier()}.
     */
    public int getFortuneLevel() {
        // With the default multiplier of 5, 256 RPM gives fortune 80. The range cap of 256 allows
        // up to 4096.
        return getBaseFortuneLevel() * ExtremeDrillConfig.fortuneMultiplier();
    }

    /**
     * Breaks the block with a diamond pickaxe enchanted with the fortune level above (no enchantment
     * at level 0) and drops the items at the block's center.
     */
    @Override
    public void onBlockBroken(BlockState stateToBreak) {
        ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
        int fortune = getFortuneLevel();
        // At level 0 the pickaxe stays unenchanted.
        if (fortune > 0) {
            // The fortune enchantment holder from the level's registry.
            Holder<Enchantment> fortuneHolder =
                    level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                            .getHolderOrThrow(Enchantments.FORTUNE);
            tool.enchant(fortuneHolder, fortune);
        }

        // The offset is computed once, so every drop from this break spawns at the same point.
        Vec3 vec = VecHelper.offsetRandomly(VecHelper.getCenterOf(breakingPos), level.random, .125f);
        BlockHelper.destroyBlockAs(level, breakingPos, null, tool, 1, stack -> {
            // Drops are skipped for empty stacks, when the doBlockDrops rule is off, and while
            // block snapshots are being restored.
            if (stack.isEmpty())
                return;
            if (!level.getGameRules()
                    .getBoolean(GameRules.RULE_DOBLOCKDROPS))
                return;
            if (level.restoringBlockSnapshots)
                return;
            ItemEntity itemEntity = new ItemEntity(level, vec.x, vec.y, vec.z, stack);
            itemEntity.setDefaultPickUpDelay();
            // Zero velocity keeps the drops at the spawn point instead of scattering them.
            itemEntity.setDeltaMovement(Vec3.ZERO);
            level.addFreshEntity(itemEntity);
        });
    }
}
