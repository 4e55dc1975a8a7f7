/*
 * Stand-in for ListComboBox of the commercial JIDE combo boxes (com.jidesoft.combobox, not in jide-oss): an
 * AbstractComboBox whose popup is a list of the items of its model.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListComboBox extends AbstractComboBox {

    private static final long serialVersionUID = 1L;

    public ListComboBox() {
        this(new DefaultComboBoxModel(), null);
    }

    /** A combo box of the items of the model, whose values are of the given type. */
    public ListComboBox(ComboBoxModel model, Class<?> type) {
        super(0, null);
        setModel(model);
        setType(type);
        initComponent();
    }

    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(getType());
    }

    public PopupPanel createPopupComponent() {
        return new ListPopupPanel();
    }

    /** The popup: the model's items; a click picks one. */
    protected class ListPopupPanel extends PopupPanel {

        private static final long serialVersionUID = 1L;

        protected final JList _list;

        public ListPopupPanel() {
            setLayout(new BorderLayout());
            _list = new JList(getModel());
            _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _list.setVisibleRowCount(Math.min(8, Math.max(1, getModel().getSize())));
            _list.setCellRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    return super.getListCellRendererComponent(list, convertElementToString(value), index, isSelected,
                            cellHasFocus);
                }
            });
            _list.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    int index = _list.locationToIndex(e.getPoint());
                    if (index < 0) {
                        return;
                    }
                    Object value = getModel().getElementAt(index);
                    if (value == null ? getSelectedObject() == null : value.equals(getSelectedObject())) {
                        // the item already chosen: the pick is done all the same
                        hidePopup();
                        setSelectedItem(value);
                        fireActionEvent("comboBoxEdited");
                    } else {
                        setSelectedObject(value);
                    }
                }
            });
            add(new JScrollPane(_list), BorderLayout.CENTER);
        }

        public void setSelectedObject(Object selectedObject) {
            super.setSelectedObject(selectedObject);
            if (_list != null) {
                _list.setSelectedValue(selectedObject, true);
            }
        }
    }
}
