package com.allavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The update check (OptionSelector) against the update-info and product server stand-in. The
 * running product is a small jar with its own RELEASE_INFO, so that it has a product ID.
 */
public class InfraUpdateCheckTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File folder;
    private static Class<?> product;
    private static InfraStandIn standIn;
    /**
     * JUnit makes a new instance for each test, so each test gets its own executor. tearDown shuts
     * it down.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    /** The main class of the product jars; as an installer it leaves a mark that it ran. */
    public static class Probe {
        public static void main(String[] args) {
            System.setProperty("infra.installer.ran", "yes");
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        // This must run before any check starts. The tests answer the check's dialogs through
        // InfraScreen.answer.
        InfraScreen.watch();
        folder = tmp.newFolder("releases");
        File running = jar("probe-1.0.jar", "1.0", "20080101000000");
        // The null parent means Probe comes from this jar, not from the test class path. The
        // product therefore sees the jar's own RELEASE_INFO.
        product = new URLClassLoader(new URL[] { running.toURI().toURL() }, null).loadClass(Probe.class.getName());
        standIn = new InfraStandIn(folder);
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    @Before
    public void setUp() throws Exception {
        new File(folder, "probe-1.1.jar").delete();
        ProductSettings.setUpdateCheckDate(product, null);
        System.setProperty("http.proxyPort", String.valueOf(standIn.port));
    }

    @After
    public void tearDown() throws Exception {
        thread.shutdownNow();
    }

    private static File jar(String name, String version, String release) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Probe.class.getName());
        File file = new File(folder, name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest);
                InputStream probe = Probe.class.getResourceAsStream("InfraUpdateCheckTest$Probe.class")) {
            out.putNextEntry(new JarEntry("com/allavo/InfraUpdateCheckTest$Probe.class"));
            out.write(probe.readAllBytes());
            out.putNextEntry(new JarEntry("com/allavo/RELEASE_INFO"));
            // One quoted NAME="value" line per field. The version and release here are what the
            // update dialog later shows.
            out.write(("PRODUCT_NAME=\"Probe\"\nPRODUCT_VERSION=\"" + version + "\"\nPRODUCT_RELEASE=\"" + release
                    + "\"\n").getBytes("UTF-8"));
        }
        return file;
    }

    private Future<Integer> check(int days, boolean scheduled) {
        // A new selector for every check. The check runs on the executor so this thread stays free
        // to answer its dialog.
        OptionSelector selector = new OptionSelector(product, new AddOnManager(null, null), null);
        return thread.submit(() -> selector.check(days, scheduled));
    }

    @Test
    public void newerReleaseIsDownloadedAndItsInstallerRun() throws Exception {
        jar("probe-1.1.jar", "1.1", "20090101000000");
        System.clearProperty("infra.installer.ran");
        Future<Integer> result = check(0, false);
        // Name, version and release come from the 1.1 jar's RELEASE_INFO.
        assertEquals("An update is available.  Do you want to download Probe 1.1 (20090101000000)?",
                InfraScreen.answer("Yes"));
        // 1 means the update was downloaded and installed. Every other outcome in these tests
        // gives 0.
        assertEquals(1, (int) result.get(60, TimeUnit.SECONDS));
        // The installer is the downloaded jar's Probe.main, run inside this JVM, so its property
        // is visible here.
        assertEquals("yes", System.getProperty("infra.installer.ran"));
        assertTrue(standIn.log(), standIn.log().contains("products.example/cgi-bin/product-server.cgi"));
    }

    @Test
    public void saysWhenThereIsNoUpdate() throws Exception {
        Future<Integer> result = check(0, false);
        assertEquals("No updates are available.", InfraScreen.answer("OK"));
        assertEquals(0, (int) result.get(60, TimeUnit.SECONDS));
    }

    @Test
    public void showsConnectionError() throws Exception {
        // A port that was just freed has no listener, so the connection through the "proxy" is
        // refused.
        System.setProperty("http.proxyPort", String.valueOf(InfraStandIn.freePort()));
        Future<Integer> result = check(0, false);
        assertEquals("Error checking for updates: Connection refused", InfraScreen.answer("OK"));
        assertEquals(0, (int) result.get(60, TimeUnit.SECONDS));
    }

    @Test
    public void scheduledCheckRunsAtMostOncePerIntervalAndNeverWhenZero() throws Exception {
        // The log keeps every request since the class started, so counts are taken relative to
        // this value.
        int asked = count(standIn.log(), "find-update");
        // An interval of 0 turns scheduled checks off: no request is made and no date is stored.
        assertEquals(0, (int) check(0, true).get(60, TimeUnit.SECONDS));
        assertNull(ProductSettings.getUpdateCheckDate(product));
        assertEquals(asked, count(standIn.log(), "find-update"));
        assertEquals(0, (int) check(7, true).get(60, TimeUnit.SECONDS));
        Date next = ProductSettings.getUpdateCheckDate(product);
        // With a 7-day interval the next date must lie more than 6 × 24 × 3600 × 1000 =
        // 518,400,000 ms ahead.
        assertTrue(next.getTime() - System.currentTimeMillis() > 6 * 24 * 3600 * 1000L);
        assertEquals(asked + 1, count(standIn.log(), "find-update"));

        // A newer release now exists, but the next check date is still in the future, so no
        // request is made.
        jar("probe-1.1.jar", "1.1", "20090101000000");
        assertEquals(0, (int) check(7, true).get(60, TimeUnit.SECONDS));
        assertEquals(asked + 1, count(standIn.log(), "find-update"));

        // A date one second in the past makes the scheduled check due again.
        ProductSettings.setUpdateCheckDate(product, new Date(System.currentTimeMillis() - 1000));
        Future<Integer> result = check(7, true);
        assertTrue(InfraScreen.answer("No").startsWith("An update is available."));
        assertEquals(0, (int) result.get(60, TimeUnit.SECONDS));
        assertEquals(asked + 2, count(standIn.log(), "find-update"));
    }

    @Test
    public void addOnWithAProductButNoUpdateRecordIsALoadError() throws Exception {
        // A local update-info server that knows the product but has no update record for it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only queries containing find-product get the Probe row. Any other query gets the header
        // alone, so the product is known but has no update record.
        server.createContext("/", exchange -> {
            byte[] body = ("OK: update information\n" + InfraUpdateTableTest.HEADER
                    + (exchange.getRequestURI().getQuery().contains("find-product")
                            ? "Probe\t1.0\t20080101000000\tid\thttp://x/1\n" : "")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            AddOn.installProductFile("Probe", "probe.jar", product, null);
            fail();
        } catch (LoadException e) {
            assertEquals("No update information found for product: Probe", e.getMessage());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The limit -1 keeps trailing empty pieces, so n matches always give n + 1 pieces. The word is
     * read as a regular expression.
     */
    private static int count(String text, String word) {
        return text.split(word, -1).length - 1;
    }
}
