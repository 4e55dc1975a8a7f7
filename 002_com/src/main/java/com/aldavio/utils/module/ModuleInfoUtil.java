/*
 * Builds one ModuleInfoBean for each jar file named on the java.class.path property, in class path
 * order. It takes the name and version from the jar manifest's main attributes, falling back to
 * the file name and an empty version.
 */
package com.aldavio.utils.module;

import com.brirador.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Lists the modules of the application: the jars on the class path with their
 * Implementation-Title (or file name) and Implementation-Version from the manifest.
 */
public class ModuleInfoUtil {
	private static final String CLASS_NAME = ModuleInfoUtil.class.getName();
	private static final ModuleInfoUtil INSTANCE = new ModuleInfoUtil();

	private ModuleInfoUtil() {
	}

	public static ModuleInfoUtil getInstance() {
		return INSTANCE;
	}

	public List<ModuleInfoBean> getModuleInfoBeans() {
		List<ModuleInfoBean> beans = new ArrayList<ModuleInfoBean>();
		String classPath = System.getProperty("java.class.path", "");
		for (String entry : classPath.split(File.pathSeparator)) {
			File file = new File(entry);
			// Directories and missing entries are skipped. The suffix test is case-sensitive, so a
			// file ending in ".JAR" is skipped too.
			if (!file.isFile() || !entry.endsWith(".jar")) {
				continue;
			}
			String name = file.getName();
			String version = "";
			JarFile jar = null;
			try {
				jar = new JarFile(file);
				Manifest manifest = jar.getManifest();
				if (manifest != null) {
					Attributes attributes = manifest.getMainAttributes();
					String title = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
					String implVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
					if (title != null) {
						name = title;
					}
					if (implVersion != null) {
						version = implVersion;
					}
				}
			} catch (Exception e) {
				// A jar that cannot be read is still listed, because the bean is added after the
				// finally block, with its file name and an empty version.
				Log.warning(CLASS_NAME, "getModuleInfoBeans", "Unable to read " + file + ": " + e.getMessage());
			} finally {
				// The jar is closed whether or not reading succeeded, and any error on close is
				// ignored.
				if (jar != null) {
					try {
						jar.close();
					} catch (Exception e) {
						// nothing to do
					}
				}
			}
			beans.add(new ModuleInfoBean(name, version));
		}
		return beans;
	}
}
