package com.allavo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Test help: runs the vendor servers' stand-in (stubs/VendorServers.java) on a free port, serving
 * the jars of a folder, and points this JVM's HTTP proxy at it.
 */
public class InfraStandIn implements AutoCloseable {
    public final int port;
    public final File log;
    private final Process process;

    public InfraStandIn(File folder) throws Exception {
        File root = new File("stubs/VendorServers.java").exists() ? new File(".") : new File("..");
        port = freePort();
        log = File.createTempFile("standin", ".log");
        // The launcher of this same JVM runs the single source file directly. Its stdout and
        // stderr both go to the log file that log() reads.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/VendorServers.java", String.valueOf(port), folder.getAbsolutePath())
                .directory(root).redirectErrorStream(true).redirectOutput(log).start();
        // Waits at most 1200 × 50 ms = 60 s for the startup line. If the line never comes, it goes
        // on without failing.
        for (int i = 0; i < 1200 && !log().contains("VendorServers on"); i++)
            Thread.sleep(50);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** What the stand-in printed: one line per request it answered. */
    public String log() throws Exception {
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    public void close() throws Exception {
        process.destroy();
        process.waitFor();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        log.delete();
    }
}
