/*
 * A right-click handler for a table header that builds one popup menu of column actions and runs
 * the item the user picks. The constructor builds the menu once. Each right-click in mousePressed
 * stores the clicked column in shared fields (header name, display name, model index) and
 * relabels, enables or shows items before showing the popup. actionPerformed later reads those
 * same fields, so it relies on mousePressed having run for the column in question. The freeze item
 * exists only for a BasicBlotter layout, the custom-column item only for an IBlotter that supports
 * custom columns, and the check items only when boolean columns and a listener are both supplied.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.RowRenderer;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.prefs.ColumnConfigPanel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.tables.TableUtilities;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableHeaderMouseAdapter extends MouseAdapter implements ActionListener, Serializable
{
   private static final long serialVersionUID=0L;
   private JTable table;
   private JMenuItem hideColumn;
   private JMenuItem showColumn;
   private JMenuItem selectAll;
   private JMenuItem deselectAll;
   private JMenuItem invertAll;
   private JMenuItem editProperties;
   private JMenuItem editCustomColumns;
   private JMenuItem freezeColumn;
   private JMenuItem findColumn;
   private ColumnConfigPanel columnConfigPanel = new ColumnConfigPanel();

   private JSeparator separator;
   /**
    * Holds the view index briefly inside mousePressed, then the model index of the last
    * right-clicked column; that model index is the event id sent with the check, uncheck and
    * invert commands.
    */
   private int colIndex;

   private BlotterLayoutType blotterLayoutType;
   private JPopupMenu popupMenu;
   private IBlotterLayout blotter;
   /**
    * Model column indexes, compared against colIndex only after it has been converted to a model
    * index.
    */
   private int[] booleanColumns;
   private ActionListener listener;
   private IBlotter iblotter;
   private String customColumnName;
   private String selectedColName;
   private String displayName;

   /**
    * When non-null, Find Column scrolls this table instead of table; Hide/Show Columns throws
    * without it.
    */
   private FrozenColumnTable frozenTable=null;
   /**
    * Read once at construction to choose the freeze item's prefix: "Un-" when true, nothing when
    * false.
    */
   private boolean isFixed;
   private BasicBlotter bblotter;
   /**
    * Prefix kept so each right-click can append the current column's display name to it.
    */
   private String freezeText;
   /**
    * Action commands passed to the supplied listener, with the model column index as the event id.
    */
   public final static String CHECK_ALL = "check all";
   public final static String UNCHECK_ALL = "uncheck all";
   public final static String INVERT_CHECKED = "invert checked";
   public final static String SET_VALUE = "set value";
   public final static String SET_VALUE_SELECTED = "set value selected";

   public TableHeaderMouseAdapter(JTable table, BlotterLayoutType layoutType, IBlotterLayout blotterLayout, int[] booleanColumns, ActionListener listener, FrozenColumnTable frozenTable, boolean isFixed) 
   {
      this.table = table;
      this.frozenTable = frozenTable;
      this.isFixed = isFixed;
      this.booleanColumns = booleanColumns;
      this.listener = listener;
      this.blotterLayoutType = layoutType;
      blotter= blotterLayout;
      
      popupMenu = new OnScreenPopupMenu();
      hideColumn = new JMenuItem("Hide Column");
      showColumn = new JMenuItem("Hide/Show Columns");
      findColumn = new JMenuItem("Find Column");
      separator = new JSeparator(JSeparator.HORIZONTAL);
      editProperties = new JMenuItem("Properties...");

      // Runs after blotter is assigned, since it tests the layout's type; its item is added before
      // Hide Column, so it sits at the top of the menu.
      initializeFrozenColumnItems();

      popupMenu.add(hideColumn);
      popupMenu.add(showColumn);
      popupMenu.add(findColumn);
      popupMenu.add(new JSeparator(JSeparator.HORIZONTAL));
      // Also sets iblotter, which mousePressed and getDisplayName test later; the custom item
      // lands between the separator and Properties.
      initializeCustomColumnItems();
      popupMenu.add(editProperties);

      hideColumn.addActionListener(this);
      showColumn.addActionListener(this);
      findColumn.addActionListener(this);
      editProperties.addActionListener(this);

      // All three check items share the trailing separator, and they exist only when both
      // arguments are non-null.
      if ((booleanColumns != null) && (listener != null)) 
      {
         selectAll = new JMenuItem("Check All");
         deselectAll = new JMenuItem("Uncheck All");
         invertAll = new JMenuItem("Invert Checked");

         popupMenu.add(separator);
         popupMenu.add(selectAll);
         popupMenu.add(deselectAll);
         popupMenu.add(invertAll);

         // Hidden until a right-click lands on an editable boolean column.
         separator.setVisible(false);
         selectAll.setVisible(false);
         deselectAll.setVisible(false);
         invertAll.setVisible(false);

         selectAll.addActionListener(this);
         deselectAll.addActionListener(this);
         invertAll.addActionListener(this);
      }
   }

   
   private void initializeCustomColumnItems() 
   {
      // iblotter is set for any IBlotter even when custom columns are unsupported, in which case
      // editCustomColumns stays null.
      if ( blotter instanceof IBlotter )
      {
         iblotter = (IBlotter) blotter;
         if ( iblotter.isCustomColumnsSupported() )
         {
            editCustomColumns = new JMenuItem("Edit Custom Columns");
            editCustomColumns.addActionListener(this);
            popupMenu.add(editCustomColumns);
         }
      }
   }
      
   private void updateCustomColumnItems() 
   {
      // Switches the item between editing the clicked column and editing custom columns in
      // general. For example, a click on a header whose name is a key of the custom column map
      // gives "Edit Column: " plus its display name and sets customColumnName; any other header
      // resets the label and leaves customColumnName null.
      if (iblotter != null && editCustomColumns != null)
      {
         if (iblotter.getCustomColumnMap().keySet().contains(selectedColName)) 
         {
            editCustomColumns.setText("Edit Column: " + displayName);
            customColumnName = selectedColName;
         } 
         else 
         {
            editCustomColumns.setText("Edit Custom Columns");
            customColumnName = null;
         }
      }
   }
   
   private void modifyCustomColumns()
   {
      // Passes null when the last clicked column was not a custom column.
      if (iblotter != null)
         iblotter.modifyCustomColumns(customColumnName);
   }

   private void initializeFrozenColumnItems()
   {
      if ( blotter instanceof BasicBlotter )
      {
         bblotter = (BasicBlotter) blotter;
         // With isFixed true the label starts "Un-Freeze Column: "; the display name is appended
         // on each click.
         freezeText = (isFixed?"Un-":"")+"Freeze Column: ";
         freezeColumn = new JMenuItem(freezeText);
         freezeColumn.addActionListener(this);
         popupMenu.add(freezeColumn);
      }
   }

   private void updateFrozenColumnItems() 
   {
      // freezeColumn is non-null here, because it is created in the same branch that sets
      // bblotter.
      if (bblotter != null)
         freezeColumn.setText(freezeText+ displayName);
   }


   private void modifyFrozenColumns()
   {
      // Toggles by header name, not by display name.
      if (bblotter != null)
         bblotter.toggleFixedColumn(selectedColName);
   }



   private void editColumnProperties() 
   {
      // Loads the clicked column into the shared panel, then shows it with the table's frame as
      // owner.
      columnConfigPanel.setColumn( bblotter, blotterLayoutType, selectedColName );
      columnConfigPanel.showDialog( getOwnerFrame() );
   }
   
   private Frame getOwnerFrame()
   {
      // Yields null when the table has no Frame ancestor, for example before it is placed in a
      // window.
      return (Frame) SwingUtilities.getAncestorOfClass( Frame.class, table );
   }

   private void findColumn() 
   {
      // Builds a map from display name to header name, skipping permanently hidden columns. Two
      // columns with the same display name collapse into one entry, and the later column wins.
      String[] names = TableUtilities.getColumnNames(table);
      Map<String,String> displayMap = new HashMap<String,String>();
      BaseBlotterLayout layout = blotter.getBlotterLayout();
      for (int i = 0; i < names.length; i++) 
      {
         // Only show un-hidden columns
         if (!layout.isPermanentlyHidden(names[i])) 
         {
            String displayName = getDisplayName(names[i]);
            displayMap.put(displayName, names[i]);
         }
      }
      String[] modifiedNames = displayMap.keySet().toArray(new String[0]);
      // HashMap keys have no order, so they are sorted case-insensitively for the combo.
      Arrays.sort(modifiedNames, String.CASE_INSENSITIVE_ORDER);

      JComboBox combo = new JComboBox(modifiedNames);

      JPanel inputPane = new JPanel(new BorderLayout(0, 6));
      inputPane.add(new JLabel("What column do you want to find?"),BorderLayout.NORTH);
      inputPane.add(combo, BorderLayout.CENTER);

      // Any answer other than YES_OPTION, including closing the dialog, does nothing.
      if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), inputPane, "Find Column", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) 
      {
         String colName = (String) combo.getSelectedItem();
         // Maps the chosen display name back to its header name, which the scroll call needs.
         colName = displayMap.get(colName);

         // A false result means the column could not be brought into view.
         boolean visible = (frozenTable == null) ? TableUtilities.scrollToColumn(table, colName) :TableUtilities.scrollToColumn(frozenTable, colName);
         if(!visible) 
         {
            // Re-reads the display name, because colName now holds the header name.
            colName = (String) combo.getSelectedItem();
            JOptionPane.showMessageDialog( MainPTSFrame.getInstance(), "The column '" + colName + "' is not visible.","Find Column", JOptionPane.INFORMATION_MESSAGE);
         }
      }
   }

   private static boolean supportsPreferenceRendering(TableColumn tc,JTable table)
   {
      // Uses the column's own renderer, or else the table's default for the model column class.
      // Only a RowRenderer that reports itself a preference renderer counts.
      TableCellRenderer renderer=tc.getCellRenderer();
      if (renderer == null) 
      {
         renderer= table.getDefaultRenderer(table.getModel().getColumnClass(tc.getModelIndex()));
      }
      if (renderer instanceof RowRenderer) 
      {
         return ((RowRenderer) renderer).isPreferenceRenderer();
      }
      return false;
   }

   public void mousePressed(MouseEvent me) 
   {
      // Reacts only when the right button's mask bit is set; other presses do nothing.
      if ((me.getModifiers() & InputEvent.BUTTON3_MASK) > 0) 
      {
         int x = me.getX();
         // This is a view index from the x offset; for right-to-left tables columnAtPoint is used
         // instead, since it accounts for orientation.
         colIndex = table.getColumnModel().getColumnIndexAtX(x);

         if ( table.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT )
         {
            colIndex = table.columnAtPoint( me.getPoint() );
         }

         // Both lookups return -1 for a click past the last column.
         if ( colIndex < 0 )
         {
            // no column under the click, so ignore it
            return;
         }

         TableColumn tc= table.getColumnModel().getColumn(colIndex);
         // Assumes header values are Strings; any other header value throws ClassCastException
         // here.
         selectedColName = (String)tc.getHeaderValue();

         displayName = getDisplayName(selectedColName);

         // Converted after the view lookup, because booleanColumns and the access-method array are
         // indexed by model column. For example, a column moved from model 5 to view 2 yields 5.
         colIndex = table.convertColumnIndexToModel(colIndex);
         hideColumn.setText("Hide Column: " + displayName);

         if (supportsPreferenceRendering(tc, table))
         {
            editProperties.setEnabled(true);
         }
         else
         {
            // no preference renderer, so drop any cached preferences for the column
            if (iblotter instanceof BasicBlotter)
            {
               // Only without a blotter manager, the state in which getDisplayName reads the
               // preference manager's cache keyed by blotter number.
               if (((BasicBlotter)iblotter).getBlotterManager() == null)
               {
                  int blotterNumber= BlotterLayoutManager.getBlotterNumber(blotterLayoutType);
                  ColumnPreferenceManager preferenceManager= ColumnPreferenceManager.getInstance();
                  preferenceManager.removeFromCache(blotterNumber, selectedColName);
               }
            }
        
            editProperties.setEnabled(false);
         }
  
         updateCustomColumnItems();
         updateFrozenColumnItems();

         if ((booleanColumns != null) && (listener != null) && (iblotter instanceof BasicBlotter)) 
         {
            AbstractAccessMethod[] methods = ((BasicBlotter)iblotter).getAbstractAccessMethods();
            boolean visible = false;

            // Scans backwards and stops at the first entry matching the clicked model column that
            // also has an editable access method.
            for (int i = booleanColumns.length -1; i >= 0; i--) 
            {
               if ((booleanColumns[i] == colIndex) && (methods[booleanColumns[i]].isEditable())) 
               {
                  visible = true;
                  break;
               }
            }
            separator.setVisible(visible);
            selectAll.setVisible(visible);
            deselectAll.setVisible(visible);
            invertAll.setVisible(visible);
         }
         // Shows the popup at the click point, relative to the header that received the press.
         popupMenu.show(me.getComponent(), x, me.getY());
      }
   }

   public void actionPerformed(ActionEvent ae) 
   {
      Object source = ae.getSource();
      // Sources are compared by identity; items never created stay null and so never match a real
      // source.
      BaseBlotterLayout bbl = blotter.getBlotterLayout();

      if (source == hideColumn) 
      {
         // Hides by header name, then pushes the changed layout through bblotter.
         bbl.setColumnVisible(selectedColName, false);
         bblotter.updateBlotterLayout(bbl);         
      } 
      else if (source == showColumn) 
      {
         if (frozenTable == null)
         {
            throw new IllegalStateException("Null frozen table is not supported.");
         }
         else
         {
            new ColumnPropertiesDialog(getOwnerFrame(), bbl, frozenTable, blotter);
         }
      } 
      else if (source == editProperties) 
      {
         editColumnProperties();
      } 
      else if (source == selectAll) 
      {
         // The listener receives the model index as the id, so it can act on the whole column.
         listener.actionPerformed(new ActionEvent(this, colIndex, CHECK_ALL));
      } 
      else if (source == deselectAll) 
      {
         listener.actionPerformed(new ActionEvent(this, colIndex, UNCHECK_ALL));
      } 
      else if (source == invertAll) 
      {
         listener.actionPerformed(new ActionEvent(this, colIndex, INVERT_CHECKED));
      } 
      else if (source == editCustomColumns) 
      {
         modifyCustomColumns();
      } 
      else if (source == freezeColumn) 
      {
         modifyFrozenColumns();
      } 
      else if (source == findColumn) 
      {
         findColumn();
      }
   }

   private String getDisplayName(String selectedColName) 
   {
      // Starts from the header name and replaces it only with a flagged, non-null custom display
      // name.
      String value = selectedColName;

      int bNumber= BlotterLayoutManager.getBlotterNumber(blotterLayoutType);
      
      ColumnPreferences colPrefs = null;
      
      // A negative blotter number skips the global preference lookup.
      if (bNumber >= 0)
      {
         colPrefs = ColumnPreferenceManager.getInstance().getColumnPreferences(bNumber, selectedColName);
      }
      
      if (iblotter instanceof BasicBlotter) 
      {
         // When a manager exists its preferences replace the global ones outright, even when that
         // lookup returns null.
         if (((BasicBlotter)iblotter).getBlotterManager() != null)
            colPrefs = ((BasicBlotter)iblotter).getBlotterManager().getBlotterPreferencesManager().getColumnPreferences(selectedColName);
      }
      
      if (colPrefs != null && colPrefs.isCustomDisplayName())
      {
         if (colPrefs.getDisplayName() != null)
            value = colPrefs.getDisplayName();
      }

      return value;
   }

   public TableHeaderMouseAdapter(Frame owner, JTable table, BlotterLayoutType layoutType, IBlotterLayout blotterLayout, int[] booleanColumns, ActionListener listener, FrozenColumnTable frozenTable, boolean isFixed)
   {
      this(table, layoutType, blotterLayout, booleanColumns, listener, frozenTable, isFixed);
   }

   public TableHeaderMouseAdapter(Frame owner, JTable table, int blotterNumber, IBlotterLayout blotter, int[] booleanColumns, ActionListener listener, FrozenColumnTable frozenTable, boolean isFixed)
   {
      // Maps the blotter number to its layout type, then delegates.
      this(table, BlotterLayoutManager.getBlotterLayoutType(blotterNumber), blotter, booleanColumns, listener, frozenTable, isFixed);
   }
}
