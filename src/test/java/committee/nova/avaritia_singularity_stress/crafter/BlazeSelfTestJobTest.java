package committee.nova.avaritia_singularity_stress.crafter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** J34: with -Davaritia.blaze_cube_crafter.selftest=true the blaze crafter self-test runs on the server, passes 30/30 and halts it. */
class BlazeSelfTestJobTest {

    @Test
    void selfTestPassesAllAndHalts() {
        MinecraftServer server = TestHost.newServer();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setProperty("avaritia.blaze_cube_crafter.selftest", "true");
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            for (int i = 0; i < 40 && server.isRunning(); i++) server.tick();
        } finally {
            System.setErr(err);
            System.clearProperty("avaritia.blaze_cube_crafter.selftest");
        }
        String text = log.toString(StandardCharsets.UTF_8);
        err.print(text);
        assertTrue(text.contains("[blaze-selftest] RESULT 30/30"), text);
        assertTrue(text.strip().endsWith("[blaze-selftest] DONE ALL PASS"), text);
        assertFalse(server.isRunning());
    }
}
