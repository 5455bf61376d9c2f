/*
 * Downloads a product archive for a license. The product ID is URL-encoded into a query on the
 * server address, and the request is posted together with the license. The response is copied byte
 * by byte into a temporary .jar file that is deleted when the JVM exits.
 */
package com.allavo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ProductDownloader extends LicenseClientBase {
    private String url;

    public ProductDownloader() {
        this("http://products.example/cgi-bin/product-server.cgi");
    }

    public ProductDownloader(String url) {
        this.url = url;
    }

    public File download(License lic, String productId) throws IOException {
        String prodid = URLEncoder.encode(productId, "UTF-8");
        URL url;
        try {
            url = new URL(this.url + "?" + "prodid=" + prodid);
            InputStream in = postRequest(url, lic);

            // Save the stream to a temporary file
            File file = File.createTempFile("product", ".jar");
            file.deleteOnExit();
            BufferedOutputStream out = new BufferedOutputStream(
                                            new FileOutputStream(file));
            int ch;

            while ((ch = in.read()) != -1)
                out.write(ch);

            in.close();
            out.close();

            return file;

        } catch (MalformedURLException ex) {
            // A malformed address is reported as IOException, the only checked exception the
            // method declares.
            throw new IOException(ex.getMessage());
        }
    }
}
