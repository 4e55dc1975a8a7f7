/*
 * Shows validator parameters as an editable two-column table of field and value rows inside a
 * dialog, and sends the edited set through ValidatorUtil when OK is pressed. A caller fills rows
 * with setValidatorParams and then calls showDialog, which creates the dialog that OK and Cancel
 * later dispose of. The table views the model through a sorter, so row indexes taken from the
 * table are converted before the model is changed. OK runs the update on a background thread,
 * reports progress in the shared status combo box and closes the dialog only on success.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.components.OkCancelPanel;
import com.brirador.utils.Log;
import com.brirador.utils.ValidatorUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel used to display and edit validator parameters as field/value pairs.
 */
public class ValidatorPanel extends JPanel implements ActionListener {

  private static final ComponentSettings settings = ComponentSettings.getInstance("validatorpanel");
  private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("validatorpanel");

  private final MultiTypeTable table;
  /**
   * Row data lives here; the table sees it only through sorter, and getValidatorParams reads it in
   * model order.
   */
  private ValidatorTableModel model = new ValidatorTableModel(new String[]{"Field", "Value"});
  private TableSorter sorter = new TableSorter(model);
  private JButton okButton;
  private JButton cancelButton;
  private OkCancelPanel okCancelPanel;
  /**
   * Set by showDialog; OK and Cancel both dispose of it, so they expect showDialog to have run
   * first.
   */
  private JDialog dialog;
  private JPopupMenu popup;

  public ValidatorPanel() {
    this(0);
  }

  /**
   * Creates the panel; if visibleRows is positive, the table height is sized
   * to show that many rows.
   */
  public ValidatorPanel(int visibleRows) {
    // create the table
    table = new MultiTypeTable(sorter);

    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setName("Validator Fields");
    setToolTipText(resourceBundleUtility.getToolTip("panel"));
    table.setToolTipText(resourceBundleUtility.getToolTip("panel"));
    createPopupMenu();

    // put it in a scrollpane
    JScrollPane scrollPane = new JScrollPane();

    // Zero or negative keeps the scroll pane's default height.
    if (visibleRows > 0) {
      LayoutUtilities.configureScrollPaneHeight(scrollPane, table, visibleRows);
    }

    scrollPane.setViewportView(table);

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

    // create button panel
    okCancelPanel = new OkCancelPanel(this);
    add(okCancelPanel, BorderLayout.SOUTH);
    settings.setBorder("panel", scrollPane);
  }

  /**
   * When OK is clicked, update validator params.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    final Object source = event.getSource();

    if (source == okCancelPanel.okay) {
      // Stopping the active edit commits a value still being typed into the model; without it the
      // last edited cell would be sent with its old content.
      if (table.getCellEditor() != null) {
        table.getCellEditor().stopCellEditing();
      }

      // The update runs off the event thread so the window stays responsive while the parameters
      // are sent.
      new Thread() {

        @Override
        public void run() {
          updateValidatorParams();
        }
      }.start();
    } else if (source == okCancelPanel.cancel) {
      dialog.dispose();
    }
  }

  private void updateValidatorParams() {
    // set progressbar messages while updating validator params
    ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
    progressComboBox.addMessage("Updating Validator Params...", ProgressComboBox.MessageType.NORMAL);
    progressComboBox.startAnimation();

    try {
      // OK stays disabled while the request runs, so a second click cannot start a parallel
      // update; it is re-enabled only on failure, leaving the dialog open for a retry.
      okCancelPanel.okay.setEnabled(false);
      ValidatorUtil.setValidatorParams(model.getValidatorParams());
      progressComboBox.addMessage("Updated Validator Params successfully", ProgressComboBox.MessageType.NORMAL);
      progressComboBox.stopAnimation();
      dialog.dispose();
    } catch (Throwable t) {
      okCancelPanel.okay.setEnabled(true);
      Log.error("ValidatorPanel", "updateValidatorParams", t);
      progressComboBox.addMessage("Error updating Validator Params:" + t.getMessage(), ProgressComboBox.MessageType.ERROR);
      progressComboBox.stopAnimation();
    }
  }

  private void createPopupMenu() {
    // create the menu and menu items
    popup = new JPopupMenu();

    JMenuItem add = settings.createMenuItem("add");
    add.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        newRow("", "");
      }
    });

    final JMenuItem remove = settings.createMenuItem("remove");
    remove.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        removeSelectedRow();
      }
    });

    popup.add(add);
    popup.add(remove);

    // add a mouse listener to the component
    MouseListener listener = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
        // The row under the pointer is selected on both press and release, before the popup check,
        // because platforms raise the popup trigger on different events; a right click therefore
        // also moves the selection.
        int clickedRow = table.rowAtPoint(e.getPoint());
        table.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);
        if (e.isPopupTrigger()) {
          int selected = table.getSelectedRow();
          // Remove is offered only when the click landed on the table itself with a row selected;
          // clicks on the surrounding panel allow Add only.
          remove.setEnabled((e.getSource() == table) && (selected != -1));
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };

    // add the listener to the panel and table
    addMouseListener(listener);
    table.addMouseListener(listener);
  }

  private void newRow(String name, Object value) {
    table.addObject(name, value);
  }

  private void removeSelectedRow() {
    int selected = table.getSelectedRow();

    if (sorter != null) // there is a sorting model in use
    {
      // The selected index is in sorted view order, so it is mapped to the model row before
      // removal, and the sorter is then notified that the data changed.
      int modelRow = sorter.getModelRow(selected);
      model.removeRow(modelRow);
      sorter.fireTableDataChanged();
    } else // no sorting model, remove from the table itself
    {
      model.removeRow(selected);
      model.fireTableDataChanged();
    }
  }

  public void setValidatorParams(Map vwapParams) {
    Iterator ite = vwapParams.keySet().iterator();

    while (ite.hasNext()) {
      // Keys must be Strings. Rows are appended to whatever the table already holds, so calling
      // this twice lists each key twice.
      String key = (String) ite.next();
      newRow(key, vwapParams.get(key));
    }
  }

  public void showDialog(Component parent, String title) {
    // The dialog owner is the parent itself when it is a Frame, otherwise its nearest Frame
    // ancestor.
    Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

    dialog = new AldavioJDialog(frame, title, true);
    dialog.getContentPane().add(BorderLayout.CENTER, this);
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
  }

  /**
   * Inner class to define custom table model for our particular data.
   */
  public class ValidatorTableModel extends MultiTypeTableModel {

    public ValidatorTableModel(String[] columnNames) {
      super(columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int col) // all cells are editable
    {
      // Both the field name and the value column are editable, so keys can be renamed in place.
      return true;
    }

    public Map getValidatorParams() {
      Map validatorParams = new HashMap();

      // Reads the raw row vectors, not the sorted view. Columns 0 and 1 are cast to String, rows
      // with a null in either are skipped, and both parts are trimmed; if two rows trim to the
      // same key the later row wins, so ' a '=1 followed by 'a'=2 gives a=2.
      int size = dataVector.size();

      for (int i = 0; i < size; i++) {
        Vector data = (Vector) dataVector.get(i);
        String key = (String) data.get(0);
        String value = (String) data.get(1);

        if ((key != null) && (value != null)) // validator keys and values cannot be null
        {
          validatorParams.put(key.trim(), value.trim());
        }
      }

      return validatorParams;
    }
  }
}
