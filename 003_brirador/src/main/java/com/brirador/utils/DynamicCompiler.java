/*
 * Runs the in-process javac from sun.tools.javac and assembles the classpath it is given. The
 * three compile overloads all funnel into compile(String[]), which reuses one static compiler and
 * one error buffer, so calls are serialized by the class lock and the buffer is cleared at the
 * start of each call. getClasspath returns a classpath set through setClasspath when there is one.
 * Otherwise it starts from java.class.path, or, when jnlpx.deployment.user.home is set, from jars
 * found beside the jar that holds TRACER_FILE, and then appends the ext directory and its jars.
 * The Log calls get this class's name through dynamicCompilerClass, which the first of them fills
 * through classForName.
 */
package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import sun.tools.javac.Main;

/**
 * Compiles Java sources in-process with sun.tools.javac and builds the
 * classpath handed to the compiler.
 */
public final class DynamicCompiler {
    /**
     * Resource name looked up through this class's loader in getCacheHome; parseUrl expects it to
     * be found inside a jar.
     */
    public static final String TRACER_FILE = ".vconf.pts";
    /**
     * Checked first by getCachedClassPath; while it is null, the cache directory is scanned again
     * on each call.
     */
    private static String cachedClassPath = null;    
    /**
     * The classpath set by the client at start-up (setClasspath); null until then.
     */
    private static String classpath = null;

    private DynamicCompiler(){
        super();
    }

    private static final int
        INIT_ERR_BUFFER_SIZE = 1024 * 20;	// initial size of the compiler error buffer
    /**
     * Shared by every compile call and written to by main; it is only touched under compile's
     * class lock.
     */
    private static ByteArrayOutputStream
        errorStream;
    private static Main
        main;
    /**
     * Package-private cache of this class's Class object, used only for its name and its class
     * loader.
     */
    static Class dynamicCompilerClass;

// methods

    /**
     * Utility method to allow automatically including debug info
     */
    public static String compile(String sourceFile, String classPath, String destpath)  {
        // For example, compile("A.java", "lib/x.jar", "out") passes {"-g", "-classpath",
        // "lib/x.jar", "-d", "out", "-nowarn", "A.java"}.
        return compile(new String[] {"-g", "-classpath", classPath, "-d", destpath, "-nowarn", sourceFile});
    }

  /**
   * Utility method that prepends some default options to user-supplied ones.
   */
  public static String compile(String[] args, String classPath, String destpath)  {
    String defaults[] = new String[] {"-classpath", classPath, "-d", destpath, "-nowarn"};
    // The defaults go first and the caller's args after them: args {"-g", "B.java"} with classPath
    // "c" and destpath "d" become {"-classpath", "c", "-d", "d", "-nowarn", "-g", "B.java"}, which
    // is 5 + 2 = 7 entries.
    String[] array = new String[defaults.length + args.length];
    System.arraycopy(defaults, 0, array, 0, defaults.length);
    System.arraycopy(args, 0, array, defaults.length, args.length);
    return compile(array);
  }

    /**
     * Returns null on success and the captured compiler output on failure, so callers test for
     * null. Output from a successful run is dropped at the next call.
     */
    public synchronized static String compile(String[] args)  {
        if (errorStream == null) {
            errorStream = new ByteArrayOutputStream(INIT_ERR_BUFFER_SIZE);
        } else {
            // reset keeps the grown capacity but drops the previous text, so one call's errors
            // never appear in the next call's result.
            errorStream.reset();
        }

        if (main == null) {
            // Created once and bound to errorStream; the binding stays valid because the same
            // stream object is reset rather than replaced.
            main = new Main(errorStream, "javac");
        }

        if (!main.compile(args)) {
            String errors = errorStream.toString();
            return errors;
        }
        // no errors.
        return null;
    }

    /**
     * Builds a classpath from the jar files found in the Java Web Start cache.
     */
    private synchronized static String getCachedClassPath(String jnlpdeploymentHome) throws FileNotFoundException, IOException{
     if(cachedClassPath != null){
         return cachedClassPath;
     }
     String applicationCacheHome = getCacheHome(jnlpdeploymentHome); 
     File f = new File(applicationCacheHome);
     File[] fc = f.listFiles();
        StringBuffer sb = new StringBuffer();
     processFileList(fc, sb);
     // Each jar found is followed by a path separator, so a non-empty result ends with one.
     return sb.toString();
    }


    /**
     * Sets the classpath the compiler is given from now on: the files of the URLs.
     */
    public static synchronized void setClasspath(URL[] urls) {
        // Joins the URLs' file paths with File.pathSeparator: file:/a/x.jar and file:/b give
        // "/a/x.jar:/b" on Unix.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < urls.length; i++) {
            if (i > 0) {
                sb.append(File.pathSeparator);
            }
            try {
                // toURI decodes escapes, so "file:/a%20b/x.jar" becomes "/a b/x.jar". If that
                // conversion throws, the raw getFile() is used with escapes kept.
                sb.append(new File(urls[i].toURI()).getPath());
            } catch (Exception e) {
                sb.append(urls[i].getFile());
            }
        }
        // Once set, getClasspath returns this string as is and does not add the ext directory.
        classpath = sb.toString();
    }

    /**
     * Returns the classpath set with setClasspath; without one, the system classpath, or the Web
     * Start cache classpath when running under JNLP, followed by the ext directory and its jar
     * files.
     */
    public static String getClasspath() throws FileNotFoundException, IOException{
        if (classpath != null) {
            return classpath;
        }
        String originalClasspath = System.getProperty("java.class.path");
        String jnlpDeploymentUserHome = System.getProperty("jnlpx.deployment.user.home");
        Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "getClasspath", "jnlpDeploymentUserHome is... " + jnlpDeploymentUserHome);
        StringBuffer classPath = new StringBuffer();
        // Without the Web Start property the system classpath is the base; with it, jars under the
        // cache home are used instead.
        if(jnlpDeploymentUserHome == null){
            classPath.append(originalClasspath);
        }else{
            //running jnlp version
            classPath.append(getCachedClassPath(jnlpDeploymentUserHome));
        }
        //add the ext directory items in itself
        String extDir = PropertyFile.getInstance().getExtDir();
        // The ext directory itself goes on the classpath for loose classes, followed by each jar
        // it contains.
        classPath.append(File.pathSeparator + extDir);
        // The HashSet gives no fixed order, so the order of the ext jars on the classpath can vary
        // between runs.
        Set jarSet = getExtJarSet(extDir);
        for (Iterator itr = jarSet.iterator(); itr.hasNext();) {
            classPath.append(File.pathSeparator);
            String jarFile = (String)itr.next();
            Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "getClasspath", "adding " + jarFile);
            classPath.append(jarFile);            
        }        
        return classPath.toString();
    }

    /**
     * Same rule as DynamicClassLoader.getJarSet: top level only, names ending in "jar", absolute
     * paths, and an empty set when the directory is missing.
     */
    public static Set getExtJarSet(String directory){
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
  
    private static String getCacheHome(String jnlpDeploymentUserHome) throws FileNotFoundException, IOException{
            String defaultCacheDir = jnlpDeploymentUserHome + File.separator + "javaws" + File.separator + "cache";        
            File deploymentFile = new File(jnlpDeploymentUserHome + File.separator + "deployment.properties");
            String rootCacheDir = null;
            if (deploymentFile.exists()) {
                Properties props = new Properties();
                // The stream is closed in the finally block even when load throws.
                FileInputStream in = new FileInputStream(deploymentFile);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
                String cacheDir = props.getProperty("deployment.javaws.cache.dir");
                if (cacheDir != null) {
                  defaultCacheDir = cacheDir;
                }
            }

            // The directory returned comes from where TRACER_FILE is found through this class's
            // loader; defaultCacheDir, including any deployment.javaws.cache.dir override, only
            // goes to the log.
            ClassLoader classLoader = (DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getClassLoader();
            URL url = classLoader.getResource(TRACER_FILE); //".vconf.pts"
            Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "getCacheHome", TRACER_FILE + " url is... " +url);  //.vconf.pts
            rootCacheDir = DynamicCompiler.parseUrl(url);      
            Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "getCacheHome", "xxxxCacheDir is... " +defaultCacheDir);
            Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "getCacheHome", "rootCacheDir is... " +rootCacheDir);
            return  rootCacheDir;          
  }

    /**
     * Worked example: getFile() of "jar:file:/c/app/x.jar!/" + TRACER_FILE is
     * "file:/c/app/x.jar!/" + TRACER_FILE. Removing the suffix gives "file:/c/app/x.jar", cutting
     * at the last separator gives "file:/c/app", and the final step gives "/c/app". The URL must
     * end with the suffix.
     */
    private static String parseUrl(URL url){
        final String msgPostfix = "!/" + TRACER_FILE;
        String urlString = url.getFile();
        urlString = urlString.substring(0,urlString.length() - msgPostfix.length());
        urlString = urlString.replace('/', File.separatorChar);
        Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "parseUrl", "urlString is... " +urlString);
        // %20 is decoded here after the separators are replaced; no other escape is decoded.
        urlString = urlString.replaceAll("%20"," ");//if there are spaces in the path then the %20 needs to be replaced
        Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "parseUrl", "urlString is... " +urlString);
        // Drops the jar file name and keeps the directory that holds it.
        urlString =  urlString.substring(0, urlString.lastIndexOf(File.separator));
        Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "parseUrl", "urlString is... " +urlString);
        // drop the leading "file:" protocol prefix
        return urlString.substring(5);
    }

    /**
     * Walks depth-first: directories are recursed into, and files are kept only when their name
     * starts with "RM" and ends with "jar". Each kept absolute path is appended with a trailing
     * separator, in listing order.
     */
    private static void processFileList(File[] fc, StringBuffer sb ) {
        for (int j=0; j<fc.length; j++) {
            File f3 = fc[j];
            if(f3.isDirectory()){
                File[] d3 = f3.listFiles();
                processFileList(d3, sb);
            }  else if (f3.getName().endsWith("jar") && f3.getName().startsWith("RM")) {
                String nameStr = f3.getAbsolutePath();
                Log.info((DynamicCompiler.dynamicCompilerClass == null? (DynamicCompiler.dynamicCompilerClass = DynamicCompiler.classForName("com.brirador.utils.DynamicCompiler")):DynamicCompiler.dynamicCompilerClass).getName(), "processFileList", "adding " + nameStr);
                sb.append(nameStr);
                sb.append(File.pathSeparator);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * call can sit inside expressions such as the ternaries in the Log calls.
     */
    static Class classForName(String name) {
        Class c = null;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return c;
    }
}
