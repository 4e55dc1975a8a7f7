/*
 * Loads classes and instances from a directory through per-call URLClassLoaders whose parent is
 * one lazily built shared loader over the ext directory and its jars, so classes there are visible
 * to every dynamically loaded class. loadClass and the two-argument loadClassInstance build a
 * fresh loader on each call, so loading the same name twice yields distinct Class objects. The
 * three-argument loadClassInstance swaps in RestrictedClassLoader to refuse names by pattern. URL,
 * I/O, access and instantiation failures come back as null, while ClassNotFoundException
 * propagates.
 */
package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;


public final class DynamicClassLoader {
    /**
     * Created on the first call to getSharedClassLoader and then kept; it is only read or written
     * inside that synchronized method.
     */
    private static SharedClassLoader sharedClassLoader;

    private DynamicClassLoader() {
    }

    public static synchronized Class loadClass(String className, String  directory) throws ClassNotFoundException{
        Class cls = null;
        try {
            File              f    = new File(directory);
            // File.toURL ends the URL with "/" only if the directory exists, and URLClassLoader
            // treats only such URLs as directories, so a missing directory is looked up as a jar
            // and the class is not found.
            URL[]             urls = { f.toURL()};
            // URLClassLoader delegates to its parent first, so a same-named class in the ext
            // directory or on the application classpath wins over one in directory.
            URLClassLoader    loader = new URLClassLoader(urls, getSharedClassLoader());
            cls      = loader.loadClass(className);
        } catch (MalformedURLException murle) {
            cls = null;
        } catch (IOException ioe) {
            // Also catches a failure of getSharedClassLoader to build the shared parent.
            cls = null;
        }
        return cls;
    }

    public static Object loadClassInstance(String className, String  directory) throws ClassNotFoundException{
        Object obj = null;
        try {
            Class cls = loadClass(className, directory);
            // Null here means the URL or the shared loader could not be built; a missing class has
            // already thrown ClassNotFoundException.
            if(cls == null){
               return null;
            }
            // Needs an accessible no-argument constructor; otherwise the access or instantiation
            // exception is mapped to null.
            obj = cls.newInstance();
        } catch (IllegalAccessException eae) {
            obj = null;
        } catch (InstantiationException eae) {
            obj = null;
        }
        return obj;
    }

    /**
     * Like loadClassInstance(String, String), but the class and every class it uses are loaded
     * through a loader that refuses the class names matching one of the restriction patterns
     * (java.util.regex.Pattern), so code that uses a restricted class fails to load or run with
     * NoClassDefFoundError.
     */
    public static synchronized Object loadClassInstance(String className, String directory, Set restrictions)
            throws ClassNotFoundException {
        Object obj = null;
        try {
            File f = new File(directory);
            URL[] urls = { f.toURL() };
            URLClassLoader loader = new RestrictedClassLoader(urls, getSharedClassLoader(), restrictions);
            // Loading and instantiation happen in one expression, so a class that is found but
            // cannot be instantiated also yields null.
            obj = loader.loadClass(className).newInstance();
        } catch (MalformedURLException murle) {
            obj = null;
        } catch (IOException ioe) {
            obj = null;
        } catch (IllegalAccessException eae) {
            obj = null;
        } catch (InstantiationException eae) {
            obj = null;
        }
        return obj;
    }

    /**
     * The name check runs before parent delegation, so a pattern can refuse JDK or shared-loader
     * classes too. Classes this loader defines resolve their references back through it, so the
     * ban reaches their dependencies. An empty set restricts nothing.
     */
    private static class RestrictedClassLoader extends URLClassLoader {
        private final Set restrictions;

        public RestrictedClassLoader(URL[] urls, ClassLoader parent, Set restrictions) {
            super(urls, parent);
            this.restrictions = restrictions;
        }

        protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (Iterator itr = restrictions.iterator(); itr.hasNext();) {
                // Each element must be a java.util.regex.Pattern, or a ClassCastException is
                // thrown. matches() needs the whole name to match: "java\\.io\\..*" refuses
                // java.io.File, while "java\\.io" does not.
                if (((java.util.regex.Pattern) itr.next()).matcher(name).matches()) {
                    throw new ClassNotFoundException("Restricted class: " + name);
                }
            }
            return super.loadClass(name, resolve);
        }
    }

    /**
     * Built once from the ext directory taken from PropertyFile plus each file in it whose name
     * ends in "jar", so jars added after the first call are not seen. Its parent is the loader
     * that defined DynamicClassLoader.
     */
    public static synchronized ClassLoader getSharedClassLoader() throws IOException, ClassNotFoundException{
        if(sharedClassLoader == null){
            // Gets the loader that defined this class, the same as
            // DynamicClassLoader.class.getClassLoader().
            ClassLoader parentLoader = (new DynamicClassLoader()).getClass().getClassLoader();

            String directory = PropertyFile.getInstance().getExtDir();
            File f = new File(directory);
            URL[]  urls = { f.toURL()};
            sharedClassLoader = new SharedClassLoader(urls, parentLoader);
            sharedClassLoader.addSharedUrls(directory);
        }
        return sharedClassLoader;
    }


    /**
     * Top level only, with no recursion. Keeps the absolute paths of entries whose name ends in
     * "jar", which also matches a name with no dot such as "myjar". A missing or unreadable
     * directory gives an empty set, and the HashSet keeps no order.
     */
    public static Set getJarSet(String directory){
        Set jarSet = new HashSet();
        File f = new File (directory);
        if (f.exists()) {
            if (f.listFiles() != null) {
                File [] listFiles = f.listFiles();
                for (int i = 0; i< listFiles.length;i++) {
                    File fi = listFiles[i];
                    if (fi.getName().endsWith("jar")) {
                        jarSet.add(fi.getAbsolutePath());
                    }
                }
            }
        }
        return jarSet;
    }


    private  static class SharedClassLoader extends URLClassLoader {
        public SharedClassLoader(URL[] urls, ClassLoader parent){
            super(urls, parent);
        }

        /**
         * Overrides the protected URLClassLoader.addURL with public access; it only delegates.
         */
        public void addURL(URL url){
            super.addURL(url);
        }

        /**
         * Each jar is appended after the directory URL, and URLClassLoader searches its URLs in
         * order, so a class present both as a loose file in the directory and in a jar is taken
         * from the directory.
         */
        private void addSharedUrls(String sharedLoadDeir) throws MalformedURLException{
            Set jarSet = DynamicClassLoader.getJarSet(sharedLoadDeir);
            for (Iterator itr = jarSet.iterator(); itr.hasNext();) {
                String jarfile = (String)itr.next();
                URL url = (new File(jarfile)).toURL();
                Log.debug("DyanmicClassLoader.SharedClassLoader","addSharedUrls","adding URL to classloader - jarSet: " + url);
                this.addURL(url);
            }
        }
    }

}
