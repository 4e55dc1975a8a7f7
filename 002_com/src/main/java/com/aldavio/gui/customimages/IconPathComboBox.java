/*
 * Combo box whose value is an icon path string, shown in the editor as the icon itself rather than
 * as text. Opening it builds an IconPathIconPanel grid from this box. The editor resolves a string
 * first through IconsManager, then through the additional icons held here (matched by display
 * string), and otherwise shows "None". The additional icons are copied at construction, then read
 * by the popup and by isPartOfTheLocalIcons and getLocalIconWithIconTag.
 */
package com.aldavio.gui.customimages;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.aldavio.gui.customimages.util.AdditionalCustomIcon;
import com.aldavio.gui.customimages.util.IconsManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Combo Box having list of predefined icons and direct method of adding custom icons. Input is assumed as a non integer value (Iconpath) of an icon
 *
 */
@SuppressWarnings("unchecked")
public class IconPathComboBox extends AbstractComboBox {

	protected static final transient EditorContext EDITOR_CONTEXT = new EditorContext("IconPathModel");

	/**
	 * Converter context also used by the popup buttons to format their tool tips.
	 */
	protected static final transient ConverterContext CONVERTER_CONTEXT = new ConverterContext("IconPathIconBean");

	private List<AdditionalCustomIcon> additionalIcons = null;
	
	public IconPathComboBox(String defaultValue, List<AdditionalCustomIcon> additionalIcons) {
		super(0, CONVERTER_CONTEXT);
		// Values are handled as String icon paths or tags.
		setType(String.class);
		initComponent();
		setEditable(false);
		
		// Copies the caller's list so later changes to it do not affect this box; a null argument
		// yields an empty list.
		this.additionalIcons = new ArrayList<AdditionalCustomIcon>();
		if (additionalIcons != null) {
			this.additionalIcons.addAll(additionalIcons);
		}
		
//		Set the default value so as to be displayed by this Combo Box
		setSelectedItem(defaultValue);
	}
	
	public IconPathComboBox(String defaultValue) {
		this(defaultValue, null);
	}

	public EditorComponent createEditorComponent() {
		return new IconPathEditorComponent(getType());
	}

	public PopupPanel createPopupComponent() {
		// A fresh popup reads this box's current additional icons and selection while it builds.
		return new IconPathIconPanel(this);
	}

	public List<AdditionalCustomIcon> getAdditionalIcons() {
		// Returns the internal list, not a copy; the popup iterates it when building its grid.
		return this.additionalIcons;
	}
	
	/**
	 * Linear search by display string; a null tag gives false.
	 */
	public boolean isPartOfTheLocalIcons(String iconTag) {
		if (iconTag == null) {
			return false;
		}
		for (AdditionalCustomIcon customIcon : this.additionalIcons) {
			if (iconTag.equals(customIcon.getDisplayString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the icon of the first entry whose display string equals the tag, or null when none
	 * matches or the tag is null.
	 */
	public Icon getLocalIconWithIconTag(String iconTag) {
		if (iconTag == null) {
			return null;
		}
		for (AdditionalCustomIcon customIcon : this.additionalIcons) {
			if (iconTag.equals(customIcon.getDisplayString())) {
				return customIcon.getIcon();
			}
		}
		return null;
	}
	
	private class IconPathEditorComponent extends DefaultTextFieldEditorComponent {
		/**
		 * Centered label that shows the chosen icon or the word "None".
		 */
		private JLabel _iconPathLabel = new JLabel();

		public IconPathEditorComponent(Class clazz) {
			super(clazz);
			_iconPathLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			_iconPathLabel.setOpaque(false);

			setOpaque(true);
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			setLayout(new GridBagLayout());
			add(_iconPathLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		}

		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (_iconPathLabel != null) {
				_iconPathLabel.setEnabled(enabled);
			}
		}

		/**
		 * Empty text keeps the path out of the text field, so only the label shows the value.
		 */
		protected String convertElementToString(Object obj) {
			return "";
		}

		/**
		 * Text that names an IconsManager icon becomes that Icon; anything else falls back to the
		 * default conversion.
		 */
		protected Object convertStringToElement(String text) {
			Icon icon = IconsManager.getInstance().getIconBaseOnIconName(text);
			if (icon != null) {
				return icon;
			} else {
				return super.convertStringToElement(text);
			}
		}

		public void setItem(Object item) {
			super.setItem(item);

			// Non-string items leave the label as it was.
			if (item instanceof String) {
				String value = (String) item;
				Icon icon = IconsManager.getInstance().getIconBaseOnIconName(value);
				if (icon != null) {
					_iconPathLabel.setText("");
					_iconPathLabel.setIcon(icon);
				} else if (isPartOfTheLocalIcons(value)) {
				    Icon localIcon = getLocalIconWithIconTag(value);
				    if(localIcon != null)
				    {
					_iconPathLabel.setText("");
					_iconPathLabel.setIcon(localIcon);
				    }
				    else
				    {
					_iconPathLabel.setText("None");
					_iconPathLabel.setIcon(null);
				    }
				} else {
					_iconPathLabel.setText("None");
					_iconPathLabel.setIcon(null);
				}
				_iconPathLabel.repaint();
			}
		}
	}
}
