/*
 * Draws an icon-path cell as a panel holding a label and a browse button. The label shows None for
 * the None tag or for paths IconsManager cannot resolve, the default icon for the App tag, and
 * otherwise the icon IconsManager returns for the path.
 */
package com.aldavio.gui.customimages.table;

import com.brirador.ui.action.BasicAction;
import com.jidesoft.swing.JideButton;
import com.aldavio.gui.customimages.action.ImageUploadBrowseAction;
import com.aldavio.gui.customimages.util.IconsManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ImageComboBoxBrowseComboCellRenderer 
implements TableCellRenderer {

	/**
	 * Icon drawn for the App tag; when it is null the label text says the app icon is not
	 * available.
	 */
	private Icon defaultIcon = null;
	public static final String APP_ICON_TAG = "App";
	public static final String NONE_TAG = "None";

	// Button shown next to the icon; clicks are handled by the cell editor
	private static final transient BasicAction basicAction = new BasicAction(ImageUploadBrowseAction.RESOURCE_KEY) {
		public void actionPerformed(ActionEvent e) {
		}
	};
	/**
	 * Static and shared: this one button instance is added to every panel the renderer builds, and
	 * its action does nothing.
	 */
	private static final transient JideButton basicButton = new JideButton (basicAction);

	public ImageComboBoxBrowseComboCellRenderer(Icon _defaultIcon) {
		defaultIcon = _defaultIcon;
	}

	public Component getTableCellRendererComponent(JTable table,Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A new panel and label are built on each call, so nothing from a previously drawn cell
		// carries over.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JLabel label = null;
		if (NONE_TAG.equals(value.toString())) {
			label = new JLabel(NONE_TAG);
		} else if (APP_ICON_TAG.equals(value.toString())) {
			try {
				Icon appIcon = defaultIcon;
				if (appIcon != null) {
					label = new JLabel(appIcon);
				} else {
					label = new JLabel("App Icon Not Available");
				}
			} catch (ClassCastException ce) {
				ce.printStackTrace();
				label = new JLabel("Class Cast Exception");
			} catch (Exception e) {
				e.printStackTrace();
				label = new JLabel(e.getMessage());
			}
		} else {
			Icon icon = IconsManager.getInstance().getIconBaseOnIconName(value.toString());
			if (icon != null) {
				label = new JLabel(icon);
			} else {
				label = new JLabel(NONE_TAG);
			}
		}
		// The label cell takes all extra width (weight 1) while the button cell has weight 0 and
		// keeps its preferred size.
		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(basicButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}
}
