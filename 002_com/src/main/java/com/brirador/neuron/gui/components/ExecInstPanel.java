/*
 * Shows a multi-select list of execution instruction labels taken from Fields.EXECINST, and
 * converts between the user's selection and a space-separated string of stored codes. The
 * constructor fills the list model, wraps the list in a scroll pane and applies the border from
 * the "execinst" settings. setExecInst and getSelected read the current selection; setSelected
 * maps codes back to labels and selects them. Every list selection change is passed on to
 * registered ChangeListeners as a ChangeEvent whose source is this panel.
 */
package com.brirador.neuron.gui.components;

import com.brirador.message.ZOrder;
import com.brirador.ui.event.EventListenerIterator;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ExecInstPanel
 */
public class ExecInstPanel extends JPanel
{
  private JList list;
  private DefaultListModel listModel;

  /**
   * Created on the first fire and then reused; it is reset to the current listenerList before each
   * use.
   */
  private EventListenerIterator changeListenerIter;

  /**
   * Constructor.
   */
  public ExecInstPanel()
  {
    // Zero visible rows means no height is configured and the scroll pane keeps its default size.
    this(0);
  }

  /**
   * Constructor.
   */
  public ExecInstPanel(int visibleRows)
  {
    super(new BorderLayout());
    listModel = new DefaultListModel();
    list = new JList(listModel);
    list.addListSelectionListener(listSelectionListener);
    list.setName("ExecInst");

    initialize(Fields.getDisplayItems(Fields.EXECINST));

    JScrollPane scrollPane = new JScrollPane(list);
    if (visibleRows > 0)
    {
      LayoutUtilities.configureScrollPaneHeight(scrollPane, list, visibleRows);
    }
    add(scrollPane);  
    ComponentSettings cs = ComponentSettings.getInstance("execinst");
    cs.setBorder("panel", this);
  }

  private void initialize(String[] values)
  {
    listModel.clear();
    for (int i = 0; i < values.length; i++)
    {
      // An empty label is stored as a single space, and setSelected skips tokens whose label is
      // empty, so such rows are never selected from a code string.
      listModel.addElement((values[i].length() > 0) ? values[i] : " ");
    }
    list.setModel(listModel);
  }

  public JList getListComponent()
  {
    return list;
  }

  public void setExecInst(ZOrder ord)
  {
    // Indexes Fields.EXECINST by list position, so list rows must be in the same order as the
    // EXECINST rows. For example, selected indices {0, 3} give "code0 code3", with each code taken
    // from column 0 and no trailing space.
    int instructions[] = list.getSelectedIndices();
    int size = instructions.length;

    // With nothing selected, ord.ExecInst is left as it was, not cleared.
    if (size == 0)
      return;

    StringBuffer temp = new StringBuffer();

    for (int i = 0; i < size - 1; i++)
    {
      temp.append(Fields.EXECINST[instructions[i]][0]);
      temp.append(" ");
    }

    temp.append(Fields.EXECINST[instructions[size - 1]][0]);

    ord.ExecInst = temp.toString();
  }

  public String getSelected()
  {
    StringBuffer sb = new StringBuffer();
    // The selected values are display labels; Fields.getValue maps each back to its stored code.
    // The trim drops the trailing space, and an empty selection gives "".
    Object[] selectedValues = list.getSelectedValues();
    for (int i=0; i<selectedValues.length; ++i)
    {
      String display = (String)selectedValues[i];
      String storage = Fields.getValue(Fields.EXECINST, display);
      sb.append(storage + " ");
    }      
    return sb.toString().trim();
  }

  public void setSelected(String values)
  {
    StringTokenizer st = new StringTokenizer(values);
    // Sized for every token; count tracks how many are actually filled.
    int[] selectedIndices = new int[st.countTokens()];
    int count = 0;
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      String display = Fields.getDisplay(Fields.EXECINST, token);
      if (display.length() == 0) continue;
      selectedIndices[count] = listModel.indexOf(display);
      ++count;
    }
    // Only the filled entries; skipped tokens must not select index 0
    list.setSelectedIndices(Arrays.copyOf(selectedIndices, count));
  }
  
  /**
   * Only the list's enabled state changes; super.setEnabled is not called, so the panel's own
   * isEnabled is untouched.
   */
  public void setEnabled(boolean isEnabled)
  {
    list.setEnabled(isEnabled);
  }

  public void clearSelection()
  {
    list.clearSelection();
  }

  /**
   * Forwards every selection event without checking getValueIsAdjusting, so listeners may be
   * called several times during one mouse drag.
   */
  private final ListSelectionListener listSelectionListener = new ListSelectionListener()
  {
    public void valueChanged(ListSelectionEvent lse)
    {
      fireStateChanged();
    }
  };

  //////////////////////////////////////////////////////////////////////////////
  // Change listener support
  //////////////////////////////////////////////////////////////////////////////

  private Iterator getChangeListenerIterator()
  {
    if (changeListenerIter == null)
    {
      changeListenerIter = new EventListenerIterator(ChangeListener.class);
    }

    changeListenerIter.reset(listenerList);
    return changeListenerIter;
  }

  public void addChangeListener(ChangeListener listener)
  {
    listenerList.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    listenerList.remove(ChangeListener.class, listener);
  }

  private void fireStateChanged()
  {
    // The event is created only when at least one listener exists, and all listeners share it.
    ChangeEvent changeEvent = null;
    Iterator listenerIter = getChangeListenerIterator();
    while (listenerIter.hasNext())
    {
      ChangeListener cl = (ChangeListener)listenerIter.next();
      if (changeEvent == null)
      {
        changeEvent = new ChangeEvent(this);
      }
      cl.stateChanged(changeEvent);
    }
  }

}
