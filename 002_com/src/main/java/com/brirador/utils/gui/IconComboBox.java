package com.brirador.utils.gui;

import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.themes.ThemeUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Editable combo box for picking an icon. The editor shows the selected icon beside a free text
 * field, and the icon and text are read separately.
 */
public class IconComboBox extends JComboBox
{
	/**
	 * A <code>ComboBoxEditor</code> that contains a panel with an image icon
	 * and a textfield.
	 *
	 */
	private class IconComboEditor implements ComboBoxEditor
	{
		private ImagePanel panel;
		private NamedIcon selected;

		/**
		 * Initialize the image panel attributes.
		 *
		 * @param size Size of the textfield.
		 * @param selected Default icon.
		 */
		public IconComboEditor(int size, NamedIcon selected)
		{
			this.selected = selected;
			panel = new ImagePanel(size, selected);
		}

		/**
		 * Set the icon on the editor.
		 *
		 * @param o <code>NamedIcon</code> to set.
		 */
		public void setItem(Object o)
		{
			if (o instanceof NamedIcon)
			{
				// Items other than NamedIcon are ignored, so typed text never replaces the
				// selected icon.
				selected = (NamedIcon) o;
				panel.setIcon(selected);
			}
		}

		/**
		 * Set the text of the textfield.
		 *
		 * @param text String to set the textfield to.
		 */
		public void setText(String text)
		{
			panel.setText( text );
		}

		/**
		 * Set the font of the textfield to the provided font.
		 *
		 * @param font Font to apply to the textfield.
		 */
		public void setTextFieldFont(Font font)
		{
			panel.setTextFieldFont( font );
		}

		public Component getEditorComponent()
		{
			return panel;
		}

		/**
		 * Return the textfield's contents.
		 *
		 * @return The textfield's contents.
		 */
		public Object getItem()
		{
			// Returns the trimmed typed text, not the selected NamedIcon; use getIconName for the
			// icon.
			return getText();
		}

		/**
		 * Return the textfield's contents.
		 *
		 * @return The textfield's contents.
		 */
		public String getText()
		{
			return panel.getText().trim();
		}

		/**
		 * Return the name of the icon.
		 *
		 * @return The name (without image path) of the specified icon 
		 */
		public String getIconName()
		{
			// The placeholder entry reports null, so callers can tell "no icon" from a real name.
			return selected.isNull ? null : selected.name;
		}

		public void selectAll()
		{
			panel.selectAll();
		}

		public void addActionListener(ActionListener l)
		{
			panel.addActionListener(l);
		}

		public void removeActionListener(ActionListener l)
		{
			 panel.removeActionListener(l);
		}
	}

	/**
	 * A <code>JPanel</code> containing a JLabel with an icon image and a
	 * JTextField.
	 *
	 */
	private class ImagePanel extends JPanel
	{
		private JLabel imageIconLabel;
		private JTextField textField;

		/**
		 * Initialize the panel's attributes.
		 *
		 * @param size Size of the textfield.
		 * @param initialEntry Initial icon to display.
		 */
		public ImagePanel(int size, NamedIcon initialEntry)
		{
			setLayout(new BorderLayout());
			// initialEntry must be non-null. Its icon may be null when the image failed to load,
			// which leaves the label without an image.
			imageIconLabel = new JLabel(initialEntry.icon);
			textField = new JTextField(size);

			add(imageIconLabel, BorderLayout.WEST);
			add(textField, BorderLayout.CENTER);
		}

		public void setText(String s)
		{
			textField.setText(s);
		}

		public String getText()
		{
			return textField.getText();
		}

		public void setTextFieldFont( Font font )
		{
			textField.setFont( font );
		}

		public void setIcon(NamedIcon i)
		{
			imageIconLabel.setIcon(i.icon);
			this.repaint();
		}

		public void selectAll()
		{
			textField.selectAll();
		}

		public void addActionListener(ActionListener l)
		{
			textField.addActionListener(l);
		}

		public void removeActionListener(ActionListener l)
		{
			textField.removeActionListener(l);
		}
	}

	/**
	 * Implementation of a <code>ListCellRenderer</code> which keeps a both
	 * an icon and the textfield entry.
	 */
	private class IconListRenderer extends JLabel implements ListCellRenderer
	{
		public IconListRenderer()
		{
			setOpaque( true );
		}

		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
													  boolean cellHasFocus )
		{
			super.setText(editor.getText());
			super.setIcon(((NamedIcon) value).icon);
			return this;
		}
	}

	/**
	 * A named icon to use in the combo model.
	 *
	 */
	private static class NamedIcon
	{
		public final String name;
		public final Icon icon;

		public final boolean isNull;

		/**
		 * cheat marks the placeholder entry, for which getIconName returns null.
		 */
		public NamedIcon(String name, boolean cheat)
		{
			this.name = name;
            this.isNull = cheat;
			// Names are relative to images/icons/. The icon is null when the image cannot be
			// loaded.
			icon = ImageLoader.loadAsIcon("images/icons/" + name);
		}

		public NamedIcon(String name)
		{
			this(name, false);
		}
	}

	private IconComboEditor editor;
	private Vector icons;

	/**
	 * Load the icons listed under "available_icons" in the "buttons" resource
	 * bundle into <code>NamedIcon</code> objects for use in the combobox.
	 *
	 * @return A Vector of <code>NamedIcon</code> objects
	 */
	public static Vector loadIcons()
	{
		String[] iconNames = ResourceBundleUtility.getInstance( "buttons" ).getArray("available_icons");
		Vector icons = new Vector();

		// Index 0 is always the placeholder; the constructor and setIconName rely on it being
		// first.
		icons.add(new NamedIcon("null_toolbar_icon.gif", true));

		for(int i = 0; i < iconNames.length; i++)
		{
			// Names pass through ThemeUtils.getIconName before loading, so setIconName must be
			// given the themed name to match.
			String iconName = ThemeUtils.getIconName(iconNames[i]);
			NamedIcon icon = new NamedIcon(iconName);
			// Entries whose image failed to load are logged and dropped, so the list can be
			// shorter than the bundle array.
			if (icon.icon != null)
			{
				icons.add( icon );
			}
			else
			{
				Log.info(IconComboBox.class.getName(), "loadIcons",
					"Failed to load icon: " + iconNames[i]);
			}
		}

		return icons;
	}

	public IconComboBox(Vector modelData, int size)
	{
		super(modelData);
		this.icons = modelData;
		// modelData must be non-empty; element 0 becomes the editor's initial icon.
		editor = new IconComboEditor(size, (NamedIcon) modelData.get(0));
		setEditable(true);
		setEditor(editor);
		// At most five rows show before the popup scrolls.
		setMaximumRowCount(5);
		setRenderer(new IconListRenderer());
	}

	/**
	 * Set the text of the textfield.
	 *
	 * @param text String to set the textfield to.
	 */
	public void setText(String text)
	{
		editor.setText(text);
	}

	public String getText()
	{
		return editor.getText();
	}

	/**
	 * Set the font of the textfield to the provided font.
	 *
	 * @param font Font to apply to the textfield.
	 */
	public void setTextFieldFont(Font font)
	{
		editor.setTextFieldFont(font);
	}

	/**
	 * Set the icon in the combobox to the one with the given name.
	 *
	 * @param name Name of the icon to set.
	 */
	public void setIconName(String name)
	{
		for(int i = 0; i < icons.size(); i++)
		{
			NamedIcon icon = (NamedIcon) icons.get(i);
			// Case-insensitive match. An unknown or null name falls through to the placeholder at
			// index 0.
			if(icon.name.equalsIgnoreCase(name))
			{
				editor.setItem(icon);
				return;
			}
		}

		editor.setItem(icons.get(0));
	}

	/**
	 * Returns the name of the selected icon.
	 *
	 * @return Name of selected icon.
	 */
	public String getIconName()
	{
		return editor.getIconName();
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// The editor's text field is disabled with the combo so nothing can be typed while it is
		// disabled.
		editor.panel.textField.setEnabled(b);
	}
}
