/*
 * Wraps an editable combo box that remembers entered strings, most recent first, up to its maximum
 * row count. Each action moves the trimmed text to the top of the list, adding it if new and
 * dropping the oldest entry when full. The event is then passed on, with this object as its
 * source, to listeners registered here. A key listener on the editor offers completion from the
 * remembered items while the static autoComplete flag is on. caretPos passes the typing position
 * from that listener to setSelectedIndex.
 */
package com.brirador.utils.gui;

import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MemoryComboBox implements ActionListener {
    /**
     * Holds no duplicates, because addActionListener checks before adding.
     */
    private List listeners = new ArrayList();
    JComboBox combo;
    /**
     * The previous event's timestamp, used to skip an event delivered twice.
     */
    private long lastEventTime = 0;
    /**
     * Shared by every instance. It is read from the configuration once, when the class
     * initializes.
     */
    static boolean autoComplete = GuiConfigManager.getInstance().getConfig().isAutoCompleteTextFields();
    /**
     * Written by the key listener and read by setSelectedIndex.
     */
    int caretPos = 0;
    JTextField editorField;

    private void init(int maximumRowCount, JComboBox jcb) {
        combo = jcb;
        jcb.setEditable(true);
        jcb.setMaximumRowCount(maximumRowCount);
        jcb.setModel(new DefaultComboBoxModel());
        try {
            // If editor setup fails, the exception is logged, and the combo still remembers
            // entries but does not complete them.
            setMemoryEditor();
        } catch (Exception e) {
            Log.logException(4, e);
        } //try //catch
        jcb.addActionListener(this);
    }

    public MemoryComboBox(int maximumRowCount, JComboBox jcb) {
        init(maximumRowCount, jcb);
    } //MemoryComboBox

    public MemoryComboBox(int maximumRowCount, JPanel jp, String toolTipText) {
        combo = ComboUtilities.createStandardCombo();
        if (toolTipText != null) combo.setToolTipText(toolTipText);
        init(maximumRowCount, combo);
        jp.add(combo);
    } //MemoryComboBox

    public String getSelectedString() {
        // Returns "" when the list is empty; otherwise the trimmed selected item.
        return combo.getItemCount() == 0 ? "" : ((String) combo.getSelectedItem()).trim();
    } //getSelectedString()

    public void setSelectedString(String text) {
        ComboUtilities.setSelectedString(combo, text, true);
    } //setSelectedString()

    public void setVisible(boolean isVisible) {
        combo.setVisible(isVisible);
    }

    public void addActionListener(ActionListener al) {
        if (!listeners.contains(al)) listeners.add(al);
    } //addActionListener()

    public void removeActionListener(ActionListener al) {
        listeners.remove(al);
    } //removeActionListener()

    public void actionPerformed(ActionEvent ae) {
        // Ignore a repeated event carrying the same timestamp.
        if (lastEventTime == ae.getWhen()) return;
        lastEventTime = ae.getWhen(); 

        String str = (String) combo.getSelectedItem();
        if (str == null) {
            str = "";
        } //if
        else //str != null
        {
            str = str.trim();
        } //else
        if (str.length() != 0) 
        {
            // Detaching first stops the remove, insert and select calls below from firing
            // actionPerformed again. The finally block reattaches the listener even if one of them
            // throws.
            combo.removeActionListener(this);
            try {
                //Move an existing entry to the top instead of adding it twice.
                int index = ((DefaultComboBoxModel) combo.getModel()).getIndexOf(str);
                if (index != -1) combo.removeItemAt(index); 
                else //index == -1
                { 
                    //if the number of items in the combo equals the max. number of items,
                    //delete the last item in the model.
                    int itemCnt = combo.getItemCount();
                    // For example, with a maximum of 8 and 8 items, index 7 is removed before the
                    // new entry goes in at index 0.
                    if (itemCnt >= combo.getMaximumRowCount()) combo.removeItemAt(itemCnt - 1);
                } //if //else
                combo.insertItemAt(str, 0);
                combo.setSelectedIndex(0);
            } //try
            finally { combo.addActionListener(this); } //finally
        } //if
        //relay event to those who are listening
        ActionEvent aenew = new ActionEvent(this, ae.getID(), ae.getActionCommand(), 
                                            ae.getWhen(), ae.getModifiers());
        // Listeners are notified even when the text was empty. The relayed event keeps the
        // original ID, command, time and modifiers.
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.get(i)).actionPerformed(aenew);
    } //actionPerformed()

    public static void setAutoComplete(boolean isAutoComplete) {
        // Affects every instance at once, because the flag is static.
        autoComplete = isAutoComplete;
    } //setAutoComplete

    // Process to set up combobox completion

    final void setSelectedIndex(int ind) {
        // Detached so that the programmatic selection does not count as a user entry.
        combo.removeActionListener(this);
        try {
            combo.setSelectedIndex(ind);
            editorField.setText(combo.getItemAt(ind).toString());
            // Selects from the caret to the end of the suggested text, leaving the typed prefix
            // unselected. For example, typing "ab" with "abc" remembered leaves "c" selected, and
            // the next keystroke replaces it.
            editorField.setSelectionEnd(caretPos + editorField.getText().length());
            editorField.moveCaretPosition(caretPos);
        } //try
        finally {
            combo.addActionListener(this);
        } //finally
    } //setSelectedIndex

    public void setMemoryEditor() {
        editorField =  (JTextField) combo.getEditor().getEditorComponent();
        editorField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ke) {
                char key = ke.getKeyChar();
                // Control keys such as backspace skip completion, so deleting text does not bring
                // the suggestion back.
                if (!autoComplete || Character.isISOControl(key)) return;
                caretPos = editorField.getCaretPosition();
                try {
                    String text = editorField.getText(0, caretPos);
                    for (int i = 0, n = combo.getItemCount(); i < n; i++) {
                        String item = (String) combo.getItemAt(i);
                        // Picks the first item that starts with the text before the caret; the
                        // match is case-sensitive.
                        if (item.indexOf(text) == 0) {
                            setSelectedIndex(i);
                            return;
                        } //if
                    } //for
                } //try
                catch (Exception ex) {
                    // Any failure, such as a caret outside the text, ends completion for this key
                    // quietly.
                    return;
                } //catch
            } //keyReleased()
        });

    } //setMemoryEditor


}
