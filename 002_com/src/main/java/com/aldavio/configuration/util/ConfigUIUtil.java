/*
 * Builds a panel that edits one configuration and saves it for the current user, and shows any
 * component in a modal dialog. getCustomEditorComponent gets its editor from createEditor, which
 * falls back to the private tree editor. It also wires a Save button that stores the result
 * through ConfigPreferencesManager, which saves and then publishes a SaveConfigEvent. When the
 * panel sits in the dialog from showInDialog, a successful save closes that dialog.
 */
package com.aldavio.configuration.util;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.preferences.ConfigPreferencesManager;
import com.aldavio.configuration.ui.editor.AbstractConfigEditor;
import com.aldavio.library.ui.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the editing component of a configuration and shows it in a dialog.
 */
public class ConfigUIUtil {
	private static final String CLASS_NAME = ConfigUIUtil.class.getName();

	private ConfigUIUtil() {
	}

	/**
	 * A panel with the editor of the configuration and a Save button that stores the edited
	 * configuration for the current user. The editor is the description's custom editor when it
	 * names one, else a tree showing the configuration. parent, if given, is the component error
	 * messages are shown over.
	 */
	public static Component getCustomEditorComponent(ConfigDescription cd, String title, Config config,
			final Component parent) throws Exception {
		// If the named editor class cannot be loaded or built, the exception leaves this method.
		// Only a class that loads but is not an Editor falls back to the tree.
		final Editor editor = createEditor(cd);
		editor.set(config);
		editor.setEditable(true);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(editor.getEditorComponent(), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Object edited = editor.get();
					// Only a Config result is saved. Any other value from the editor is dropped,
					// yet the window is still closed.
					if (edited instanceof Config) {
						ConfigPreferencesManager.saveUserConfig((Config) edited);
					}
					// Closes the host only when it is a JDialog; embedded in another kind of
					// window, the panel stays up.
					Window window = SwingUtilities.getWindowAncestor(panel);
					if (window instanceof JDialog) {
						window.dispose();
					}
				} catch (Exception ex) {
					// On failure the dialog stays open so the user can retry. The message appears
					// over parent when given, else over the panel.
					Log.error(CLASS_NAME, "save", ex);
					JOptionPane.showMessageDialog(parent != null ? parent : panel,
							"Unable to save the configuration: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		buttons.add(save);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	private static Editor createEditor(ConfigDescription cd) throws Exception {
		String className = cd == null ? null : cd.getEditorClassName();
		if (className != null && className.length() > 0) {
			// Needs a no-argument constructor in the class that the description names.
			Object editor = Class.forName(className).getDeclaredConstructor().newInstance();
			if (editor instanceof Editor) {
				return (Editor) editor;
			}
			Log.warning(CLASS_NAME, "createEditor", className + " is not an editor, showing the tree");
		}
		return new ConfigTreeEditor();
	}

	/**
	 * Shows the component in a modal dialog over owner.
	 */
	public static void showInDialog(String title, Component component, Component owner) {
		// A null owner gives a dialog with no owner. An owner that is a Window is used directly;
		// otherwise the window containing the owner is used.
		Window window = owner == null ? null
				: (owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner));
		JDialog dialog = new JDialog(window, title, JDialog.DEFAULT_MODALITY_TYPE);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(component, BorderLayout.CENTER);
		// Packing first gives the dialog its size, which centering needs.
		dialog.pack();
		MultiMonitorUtilities.centerComponent(dialog);
		// The dialog is modal, so this call blocks until the dialog is disposed, either by Save or
		// by closing it.
		dialog.setVisible(true);
	}

	/**
	 * Shows a configuration as a tree of key = value nodes; get returns the configuration as set.
	 */
	private static class ConfigTreeEditor extends AbstractConfigEditor {
		private static final long serialVersionUID = 1L;

		/**
		 * Starts with an empty root; set replaces the whole model each time.
		 */
		private final JTree tree = new JTree(new DefaultMutableTreeNode());
		private final JScrollPane scrollPane = new JScrollPane(tree);
		private Config config;

		ConfigTreeEditor() {
			scrollPane.setPreferredSize(new Dimension(400, 300));
		}

		public void set(Object value) {
			// A null value gives a root with no children; a value that is not a Config throws
			// ClassCastException.
			config = (Config) value;
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(config);
			if (config != null) {
				addChildren(root, config);
			}
			tree.setModel(new javax.swing.tree.DefaultTreeModel(root));
			// getRowCount grows as rows expand, so the loop also reaches nested rows and every
			// node ends up expanded. For example, a root with two children, each with one child,
			// ends with 5 rows.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		}

		/**
		 * Depth-first, one node per child Config, in the order getChildren returns them.
		 */
		private void addChildren(DefaultMutableTreeNode node, Config parent) {
			for (Config child : parent.getChildren()) {
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
				node.add(childNode);
				addChildren(childNode, child);
			}
		}

		/**
		 * Returns the very object passed to set, unchanged, since nothing here alters it.
		 */
		public Object get() throws Exception {
			return config;
		}

		public JComponent getEditorComponent() {
			return scrollPane;
		}

		public void clear() {
			set(null);
		}

		public String getIconPath() {
			return null;
		}
	}
}
