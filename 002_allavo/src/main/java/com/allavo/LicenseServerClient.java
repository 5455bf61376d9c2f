/*
 * Requests licenses from a license server. Each request kind (demo, standard, upgrade, applet)
 * builds a query URL from UTF-8 URL-encoded parameters, sends it through the inherited postRequest
 * and turns the reply into a License with readLicense. Overloads without a user name fill hostid
 * with the local host name. Demo requests also keep one serial per class through ProductSettings,
 * sending the stored one as prev and saving the new one.
 */
package com.allavo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class LicenseServerClient extends LicenseClientBase {

    private String serverUrl;

    /**
     * The no-argument form targets a fixed server address.
     */
    public LicenseServerClient() {
        this("http://www.license-host.example/cgi-bin/license-server.cgi");
    }

    public LicenseServerClient(String url) {
        serverUrl = url;
    }

    /**
     * Sends prodid and hostid, plus prev when an earlier demo serial is stored for c; afterwards
     * the reply's LICENSE_SERIAL option becomes the stored serial, so the next demo request
     * carries it.
     */
    public License requestDemo(Class c, String productId, String userName) throws IOException {
        String prod = URLEncoder.encode(productId, "UTF-8");
        String user = URLEncoder.encode(userName, "UTF-8");
        String prev = ProductSettings.getDemoLicense(c);
        if (prev != null) {
            prev = URLEncoder.encode(prev, "UTF-8");
        }
        try {
            URL url = new URL(serverUrl + "?" +
                    "request=" + "demo" + "&" +
                    "prodid=" + prod + "&" +
                    "hostid=" + user +
                    (prev != null ? ("&prev=" + prev) : ""));
            // No license is posted with a demo request.
            InputStream in = postRequest(url, null);
            License lic = readLicense(in);
            in.close();
            ProductSettings.setDemoLicense(c, (String) lic.getOption("LICENSE_SERIAL"));
            return lic;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Resolving the local host name can itself throw an UnknownHostException, which is an
     * IOException.
     */
    public License requestDemo(Class c, String productId) throws IOException {
        String userName = InetAddress.getLocalHost().getHostName();
        return requestDemo(c, productId, userName);
    }

    /**
     * The purchase code goes out as xid with prodid and hostid; no old license is posted and
     * nothing is stored.
     */
    public License requestStandard(String purchaseCode, String productId, String userName) throws IOException {
        String code = URLEncoder.encode(purchaseCode, "UTF-8");
        String prod = URLEncoder.encode(productId, "UTF-8");
        String user = URLEncoder.encode(userName, "UTF-8");
        try {
            URL url = new URL(serverUrl + "?" +
                    "request=" + "standard" + "&" +
                    "xid=" + code + "&" +
                    "prodid=" + prod + "&" +
                    "hostid=" + user);
            InputStream in = postRequest(url, null);
            License lic = readLicense(in);
            in.close();
            return lic;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

    public License requestStandard(String purchaseCode, String productId) throws IOException {
        String userName = InetAddress.getLocalHost().getHostName();
        return requestStandard(purchaseCode, productId, userName);
    }

    /**
     * The old license is posted with the request, and xid is added only for a non-null purchase
     * code, so a null code sends just prodid and hostid in the query.
     */
    public License requestUpgrade(String purchaseCode, License oldLicense, String productId, String userName) throws IOException {
        String prod = URLEncoder.encode(productId, "UTF-8");
        String user = URLEncoder.encode(userName, "UTF-8");
        String code = (purchaseCode == null ? null : URLEncoder.encode(purchaseCode, "UTF-8"));
        try {
            URL url = new URL(serverUrl + "?" +
                    "request=" + "upgrade" + "&" +
                    "prodid=" + prod + "&" +
                    "hostid=" + user +
                    (code == null ? "" : ("&xid=" + code)));
            InputStream in = postRequest(url, oldLicense);
            License lic = readLicense(in);
            in.close();
            return lic;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

    public License requestUpgrade(String purchaseCode, License oldLicense, String productId) throws IOException {
        String userName = InetAddress.getLocalHost().getHostName();
        return requestUpgrade(purchaseCode, oldLicense, productId, userName);
    }

    /**
     * Adds the encoded host name as the server parameter and posts the old license, as upgrade
     * does.
     */
    public License requestApplet(String hostName, License oldLicense, String productId, String userName) throws IOException {
        String prod = URLEncoder.encode(productId, "UTF-8");
        String user = URLEncoder.encode(userName, "UTF-8");
        String host = URLEncoder.encode(hostName, "UTF-8");
        try {
            URL url = new URL(serverUrl + "?" +
                    "request=" + "applet" + "&" +
                    "prodid=" + prod + "&" +
                    "hostid=" + user + "&" +
                    "server=" + host);
            InputStream in = postRequest(url, oldLicense);
            License lic = readLicense(in);
            in.close();
            return lic;
        } catch (MalformedURLException e) {
            throw new IOException(e.getMessage());
        }
    }

    public License requestApplet(String hostName, License oldLicense, String productId) throws IOException {
        String userName = InetAddress.getLocalHost().getHostName();
        return requestApplet(hostName, oldLicense, productId, userName);
    }
}
