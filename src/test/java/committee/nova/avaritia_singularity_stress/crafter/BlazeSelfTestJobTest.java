/*
 * Runs the blaze cube crafter self-test by its system property through TestHost.runSelfTest with a
 * limit of 200, then checks the returned log for a full 30/30 pass and for the server having
 * stopped.
 */
package committee.nova.avaritia_singularity_stress.crafter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;

import org.junit.jupiter.api.Test;

/** J34: with -Davaritia.blaze_cube_crafter.selftest=true the blaze crafter self-test passes 30/30 and halts the server. */
class BlazeSelfTestJobTest {

    @Test
    void selfTestPassesAllAndHalts() {
        String log = TestHost.runSelfTest("avaritia.blaze_cube_crafter.selftest", 200);
        assertTrue(log.contains("[blaze-selftest] RESULT 30/30"), log);
        // strip drops trailing whitespace, so the DONE ALL PASS line must be the last output in
        // the log.
        assertTrue(log.strip().endsWith("[blaze-selftest] DONE ALL PASS"), log);
        assertFalse(TestHost.server().isRunning(), "the self-test halts the server");
    }
}
