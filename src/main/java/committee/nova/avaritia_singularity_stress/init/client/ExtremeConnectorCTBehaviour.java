/*
 * Connected-texture rules for the extreme connector block. A connector face joins neighbouring
 * connectors and extreme crafting terminals and uses the EXTREME_CONNECTOR sprite shift. Any other
 * block state gets no connection and a null shift, so the behaviour does nothing when it is
 * evaluated for a different block.
 */
package committee.nova.avaritia_singularity_stress.init.client;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlock;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ExtremeConnectorCTBehaviour extends ConnectedTextureBehaviour.Base {

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        // Only the connector's state is tested as the source. Under this behaviour a terminal
        // asking to join a connector gets false, because the terminal is accepted only as the
        // neighbour.
        if (!(state.getBlock() instanceof ExtremeConnectorBlock)) return false;
        return other.getBlock() instanceof ExtremeConnectorBlock
                || other.getBlock() instanceof ExtremeCraftingTerminalBlock;
    }

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        // The sprite argument is ignored, so the same omnidirectional shift applies to every face
        // of a connector.
        if (!(state.getBlock() instanceof ExtremeConnectorBlock)) return null;
        return ModSpriteShifts.EXTREME_CONNECTOR;
    }
}
