package com.brirador.utils.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Static methods dependent on a GUI - JComboBox.
 * This class follows the static utility pattern.
 *
 */
public class ComboUtilities
{
  private static final Font COMBO_FONT = new Font("Helvetica", Font.PLAIN, 12);

  /**
   * Create a normal combo box with some standard adjustments.
   * @return  The new JComboBox created.
   */
  public static JComboBox createStandardCombo()
  {
    JComboBox combo = new JComboBox();
    combo.setFont(COMBO_FONT);
    combo.setBackground(Color.white);
    combo.updateUI();
    return combo;
  }

  /**
   * Add an element to the model of a combo if it's not already present.
   * @param combo The combo to add to.
   * @param element The element to possibly add.
   */
  public static void addElementIfUnique(JComboBox combo, Object element)
  {
    // The combo's model must be a DefaultComboBoxModel or subclass, otherwise the cast throws
    // ClassCastException.
    addElementIfUnique((DefaultComboBoxModel)combo.getModel(), element);
  }

  /**
   * Add an element to the model of a combo if it's not already present.
   * @param comboModel The combo model to add to.
   * @param element The element to possibly add.
   */
  public static void addElementIfUnique
    (DefaultComboBoxModel comboModel, Object element)
  {
    // Null is never added. Duplicates are found with equals() in a linear scan, so each call costs
    // O(n).
    if (element == null) { return; }

    // Simple, linear search.
    int n = comboModel.getSize();
    for (int i = 0; i < n; i++)
    {
      if (element.equals(comboModel.getElementAt(i)))
      {
        return;
      }
    }
    comboModel.addElement(element);
  }

  /**
   * Make the current selection be the one equal to the
   * given object, if possible. Only allow selection of unknown value
   * if the combo is editable.
   * @param combo The JComboBox instance to process.
   * @param object The object against which elements in the combo will
   *               be compared. No selection will be made if this object
   *               is null.
   * @return True if the selection was made, false if no equivalent
   *         element was located or if the given object was null.
   */
  public static boolean setSelectedString(JComboBox combo, Object object)
  {
    // The object must be a String or null, or the cast throws. The editor is never considered
    // here.
    return setSelectedString(combo, (String)object, false);
  }

  /**
   * Make the current selection be the one equal to the
   * given object, if possible. Only allow selection of unknown value
   * if the combo is editable.
   * @param combo The JComboBox instance to process.
   * @param arg The string against which elements in the combo will
   *            be compared. No selection will be made if this string
   *            is null.
   * @param considerEditor Flag to consider the combo editor as well as its
   *                       elements.
   * @return True if the selection was made, false if no equivalent
   *         element was located or if the given object was null.
   */
  public static boolean setSelectedString
    (JComboBox combo, String arg, boolean considerEditor)
  {
    if (arg == null)
    {
      return false;
    }

    // Search for match in elements.
    for (int i = 0; i < combo.getItemCount(); i++)
    {
      // Items are compared by toString(), so non-string elements match by their text; the first
      // match wins.
      if (arg.equals(combo.getItemAt(i).toString()))
      {
        combo.setSelectedIndex(i);
        return true;
      }
    }

    // No matching element; fall back to the editor if allowed.
    if (considerEditor && combo.isEditable())
    {
      // Both the editor text and the selection are set, so a value not in the list still shows and
      // becomes the selected item.
      combo.getEditor().setItem(arg);
      combo.setSelectedItem(arg);
      return true;
    }
    else
    {
      return false;
    }
  }
}
