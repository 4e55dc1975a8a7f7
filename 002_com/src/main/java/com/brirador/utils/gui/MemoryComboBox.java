/*
 * Keeps an editable combo box as a most-recently-used list. When the combo fires an action, the
 * trimmed entry is moved or inserted at the top of the model, the last entries beyond the history
 * length are dropped, and the event is passed on, with this wrapper as its source, to the
 * listeners registered here. When the editor is a text field, typing fills in the first list item
 * that starts with the typed prefix, and losing focus pushes the typed text into the model. The
 * autocomplete switch is static, so all instances share it.
 */
package com.brirador.utils.gui;

import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wraps a <code>JComboBox</code> that uses an editable text area with
 * a limited history of items entered via keyboard.
 * Once an item is selected from the list, it is promoted to the top
 * item in the combo.
 */
public class MemoryComboBox {
  /**
   * Read once from the GUI config when the class loads; setAutoComplete later changes it for every
   * instance at once.
   */
  private static boolean autoComplete = GuiConfigManager.getInstance().getConfig().isAutoCompleteTextFields();
  private final List actionListenerList = new ArrayList();
  private final ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent ae) {
      MemoryComboBox.this.comboBoxActionPerformed(ae);
    }
  };
  private JComboBox comboBox;
  private SimpleComboBoxModel comboBoxModel;
  private JTextField editorField; // text editor inside JComboBox
  /**
   * Timestamp of the last handled combo action, used to drop a second event that carries the same
   * time.
   */
  private long lastEventTime = 0;
  private int historyLength; // length of secondary history
  private boolean keepUserHistoryFlag = true;
  private int caretPos = 0;  // caret position inside editor field

  public MemoryComboBox(int historyLength) {
    this(historyLength, ComboUtilities.createStandardCombo());
  }

  public MemoryComboBox(int historyLength, JComboBox combo) {
    init(historyLength, combo);
  }

  /**
   * Creates and initializes an instance.
   *
   * @param length  maximum list length
   * @param panel   panel to add the combo box to
   * @param tooltip if not null, combo box tool tip set to it
   */
  public MemoryComboBox(int length, JPanel panel, String tooltip) {
    this(length);
    if (tooltip != null)
      comboBox.setToolTipText(tooltip);
    panel.add(comboBox);
  }

  private void init(int historyLength, JComboBox comboBox) {
    this.comboBox = comboBox;
    this.historyLength = historyLength;

    comboBoxModel = new SimpleComboBoxModel();
    comboBox.setEditable(true);
    // Matches the popup's row count to the history length, so a full history shows without a
    // scroll bar.
    comboBox.setMaximumRowCount(historyLength);
    comboBox.setModel(comboBoxModel);
    // If editor setup fails, the failure is only logged and the combo still works, just without
    // autocomplete or focus sync.
    try {
      initMemoryEditor();
    } catch (Exception e) {
      Log.logException(4, e);
    }
    EventUtilities.addActionListener(comboBox, actionListener);
  }

  public JComboBox getComboBox() {
    return comboBox;
  }

  public String getSelectedString() {
    Object selected = comboBox.getSelectedItem();
    if (selected == null)
      return "";
    else
      return selected.toString().trim();
  }

  public void setSelectedString(String item) {
    if (item == null)
      comboBox.setSelectedItem(null);
    else
      ComboUtilities.setSelectedString(comboBox, item, true);
  }

  public String getTooltipText() {
    return comboBox.getToolTipText();
  }

  public void setTooltipText(String tooltip) {
    comboBox.setToolTipText(tooltip);
  }

  public void setVisible(boolean visible) {
    comboBox.setVisible(visible);
  }

  public ActionListener[] getActionListeners() {
    ActionListener[] als = new ActionListener[actionListenerList.size()];
    als = (ActionListener[]) actionListenerList.toArray(als);
    return als;
  }

  public void addActionListener(ActionListener al) {
    // A listener that is already registered is not added twice, so each one is called once per
    // event, in the order it was added.
    if (!actionListenerList.contains(al))
      actionListenerList.add(al);
  }

  public void removeActionListener(ActionListener al) {
    actionListenerList.remove(al);
  }

  /**
   * Replaces history list with 'historyItems', sorted case-insensitively
   *
   * @param historyItems
   */
  public void setHistoryList(String[] historyItems) {
    // Sorts a copy, because sorting the fixed-size view from Arrays.asList would reorder the
    // caller's array.
    ArrayList historyList = new ArrayList(Arrays.asList(historyItems));
    Collections.sort(historyList, String.CASE_INSENSITIVE_ORDER);
    comboBoxModel.replaceAll(historyList);
  }

  public void clearHistoryList() {
    comboBoxModel.clear();
  }

  public boolean isKeepUserHistory() {
    return keepUserHistoryFlag;
  }

  public void setKeepUserHistory(boolean keepHistory) {
    keepUserHistoryFlag = keepHistory;
  }

  private void comboBoxActionPerformed(ActionEvent ae) {
    // Returns early for an action whose time equals the previous one.
    if (lastEventTime == ae.getWhen()) return;
    lastEventTime = ae.getWhen();

    // The cast expects the model to hold Strings.
    String selected = (String) comboBoxModel.getSelectedItem();
    selected = (selected == null) ? "" : selected.trim();
    if (keepUserHistoryFlag && (selected.length() != 0)) {
      try {
        // Removed while the model is edited, so the remove, insert and select calls below do not
        // re-enter this handler; the finally block adds it back even if an edit throws.
        comboBox.removeActionListener(actionListener);
        // move the selected object to top
        int index = comboBoxModel.getIndexOf(selected);
        if (index != -1)
          comboBoxModel.removeElementAt(index);
        else
          // if the list is full, remove elements
        {
          int itemCount = comboBox.getItemCount();
          // Evicts from the bottom until there is room. Example: with historyLength 5 and 5 items,
          // index 4 is removed, leaving 4, and the insert below brings the count back to 5.
          while (itemCount >= historyLength) {
            comboBoxModel.removeElementAt(itemCount - 1);
            itemCount = comboBox.getItemCount();
          }
        }
        comboBoxModel.insertElementAt(selected, 0);
        comboBoxModel.setSelectedItem(selected);
      } finally {
        EventUtilities.addActionListener(comboBox, actionListener);
      }
    }
    // Forwarded even when the history was not touched (empty text or history keeping off); the
    // source is this wrapper, not the inner combo.
    ActionEvent newEvent = new ActionEvent(this, ae.getID(), ae.getActionCommand(), ae.getWhen(),
                                           ae.getModifiers());
    for (Iterator listenerIter = actionListenerList.iterator(); listenerIter.hasNext();) {
      ActionListener listener = (ActionListener) listenerIter.next();
      listener.actionPerformed(newEvent);
    }
  }

  public static void setAutoComplete(boolean value) {
    autoComplete = value;
  }

  private void setEditorText(String itemString) {
    // fill editor field starting at caretPos
    editorField.setText(itemString);
    // The caret is moved rather than set, so the completed tail after caretPos stays selected and
    // the next typed key replaces it.
    editorField.setSelectionEnd(caretPos + editorField.getText().length());
    editorField.moveCaretPosition(caretPos);
  }

  private void initMemoryEditor() {
    ComboBoxEditor editor = comboBox.getEditor();

    // initialize the autoComplete functionality if editor is JTextField
    Component editorComp = editor.getEditorComponent();
    // Any other editor gets no autocomplete or focus handling, and editorField stays null.
    if (editorComp instanceof JTextField) {
      editorField = (JTextField) editor.getEditorComponent();
      editorField.addKeyListener(new EditorKeyListener());
      editorField.addFocusListener(new EditorFocusListener());
    }

  }

  private class EditorKeyListener extends KeyAdapter {
    public void keyReleased(KeyEvent ke) {
      char keyChar = ke.getKeyChar();

      // check for autoComplete
      if (!(autoComplete) || Character.isISOControl(keyChar) || (KeyEvent.CHAR_UNDEFINED == keyChar)) {
        return;
      }

      // get string starting at begining until caret position
      caretPos = editorField.getCaretPosition();
      // A caret position outside the text makes getText throw; the catch below drops it and leaves
      // the text unchanged.
      try {
        String text = editorField.getText(0, caretPos);
        int itemCount = comboBox.getItemCount();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
          Object item = comboBox.getItemAt(itemIndex);
          if (item != null) {
            String itemString = item.toString();
            // Case-sensitive, and the first match in list order wins. Example: with items "apple"
            // then "apricot", typing "ap" fills in "apple".
            if (itemString.startsWith(text)) {
              setEditorText(itemString);
              return;
            }
          }
        }
      } catch (Exception e) {
        // ignore
      }
    }
  }

  private class EditorFocusListener extends FocusAdapter {
    public void focusLost(FocusEvent fe) {
      // pass the editor's text to the combo's model
      String text = editorField.getText();
      setSelectedString(text);
    }
  }

}
