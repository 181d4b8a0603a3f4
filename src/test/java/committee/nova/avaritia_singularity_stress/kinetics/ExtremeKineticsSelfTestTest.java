/*
 * Runs the extreme kinetics self-test through its system property and checks from its log that all
 * 19 checks passed and that the server stopped.
 */
package committee.nova.avaritia_singularity_stress.kinetics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;

import org.junit.jupiter.api.Test;

/** J33: with -Davaritia.extreme_kinetics.selftest=true the drill and wheel self-test passes 19/19 and halts the server. */
class ExtremeKineticsSelfTestTest {

    @Test
    void selfTestPassesAndHaltsTheServer() {
        String log = TestHost.runSelfTest("avaritia.extreme_kinetics.selftest", 200);
        assertTrue(log.contains("[extreme-kinetics-selftest] RESULT 19/19"), log);
        // The pass line must be the last line of the log, not just appear in it.
        assertTrue(log.strip().endsWith("[extreme-kinetics-selftest] DONE ALL PASS"), log);
        assertFalse(TestHost.server().isRunning(), "the self-test halts the server");
    }
}
