package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertEquals;

import javax.swing.JMenu;

import org.junit.Test;

/** Updates > Get add-ons behind the licence gate: the two registered add-ons, and their loading refused without a licence. */
public class InfraUpdatesMenuTest {

    @Test
    public void addOnsMenuListsBothAndLoadingWithoutLicenseIsRefused() throws Exception {
        GedcomViewer viewer = ViewerGate.open("standard", null);
        JMenu addOns = (JMenu) ViewerGate.item(viewer, "Updates", "Get add-ons");
        assertEquals(2, addOns.getItemCount());
        assertEquals("HTML Import Add-on", addOns.getItem(0).getText());
        assertEquals("HTML Export Add-on", addOns.getItem(1).getText());

        new Thread(viewer.addOns::loadAll).start();
        ViewerGate.message("Problem loading add-on: (HTML Import Add-on): Can't locate license for main application.");
        ViewerGate.message("Problem loading add-on: (HTML Export Add-on): Can't locate license for main application.");
    }
}
