/*
 * Zips the files of the client log directory into one file the user picks. displayGUI first checks
 * that there is something to pack, then asks for the target with a save dialog, calls extract, and
 * reports either the count or the failure in a message dialog. extract streams each regular file
 * into its own zip entry through one shared buffer.
 */
package com.aldavio.tools.support;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Extracts the client's log files for support: the files of the client log directory are written
 * into one zip file the user chooses.
 */
public class FilesExtractorDialog {
	private static final String CLASS_NAME = FilesExtractorDialog.class.getName();
	private static final String TITLE = "Extract Logs";

	private FilesExtractorDialog() {
	}

	public static void displayGUI() {
		File logDir = new File(PropertyFile.getInstance().getClientLogDir());
		File[] files = logDir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read; that case and
		// an empty directory both end here, before the user is asked for a target.
		if (files == null || files.length == 0) {
			MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "No log files in " + logDir, TITLE,
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(TITLE);
		// Proposes a name stamped with the current time in milliseconds, so each extraction
		// suggests a different name; the user may still change it.
		chooser.setSelectedFile(new File("logs-" + System.currentTimeMillis() + ".zip"));
		if (chooser.showSaveDialog(MainPTSFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File target = chooser.getSelectedFile();
		try {
			int count = extract(files, target);
			MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), count + " log files written to " + target,
					TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.error(CLASS_NAME, "displayGUI", "Unable to extract the logs to " + target, e);
			MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "Unable to extract the logs: " + e.getMessage(),
					TITLE, JOptionPane.ERROR_MESSAGE);
		}
	}

	private static int extract(File[] files, File target) throws Exception {
		int count = 0;
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Subdirectories and other non-regular entries are skipped, so they are neither
				// packed nor counted; only the top level of the log directory is read.
				if (!file.isFile()) {
					continue;
				}
				// Each entry takes the bare file name with no directory part, so the zip is flat.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
				count++;
			}
		} finally {
			// Closing the stream writes the end of the zip; this also runs when a file fails, and
			// the exception still reaches displayGUI.
			out.close();
		}
		return count;
	}
}
