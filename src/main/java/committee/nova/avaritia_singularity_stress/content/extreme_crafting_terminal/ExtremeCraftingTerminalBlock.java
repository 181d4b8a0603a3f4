/*
 * Block for the extreme crafting terminal. When used with an empty hand on the server, it opens
 * the terminal's menu for the player. The extra data sent to the client holds the block position
 * and, when the terminal has a stored default recipe id that parses, that id. Through IBE the
 * block is linked to its block entity class and registered type.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class ExtremeCraftingTerminalBlock extends Block implements IBE<ExtremeCraftingTerminalBlockEntity> {

    public ExtremeCraftingTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ExtremeCraftingTerminalBlock> codec() {
        // Rebuilds the block from its properties alone, because the block keeps no other state.
        return simpleCodec(ExtremeCraftingTerminalBlock::new);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // The client reports success right away, and only the server opens the menu.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        // The player must be within reach, with one extra block allowed, and the level must permit
        // interaction; otherwise the use fails.
        if (player.canInteractWithBlock(pos, 1) && level.mayInteract(player, pos)) {
            // Both the block and its block entity are checked again before the menu opens, and a
            // mismatch passes instead.
            if (!(level.getBlockState(pos).getBlock() instanceof ExtremeCraftingTerminalBlock)) {
                return InteractionResult.PASS;
            }
            if (!(level.getBlockEntity(pos) instanceof ExtremeCraftingTerminalBlockEntity terminal)) {
                return InteractionResult.PASS;
            }
            ResourceLocation selected = parseSelection(terminal.getDefaultRecipeId());
            // Sends the terminal position and the optional preselected recipe to the client menu
            player.openMenu(terminal, buf -> {
                buf.writeBlockPos(pos);
                // The flag goes before the id so the reader knows whether an id follows.
                buf.writeBoolean(selected != null);
                if (selected != null) {
                    buf.writeResourceLocation(selected);
                }
            });
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    @Nullable
    private static ResourceLocation parseSelection(@Nullable String raw) {
        // A missing or empty id means no preselection; tryParse returns null for a malformed
        // string, so a bad stored id also opens with nothing selected.
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        return ResourceLocation.tryParse(raw);
    }

    @Override
    public Class<ExtremeCraftingTerminalBlockEntity> getBlockEntityClass() {
        return ExtremeCraftingTerminalBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ExtremeCraftingTerminalBlockEntity> getBlockEntityType() {
        // Taken from the registry holder when called, rather than kept in a field.
        return ModBlockEntities.EXTREME_CRAFTING_TERMINAL.get();
    }
}
