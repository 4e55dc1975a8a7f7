/*
 * Copies the current value of a Swing component into a ComponentState and puts it back later, with
 * one nested subclass for each kind of component. A caller gives a manager its ComponentState
 * through setComponentState, then calls saveSpecific to capture the value or restoreSpecific to
 * apply it. Each subclass casts the state's component to the type it handles and keeps the value
 * either as a plain object or as an encoded string. On restore, withListeners false makes most
 * subclasses detach the component's listeners, set the value, then reattach those same listeners
 * in a finally block, so they hear no event from the restore; withListeners true leaves them
 * attached so they fire as usual.
 */
package com.brirador.utils.gui.dialog;

import com.brirador.neuron.client.TableMap;
import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.Base64;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public abstract class ComponentStateManager
{
  /**
   * These arrays are used in place of the real listener arrays when withListeners is true, so the
   * detach and reattach loops run zero times and every listener stays attached; because they are
   * empty, one shared instance per listener type serves all managers.
   */
  protected static final ActionListener[] EMPTY_ACTION_LISTENERS = new ActionListener[0];
  protected static final ChangeListener[] EMPTY_CHANGE_LISTENERS = new ChangeListener[0];
  protected static final ItemListener[] EMPTY_ITEM_LISTENERS = new ItemListener[0];
  protected static final ListSelectionListener[] EMPTY_LIST_LISTENERS = new ListSelectionListener[0];
  /**
   * Holds the component and its saved value; both abstract methods dereference it, so
   * setComponentState must be called before either of them.
   */
  protected ComponentState componentState;

  public void setComponentState(final ComponentState componentState)
  {
    this.componentState = componentState;
  }

  /**
   * Reads the component's current value into componentState.
   */
  public abstract void saveSpecific();

  /**
   * Writes the value held in componentState back into the component; when withListeners is false,
   * the subclasses that detach listeners keep them from hearing that change.
   */
  public abstract void restoreSpecific(boolean withListeners);

  public static class TextFieldStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      componentState.storeEncodedString(((JTextField) componentState.getComponent()).getText());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      try
      {
        final JTextField text = (JTextField) componentState.getComponent();
        final ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : text.getActionListeners();
        try
        {
          for (int j = 0; j < actionListeners.length; j++)
          {
            text.removeActionListener(actionListeners[j]);
          }
          // The finally block below reattaches the captured listeners in their original order even
          // if decoding or setText throws.
          text.setText(componentState.restoreEncodedString());
        }
        finally
        {
          for (int j = 0; j < actionListeners.length; j++)
          {
            text.addActionListener(actionListeners[j]);
          }
        }
      } catch (ClassCastException cce)
      {
        Log.error(getClass().getName(), "restoreSpecific", "class of component: [" + componentState.getComponent().getClass().getName() + "]; name = [" + componentState.getComponent().getName() + "]", cce);
      }
    }
  }

  public static class ToggleButtonStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      // The selection is stored as a boxed Boolean; restoreSpecific casts it back, so a state of
      // any other type fails there with ClassCastException.
      componentState.setState(((AbstractButton) componentState.getComponent()).isSelected());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final AbstractButton button = (AbstractButton) componentState.getComponent();
      final ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : button.getActionListeners();
      final ItemListener[] itemListeners = withListeners ? EMPTY_ITEM_LISTENERS : button.getItemListeners();
      final ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : button.getChangeListeners();
      // Each listener array is captured before removal, so the finally block can put back exactly
      // the listeners that were there, even if the cast to Boolean throws.
      try
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          button.removeActionListener(actionListeners[j]);
        }
        for (int j = 0; j < itemListeners.length; j++)
        {
          button.removeItemListener(itemListeners[j]);
        }
        for (int j = 0; j < changeListeners.length; j++)
        {
          button.removeChangeListener(changeListeners[j]);
        }
        button.setSelected((Boolean) componentState.getState());
      }
      finally
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          button.addActionListener(actionListeners[j]);
        }
        for (int j = 0; j < itemListeners.length; j++)
        {
          button.addItemListener(itemListeners[j]);
        }
        for (int j = 0; j < changeListeners.length; j++)
        {
          button.addChangeListener(changeListeners[j]);
        }
      }
    }
  }

  public static class PlusMinusButtonStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      final PlusMinusButton pmButton = (PlusMinusButton) componentState.getComponent();
      // The plus/minus flag from isPlus is saved as a Boolean and read back with the same cast on
      // restore.
      Boolean state = pmButton.isPlus();
      componentState.setState(state);
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final PlusMinusButton button = (PlusMinusButton) componentState.getComponent();
      final ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : button.getActionListeners();
      final ItemListener[] itemListeners = withListeners ? EMPTY_ITEM_LISTENERS : button.getItemListeners();
      final ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : button.getChangeListeners();
      try
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          button.removeActionListener(actionListeners[j]);
        }
        for (int j = 0; j < itemListeners.length; j++)
        {
          button.removeItemListener(itemListeners[j]);
        }
        for (int j = 0; j < changeListeners.length; j++)
        {
          button.removeChangeListener(changeListeners[j]);
        }
        // A state that isn't a Boolean throws ClassCastException here, after the listeners were
        // detached; the finally block still reattaches them.
        final Boolean booleanState = (Boolean) componentState.getState();
        button.setPlus(booleanState);
      }
      finally
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          button.addActionListener(actionListeners[j]);
        }
        for (int j = 0; j < itemListeners.length; j++)
        {
          button.addItemListener(itemListeners[j]);
        }
        for (int j = 0; j < changeListeners.length; j++)
        {
          button.addChangeListener(changeListeners[j]);
        }
      }
    }
  }

  public static class ComboStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      // With nothing selected, getSelectedItem returns null and no string is stored, so the state
      // keeps whatever it held before.
      final Object selected = ((JComboBox) componentState.getComponent()).getSelectedItem();
      if (selected != null)
      {
        componentState.storeEncodedString(selected.toString());
      }
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JComboBox combo = (JComboBox) componentState.getComponent();
      final ActionListener[] actionListeners = withListeners ? EMPTY_ACTION_LISTENERS : combo.getActionListeners();
      final ItemListener[] itemListeners = withListeners ? EMPTY_ITEM_LISTENERS : combo.getItemListeners();
      try
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          combo.removeActionListener(actionListeners[j]);
        }
        // Item listeners are detached as well as action listeners because changing a combo box's
        // selection notifies both kinds.
        for (int j = 0; j < itemListeners.length; j++)
        {
          combo.removeItemListener(itemListeners[j]);
        }
        ComboUtilities.setSelectedString(combo, componentState.restoreEncodedString(), true);
      }
      finally
      {
        for (int j = 0; j < actionListeners.length; j++)
        {
          combo.addActionListener(actionListeners[j]);
        }
        for (int j = 0; j < itemListeners.length; j++)
        {
          combo.addItemListener(itemListeners[j]);
        }
      }
    }
  }

  public static class TextAreaStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      componentState.storeEncodedString(((JTextArea) componentState.getComponent()).getText());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JTextArea text = (JTextArea) componentState.getComponent();
      // The text is set with every listener still attached, whatever withListeners says, so
      // document listeners see the change.
      text.setText(componentState.restoreEncodedString());
    }
  }

  public static class TableStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      final DefaultTableModel model = getModel(componentState.getComponent());
      // The state becomes the table model's row data, a Vector holding one Vector per row.
      componentState.setState(model.getDataVector());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      // Ending any edit in progress first keeps an open editor from writing its value into the
      // rows that are about to be replaced.
      final TableCellEditor editor = ((JTable) componentState.getComponent()).getCellEditor();
      if (editor != null)
      {
        editor.stopCellEditing();
      }
      final DefaultTableModel model = getModel(componentState.getComponent());
      final Vector data = (Vector) componentState.getState();
      // All rows are removed one at a time from the top, then each saved row Vector is appended in
      // saved order; for example, 3 current rows and 2 saved rows give 3 removals and then 2
      // addRow calls. The model's own listeners hear each step regardless of withListeners.
      while (model.getRowCount() > 0)
      {
        model.removeRow(0);
      }
      for (int i = 0; i < data.size(); i++)
      {
        model.addRow((Vector) data.get(i));
      }
    }

    /**
     * When the table shows a TableMap, the DefaultTableModel it wraps is used, so rows are read
     * and written beneath that layer; any other model must itself be a DefaultTableModel, or the
     * cast fails.
     */
    private DefaultTableModel getModel(final Component component)
    {
      final TableModel model = ((JTable) component).getModel();
      return (model instanceof TableMap ? (DefaultTableModel) ((TableMap) model).getModel() : (DefaultTableModel) model);
    }
  }

  public static class ListStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      final ArrayList selected = new ArrayList();
      final Object[] selectedObjects = ((JList) componentState.getComponent()).getSelectedValues();
      // Each selected value's toString is Base64-encoded before it is kept, and the whole
      // selection is saved as a String array.
      for (int i = 0; i < selectedObjects.length; i++)
      {
        selected.add(Base64.encodeString(selectedObjects[i].toString()));
      }
      componentState.setState((String[]) selected.toArray(new String[0]));
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JList list = (JList) componentState.getComponent();
      final ListSelectionListener[] selectionListeners = withListeners ? EMPTY_LIST_LISTENERS : list.getListSelectionListeners();
      try
      {
        for (int i = 0; i < selectionListeners.length; i++)
        {
          list.removeListSelectionListener(selectionListeners[i]);
        }
        // Restore starts from an empty selection, so items that are not in the saved set end up
        // unselected.
        list.clearSelection();
        final String[] selected = (String[]) componentState.getState();
        final ListModel model = list.getModel();
        // Every model element is checked against every decoded saved string; for model [a, b, c]
        // and saved [a, c], rows 0 and 2 become selected.
        for (int i = 0; i < model.getSize(); i++)
        {
          final Object item = model.getElementAt(i);
          for (int selectedIndex = 0; selectedIndex < selected.length; selectedIndex++)
          {
            final String decodedSelection = Base64.decodeString(selected[selectedIndex]);
            // String.equals matches only another String, so only model elements that are Strings
            // with the same text get selected.
            if (decodedSelection.equals(item))
            {
              list.addSelectionInterval(i, i);
              // One match is enough to select this row, so the inner loop stops.
              break;
            }
          }
        }
      }
      finally
      {
        for (int i = 0; i < selectionListeners.length; i++)
        {
          list.addListSelectionListener(selectionListeners[i]);
        }
      }
    }
  }

  public static class TabbedPaneStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      // The selected tab index, which is -1 when no tab is selected, is saved as an Integer and
      // cast back on restore.
      componentState.setState(((JTabbedPane) componentState.getComponent()).getSelectedIndex());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JTabbedPane tabbedPane = (JTabbedPane) componentState.getComponent();
      final ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : tabbedPane.getChangeListeners();
      try
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          tabbedPane.removeChangeListener(changeListeners[j]);
        }
        tabbedPane.setSelectedIndex((Integer) componentState.getState());
      } finally
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          tabbedPane.addChangeListener(changeListeners[j]);
        }
      }
    }
  }

  public static class SliderStateManager extends ComponentStateManager
  {
    public void saveSpecific()
    {
      // The value is saved as an Integer and cast back to one on restore.
      componentState.setState(((JSlider) componentState.getComponent()).getValue());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JSlider slider = (JSlider) componentState.getComponent();
      final ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : slider.getChangeListeners();
      try
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          slider.removeChangeListener(changeListeners[j]);
        }
        slider.setValue((Integer) componentState.getState());
      } finally
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          slider.addChangeListener(changeListeners[j]);
        }
      }
    }
  }

  public static class SpinnerStateManager extends ComponentStateManager
  {
    /**
     * This package is compared by identity with each listener class's package, to tell listeners
     * declared in javax.swing apart from the rest.
     */
    private final Package SWING_PACKAGE = Package.getPackage("javax.swing");

    public void saveSpecific()
    {
      componentState.setState(((JSpinner) componentState.getComponent()).getValue());
    }

    public void restoreSpecific(final boolean withListeners)
    {
      final JSpinner spinner = (JSpinner) componentState.getComponent();
      final ChangeListener[] changeListeners = withListeners ? EMPTY_CHANGE_LISTENERS : spinner.getChangeListeners();
      try
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          // Listeners whose class is in javax.swing, such as the editor that JSpinner installs to
          // display its value, stay attached so the displayed text follows the restored value;
          // only the others are detached and, by the same test in the finally block, reattached.
          if (changeListeners[j].getClass().getPackage() != SWING_PACKAGE) spinner.removeChangeListener(changeListeners[j]);
        }
        // The saved object goes straight to setValue, which hands it to the spinner's model.
        spinner.setValue(componentState.getState());
      } finally
      {
        for (int j = 0; j < changeListeners.length; j++)
        {
          if (changeListeners[j].getClass().getPackage() != SWING_PACKAGE) spinner.addChangeListener(changeListeners[j]);
        }
      }
    }
  }
}
