package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.jidesoft.list.AbstractDualListModel;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.aldavio.utils.JIDEUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A configuration dialog displayed to allow the user to select from a list. This dialog is shared by
 * various cell editors and property editors.
 */
class ListSelectorEditorPanel extends AbstractEditorPanel {

  private final int PREFERRED_WIDTH = 385;
  private final int PREFERRED_HEIGHT = 260;

  private DualList selector;
  private ItemSelectorModel listModel;
  private JButton okButton;
  private JButton cancelButton;
  private int userResponse;
  private String[] originalItems;

  /**
   * A constructor
   * 
   * @param parent The parent component into which this editor is to be fitted.
   */
  public ListSelectorEditorPanel(Component parent) {
    this(parent, "Available Event Types", "Visible Event Types");
  }

  /**
   * A constructor
   * 
   * @param parent The parent component into which this editor is to be fitted.
   * @param titleForLeftList The title for the left side of the dialog with the display being strings.
   * @param titleForRightList The title for the right side of the dialog
   */
  public ListSelectorEditorPanel(Component parent, String titleForLeftList, String titleForRightList) {
    super(parent);
    // Until Apply is pressed, getSelectedValues returns the original items.
    userResponse = JOptionPane.CANCEL_OPTION;

    // This is called before any JIDE component is created.
    JIDEUtil.verifyLicense();
    createComponents(titleForLeftList, titleForRightList);
    layoutComponents();
  }

  /**
   * Initializes the selection model with the list of strings that constitute the choices.
   * 
   * @param availableList The complete list of choices available for selection.
   */
  public void initialize(List<String> availableList) {
    // The model is created only on the first call. Later calls with a different list leave the
    // choices unchanged and only clear the selection.
    if (listModel == null) {
      listModel = new ItemSelectorModel(availableList);
      selector.setModel(listModel);
    }

    listModel.clearSelection();
  }

  /**
   * Returns a comma separated String of all the selected items in the dialog, or the original
   * items if the selection was not applied.
   */
  public String getSelectedValues() {
    StringBuffer buf = new StringBuffer();
    int index = 0;
    // The original items are null until updateDisplay has run, and then null is returned.
    Object[] selectedValues = userResponse == JOptionPane.OK_OPTION ? selector.getSelectedValues() : originalItems;
    if (selectedValues == null) {
      return null;
    }

    // For example, the items A, B and C join to "A,B,C", and an empty array gives "".
    for (Object value : selectedValues) {
      buf.append(value.toString());
      if (index + 1 < selectedValues.length) {
        buf.append(",");
      }
      index++;
    }
    return buf.toString();
  }

  @Override
  public void updateDisplay(Object data) {
    // The response is reset each time the popup opens, so an earlier Apply does not carry over.
    userResponse = JOptionPane.CANCEL_OPTION;

    if (data != null) {
      // Items are not trimmed, so "A, B" looks up " B". split also drops trailing empty items, so
      // "A,B," gives A and B.
      String[] items = data.toString().split(",");
      List<String> selectedItems = new ArrayList<String>();
      for (String item : items) {
        selectedItems.add(item);
      }
      // These items are kept as given, including names that are not in the list, so Cancel returns
      // them unchanged.
      originalItems = items;
      selectItems(selectedItems);

      // Display the window now
      displayWindow();
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
  }

  // ----------------------------------------------------------
  // Component creation and layout
  // ----------------------------------------------------------

  /**
   * Component creation.
   */
  private void createComponents(String titleForLeftList, String titleForRightList) {
    selector = new DualList();
    selector.getOriginalListPane().setBorder(
        new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialEtchedBorder.NORTH),
            titleForLeftList));
    selector.getSelectedListPane().setBorder(
        new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialEtchedBorder.NORTH),
            titleForRightList));

    okButton = new JButton(new OKAction());
    okButton.setFocusPainted(false);
    cancelButton = new JButton(new CancelAction());
    cancelButton.setFocusPainted(false);
  }

  /**
   * Layout of components.
   */
  private void layoutComponents() {
    setLayout(new BorderLayout(2, 2));
    add(selector, BorderLayout.CENTER);

    // normalize the widths of the buttons
    LayoutUtilities.normalizeWidths(new JComponent[] { okButton, cancelButton });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
    buttons.add(okButton);
    buttons.add(cancelButton);
    add(buttons, BorderLayout.PAGE_END);
  }

  /**
   * Selects all items in the given list
   */
  private void selectItems(List<String> selectedItems) {
    for (String item : selectedItems) {
      int index = listModel.findIndex(item);
      // Names that are not among the available items are skipped without notice.
      if (index >= 0) {
        listModel.addSelectionInterval(index, index);
      }
    }
  }

  /**
   * A custom list model extended from an {@link AbstractDualListModel}.
   */
  private class ItemSelectorModel extends AbstractDualListModel {

    private List<String> availableItems;

    public ItemSelectorModel(List<String> items) {
      availableItems = new ArrayList<String>();

      // The caller's list is sorted in place, so it must be modifiable and comes back reordered.
      Collections.sort(items);
      availableItems.addAll(items);
    }

    @Override
    public Object getElementAt(int index) {
      return availableItems.get(index);
    }

    @Override
    public int getSize() {
      return availableItems.size();
    }

    /**
     * Returns the row of the given text, or -1 if it is not found.
     */
    public int findIndex(String targetItem) {
      int index = 0;
      boolean found = false;
      for (String item : availableItems) {
        // Matching ignores case, and with duplicates the first match wins.
        if (item.equalsIgnoreCase(targetItem)) {
          found = true;
          break;
        }
        index++;
      }
      return found ? index : -1;
    }
  }

  // ----------------------------------------------------------
  // The button actions
  // ----------------------------------------------------------

  private abstract class ButtonAction extends AbstractAction {

    protected ButtonAction(String text) {
      super(text);
      putValue(SMALL_ICON, getIcon());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The response is stored before the dialog is hidden, because hiding releases the modal
      // displayWindow call and the caller reads the result right away.
      userResponse = getUserResponseValue();
      dismissWindow();
    }

    /**
     * Returns an {@link Icon} which is associated with each button
     */
    protected abstract Icon getIcon();

    /**
     * The method returns the constant from the {@link JOptionPane} that depicts the user
     * response.
     */
    protected abstract int getUserResponseValue();

  }

  private class OKAction extends ButtonAction {

    protected OKAction() {
      super("Apply");
    }

    @Override
    protected Icon getIcon() {
      return ImageLoader.loadAsIcon("images/icons/16x16/check.png");
    }

    @Override
    protected int getUserResponseValue() {
      return JOptionPane.OK_OPTION;
    }
  }

  private class CancelAction extends ButtonAction {

    public CancelAction() {
      super("Cancel");
    }

    @Override
    protected Icon getIcon() {
      return ImageLoader.loadAsIcon("images/icons/16x16/delete.png");
    }

    @Override
    protected int getUserResponseValue() {
      return JOptionPane.CANCEL_OPTION;
    }
  };
}
