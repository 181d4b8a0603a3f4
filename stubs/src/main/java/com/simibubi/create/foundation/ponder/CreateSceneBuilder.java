// Stand-in for Create: Ponder scene builder with Create's kinetic instructions; every call is kept on the scene
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends PonderSceneBuilder {
    private final WorldInstructions world = new WorldInstructions();
    private final EffectInstructions effects = new EffectInstructions();

    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
        super(baseSceneBuilder.getScene());
    }

    @Override
    public WorldInstructions world() {
        return world;
    }

    @Override
    public EffectInstructions effects() {
        return effects;
    }

    public class WorldInstructions extends PonderWorldInstructions {
        public void setKineticSpeed(Selection selection, float speed) {
            modifyBlockEntityNBT(selection, KineticBlockEntity.class, nbt -> nbt.putFloat("Speed", speed), false);
        }
    }

    public class EffectInstructions extends PonderEffectInstructions {
        public void rotationDirectionIndicator(BlockPos pos) {
            addInstruction(new PonderInstruction.Effect("rotation_direction", pos));
        }
    }
}
