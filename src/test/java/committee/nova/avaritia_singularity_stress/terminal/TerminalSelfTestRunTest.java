package committee.nova.avaritia_singularity_stress.terminal;

import static org.junit.jupiter.api.Assertions.*;

import host.HostLauncher;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * J36: the crafting terminal self-test. Its capability subscriber reads the property while the mod
 * loads, which TestHost does once per JVM, so the launcher is started in a JVM of its own with
 * -Davaritia.crafting_terminal.selftest=true, as a player of the self-test would start it.
 */
class TerminalSelfTestRunTest {

    @Test
    void everyCheckPassesButAvaritiasOwnRecipes() throws Exception {
        Path java = Path.of(System.getProperty("java.home"), "bin", "java");
        Process process = new ProcessBuilder(java.toString(), "-Davaritia.crafting_terminal.selftest=true",
                "-Dfile.encoding=UTF-8", "-Dstdout.encoding=UTF-8", "-Dstderr.encoding=UTF-8",
                "-cp", classPath(), HostLauncher.class.getName(), "--ticks", "20000")
                .redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(5, TimeUnit.MINUTES));
        assertEquals(0, process.exitValue(), out);

        Matcher result = Pattern.compile("\\[crafting-terminal-selftest] RESULT (\\d+)/(\\d+)").matcher(out);
        assertTrue(result.find(), out);
        List<String> failed = out.lines().filter(l -> l.contains("[crafting-terminal-selftest]") && l.endsWith("-> FAIL")).toList();
        assertEquals(2, failed.size(), String.join("\n", failed));
        assertTrue(failed.get(0).contains("avaritia:crystal_matrix_ingot"), failed.get(0));
        assertTrue(failed.get(1).contains("avaritia:ancient_debris_eight"), failed.get(1));
        assertEquals(Integer.parseInt(result.group(2)) - 2, Integer.parseInt(result.group(1)));
        assertTrue(Integer.parseInt(result.group(2)) > 100);
        assertTrue(out.contains("[crafting-terminal-selftest] DONE HAS FAILURE"));
        assertTrue(Pattern.compile("server: \\d+ ticks run, halted").matcher(out).find(), out);
    }

    /** The class path this test runs with: its class loaders' URLs, then the class path properties. */
    static String classPath() throws URISyntaxException {
        Set<String> entries = new LinkedHashSet<>();
        for (ClassLoader cl = TerminalSelfTestRunTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader ucl) {
                for (URL url : ucl.getURLs()) entries.add(Path.of(url.toURI()).toString());
            }
        }
        // Surefire names the test class path here as well as in its booter jar's manifest.
        for (String key : List.of("surefire.test.class.path", "java.class.path")) {
            String value = System.getProperty(key);
            if (value != null && !value.isEmpty()) entries.addAll(List.of(value.split(File.pathSeparator)));
        }
        return String.join(File.pathSeparator, entries);
    }
}
