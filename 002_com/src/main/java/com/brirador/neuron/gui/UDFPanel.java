package com.brirador.neuron.gui;

import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Panel for entering new UDF names. The spinner sets how many rows the table holds, and the list
 * on the right shows the existing names passed to setUDFList.
 */
public class UDFPanel extends JPanel {
    
    /**
     * Spinner value at the previous change event. The listener compares against it to tell a
     * single arrow step from a typed jump.
     */
    long spinnerValue = 0;     
    /**
     * Set only by setUDFList. getNextUDF and setValueAt read it, so setUDFList must be called
     * before the spinner or the table is used.
     */
    List udfNames;
    UDFTableModel model;
    JTable table;
    JList list;
    NumberSpinner spinner;
    String blotterName;
        
    /**
     * Constructs UDF component.
     */
    public UDFPanel(String blotterName) {
        
        this.blotterName = blotterName;
        
        setLayout(new BorderLayout(0,5));
        drawComponents();
        addListeners();        
    }
    
    /**
     * Draw and layout components on panel.
     */
    private void drawComponents() {        
        
        JPanel spinnerPanel = new JPanel(new SpringLayout());                                       
        JLabel udfSpinnerLabel = new JLabel("Enter number of UDFs to add:");
        // The spinner is limited to 0 through 1000, so the int cast in the listener cannot
        // overflow.
        spinner = NumberSpinner.createLongSpinner(0L, 1000L);
        spinnerPanel.add(udfSpinnerLabel);
        spinnerPanel.add(spinner);                        
        LayoutUtilities.makeCompactGrid(spinnerPanel, 1, 2, 6, 6, 10, 0);
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        northPanel.add(spinnerPanel);
        
        //Build Center Panel which holds our UDF tables.
        JPanel addEditPanel = new JPanel(new GridLayout(1,2,10,0));
                                     
        //setup JTable            
        model = new UDFTableModel();
        table = new JTable(model);
        // The empty setColumnHeaderView keeps JTable from installing its header in this scroll
        // pane, so the single column shows no heading.
        JScrollPane tableScrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {        
            public void setColumnHeaderView(Component view) {}
        };        
        LayoutUtilities.addTitledBorder(tableScrollPane, "Add UDFs");
                                
        //setup JList
        list = new JList();
        JScrollPane listScrollPane = new JScrollPane(list);        
        LayoutUtilities.addTitledBorder(listScrollPane, "Current UDFs");        
        
        addEditPanel.add(tableScrollPane);
        addEditPanel.add(listScrollPane);       
        
        add(northPanel, BorderLayout.NORTH);
        add(addEditPanel, BorderLayout.CENTER);
        
    }
    
    /// Add listeners to components of the panel.   
    private void addListeners() {                      
                 
        spinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {               
                    // Commit any open cell edit first, so a typed name is in the model before rows
                    // are added or removed.
                    stopCellEditing();
                    long value = spinner.getLongValue();
                    // A one-step arrow click adds an empty row or drops the last row, and leaves
                    // names already typed alone.
                    if (value == spinnerValue + 1) {
                        model.addRow("");
                    } 
                    else if (value == spinnerValue - 1) {
                        model.removeRows(new int[] {model.getRowCount()-1});                                                    
                    } 
                    else {           
                        // For a typed jump, blank rows are dropped first and the table is then
                        // grown with generated names or trimmed to the value. Example: 5 rows, 2
                        // of them blank, value 7 leaves 3 rows, so countDiff is 4 and four names
                        // are generated.
                        model.removeEmptyRows();
                        model.fireTableDataChanged();
                        int rowCount = model.getRowCount();                                                                     
                        int countDiff = (int)value - rowCount;                                                                      
                        if (countDiff > 0) {                                                        
                            String[] udfs = getNextUDF(countDiff);                                                                                                                               
                            for (int i=0; i<udfs.length; i++) {
                                model.addRow(udfs[i]);                                                                                            
                            }
                        } else {
                            // Removes -countDiff rows from the end; countDiff -2 removes the last
                            // two.
                            for (int i=countDiff; i<0; i++) {                        
                                model.removeRows(new int[] {model.getRowCount()-1});                                                                       
                            }     
                        }                        
                    }
                    // Recorded on every path, so the next event compares against this value.
                    spinnerValue = value;                    
                }
        });                        
    }
    
    
    /**
     * Builds the given number of new UDF names, not duplicating
     * UDFs that exist in the UDF table or list.
     *
     * New names are "UDF" followed by a number above the highest
     * number already used. For the blotters of data types 3 and 11
     * numbering starts at 3 when no numbered UDF exists yet.
     */
    private String[] getNextUDF(int count) {
                               
       String[] udfs = new String[count];
       // Copy of the table rows, so adding udfNames below does not change the model's list.
       ArrayList names = new ArrayList(model.getRows());
       // for our search of current UDF names we need to check 
       // both total list of udfNames and those added to our model 
       names.addAll(udfNames);
       ArrayList dynamicUDFs = new ArrayList();
       int highestNumber = 0;
       
       for (int i=0; i<names.size(); i++) {
            String name = (String)names.get(i);
            // matches() needs the whole name to be UDF or udf followed only by digits, so "UDF2PM"
            // is not counted here, unlike in getUDFId.
            Matcher m = udfPattern.matcher(name);                                                
            // check if it is a dynamic UDF (UDF followed by a number).
            if (m.matches()) {
                dynamicUDFs.add(name);
                int id = Integer.parseInt(m.group(2));
                // check for largest number range.
                if (id > highestNumber) {
                    highestNumber = id;
                }                
            }                             
        }                                     
        // For these two blotters, start numbering at 3.
        if (blotterName.equals(MainPTSFrame.getInstance().getBlotter((short) 3).getBlotterName()) ||
            blotterName.equals(MainPTSFrame.getInstance().getBlotter((short) 11).getBlotterName())) {
            // Setting 2 makes the first generated name UDF3. An existing UDF5 still makes the next
            // name UDF6.
            if (highestNumber == 0) {
                highestNumber = 2;
            }                                   
        }         
              
        for (int i=0; i<count; i++) {
            // Pre-increment: a highest number of 4 with count 2 yields UDF5 and UDF6.
            udfs[i] = "UDF" + (++highestNumber);        
        }

        return udfs;
    }
    
    
    /**
     * Model used to store new UDF entries
     */
    class UDFTableModel extends AbstractTableModel {
                               
        private String[] columns = {"UDF Name"};
        private ArrayList values = new ArrayList();
        
        @Override
        public String getColumnName(int column) {
            return columns[column];
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }
        
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {            
            
            // only make edit if different value entered. 
            if (aValue.equals(getValueAt(rowIndex,columnIndex))) {
                return;
            }
            // if entry already exists in UDF name list 
            if (udfNames.contains(aValue)) {
                ErrorMessages.showError(aValue + " column already exists, please use a different name", "Duplicate Column Error");
                return;
            }
            // if entry already exists in new UDF list 
            if (values.contains(aValue)) {                
                ErrorMessages.showError(aValue + " is already in the list, please use a different name", "Invalid Column Entry");                
                return;
            } 
            
            // Replaced in place, so row order and indices stay the same.
            values.remove(rowIndex);
            values.add(rowIndex, aValue);
            fireTableRowsUpdated(rowIndex, rowIndex+1);                                                            
        }
                         
        public int getColumnCount() {
            return columns.length;
        }
        
        public int getRowCount() {
            return values.size();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            return values.get(rowIndex);
        }                    
        
        /**
         * Returns the live backing list, not a copy. Changes made through it fire no table events.
         */
        public ArrayList getRows() {
            return values;
        }
        
        public String getRow(int row) {
            return (String)values.get(row);
        }
        
        public void addRow(String value) {            
            values.add(value);
            fireTableRowsInserted(values.size()-1, values.size());
        }
                        
        public void removeRow(String value) {
            values.remove(value);
            fireTableDataChanged();
        }
        
        /**
         * Drops rows holding the empty string, such as those added by single spinner steps. Fires
         * no table event itself.
         */
        public void removeEmptyRows() {
            
            Iterator i = values.iterator();
            while (i.hasNext()) {
                if (i.next().equals("")) {
                    i.remove();
                }
            }
        }
        
        public void removeRows(int[] row) {
            // Sorted, then removed from the highest index down, so each removal leaves the lower
            // indices still to be removed in place. {3,1} removes 3, then 1. The caller's array is
            // sorted in place.
            Arrays.sort(row);
            for (int i=row.length-1; i>=0; i--) {
                // remove(int) removes by index, not by value.
                values.remove(row[i]);
            }                     
            fireTableDataChanged();
        }        
    } 
    
    /** 
     * Pattern to compare UDFs
     */
    private static final Pattern udfPattern = Pattern.compile("(UDF|udf)(\\d+)");
    
    
    /**
     * Given the UDF column name, use its UDF or udf id field
     * to determine the raw id. 
     *     UDF32 returns 32
     *     UDF9 returns 9
     *     UDF - returns 0
     *     UDF-9 returns 0
     *     UDF 34 returns 0
     *     UDF2PM returns 2
     *     UDF1023 return  1023
     * Using the pre-compiled static Pattern this will avoid unnecessary object creation
     * while appropriately handling UDF strings with multiple digits in the name.
     * If a UDF id cannot be parsed we return a value of 0.
     */         
   public static int getUDFId(String colName) {                           
       int id = 0;
       Matcher m = udfPattern.matcher(colName);
       // find() matches anywhere in the name and takes only the first match, so "xUDF7y" gives 7.
       if (m.find()) {           
           id = Integer.parseInt(m.group(2));
       }       
       return id;                                                  
    }
    
    /**
     * Gets the UDF names entered in the table.
     */    
    public ArrayList getUdfNames() {
        return model.getRows();    
    }
    
    /**
     * Sets the list of UDF names for the panel.
     */ 
    public void setUDFList(String[] udfs) {        
        // Arrays.asList is fixed-size and backed by the passed array.
        udfNames = Arrays.asList(udfs);
        list.setListData(udfs);
    }    
    
    /**
     * Stops editing of any cells that may be pending.
     */
    public void stopCellEditing() {
        // The table has a cell editor only while a cell is being edited.
        if (table.getCellEditor() != null)
            table.getCellEditor().stopCellEditing();
    }
    
    /**
     * Shows the panel alone in a frame for viewing its layout.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new UDFPanel("Basket Detail"));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

}
