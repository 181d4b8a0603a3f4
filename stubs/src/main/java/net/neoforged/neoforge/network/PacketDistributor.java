// Stand-in for NeoForge: sends payloads; here both ends run in one process
package net.neoforged.neoforge.network;

import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** The client's player is the integrated server's (first) player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which sends over the connection, delivery here runs handlers at once
        // and throws when no server or player exists.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("No server to send to");
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            throw new IllegalStateException("No player connected to the server");
        }
        NetworkRegistry.deliver(payload, players.getFirst(), true);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.deliver(other, players.getFirst(), true);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(payload, player, false);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.deliver(other, player, false);
        }
    }
}
