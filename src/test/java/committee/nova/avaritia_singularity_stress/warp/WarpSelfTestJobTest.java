/*
 * Runs the warp self-test through TestHost.runSelfTest with the avaritia.warp.selftest property
 * and 200 as its second argument. It then checks that the log reports 24 of 24 passing and ends
 * with the all-pass line, and that the server has stopped.
 */
package committee.nova.avaritia_singularity_stress.warp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import committee.nova.avaritia_singularity_stress.TestHost;

import org.junit.jupiter.api.Test;

/** J35: started with -Davaritia.warp.selftest=true, the warp self-test passes 24/24 and halts the server. */
class WarpSelfTestJobTest {

    @Test
    void selfTestPassesAllAndHalts() {
        String log = TestHost.runSelfTest("avaritia.warp.selftest", 200);
        assertTrue(log.contains("[selftest] RESULT 24/24"), log);
        assertTrue(log.strip().endsWith("[selftest] DONE ALL PASS"), log);
        assertFalse(TestHost.server().isRunning(), "the self-test halts the server");
    }
}
