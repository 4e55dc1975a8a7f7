/*
 * Renders a table header cell as a check box and turns clicks on that header column into check box
 * clicks, so the ItemListener hears each toggle. The mouse listener is attached when rendering
 * first sees a table's header, and the model column is refreshed on every render.
 */
package com.aldavio.admin.ui;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A column header showing a check box; a click on the header toggles it and tells the listener.
 */
public class CheckBoxHeader extends JCheckBox implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private int column = -1;
	private JTableHeader header;

	public CheckBoxHeader(ItemListener itemListener) {
		addItemListener(itemListener);
		setHorizontalAlignment(CENTER);
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Comparing with the stored header attaches the mouse listener once per header rather than
		// on every repaint.
		if (table != null && table.getTableHeader() != null && table.getTableHeader() != header) {
			header = table.getTableHeader();
			header.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTableHeader source = (JTableHeader) e.getSource();
					int viewColumn = source.columnAtPoint(e.getPoint());
					// Converting the clicked view column to a model index keeps the match right
					// after columns are reordered; columnAtPoint gives -1 outside any column.
					if (viewColumn >= 0 && source.getTable().convertColumnIndexToModel(viewColumn) == CheckBoxHeader.this.column) {
						doClick();
						source.repaint();
					}
				}
			});
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// Kept as a model index because the click handler compares model indices.
		this.column = table == null ? column : table.convertColumnIndexToModel(column);
		setText(value == null ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
