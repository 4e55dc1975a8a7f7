/*
 * Popup grid of toggle buttons for picking an icon path in an IconPathComboBox. Construction reads
 * icon beans from IconsManager and the combo box's additional icons. It lays out a "custom"
 * section above a section of preexisting icons that ends with a "None" choice. Clicking a button
 * writes its path into the combo box and commits it; item events on this panel go the other way
 * and set the matching button's state. Buttons for removable beans carry a right-click menu that
 * deletes the icon and its image files, then resets the combo box popup.
 */
package com.aldavio.gui.customimages;

import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ImageLoader;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.JideToggleButton;
import com.aldavio.gui.customimages.data.IconPathIconBean;
import com.aldavio.gui.customimages.util.AdditionalCustomIcon;
import com.aldavio.gui.customimages.util.IconsManager;
import com.aldavio.gui.customimages.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class IconPathIconPanel extends PopupPanel implements ItemListener {
	/**
	 * Root panel returned by createPanel; getButton searches its child panels for buttons.
	 */
	protected JComponent _iconPathIconPanel;
	private IconPathComboBox parentIconPathComboBox;

	/**
	 * Constructor for PopupPanel.
	 */
	public IconPathIconPanel(IconPathComboBox iconPathComboBox) {
		this.parentIconPathComboBox = iconPathComboBox;
		// Must follow the assignment of the parent box, because building reads its icons and
		// selection.
		initComponent();
		this.addItemListener(this);
	}

	protected void initComponent() {
		setLayout(new BorderLayout());

		_iconPathIconPanel = createIconPathLocationPanel();
		add(_iconPathIconPanel, BorderLayout.CENTER);
		setRequestFocusEnabled(true);
		setFocusable(true);
	}

	private JComponent createIconPathLocationPanel() {
		IconPathIconBean iconPathIconBeanLocation[] = IconsManager.getInstance().getPreexistingIconPathIconBeans();
		List<AdditionalCustomIcon> additonalCustomIcons = this.parentIconPathComboBox.getAdditionalIcons();
		List<IconPathIconBean> iconsList = Arrays.asList(iconPathIconBeanLocation);
		List<IconPathIconBean> iconsListNew = new ArrayList<IconPathIconBean>();
		// Arrays.asList gives a fixed-size list, so the beans are copied into a growable list
		// before more entries are appended.
		iconsListNew.addAll(iconsList);
		if(additonalCustomIcons.size()>0) {
			for (AdditionalCustomIcon additionalCustomIcon : additonalCustomIcons) {
			    iconsListNew.add(new IconPathIconBean(additionalCustomIcon.getDisplayString(), additionalCustomIcon.getIcon()));
			}
		}
		// "None" is always last and has no icon, so its button shows bold text, and this array
		// always has at least one entry.
		iconsListNew.add(new IconPathIconBean("None", null));
		iconPathIconBeanLocation = iconsListNew.toArray(new IconPathIconBean[0]);		
		IconPathIconBean customIconPathIconBeanLocation[] = IconsManager.getInstance().getCustomIconPathIconBeans();
		int preexistingIconSize = iconPathIconBeanLocation.length;
		int customIconSize = customIconPathIconBeanLocation.length;
		int biggersize = Math.max(preexistingIconSize, customIconSize);
		// Column count is the floor of the square root of the larger section. For example, 9
		// preexisting entries (8 plus "None") and 3 custom give 3 columns; because "None" keeps
		// the size at least 1, columns is at least 1.
		int columns = (int)Math.sqrt(biggersize);
		// One group spans both sections, so only one button is selected at a time.
		ButtonGroup group = new ButtonGroup();
		return createPanel(group, customIconPathIconBeanLocation, iconPathIconBeanLocation, columns);
	}

	private JPanel createPanel(ButtonGroup buttonGroup, IconPathIconBean[] customIconPathIconBean, IconPathIconBean[] preexistingIconPathIconBean, int columns) {
		// Selection is read once here; later changes reach the buttons only through
		// itemStateChanged.
		Object oldSelectedObject = this.parentIconPathComboBox.getSelectedItem();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		IconPathIconButton button;
		SelectionAction selectionAction = new SelectionAction();
		int customIconPathRemainder = customIconPathIconBean.length % columns;
		// Rows round up: with 3 columns, 4 custom beans give 4 / 3 = 1 with remainder 1, so 2
		// rows.
		int customIconPathRows = (customIconPathRemainder > 0) ? (customIconPathIconBean.length / columns) + 1 : customIconPathIconBean.length / columns;
		int preexistingIconPathRemainder = preexistingIconPathIconBean.length % columns;
		int preexistingIconPathRows = (preexistingIconPathRemainder > 0) ?  (preexistingIconPathIconBean.length / columns) + 1 : preexistingIconPathIconBean.length / columns;
		JPanel customPanel = new JPanel(new GridLayout(customIconPathRows, columns));
		JPanel preexistingPanel = new JPanel(new GridLayout(preexistingIconPathRows, columns));

		// The "custom" title border is added only when custom icons exist.
		if (customIconPathIconBean.length > 0) {
			Border customBorder = new TitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), "custom", TitledBorder.LEADING, TitledBorder.TOP, null, null);
			customPanel.setBorder(customBorder);
			preexistingPanel.setBorder(BorderFactory.createEmptyBorder());

		}

		boolean everSelected = false;
		for (int i = 0; i < customIconPathIconBean.length; i++) {
			IconPathIconBean iconBean = customIconPathIconBean[i];
			Log.info("IconPathIconButton", "createIconPathLocationPanel", iconBean.getIconPath());
			button = new IconPathIconButton(iconBean);
			// The first custom button whose path equals the current selection is selected;
			// everSelected stops later matches.
			if (!everSelected && iconBean.getIconPath().equals(oldSelectedObject)) {
				everSelected = true;
				button.setSelected(true);
			}
			button.addActionListener(selectionAction);
			buttonGroup.add(button);
			customPanel.add(button);
		}
		// Pads the last custom row with disabled toggle buttons; with 4 beans in 3 columns this
		// adds 2 blanks.
		if (customIconPathRemainder != 0) {
			JideToggleButton space;
			for (int i = 0; i < columns - customIconPathRemainder; i++) {
				space = new JideToggleButton();
				space.setEnabled(false);
				customPanel.add(space);
			}
		}
		for (int i = 0; i < preexistingIconPathIconBean.length; i++) {
			IconPathIconBean iconBean = preexistingIconPathIconBean[i];
			Log.info("IconPathIconButton", "createIconPathLocationPanel", iconBean.getIconPath());
			button = new IconPathIconButton(iconBean);
			// Preexisting buttons are selected only when no custom button matched.
			if (!everSelected && iconBean.getIconPath().equals(oldSelectedObject)) {
				button.setSelected(true);
			}
			button.addActionListener(selectionAction);
			buttonGroup.add(button);
			preexistingPanel.add(button);
		}
		if(customIconPathIconBean.length > 0) {

			// Custom section goes in grid row 0 and only when non-empty; the preexisting section
			// always sits in row 1.
			mainPanel.add(customPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		}

		mainPanel.add(preexistingPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		return mainPanel;
	}

	private class SelectionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof IconPathIconButton) {
				IconPathIconButton button = (IconPathIconButton) e.getSource();
				// Pushes the clicked button's path into the combo box.
				setSelectedIconPath(button.getIconPath());
				button.repaint();
			}

		}

	}

	/**
	 * Looks one level down, into each JPanel child of the root (the custom and preexisting
	 * sections). Returns the first button whose path equals the argument, or null.
	 */
	private JButton getButton(String iconPath) {
		Log.info("AbstractActionBean", "getButton", iconPath);
		if (_iconPathIconPanel == null) {
			return null;
		}
		for (int i = 0; i < _iconPathIconPanel.getComponentCount(); i++) {
			Component component = _iconPathIconPanel.getComponent(i);
			if (component instanceof JPanel) {
				for (Component child : ((JPanel) component).getComponents()) {
					if (child instanceof IconPathIconButton && ((IconPathIconButton) child).getIconPath().equals(iconPath)) {
						return (IconPathIconButton) child;
					}
				}
			}
		}

		return null;
	}

	private class IconPathIconButton extends JideToggleButton {
		private String iconPath = "";

		/**
		 * Image paths of the bean's versions; on removal, the nonempty ones are cleared from cache
		 * and disk.
		 */
		private String version16 = "";
		private String version24 = "";
		private String versionOriginal = "";

		public IconPathIconButton(IconPathIconBean bean) {
			// Shows the bean's icon if present, else its path as bold text.
			if (bean.getIcon() != null) {
				setIcon(bean.getIcon());
			} else {
				setText(bean.getIconPath());
				setFont(getFont().deriveFont(Font.BOLD));
			}
			iconPath = bean.getIconPath();
			version16 = bean.getCustomIconPathVersion16();
			version24 = bean.getCustomIconPathVersion24();
			versionOriginal = bean.getCustomIconPathVersionOriginal();
			// Tool tip is the icon name formatted with the combo box's converter context.
			setToolTipText(ObjectConverterManager.toString(IconsManager.getIconName(iconPath), String.class, IconPathComboBox.CONVERTER_CONTEXT));
			setOpaque(false);
			// Only removable beans get the context menu.
			if (bean.isRightToRemove()) {
				addMouseListener(new MouseAdapter() {
					JPopupMenu pmenu = new JPopupMenu();
					{
						JMenuItem menuItem = new JMenuItem("Remove Icon");
						pmenu.add(menuItem);
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Removes the bean first, then clears each nonempty version from
								// the image cache and from disk. Any exception is logged by
								// message only, and the popup is still reset afterwards.
								IconsManager.getInstance().removeIconPathIconBean(getIconPath());
								try {
								if(!StringUtils.isNullOrEmpty(version16)) {
									clearImage(version16);
								}
								if(!StringUtils.isNullOrEmpty(version24)) {
									clearImage(version24);
								}
								if(!StringUtils.isNullOrEmpty(versionOriginal)) {
									clearImage(versionOriginal);
								}
								} catch (Exception exception) {	
									Log.error("IconPathIconButton", "constructor(IconPathIconBean)", exception.getMessage());
								}
								// Resetting drops this popup so the next opening rebuilds without
								// the removed icon; re-setting the editor item refreshes its label
								// for the current selection.
								parentIconPathComboBox.resetPopup();
								parentIconPathComboBox.getEditor().setItem(parentIconPathComboBox.getSelectedItem());
							}
							
							private void clearImage(String iconPath) {
								ImageLoader.clearImageCache(iconPath);
								ImageUtil.removeParticularImageFile(iconPath);
							}
						});
					}

					public void mouseReleased(MouseEvent me) {
						if (me.isPopupTrigger()) {
							// Shows the menu at the pointer when the release is a popup trigger.
							pmenu.show(me.getComponent(), me.getX(), me.getY());
						}
					}
				});
			}
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}
	}

	public void setSelectedIconPath(String iconPath) {
		this.parentIconPathComboBox.setSelectedItem(iconPath);
		// Commits right after selecting, so a click applies the path as the box's value.
		this.parentIconPathComboBox.commitEdit();
	}

	/**
	 * Keeps buttons in step with String items: a selected item selects its button and a deselected
	 * one clears it. Paths with no button are ignored, since getButton returns null.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getItem() instanceof String) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JButton button = getButton((String) e.getItem());
				if (button != null) {
					button.setSelected(true);
				}
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				JButton button = getButton((String) e.getItem());
				if (button != null) {
					button.setSelected(false);
				}
			}

		}

	}
}
