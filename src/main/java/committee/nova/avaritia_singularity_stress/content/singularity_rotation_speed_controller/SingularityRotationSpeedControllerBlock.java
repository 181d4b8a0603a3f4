/*
 * A speed-controller block that keeps Create's SpeedControllerBlock behaviour and swaps only the
 * block entity type, so each placed block gets this mod's singularity controller entity and its
 * stress accounting.
 */
package committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller;

import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlock;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlockEntity;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 奇点旋转速度控制器。方块行为沿用 Create 的 SpeedControllerBlock，
 * 仅把方块实体类型换成本模组的 {@link SingularityRotationSpeedControllerBlockEntity}。
 */
public class SingularityRotationSpeedControllerBlock extends SpeedControllerBlock {

    public SingularityRotationSpeedControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends SpeedControllerBlockEntity> getBlockEntityType() {
        // The type is fetched from the registry supplier at call time, so it must be registered
        // before any of these blocks is placed or loaded.
        return ModBlockEntities.SINGULARITY_ROTATION_SPEED_CONTROLLER.get();
    }
}
