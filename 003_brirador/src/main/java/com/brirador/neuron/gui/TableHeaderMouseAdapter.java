package com.brirador.neuron.gui;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.prefs.ColumnConfigDialog;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.tables.TableUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;

/**
 *  A mouse adapter which shows a column popup menu when a table header
 *  is right-clicked and handles the menu's actions.
 */
public class TableHeaderMouseAdapter extends MouseAdapter
    implements ActionListener, Serializable {
	private JTable table;
	private Frame owner;
	private JMenuItem hideColumn;

	private JMenuItem showColumn;
	private JMenuItem selectAll;
	private JMenuItem deselectAll;
	private JMenuItem invertAll;
	private JMenuItem editProperties;
	private JMenuItem editCustomColumns;
	private JMenuItem freezeColumn;
	private JMenuItem findColumn;
	private JSeparator separator;
    private int colIndex;
    private int blotConst;
    private JPopupMenu pm;
    private IBlotterLayout blotter;
	private BlotterLayoutData blotterLayoutData = BlotterLayoutData.getInstance ();
    private int[] columns;
    private ActionListener listener;

	public final static String CHECK_ALL = "check all";
	public final static String UNCHECK_ALL = "uncheck all";
	public final static String INVERT_CHECKED = "invert checked";
	public final static String SET_VALUE = "set value";
	public final static String SET_VALUE_SELECTED = "set value selected";

	private IBlotter iblotter;
	private String customColumnName;

	private FrozenColumnTable frozenTable = null;
	private boolean isFixed;
	private BasicBlotter bblotter;
	private String freezeText;

	private String selectedColName;


	private void initializeCustomColumnItems() {

		// Only an IBlotter that supports custom columns gets the menu item. Otherwise
		// editCustomColumns stays null and the update and modify steps do nothing.
		if (blotter instanceof IBlotter) {
			iblotter = (IBlotter)blotter;
			if (iblotter.isCustomColumnsSupported() ) {
				editCustomColumns = new JMenuItem ("Edit Custom Columns");
				editCustomColumns.addActionListener(this);
				pm.add(editCustomColumns);
			}
		}
	}

	private void updateCustomColumnItems() {

		if (iblotter != null && editCustomColumns != null) {

			// The item targets the clicked column only when it is a custom column. Otherwise the
			// name is cleared so a previously clicked column is not edited.
			if (iblotter.getCustomColumnMap().keySet().contains(selectedColName)) {
				editCustomColumns.setText ("Edit Column: " + selectedColName);
				customColumnName = selectedColName;
			} else {
				editCustomColumns.setText ("Edit Custom Columns");
				customColumnName = null;
			}
		}
	}
	private void modifyCustomColumns() {

		if (iblotter != null) {
			iblotter.modifyCustomColumns(customColumnName);
		}

	}
	/**
	 * Initialize frozen column related properties.
	 */
	private void initializeFrozenColumnItems() {
		if (blotter instanceof BasicBlotter) {
			bblotter = (BasicBlotter)blotter;
			// The "Un-" prefix is chosen once from isFixed at construction and is not recomputed
			// on later toggles.
			freezeText = (isFixed ? "Un-" : "") + "Freeze Column: ";
			freezeColumn = new JMenuItem (freezeText);
			freezeColumn.addActionListener(this);
			pm.add(freezeColumn);
		}
	}
	private void updateFrozenColumnItems() {
		if (bblotter != null) {
			// freezeColumn is always non-null here, since it is created in the same step that sets
			// bblotter.
			freezeColumn.setText(freezeText + selectedColName);
		}
	}

	/**
	 * Toggle the frozen state of the selected column.
	 */
	private void modifyFrozenColumns() {
		if (bblotter != null) {
			bblotter.toggleFixedColumn(selectedColName);
		}
	}

	/** Find a column by bringing it into view. */
	private void findColumn() {

		String[] columnNames = TableUtilities.getColumnNames(table);
		// Case-insensitive sort so the combo lists names alphabetically regardless of
		// capitalization.
		Arrays.sort(columnNames, String.CASE_INSENSITIVE_ORDER);
		JComboBox combo = new JComboBox(columnNames);
		JPanel panel = new JPanel(new BorderLayout(0,6));
		panel.add(new JLabel("What column do you want to find?"), BorderLayout.NORTH);
		panel.add(combo, BorderLayout.CENTER);
		int rc = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), panel, "Find Column", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);


		// if user presses something other than Yes return.
		if (rc != JOptionPane.YES_OPTION) return;



		String columnName = (String)combo.getSelectedItem();

		boolean succeeded = true;


		// With a frozen table, scrolling goes through it instead of the plain table.
		if (frozenTable == null) {
			succeeded = TableUtilities.scrollToColumn(table, columnName);
		} else {
			succeeded = TableUtilities.scrollToColumn(frozenTable, columnName);
		}
		if (!succeeded) {
			String message = "The column '" + columnName + "' is not visible.";
			JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message, "Find Column", JOptionPane.INFORMATION_MESSAGE);
		}
	}


    /**
     * Construct an adapter with the given components.  The parameters
     * <code>columns</code> and <code>listener</code> are used
     * to create menu items for setting column values.
     * If either <code>columns</code> or
     * <code>listener</code> is <code>null</code>, then menu items for setting
     * column values will not be presented.
     *
     * @param  table     The {@link JTable} component with columns
     *  being managed.
     * @param  blotConst A blotter type constant.
     * @param  blotter   Reference to an {@link IBlotterLayout} object
     *  which is managed through this adapter.
     * @param  columns   An array of column indexes for which
     *  menu items for setting the column values
     *  will apply.
     * @param  listener  An {@link ActionListener} which will respond to
     *  the action of setting the column value.
     */

	 public TableHeaderMouseAdapter (Frame owner, JTable table, int blotConst, IBlotterLayout blotter, int[] columns, ActionListener listener, FrozenColumnTable frozenTable, boolean isFixed) {

        this.table = table;
		/** Reference to frozen table. */
		this.frozenTable = frozenTable;
		this.isFixed = isFixed;
		this.columns = columns;
        this.listener = listener;
		this.blotConst = blotConst;
        this.blotter = blotter;
		this.owner = owner;

		// Menu order matters: the freeze item (for a BasicBlotter) goes first, then hide, show and
		// find, a separator, the optional custom column item, Properties, and last the check
		// items.
		pm = new OnScreenPopupMenu ();

		hideColumn = new JMenuItem ("Hide Column");
		showColumn = new JMenuItem ("Hide/Show Columns");
		findColumn = new JMenuItem("Find Column");


		separator = new JSeparator(JSeparator.HORIZONTAL);
		editProperties = new JMenuItem ("Properties...");

		initializeFrozenColumnItems();


		pm.add(hideColumn);
		pm.add(showColumn);
		pm.add(findColumn);
		pm.add(new JSeparator(JSeparator.HORIZONTAL));

		initializeCustomColumnItems();


		pm.add(editProperties);


		hideColumn.addActionListener(this);
		showColumn.addActionListener(this);
		findColumn.addActionListener(this);
		editProperties.addActionListener(this);

		if (columns != null && listener != null) {

			selectAll = new JMenuItem("Check All");
			deselectAll = new JMenuItem("Uncheck All");
			invertAll = new JMenuItem("Invert Checked");

			// This separator is a separate instance from the one added above, so it can be hidden
			// together with the check items.
			pm.add(separator);
			pm.add(selectAll);
			pm.add(deselectAll);
			pm.add(invertAll);

			// Added hidden; mousePressed shows them only for the columns listed in columns.
			separator.setVisible(false);
			selectAll.setVisible(false);
			deselectAll.setVisible(false);
			invertAll.setVisible(false);

			selectAll.addActionListener(this);
			deselectAll.addActionListener(this);
			invertAll.addActionListener(this);

		}
	}


	/**
     * If the right mouse button is pressed, the popup menu is adjusted for
     * the column currently under the mouse.  If <code>columns</code>
     * array is not <code>null</code>, then the check menu items are
     * shown only for the listed columns.  After items are adjusted, the
     * popup menu is displayed.
     */

	public void mousePressed (MouseEvent e) {

		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {

			int x = e.getX();
			colIndex = table.getColumnModel().getColumnIndexAtX (x);

			// no column under the mouse
			if (colIndex < 0) return;


			// The header is read with the view index before conversion, because getColumn takes a
			// view index.
			selectedColName = (String)table.getColumnModel().getColumn(colIndex).getHeaderValue();


            // From here on colIndex is a model index. The columns array is compared against it and
            // it is sent as the event id, so columns must hold model indexes.
            colIndex = table.convertColumnIndexToModel(colIndex);

			hideColumn.setText("Hide Column: " + selectedColName);

			updateCustomColumnItems();
			updateFrozenColumnItems();

            if (columns != null && listener != null) {

				boolean found = false;

				for (int i = columns.length - 1; i >= 0; i--) {
					if (columns[i] == colIndex) {
						found = true;
						break;
					}
				}


				separator.setVisible(found);
				selectAll.setVisible(found);
				deselectAll.setVisible(found);
				invertAll.setVisible(found);

			}

			pm.show (e.getComponent (), x, e.getY());

		}
	}


    /**
     * Responds to the menu item selected for the column currently under the mouse.
     * Layout-changing items update the current layout and then call
     * <code>setBlotterLayout</code> on the blotter; check items are
     * passed on to the listener provided to the constructor.
     */


	public void actionPerformed (ActionEvent e) {

        Object source = e.getSource ();

		// Fetched on every action, including the check items, which do not use it.
		BaseBlotterLayout baseBlotterLayout = blotterLayoutData.getCurrentLayout (blotConst);

		if (source == hideColumn) {

			baseBlotterLayout.setColumnVisible(selectedColName, false);
			// Each layout-changing item reapplies the layout so the table reflects the edit.
			blotter.setBlotterLayout ();


        } else if (source == showColumn) {
			if (frozenTable == null) {
				new ColumnPropertiesDialog (owner, baseBlotterLayout, table);
			} else {
				new ColumnPropertiesDialog (owner, baseBlotterLayout, frozenTable);
			}
			blotter.setBlotterLayout ();

		} else if (source == editProperties) {

			new ColumnConfigDialog (owner, blotConst, selectedColName);
			blotter.setBlotterLayout ();

		} else if (source == selectAll) {
			// The model column index travels as the event id and the command string names the
			// operation.
			listener.actionPerformed(new ActionEvent(this, colIndex, CHECK_ALL));

		} else if (source == deselectAll) {
			listener.actionPerformed(new ActionEvent(this, colIndex, UNCHECK_ALL));

		} else if (source == invertAll) {
			listener.actionPerformed(new ActionEvent(this, colIndex, INVERT_CHECKED));

		} else if (source == editCustomColumns) {
			modifyCustomColumns ();

		} else if (source == freezeColumn) {
			modifyFrozenColumns();
		}
		else if (source == findColumn) {
			findColumn();
		}

    }



}
