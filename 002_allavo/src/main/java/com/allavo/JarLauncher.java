/*
 * Reads the main class named in a JAR's manifest, loads it through a new class loader over that
 * JAR and calls its static main with the given arguments, reporting each failure as an
 * IOException.
 */
package com.allavo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Runs the main class named in a JAR file's manifest, loaded through
 * its own class loader.
 */
public class JarLauncher {
  public static void runJar(File source, String[] args) throws IOException {
    Manifest jarManifest;
    try (JarFile jar = new JarFile(source)) {
      jarManifest = jar.getManifest();
    }
    if (jarManifest == null) throw new IOException("No manifest in jar file");
    // Manifest attribute names match without regard to case, so this finds a Main-Class entry.
    String mainClass = jarManifest.getMainAttributes().getValue("Main-class");
    if (mainClass == null) throw new IOException("No main class in manifest");

    URL[] files = new URL[] {source.toURI().toURL()};
    // With a null parent, lookups go to the bootstrap loader and this JAR, not to this program's
    // class path.
    ClassLoader loader = new URLClassLoader(files, null);
    Method mainMethod = null;
    try {
      Class launchedClass = Class.forName(mainClass, true, loader);
      mainMethod = launchedClass.getMethod("main", new Class[] {String[].class});
      // Wrapping args in an Object array passes it as main's single parameter.
      mainMethod.invoke(null, new Object[]{args});
      return;
    } catch (ClassNotFoundException e) {
      throw new IOException("Can't load installer main class");
    } catch (NoSuchMethodException e) {
      throw new IOException("Can't find installer main method");
    } catch (IllegalAccessException e) {
      throw new IOException("Can't invoke installer main method");
    } catch (InvocationTargetException e) {
      throw new IOException("Installer threw an exception");
    }
  }
}
