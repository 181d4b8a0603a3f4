package committee.nova.avaritia_singularity_stress;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.HostLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The shared fixture: the launcher loads the mod once per JVM; each test class starts a fresh
 * server (an empty world) and, where it needs one, a joined player.
 */
public final class TestHost {
    private static MinecraftServer server;

    private TestHost() {}

    /** Loads the mod if needed, stops the previous server and starts a new one. */
    public static synchronized MinecraftServer newServer() {
        try {
            HostLauncher.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (server != null && ServerLifecycleHooks.getCurrentServer() == server) HostLauncher.stopServer(server);
        server = HostLauncher.startServer();
        return server;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    /** A player that joins the current server, standing at pos. */
    public static ServerPlayer joinPlayer(BlockPos pos) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), pos, 0);
        server.getPlayerList().placeNewPlayer(player);
        // The same player plays the client side.
        Minecraft.getInstance().player = player;
        return player;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Runs action and returns what was logged meanwhile (slf4j-simple writes to System.err). */
    public static String captureLog(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    /**
     * Starts a fresh server with the self-test's property set, as {@code -Dproperty=true} would,
     * ticks it until the self-test halts it (at most maxTicks), and returns the log.
     */
    public static String runSelfTest(String property, int maxTicks) {
        MinecraftServer server = newServer();
        System.setProperty(property, "true");
        try {
            return captureLog(() -> {
                for (int i = 0; i < maxTicks && server.isRunning(); i++) server.tick();
            });
        } finally {
            System.clearProperty(property);
        }
    }
}
