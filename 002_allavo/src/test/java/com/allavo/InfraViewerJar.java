package com.allavo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

/**
 * Test help: the viewer's classes packed into a jar and loaded from it, as the installed program
 * runs, so that the product has its ID (License.fingerprint is null for classes not in a jar).
 */
public class InfraViewerJar {
    private static ClassLoader loader;
    /** The jar the viewer is loaded from. */
    public static File jar;

    /**
     * Synchronized and cached, so the jar is built at most once per JVM and every caller shares
     * one loader.
     */
    public static synchronized ClassLoader loader() throws Exception {
        if (loader != null)
            return loader;
        // This is a class folder when the tests run on build output, and a jar otherwise.
        Path classes = Paths.get(License.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        jar = classes.toFile();
        // Only a folder is packed. An existing jar is used as it is.
        if (Files.isDirectory(classes)) {
            jar = File.createTempFile("gedcomviewer", ".jar");
            jar.deleteOnExit();
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
                    Stream<Path> files = Files.walk(classes)) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Jar entry names need '/'. On Windows, relativize gives '\' separators.
                    out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace('\\', '/')));
                    out.write(Files.readAllBytes(p));
                }
            }
        }
        // The platform loader is the parent, not the application loader, so viewer classes come
        // from the jar and not from the class path.
        loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), root(InfraViewerJar.class, "com/allavo/InfraViewerJar.class"),
                root(License.class, "com/allavo/applications/gedcomviewer/RELEASE_INFO"),
                root(org.junit.Assert.class, "org/junit/Assert.class") }, ClassLoader.getPlatformClassLoader());
        return loader;
    }

    /**
     * Returns the class-path root that holds the resource. For example, jar:file:/a.jar!/x gives
     * file:/a.jar, and file:/dir/x gives file:/dir/.
     */
    private static URL root(Class<?> c, String resource) throws Exception {
        String url = c.getClassLoader().getResource(resource).toString();
        if (url.startsWith("jar:"))
            return new URL(url.substring(4, url.indexOf("!/")));
        return new URL(url.substring(0, url.length() - resource.length()));
    }

    public static Class<?> load(String name) throws Exception {
        return Class.forName(name, true, loader());
    }
}
