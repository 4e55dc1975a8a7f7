/*
 * A ClassLoader that defines classes from .class files under a root directory, after first trying
 * already-loaded classes and system classes. loadClass maps the binary name to a path under root
 * and has loadClassData read the whole file before calling defineClass.
 */
package com.brirador.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileClassLoader extends ClassLoader {
  private String root;

  public FileClassLoader(String rootDir) {
    super();  // Inherit other behavior from ClassLoader.
    // A null root is rejected at once; the directory's existence is only checked when a class is
    // read.
    if (rootDir == null)
      throw new IllegalArgumentException("Null root directory");
    root = rootDir;
  }

  public Class loadClass(String className, boolean resolve)
      throws ClassNotFoundException {
    Class clas = findLoadedClass(className);
    if (clas == null) {
      try {
        // The system loader is tried before root and its failures are swallowed, so a class found
        // there always wins over a file under root.
        clas = findSystemClass(className);
      } catch (Exception e) {
      }
    }
    if (clas == null) {
      // For example, "com.x.Foo" maps to "com/x/Foo.class" on Unix, and a nested class "a.B$C"
      // maps to "a/B$C.class".
      String classFile =
          className.replace('.', File.separatorChar) + ".class";
      try {
        byte[] classData = loadClassData(classFile);
        clas = defineClass(className,
                           classData, 0, classData.length);
        if (clas == null) {
          throw new ClassNotFoundException(className);
        }
      } catch (IOException e) {
        throw new ClassNotFoundException("Error reading file: " +
                                         classFile);
      }
    }
    if (resolve)
      resolveClass(clas);
    return clas;
  }

  private byte[] loadClassData(String classFile) throws IOException {
    File f = new File(root, classFile);
    // A missing file has length 0 and then fails to open with FileNotFoundException, which
    // loadClass turns into ClassNotFoundException.
    byte rawBytes[] = new byte[(int)f.length()];
    FileInputStream fis = new FileInputStream(f);
    DataInputStream dis = new DataInputStream(fis);
    try {
      dis.readFully(rawBytes);
    } finally {
      dis.close();
    }
    return rawBytes;
  }
}
