// Stand-in for NeoForge: registered payloads; delivery encodes, decodes and runs the handler in-process
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player player) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
            codec.encode(buf, (T) payload);
            // Round-trips the payload through its codec in memory instead of over a connection,
            // and the handler runs synchronously before deliver returns.
            handler.handle(codec.decode(buf), new Context(player));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task on the calling thread at once, where NeoForge queues it for the main
            // thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(type.id(), new Entry<>(codec, handler)) != null) {
            throw new IllegalStateException("Duplicate payload registration " + type.id());
        }
    }

    /** Host: the ids registered for one direction. */
    public static Set<ResourceLocation> getPayloadIds(boolean toServer) {
        return Collections.unmodifiableSet((toServer ? TO_SERVER : TO_CLIENT).keySet());
    }

    /** Host: sends a payload through its codec and runs its handler with a context whose player is {@code player}. */
    public static void deliver(CustomPacketPayload payload, Player player, boolean toServer) {
        Entry<?> entry = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        entry.deliver(payload, player);
    }
}
