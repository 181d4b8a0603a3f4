/*
 * Client-to-server payload carrying every value of the wireless-config panel at once. Its handler
 * runs on the server thread and applies the values only after a chain of checks. The sender must
 * be a non-spectator server player, the chunk must be loaded, the block must be within MAX_RANGE,
 * and an open WirelessConfigMenu must target the same position. The block entity then receives all
 * five values through IWirelessConfigHolder and is synced and marked changed.
 */
package committee.nova.avaritia_singularity_stress.content.wireless;

import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * GUI set: applies a full config snapshot from the wireless-config panel to
 * the target device's block entity.
 */
public record WirelessConfigPacket(BlockPos pos, int frequency, int visibility, int amount1, int amount2,
                                   boolean externalOutput) implements CustomPacketPayload {
    /**
     * Reach limit in blocks, shared with WirelessConfigMenu.stillValid so that the panel closes
     * and packets are refused at the same distance.
     */
    static final double MAX_RANGE = 20.0;

    public static final Type<WirelessConfigPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "set_wireless_config"));

    /**
     * Fields are encoded in record order, and the visibility travels as an ordinal index.
     */
    public static final StreamCodec<FriendlyByteBuf, WirelessConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, WirelessConfigPacket::pos,
            ByteBufCodecs.VAR_INT, WirelessConfigPacket::frequency,
            ByteBufCodecs.VAR_INT, WirelessConfigPacket::visibility,
            ByteBufCodecs.VAR_INT, WirelessConfigPacket::amount1,
            ByteBufCodecs.VAR_INT, WirelessConfigPacket::amount2,
            ByteBufCodecs.BOOL, WirelessConfigPacket::externalOutput,
            WirelessConfigPacket::new
    );

    public static final IPayloadHandler<WirelessConfigPacket> HANDLER = WirelessConfigPacket::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(final WirelessConfigPacket packet, final IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, where the level and block entity
        // can be touched.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (player.isSpectator()) {
                return;
            }
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }
            BlockPos pos = packet.pos();
            // Never load chunks on behalf of a client packet.
            if (!level.isLoaded(pos)) {
                return;
            }
            if (!player.canInteractWithBlock(pos, MAX_RANGE)) {
                return;
            }
            // Only the panel the player has open for this block may change it.
            if (!(player.containerMenu instanceof WirelessConfigMenu menu) || !menu.getTargetPos().equals(pos)) {
                return;
            }
            BlockEntity blockEntity = level.getBlockEntity(pos);
            IWirelessConfigHolder holder = IWirelessConfigHolder.of(blockEntity);
            if (holder == null) {
                return;
            }
            // Each setter gets the value as sent, and the holder's own setters decide any limits.
            // Devices without amounts or an external output keep the empty default setters.
            holder.setFrequency(packet.frequency());
            // byIndex clamps the index, so an out-of-range value becomes PRIVATE or PUBLIC rather
            // than throwing.
            holder.setVisibility(IFrequencyBindable.ChannelVisibility.byIndex(packet.visibility()));
            holder.setPrimaryAmount(packet.amount1());
            holder.setSecondaryAmount(packet.amount2());
            holder.setExternalOutput(packet.externalOutput());
            // For Create-synced block entities, sendData pushes the new state to clients. The
            // setChanged call below marks the block entity so the change is saved.
            if (blockEntity instanceof SyncedBlockEntity synced) {
                synced.sendData();
            }
            blockEntity.setChanged();
        });
    }

}
