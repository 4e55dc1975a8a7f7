package com.brirador.neuron.gui.blotter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Editor of an algorithm button column: pressing the button of a row starts the menu algorithm
 * of the column on the blotter's selected rows (the clicked row is selected by the click).
 */
public class AlgorithmButtonRowEditor extends AbstractCellEditor implements TableCellEditor
{
    private final ButtonRowRenderer renderer;

    private final String algoName;

    private Object value;

    public AlgorithmButtonRowEditor(ButtonRowRenderer renderer, String algoName)
    {
        this.renderer = renderer;
        this.algoName = algoName;
        renderer.getButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Editing ends first, so the table is settled before the algorithm takes the
                // selection.
                fireEditingStopped();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        AlgorithmButtonRowEditor.this.renderer.blotter.startMenuAlgorithm(AlgorithmButtonRowEditor.this.algoName);
                    }
                });
            }
        });
    }

    /**
     * The renderer's button, drawn as selected, is the editor component.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.value = value;
        return renderer.getTableCellRendererComponent(table, value, true, false, row, column);
    }

    public Object getCellEditorValue()
    {
        return value;
    }
}
