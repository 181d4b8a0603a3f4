/*
 * Builds a test machine the way a player would and drives it. place sets the machine facing north
 * with a creative motor directly south of it, spins the motor and returns the machine's block
 * entity. use opens its screen with an empty-hand click, and render captures the strings that
 * screen draws. setRpm and use expect a position built by place, because setRpm finds the motor at
 * the machine's south neighbour.
 */
package committee.nova.avaritia_singularity_stress.machine;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import committee.nova.avaritia_singularity_stress.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A machine facing north with a creative motor on its back (south) side, as a player builds it. */
final class MachineRig {
    private MachineRig() {}

    static <T> T place(BlockPos pos, Block machine, int rpm, Class<T> type) {
        var level = TestHost.level();
        // Flag 3 notifies neighbours and sends the change to clients, as a normal placement does.
        level.setBlock(pos, machine.defaultBlockState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.NORTH), 3);
        BlockPos motor = pos.south();
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(DirectionalKineticBlock.FACING, Direction.NORTH), 3);
        setRpm(pos, rpm);
        // The cast throws ClassCastException if the block entity here is not of the requested
        // type.
        return type.cast(level.getBlockEntity(pos));
    }

    static void setRpm(BlockPos machine, int rpm) {
        ((CreativeMotorBlockEntity) TestHost.level().getBlockEntity(machine.south())).generatedSpeed.setValue(rpm);
    }

    /** Empty-hand use on the machine's front face. */
    static Screen use(ServerPlayer player, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The hit is on the north face at the block's centre, which is the front because place
        // turns the machine north.
        player.gameMode.useItemOn(player, TestHost.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        return Minecraft.getInstance().screen;
    }

    /** What the screen draws with the mouse at (dx, dy) inside its 176x166 panel. */
    static java.util.List<String> render(Screen screen, int dx, int dy) {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse coordinates are offsets from the centred panel's corner: on a 320x240 screen the
        // panel starts at (72, 37), so (90, 36) becomes (162, 73).
        screen.render(graphics, (screen.width - 176) / 2 + dx, (screen.height - 166) / 2 + dy, 0f);
        return graphics.texts();
    }
}
