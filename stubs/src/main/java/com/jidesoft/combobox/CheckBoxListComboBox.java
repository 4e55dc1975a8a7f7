/*
 * Stand-in for CheckBoxListComboBox of the commercial JIDE combo boxes (com.jidesoft.combobox, not in
 * jide-oss): a combo box whose popup lists the items of its model with check boxes; the checked items are
 * its selection (an array of the combo box's array type), shown joined by commas.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import com.jidesoft.converter.ObjectConverterManager;

public class CheckBoxListComboBox extends ListComboBox {

    private static final long serialVersionUID = 1L;

    /** Set only through checked(): the superclass constructors read it before field initializers run. */
    private List<Object> _checked;

    public CheckBoxListComboBox() {
        this(new Object[0], Object[].class);
    }

    /** A combo box to check any of the items; its selection is an array of the given array type. */
    public CheckBoxListComboBox(Object[] items, Class<?> type) {
        super(new DefaultComboBoxModel(items), type);
        setEditable(false);
    }

    private List<Object> checked() {
        if (_checked == null) {
            _checked = new ArrayList<Object>();
        }
        return _checked;
    }

    /** The checked items, in the order they were checked. */
    public Object[] getSelectedObjects() {
        return checked().toArray();
    }

    /** Checks exactly the given items; null unchecks them all. */
    public void setSelectedObjects(Object[] objects) {
        Object old = getSelectedItem();
        List<Object> checked = new ArrayList<Object>();
        if (objects != null) {
            for (Object object : objects) {
                if (object != null && !checked.contains(object)) {
                    checked.add(object);
                }
            }
        }
        _checked = checked;
        selectionChanged(old);
    }

    /** The checked items as an array of the combo box's type. */
    public Object getSelectedItem() {
        Class<?> type = getType();
        Class<?> elementType = type != null && type.isArray() ? type.getComponentType() : Object.class;
        List<Object> checked = checked();
        Object array = Array.newInstance(elementType, checked.size());
        for (int i = 0; i < checked.size(); i++) {
            Array.set(array, i, checked.get(i));
        }
        return array;
    }

    /** Checks the items of the given array, or the one given item. */
    public void setSelectedItem(Object item) {
        if (item == null) {
            setSelectedObjects(null);
        } else if (item instanceof Object[]) {
            setSelectedObjects((Object[]) item);
        } else {
            setSelectedObjects(new Object[] { item });
        }
    }

    protected String convertElementToString(Object item) {
        if (item instanceof Object[]) {
            StringBuffer text = new StringBuffer();
            for (Object element : (Object[]) item) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(elementToString(element));
            }
            return text.toString();
        }
        return elementToString(item);
    }

    private String elementToString(Object element) {
        if (element == null) {
            return "";
        }
        String text = ObjectConverterManager.toString(element, element.getClass(), getConverterContext());
        return text == null ? element.toString() : text;
    }

    public PopupPanel createPopupComponent() {
        return new CheckBoxListPopupPanel();
    }

    /** The popup: the model's items with check boxes; a click checks or unchecks one. */
    protected class CheckBoxListPopupPanel extends PopupPanel {

        private static final long serialVersionUID = 1L;

        private final JList _list;

        public CheckBoxListPopupPanel() {
            setLayout(new BorderLayout());
            _list = new JList(getModel());
            _list.setVisibleRowCount(Math.min(8, Math.max(1, getModel().getSize())));
            _list.setCellRenderer(new ListCellRenderer() {
                private final JCheckBox _box = new JCheckBox();

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    _box.setText(elementToString(value));
                    _box.setSelected(checked().contains(value));
                    _box.setOpaque(true);
                    _box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                    _box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
                    _box.setFont(list.getFont());
                    _box.setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null);
                    _box.setBorderPainted(cellHasFocus);
                    return _box;
                }
            });
            _list.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    int index = _list.locationToIndex(e.getPoint());
                    if (index < 0 || !_list.getCellBounds(index, index).contains(e.getPoint())) {
                        return;
                    }
                    Object value = getModel().getElementAt(index);
                    List<Object> checked = new ArrayList<Object>(checked());
                    if (!checked.remove(value)) {
                        checked.add(value);
                    }
                    setSelectedObjects(checked.toArray());
                    _list.repaint();
                }
            });
            add(new JScrollPane(_list), BorderLayout.CENTER);
        }
    }
}
