package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allavo.InfraScreen;
import com.allavo.InfraStandIn;
import com.allavo.InfraViewerJar;
import com.allavo.ProductSettings;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's own start (GedcomViewer.main), run from a jar as installed: the agreement, the
 * licence search, the installation folder, the demo licence offer and its refusal by the licence
 * server stand-in. No licence can be had, so every start ends.
 */
public class InfraStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InfraStandIn standIn;

    @Before
    @After
    public void forget() throws Exception {
        ProductSettings.setSlaAgreedDate(GedcomViewer.class, null);
        ProductSettings.setPreference(GedcomViewer.class, "INSTALL_HOME", null);
    }

    @Before
    public void setUp() throws Exception {
        InfraScreen.watch();
        standIn = new InfraStandIn(tmp.newFolder());
    }

    @After
    public void tearDown() throws Exception {
        standIn.close();
    }

    private Thread start() throws Exception {
        Class<?> main = InfraViewerJar.load(GedcomViewer.class.getName());
        Thread thread = new Thread(() -> {
            try {
                main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        return thread;
    }

    private static void assertEnds(Thread start) throws Exception {
        start.join(60000);
        assertFalse(start.isAlive());
    }

    @Test
    public void declineEndsAndAgreeIsRememberedThenNoInstallFolder() throws Exception {
        Thread start = start();
        InfraScreen.dialog("Software License Agreement", "Disagree/Decline");
        InfraScreen.answer("Disagree/Decline");
        assertEnds(start);
        assertNull(ProductSettings.getSlaAgreedDate(GedcomViewer.class));

        start = start();
        InfraScreen.dialog("Software License Agreement", "Agree/Accept");
        InfraScreen.answer("Agree/Accept");
        assertEquals("The installation folder cannot be identified.\nPlease re-run the installer.",
                InfraScreen.answer("OK"));
        assertEnds(start);
        assertNotNull(ProductSettings.getSlaAgreedDate(GedcomViewer.class));
    }

    @Test
    public void demoLicenseRequestIsRefusedAndTheStartEnds() throws Exception {
        File home = tmp.newFolder("home");
        new File(home, ProductSettings.getRelease(GedcomViewer.class)).mkdir();
        ProductSettings.setPreference(GedcomViewer.class, "INSTALL_HOME", home.getPath());
        ProductSettings.setSlaAgreedDate(GedcomViewer.class, new Date());
        String noLicense = "No license for this software was found.\n[" + home.getPath() + "]";

        Thread start = start();
        assertEquals("A valid license for this product was not found.\nWould you like to try to obtain a demo license?",
                InfraScreen.answer("Yes"));
        assertEquals("Error obtaining license:  No license can be issued for this request (demo)",
                InfraScreen.answer("OK"));
        assertTrue(standIn.log(), standIn.log().contains("request=demo"));
        assertEquals(noLicense, InfraScreen.answer("OK"));
        assertEnds(start);

        start = start();
        InfraScreen.answer("No");
        assertEquals(noLicense, InfraScreen.answer("OK"));
        assertEnds(start);
    }
}
