/*
 * Wraps another list cell renderer to give each combo box entry a tooltip. The parent renderer
 * draws the cell first; then the tooltip comes from the access method at that index, or, past the
 * end of the access method array, from a description stored by index.
 */
package com.brirador.neuron.data;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/*
 * Renders description as tooltip when combobox is dropped.
 */
public class DescriptionComboRenderer implements ListCellRenderer {

  private ListCellRenderer parentRenderer;
  private AbstractAccessMethod[] accessMethods;
  /**
   * Keyed by boxed index; an entry whose index is below accessMethods.length is never read,
   * because those indices use the access method's description.
   */
  private Map descriptions = new HashMap();

  public DescriptionComboRenderer(ListCellRenderer parentRenderer, AbstractAccessMethod[] accessMethods) {
    this.parentRenderer = parentRenderer;
    this.accessMethods = accessMethods;
  }

  public DescriptionComboRenderer(ListCellRenderer parentRenderer) {
    this(parentRenderer, new AbstractAccessMethod[0]);
  }

  /** Sets the tooltip of the entry at the given index. */
  public void setDescription(int index, String description) {
    descriptions.put(new Integer(index), description);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component c = parentRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (c instanceof JComponent) {
      // With three access methods, index 1 uses accessMethods[1]; index 4, or -1 for the closed
      // combo box's selected value, is looked up in the map, and a missing entry gives null, which
      // clears the tooltip.
      String description =
        (index >= 0 && index < accessMethods.length ? accessMethods[index].getDescription() : (String) descriptions.get(new Integer(index)));
      ((JComponent)c).setToolTipText(description);
    }
    // A component that is not a JComponent is still returned, just without a tooltip.
    return c;
  }
}
