/*
 * Shows one table model as two JTables side by side: a fixed table in a scroll pane's row header
 * and a floating table in the main viewport, so frozen columns stay put while the rest scroll
 * horizontally. Both tables share a selection model. Moving a column removes it from one column
 * model and appends it to the other, and columnTables records where it went. Adding and removing
 * columns is marshalled onto the event dispatch thread. An optional summary table stays aligned by
 * sharing the floating column model and mirroring fixed-column edits, and the object is also the
 * Action bound to Ctrl-C in both tables, copying selected rows as tab-separated text.
 */
package com.brirador.neuron.gui.table;

import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterSelectionManager;
import com.brirador.utils.Log;
import com.jrefinery.report.targets.csv.CSVQuoter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *  JTable with fixed and floating columns
 * 
 *  This component handles freezable columns.
 *  It works by keeping two JTables in synch. One for fixed columns,
 *  the other for floating ones.
 */

public class FrozenColumnTable implements Action{

	/** manages the fixed columns */
	public final JTable fixed;

	/** manages the floating columns */
	public final BlotterTable floating;


	/**
	 * Model both tables start with; ungroupTable restores it, and column moves fire structure
	 * events on it.
	 */
	private TableSorter model;

	/**
	 *  Maps the columns initially created from the model.
	 *  Key is the column identifier
	 */
	private Map basicColumns = new HashMap();


 	/**
	 * Maps custom columns.
	 * Key is the column identifier.
	 */
	private Map customColumns = new HashMap();

	/**
	 * Maps columns to their table.
	 * Key is the column identifier.
	 * Value is {@link #fixed} or {@link #floating}
	 */
	private Map columnTables = new HashMap();


	/**
	 * Row-header viewport showing the fixed table; null until addToScrollPane, so
	 * setFixedTableWidth only sizes it after that call.
	 */
	private JViewport fixedTableViewport;




    /**
     *	Construct a new FrozenColumnTable with the specified model
    */


	public FrozenColumnTable(TableSorter model){

		// Both tables are built on the same model, so each auto-creates a full set of columns
		// here, before auto-creation is switched off below.
		this.model = model;
		floating = new BlotterTable(model);
		fixed = new JTable(model);

		// Sharing one selection model means a row selected in either table is selected in both,
		// which is why the copy reads only floating's selection.
		fixed.setSelectionModel(floating.getSelectionModel());

		// Ctrl-C is bound in both tables' focused input maps to this object as the action, so
		// copying works whichever table has focus.
		KeyStroke keyStroke = KeyStroke.getKeyStroke("control C");
		String key = "ctrl-Cpressed_PK";

    	fixed.getInputMap().put(keyStroke, key);

    	floating.getInputMap().put(keyStroke, key);
    	fixed.getActionMap().put(key, FrozenColumnTable.this);

    	floating.getActionMap().put(key, FrozenColumnTable.this);




		// register all columns, map them to the floating table.
		Enumeration columns = floating.getColumnModel().getColumns();
	   	// Capture the columns JTable auto-created for the model in floating, the ones it shows;
	   	// fixed's own are dropped when the next step replaces its column model. All columns start
	   	// out floating.
	   	while(columns.hasMoreElements()){
			TableColumn col = (TableColumn)columns.nextElement();
			basicColumns.put(col.getIdentifier(),col);
			columnTables.put(col.getIdentifier(),floating);
		}

		// An empty column model leaves fixed with no columns. Turning auto-creation off stops a
		// model swap or structure event from rebuilding either table's columns, which would undo
		// the fixed/floating split.
		fixed.setColumnModel(new DefaultTableColumnModel());
		fixed.setAutoCreateColumnsFromModel(false);
		floating.setAutoCreateColumnsFromModel(false);

        BlotterSelectionManager.getInstance().register(this);

	}

	/**
	 * Cached after the first successful lookup.
	 */
	private BasicBlotter parentBlotter;
	/**
	 * Walks up the component's ancestors until one is a BasicBlotter and caches it; once cached,
	 * later calls return it without looking at the argument.
	 */
	public BasicBlotter getParentBlotter(Component c){

		if(parentBlotter != null) return parentBlotter;

		Component parent = c.getParent();
		if(parent instanceof BasicBlotter){
			parentBlotter = (BasicBlotter)parent;
		}else{
			parentBlotter=getParentBlotter(parent);
		}
		return parentBlotter;

	}

	/**
     * handle ctrl-c
     *
     */
    public void actionPerformed(ActionEvent e)
    {

	getParentBlotter(fixed);

	//create a local array of the selected rows
	int[] selectedRows = floating.getSelectedRows();
	// Columns are resolved by name against the master model, so the copy follows the grouped model
	// when one is set.
	int[] columnMap = buildColumnMap();

	copySelectedRowsOntoClipBoard(selectedRows,columnMap);
       return;
    }


	/**
     *  Copies the selected rows of the visible columns onto the system clipboard.
     */
    private void copySelectedRowsOntoClipBoard(int[] selectedRows, int[] columnMap)
    {
	StringBuffer s = new StringBuffer();

	// Values are quoted by CSVQuoter for a tab separator, so a tab inside a value does not split
	// the cell.
	CSVQuoter csv = new CSVQuoter("\t"); // tab delimiter

    // Each mapped value is followed by a tab, and the row's last tab then becomes a newline.
    // Example: values "a" and null give "a\t\t", stored as "a\t\n". A row with no mapped columns
    // adds nothing, since the last character is then the previous row's newline.
    for (int i=0; i<selectedRows.length; i++){
		for (int j=0; j<columnMap.length; j++){
		    //if this is a visible column, add the value
		    if (columnMap[j] != -1){
			// The selected row index is passed straight to the master model. Columns mapped to -1
			// are skipped, so unmatched columns vanish from the copy instead of leaving empty
			// cells.
			Object obj = getMasterModel().getValueAt(selectedRows[i],columnMap[j]);
			String objAsString = (obj != null)?obj.toString():"";
			s.append(csv.doQuoting(objAsString));
			s.append("\t");
		    }
		}
		// The trailing tab of each row becomes its newline.
		if (s.length() > 0 && s.charAt(s.length()-1) == '\t') s.setCharAt(s.length()-1, '\n');
	    }
	StringSelection text = new StringSelection(s.toString());
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	// Replaces the system clipboard contents with plain text and no clipboard owner.
	clipboard.setContents(text, null);
    }



    /**
       * return, for each visible column, the index of the model column with the same name.
	   * Columns not found in the model are set to -1
     */
	private int[] buildColumnMap(){

	TableModel model = getMasterModel();

	// The order is fixed columns then floating ones, so the copied columns match the screen left
	// to right.
	Enumeration visibleColumnsE = getVisibleColumns();
	List visibleColumnsL = new ArrayList();

		while(visibleColumnsE.hasMoreElements()){
	    TableColumn tableColumn= (TableColumn)visibleColumnsE.nextElement();
	    // a column with a width of 0 counts as not visible
	    if(tableColumn.getWidth() > 0){
		visibleColumnsL.add(tableColumn.getIdentifier());
	    }
		}
		// Column identifiers must be Strings for toArray into a String array to succeed.
		String[] columnNames = (String[])visibleColumnsL.toArray(new String[0]);

	int[] columnMap = new int[columnNames.length];

		for(int i = 0; i < columnNames.length; i++){columnMap[i]=-1;}

		// Matches each visible identifier to the first model column with an equal name. Example:
		// visible Qty, Px over model names Px, Qty, Side gives [1, 0]; a name the model lacks
		// stays -1.
		for (int h=0;h<columnNames.length;h++){
	    for (int i = 0; i < model.getColumnCount();i++){
				if (model.getColumnName(i).equals(columnNames[h])){
		    columnMap[h] = i;
		    break;
				}
			}
		}
	return columnMap;
    }




    /**
     * Action stubs: property values are neither stored nor reported, and isEnabled is always true,
     * so the Ctrl-C binding always fires.
     */
    public Object getValue(String s){return null;}
    public void putValue(String s, Object o){}
    public void setEnabled(boolean b){}
    public boolean isEnabled(){return true;}
    public void addPropertyChangeListener(PropertyChangeListener l){}
    public void removePropertyChangeListener(PropertyChangeListener l){}





	/** The summary table */
	private FrozenColumnTable summary = null;

	/**
	 * @return this tables summary row counterpart
	 */
	public FrozenColumnTable getSummaryTable() {return summary;}

	/**  create the companion summary table and return it */
	public FrozenColumnTable createSummaryTable(){
		// The summary is built without a model, and only its model field is set to this one
		// afterwards. Its floating table reuses this floating column model, so order and widths
		// match, while its fixed columns are mirrored by addColumn and removeColumn.
		summary = new FrozenColumnTable(null);
		summary.floating.setColumnModel(floating.getColumnModel());
		summary.floating.setRowSelectionAllowed(false);
		summary.floating.setColumnSelectionAllowed(false);
		summary.fixed.setRowSelectionAllowed(false);
		summary.fixed.setColumnSelectionAllowed(false);
		summary.model = model;
		return summary;
	}

	/**
	 * These count columns currently in each table; getModelCount counts every model column, even
	 * ones in neither table.
	 */
	public int getFixedCount(){return fixed.getColumnCount();}
	public int getFloatingCount(){return floating.getColumnCount();}
	public int getModelCount(){return model.getColumnCount();}

	public void repaint(){
		floating.repaint();
		fixed.repaint();
	}


    public void addListenerToHeader(MouseListener listener) {
	    floating.getTableHeader().addMouseListener(listener);
	    fixed.getTableHeader().addMouseListener(listener);
    }

    public void addListenerToTable(MouseListener listener) {
    	    floating.addMouseListener(listener);
    	    fixed.addMouseListener(listener);
    }


    /**
     * Applied to both so they keep sharing one selection, which the copy action relies on.
     */
    public void setSelectionModel(ListSelectionModel model) {
	floating.setSelectionModel(model);
	fixed.setSelectionModel(model);
    }



	/**
	 * add a column model listener to both tables
	 */
	public void addColumnModelListener(TableColumnModelListener listener){
		// Attaches to the column models present now. Fixed's model is replaced only in the
		// constructor, so a listener added later stays attached unless a caller swaps a column
		// model.
		floating.getColumnModel().addColumnModelListener(listener);
		fixed.getColumnModel().addColumnModelListener(listener);
	}


	public void addToScrollPane(JScrollPane scrollpane){

	// Auto-resize is off so floating keeps its column widths and scrolls horizontally instead of
	// squeezing into the viewport.
	floating.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	scrollpane.getViewport().add(floating);

	// Fixed sits in its own viewport used as the row header, so it follows the vertical scroll but
	// never scrolls horizontally.
	fixedTableViewport = new JViewport();
	fixedTableViewport.setBorder(null);
	fixedTableViewport.setView(fixed);

	setFixedTableWidth();

	scrollpane.setRowHeader(fixedTableViewport);
	// When the row header moves, the vertical scrollbar is reset from its position; this is
	// skipped while fixed has no columns.
	scrollpane.getRowHeader().addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    if (fixed.getColumnCount()!=0){
			//Sync the scroll pane scrollbar with the row header
			JViewport viewport = (JViewport) e.getSource();
			int extent = viewport.getExtentSize().height;
			int max = viewport.getViewSize().height;
			// Clamps the header's y into [0, max - extent]. With view height 1000, extent 300 and
			// y 800, the bar gets 700.
			int value = Math.max(0, Math.min(viewport.getViewPosition().y, max-extent));
			scrollpane.getVerticalScrollBar().setValues(value, extent, 0, max);
		    }
		}
	    });
	scrollpane.setAutoscrolls(true);
	// Fixed's header goes in the upper-left corner, above the row header, so its titles line up
	// with the frozen columns.
	scrollpane.setCorner("UPPER_LEFT_CORNER", fixed.getTableHeader());
    }




	/**
	 * Removes column 0 until none is left, going through removeColumn so summary mirroring
	 * applies; columnTables entries are left as they were.
	 */
	private void removeAllColumns(JTable table){
	TableColumnModel columModel = table.getColumnModel();
	while(columModel.getColumnCount() > 0){
	    removeColumn(table,columModel.getColumn(0));
	}
    }

    public void removeAllColumns(){
	removeAllColumns(fixed);
	removeAllColumns(floating);
    }


	private void removeColumn(final JTable table, final TableColumn col){

	// Off the event dispatch thread the call reruns itself there and blocks until done. Any
	// exception, including interruption, comes back wrapped in a RuntimeException.
	if(!SwingUtilities.isEventDispatchThread()){
	    try{
		    SwingUtilities.invokeAndWait(
				new Runnable(){
				public void run(){
				    removeColumn(table,col);
				}
			    }
		    );
	    }catch(Exception e){
		throw new RuntimeException(e);
	    }
	}else{
	    // DefaultTableColumnModel ignores removal of a column it does not hold, so callers may
	    // remove from both tables without checking.
	    table.getColumnModel().removeColumn(col);
	    if (table == fixed && summary != null){ // for alignment with summary table
		summary.fixed.getColumnModel().removeColumn(col);
	    }
	}
    }


	public void addColumn(final JTable table, final TableColumn col){

	    // Same thread marshalling as removeColumn.
	    if(!SwingUtilities.isEventDispatchThread()){
		try{
		    SwingUtilities.invokeAndWait(
			new Runnable(){
			    public void run(){
				addColumn(table,col);
			    }
			}
		    );
		}catch(Exception e){
		    throw new RuntimeException(e);
		}
	    }else{
		// Removing first keeps the column from appearing twice in this table; it is then appended
		// at the right end. The other table is not touched, so callers moving a column remove it
		// there themselves.
		removeColumn(table,col);
		table.getColumnModel().addColumn(col);
		// Records the new home so getTable, isFixed and toggleFixedColumn find it.
		columnTables.put(col.getIdentifier(),table);
	    if (table == fixed && summary != null){ //for alignment with summary table
		summary.fixed.getColumnModel().addColumn(col);
	    }
	    }
	}

	// ***** Construction and Getters *****

    public JTable getTable(String columnName){return (JTable)columnTables.get(columnName);}

    /**
     * Finds the column only if its identifier equals the model column's name; otherwise returns
     * null.
     */
    public JTable getTable(int model_index){
	return (JTable)columnTables.get(model.getColumnName(model_index));
    }

    public boolean isFixed(String columnName){
	return columnTables.get(columnName) == fixed;
    }


    private TableModel groupedTableModel;

    /**
     * switch both tables to the given grouped model
     */
    public void groupTable(TableModel m){
	// Only the data model changes. With auto-creation off both tables keep their columns, whose
	// model indexes are then read against the grouped model.
	groupedTableModel = m;
	floating.setModel(m);
	fixed.setModel(m);
    }
    public void ungroupTable(){
	groupedTableModel = null;
	floating.setModel(model);
	fixed.setModel(model);
    }
    
    /**
     * Returns the grouped model while grouping is on, else the original; the copy action reads
     * names and values from it.
     */
    public TableModel getMasterModel(){
	return groupedTableModel == null ? model : groupedTableModel;
    }

    
    public void unfreezeAllColumns(){
	
	TableColumnModel m = fixed.getColumnModel();
	// Each fixed column goes to the right end of floating, in fixed order. The loop ends because
	// removeColumn shrinks fixed every pass.
	while(m.getColumnCount() > 0){
	    TableColumn col = m.getColumn(0);
	    addColumn(floating,col);
	    removeColumn(fixed,col);
	}

    }



	/** iterate through column model and remove known columns from the given map */
	private void removeKnownColumns(final Map unusedColumns , final TableColumnModel columnModel){

	// Same thread marshalling as removeColumn.
	if(!SwingUtilities.isEventDispatchThread()){
	    try{
		    SwingUtilities.invokeAndWait(
			new Runnable(){
			    public void run(){
				removeKnownColumns(unusedColumns,columnModel);
			    }
			}
		    );
	    }catch(Exception e){
		throw new RuntimeException(e);
	    }
	}else{
	    Enumeration columns = columnModel.getColumns();
	    while(columns.hasMoreElements()){
		TableColumn column = (TableColumn)columns.nextElement();
		// Drops every identifier found in this column model from the map in place.
		unusedColumns.remove(column.getIdentifier());
	    }
	}
	}

	private Collection getUnusedColumns(){
		// Starts from a copy so basicColumns is untouched; what remains is each basic column held
		// by neither table. Custom columns are never returned.
		Map unusedColumns = new HashMap(basicColumns);
		removeKnownColumns(unusedColumns, floating.getColumnModel());
		removeKnownColumns(unusedColumns, fixed.getColumnModel());
		return unusedColumns.values();
	}




	/** Add all unused columns to the floating table */
	public void addUnusedColumns(Set ignoreColumns){
		// Each unused basic column whose identifier is not in ignoreColumns is logged as a warning
		// and appended to the right of floating.
		Iterator i = getUnusedColumns().iterator();
		while(i.hasNext()){
		TableColumn col = (TableColumn)i.next();
		String colName = (String)col.getIdentifier();
		if(!ignoreColumns.contains(colName)){
			Log.warning(getClass().getName(),"addUnusedColumns",
				"New column added: " + colName);
			addColumn(floating,col);
		}
		}
	}

	/** avoids situation when the floating table has no columns left */
	public void ensureHasVisibleColumns(){if(getFloatingCount() == 0)addUnusedColumns(new HashSet());}


	/**
	 * @return the identifier of the column under the mouse, or null
	 */
	public String getColumnAtX(MouseEvent e){
		// Only events from the two tables count, and x is read in the source table's coordinates.
		// getColumnIndexAtX gives -1 outside the columns, which yields null.
		Object source = e.getSource();
		TableColumn col = null;
		if(source == fixed || source == floating){
			TableColumnModel model = ((JTable)source).getColumnModel();
			int viewIndex = model.getColumnIndexAtX(e.getX());
			if(viewIndex != -1) col = model.getColumn(viewIndex);
	}

	return col == null ? null : (String)col.getIdentifier();
	}



	public TableColumn getColumn(String columnName){
	// Basic columns win over custom ones with the same identifier; unknown names give null.
	return basicColumns.containsKey(columnName) ?
		(TableColumn)basicColumns.get(columnName) : (TableColumn)customColumns.get(columnName);
	}


	/**
	 * Resolves through the model's column name, so it depends on identifiers matching model column
	 * names.
	 */
	public TableColumn getModelColumn(int modelIndex){return getColumn(model.getColumnName(modelIndex));}



	public Enumeration getVisibleColumns(){

	// Snapshot of fixed columns then floating ones, in view order; zero-width columns are
	// included.
	ArrayList columns = Collections.list(fixed.getColumnModel().getColumns());
		Enumeration e = floating.getColumnModel().getColumns();
	while(e.hasMoreElements())columns.add(e.nextElement());
		return Collections.enumeration(columns);
	}

	public Enumeration getAllColumns(){
	// Every known column, whichever table holds it or none.
	ArrayList columns = new ArrayList(basicColumns.values());
		columns.addAll(customColumns.values());
	return Collections.enumeration(columns);
	}




	public void setFixedTableWidth(){

		// Same thread marshalling as removeColumn.
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(
				new Runnable(){
				public void run(){
					setFixedTableWidth();
				}
				}
				);
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		}else{
			// Width is the sum of the fixed columns' preferred widths, so 80 and 120 give 200;
			// height follows the fixed table's preferred height.
			Enumeration e = fixed.getColumnModel().getColumns();
			int width = 0;

		while(e.hasMoreElements()){
			TableColumn col = (TableColumn)e.nextElement();
			width += col.getPreferredWidth();
		}

		// Before addToScrollPane there is no viewport, so the width is computed but not applied;
		// the summary is resized either way.
		if(fixedTableViewport != null){
			fixedTableViewport.setPreferredSize(new Dimension(width,fixed.getPreferredSize().height));
		}

		if (summary != null){//for alignment with summary table
			summary.setFixedTableWidth();
		}
		}
	}




	public void toggleFixedColumn(String columnName){
		JTable source = getTable(columnName);
		// Target is the table the column is not in.
		JTable target = (source == floating) ? fixed : floating;
		setFixedColumn(columnName,source,target);
	}




	private void setFixedColumn(String columnName,JTable source, JTable target){

	   // Keeps floating from losing its last column, so freezing is refused when only one floating
	   // column remains.
	   if(source == floating && floating.getColumnCount() == 1){
	// the last floating column is never frozen
		return;
	   }

	try{
		
	// JTable.getColumn throws if the identifier is not in source; that and any later failure is
	// caught and logged at level 4 instead of propagating.
	TableColumn col = source.getColumn(columnName);
		removeColumn(source,col);
		addColumn(target,col);
		// addColumn appends at the right end, so a frozen column lands rightmost in fixed. A
		// column returning to floating is moved to index 0, so both end up next to the border
		// between the tables.
		if(target == floating)
			floating.moveColumn(floating.getColumnCount()-1,0);
		// Fired on the original model; tables listening to it revalidate and, with auto-creation
		// off, keep their columns.
		model.fireTableStructureChanged();
		setFixedTableWidth();
	    }catch(Exception e){
		Log.logException(4,
				columnName +", fixed source = " + (source == fixed),e);
	    }

	}

    public void addCustomColumn(TableColumn col){
	// Custom columns start at floating's right end and are tracked apart from basicColumns, so
	// addUnusedColumns never restores them.
	addColumn(floating,col);
	customColumns.put(col.getIdentifier(),col);
    }


	public void removeCustomColumn(String columnName){

	try{

		// The column is removed from whichever table holds it; its columnTables entry is kept.
		TableColumn col = (TableColumn)customColumns.remove(columnName);
		removeColumn(fixed,col);
		removeColumn(floating,col);

	    // shift the model indexes of the remaining custom columns
	    int removeIndex = col.getModelIndex();
	    Iterator i = customColumns.values().iterator();
	    while(i.hasNext()){
		col = (TableColumn)i.next();
		// Custom columns at or above the removed model index shift down by one. With indexes 10,
		// 11 and 12, removing 11 leaves 10 and 11.
		if(col.getModelIndex() >= removeIndex){
			col.setModelIndex(col.getModelIndex()-1);
		}
	    }

	model.fireTableDataChanged();
		setFixedTableWidth();

	    }catch(Exception e){
		Log.logException(4,columnName,e);
	    }
	}


	/**
	 * Lists each column as "identifier | model index, " for toString.
	 */
	private String getColumnNames(JTable table){
		StringBuffer sb = new StringBuffer();
	Enumeration columns = table.getColumnModel().getColumns();

	while(columns.hasMoreElements()){
		TableColumn tc = (TableColumn)columns.nextElement();
	    sb.append(tc.getIdentifier());
	    sb.append(" | ");
	    sb.append(tc.getModelIndex());
	    sb.append(", ");
	}

	return sb.toString();
	}


	/**
	 * Gives text such as "12 total (2 fixed / 10 floating)", then one line listing each table's
	 * columns.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();

	sb.append(getModelCount() + " total ");
	sb.append("(" + getFixedCount() + " fixed / " + getFloatingCount() + " floating)");
	sb.append("\nFixed columns:" + getColumnNames(fixed));
	sb.append("\nFloating columns:" + getColumnNames(floating));

	return sb.toString();
	}

    /**
     * JTable used for the floating side; its only change is the viewport size it asks for.
     */
    public static class BlotterTable extends JTable {

	/**
	 * While true the requested viewport size follows the rows; when false, the size given to
	 * setPreferredScrollableViewportSize is returned.
	 */
	private boolean viewportSizeDynamic = true;


	public BlotterTable(TableModel tableModel){
	    super(tableModel);
	}

	public boolean isViewportSizeDynamic()
	{
	    return viewportSizeDynamic;
	}

	public void setViewportSizeDynamic(boolean b)
	{
		viewportSizeDynamic = b;
	}

	public Dimension getPreferredScrollableViewportSize(){
	    if (isViewportSizeDynamic()){
		int rc = getRowCount();
		// With zero or one row it asks for one row's height, otherwise for unbounded height; width
		// is the table's full preferred width.
		int vh = (rc <= 1) ? getRowHeight() : Integer.MAX_VALUE;
		int vw = getPreferredSize().width;
		return new Dimension(vw,vh);
					}else{
			return preferredViewportSize;
					}
	}
    }



	public void stopEditing(){
		stopEditing(fixed,floating);
	}

	/** stops any cell editing in the given tables, skipping null ones */
	private void stopEditing(JTable ... tables){
		// For each non-null table that is mid-edit, asks that cell's editor to stop, which commits
		// or refuses as the editor decides.
		final TableCellEditor[] editor = new TableCellEditor[tables.length];

		for(int i=0;i<tables.length;i++){
			final JTable table = tables[i];
			if (table != null) {
				final int editRow = table.getEditingRow();
				final int editCol = table.getEditingColumn();
				// Both indexes are -1 when the table is not editing.
				if(editRow >= 0 && editCol >= 0){
					editor[i] = table.getCellEditor(editRow,editCol);
					editor[i].stopCellEditing();
				}
			}
		}

	}



}
