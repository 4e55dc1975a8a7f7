/*
 * Class loader over a fixed set of jar URLs that tries, in order, classes it has already loaded,
 * the system class loader, its own URLs, and last the parent given at construction. It traces each
 * request and its outcome. Trace lines go to a FileWriter that all instances share through a
 * static field, or to standard output when none is set.
 */
package com.aldavio.webstart.utils;

import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JarLoader extends URLClassLoader {
	private URL     _urlBase;
	URL[]       _jarUrl = null;
	ClassLoader topLoader = null;
	String[]    catchNames = null;
	boolean     byPassResource = false;
	static FileWriter logger = null;

	public void setLogger(FileWriter f) {
		logger = f;
	}

	public JarLoader(URL[] urls,ClassLoader top) {
		super(urls,top);
		_jarUrl = urls;
		topLoader = top;
	}
	
	@Override
    public Class loadClass(final String name) throws ClassNotFoundException {
        return loadClass(name,false);
    }

	static int cnt=0;
    /**
     * A class the system loader can supply is always taken from there, even when these jars also
     * contain it.
     */
    @Override
    protected synchronized Class loadClass(final String name,final boolean resolve) throws ClassNotFoundException {
        Class result = null;
        ProtectionDomain p = null;
        String cs=null;
        trace("Request ="  + name);
        if (name.indexOf("BeanInfo")>5) 
            trace("BeanInfo=" + name);
       
        result = findLoadedClass(name);
        if (result != null)  return(result);
        try {
         	result = findSystemClass(name);
         	if (result != null) {
         		trace("Load_System="+name+" Jar="+getCS(result));
         			return(result);
         	}
        } catch (ClassNotFoundException e) {}
        // A failure here only increments the static counter, and the request then falls through to
        // topLoader.
        try {
        	result = findClass(name);
        } catch(Exception ex) {
        	cnt++;
        }
        if (result != null) {
        	if (resolve)
        		resolveClass(result);
			cs = getCS(result);
        	trace("Load_Custom="+name+" Jar="+getCS(result));
        	return(result);
        }
        // Any failure from the parent is logged and rethrown as ClassNotFoundException carrying
        // the original message.
        try {
        	result = topLoader.loadClass(name);
        	if (result != null && resolve)
        		resolveClass(result);
        } catch (Exception ex) {
        	trace("Load_Failed=" + name +" "+ex.getLocalizedMessage());
        	throw new ClassNotFoundException(ex.toString());
        } 
        trace("Load_Parent="+name+" Jar="+getCS(result));
        return result;
    }
    
    /**
     * Shortens the class's code source location to its last two path segments. For example,
     * /pts/html/hotfix.war/RMa.jar splits into five parts and yields hotfix.war/RMa.jar. It
     * returns null when there is no code source.
     */
    static String getCS(Class result) {
    	String cs=null;
        String temp=null;
        String[] al=null;
        ProtectionDomain p = result.getProtectionDomain();
        if (p!= null && p.getCodeSource()!= null) {
        	cs = p.getCodeSource().getLocation().getFile();
        	al = cs.split("[/]");
        	if (al.length > 2) {
        		int off = al.length;
        		cs = al[(off-2)]+"/"+al[(off-1)];
        	}
        }
        return(cs);
    }
    
	
	static SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
	public static void trace(String msg) {
		// Frame 1 is the caller of trace, and its method name and position go into the line.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
		Date dt = new Date();
		String s= stamp.format(dt)+"::JarLoader:"+
				  stack.getMethodName()+"<"+stack.getLineNumber()+">"+msg;
		doLog(s);
	}
	
	private static void doLog(String s) {	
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
	/**
	 * Walks to the innermost cause and logs each of its stack frames with its index.
	 */
	public static void stack(String message,Throwable t) {
		String s=null;
		while (t.getCause() != null) {
			t = t.getCause();
	    }
		Date dt = new Date();
		StackTraceElement[] all = t.getStackTrace();
		trace("XStack Exception " + message);
		for (int loop=0;loop<all.length;loop++) {
			StackTraceElement stack = all[loop];
			s = (stack.getClassName() + " "+
					stack.getMethodName() + "<"+stack.getLineNumber()+" ["+loop+"] > ");
			doLog(s);
		}
	}


}
