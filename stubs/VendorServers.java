// Stand-in for the vendor's servers, for tries and tests only: the real ones cannot be reached here.
// Start: java stubs/VendorServers.java PORT [FOLDER]   (from the repository root; FOLDER holds jars)
// Point the program at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
// It is an HTTP proxy on 127.0.0.1 that answers, by host and path:
//  - www.license-host.example/cgi-bin/license-server.cgi : the licence server; it refuses every request.
//  - updates.vendor.example/cgi-bin/update-info-server.cgi : find-update / find-product, answered from the
//    RELEASE_INFO inside each jar of FOLDER (PRODID = the jar's SHA-1 encoded as the client encodes it).
//  - products.example/cgi-bin/product-server.cgi?prodid=ID : the jar of FOLDER with that PRODID.
//  - www.vendor.example/... : the files under stubs/www/ (home page, doc page, demo.ged, purchase page).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class VendorServers {
    static File folder;
    static Path www = Paths.get("stubs", "www");

    public static void main(String[] args) throws IOException {
        folder = new File(args.length > 1 ? args[1] : ".");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", VendorServers::handle);
        server.start();
        System.out.println("VendorServers on 127.0.0.1:" + args[0] + ", jars from " + folder.getAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            String host = ex.getRequestURI().getHost();
            if (host == null)
                host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":.*", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            System.out.println(ex.getRequestMethod() + " " + host + path + " " + q);
            if (host.equals("www.license-host.example") && path.equals("/cgi-bin/license-server.cgi"))
                send(ex, 200, "ERROR: No license can be issued for this request (" + q.get("request") + ")\n");
            else if (host.equals("updates.vendor.example") && path.equals("/cgi-bin/update-info-server.cgi"))
                updateInfo(ex, q);
            else if (host.equals("products.example") && path.equals("/cgi-bin/product-server.cgi"))
                product(ex, q.get("prodid"));
            else if (host.equals("www.vendor.example"))
                web(ex, path);
            else
                send(ex, 404, "Not served by the stand-in: " + host + path + "\n");
        } catch (Exception e) {
            send(ex, 500, e + "\n");
        }
    }

    static void updateInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, String>> jars = jars();
        StringBuilder sb = new StringBuilder("OK: update information\nNAME\tVERSION\tRELEASE\tPRODID\tURL\n");
        if ("find-update".equals(q.get("request"))) {
            Map<String, String> newest = null;
            for (Map<String, String> jar : jars)
                if (jar.get("PRODID").equals(q.get("prodid")))
                    newest = jar;
            for (Map<String, String> jar : jars)
                if (newest != null && jar.get("PRODUCT_NAME").equals(newest.get("PRODUCT_NAME"))
                        && jar.get("PRODUCT_RELEASE").compareTo(newest.get("PRODUCT_RELEASE")) > 0)
                    newest = jar;
            if (newest != null)
                sb.append(row(newest));
        } else if ("find-product".equals(q.get("request"))) {
            for (Map<String, String> jar : jars)
                if (jar.get("PRODUCT_NAME").equals(q.get("name"))
                        && jar.get("PRODUCT_RELEASE").compareTo(q.getOrDefault("release", "")) >= 0)
                    sb.append(row(jar));
        } else {
            sb = new StringBuilder("ERROR: Unknown request\n");
        }
        send(ex, 200, sb.toString());
    }

    static String row(Map<String, String> jar) throws IOException {
        return jar.get("PRODUCT_NAME") + "\t" + jar.get("PRODUCT_VERSION") + "\t" + jar.get("PRODUCT_RELEASE") + "\t"
                + jar.get("PRODID") + "\thttp://products.example/cgi-bin/product-server.cgi?prodid="
                + URLEncoder.encode(jar.get("PRODID"), "UTF-8") + "\n";
    }

    static void product(HttpExchange ex, String prodid) throws IOException {
        for (Map<String, String> jar : jars()) {
            if (jar.get("PRODID").equals(prodid)) {
                byte[] head = "OK: product follows\n".getBytes("UTF-8");
                byte[] body = Files.readAllBytes(Paths.get(jar.get("FILE")));
                ex.sendResponseHeaders(200, head.length + body.length);
                OutputStream out = ex.getResponseBody();
                out.write(head);
                out.write(body);
                out.close();
                return;
            }
        }
        send(ex, 200, "ERROR: Unknown product\n");
    }

    static void web(HttpExchange ex, String path) throws IOException {
        Path file = www.resolve(path.substring(1)).normalize();
        if (Files.isDirectory(file))
            file = file.resolve("index.html");
        if (!file.startsWith(www) || !Files.isRegularFile(file)) {
            send(ex, 404, "Not found: " + path + "\n");
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".html") ? "text/html" : "text/plain");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Every jar of the folder with a RELEASE_INFO: its keys, plus PRODID and FILE. */
    static List<Map<String, String>> jars() throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        File[] files = folder.listFiles((d, n) -> n.endsWith(".jar"));
        Arrays.sort(files == null ? new File[0] : files);
        for (File f : files == null ? new File[0] : files) {
            Map<String, String> info = new HashMap<>();
            try (JarFile jar = new JarFile(f)) {
                ZipEntry entry = jar.stream().filter(e -> e.getName().endsWith("RELEASE_INFO")).findFirst().orElse(null);
                if (entry == null)
                    continue;
                BufferedReader in = new BufferedReader(new InputStreamReader(jar.getInputStream(entry), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    if (line.startsWith("#") || eq < 0)
                        continue;
                    String value = line.substring(eq + 1).replaceFirst("\t//.*", "");
                    info.put(line.substring(0, eq), value.replaceAll("^\"|\"$", ""));
                }
            }
            if (!info.containsKey("PRODUCT_NAME") || !info.containsKey("PRODUCT_RELEASE"))
                continue;
            info.putIfAbsent("PRODUCT_VERSION", "");
            info.put("PRODID", prodId(f));
            info.put("FILE", f.getPath());
            list.add(info);
        }
        return list;
    }

    /** SHA-1 of the file, base64 with '/' as '-', as License.hashFile computes it. */
    static String prodId(File f) throws IOException {
        try {
            byte[] sha = MessageDigest.getInstance("SHA1").digest(Files.readAllBytes(f.toPath()));
            return Base64.getEncoder().encodeToString(sha).replace('/', '-');
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
