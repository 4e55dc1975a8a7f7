/*
 * A toggle button that reads "+" while unselected and a minus sign while selected, so plus
 * corresponds to unselected. The change listener relabels it on each state change. setPlus also
 * relabels directly after setting the state.
 */
package com.brirador.ui;

import com.brirador.utils.gui.ButtonUtil;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlusMinusButton extends JToggleButton
{
  private static final String TEXT_PLUS = "+";
  private static final String TEXT_MINUS = "\u2212"; // mathematical minus
  
  private static final boolean SELECTED_PLUS = false;
  private static final boolean SELECTED_MINUS = true;
  
  /**
   * Change events also come from rollover and press, not only from selection; relabeling is
   * harmless in those cases because the text depends only on the selected state.
   */
  private final ChangeListener changeListener = new ChangeListener()
    {
      public void stateChanged(ChangeEvent ce)
      {
        Object source = ce.getSource();
        if(source == PlusMinusButton.this)
          buttonStateChanged();
      }
    };

  public PlusMinusButton()
  {
    // The initial text and unselected state agree with the plus state.
    super(TEXT_PLUS, SELECTED_PLUS);

    addChangeListener(changeListener);

    ButtonUtil.makeThin(this);
  }

  private void buttonStateChanged()
  {
    String text = isPlus() ? TEXT_PLUS : TEXT_MINUS;
    setText(text);
  }
  
  
  public boolean isPlus()
  {
    return !isSelected();
  }

  public boolean isMinus()
  {
    return !isPlus();
  }

  public void setPlus(boolean plus)
  {
    boolean selected = !plus;
    setSelected(selected);
    buttonStateChanged();
  }
}
