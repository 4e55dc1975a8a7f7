/*
 * Scroll pane showing a MultiTypeTable over a TableSorter over a UdfTableModel, so the table's row
 * indexes are view indexes and must be mapped through the sorter before they touch the model. Rows
 * whose first cell is a Number are treated as user-defined fields (tag and value). Rows whose
 * first cell is not a Number are left alone by every UDF operation. A popup menu adds a UDF row or
 * removes the selected one. setUdfs loads UDF rows from a UserDefinedFields collection, and
 * copyUdfsIntoMessage writes them onto a Message.
 */
package com.brirador.neuron.gui.components;

import com.brirador.message.Message;
import com.brirador.message.UserDefinedFields;
import com.brirador.neuron.client.TableSorter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.tables.LongSpinnerEditor;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class UdfPanel extends JScrollPane {
	private static final ComponentSettings settings = ComponentSettings.getInstance("udfpanel");

	public final MultiTypeTable table;
	public TableSorter sorter;
	
	UdfTableModel model = new UdfTableModel();
	
	JPopupMenu popup;

	public UdfPanel() {
		this(0);
	}

	public UdfPanel(int rows) {
		super();
		sorter = new TableSorter(model);
		table = new MultiTypeTable(sorter);
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection means remove acts on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// set a spinnerEditor for the tag
		table.getColumnModel().getColumn(0).setCellEditor(new LongSpinnerEditor(5000l, 1l, 2147483647l));
		
		table.setName("UDF Fields");
		this.setToolTipText(settings.getToolTip("panel"));
		table.setToolTipText(settings.getToolTip("panel"));
		
		createPopupMenu();
		
		if (rows>0) {
			LayoutUtilities.configureScrollPaneHeight(this, table, rows);
		}
		setViewportView(table);
		settings.setBorder("panel", this);
	}
	
	private void createPopupMenu() {
		popup = new JPopupMenu();
	
		JMenuItem newUdf = settings.createMenuItem("add");
		newUdf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newUdf();
			}
		});
		final JMenuItem removeUdf = settings.createMenuItem("remove");
		removeUdf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedUdf();
			}
		});

		popup.add(newUdf);
		popup.add(removeUdf);
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
			public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// The selected view row is mapped to its model row, because sorting can
					// reorder rows.
					int pos = sorter != null ? sorter.getModelRow(table.getSelectedRow()) : table.getSelectedRow();
					// Remove is enabled only for a click on the table itself, not the empty
					// viewport, with a selected row that is a UDF.
					removeUdf.setEnabled(e.getSource()==table && pos!=-1 && model.isUdfRow(pos));
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		// Registered on both the scroll pane and the table, so a click below the last row still
		// offers "add". Press and release are both checked because platforms differ on which one
		// is the popup trigger.
		this.addMouseListener(ma);
		table.addMouseListener(ma);
	}

	public void newRow(String field, Object value) {
		table.addObject(field, value);
	}
	
	public boolean getBoolean(String field) {
		return table.getBoolean(field);
	}

	public String getString(String field) {
		return table.getString(field);
	}

	private void newUdf() {
		// A new row starts with tag 5000, the spinner editor's starting value, and an empty value.
		model.addUdf(5000,"");
	}

	private void removeSelectedUdf() {
		int pos = table.getSelectedRow();
		if (pos == -1) return;
		// the selected row is a view row; the model may be sorted differently
		if (sorter != null) pos = sorter.getModelRow(pos);
		if (model.isUdfRow(pos)) {
			model.removeRow(pos);
			// A full data-changed event makes the sorter and table refresh after the removal.
			model.fireTableDataChanged();
		}
	}

	/**
	 * A null collection is ignored, and an empty one keeps the current UDF rows. Otherwise all UDF
	 * rows are replaced by the collection's entries in iteration order. Non-UDF rows are kept.
	 */
	public synchronized void setUdfs(UserDefinedFields udfs) {
		if (udfs == null) return;
		Iterator iter = udfs.iterator();
		// only remove from the model if there is stuff in the new list
		if (iter.hasNext()) {
			model.removeUdfs();
		}
		while (iter.hasNext()) {
			UserDefinedFields.UDF udf = (UserDefinedFields.UDF)iter.next();
			model.addUdf(udf.tag, udf.value);
		}
	}

	public synchronized void copyUdfsIntoMessage(Message msg) {
		Vector udfs = model.getUdfs();
		for (Iterator iter=udfs.iterator(); iter.hasNext();) {
			Vector udf = (Vector)iter.next();
			try {
				// Column 0 holds the numeric tag and column 1 the value. Any exception is logged
				// and that row is skipped, so the remaining UDFs are still copied.
				msg.setUserDefinedField(((Number)udf.get(0)).intValue(),(String)udf.get(1));
			} catch (Exception e) {
				Log.warning(getClass().getName(), "setUdf","Failed to set UDF: " + udf);
			}
		}
	}

	public static class UdfTableModel extends MultiTypeTableModel {
		public UdfTableModel() {
			super(new String[] {"Field", "Value"});
		}
		
		public boolean isCellEditable(int row, int col) {
			// UDF rows are editable in both columns; other rows defer to the superclass.
			return isUdfRow(row) || super.isCellEditable(row, col);
		}
		
		public void addUdf(int key, String value) {
			// The key is stored as an Integer, which is what makes isUdfRow recognise the row.
			addKeyValuePair(new Integer(key), value);
		}
		
		public synchronized boolean isUdfRow(int row) {
			// An index past the data returns false instead of throwing.
			if (row >= dataVector.size()) return false;
			return (((Vector)dataVector.get(row))).get(0) instanceof Number;
		}

		public synchronized Vector getUdfs() {
			Vector udfs = new Vector();
			for (int i=0; i<getRowCount(); i++) {
				if (isUdfRow(i)) {
					// The model's own row vectors are added, not copies.
					udfs.add(dataVector.get(i));
				}
			}
			return udfs;
		}

		public synchronized void removeUdfs() {
			// Walking backwards means a removal never shifts rows not yet visited. For example,
			// with rows [field, udf, udf], index 2 is removed and then index 1.
			for (int i=getRowCount()-1; i>=0; i--) {
				if (isUdfRow(i)) {
					removeRow(i);
				}
			}
			fireTableDataChanged();
		}
	}
}
