/*
 * Asks the user to choose one security when a reference value matches more than one security in
 * the security master. The field name comes from the SYMBOL_REF_KEY property. getSelectedSecurity
 * loads every security whose field equals the value and fills a read-only table with one row per
 * security. The columns are that key and some descriptive fields, each looked up from the security
 * master by the row's symbol. The table sits in a modal OK/Cancel option pane. The chosen row's
 * security is returned on OK or on a double-click; any other close returns null. Exceptions are
 * logged, shown in an error dialog and also give null.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Security;
import com.brirador.main.AlgorithmManager;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class MultipleSymbolRefKeyTable {
    String symbolRefvalue="";
    private String className = getClass().getName();
    private SecurityMaster securityMaster = SecurityMaster.getInstance();
    /**
     * This field is declared before displayNames, so it is already set when that array's
     * initializer uses it as the first column name.
     */
    String key = PropertyFile.getInstance().getString("SYMBOL_REF_KEY");

    public MultipleSymbolRefKeyTable( String symbolRefvalue) {
    	   this.symbolRefvalue = symbolRefvalue;
    }
    public Security getSelectedSecurity()
    {
         return show();
    }


    /**
     * On any exception, such as selecting row 0 when no securities match, it logs the error, shows
     * a message box and returns null.
     */
    private Security show( )
    {
        String title = "Error in Getting Securities";
        Security sec=null;
        try
        {
            sec = getUserSelectedSecurity();
        }
        catch( Exception e )
        {
            Log.error( className, "start()", "Error: " + e.getMessage(), e );
            JOptionPane.showMessageDialog( AlgorithmManager.getMainFrame() , e.getMessage(), title, JOptionPane.ERROR_MESSAGE );
        }
        return sec;
    }

    /**
     * Orders securities by comparing their symbol strings, e.g. "ABC" sorts before "ABD".
     */
    public class CompareSecurities implements Comparator {
    	public int compare(Object s1, Object s2) {
    		return ((Security)s1).getSymbol().compareTo(((Security)s2).getSymbol());
    	}
    }

    public Security getUserSelectedSecurity( ) {

        Vector securities = getSecurities( );

        
        JTable table = new JTable( new InfoTableModel( securities ) );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Row 0 is selected first so that pressing OK straight away returns the first security.
        // This throws when the table is empty.
        table.setRowSelectionInterval(0, 0);

        for ( int i=0; i<displayNames.length; i++ ) {
        	table.getColumnModel().getColumn(i).setPreferredWidth(10);
        }


        JScrollPane listScroller = new JScrollPane( table );
        
        int rowsToShow = 10;
        

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is 750 pixels less than the screen, but at most 1050: a 1920-pixel screen gives
        // 1050 and a 1280-pixel screen gives 530.
        int width = (int)Math.min(1050,screenSize.getWidth()-750);
        int height = (int)screenSize.getHeight()-200;
        // With more than 10 rows the scroll pane is capped at 11 row heights (10 rows plus
        // header). Otherwise the viewport fits exactly, e.g. 3 rows of 16 pixels gives 64.
        if ( securities.size() > rowsToShow ) {
            height = Math.min(height,table.getRowHeight()*(rowsToShow+1));
            listScroller.setPreferredSize( new Dimension(width,height) );
        } else {
        	height = Math.min(height,table.getRowHeight()*(securities.size()+1));
		table.setPreferredScrollableViewportSize(new Dimension(width,height));
        }

        Object[] options = { "OK", "CANCEL" };
        JPanel panel = new JPanel();
        panel.setPreferredSize( new Dimension(width+20,height+20) );
        panel.add( listScroller );
        int value = -1;

        JOptionPane pane = new JOptionPane(panel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                null, options, null);
        
        // A double-click sets the pane's value to "OK", which closes the dialog the same way the
        // OK button does.
        table.addMouseListener(new TableMouseListner(pane));


        pane.setInitialValue(null);
        JDialog dialog = pane.createDialog(MainPTSFrame.getInstance(), 
        		key+" " + symbolRefvalue + " matches against multiple symbols. Please select appropriate security");

        // The dialog is modal, so this call blocks until a button, a double-click or the window
        // close sets the pane's value.
        dialog.show(); // blocks until user brings dialog down...
        dialog.dispose();

        Object selectedValue = pane.getValue();
        
        // The value is mapped to its index among the options: "OK" gives 0 and "CANCEL" gives 1. A
        // null value, or one not among the options, leaves -1.
        if(selectedValue != null) {
          int maxCounter = options.length;
          for(int counter = 0; counter < maxCounter; counter++) {
            if(options[counter].equals(selectedValue)) {
              value = counter;
              break;
            }
          }
        }
        else {
          value = -1;
        }

        if( value == 0 )
        {
            // Uses the current table selection, which starts at row 0 and is limited to a single
            // row.
            int selectedSecurity = table.getSelectedRow( );
            return (Security)securities.elementAt( selectedSecurity );
        }
        else
        {
            return null;
        }
    }

    /**
     * The first column header is the configured key name itself. Every header is also the field
     * name passed to securityMaster.get for that column.
     */
    private final String[] displayNames = {  key,
							"Symbol",
							"Ticker",
							"CUSIP",
							"Sector",
							"Industry",
							"Currency" };


    private Vector getSecurities()
    {
        Collection<Security> secs= SecurityMaster.getInstance().getSecurityByField(key,symbolRefvalue );
        return new Vector<Security>(secs);
    }

    /**
     * Copies every cell into a string grid when it is built, so later reads do not go back to the
     * security master.
     */
    private class InfoTableModel extends AbstractTableModel {

        int numRows;
        public String[][] data;

        public InfoTableModel( Vector securities ) {
            numRows = securities.size( );
            data = new String[ numRows ][ displayNames.length ];

            for( int i=0; i<securities.size( ); i++ ) {
                Security security = (Security)securities.elementAt(i);
                String symbol = security.getSymbol();

                for ( int j=0; j<displayNames.length; j++ ) {
                    // Each cell is looked up by the row's symbol and the column's field name.
                    data[i][j] = securityMaster.get( symbol, displayNames[j] );
                }
            }
            // initialize
            fireTableDataChanged();
        }

        public int getColumnCount() {
            return displayNames.length;
        }

        public int getRowCount() {
            return numRows;
        }

        public String getColumnName( int col ) {
            return displayNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

        public boolean isCellEditable( int row, int col ) {
            return false;
        }
    }

    private class TableMouseListner extends MouseAdapter
    {
       JOptionPane pane;
       TableMouseListner(JOptionPane pane) {
             this.pane = pane;
       }

      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          pane.setValue("OK");
        }
      }
    }
}
