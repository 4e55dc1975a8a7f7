/*
 * Edits color cells with a shared color panel. The panel's modify action opens a JColorChooser in
 * an OK/Cancel dialog. On OK, the chosen color becomes the editor value as a ColorUIResource. If a
 * change map was given, the color is also recorded there under the row's first-column value, and
 * then editing stops. On Cancel, editing is cancelled. A cell whose value is not a color gets a
 * plain label and never reaches the dialog.
 */
package com.brirador.utils.gui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {
    TableUtilities.ColorRenderPanel colorPanel = new TableUtilities.ColorRenderPanel();
    Object name;
    Object value;
    private Component preferencePanel;
    private JColorChooser jColorChooser = new JColorChooser();

    public ColorCellEditor() {
        this(null, null);
    }

    public ColorCellEditor(final JComponent preferencePanel, final Map changeMap) {
        this.preferencePanel = preferencePanel;

        colorPanel.addModifyAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no preference panel the dialog gets a null parent, so it is not tied to any
                // window.
                int choice = JOptionPane.showConfirmDialog(
                    preferencePanel == null ? null : preferencePanel.getTopLevelAncestor(),
                    jColorChooser, "Color Chooser Dialog",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

                if (choice == JOptionPane.OK_OPTION) {
                    Color color = jColorChooser.getColor();
                    value = new ColorUIResource(color);

                    if (changeMap != null) {
                        // The key is the name read when editing started, so this entry belongs to
                        // the row being edited.
                        changeMap.put(name, value);
                    }

                    // Notify listeners that the editor has stopped.
                    fireEditingStopped();
                }
                else {
                    // Notify listeners that the editor has cancelled.
                    cancelCellEditing();
                }
            }
        });
    }

    public Object getCellEditorValue() {
        return value;
    }

    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column) {

        // Stored so getCellEditorValue returns the unchanged value when no color is chosen or the
        // cell is not a color.
        this.value = value;
        // Column 0 holds the row's key, which names the entry written to the change map.
        name = table.getValueAt(row, 0);
        if ((value instanceof ColorUIResource) || (value instanceof Color)) {
            colorPanel.setPanelColor((Color)value);
            // Seeding the chooser means the dialog opens on the cell's current color.
            jColorChooser.setColor((Color)value);
            return colorPanel;
        }

        // Any other value is shown as text, e.g. a null value shows as "null".
        return (new JLabel(value + ""));
    }
}
