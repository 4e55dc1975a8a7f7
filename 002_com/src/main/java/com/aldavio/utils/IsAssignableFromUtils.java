/*
 * Finds the concrete classes under the two listed packages that are assignable to a named type, by
 * scanning the directories and jars of java.class.path. getClassNames builds the candidate list
 * once through scanDirectory, scanJar and addCandidate. getQualifiedNamesForSubclasses loads each
 * candidate without initializing it, filters it, and caches the answer per type name. The list and
 * the cache live in the single instance and are guarded by its lock, since the public method is
 * synchronized.
 */
package com.aldavio.utils;

import com.brirador.utils.Log;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the concrete classes on the class path that are assignable to a given class or interface,
 * e.g. all primary filters. Only the application's own packages (com.brirador, com.aldavio) are
 * searched; results are cached.
 */
public class IsAssignableFromUtils {
	private static final String CLASS_NAME = IsAssignableFromUtils.class.getName();
	private static final String[] PACKAGES = { "com.brirador.", "com.aldavio." };
	private static IsAssignableFromUtils instance;

	/**
	 * This stays null until the first search and is never rebuilt afterwards, so classes added to
	 * the class path later are not found.
	 */
	private List<String> classNames;
	private final Map<String, List<String>> cache = new HashMap<String, List<String>>();

	private IsAssignableFromUtils() {
	}

	public static synchronized IsAssignableFromUtils getInstance() {
		if (instance == null) {
			instance = new IsAssignableFromUtils();
		}
		return instance;
	}

	/**
	 * The fully qualified names of the concrete classes assignable to the named class; empty when
	 * the class is unknown.
	 */
	public synchronized List<String> getQualifiedNamesForSubclasses(String superClassName) {
		List<String> result = cache.get(superClassName);
		if (result != null) {
			// Callers get a copy, so changing their list leaves the cache untouched.
			return new ArrayList<String>(result);
		}
		result = new ArrayList<String>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = IsAssignableFromUtils.class.getClassLoader();
		}
		Class<?> superClass;
		try {
			// With initialize set to false, no static initializer runs while the candidates are
			// checked.
			superClass = Class.forName(superClassName, false, loader);
		} catch (ClassNotFoundException e) {
			Log.error(CLASS_NAME, "getQualifiedNamesForSubclasses", "Unknown class " + superClassName);
			// An unknown type yields an empty list and is not cached, so the next call tries
			// again.
			return result;
		}
		for (String name : getClassNames()) {
			try {
				// Catching Throwable also covers linkage errors such as NoClassDefFoundError when
				// a dependency is missing.
				Class<?> clazz = Class.forName(name, false, loader);
				// Leaves out the type itself, interfaces and abstract classes; for example, an
				// abstract base filter is not returned.
				if (clazz != superClass && superClass.isAssignableFrom(clazz) && !clazz.isInterface()
						&& !Modifier.isAbstract(clazz.getModifiers())) {
					result.add(name);
				}
			} catch (Throwable t) {
				// a class that cannot be loaded is not a candidate
			}
		}
		cache.put(superClassName, result);
		return new ArrayList<String>(result);
	}

	private List<String> getClassNames() {
		if (classNames != null) {
			return classNames;
		}
		classNames = new ArrayList<String>();
		String classPath = System.getProperty("java.class.path", "");
		for (String entry : classPath.split(File.pathSeparator)) {
			File file = new File(entry);
			if (file.isDirectory()) {
				// A class path directory is a package root, so classes/com/aldavio/x/Foo.class
				// becomes com.aldavio.x.Foo.class.
				scanDirectory(file, "");
			} else if (file.isFile() && entry.endsWith(".jar")) {
				scanJar(file);
			}
		}
		return classNames;
	}

	private void scanDirectory(File dir, String prefix) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scanDirectory(f, prefix + f.getName() + ".");
			} else {
				addCandidate(prefix + f.getName());
			}
		}
	}

	private void scanJar(File file) {
		JarFile jar = null;
		try {
			jar = new JarFile(file);
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				// Jar entry names use slashes, and replacing them gives the same dotted form that
				// scanDirectory builds.
				addCandidate(entries.nextElement().getName().replace('/', '.'));
			}
		} catch (Exception e) {
			Log.warning(CLASS_NAME, "scanJar", "Unable to read " + file + ": " + e.getMessage());
		} finally {
			if (jar != null) {
				try {
					jar.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
	}

	private void addCandidate(String name) {
		// Non-class resources are dropped, and so are nested and anonymous classes, whose names
		// contain '$'.
		if (!name.endsWith(".class") || name.indexOf('$') >= 0) {
			return;
		}
		name = name.substring(0, name.length() - ".class".length());
		for (String pkg : PACKAGES) {
			if (name.startsWith(pkg)) {
				classNames.add(name);
				return;
			}
		}
	}
}
