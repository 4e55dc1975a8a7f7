package com.brirador.utils.reports;

import com.brirador.neuron.gui.ExtensionFileFilter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.PreferenceRegistry;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * File chooser for saving reports. It starts in the stored reports directory, offers only files,
 * and can restore the last report filter from PreferenceRegistry.
 */
public class ReportFileChooser extends JFileChooser {
	private static final ExtensionFileFilter[] FILE_FILTERS = new ExtensionFileFilter[] {
			new ExtensionFileFilter("PDF Files (*.pdf)", new String[] { ".pdf" }),
			new ExtensionFileFilter("Excel Files (*.xls)", new String[] { ".xls" }),
			new ExtensionFileFilter("Comma-Separated Files (*.csv)", new String[] { ".csv" }),
			new ExtensionFileFilter("Text Files (*.txt)", new String[] { ".txt" }) };

	/**
	 * Named booleans so call sites read as getSaveFile(PROMPT_ON_OVERWRITE) or new
	 * ReportFileChooser(USE_FILTERS).
	 */
	public static final boolean PROMPT_ON_OVERWRITE = true;
	public static final boolean NO_PROMPT_ON_OVERWRITE = false;
	public static final boolean USE_FILTERS = true;
	public static final boolean DONT_USE_FILTERS = false;
	private boolean useFilters;

	// The argument indicates whether or not to use the filters
	public ReportFileChooser(boolean useFilters) {
		this.useFilters = useFilters;

		this.setCurrentDirectory(new File(PreferenceRegistry.getReportsFileChooserPath()));
		this.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (useFilters) {
			// Add the filters to the FileChooser
			for (int i = 0; i < FILE_FILTERS.length; i++) {
				this.addChoosableFileFilter(FILE_FILTERS[i]);
			}

			// Set default filter.
			String preferredFilter = PreferenceRegistry.getFileFilter();
			// addChoosableFileFilter also selects each filter it adds, so if no description
			// matches the stored one, the last added filter (Text) stays selected.
			for (int i = 0; i < FILE_FILTERS.length; i++) {
				if (FILE_FILTERS[i].getDescription().equals(preferredFilter)) {
					this.setFileFilter(FILE_FILTERS[i]);
				}
			}
		}
	}

	/**
	 * Without filters the current filter is not a report filter, so only the directory is stored
	 * and the saved filter choice is kept.
	 */
	public void storePreferences() {
		// Save preference for next time; the FileFilter preference only when filters are used
		PreferenceRegistry.setReportsFileChooserPath(this.getSelectedFile());
		if (useFilters) {
			PreferenceRegistry.setFileFilter(this.getFileFilter().getDescription());
		}
	}

	/**
	 * Returns true if user wishes to replace file or if the file does not already
	 * exists. Prompts user that the file already exists and asks if they want to
	 * replace it. If user clicks yes, do the save, else cancel.
	 *
	 * @return true if user wishes to replace file or if the file does not already
	 *         exists.
	 */
	public static boolean overwriteIfExists(File file) {
		// A null file counts as a refusal, so callers skip the save.
		if (file == null) {
			return false;
		}

		if (file.exists()) {
			int dialogOption = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
					"File \"" + file.getName() + "\" exists. Would you like to overwrite it?", "Overwrite?",
					JOptionPane.YES_NO_OPTION);

			// Closing the dialog without answering returns false as well.
			return dialogOption == JOptionPane.YES_OPTION;
		}

		return true;
	}

	/**
	 * This method shows the save file dialog and returns the save File (with the
	 * appropriate extension if none is present). Any listening of progress of the
	 * save is left to the calling class.
	 *
	 * @returns the File that the user chose to save to, otherwise null if
	 *          {code}promptOverwrite{code} was true and the user clicked no or
	 *          if the user clicked cancel.
	 */
	public File getSaveFile(boolean promptOverwrite) {
		if (this.showSaveDialog(MainPTSFrame.getInstance()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// Runs only after approval, so cancelling leaves the stored directory and filter
		// unchanged; a later refusal to overwrite still keeps them.
		storePreferences();

		File file = this.getSelectedFile();
		String desc = this.getFileFilter().getDescription();
		// The extension comes from the filter description, e.g. "PDF Files (*.pdf)" gives ".pdf"
		// (from the first '.' up to the closing ')'). A '.' anywhere in the file name skips
		// this.
		if ((file.getName().indexOf('.') == -1) && (desc.indexOf('.') != -1)) {
			String ext = desc.substring(desc.indexOf('.'), desc.length() - 1);
			file = new File(file.getPath() + ext);
		}

		return promptOverwrite && !overwriteIfExists(file) ? null : file;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.JFileChooser#createDialog(java.awt.Component)
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {
		String title = getUI().getDialogTitle(this);
		getAccessibleContext().setAccessibleDescription(title);

		JDialog dialog;
		// getWindowForComponent only returns a Frame or a Dialog, so the else branch can cast to
		// Dialog.
		Window window = getWindowForComponent(parent);
		if (window instanceof Frame) {
			dialog = new AldavioJDialog((Frame) window, title, true);
		} else {
			dialog = new AldavioJDialog((Dialog) window, title, true);
		}
		dialog.setComponentOrientation(this.getComponentOrientation());

		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
			}
		}
		dialog.pack();
		// The dialog is centered through MultiMonitorUtilities instead of relative to the parent.
		MultiMonitorUtilities.centerComponent(dialog);

		return dialog;
	}

	/**
	 * Walks up the parent chain to the nearest Frame or Dialog; a null parent, or a chain with
	 * neither, ends at the shared JOptionPane root frame.
	 */
	Window getWindowForComponent(Component parentComponent) throws HeadlessException {
		if (parentComponent == null) {
			return JOptionPane.getRootFrame();
		}
		if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
			return (Window) parentComponent;
		}
		return getWindowForComponent(parentComponent.getParent());
	}

}
