/*
 * Carries a terminal action from the client to the server and carries it out there: the action is
 * a select, craft or pin of a recipe in an open extreme crafting terminal menu. The handler queues
 * its work onto the server thread, then checks the player, the level, the action kind, the open
 * menu and its terminal before anything changes. Pin toggles the terminal's pinned recipe. Select
 * stores the recipe on both the menu and the terminal. Craft is accepted only for the recipe the
 * menu already holds as selected, so a select has to come before a craft. Each outcome is written
 * to the menu and sent out with broadcastChanges.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record CraftingTerminalPacket(int menuId, BlockPos pos, int kind, ResourceLocation recipeId)
        implements CustomPacketPayload {

    /**
     * Action codes sent in the kind field; the handler drops a packet whose kind is none of these
     * three.
     */
    public static final int KIND_SELECT = 0;
    public static final int KIND_CRAFT = 1;
    public static final int KIND_PIN = 2;

    public static final Type<CraftingTerminalPacket> TYPE = new Type<>(ResourceLocation
            .fromNamespaceAndPath("avaritia_singularity_stress", "crafting_terminal_action"));

    /**
     * On the wire this is menuId and kind as varints, the position, then the recipe id; decoding
     * reads that same order into the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, CraftingTerminalPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CraftingTerminalPacket::menuId,
            BlockPos.STREAM_CODEC, CraftingTerminalPacket::pos,
            ByteBufCodecs.VAR_INT, CraftingTerminalPacket::kind,
            ResourceLocation.STREAM_CODEC, CraftingTerminalPacket::recipeId,
            CraftingTerminalPacket::new);

    public static final IPayloadHandler<CraftingTerminalPacket> HANDLER = CraftingTerminalPacket::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(CraftingTerminalPacket packet, IPayloadContext context) {
        // enqueueWork runs the checks and state changes on the main server thread rather than the
        // network thread.
        context.enqueueWork(() -> {
            // Spectators and dying players get no response at all, not even an error result.
            if (!(context.player() instanceof ServerPlayer player) || player.isSpectator() || player.isDeadOrDying()) {
                return;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            if (packet.kind() != KIND_SELECT && packet.kind() != KIND_CRAFT && packet.kind() != KIND_PIN) {
                return;
            }

            if (!(player.containerMenu instanceof ExtremeCraftingTerminalMenu menu)) {
                return;
            }

            // Rejects a packet whose menu id or position disagrees with the menu the player
            // actually has open, according to isOpenFor.
            if (!menu.isOpenFor(player, packet.menuId(), packet.pos())) {
                return;
            }
            ExtremeCraftingTerminalBlockEntity terminal = menu.getServerTerminal();
            if (terminal == null) {
                return;
            }

            ResourceLocation recipeId = packet.recipeId();
            if (recipeId == null) {
                return;
            }

            if (packet.kind() == KIND_PIN) {
                // Pinning the already pinned recipe toggles it off
                if (recipeId.toString().equals(terminal.getPinnedRecipeId())) {
                    terminal.pinRecipe(null);
                } else {
                    // Unpinning needs no lookup, but a new pin must name a known, supported
                    // recipe; otherwise the old pin stays and INVALID_RECIPE is shown.
                    RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeId).orElse(null);
                    if (holder == null || !isSupported(holder, level, terminal)) {
                        menu.setCraftResult(ExtremeCraftingTerminalBlockEntity.CraftResult.INVALID_RECIPE);
                        menu.broadcastChanges();
                        return;
                    }
                    terminal.pinRecipe(recipeId);
                }
                // Clears any earlier error once the pin has changed.
                menu.setCraftResult(null);
                menu.broadcastChanges();
                return;
            }

            if (packet.kind() == KIND_SELECT) {
                RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeId).orElse(null);
                if (holder == null || !isSupported(holder, level, terminal)) {
                    menu.setCraftResult(ExtremeCraftingTerminalBlockEntity.CraftResult.INVALID_RECIPE);
                    menu.broadcastChanges();
                    return;
                }

                // The menu keeps the holder and the terminal keeps the id, so the selection is
                // stored in both places.
                menu.setSelectedRecipe(holder);
                menu.setCraftResult(null);
                terminal.selectRecipe(recipeId);
                menu.broadcastChanges();
                return;
            }

            // Only KIND_CRAFT reaches this point. Results here go through setCraftResponse, not
            // setCraftResult, and a recipe other than the menu's current selection counts as
            // invalid.
            RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeId).orElse(null);
            if (holder == null || !menu.isSelectedHolder(holder) || !isSupported(holder, level, terminal)) {
                menu.setCraftResponse(ExtremeCraftingTerminalBlockEntity.CraftResult.INVALID_RECIPE);
                menu.broadcastChanges();
                return;
            }

            ExtremeCraftingTerminalBlockEntity.CraftResult result = terminal.tryStartCraft(recipeId);
            // tryStartCraft returning null is reported as TRANSFER_FAILED.
            menu.setCraftResponse(
                    result == null ? ExtremeCraftingTerminalBlockEntity.CraftResult.TRANSFER_FAILED : result);
            menu.broadcastChanges();
        });
    }

    private static boolean isSupported(RecipeHolder<?> holder, ServerLevel level,
            ExtremeCraftingTerminalBlockEntity terminal) {
        // Support is decided by the menu's static check against this level's registries and this
        // terminal.
        return ExtremeCraftingTerminalMenu.isSupportedRecipeFor(holder.value(), level.registryAccess(), terminal);
    }
}
