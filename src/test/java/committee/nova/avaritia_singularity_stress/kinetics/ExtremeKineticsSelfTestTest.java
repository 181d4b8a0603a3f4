package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** J33: with -Davaritia.extreme_kinetics.selftest=true the self-test runs after 20 ticks, passes 19/19 and halts the server. */
class ExtremeKineticsSelfTestTest {

    @Test
    void selfTestPassesAndHaltsTheServer() {
        MinecraftServer server = TestHost.newServer();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setProperty("avaritia.extreme_kinetics.selftest", "true");
        // slf4j-simple writes to the current System.err; keep showing it while reading it.
        System.setErr(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                err.write(b, off, len);
                log.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        try {
            for (int i = 0; i < 100 && server.isRunning(); i++) TestHost.tick(1);
        } finally {
            System.setErr(err);
            System.clearProperty("avaritia.extreme_kinetics.selftest");
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("[extreme-kinetics-selftest] RESULT 19/19"), text);
        assertTrue(text.trim().endsWith("[extreme-kinetics-selftest] DONE ALL PASS"), text);
        assertFalse(server.isRunning(), "the self-test halts the server");
    }
}
