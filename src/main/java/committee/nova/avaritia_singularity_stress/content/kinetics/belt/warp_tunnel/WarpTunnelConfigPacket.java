package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Client→server: set the frequency of a warp tunnel face, or toggle the export filter, from
 * the config screen.
 * <p>
 * The face is sent as its {@code Direction} 3D data value. Under {@code kind == KIND_EXPORT_FILTER}
 * the {@code value} is read as a boolean (non-zero = true) and applied via
 * {@link WarpTunnelBlockEntity#setExportFilter(boolean)}.
 * <p>
 * Everything is revalidated on the server: the sender must be a non-spectator player
 * {@link Player#canInteractWithBlock(BlockPos, double) in range}, the target must be a
 * {@link WarpTunnelBlockEntity}, and frequencies are only set on a face where
 * {@link WarpTunnelBlockEntity#hasBeltOn} holds.
 */
public record WarpTunnelConfigPacket(BlockPos pos, int face, int kind, int value) implements CustomPacketPayload {
    /**
     * @see WarpTunnelConfigMenu#MAX_RANGE
     */
    public static final double MAX_RANGE = 20.0D;

    /**
     * Kind = 0: set the frequency id of a face.
     */
    public static final int KIND_FREQUENCY = 0;
    /**
     * Kind = 1: set the export filter.
     */
    public static final int KIND_EXPORT_FILTER = 1;

    /**
     * The id must be identical on client and server, or the payload is not recognized.
     */
    public static final Type<WarpTunnelConfigPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "set_warp_tunnel_config"));

    /**
     * Wire order is pos, face, kind, value. VAR_INT accepts negatives such as -1, but each takes
     * five bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, WarpTunnelConfigPacket> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, WarpTunnelConfigPacket::pos,
                    ByteBufCodecs.VAR_INT, WarpTunnelConfigPacket::face,
                    ByteBufCodecs.VAR_INT, WarpTunnelConfigPacket::kind,
                    ByteBufCodecs.VAR_INT, WarpTunnelConfigPacket::value,
                    WarpTunnelConfigPacket::new);

    public static final IPayloadHandler<WarpTunnelConfigPacket> HANDLER =
            (packet, ctx) -> handle(packet, ctx);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(WarpTunnelConfigPacket packet, IPayloadContext context) {
        // Runs on the server main thread, where reading and changing block entities belongs.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            if (serverPlayer.isSpectator()) return;
            if (!(serverPlayer.level() instanceof ServerLevel level)) return;
            BlockPos pos = packet.pos();
            // Checked before getBlockEntity so that a packet cannot force a chunk to load.
            if (!level.isLoaded(pos)) return;
            if (!serverPlayer.canInteractWithBlock(pos, MAX_RANGE)) return;
            if (!(level.getBlockEntity(pos) instanceof WarpTunnelBlockEntity be)) return;
            // Any kind other than KIND_EXPORT_FILTER, including unknown values, is handled as a
            // frequency change.
            if (packet.kind() == KIND_EXPORT_FILTER) {
                be.setExportFilter(packet.value() != 0);
                return;
            }
            // from3DDataValue maps every int to a face via the absolute value of id % 6. For
            // example, 7 gives UP (1) and -3 gives SOUTH (3). The face field therefore never
            // throws, but it can name an unintended face.
            Direction face = Direction.from3DDataValue(packet.face());
            if (!be.hasBeltOn(face)) return;
            // The value goes to setFaceFrequency exactly as received; the face itself was already
            // required to carry a belt.
            be.setFaceFrequency(face, packet.value());
        });
    }
}
