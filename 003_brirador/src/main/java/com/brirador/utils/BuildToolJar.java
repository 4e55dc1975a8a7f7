/*
 * Walks the com folder under a build directory, recursing into subfolders and counting each file
 * whose path ends in "java". For each such source it first looks for a class file with the same
 * path prefix among that folder's own entries. Only if one is found does it search five fixed jars
 * in the build directory for a matching entry. The three counters are instance fields that the
 * recursion updates and process reads afterwards. setup must run before process, because process
 * and the jar lookup read comDirectory and path.
 */
package com.brirador.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class BuildToolJar {

    int missingCount  = 0;
    int javaCount  = 0;
    int missingInJarCount = 0;
    String comDirectory = "";
    String classpathStr;
    String path;

	BuildToolJar() {
		
	}
	
	public void setup(String pathName) {
		path = pathName;
		comDirectory = path+"//com";
	}
	
	/**
	 * This routine checks for every java file in com directory whether its class file
	 * is missing in the com directory or in the build jar files.
	 */
	public int process() {
        // This where are the libraries are located.

        javaCount  = 0;
        classpathStr = ".;C://Project//PTS//lib//cdo.jar;C://Project//PTS//lib//classes12.zip;C://Project//PTS//lib//coppelia.jar;C://Project//PTS//lib//CoppeliaMessageObjects.jar;C://Project//PTS//lib//fixometer.jar;C://Project//PTS//lib//ftp.jar;C://Project//PTS//lib//ie.jar;C://Project//PTS//lib//j2ee.jar;C://Project//PTS//lib//jh.jar;C://Project//PTS//lib//jintegra_reduced_logging.jar;C://Project//PTS//lib//jintegra.jar;C://Project//PTS//lib//jsfc.jar;C://Project//PTS//lib//OrbixWeb31c.jar;C://Project//PTS//lib//pdq.jar;C://Project//PTS//lib//pro.jar;C://Project//PTS//lib//symantec.jar;C://Project//PTS//lib//talcallback.jar;C://Project//PTS//lib//toolkit.jar;C://Project//PTS//lib//tools.jar;C://Project//PTS//lib//hfjsdk_cnodeb_2_1_7_13.jar;C://Project//PTS//lib//Tib.jar;C://Project//PTS//lib//rvjpro.jar;C://j2sdk1.4.1//jre//lib//charsets.jar;C://j2sdk1.4.1//jre//lib//ext//dnsns.jar;C://j2sdk1.4.1//jre//lib//ext//ldapsec.jar;C://j2sdk1.4.1//jre//lib//ext//localedata.jar;C://j2sdk1.4.1//jre//lib//ext//sunjce_provider.jar;C://j2sdk1.4.1//jre//lib//im//indicim.jar;C://j2sdk1.4.1//jre//lib//jaws.jar;C://j2sdk1.4.1//jre//lib//jce.jar;C://j2sdk1.4.1//jre//lib//jsse.jar;C://j2sdk1.4.1//jre//lib//rt.jar;C://j2sdk1.4.1//jre//lib//sunrsasign.jar;C://j2sdk1.4.1//lib//dt.jar;C://j2sdk1.4.1//lib//htmlconverter.jar;C://j2sdk1.4.1//lib//tools.jar";
		File baseFile    = new File(comDirectory);
		// If com does not exist, listFiles returns null and processFileList throws
		// NullPointerException on files.length.
		File files[]     = baseFile.listFiles();
		processFileList(files);
		if ( javaCount != 0 ) {
		    System.out.println("Java Files Count is "+javaCount); 
		}
		if ( missingCount != 0 ) {
		    System.out.println("Missing Count is "+missingCount); 
		}
		if ( missingInJarCount != 0 ) {
		    System.out.println("Missing In Jar Count is "+missingInJarCount); 
		}
		// The result is 1 only when both miss counters are zero. For example, missingCount 0 and
		// missingInJarCount 2 gives -1.
		if ( missingCount > 0 || missingInJarCount > 0 ) {
		    return -1;
		}
		else {
		    return 1;
		}
	}
	
	private void processFileList(File[] files) {
		for (int i=0; i<files.length; i++) {
			
			File file = files[i];
			if(file.isDirectory()) {
			    processFileList(file.listFiles());
			}
			else if ( file.getAbsolutePath().endsWith("java") ) {
                javaCount++;
                String cls = file.getAbsolutePath();
				// Cutting four characters keeps the dot, so ".../com/x/Foo.java" becomes
				// ".../com/x/Foo.", and appending "class" later yields "Foo.class".
				String s = cls.substring(0,cls.length()-4); //remove "java", keeping the dot
				// The search uses the same array as the loop, so only a class file in the source's
				// own folder counts.
				boolean inCom = isThereAClassFile(files,s);
				if ( !inCom ) {
				   System.out.println("--File "+s+"class is missing in Com ");
				   missingCount++;
				}
                // The jar check runs only when this file's class was found in com.
                if ( inCom ) {
                    boolean f = true;
				    // The || chain stops at the first jar that holds the entry. Each call opens
				    // its jar afresh.
				    if ( !(isThereAClassFileInJars(path+"//client.jar",s) ||
				         isThereAClassFileInJars(path+"//common.jar",s)   ||
				         isThereAClassFileInJars(path+"//server.jar",s)   ||
				         isThereAClassFileInJars(path+"//QuoteFeed.jar",s)||
				         isThereAClassFileInJars(path+"//trademonitor.jar",s))) {
				         f = false;
				         System.out.println("File is Missing in Jar- "+s+"class");
				    }
					if ( !f ) {
   					   missingInJarCount++;
					}
				}
			}
		}
	}
	
	private boolean isThereAClassFile(File[] files,String file) {
		for (int i=0; i<files.length; i++) {
			
			File f = files[i];
			// The prefix keeps its trailing dot, so "Foo.class" matches but "Foo$Inner.class" does
			// not.
			if ( f.getAbsolutePath().endsWith("class") && f.getAbsolutePath().startsWith(file) ) {
				return true;
			}
		}
		return false;
	}  
	
	/**
	 * Method to determine if a class is in a jar file.
	 * 
	 * @param aJarFileName  the path and name of a jar file.
	 * @param aFileName  path of the source file without its "java" extension.
	 * 
	 * @return  true if the given fileName seems to be in given Jar. false otherwise.
	 */
	private synchronized boolean isThereAClassFileInJars(String aJarFileName, String aFileName) {
	    boolean result = false;
	    
	    // For path "C:\b" and source prefix "C:\b\com\x\Foo.", this gives "/com/x/Foo.class".
	    String className = (aFileName +  "class").substring(path.length()).replace('\\', '/');
	    
        try {
            JarFile jarFile = new JarFile(aJarFileName);     
            try {
            for (Enumeration e = jarFile.entries(); e.hasMoreElements(); ) {
                // A suffix test lets the jar entry "com/x/Foo.class" match the leading-slash name.
                // An entry "Foo.class" at the jar root would also match.
                if (className.endsWith(((JarEntry) e.nextElement()).getName())) {
                    result = true;
                    break;
                }
            }
            } finally {
                jarFile.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

	    
	    return result;
	}

	public static int startBuildCheck(String path) {
		BuildToolJar cbj = new BuildToolJar();
		cbj.setup(path);
		return(cbj.process());
	}
	
	public static void main(String []args) {
		// Without an argument it only prints the message and returns without calling System.exit.
		if (args.length<1) {
			System.out.println("Not Enough parameters. Plz supply build directory path");
		}
		else {
       	    // The check's 1 or -1 becomes the process exit status.
       	    System.exit(startBuildCheck(args[0]));
	    }
	}
}
