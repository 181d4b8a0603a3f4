/*
 * Registers the four custom network payloads and provides thin wrappers for sending them. init()
 * passes each payload's type, stream codec and handler to the mod class's addNetworkMessage, so
 * any new payload needs its own line there. The two send methods forward directly to NeoForge's
 * PacketDistributor.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.CraftingTerminalPacket;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModPackets {
    /**
     * The class has only static members and cannot be instantiated.
     */
    private ModPackets() {}

    public static void init() {
        AvaritiaSingularityStressMod.addNetworkMessage(FrequencyCardPacket.TYPE,
                FrequencyCardPacket.STREAM_CODEC, FrequencyCardPacket.HANDLER);
        AvaritiaSingularityStressMod.addNetworkMessage(WirelessConfigPacket.TYPE,
                WirelessConfigPacket.STREAM_CODEC, WirelessConfigPacket.HANDLER);
        AvaritiaSingularityStressMod.addNetworkMessage(WarpTunnelConfigPacket.TYPE,
                WarpTunnelConfigPacket.STREAM_CODEC, WarpTunnelConfigPacket.HANDLER);
        AvaritiaSingularityStressMod.addNetworkMessage(CraftingTerminalPacket.TYPE,
                CraftingTerminalPacket.STREAM_CODEC, CraftingTerminalPacket.HANDLER);
    }

    /**
     * Called on the client; delivers the payload to the server the client is connected to.
     */
    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Called on the server; delivers the payload to that one player's client only.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
