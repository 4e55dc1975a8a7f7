/*
 * Builds a one-class plugin under a fresh temporary root and checks that the class lookup dialog
 * locates it. The test compiles a source file with the system compiler, packs the class into a jar
 * under lib/plugin.war/demo, and points the Root property at the temporary directory. It then
 * opens the lookup and fills in the class name through the Test helper, pressing Lookup. It polls
 * the dialog's text area until the class is named, then asserts the reported location is the jar.
 * The temporary tree is deleted in a finally block, and every window is disposed after the tests.
 */
package com.aldavio.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.brirador.neuron.gui.menus.LookupClass;
import com.brirador.utils.Test;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Timeout;

/**
 * The plugin loader as Help > System > Class Lookup reaches it: PluginManager loads each folder of
 * lib/plugin.war under the root directory with a ClientSidePluginLoader, and the lookup finds a
 * class in a plugin's jar. Needs a display.
 */
class PluginLoaderTest {

	/**
	 * Disposes every window the JVM still tracks, the lookup dialog included, so none outlives the
	 * class.
	 */
	@AfterAll
	static void close() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Depth-first search for the first JTextArea under a window, taken as the lookup's output
	 * area.
	 */
	private static JTextArea output(Component c) {
		if (c instanceof JTextArea)
			return (JTextArea) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTextArea found = output(child);
				if (found != null)
					return found;
			}
		return null;
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void classLookupFindsTheClassInThePluginJar() throws Exception {
		// On a headless JVM the test is skipped rather than failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the lookup dialog needs a display");
		// a plugin "demo" of one class, under a root directory of the test's own
		File root = Files.createTempDirectory("plugins").toFile();
		try {
			lookup(root);
		} finally {
			FileUtils.deleteDirectory(root);
		}
	}

	private void lookup(File root) throws Exception {
		File src = new File(root, "src/demo/Hello.java");
		src.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(src)) {
			w.write("package demo; public class Hello {}");
		}
		// A zero result means the compile succeeded. With no -d option the class file lands next
		// to its source, which is where the jar step reads it.
		assertTrue(ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()) == 0);
		File jar = new File(root, "lib/plugin.war/demo/demo.jar");
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry name follows the package path so that a class loader over the jar resolves
			// demo.Hello.
			out.putNextEntry(new JarEntry("demo/Hello.class"));
			out.write(Files.readAllBytes(new File(root, "src/demo/Hello.class").toPath()));
		}
		Properties props = new Properties();
		props.put("Root", root.getPath());
		// Root must be set before the lookup starts, because the plugin folders are found under
		// that directory.
		PropertyFile.getInstance().init(props);

		new LookupClass().start();
		Test.using("Class Lookup");
		Test.setField("'Class Name(s) :'='demo.Hello'");
		Test.pressButton("Lookup");
		String text = "";
		long end = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to 10 seconds. Each round reads the text area of any dialog
		// titled Class Lookup; the text stays empty until such a dialog exists.
		while (!text.contains("demo.Hello =") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && "Class Lookup".equals(((JDialog) w).getTitle()))
					text = output(w).getText();
		}
		// The result line must begin with the class name followed by the jar file's path, and the
		// failure message shows the full output.
		assertTrue(text.startsWith("demo.Hello = " + jar.getPath()), text);
	}
}
