package committee.nova.avaritia_singularity_stress.init.client;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_smithing_crafter.ExtremeSmithingCrafterBlock;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Connected texture for the three extreme crafters. Crafters facing the same way join wherever
 * their inputs are linked, the way Create's mechanical crafters do.
 */
public class ExtremeCTBehaviour extends ConnectedTextureBehaviour.Base {

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        // A non-crafter on either side never connects; the helper also keeps blaze crafters apart
        // from the other two kinds.
        if (!ExtremeCrafterHelper.isCrafter(state) || !ExtremeCrafterHelper.isCrafter(other)) return false;
        if (state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) != other.getValue(HorizontalKineticBlock.HORIZONTAL_FACING))
            return false;
        return ExtremeCrafterHelper.areCraftersConnected(reader, pos, otherPos);
    }

    /**
     * The top and bottom faces are mirrored for crafters facing the negative direction, and the
     * bottom face of a crafter on the Z axis is mirrored the other way round, so the side sprites
     * line up across a row.
     */
    @Override
    protected boolean reverseUVs(BlockState state, Direction face) {
        if (!ExtremeCrafterHelper.isCrafter(state) || !face.getAxis().isVertical()) return false;
        Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        boolean negative = facing.getAxisDirection() == Direction.AxisDirection.NEGATIVE;
        if (face == Direction.DOWN && facing.getAxis() == Direction.Axis.Z) return !negative;
        return negative;
    }

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        // Null leaves a non-crafter face without a connected-texture shift.
        if (!ExtremeCrafterHelper.isCrafter(state)) return null;
        Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        boolean front = facing.getAxis() == direction.getAxis();
        // Top and bottom of a crafter facing along Z join horizontally; every other side face
        // joins vertically.
        boolean otherSide = direction.getAxis().isVertical() && facing.getAxis() != Direction.Axis.X;
        if (state.getBlock() instanceof BlazeCubeCrafterBlock) {
            return front ? ModSpriteShifts.BLAZE_CUBE_CRAFTER_FRONT
                    : otherSide ? ModSpriteShifts.BLAZE_CUBE_CRAFTER_OTHERSIDE : ModSpriteShifts.BLAZE_CUBE_CRAFTER_SIDE;
        }
        // The smithing crafter has its own side sprites but shares the mechanical crafter's front.
        if (state.getBlock() instanceof ExtremeSmithingCrafterBlock) {
            return front ? ModSpriteShifts.EXTREME_CRAFTER_FRONT
                    : otherSide ? ModSpriteShifts.EXTREME_SMITHING_CRAFTER_OTHERSIDE : ModSpriteShifts.EXTREME_SMITHING_CRAFTER_SIDE;
        }
        return front ? ModSpriteShifts.EXTREME_CRAFTER_FRONT
                : otherSide ? ModSpriteShifts.EXTREME_CRAFTER_OTHERSIDE : ModSpriteShifts.EXTREME_CRAFTER_SIDE;
    }
}
