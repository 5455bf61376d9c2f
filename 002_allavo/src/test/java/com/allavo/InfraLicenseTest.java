package com.allavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence gate: a licence whose signature does not verify is refused, and so is a purchase without a licence. */
public class InfraLicenseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void licenseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        License forged = new License();
        forged.setValueFromText("LICENSE_TYPE", "devel");
        forged.setValueFromText("CUSTOMER_NAME", "Nobody");
        File file = tmp.newFile("LICENSE");
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("#forged licence");
            out.println("begin signature");
            Base64Codec.encode(new byte[46], out);
            out.println("end signature");
            forged.write(out);
        }
        // The file is in the licence format: it reads, but its signature does not verify.
        License read = new License();
        // The file parses and its options are read although the signature fails; isValid reports
        // the check separately.
        read.readLicense(new BufferedReader(new FileReader(file)));
        assertEquals("devel", read.getOption("LICENSE_TYPE"));
        assertFalse(read.isValid());

        // load returns null, not an exception, for a licence that does not verify.
        assertNull(License.load(InfraLicenseTest.class, file.getPath()));
    }

    @Test
    public void purchaseIsRefusedWithoutLicense() throws Exception {
        try {
            // A null licence makes the constructor throw GedcomException with the message checked
            // below.
            new LicensePurchase(null, InfraLicenseTest.class);
            fail("a purchase dialog was built without a licence");
        } catch (GedcomException e) {
            assertEquals("Can't find license for application.", e.getMessage());
        }
    }
}
