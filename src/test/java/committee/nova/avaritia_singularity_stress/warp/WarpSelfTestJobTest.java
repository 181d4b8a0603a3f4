package committee.nova.avaritia_singularity_stress.warp;

import static org.junit.jupiter.api.Assertions.*;

import committee.nova.avaritia_singularity_stress.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** J35: started with -Davaritia.warp.selftest=true, the warp self-test passes 24/24 and halts the server. */
class WarpSelfTestJobTest {

    @Test
    void selfTestPassesAllAndHalts() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setProperty("avaritia.warp.selftest", "true");
        int ticks = 0;
        try {
            MinecraftServer server = TestHost.newServer();
            System.setErr(new PrintStream(log, true));
            while (server.isRunning() && ticks < 200) {
                server.tick();
                ticks++;
            }
            assertFalse(server.isRunning(), "the self-test halts the server");
        } finally {
            System.setErr(err);
            System.clearProperty("avaritia.warp.selftest");
        }
        String text = log.toString();
        assertTrue(text.contains("[selftest] RESULT 24/24"), text);
        assertTrue(text.strip().endsWith("[selftest] DONE ALL PASS"), text);
    }
}
