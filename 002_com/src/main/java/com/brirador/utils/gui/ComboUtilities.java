/*
 * Helpers for building themed combo boxes, adding items without duplicates, and selecting an item
 * by equality or by its string form. The selection helpers scan the items in index order and
 * select the first match by index. Only when the caller asks and the combo is editable do they
 * fall back to setting a value that is not in the list.
 */
package com.brirador.utils.gui;

import com.aldavio.themes.ThemeFactory;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Class for general combobox utilities.
 *
 */
public class ComboUtilities
{
    public final static Font BOLD_COMBO_FONT = new Font("Helvetica", Font.BOLD, 12);
    
    public final static Font COMBO_FONT = new Font("Helvetica", Font.PLAIN, 12);
    
    /**
     * Create JComboBox with standard font and color scheme. 
     * @return The new combobox.
     */
    public static JComboBox createStandardCombo()
    {
        JComboBox combo = new JComboBox();
        combo.setFont(ComboUtilities.COMBO_FONT);
        // Colors are read from the current theme manager once, when the combo is created.
        combo.setBackground(ThemeFactory.getThemeManager().getComboBoxBackgroundColor());
        combo.setForeground(ThemeFactory.getThemeManager().getComboBoxForegroundColor());
        combo.updateUI(); 
        
        return combo;
    }
    
    /**
     * Add an element to the given combobox if not already in 
     * @param combo
     * @param thatObject
     */
    public static void addElementIfUnique(JComboBox combo, Object thatObject)
    {
        // Requires a DefaultComboBoxModel; any other model type makes this cast throw
        // ClassCastException.
        DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
        addElementIfUnique(model, thatObject);
    }
    
    /**
     * Add an objects to a comboBoxModel if it is not already in the model
     * @param thatModel
     * @param thatObject
     */
    public static void addElementIfUnique(DefaultComboBoxModel thatModel, Object thatObject )
    {
        // Null elements are not added.
        if (thatObject == null)
            return;

        // Only add if the element is unique.
        int count = thatModel.getSize();
        Object s = null;

        // Duplicates are judged by equals, not identity; for example, adding "A" to [A, B] leaves
        // the model unchanged.
        for ( int i=0; i<count; i++ )
        {
            s = thatModel.getElementAt(i);
            if ( thatObject.equals(s) )
                return;
        }
        thatModel.addElement( thatObject );
    }

    public static boolean setSelectedItem(JComboBox comboBox, Object value, boolean insertIfEditable)
    {
        if (value == null)
        {
            return false;
        }
        int itemCount = comboBox.getItemCount();
        for (int i = 0; i < itemCount; i++)
        {
            Object item = comboBox.getItemAt(i);
            // Matches on equals or on equal toString text, so the Integer 5 would select an item
            // whose text is "5"; null items are skipped.
            if (item != null && (item.equals(value) || item.toString().equals(value.toString())))
            {
                comboBox.setSelectedIndex(i);
                return true;
            }
        }
        // An editable combo can show a value that is not in the list; it becomes the selected item
        // without being added to the items.
        if (insertIfEditable && comboBox.isEditable())
        {
            comboBox.setSelectedItem(value);
            return true;
        }
        return false;
    }

    public static boolean setSelectedString(JComboBox comboBox, Object value)
    {
        // Throws ClassCastException for a non-String value, and never asks for insertion.
        return setSelectedString(comboBox, (String) value, false);
    }

    public static boolean setSelectedString(JComboBox combo, String string, boolean insertIfEditable)
    {
        if (string == null)
        {
            return false;
        }
        Object oldItem = combo.getSelectedItem();
        // If the string is already selected, it returns true without calling setSelectedIndex
        // again.
        if (string.equals(oldItem))
        {
            return true;
        }
        int itemCount = combo.getItemCount();
        for (int i = 0; i < itemCount; i++)
        {
            Object item = combo.getItemAt(i);
            String itemString = item == null ? null : item.toString();
            if (string.equals(itemString))
            {
                combo.setSelectedIndex(i);
                return true;
            }
        }
        if (insertIfEditable && combo.isEditable())
        {
            // The editor text is set too, so the edit field shows the string.
            combo.getEditor().setItem(string);
            combo.setSelectedItem(string);
            return true;
        }
        return false;
    }    
}
