/*
 * Checks a build by walking the Java sources under the source tree's com directory and confirming
 * that each checked source has a matching class entry in the dist jars, and that each remote
 * server class also has a _Stub entry. checkBuild first loads every jar entry name into two sets,
 * then recurses through the sources, raising shared counters that decide the status main passes to
 * System.exit. Only javaCount is reset by checkBuild; the sets and the missing counters keep
 * growing across calls.
 */
package com.brirador.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CheckBuildUtility {

	/**
	 * Counts every .java file seen, including ones whose path is later skipped.
	 */
	int javaCount = 0;
	int missingInJarCount=0;
	int stubsMissingInJarCount=0;
	String srcDirectory=null;
	String distDirectory=null;
	/**
	 * Holds every entry name of each listed jar, such as com/x/Foo.class, for lookup against names
	 * built from source paths.
	 */
	Set jarFileClassSet = new HashSet();
	/**
	 * Only entry names containing _Stub anywhere go here, alongside their place in
	 * jarFileClassSet.
	 */
	Set jarFileStubSet = new HashSet();
	String [] jarArray = { "aldavio.jar"};

	CheckBuildUtility(String src, String dist) {
		System.out.println("srcDirectory - "+src);
		System.out.println("distDirectory - "+dist);
		srcDirectory = src;
		distDirectory = dist;
	}

	private void createJarFileSets() {
		try {

			for (int k=0; k < jarArray.length; k++) {
				// Jar entry names use forward slashes on every platform, which is why
				// processFileList turns backslashes into slashes before looking a name up.
				JarFile jf = new JarFile(distDirectory+"//"+jarArray[k]);
				try {
				Enumeration e = jf.entries();
				while(e.hasMoreElements()) {
					JarEntry je = (JarEntry) e.nextElement();
					String jarFileClassName = je.getName();
					jarFileClassSet.add(jarFileClassName);
					if (jarFileClassName.indexOf("_Stub") >= 0) {
						System.out.println("add stub to jarFileStubSet "+jarArray[k]+" "+jarFileClassName);
						jarFileStubSet.add(jarFileClassName);
					}
				}
				} finally {
					jf.close();
				}
			}
		} catch (Exception e) {
			// Any failure ends loading; the check then runs against whatever entries were
			// collected before it.
			e.printStackTrace();
		}
	}

	public int checkBuild() {
		javaCount = 0;
		// The sets must be filled before the walk, since every lookup in processFileList reads
		// them.
		createJarFileSets();
		String comDirectory = srcDirectory+ "\\com";
		File f = new File(comDirectory);
		System.out.println("comDirectory is..."+comDirectory);
		processFileList ( f.listFiles());
		if (javaCount != 0)
			System.out.println("Java Files Count is "+javaCount);
		if (missingInJarCount != 0)
			System.out.println("Missing In Jar Count is "+missingInJarCount);
		if (stubsMissingInJarCount != 0)
			System.out.println("Stubs Missing In Jar Count is "+stubsMissingInJarCount);
			
		// Any missing class or stub gives -1, otherwise 0.
		if (missingInJarCount > 0 ||
			stubsMissingInJarCount > 0 ) 
			return -1;
		else
			return 0;
	}

	/**
	 * Walks the tree depth first. For example, .../src/com/brirador/utils/Config.java becomes the
	 * entry name com/brirador/utils/Config.class.
	 */
	private void processFileList(File[] fileList) {

		for (int i = 0; i< fileList.length; i++) {
			File f = fileList[i];
			if (f.isDirectory()) {
				processFileList(f.listFiles());
			} else {
				// The suffix test is on "java" without the dot, so any file whose path ends in
				// those letters is counted.
				if (f.getAbsolutePath().endsWith("java")) {
					javaCount++;
					String temp = f.getAbsolutePath();
					// get rid of 'java' and add class in jar file
					String jarEntryClassName = temp.substring(0, temp.length()- 4 )+ "class";
					// Only sources whose path contains com, a separator and indigo are checked;
					// the name is cut to start there so it has the form of a jar entry.
					int index = jarEntryClassName.indexOf("com"+File.separator+"indigo");
					if (index >= 0) {
						jarEntryClassName = jarEntryClassName.substring(index);
						jarEntryClassName = jarEntryClassName.replace('\\', '/');
						BufferedReader br = null;
						FileReader fileReader = null;
						if (!jarFileClassSet.contains(jarEntryClassName)) {
							System.out.println("NO (jarFileClassSet) class name is..." +jarEntryClassName);
							missingInJarCount++;
						}
						//consider only the java files that are Server Classes
						//Server Class if it has a derivation from UnicastRemoteObject
						try {
						fileReader = new FileReader(f);
						br = new BufferedReader(fileReader);
						String line = null;
						while ((line = br.readLine() ) != null) {
							// A line naming UnicastRemoteObject, other than its import, marks a
							// server class; only the first such line is used, because every branch
							// below breaks.
							if (line.indexOf("UnicastRemoteObject") >= 0 &&
								line.indexOf("import java.rmi.server.UnicastRemoteObject;") < 0) {
								// Drops ".class" (6 chars): com/brirador/x/Foo.class becomes
								// com/brirador/x/Foo_Stub.class.
								String temp1 = jarEntryClassName.substring(0, jarEntryClassName.length() - 6 );
								String stubClassName = temp1 + "_Stub.class";
								// A class whose name contains CheckBuildUtility is never checked
								// for a stub.
								if (stubClassName.indexOf("CheckBuildUtility") >= 0) { 
									break;
								}
								if (jarFileStubSet.contains(stubClassName)) {
									System.out.println("YES (jarFileStubSet) class name is..." +stubClassName);
									break;
								} else {
									System.out.println("NO (jarFileStubSet) class name is..." +stubClassName);
									stubsMissingInJarCount++;
									break;
								}
							}
						}
						} catch (IOException ioex) {
							ioex.printStackTrace();
						} finally {
							try {
								// Closing the BufferedReader also closes the FileReader it wraps,
								// so the inner reader is closed directly only if wrapping never
								// happened.
								if (br != null)
									br.close();
								else if (fileReader != null)
									fileReader.close();
							} catch (IOException closeEx) {
								closeEx.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		// Expects the source path, then the dist path; with any other count it returns without
		// running a check.
		if (args.length != 2) {
			System.out.println("Wrong number of parameters. Please supply the src path and dist path");
		} else {
			CheckBuildUtility cbu = new CheckBuildUtility(args[0], args[1]);
			int returnCode = cbu.checkBuild();
			System.out.println("returnCode is..."+returnCode);
			System.exit(returnCode);
			
		}
	} 
}
