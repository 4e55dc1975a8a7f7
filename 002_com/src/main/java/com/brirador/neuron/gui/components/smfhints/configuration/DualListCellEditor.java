package com.brirador.neuron.gui.components.smfhints.configuration;

import com.jidesoft.grid.EditorContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A Cell Editor that is used to display and select values from a list.
 */
class DualListCellEditor extends DefaultCellEditor implements ActionListener {

  /**
   * A special editor context for this cell editor. This is used by the table to lookup the
   * appropriate editor to be used in a cell.
   */
  public static final EditorContext SELECTOR_CONTEXT = new EditorContext("DualListSelector");

  private final ListSelectorEditorPanel editorPanel;
  private final ListSelectionPanel viewer;

  /**
   * A String representation of all the columns selected.
   */
  private String selectedColumnsString;

  /**
   * A standard constructor.
   * 
   * @param availableList The list of values that make the available items from which a selection can be made.
   */
  public DualListCellEditor(List<String> availableList) {
    // DefaultCellEditor needs a delegate component, but the table is always given the viewer
    // instead of this check box.
    super(new JCheckBox());
    this.viewer = new ListSelectionPanel();
    // The popup is positioned against the gear button, so it opens just below the button with its
    // right edge aligned to it.
    this.editorPanel = new ListSelectorEditorPanel(viewer.getButton());
    this.editorPanel.initialize(availableList);

    viewer.addActionListener(this);
  }

  /**
   * A standard constructor.
   * 
   * @param availableList The list of values that make the available items from which a selection can be made.
   * @param titleForLeftList The title for the left side of the dialog with the display being strings.
   * @param titleForRightList The title for the right side of the dialog
   */
  public DualListCellEditor(List<String> availableList, String titleForLeftList, String titleForRightList) {
    super(new JCheckBox());
    this.viewer = new ListSelectionPanel();
    this.editorPanel = new ListSelectorEditorPanel(viewer.getButton(), titleForLeftList, titleForRightList);
    this.editorPanel.initialize(availableList);

    viewer.addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // This runs only after getTableCellEditorComponent has stored a non-null value. updateDisplay
    // blocks while the modal popup is open, so stopCellEditing reads the result only after Apply
    // or Cancel.
    if (selectedColumnsString != null) {
      editorPanel.updateDisplay(selectedColumnsString);
      selectedColumnsString = editorPanel.getSelectedValues();
      stopCellEditing();
    }
  }

  @Override
  public Object getCellEditorValue() {
    // Apply gives the new selection and Cancel gives the original text. Without the popup the
    // cell's own value is returned.
    String selectedValues = selectedColumnsString;
    return selectedValues;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    selectedColumnsString = value != null ? value.toString() : null;
    viewer.installTableAttributes(table, selectedColumnsString != null ? selectedColumnsString : "");
    return viewer;
  }
}
