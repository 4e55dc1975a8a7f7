/*
 * Bootstraps the application from a directory of jars. main opens a timestamped log, registers the
 * BouncyCastle provider, calls getJNLPParms to work out the jar directory from where this class
 * was loaded, and collects its jars, plus those of a sibling external directory when startAllDir
 * is set. A JarLoader over those jars, with this class's loader as parent, becomes the context
 * loader of a new thread. That thread loads the class named by startCMD and calls its main with
 * the command-line arguments, while the launcher waits for it and then closes the log.
 */
package com.aldavio.webstart.utils;

import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LoaderStart implements Runnable {
	String prefix=null;
	String mainMethod=null;
	String allDir =null;
	String user=null;
	String jardir=null;
	String jnlpDeploymentUserHome = null;
	String hotFixPath=null;
	String hotFix=null;
	String path=null;

	String name= this.getClass().getName();
	String serverIP;
	String DB;
	String rmiCodeBase;
	Vector HotInfo = new Vector();
	ClassLoader classLoader = null;
	Object[] _args;
	/**
	 * Shared with JarLoader through setLogger; while it is null, trace prints to standard output.
	 */
	static FileWriter logger = null;
	
	String base = "/Documents and Settings/jsmith/Application Data/Sun/Java/Deployment/javaws/cache/https/D192.168.1.127/P-1/";

	String[] dirArr = new String[] {
			"/pts/html/hotfix.war",
			"/pts/html/external.war",
	};

	static final int _numArgs = 0;

	/**
	 * Reads the start-up system properties into fields and derives the jar directory from the URL
	 * of this class's own .class file. For
	 * jar:file:/pts/html/hotfix.war/ld.jar!/com/.../LoaderStart.class, the path is cut at the last
	 * '!', then at the last '/', then after the first ':', giving /pts/html/hotfix.war.
	 */
	public String getJNLPParms()
    {
    	Process p=null;
        Runtime rt=Runtime.getRuntime();
    	int off;
    	String shortName=null;
    	File f=null;
    	URL url=null;
      
    	DB = System.getProperty("UserDB");
    	prefix = System.getProperty("startPREFIX");
    	mainMethod = System.getProperty("startCMD");
    	allDir=System.getProperty("startAllDir");
    	trace("mainMethod="+mainMethod);
    	user = System.getProperty("user.name");
    	jardir = System.getProperty("startDIR");
    	jnlpDeploymentUserHome= System.getProperty("jnlpx.deployment.user.home");
        rmiCodeBase=System.getProperty("java.rmi.server.codebase");
    	trace("CodeBase="+rmiCodeBase);
    	trace("Jnlp="+jnlpDeploymentUserHome);
          
        try {
        	name= this.getClass().getName();
        	off=name.lastIndexOf(".");
            shortName= name.substring(off+1);
        	Class clazz = Class.forName(name);
        	url = clazz.getResource(shortName+".class");
            path = url.getPath();
            // Turns escapes such as %20 back into characters so the path matches the file system.
            path =URLDecoder.decode(path);
            // When the class is not inside a jar there is no '!', so substring throws and the
            // method returns null, and main then uses its default directory.
            off = path.lastIndexOf("!");
            hotFix = path.substring(0,off);
	        off = hotFix.lastIndexOf("/");
	        hotFix= hotFix.substring(0,off);
	        off=hotFix.indexOf(":");
	        hotFixPath = hotFix.substring(off+1);
	        trace("FinalXYZ="+hotFixPath);
        } catch (Exception ex) {
        	trace("URL="+url);
        	ex.printStackTrace();
        	return(null);
        }
        trace("Return HotFixPath="+hotFixPath);
        return(hotFixPath);
    }
    /**
     * Returns the sorted absolute paths of the .jar files directly inside the directory. Type 0
     * takes every jar, and any other type only names starting with RM. A missing or unlistable
     * directory gives an empty vector, and a file that throws is logged and skipped.
     */
    public static Vector  getJarSet(String hotFix,int type) {
        String name=null;
        Vector jarSet = new Vector();
        File file = new File(hotFix);
        URL url=null; 
        
        if (!file.exists()) 
            return(jarSet);
        if (file.listFiles() == null) 
            return(jarSet);

        File[] fileList = file.listFiles();
        for(int loop =0;loop<fileList.length;loop++) {
            try {
                File tempFile = fileList[loop];
                name = tempFile.getName();
                if (name.endsWith(".jar")) {
                    if ((type ==0) ||(type!=0 && name.startsWith("RM"))) {
                        String str =  tempFile.getAbsolutePath();
                        trace("File="+str+" Url="+tempFile.toURL());
                        jarSet.add(str);
                    }
                }
            } catch (Exception ex) {
            	trace("Error="+ex.getMessage());
            }
        }
        Collections.sort(jarSet);
        return(jarSet);
    }
    
    /**
     * Turns each path into a JarInfo holding its file URL and the text of its HotFix.txt entry.
     * The jar is read from the unaltered path, while spaces are replaced with %20 before the URL
     * is built, since File.toURL does not escape them. An exception ends the loop and returns what
     * was converted so far.
     */
    public static Vector  stringtoURL(Vector  fileNameVec) {
        File file=null;
        JarFile jarFile=null;
        JarInfo jinfo=null;
        URL jarUrl = null;
        String jarPath=null;
        Vector vec = new Vector();
        Pattern pat = Pattern.compile("[ ]");
        try {
            for(int loop=0;loop<fileNameVec.size();loop++) {
                jarPath = (String)fileNameVec.get(loop);
                jinfo = new JarInfo(jarPath,null);
                jarPath = pat.matcher(jarPath).replaceAll("%20");
                file = new File(jarPath);
                jarUrl=file.toURL();
                jinfo.url = jarUrl;
                jinfo.readEntry(null);
                vec.add(jinfo);
            }
            return(vec);
        } catch (Exception ex) {
        	trace("Unknown jar file " + file);
        	ex.printStackTrace();
            return(vec);
        }
    }
	

	/**
	 * Looks up public static main(String[]) and calls it with _args. A missing main exits with
	 * status -1, while an exception from main is unwrapped from InvocationTargetException, logged
	 * and not rethrown.
	 */
	void invokeMain(Class mainClass)  {
		String mainName = "main";
		Class[] argList = new Class[1];
		Method method = null;
		String[] a = new String[] { "a", "b" };
		argList[0] = a.getClass();
		trace("Attempt to start "+mainMethod);
		try {
			method = mainClass.getMethod(mainName, argList);
		} catch (NoSuchMethodException nsme) {
			trace("No main method in " + mainClass.getName());
			System.exit(-1);
		}
		try {
			method.invoke(null, _args);
		} catch (Throwable e) {
			e.printStackTrace();
			if (e instanceof InvocationTargetException)
				e = ((InvocationTargetException) e).getTargetException();

			trace("Procedure exited with exception " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the startup thread, whose context loader is the JarLoader, so the startCMD class is
	 * resolved through that loader.
	 */
	@Override
	public void run() {
		Class clazz = null;
		try {
			clazz = classLoader.loadClass(mainMethod);
			trace("Run loaded="+clazz.getName());
			invokeMain(clazz);
		} catch (Exception ex) {
			trace("Can't load " + mainMethod);
			ex.printStackTrace();
		}
	}
	public static void main(String[] args) {
		LoaderStart bb = new LoaderStart();
		int off = 0;
		String label=null;
		Properties prop = System.getProperties();
		Enumeration keys = prop.keys();
		Vector vec = new Vector();
		String key = null;
		int cnt = 0, ty = 0;
		String fileStr = null;
		URLClassLoader nextLoader = null;
		Date dt = new Date();
		fileStr = System.getProperty("LoggerDir");
		System.out.println("Loader LoggerDir="+fileStr);
		// A LoggerDir shorter than five characters counts as unset. The directory must end with a
		// separator, because the file name is appended directly.
		if (fileStr == null || fileStr.length() < 5) {
			fileStr = "/Aldavio/data/logs/loader/";
		}
		fileStr += "Loader_" + filestamp.format(dt) + ".log";
		System.out.println("Logging to=" + fileStr);

		try {
			if (logger == null)
				logger = new FileWriter(fileStr);
		} catch (Exception ex) {
			logger = null;
			trace("Unable to Set writer");
		}
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			trace("" + key + "=" +prop.getProperty(key));
		}
		System.setSecurityManager(null);
		Security.addProvider(new BouncyCastleProvider());
		trace("Set BouncyCastleProvider");
		bb.getJNLPParms();
		trace("HotFixPath="+bb.hotFixPath);
		// A JNLP launch, detected by jnlpx.deployment.user.home, limits both scans to jars whose
		// names start with RM.
		ty = (bb.jnlpDeploymentUserHome == null ? 0 : 1);
		if (bb.hotFixPath==null)
			bb.hotFixPath = "/pts/html/hotfix.war";
		vec = getJarSet(bb.hotFixPath, ty);    // only RM* jars if JNLP start
		if (bb.allDir != null) {
			// Every occurrence of 'hotfix' in the path is replaced, so /pts/html/hotfix.war
			// becomes /pts/html/external.war.
			label = bb.hotFixPath.replaceAll("hotfix", "external");
			trace("Finding External.War="+label);
			vec.addAll(getJarSet(label, ty));      // only RM* jars if JNLP start
		}
		vec = stringtoURL(vec);
		URL[] urls = new URL[vec.size()];
		for (int loop =0;loop<vec.size();loop++) {
			JarInfo jinfo = (JarInfo)vec.elementAt(loop);
			urls[loop] = jinfo.url;
		}
		// The parent is the loader of LoaderStart, which JarLoader asks only after the system
		// loader and its own jars.
		ClassLoader wcl = bb.getClass().getClassLoader();
		JarLoader loader = new JarLoader(urls,wcl);
		bb.classLoader=loader;
		loader.setLogger(logger);
		// Because _numArgs is zero, every command-line argument is passed on.
		bb._args = getArgs(args, _numArgs);
		try {
			// A startCMD without a dot gives the whole name. A null startCMD throws, so label
			// stays null and the thread is named Startup_null.
			off = bb.mainMethod.lastIndexOf(".");
			label= bb.mainMethod.substring(off+1);
		} catch (Exception ex) {
			label= bb.mainMethod;
		}
		ThreadGroup tg = new ThreadGroup("Aldavio_TG");
		Thread t = new Thread(tg,bb,"Startup_"+label);
		t.setContextClassLoader(loader);
		t.start();
		try {
			// Blocks until the application's main returns, and only then is the shared log closed.
			t.join();
		} catch (Exception ex) {
			trace("Exiting Top " + ex.getMessage());
			ex.printStackTrace();
		}
		trace("EndUp.......");
		bb.closeLogger();
	}
	/**
	 * Copies the arguments into a String array and wraps it in a one-element Object array, so
	 * Method.invoke passes the whole array as main's single parameter.
	 */
	static Object[] getArgs(String[] args, int off) {
		String[] passArgs = new String[args.length - off];
		for (int i = 0; i < args.length; i++) {
			passArgs[i - 0] = args[i];
		}
		Object[] wrapArgs = new Object[1];
		wrapArgs[0] = passArgs;
		return (wrapArgs);
	}

	/**
	 * Pairs a jar's path and URL with the text of one entry, HotFix.txt unless the constructor
	 * names another. compareTo reports every pair as equal.
	 */
	static class JarInfo implements Comparable {
		JarEntry je = null;
		JarFile file = null;
		String fileName = null;
		String entry = "HotFix.txt";
		String info = null;
		URL url = null;
		int loop = 0;

		public JarInfo(String f, String entry) {
			this.fileName = f;
			if (entry != null)
				this.entry = entry;
		}

		@Override
		public int compareTo(Object o) {
			return (0);
		}

		/**
		 * Reads the entry fully into info using the platform charset. A missing entry returns this
		 * with info unset, and a directory entry returns null. A non-null argument replaces the
		 * jar path, not the entry name, and read errors are printed before this is returned.
		 */
		public JarInfo readEntry(String entry) {
			int off, len = 0;
			ByteArrayOutputStream jarOut = null;
			BufferedInputStream bis = null;
			JarInfo jinfo = this;
			InputStream is = null;
			byte[] buff = null;
			if (entry != null) {
				jinfo.fileName = entry;
			}
			try {
				jinfo.file = new JarFile(new File(jinfo.fileName));
				jinfo.je = jinfo.file.getJarEntry(jinfo.entry);
				if (jinfo.je == null) {
					return (jinfo);
				}
				if (jinfo.je.isDirectory()) {
					return (null);
				}
				is = jinfo.file.getInputStream(jinfo.je);
				bis = new BufferedInputStream(is);
				jarOut = new ByteArrayOutputStream();
				buff = new byte[8000];
				while ((off = bis.read(buff, 0, buff.length)) != -1) {
					len += off;
					jarOut.write(buff, 0, off);
				}
				len = jarOut.size();
				jinfo.info = new String(jarOut.toByteArray());
				jinfo.file.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (jinfo.file != null) {
					try {
						jinfo.file.close();
					} catch (Exception e) {
						Log.error(getClass().getName(), "readEntry", e);
					}
				}
				if (jarOut != null) {
					try {
						jarOut.close();
					} catch (Exception e) {
						Log.error(getClass().getName(), "readEntry", e);
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e) {
						Log.error(getClass().getName(), "readEntry", e);
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						Log.error(getClass().getName(), "readEntry", e);
					}
				}
			}
			return (jinfo);
		}

	}

	/**
	 * filestamp names the log file, and stamp prefixes each trace line.
	 */
	public static SimpleDateFormat filestamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
	static SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.S");

	/**
	 * Works like JarLoader.trace but adds the caller's class name, and write errors are swallowed.
	 */
	public static void trace(String msg) {
		StackTraceElement stack = new Throwable().getStackTrace()[1];
		Date dt = new Date();
		String s= stamp.format(dt)+"::"+stack.getClassName()+":"+
				  stack.getMethodName()+"<"+stack.getLineNumber()+">"+msg;
		if (logger != null) {
			try {
				logger.write(s+"\n");
				logger.flush();
			} catch (Exception ex) {
				s=ex.getMessage();
			}
		} else {
			System.out.println(s);
		}
	}

	public void closeLogger() {
		try {
			if (logger != null) {
				logger.close();
			}
		} catch (IOException e) {
			Log.error(getClass().getName(), "closeLogger", e);
		}
	}

}
