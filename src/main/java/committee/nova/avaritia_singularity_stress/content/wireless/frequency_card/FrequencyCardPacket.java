/*
 * Carries one GUI action from the client to the server and applies it to the frequency card in the
 * named hand. The codec sends the hand, the action ordinal and the value as three var-ints. The
 * handler runs on the main thread, fetches the card from the player again and changes its stored
 * data through the item's static setters. If the card menu is the open container, it then rewrites
 * every data slot from the card with readData and broadcasts, so the client mirror catches up.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.frequency_card;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Single inbound payload for the card GUI. One packet per server round-trip keeps the protocol
 * small and lets the handler re-sync the card menu after any mutation.
 */
public record FrequencyCardPacket(int handOrdinal, Action action, int value) implements CustomPacketPayload {

    public static final Type<FrequencyCardPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "frequency_card_action"));

    /**
     * Action travels as its ordinal and is mapped back through Action.values(), so reordering the
     * enum constants changes what every sent value means.
     */
    public static final StreamCodec<FriendlyByteBuf, FrequencyCardPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, FrequencyCardPacket::handOrdinal,
                    ByteBufCodecs.VAR_INT, p -> p.action().ordinal(),
                    ByteBufCodecs.VAR_INT, FrequencyCardPacket::value,
                    (hand, actionOrdinal, value) -> new FrequencyCardPacket(hand, Action.values()[actionOrdinal], value));

    public static final IPayloadHandler<FrequencyCardPacket> HANDLER = FrequencyCardPacket::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Action {
        /** value: new frequency id (raw, will be clamped). */
        SET_FREQUENCY,
        /** value: ordinal of {@link IFrequencyBindable.ChannelVisibility}. */
        SET_VISIBILITY,
        /** value: preset index 0..5. */
        SAVE_PRESET,
        /** value: preset index 0..5. */
        LOAD_PRESET
    }

    private static void handle(FrequencyCardPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a server player is handled; for anything else the packet is dropped.
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Hand ordinal 1 selects the off hand; every other value, including out-of-range ones,
            // falls back to the main hand.
            InteractionHand hand = packet.handOrdinal() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack card = player.getItemInHand(hand);
            // The card is read from the player's hand, not taken from the menu, so if the held
            // item is no longer a card the action ends with no change.
            if (!(card.getItem() instanceof WirelessFrequencyCardItem)) return;

            switch (packet.action()) {
                case SET_FREQUENCY -> WirelessFrequencyCardItem.setFrequency(card, packet.value());
                case SET_VISIBILITY -> WirelessFrequencyCardItem.setVisibility(
                        card, IFrequencyBindable.ChannelVisibility.byIndex(packet.value()));
                case SAVE_PRESET -> {
                    // An out-of-range preset index returns from the whole task, so neither the
                    // resync nor broadcastChanges runs.
                    if (packet.value() < 0 || packet.value() >= FrequencyCardMenu.PRESET_COUNT) return;
                    WirelessFrequencyCardItem.savePreset(card, packet.value());
                }
                case LOAD_PRESET -> {
                    if (packet.value() < 0 || packet.value() >= FrequencyCardMenu.PRESET_COUNT) return;
                    WirelessFrequencyCardItem.loadPreset(card, packet.value());
                }
            }

            // Push the new values back to the client if the card menu is the open container.
            if (player.containerMenu instanceof FrequencyCardMenu menu) {
                // All slots are rewritten, not just the changed one, because a preset load changes
                // slots 0 and 1 and a save changes one preset pair.
                for (int i = 0; i < FrequencyCardMenu.DATA_SIZE; i++) {
                    menu.setData(i, readData(card, i));
                }
            }
            // Runs on whatever menu is open, card menu or not, sending any data slots that
            // changed.
            player.containerMenu.broadcastChanges();
        });
    }

    /** Extracts the same layout the menu uses. */
    private static int readData(ItemStack card, int slot) {
        if (slot == 0) {
            return WirelessFrequencyCardItem.getFrequency(card);
        }
        if (slot == 1) {
            return WirelessFrequencyCardItem.getVisibility(card).ordinal();
        }
        // Slots past 1 map to preset pairs: slot 7 gives preset (7-2)/2 = 2 with remainder 1, so
        // preset 2's visibility ordinal; slot 12 gives preset 5's frequency.
        int preset = (slot - 2) / 2;
        boolean isFrequency = (slot - 2) % 2 == 0;
        // Slots outside the layout, such as 14 (preset 6) or -1 (preset -1), read as 0.
        if (preset < 0 || preset >= FrequencyCardMenu.PRESET_COUNT) return 0;
        return isFrequency
                ? WirelessFrequencyCardItem.getPresetFrequency(card, preset)
                : WirelessFrequencyCardItem.getPresetVisibility(card, preset).ordinal();
    }
}
