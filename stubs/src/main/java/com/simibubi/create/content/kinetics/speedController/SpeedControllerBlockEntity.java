// Stand-in for Create: speed controller block entity with its target speed setting
package com.simibubi.create.content.kinetics.speedController;

import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SpeedControllerBlockEntity extends KineticBlockEntity {
    /** Create's default target speed, in RPM. */
    public static final int DEFAULT_SPEED = 16;

    public ScrollValueBehaviour targetSpeed;
    /** Whether a large cog sits on top, held by the controller's bracket. */
    public boolean hasBracket;

    public SpeedControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        targetSpeed = new KineticScrollValueBehaviour(Component.translatable("create.contraptions.speed_controller.rotation"),
                this, new ValueBoxTransform.Sided() {
                    @Override
                    protected Vec3 getSouthLocation() {
                        return new Vec3(0.5, 0.5, 1);
                    }
                });
        // Fixed at 256 here, unlike Create, which takes the limit from its server config.
        targetSpeed.between(-256, 256);
        targetSpeed.value = DEFAULT_SPEED;
        // Only reattaches here; Create first detaches the controller from its network, then
        // reattaches it.
        targetSpeed.withCallback(i -> attachKinetics());
        behaviours.add(targetSpeed);
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level != null)
            hasBracket = ICogWheel.isLargeCog(level.getBlockState(worldPosition.above()));
    }

    public float getTargetSpeed() {
        return targetSpeed == null ? 0 : targetSpeed.getValue();
    }
}
