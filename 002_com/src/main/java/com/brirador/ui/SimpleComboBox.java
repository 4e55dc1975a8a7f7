/*
 * A combo box that shows its text in bold while the selection equals the SimpleComboBoxModel's
 * default item, and plain otherwise, and that can disable itself while the model is empty. It
 * overrides JComboBox's list data callbacks: every model event refreshes the enabled state, and
 * content changes, which include selection changes, also refresh the font. SimpleListCellRenderer
 * applies the same bold style to the default item inside the drop-down.
 */
package com.brirador.ui;

import com.brirador.utils.Util;

import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

public class SimpleComboBox extends JComboBox
{
  private static final long serialVersionUID = 5284283971120422091L;

  public static final String PROPERTY_DISABLED_WHEN_EMPTY = "disabledWhenEmpty";
  
  /**
   * By default an empty model disables the box.
   */
  private boolean disabledWhenEmpty = true;
  private boolean alwaysDisabled = false;
  
  public SimpleComboBox(ComboBoxModel model)
  {
    super(model);
    setRenderer(new SimpleListCellRenderer());
    // The enabled state is not set here. It is first set by a list data event of the model or by
    // setDisabledWhenEmpty.
    updateDisplay();
  }

  public void contentsChanged(ListDataEvent lde)
  {
    // super runs first so JComboBox handles the event before the font and enabled state are
    // updated. SimpleComboBoxModel reports selection and default changes as contents changes with
    // index -1, so they also arrive here.
    super.contentsChanged(lde);
    
    updateDisplay();
    updateEnabled();
  }

  public void intervalAdded(ListDataEvent lde)
  {
    super.intervalAdded(lde);
    updateEnabled();
  }

  public void intervalRemoved(ListDataEvent lde)
  {
    super.intervalRemoved(lde);
    updateEnabled();
  }

  public boolean isDisabledWhenEmpty()
  {
    return disabledWhenEmpty;
  }

  public void setDisabledWhenEmpty(boolean disabled)
  {
    boolean oldValue = disabledWhenEmpty;
    disabledWhenEmpty = disabled;
    updateEnabled();

    firePropertyChange(PROPERTY_DISABLED_WHEN_EMPTY, oldValue, disabled);
  }
  
  /**
   * Only the style is changed, derived from the current font, so repeated calls keep the size and
   * family. For other models the default item stays null.
   */
  private void updateDisplay()
  {
    ComboBoxModel comboModel = getModel();
    Object selectedItem = comboModel.getSelectedItem();
    Object defaultItem = null;
    
    if(comboModel instanceof SimpleComboBoxModel)
    {
      SimpleComboBoxModel simpleModel = (SimpleComboBoxModel)getModel();
      defaultItem = simpleModel.getDefaultItem();
    }

    if(Util.eq(defaultItem, selectedItem))
    {
      Font baseFont = getFont();
      Font boldFont = baseFont.deriveFont(Font.BOLD);
      setFont(boldFont);
    }
    else
    {
      Font baseFont = getFont();
      Font plainFont = baseFont.deriveFont(Font.PLAIN);
      setFont(plainFont);
    }
  }
  
  /**
   * alwaysDisabled takes priority over disabledWhenEmpty. Example: with disabledWhenEmpty on and
   * an empty model the box is disabled, and the interval-added event from the first addElement
   * enables it. With both flags off, a disabled box is re-enabled, including one disabled by an
   * outside setEnabled(false).
   */
  private void updateEnabled()
  {
    if(isAlwaysDisabled())
    {
      setEnabled(false);
    }
    else if(isDisabledWhenEmpty())
    {
      ComboBoxModel comboModel = getModel();
      boolean enabled = comboModel.getSize() > 0;
      setEnabled(enabled);
    }
    else if(!isEnabled())
    {
      setEnabled(true);
    }
  }

  public boolean isAlwaysDisabled()
  {
    return alwaysDisabled;
  }

  public void setAlwaysDisabled(boolean alwaysDisabled)
  {
    // This takes effect only at the next list data event of the model or setDisabledWhenEmpty call.
    this.alwaysDisabled = alwaysDisabled;
  }
}
