/*
 * Lets the user pick which leaf fields of a SelectiveRestorable a profile stores, through a modal
 * dialog of check boxes nested in titled section panels. Fields are addressed by paths of field
 * names joined with "/", e.g. "/Orders/Price". The choice map may be seeded from the leaf paths of
 * an existing profile's saved DataNode, and it is overwritten when OK is pressed.
 * getSelectedMetaDataNode turns the choice into a pruned copy of the field tree, which confirm
 * uses to refuse an empty selection.
 */
package com.aldavio.ccw.gui.custom.profile;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.gui.profile.DataNode;
import com.brirador.utils.gui.profile.MetaDataNode;
import com.brirador.utils.gui.profile.ProfileBean;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.SelectiveRestorable;
import com.aldavio.utils.gui.AldavioJDialog;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Chooses the fields a profile of a SelectiveRestorable saves: one check box per field of
 * getFields(), grouped by section. The fields of getAlwaysSelectedFields() are always saved.
 * At first the fields the profile named by the initial item saved are chosen, or all fields when
 * there is no such profile.
 */
public class ProfileCustomizationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Every path-building method joins names with this, so saved, always-selected and chosen paths
	 * match.
	 */
	private static final String SEPARATOR = "/";

	private final SelectiveRestorable selectiveRestorable;
	/** the choice by field path; fields not in it are chosen */
	private final Map<String, Boolean> chosen = new HashMap<String, Boolean>();
	/**
	 * Holds only leaf fields, in display order; it is rebuilt on each showGUI call and read by the
	 * OK handler.
	 */
	private final Map<String, JCheckBox> checkBoxes = new LinkedHashMap<String, JCheckBox>();
	/**
	 * Serves as the dialog's parent and position reference; when it is null the dialog has no
	 * owner window.
	 */
	private JComponent owner;

	public ProfileCustomizationPanel(SelectiveRestorable selectiveRestorable, String initialItem) {
		super(new BorderLayout());
		this.selectiveRestorable = selectiveRestorable;
		initChoice(initialItem);
	}

	/**
	 * Leaves chosen empty, so all fields count as chosen, when no name is given, no profile
	 * exists, or its state is not a DataNode.
	 */
	private void initChoice(String profileName) {
		if (profileName == null) {
			return;
		}
		ProfileBean bean = ProfileManager.getInstance().getProfile(selectiveRestorable.getRestorableType(), profileName);
		if (bean == null || !(bean.getState() instanceof DataNode)) {
			return;
		}
		Set<String> saved = new HashSet<String>();
		// Collects every path in the saved tree, inner nodes and leaves alike; markSaved only
		// looks up leaf paths.
		collectPaths((DataNode) bean.getState(), "", saved);
		MetaDataNode fields = selectiveRestorable.getFields();
		if (fields != null) {
			// Each current leaf field gets an explicit entry: true if the profile saved it, false
			// otherwise. Fields absent from the old profile therefore start unchecked.
			markSaved(fields, "", saved);
		}
	}

	private static void collectPaths(DataNode node, String parentPath, Set<String> paths) {
		if (!node.hasChildren()) {
			return;
		}
		for (DataNode child : node.getChildren()) {
			String path = parentPath + SEPARATOR + child.getFieldName();
			paths.add(path);
			collectPaths(child, path, paths);
		}
	}

	private void markSaved(MetaDataNode node, String parentPath, Set<String> saved) {
		for (MetaDataNode child : node.getChildren()) {
			String path = parentPath + SEPARATOR + child.getFieldName();
			if (child.hasChildren()) {
				markSaved(child, path, saved);
			} else {
				chosen.put(path, Boolean.valueOf(saved.contains(path)));
			}
		}
	}

	public void setOwner(JComponent owner) {
		this.owner = owner;
	}

	/**
	 * Shows the fields in a modal dialog; OK keeps the choice made, Cancel drops it.
	 */
	public void showGUI() {
		// Clearing first stops repeated calls from stacking old components and stale check boxes.
		removeAll();
		checkBoxes.clear();
		MetaDataNode fields = selectiveRestorable.getFields();
		Set<String> always = getAlwaysSelectedPaths();
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
		if (fields != null) {
			addCheckBoxes(fieldsPanel, fields, "", always);
		}
		add(new JScrollPane(fieldsPanel), BorderLayout.CENTER);

		Window window = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		final AldavioJDialog dialog = new AldavioJDialog(window, "Profile Fields", Dialog.ModalityType.APPLICATION_MODAL);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Map.Entry<String, JCheckBox> entry : checkBoxes.entrySet()) {
					// Disabled boxes are the always-saved fields; skipping them keeps their forced
					// true out of chosen.
					if (entry.getValue().isEnabled()) {
						chosen.put(entry.getKey(), Boolean.valueOf(entry.getValue().isSelected()));
					}
				}
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Blocks until the modal dialog is disposed; chosen changes only if OK ran.
		dialog.setVisible(true);
		// Detaches this panel so the next showGUI can put it into a new dialog.
		dialog.getContentPane().remove(this);
	}

	private void addCheckBoxes(JPanel panel, MetaDataNode node, String parentPath, Set<String> always) {
		for (MetaDataNode child : node.getChildren()) {
			String path = parentPath + SEPARATOR + child.getFieldName();
			if (child.hasChildren()) {
				JPanel section = new JPanel();
				section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
				section.setBorder(BorderFactory.createTitledBorder(child.getDisplayName()));
				addCheckBoxes(section, child, path, always);
				panel.add(section);
			} else {
				JCheckBox checkBox = new JCheckBox(child.getDisplayName());
				// Always-saved fields show as checked and cannot be changed.
				if (always.contains(path)) {
					checkBox.setSelected(true);
					checkBox.setEnabled(false);
				} else {
					checkBox.setSelected(isChosen(path));
				}
				checkBoxes.put(path, checkBox);
				panel.add(checkBox);
			}
		}
	}

	private boolean isChosen(String path) {
		Boolean choice = chosen.get(path);
		// A path with no entry counts as chosen, so fields are saved by default.
		return choice == null || choice.booleanValue();
	}

	private Set<String> getAlwaysSelectedPaths() {
		Set<String> paths = new HashSet<String>();
		MetaDataNode always = selectiveRestorable.getAlwaysSelectedFields();
		if (always != null) {
			collectLeafPaths(always, "", paths);
		}
		return paths;
	}

	private static void collectLeafPaths(MetaDataNode node, String parentPath, Set<String> paths) {
		for (MetaDataNode child : node.getChildren()) {
			String path = parentPath + SEPARATOR + child.getFieldName();
			if (child.hasChildren()) {
				collectLeafPaths(child, path, paths);
			} else {
				paths.add(path);
			}
		}
	}

	/**
	 * The fields to save: those chosen and those always saved, under their sections; null when
	 * there are none.
	 */
	public MetaDataNode getSelectedMetaDataNode() {
		MetaDataNode fields = selectiveRestorable.getFields();
		if (fields == null) {
			return null;
		}
		MetaDataNode selected = copySelected(fields, null, "", getAlwaysSelectedPaths());
		// If no leaves were kept, the root copy has no children and null is returned.
		return selected.hasChildren() ? selected : null;
	}

	private MetaDataNode copySelected(MetaDataNode node, MetaDataNode parent, String path, Set<String> always) {
		// The copy keeps only names, and its parent links point into the new tree.
		MetaDataNode copy = new MetaDataNode(node.getFieldName(), node.getDisplayName(), parent);
		for (MetaDataNode child : node.getChildren()) {
			String childPath = path + SEPARATOR + child.getFieldName();
			if (child.hasChildren()) {
				MetaDataNode childCopy = copySelected(child, copy, childPath, always);
				// Sections left with no chosen leaves are dropped, so no empty section is saved.
				if (childCopy.hasChildren()) {
					copy.addChild(childCopy);
				}
			} else if (always.contains(childPath) || isChosen(childPath)) {
				copy.addChild(new MetaDataNode(child.getFieldName(), child.getDisplayName(), copy));
			}
		}
		return copy;
	}

	/**
	 * Whether the profile may be saved: at least one field must be chosen.
	 */
	public boolean confirm() {
		// A null selection means nothing would be stored, so the user is warned and saving is
		// refused.
		if (getSelectedMetaDataNode() == null) {
			MultiMonitorOptionPane.showMessageDialog(owner, "Choose at least one field for the profile.", "Profile Fields",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
