/*
 * Stand-in for AbstractComboBox of the commercial JIDE combo boxes (com.jidesoft.combobox, not in jide-oss):
 * a combo box made of an editor component (by default a text field) and a button that drops down a popup
 * panel, both given by the subclass. The selected item is kept in a ComboBoxModel; its value type and
 * converter context turn it into text and back through jide-oss's ObjectConverterManager.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.AlignmentSupport;

public abstract class AbstractComboBox extends JPanel implements ItemSelectable, MouseListener, ActionListener,
        ConverterContextSupport, AlignmentSupport, PopupMenuListener, FocusListener {

    private static final long serialVersionUID = 1L;

    protected EditorComponent _editor;
    protected PopupPanel _popupPanel;
    private JButton _popupButton;
    private final JPopupMenu _popup = new JPopupMenu();
    private final ItemListener _popupPanelListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // The user picked in the popup: that is the combo box's selection now. The popup closes
            // first, so those told of the change see a finished pick.
            if (!_syncingPopup && e.getStateChange() == ItemEvent.SELECTED) {
                hidePopup();
                setSelectedItem(e.getItem());
            }
        }
    };
    private boolean _syncingPopup;
    private long _popupHiddenAt;

    private ComboBoxModel _model = new DefaultComboBoxModel();
    private Class<?> _type;
    private ConverterContext _converterContext;
    private boolean _editable = true;
    private int _horizontalAlignment = SwingConstants.LEADING;
    private int _verticalAlignment = SwingConstants.CENTER;

    protected AbstractComboBox() {
        this(0, null);
    }

    /**
     * @param style how the popup shows; this stand-in always drops it down below the combo box
     * @param converterContext the context of the converter between items and text
     */
    protected AbstractComboBox(int style, ConverterContext converterContext) {
        super(new BorderLayout());
        _converterContext = converterContext;
        Border border = UIManager.getBorder("TextField.border");
        setBorder(border != null ? border : BorderFactory.createEtchedBorder());
        _popup.addPopupMenuListener(this);
    }

    /** Builds the editor component and the popup button; call once the type is set. */
    protected void initComponent() {
        removeAll();
        _editor = createEditorComponent();
        _editor.setEditable(_editable);
        _editor.setItem(getSelectedItem());
        _editor.addMouseListener(this);
        if (_editor.getTextField() != null) {
            _editor.getTextField().addMouseListener(this);
            _editor.getTextField().addActionListener(this);
            _editor.getTextField().addFocusListener(this);
        }
        add(_editor, BorderLayout.CENTER);
        _popupButton = new BasicArrowButton(SwingConstants.SOUTH);
        _popupButton.setFocusable(false);
        _popupButton.addMouseListener(this);
        add(_popupButton, BorderLayout.EAST);
        _editor.setEnabled(isEnabled());
        _popupButton.setEnabled(isEnabled());
        revalidate();
    }

    /** The component that shows (and, when editable, edits) the selected item. */
    public abstract EditorComponent createEditorComponent();

    /** The panel dropped down to choose an item. */
    public abstract PopupPanel createPopupComponent();

    public ComboBoxEditor getEditor() {
        return _editor;
    }

    public ComboBoxModel getModel() {
        return _model;
    }

    public void setModel(ComboBoxModel model) {
        Object old = getSelectedItem();
        _model = model;
        resetPopup();
        selectionChanged(old);
    }

    public Object getSelectedItem() {
        return _model.getSelectedItem();
    }

    public void setSelectedItem(Object item) {
        Object old = getSelectedItem();
        _model.setSelectedItem(item);
        selectionChanged(old);
    }

    /** Shows the selection now in the model, and tells the listeners when it differs from the old one. */
    protected void selectionChanged(Object old) {
        Object selected = getSelectedItem();
        if (_editor != null) {
            _editor.setItem(selected);
        }
        if (_popupPanel != null) {
            _syncingPopup = true;
            try {
                _popupPanel.setSelectedObject(selected);
            } finally {
                _syncingPopup = false;
            }
        }
        if (java.util.Objects.deepEquals(old, selected)) {
            return;
        }
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (selected != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selected, ItemEvent.SELECTED));
        }
        fireActionEvent("comboBoxChanged");
    }

    public Object[] getSelectedObjects() {
        Object selected = getSelectedItem();
        return selected == null ? new Object[0] : new Object[] { selected };
    }

    /** Takes what the editor holds as the selected item and closes the popup. */
    public void commitEdit() {
        if (_editable && _editor != null) {
            setSelectedItem(_editor.getItem());
        }
        hidePopup();
        fireActionEvent("comboBoxEdited");
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
        if (_editor != null) {
            _editor.setEditable(editable);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_editor != null) {
            _editor.setEnabled(enabled);
        }
        if (_popupButton != null) {
            _popupButton.setEnabled(enabled);
        }
        if (!enabled) {
            hidePopup();
        }
    }

    // the popup

    public boolean isPopupVisible() {
        return _popup.isVisible();
    }

    public void showPopup() {
        if (!isShowing() || !isEnabled()) {
            return;
        }
        if (_popupPanel == null) {
            _popupPanel = createPopupComponent();
            _popupPanel.addItemListener(_popupPanelListener);
            _popup.removeAll();
            _popup.setLayout(new BorderLayout());
            _popup.add(_popupPanel, BorderLayout.CENTER);
        }
        _syncingPopup = true;
        try {
            _popupPanel.setSelectedObject(getSelectedItem());
        } finally {
            _syncingPopup = false;
        }
        _popup.pack();
        Dimension size = _popup.getPreferredSize();
        if (size.width < getWidth()) {
            _popup.setPopupSize(getWidth(), size.height);
        }
        _popup.show(this, 0, getHeight());
    }

    public void hidePopup() {
        if (_popup.isVisible()) {
            _popup.setVisible(false);
        }
    }

    /** Drops the popup panel, so the next popup is made anew. */
    public void resetPopup() {
        hidePopup();
        if (_popupPanel != null) {
            _popupPanel.removeItemListener(_popupPanelListener);
            _popup.removeAll();
            _popupPanel = null;
        }
    }

    private void togglePopup() {
        if (_popup.isVisible()) {
            hidePopup();
        } else if (System.currentTimeMillis() - _popupHiddenAt > 250) {
            // a press that closed the popup does not open it again
            showPopup();
        }
    }

    // listeners

    public void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    public ItemListener[] getItemListeners() {
        return listenerList.getListeners(ItemListener.class);
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    protected void fireItemStateChanged(ItemEvent event) {
        for (ItemListener listener : getItemListeners()) {
            listener.itemStateChanged(event);
        }
    }

    protected void fireActionEvent(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener listener : getActionListeners()) {
            listener.actionPerformed(event);
        }
    }

    /** Enter in the editor commits the edit. */
    public void actionPerformed(ActionEvent e) {
        commitEdit();
    }

    public void mousePressed(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // the button always drops the popup; the editor does when it cannot be typed in
        if (e.getSource() == _popupButton || !_editable) {
            togglePopup();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void focusGained(FocusEvent e) {
    }

    /** Leaving the editor takes what was typed. */
    public void focusLost(FocusEvent e) {
        if (_editable && _editor != null && !e.isTemporary()) {
            setSelectedItem(_editor.getItem());
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        _popupHiddenAt = System.currentTimeMillis();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    // type, converter context and alignment

    public Class<?> getType() {
        return _type;
    }

    public void setType(Class<?> type) {
        _type = type;
    }

    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        _converterContext = converterContext;
        if (_editor != null) {
            _editor.setItem(getSelectedItem());
        }
    }

    public int getHorizontalAlignment() {
        return _horizontalAlignment;
    }

    public void setHorizontalAlignment(int alignment) {
        _horizontalAlignment = alignment;
        if (_editor instanceof DefaultTextFieldEditorComponent) {
            ((DefaultTextFieldEditorComponent) _editor).setHorizontalAlignment(alignment);
        }
    }

    public int getVerticalAlignment() {
        return _verticalAlignment;
    }

    public void setVerticalAlignment(int alignment) {
        _verticalAlignment = alignment;
    }

    /** The item as text, by the converter of the combo box's type and context. */
    protected String convertElementToString(Object item) {
        if (item == null) {
            return "";
        }
        String text = ObjectConverterManager.toString(item, _type != null ? _type : item.getClass(), _converterContext);
        return text == null ? item.toString() : text;
    }

    /** The text as an item, by the converter of the combo box's type and context. */
    protected Object convertStringToElement(String text) {
        if (_type == null || _type == String.class) {
            return text;
        }
        Object item = ObjectConverterManager.fromString(text, _type, _converterContext);
        return item == null ? text : item;
    }

    /** The part of the combo box that shows the selected item. */
    public abstract class EditorComponent extends JPanel implements ComboBoxEditor {

        private static final long serialVersionUID = 1L;

        protected EditorComponent() {
            super(new BorderLayout());
        }

        public Component getEditorComponent() {
            return this;
        }

        /** Whether the user may type the item. */
        public abstract void setEditable(boolean editable);

        /** The text field typed in, or null when there is none. */
        protected JTextField getTextField() {
            return null;
        }

        public void selectAll() {
            if (getTextField() != null) {
                getTextField().selectAll();
            }
        }

        public void addActionListener(ActionListener listener) {
            if (getTextField() != null) {
                getTextField().addActionListener(listener);
            }
        }

        public void removeActionListener(ActionListener listener) {
            if (getTextField() != null) {
                getTextField().removeActionListener(listener);
            }
        }
    }

    /** An editor component that shows the item as text in a text field. */
    public class DefaultTextFieldEditorComponent extends EditorComponent {

        private static final long serialVersionUID = 1L;

        private final JTextField _textField;
        private Object _item;
        private int _verticalAlignment = SwingConstants.CENTER;

        public DefaultTextFieldEditorComponent(Class<?> type) {
            _textField = new JTextField();
            _textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            _textField.setHorizontalAlignment(getHorizontalAlignment());
            add(_textField, BorderLayout.CENTER);
        }

        protected JTextField getTextField() {
            return _textField;
        }

        public void setItem(Object item) {
            _item = item;
            _textField.setText(convertElementToString(item));
        }

        /** The item shown; when the text can be typed in, the item the text stands for. */
        public Object getItem() {
            if (_textField.isEditable()) {
                String text = _textField.getText();
                if (_item != null && text.equals(convertElementToString(_item))) {
                    return _item;
                }
                return convertStringToElement(text);
            }
            return _item;
        }

        public void setEditable(boolean editable) {
            _textField.setEditable(editable);
        }

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (_textField != null) {
                _textField.setEnabled(enabled);
            }
        }

        public void setHorizontalAlignment(int alignment) {
            _textField.setHorizontalAlignment(alignment);
        }

        public void setVerticalAlignment(int alignment) {
            _verticalAlignment = alignment;
        }

        /** The item as text. */
        protected String convertElementToString(Object item) {
            return AbstractComboBox.this.convertElementToString(item);
        }

        /** The text as an item. */
        protected Object convertStringToElement(String text) {
            return AbstractComboBox.this.convertStringToElement(text);
        }
    }
}
