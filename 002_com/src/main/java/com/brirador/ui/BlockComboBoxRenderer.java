package com.brirador.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * This is a ListCellRenderer that can be used with a JComboBox. It
 * supports two features:
 * <ul>
 * <li>adding one or more separators between items
 * <li>having special entries displayed in a distinct font
 * </ul>
 * A special entry is an entry that starts with a prefix.
 * This prefix defaults to "*" but can be set (even to an empty string). 
 * A special entry is always displayed in bold font by default.<br>
 * In order to add separators, simply set the separator string to 
 * a string of your choice and place that string where you want
 * the separator to appear. It defaults to "-", a JSeparator 
 * object is used as list cell renderer component.
 */
public class BlockComboBoxRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Default separator string.
	 */
	public static final String SEPARATOR="-";
	
	/**
	 * Default prefix for special entries.
	 */
	public static final String SPECIAL_ENTRY_PREFIX="*";
	
	/**
	 * One shared separator component is returned for every separator row.
	 */
	private final JSeparator separator;
	private String specialEntryPrefix;
	private String separatorString;
	private boolean specialEntries;
	/**
	 * Remembers the last list rendered so that font setting changes can refresh it.
	 */
	private JList list;
	private Font specialFont;
	
	public BlockComboBoxRenderer()
	{
		specialEntryPrefix=SPECIAL_ENTRY_PREFIX;
		separatorString=SEPARATOR;
		// Special entries are off by default. Prefixed text is then shown as is, with the list
		// font.
		specialEntries=false;
		specialFont=null;
		separator=new JSeparator(JSeparator.HORIZONTAL);
		/*
		 * Jlabel must be opaque in order to work.
		 */
		setOpaque(true);
		setBorder(new EmptyBorder(1,1,1,1));
	}
	
	/**
	 * Constructor 
	 * @param specialEntry indicates, if special entries should be displayed
	 */
	public BlockComboBoxRenderer(boolean specialEntry)
	{
		this();
		setSpecialEntries(specialEntry);
	}
	
	public void setSeparatorString(String separatorString) {
		this.separatorString = separatorString;
	}

	public String getSeparatorString() {
		return separatorString;
	}

	public void setSpecialEntryPrefix(String specialEntryPrefix) {
		this.specialEntryPrefix = specialEntryPrefix;
	}

	public String getSpecialEntryPrefix() {
		return specialEntryPrefix;
	}
	
	/**
	 * Check wether the renderer will display special entries in bold font.
	 * @return boolean true, if special entries are enabled
	 */
	public boolean isSpecialEntries() {
		return specialEntries;
	}

	/**
	 * Set, if Renderer will display special entries as bold text. The list is
	 * updated automatically to reflect these changes.
	 *
	 * @param specialEntries new value    */
	public void setSpecialEntries(boolean specialEntries) {
		this.specialEntries = specialEntries;
		if (list!=null){
			list.updateUI();
		}
	}
	
	public void setSpecialFont(Font specialFont){
		this.specialFont = specialFont;
		if (list!=null){
			list.updateUI();
		}
	}

	public Font getSpecialFont(){
		return this.specialFont;
	}

	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus
	){
		// Stored here because the renderer is not given its list any other way.
		this.list=list;
		
		// A null item renders as "". If the separator string is set to "", null items therefore
		// render as separators.
		String text=value==null?"":value.toString();
		
		// A separator row skips all selection coloring and font handling.
		if (separatorString.equals(text)) {
        	return separator;
        }
		
		if (isSelected)
		{
		    setBackground(list.getSelectionBackground());
		    setForeground(list.getSelectionForeground());
		}
		else
		{
		    setBackground(list.getBackground());
		    setForeground(list.getForeground());
		}
		
		final Font textFont;
		
		if(specialEntries)
		{
			// An empty prefix marks every entry as special and leaves its text unchanged.
			if(text.startsWith(specialEntryPrefix))
			{
				/*
				 * Strip the special entry prefix.
				 */
				text=text.substring(specialEntryPrefix.length());
				
				if(specialFont==null)
				{
					/*
					 * Set the JList default font in bold.
					 */
					Font font=list.getFont();
					textFont=font.deriveFont(Font.BOLD);
				}
				else
				{
					/*
					 * Use the font set as special font 
					 */
					textFont = specialFont;
				}
			}
			else
			{
				/*
				 * Set the JList default font.
				 */
				textFont=null;
			}
		}
		else
		{
			/*
			 * Set the JList default font.
			 */
			textFont=list.getFont();
		}
		
		/*
		 * Set the resulting font.
		 */
		setFont(textFont);
		setText(text);
		
		return this;
	}

	
}
