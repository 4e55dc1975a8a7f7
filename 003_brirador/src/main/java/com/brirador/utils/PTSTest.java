/*
 * Drives the PTS client through the Test GUI helpers for test steps on baskets, waves, blotters,
 * layouts, filters, custom columns and opening positions. Each method names a window with
 * Test.using and then presses buttons, sets fields or clicks rows, using selector strings of
 * quoted 'Column'='value' pairs joined by '|'. A blotter is chosen either by an int (1 basket, 2
 * index) or by a title matched case-insensitively, and the row key column differs per blotter. New
 * basket IDs come from Test.getUniqueString, while copy, delete, edit and wave creation read the
 * basket store reached through ZConnection.
 */
package com.brirador.utils;

import com.brirador.base.Wave;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.util.Vector;

/**
 * PTSTest provides specialized methods to do stuff in PTS
 * that are needed by a lot of different tests. They make
 * use of Test class methods.
 * Blotter type arguments: 1 selects the basket blotter,
 * 2 selects the index blotter.
 */
public class PTSTest {

    /**
     * directory of basket files
     */
    public static final String BASKET_DIR = "C:/PTS/baskets/";

    /**
     * Private and empty so the class cannot be instantiated; every member is static and used as
     * PTSTest.method(...).
     */
    private PTSTest()
    {
    }

    /**
     * Cancels the orders of one basket: opens the basket blotter (type 1, row keyed by BaskId) or
     * the index blotter (type 2, row keyed by Id), right-clicks that basket's row, and sends
     * strDestination as the field spec of the Order Modification Dialog before confirming.
     */
    public static void cancelBasket( String BaskID, int basketBlotterType, String strDestination )
    {
        Test.using( "main toolbar" );
        // For a type other than 1 or 2 neither branch runs, so no blotter is opened or row clicked
        // before the popup menu is selected.
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );
            // The row selector is a quoted pair, e.g. BaskID "B7" gives 'BaskId'='B7'; the index
            // blotter uses the column Id instead.
            Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.rightClickRow( "'Id'='" + BaskID + "'" );
        }
        Test.selectPopupMenu( "Cancel Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( strDestination );
        Test.pressButton( "OK" );
    }

    /**
     * Same navigation as cancelBasket but chooses "Replace Orders"; strDestination is the field
     * spec for the modification dialog.
     */
    public static void replaceBasket( String BaskID, int basketBlotterType, String strDestination )
    {
        Test.using( "main toolbar" );
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );
            Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.rightClickRow( "'Id'='" + BaskID + "'" );
        }
        Test.selectPopupMenu( "Replace Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( strDestination );
        Test.pressButton( "OK" );
    }

    /**
     * Cancels a wave's orders; unlike the basket variants, both the Wave Blotter and the Index
     * Wave Blotter key rows by the same WaveId column, so the right-click is shared after the
     * branch.
     */
    public static void cancelWave( String waveId, int basketBlotterType, String strDestination )
    {
        Test.using( "main toolbar" );
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Wave Blotter" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Wave Blotter" );
        }

        Test.rightClickRow( "'WaveId'='" + waveId + "'" );
        Test.selectPopupMenu( "Cancel Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( strDestination );
        Test.pressButton( "OK" );
    }

    /**
     * Replace counterpart of cancelWave; the blotter type only decides which toolbar button and
     * wave blotter window are used.
     */
    public static void replaceWave( String waveId, int basketBlotterType, String strDestination )
    {
        Test.using( "main toolbar" );
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Wave Blotter" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Wave Blotter" );
        }

        Test.rightClickRow( "'WaveId'='" + waveId + "'" );
        Test.selectPopupMenu( "Replace Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( strDestination );
        Test.pressButton( "OK" );
    }

    /**
     * Works on the basket blotter only; there is no index variant and no blotter-type argument.
     */
    public static void showAllocations( String BaskID )
    {

        Test.using( "main toolbar" );
        Test.pressButton( "B" );
        Test.using( "Basket Blotter" );

        Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        Test.selectPopupMenu( "Show Allocations" );

    }

    /**
     * Assumes the Basket Blotter window is already open, since it does not press the toolbar
     * button first; "Check All" on the Archive column header ticks every row's archive box.
     */
    public static void archiveAllTradeableBaskets()
    {
        Test.using( "Basket Blotter" );
        Test.rightClickColumnHeader( "Archive" );
        Test.selectPopupMenu( "Check All" );

    }

    /**
     * Ticks the basket's Archive checkbox, then right-clicks the same row to run Archive and
     * answers Yes to the confirmation dialog.
     */
    public static void archiveBasket( String BaskID, int basketBlotterType )
    {
        Test.using( "main toolbar" );
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );

            Test.using( "Basket Blotter" );

            // Test.setRow takes a row selector and the cell values to write, so this row's Archive
            // column is set to checked before the Archive command runs.
            Test.setRow( "'BaskId'='" + BaskID + "'", "'Archive'='checked'" );
            Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.setRow( "'Id'='" + BaskID + "'", "'Archive'='checked'" );
            Test.rightClickRow( "'Id'='" + BaskID + "'" );
        }
        Test.selectPopupMenu( "Archive" );
        Test.using( "Confirmation" );
        Test.pressButton( "Yes" );

    }

    /**
     * Restores archived baskets: opens the blotter for the type, runs the type's Unarchive menu
     * item, picks the last entry in the Load Archive DB list, then selects every basket offered
     * and confirms.
     */
    public static void unArchiveBasket( int basketBlotterType )
    {
        Test.using( "main toolbar" );
        if( basketBlotterType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );
            // Menu paths are quoted names joined by '|', here menu Action then item Unarchive
            // Tradable Baskets.
            Test.selectMenu( "'Action'|'Unarchive Tradable Baskets'" );
        }
        else if( basketBlotterType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.selectMenu( "'Action'|'Unarchive Index Baskets'" );
        }

        Test.using( "Load Archive DB" );
        // The last list element is taken, so the archive database loaded depends on the list's
        // order, not on a name passed in.
        Test.selectLastElementInList();
        Test.pressButton( "OK" );
        Test.using( "Unarchive Baskets" );
        Test.selectAllInList();
        Test.pressButton( "OK" );
    }

    /**
     * Chooses an existing filter by name in the blotter's Filter field; strDestination is the
     * filter name here, not an order destination.
     */
    public static void setFilter( String blotterTitle, String strDestination )
    {
        Test.using( blotterTitle );
        Test.setField( "'Filter'='" + strDestination + "'" );
    }

    /**
     * Picking the special [ADD/EDIT] entry in the Filter field opens the Filter Dialog, where the
     * new filter is named, given its formula and created.
     */
    public static void addFilter( String blotterTitle, String name, String formula )
    {
        Test.using( blotterTitle );
        Test.setField( "'Filter'='[ADD/EDIT]'" );
        Test.using( "Filter Dialog" );
        Test.setField( "'Filter Name'='" + name + "'" );
        Test.setField( "'Formula'='" + formula + "'" );
        Test.pressButton( "Create" );
    }

    /**
     * Picking [DELETE] in the Sort field opens a removal list; All then OK removes every saved
     * sort.
     */
    public static void deleteAllSorts( String blotterTitle )
    {
        Test.using( blotterTitle );
        Test.setField( "'Sort'='[DELETE]'" );
        Test.using( "Select Items To Remove" );
        Test.pressButton( "All" );
        Test.pressButton( "OK" );
    }

    /**
     * Same pattern as deleteAllSorts, applied to the Filter field and its removal dialog.
     */
    public static void deleteFilters( String blotterTitle )
    {
        Test.using( blotterTitle );
        Test.setField( "'Filter'='[DELETE]'" );
        Test.using( "Select Filters To Remove" );
        Test.pressButton( "All" );
        Test.pressButton( "OK" );
    }

    /**
     * Right-clicks the first row only to reach the popup menu; the "Show All" command is not tied
     * to that row.
     */
    public static void showAllBaskets( String blotter )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Show All" );
    }

    /**
     * Opens a basket's detail window by double-clicking its row and switches to that window; the
     * title check ignores case and chooses both the key column and the detail window name.
     */
    public static void showBasket( String blotter, String id )
    {
        Test.using( blotter );
        if( "Basket Blotter".equalsIgnoreCase( blotter ) )
        {
            Test.doubleClickRow( "'BaskId'='" + id + "'" );
            Test.using( "Basket/Wave Detail Blotter" );
        }
        else if( "Index Blotter".equalsIgnoreCase( blotter ) )
        {
            Test.doubleClickRow( "'Id'='" + id + "'" );
            Test.using( "Index Basket/Wave Detail Blotter" );
        }
        else
        {
            // Any other blotter title fails fast with an unchecked exception before anything is
            // clicked.
            throw new RuntimeException( "Must be Index Blotter or Basket Blotter." );
        }
    }

    /**
     * Shifts a basket's strike price: the quote field, delta value and delta type are set
     * together, then the plus or minus box decides the direction of the shift.
     */
    public static void setStrikePrice( String blotter, String id, String strikePriceField, boolean plus, String delta, String deltaType )
    {
        Test.using( blotter );
        if( "Basket Blotter".equalsIgnoreCase( blotter ) )
        {
            Test.rightClickRow( "'BaskId'='" + id + "'" );
        }
        else if( "Index Blotter".equalsIgnoreCase( blotter ) )
        {
            Test.rightClickRow( "'Id'='" + id + "'" );
        }
        else
        {
            throw new RuntimeException( "Must be Index Blotter or Basket Blotter." );
        }
        Test.selectPopupMenu( "Set Strike" );
        Test.using( "Set Strike Price" );
        // Example: field "Last", delta "5", type "%" gives 'Quote
        // Field'='Last'|'value'='5'|'type'='%'.
        Test.setField( "'Quote Field'='" + strikePriceField + "'" + "|'value'='" + delta + "'" + "|'type'='" + deltaType + "'" );
        if( plus )
        {
            Test.setField( "'plus'='checked'" );
        }
        else
        {
            Test.setField( "'minus'='checked'" );
        }
        Test.pressButton( "OK" );
    }

    /**
     * Edits an existing custom column selected by name in the 'Column' field; the two booleans
     * become checked or unchecked, e.g. returnNumber true and subtotal false give 'Returns
     * Number'='checked' and 'Display Sub-total'='unchecked'.
     */
    public static void editCustomColumn( String blotter, String column, String formula, boolean returnNumber, boolean subtotal )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Edit Column" );
        Test.using( "Custom Column Dialog" );
        Test.setField( "'Column'='" + column + "'" + "|" + "'Returns Number'='" + ( returnNumber ? "checked" : "unchecked" ) + "'|" + "'Display Sub-total'='" + ( subtotal ? "checked" : "unchecked" ) + "'|" + "'Formula'='" + formula + "'" );
        Test.pressButton( "OK" );
        // The fixed 3000 ms pause lets the blotter redraw the changed column before the caller
        // inspects it; an interrupt ends the pause early and is ignored.
        try
        {
            // give time for column display
            java.lang.Thread.sleep( 3000 );
        }
        catch( java.lang.InterruptedException iex )
        {
        }

    }

    /**
     * Like editCustomColumn but through "Create Column", so the name goes into 'Column Name'
     * instead of choosing one in 'Column'.
     */
    public static void createCustomColumn( String blotter, String columnName, String formula, boolean returnNumber, boolean subtotal )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Create Column" );
        Test.using( "Custom Column Dialog" );
        Test.setField( "'Column Name'='" + columnName + "'" + "|" + "'Returns Number'='" + ( returnNumber ? "checked" : "unchecked" ) + "'|" + "'Display Sub-total'='" + ( subtotal ? "checked" : "unchecked" ) + "'|" + "'Formula'='" + formula + "'" );

        Test.pressButton( "OK" );
        // Same 3000 ms pause as editCustomColumn, for the new column to appear.
        try
        {
            // give time for column display
            java.lang.Thread.sleep( 3000 );
        }
        catch( java.lang.InterruptedException iex )
        {
        }

    }

    /**
     * Creates a top-level rollup from any row of the blotter; customer, account, strategy and side
     * are all written in a single setField call.
     */
    public static void createTLR( String blotter, String customer, String account, String strategy, String side )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Create TLR" );
        Test.using( "Set Top Level RollUp" );
        Test.setField( "'customer'='" + customer + "'" + "|'account'='" + account + "'" + "|'strategy'='" + strategy + "'" + "|'side'='" + side + "'" );
        Test.pressButton( "OK" );
    }

    /**
     * Adds an existing custom column, chosen by name, to the blotter's view.
     */
    public static void insertCustomColumn( String blotter, String customColumnName )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Insert Column" );
        Test.using( "Select Custom Column" );
        Test.setField( "'column'='" + customColumnName + "'" );
        Test.pressButton( "OK" );
    }

    /**
     * Opens the Select Custom Column dialog and closes it with Cancel, leaving the blotter
     * unchanged.
     */
    public static void insertCustomColumnCancel( String blotter )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Insert Column" );
        Test.using( "Select Custom Column" );
        Test.pressButton( "Cancel" );
    }

    /**
     * deleteCustomColumn leaves the Custom Column Dialog open after the Yes confirmation, so this
     * variant then closes it with OK.
     */
    public static void deleteCustomColumnOK( String blotter, String customColumnName )
    {
        deleteCustomColumn( blotter, customColumnName );
        Test.using( "Custom Column Dialog" );
        Test.pressButton( "OK" );
    }

    /**
     * Removes a custom column: selects it in the edit dialog, presses Remove and answers Yes in
     * the Delete Column prompt; the edit dialog itself stays open.
     */
    public static void deleteCustomColumn( String blotter, String customColumnName )
    {
        Test.using( blotter );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Edit Column" );
        Test.using( "Custom Column Dialog" );
        Test.setField( "'Column'='" + customColumnName + "'" );
        Test.pressButton( "Remove" );
        Test.using( "Delete Column" );
        Test.pressButton( "Yes" );
    }

    /**
     * Switches the blotter to a saved layout and waits 1500 ms for its columns to be redrawn; an
     * interrupt shortens the wait without an error.
     */
    public static void setLayout( String blotter, String layout )
    {
        Test.using( blotter );
        Test.setField( "'Layout'='" + layout + "'" );
        try
        {
            // give time for column display
            java.lang.Thread.sleep( 1500 );
        }
        catch( java.lang.InterruptedException iex )
        {
        }
    }

    /**
     * Saves the current layout under a new name through the [ADD/EDIT] entry and its input dialog;
     * no replace prompt is handled.
     */
    public static void addNewLayout( String blotter, String layoutName )
    {
        Test.using( blotter );
        Test.setField( "'Layout'='[ADD/EDIT]'" );
        Test.setInputDialog( "Create or Replace Layout", layoutName, "OK" );
    }

    /**
     * Same as addNewLayout for a name that already exists, so it also answers Yes in the Replace
     * Layout prompt.
     */
    public static void replaceLayout( String blotter, String layoutName )
    {
        Test.using( blotter );
        Test.setField( "'Layout'='[ADD/EDIT]'" );
        Test.setInputDialog( "Create or Replace Layout", layoutName, "OK" );
        Test.using( "Replace Layout" );
        Test.pressButton( "Yes" );
    }

    /**
     * Uses the [DELETE] entry of the Layout field and removes every layout listed.
     */
    public static void deleteAllLayouts( String blotter )
    {
        Test.using( blotter );
        Test.setField( "'Layout'='[DELETE]'" );
        Test.using( "Select Layouts To Delete" );
        Test.pressButton( "All" );
        Test.pressButton( "OK" );
    }

    /**
     * @param bastketDialogFields fields of the Basket tab of the Load Basket
     *                            dialog
     * @param indexDialogFields   fields of the Index tab of the Load Basket
     *                            dialog
     * @return the ID of the loaded basket
     */
    public static String loadBasket( String bastketDialogFields, String indexDialogFields )
    {
        // Opens the Load Basket dialog from the main toolbar; the caller supplies all fields
        // except the Basket ID, which is generated here.
        Test.using( "main toolbar" );
        Test.pressButton( "Load" );
        
        // the unique string will be used as basket ID
        String newBasketID = Test.getUniqueString();
        
        Test.using( "Load Basket Dialog" );
        Test.selectTab( "Basket" );
        // set mandatory fields of the Basket tab
        bastketDialogFields += "|'Basket ID'='" + newBasketID + "'";
        // Writes a fixed marker to standard output; the field values themselves are not printed.
        System.out.println( "BasketParameters" );
        Test.setField( bastketDialogFields );

        // set Index tab when needed
        if( indexDialogFields != null )
        {
            // The Index tab is filled only when indexDialogFields is non-null; tradable loads pass
            // null and stay on the Basket tab.
            Test.selectTab( "Index" );
            Test.setField( indexDialogFields );
        }
        
        Test.pressButton( "OK" );
        
        // The returned ID is the one typed into the dialog, not one read back from the store.
        return newBasketID;
    }

    /**
     * Imports a basket through the Import Basket Dialog: Clear resets it, an optional profile file
     * is chosen first, then strBasket is applied as a field spec and Load followed by OK runs the
     * import.
     */
    public static void importBasket( String strBasket, String strProfile )
    {
        Test.using( "main toolbar" );
        Test.pressButton( "Import" );
        Test.using( "Import Basket Dialog" );
        Test.pressButton( "Clear" );
        // A null strProfile skips the Profile button and file chooser entirely.
        if( strProfile != null )
        {
            Test.pressButton( "Profile ..." ); // load a profile if present

            Test.setFileChooser( "Select a profile", strProfile, "Open" );
        }
        Test.setField( strBasket );

        Test.pressButton( "Load" );
        Test.pressButton( "OK" );
    }

    /**
     * @param dialogFields basket info other than basket ID
     * @param orders       order rows
     * @return the ID of the created basket
     */
    public static String newBasket( String dialogFields, String orders[] )
    {
        // Builds a basket by hand: fills the Basic tab with the caller's fields plus a generated
        // ID, adds one table row per entry of orders, then presses Create; orders must be
        // non-null, and an empty array creates a basket with no rows.
        Test.using( "main toolbar" );
        Test.pressButton( "New" );
        Test.using( "New/Edit Basket" );
        
        // the unique string will be used as basket ID
        String basketID = Test.getUniqueString();
        // enter basket ID
        dialogFields += "|'ID'='" + basketID + "'";
        // set fields in the dialog
        Test.using( "Basic" );
        Test.setField( dialogFields );
        // add order rows to the basket table
        for( int i = 0; i < orders.length; i++ )
        {
            Test.pressButton( "Add Row" );
            Test.using( "main table" );
            // Each new row is found by its 'Order Qty' of 0 and then overwritten with the values
            // in orders[i].
            Test.setRow( "'Order Qty'='0'", orders[i] );
        }
        // click "Create" in the New/Edit Baskets dialog to agree with the creation
        Test.using( "New/Edit Basket" );
        Test.pressButton( "Create" );
        
        return basketID;
    }

    /**
     * 
     * @param oldBasketID the ID of the basket to copy
     * @param dialogFields basket info fields other than it's ID
     * @param indexDialogFields index-level fields
     * @return the ID of the new basket, or null if the basket to copy is not found
     */
    public static String copyBasket( String oldBasketID, String dialogFields, String indexDialogFields )
    {
        // Stays null unless a source basket is found, which is how callers detect a missing
        // basket.
        String newBasketID = null;
        
        Test.using( "main toolbar" );
        
        // Its return value is not used; the basket store is then reached through the static
        // getBasketStore.
        ZConnection.getInstance();
        // The tradable store is checked first, so an ID present in both stores is copied from the
        // basket blotter.
        if( ZConnection.getBasketStore().getTradeable().get( oldBasketID ) != null )
        {
            Test.pressButton( "B" ); // blotter pair button
            Test.using( "Basket Blotter" );
            Test.rightClickRow( "'BaskId'='" + oldBasketID + "'" );
        }
        else
        {
            ZConnection.getInstance();
            // Only consulted when the ID is not a tradable basket; absence from both stores ends
            // the method before any popup is opened.
            if( ZConnection.getBasketStore().getIndex().get( oldBasketID ) != null )
            {
                Test.pressButton( "I" ); // index blotter button
                Test.using( "Index Blotter" );
                Test.rightClickRow( "'Id'='" + oldBasketID + "'" );
            }
            else
            {
                // basket not found
                return null;
            }
        }
        
        Test.selectPopupMenu( "Copy Basket" );
        Test.using( "Copy Basket" );
        // fill basic basket info in the Basic Fields tab
        Test.selectTab( "Basic Fields" );
        // the unique string will be used as new basket ID
        newBasketID = Test.getUniqueString();
        // The caller's fields never carry the new ID; it is appended here as 'New Basket ID'.
        dialogFields += "|'New Basket ID'='" + newBasketID + "'";
        Test.setField( dialogFields );
        // fill index-specific info 
        if( indexDialogFields != null )
        {
            // Index Fields is filled only when indexDialogFields is non-null, as in loadBasket.
            Test.selectTab( "Index Fields" );
            Test.setField( indexDialogFields );
        }
        // agree 
        Test.using( "Copy Basket" );
        Test.pressButton( "OK" );
        
        return newBasketID;
    }

    /**
     * Deletes a basket found in the tradable or index store, choosing the matching blotter; an
     * unknown ID returns without touching the GUI.
     */
    public static void deleteBasket( String basketID )
    {
        Test.using( "main toolbar" );
        
        ZConnection.getInstance();
        // Same lookup order as copyBasket: the tradable store wins when both hold the ID.
        if( ZConnection.getBasketStore().getTradeable().get( basketID ) != null )
        {
            Test.pressButton( "B" ); // blotter pair button
            Test.using( "Basket Blotter" );
            Test.rightClickRow( "'BaskId'='" + basketID + "'" );
        }
        else
        {
            ZConnection.getInstance();
            if( ZConnection.getBasketStore().getIndex().get( basketID ) != null )
            {
                Test.pressButton( "I" ); // index blotter button
                Test.using( "Index Blotter" );
                Test.rightClickRow( "'Id'='" + basketID + "'" );
            }
            else
            {
                // basket not found
                return;
            }
        }
        
        // The confirmation window is titled "Delete?" and is accepted with OK rather than Yes.
        Test.selectPopupMenu( "Delete" );
        Test.using( "Delete?" );
        Test.pressButton( "OK" );
    }

    /**
     * 
     * @param basketID the ID of the basket to edit
     * @param dialogFields basket fields excluding basket ID
     * @param ordersToDelete rows to delete
     * @param ordersToAdd rows to add
     */
    public static void editBasket( String basketID, String dialogFields, String[] ordersToDelete, String[] ordersToAdd )
    {
        // Locates the basket as copyBasket does, then changes dialog fields, deletes rows, adds
        // rows and presses Modify; both arrays must be non-null, and empty arrays skip that step.
        Test.using( "main toolbar" );

        ZConnection.getInstance();
        if( ZConnection.getBasketStore().getTradeable().get( basketID ) != null )
        {
            Test.pressButton( "B" ); // blotter pair button
            Test.using( "Basket Blotter" );
            Test.rightClickRow( "'BaskId'='" + basketID + "'" );
        }
        else
        {
            ZConnection.getInstance();
            if( ZConnection.getBasketStore().getIndex().get( basketID ) != null )
            {
                Test.pressButton( "I" ); // index blotter button
                Test.using( "Index Blotter" );
                Test.rightClickRow( "'Id'='" + basketID + "'" );
            }
            else
            {
                // basket not found
                return;
            }
        }
        
        // Edit opens the same New/Edit Basket dialog used by newBasket, so fields and buttons are
        // shared.
        Test.selectPopupMenu( "Edit" );
        Test.using( "New/Edit Basket" );
        Test.setField( dialogFields );

        // delete rows
        for( int i = 0; i < ordersToDelete.length; i++ )
        {
            Test.using( "main table" );
            // The row is selected in the table, then the dialog is made current again because Del
            // Row belongs to the dialog, not the table.
            Test.selectRow( ordersToDelete[i] );
            Test.using( "New/Edit Basket" );
            Test.pressButton( "Del Row" );
        }
        
        // add rows
        for( int i = 0; i < ordersToAdd.length; i++ )
        {
            Test.using( "New/Edit Basket" );
            Test.pressButton( "Add Row" );
            Test.using( "main table" );
            // As in newBasket, the freshly added row is found by 'Order Qty'='0' before
            // ordersToAdd[i] is written to it.
            Test.setRow( "'Order Qty'='0'", ordersToAdd[i] );
        }

        // click "Modify" in the New/Edit Baskets dialog to agree the modification
        Test.using( "New/Edit Basket" );
        Test.pressButton( "Modify" );
    }

    /**
     * Picks an existing saved sort by name in the blotter's Sort field.
     */
    public static void setSort( String blotter, String sort )
    {
        Test.using( blotter );
        Test.setField( "'Sort'='" + sort + "'" );
    }

    /**
     * Fills the Sort/Group dialog: column i goes to field 'Column<i+1>', and the optional grouping
     * and ascending arrays, each may be null, tick the boxes with the same 1-based number.
     */
    public static void sortTickers( String blotterTitle, String[] sortColumns, boolean[] grouping, boolean[] ascending, boolean displayOnlyGroupedRows )
    {
        Test.using( blotterTitle );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Sort Tickers" );
        Test.using( "Sort/Group" );

        for( int i = 0; i < sortColumns.length; i++ )
        {
            // Example: sortColumns {"Symbol","Side"} sets 'Column1'='Symbol' and 'Column2'='Side'.
            Test.setField( "'Column" + ( i + 1 ) + "'='" + sortColumns[i] + "'" );
        }
        if( grouping != null )
        {
            for( int i = 0; i < grouping.length; i++ )
            {
                // Only true entries tick a box; false entries leave the box as the dialog shows
                // it.
                if( grouping[i] )
                {
                    Test.setField( "'Group by " + ( i + 1 ) + "'='checked'" );
                }
            }
        }
        if( ascending != null )
        {
            for( int i = 0; i < ascending.length; i++ )
            {
                // in PTS an unchecked "Descending" box means ascending
                if( !ascending[i] )
                {
                    // Example: ascending {true,false} ticks only 'Descending 2', so the second
                    // column sorts descending.
                    Test.setField( "'Descending " + ( i + 1 ) + "'='checked'" );
                }
            }
        }

        // When false the box is left untouched rather than cleared.
        if( displayOnlyGroupedRows )
        {
            Test.setField( "'Show only grouped rows'='checked'" );
        }
        Test.pressButton( "OK" );
    }

    // gets last waveid for the given basket BaskID
    private static String getLastWaveID( String BaskID )
    {
        // Reads the wave list from the basket store rather than the GUI; the basket must exist
        // there and already hold at least one wave.
        Vector z = ZConnection.getBasketStore().get( BaskID ).getWaves();
        // The newest wave is taken to be the last element of the list, so this gives the ID of the
        // wave just created only once it has reached the store.
        Wave myWave = ( Wave ) z.get( z.size() - 1 );
        return myWave.getID();
    }

    // creates wave.
    public static String createWave( String BaskID, int selectionType, String exec )
    {
        // Creates one wave for a basket: checks the row exists, opens Create Wave, sets exec on
        // the All US tab of the Basket Execution Panel, executes and confirms, then returns the
        // basket's last wave ID.
        Test.using( "main toolbar" );

        if( selectionType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );
            // Asserting first makes a missing basket fail here, before the right-click.
            Test.assertRowExists( "'BaskId'='" + BaskID + "'" );
            Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        }
        else if( selectionType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.assertRowExists( "'Id'='" + BaskID + "'" );
            Test.rightClickRow( "'Id'='" + BaskID + "'" );
        }

        Test.selectPopupMenu( "Create Wave" );
        Test.using( "Basket Execution Panel" );
        Test.selectTab( "All US" );
        Test.setField( exec );
        Test.pressButton( "Execute" );
        Test.using( "Confirm Orders" );
        Test.pressButton( "Yes" );
        return getLastWaveID( BaskID );
    }

    /**
     * Same route as createWave up to the execution panel, but goes through Preview, edits a cell
     * in the Execution Preview and executes from there, with no Confirm Orders dialog.
     */
    public static String createWaveForExecutionPreview( String BaskID, int selectionType, String exec )
    {
        Test.using( "main toolbar" );

        if( selectionType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );
            Test.assertRowExists( "'BaskId'='" + BaskID + "'" );
            Test.rightClickRow( "'BaskId'='" + BaskID + "'" );
        }
        else if( selectionType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );
            Test.assertRowExists( "'Id'='" + BaskID + "'" );
            Test.rightClickRow( "'Id'='" + BaskID + "'" );
        }
        Test.selectPopupMenu( "Create Wave" );
        Test.using( "Basket Execution Panel" );
        Test.selectTab( "All US" );
        Test.setField( exec );
        Test.pressButton( "Preview" );
        Test.using( "Execution Preview" );
        // Which cell is edited is left to Test.editACellInRow; no row or value is passed.
        Test.editACellInRow();

        Test.using( "Execution Preview" );
        Test.pressButton( "Execute" );
        return getLastWaveID( BaskID );
    }

    /**
     * Creates waves for several baskets at once: every row is checked and turned into a selector,
     * the rows are selected together for one Create Wave, and the result holds the last wave ID of
     * each basket, in input order.
     */
    public static String[] createWave( String[] baskIDs, int selectionType, String exec )
    {
        Test.using( "main toolbar" );

        // For a type other than 1 or 2 the entries stay null and are still passed to the multi-row
        // selection.
        String[] selections = new String[baskIDs.length];

        if( selectionType == 1 )
        {
            Test.pressButton( "B" );
            Test.using( "Basket Blotter" );

            for( int i = 0; i < baskIDs.length; i++ )
            {
                Test.assertRowExists( "'BaskId'='" + baskIDs[i] + "'" );
                selections[i] = "'BaskId'='" + baskIDs[i] + "'";
            }
        }
        else if( selectionType == 2 )
        {
            Test.pressButton( "I" );
            Test.using( "Index Blotter" );

            for( int i = 0; i < baskIDs.length; i++ )
            {
                Test.assertRowExists( "'Id'='" + baskIDs[i] + "'" );
                selections[i] = "'Id'='" + baskIDs[i] + "'";
            }
        }

        Test.selectMultiRowsRightClickPopup( selections, "Create Wave" );
        Test.using( "Basket Execution Panel" );
        Test.selectTab( "All US" );
        Test.setField( exec );
        Test.pressButton( "Execute" );

        Test.using( "Confirm Orders" );
        Test.pressButton( "Yes" );

        // Index i of the result matches baskIDs[i], so callers can pair baskets with their waves.
        String[] waveIDs = new String[baskIDs.length];
        for( int i = 0; i < baskIDs.length; i++ )
            waveIDs[i] = getLastWaveID( baskIDs[i] );

        return waveIDs;
    }

    /**
     * Single-row form: wraps rowIndicator in a one-element array and calls the array variant.
     */
    public static void saveSummaryReport( String blotterTitle, String fileName, String rowIndicator )
    {
        saveSummaryReport( blotterTitle, fileName, new String[]
        {
            rowIndicator
        } );
    }

    /**
     * Selects all given rows together, runs "Save SummaryReport" and saves through the file
     * chooser under fileName.
     */
    public static void saveSummaryReport( String blotterTitle, String fileName, String[] rowIndicators )
    {
        Test.using( blotterTitle );
        Test.selectMultiRowsRightClickPopup( rowIndicators, "Save SummaryReport" );
        Test.setFileChooser( "Save Summary Report", fileName, "Save" );
    }

    /**
     * Single-row form of saveExecReport, wrapping the indicator into a one-element array.
     */
    public static void saveExecReport( String blotterTitle, String fileName, String rowIndicator )
    {
        saveExecReport( blotterTitle, fileName, new String[]
        {
            rowIndicator
        } );
    }

    /**
     * Same flow as saveSummaryReport but with the Save ExecReport command and the Save Execution
     * Report chooser.
     */
    public static void saveExecReport( String blotterTitle, String fileName, String[] rowIndicators )
    {
        Test.using( blotterTitle );
        Test.selectMultiRowsRightClickPopup( rowIndicators, "Save ExecReport" );
        Test.setFileChooser( "Save Execution Report", fileName, "Save" );
    }

    /**
     * Saves the whole blotter; the first row is right-clicked only to reach the popup menu.
     */
    public static void saveToFile( String blotterTitle, String fileName )
    {
        Test.using( blotterTitle );
        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Save To File" );
        Test.setFileChooser( "Save Blotter To File", fileName, "Save" );
    }

    /**
     * Creates a wave for one symbol of a basket from a detail blotter through the Single Ticket
     * Dialog and its ConfirmDialog, returning the basket's last wave ID.
     */
    public static String createWave( String blotterTitle, String baskID, String symbol, String exec )
    {
        Test.using( blotterTitle );
        // The combined detail window keys the basket column as BskID, any other title as BaskID;
        // e.g. "Basket/Wave Detail Blotter", basket "B7" and symbol "IBM" give
        // 'BskID'='B7'|'Symbol'='IBM'.
        String fieldID = "Basket/Wave Detail Blotter".equals( blotterTitle ) ? "BskID" : "BaskID";
        Test.rightClickRow( "'" + fieldID + "'='" + baskID + "'|'Symbol'='" + symbol + "'" );
        Test.selectPopupMenu( "Create Wave" );
        Test.using( "Single Ticket Dialog" );
        Test.setField( exec );
        Test.pressButton( "OK" );
        Test.using( "ConfirmDialog" );
        Test.pressButton( "OK" );
        return getLastWaveID( baskID );
    }

    /**
     * Multi-symbol variant: selects one row per symbol of the same basket and uses the Basket
     * Execution Panel rather than the single ticket; one wave ID is returned, the basket's last.
     */
    public static String createWave( String blotterTitle, String baskID, String[] symbols, String exec )
    {
        Test.using( blotterTitle );

        String fieldID = "Basket/Wave Detail Blotter".equals( blotterTitle ) ? "BskID" : "BaskID";
        String[] selections = new String[symbols.length];
        for( int i = 0; i < symbols.length; i++ )
                selections[i] = "'" + fieldID + "'='" + baskID + "'|'Symbol'='" + symbols[i] + "'";

        Test.selectMultiRowsRightClickPopup( selections, "Create Wave" );
        Test.using( "Basket Execution Panel" );
        Test.selectTab( "All US" );
        Test.setField( exec );
        Test.pressButton( "Execute" );

        Test.using( "Confirm Orders" );
        Test.pressButton( "Yes" );

        return getLastWaveID( baskID );
    }

    /**
     * get row ID for the given basket
     * @param blotterTitle title of the blotter
     * @param basketID basket or wave ID
     * @return the row indicator
     */
    public static String getRowId( String blotterTitle, String basketID )
    {
        // Maps a blotter title, ignoring case, to the selector of a basket or wave row; any other
        // title throws.
        String rowID = "";
        if( "Basket Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'BaskId'='" + basketID + "'";
        }
        else if( "Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'WaveId'='" + basketID + "'";
        }
        else if( "Index Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'Id'='" + basketID + "'";
        }
        else if( "Index Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // Both wave blotters key rows by WaveId, while the two basket blotters use BaskId and
            // Id.
            rowID = "'WaveId'='" + basketID + "'";
        }
        else
        {
            throw new RuntimeException( "Blotter " + blotterTitle + " not supported" );
        }
        return rowID;
    }

    /**
     * get row IDs for the given baskets
     * @param blotterTitle title of the blotter
     * @param basketIDs basket or wave IDs
     * @return the row indicators
     */
    public static String[] getRowId( String blotterTitle, String[] basketIDs )
    {
        // Array form of getRowId: one selector per ID with the same column choice, and null IDs
        // give an empty array.
        String[] rowIDs = null;
        if( basketIDs == null )
        {
            // This return comes before the title check, so a null list never throws even for an
            // unsupported title.
            return new String[0];
        }
        else
        {
            rowIDs = new String[basketIDs.length];
        }
        if( "Basket Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < basketIDs.length; i++ )
            {
                rowIDs[i] = "'BaskId'='" + basketIDs[i] + "'";
            }
        }
        else if( "Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < basketIDs.length; i++ )
            {
                rowIDs[i] = "'WaveId'='" + basketIDs[i] + "'";
            }
        }
        else if( "Index Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < basketIDs.length; i++ )
            {
                rowIDs[i] = "'Id'='" + basketIDs[i] + "'";
            }
        }
        else if( "Index Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < basketIDs.length; i++ )
            {
                rowIDs[i] = "'WaveId'='" + basketIDs[i] + "'";
            }
        }
        else
        {
            throw new RuntimeException( "Blotter " + blotterTitle + " not supported" );
        }
        return rowIDs;
    }

    /**
     * get row ID for the given symbol in the basket
     * @param blotterTitle title of the blotter
     * @param basketID basket or wave ID
     * @param symbol symbol of the row
     * @return the row indicator
     */
    public static String getRowId( String blotterTitle, String basketID, String symbol )
    {
        // Covers the summary blotters, where symbol is ignored, and the detail blotters, where the
        // row key adds the symbol.
        String rowID = "";
        if( "Basket Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'BaskId'='" + basketID + "'";
        }
        else if( "Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'WaveId'='" + basketID + "'";
            
        }
        // equity blotters
        else if( "Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) || "TLR Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // Example: "TLR Detail Blotter", basket "B7", symbol "IBM" give
            // 'BskID'='B7'|'Symbol'='IBM'.
            rowID = "'BskID'='" + basketID + "'|'Symbol'='" + symbol + "'";
        }
        else if( "Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // Detail blotters spell the key WaveID, unlike WaveId in the wave blotters; the names
            // must match the column exactly.
            rowID = "'WaveID'='" + basketID + "'|'Symbol'='" + symbol + "'";
        }
        // index blotters
        else if( "Index Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'Id'='" + basketID + "'";
        }
        else if( "Index Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'WaveId'='" + basketID + "'";
        }
        else if( "Index Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // The index detail blotter keys baskets as BaskID, unlike BskID in the equity detail
            // blotters.
            rowID = "'BaskID'='" + basketID + "'|'Symbol'='" + symbol + "'";
        }
        else if( "Index Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            rowID = "'WaveID'='" + basketID + "'|'Symbol'='" + symbol + "'";
        }
        else
        {
            throw new RuntimeException( "Blotter " + blotterTitle + " not supported" );
        }
        return rowID;
    }

    /**
     * get row IDs for the given symbols in the basket
     * @param blotterTitle title of the blotter
     * @param basketID basket or wave ID
     * @param symbols symbols of the rows
     * @return the row indicators
     */
    public static String[] getRowId( String blotterTitle, String basketID, String[] symbols )
    {
        // Detail-blotter form only: the summary blotter titles are not accepted here and throw,
        // while a null symbol array returns an empty array first.
        if( symbols == null )
        {
            return new String[0];
        }
        String[] rowIDs = new String[symbols.length];
        // equity blotters
        if( "Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) || "TLR Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < symbols.length; i++ )
            {
                rowIDs[i] = "'BskID'='" + basketID + "'|'Symbol'='" + symbols[i] + "'";
            }
        }
        else if( "Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < symbols.length; i++ )
            {
                rowIDs[i] = "'WaveID'='" + basketID + "'|'Symbol'='" + symbols[i] + "'";
            }
        }
        // index blotters
        else if( "Index Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < symbols.length; i++ )
            {
                rowIDs[i] = "'BaskID'='" + basketID + "'|'Symbol'='" + symbols[i] + "'";
            }
        }
        else if( "Index Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            for( int i = 0; i < symbols.length; i++ )
            {
                rowIDs[i] = "'WaveID'='" + basketID + "'|'Symbol'='" + symbols[i] + "'";
            }
        }
        else
        {
            throw new RuntimeException( "Blotter " + blotterTitle + " not supported" );
        }
        return rowIDs;
    }

    /**
     * Cancels orders on a single row picked by its indicator; modification is the field spec of
     * the Order Modification Dialog.
     */
    public static void cancelOrders( String blotterTitle, String rowIndicator, String modification )
    {
        Test.using( blotterTitle );
        Test.rightClickRowPopup( rowIndicator, "Cancel Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( modification );
        Test.pressButton( "OK" );
    }

    /**
     * Multi-row form: all indicators are selected together before the one Cancel Orders command.
     */
    public static void cancelOrders( String blotterTitle, String[] rowIndicators, String modification )
    {
        Test.using( blotterTitle );
        Test.selectMultiRowsRightClickPopup( rowIndicators, "Cancel Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( modification );
        Test.pressButton( "OK" );
    }

    /**
     * Single-row replace, the counterpart of cancelOrders.
     */
    public static void replaceOrders( String blotterTitle, String rowIndicator, String modification )
    {
        Test.using( blotterTitle );
        Test.rightClickRowPopup( rowIndicator, "Replace Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( modification );
        Test.pressButton( "OK" );
    }

    /**
     * Multi-row replace through one selection and one modification dialog.
     */
    public static void replaceOrders( String blotterTitle, String[] rowIndicators, String modification )
    {
        Test.using( blotterTitle );
        Test.selectMultiRowsRightClickPopup( rowIndicators, "Replace Orders" );
        Test.using( "Order Modification Dialog" );
        Test.setField( modification );
        Test.pressButton( "OK" );
    }

    /**
     * Creates test data fitting the named blotter from basketA1.txt under the property file's root
     * directory: a basket, a wave, or a basket with a TLR. It double-clicks through to detail
     * windows when needed and ends with that window as the target.
     */
    public static void fillBlotterWithData( String blotterTitle )
    {
        if( "Basket Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // The file path is built with File.separator around the root dir, e.g. root R gives
            // R/baskets/basketA1.txt on a '/' system.
            loadBasket( "'Basket Type'='Tradable Basket'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", null );
        }
        else if( "Index Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // Index baskets also need the Index tab, here with Divisor 1 and Deltas 1.
            loadBasket( "'Basket Type'='Index'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", "'Divisor'='1'" + "|'Deltas'='1'" );
        }
        else if( "Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Tradable Basket'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", null );
            // A wave is created so that the wave blotter has a row; the double-click then opens
            // the basket's detail view.
            createWave( baskID, 1, "'Quantity'='100'" );
            Test.using( "Basket Blotter" );
            Test.doubleClickRow( "'BaskId'='" + baskID + "'" );
        }
        else if( "Index Wave Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Index'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", "'Divisor'='1'" + "|'Deltas'='1'" );
            createWave( baskID, 2, "'Quantity'='100'" );
            Test.using( "Index Blotter" );
            Test.doubleClickRow( "'Id'='" + baskID + "'" );
        }
        else if( "Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Tradable Basket'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", null );
            Test.using( "Basket Blotter" );
            Test.doubleClickRow( "'BaskId'='" + baskID + "'" );
            // The detail windows have a combined title, so blotterTitle is replaced and the final
            // using call targets the window that actually opened.
            blotterTitle = "Basket/Wave Detail Blotter";
        }
        else if( "Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Tradable Basket'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", null );
            String waveID = createWave( baskID, 1, "'Quantity'='100'" );
            Test.using( "Basket Blotter" );
            Test.doubleClickRow( "'BaskId'='" + baskID + "'" );
            Test.using( "Wave Blotter" );
            Test.doubleClickRow( "'WaveId'='" + waveID + "'" );
            blotterTitle = "Basket/Wave Detail Blotter";
        }
        else if( "Index Basket Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Index'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", "'Divisor'='1'" + "|'Deltas'='1'" );
            Test.using( "Index Blotter" );
            Test.doubleClickRow( "'Id'='" + baskID + "'" );
            blotterTitle = "Index Basket/Wave Detail Blotter";
        }
        else if( "Index Wave Detail Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            String baskID = loadBasket( "'Basket Type'='Index'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'" + "|'Customer'='C1'", "'Divisor'='1'" + "|'Deltas'='1'" );
            String waveID = createWave( baskID, 2, "'Quantity'='100'" );
            Test.using( "Index Blotter" );
            Test.doubleClickRow( "'Id'='" + baskID + "'" );
            Test.using( "Index Wave Blotter" );
            Test.doubleClickRow( "'WaveId'='" + waveID + "'" );
            blotterTitle = "Index Basket/Wave Detail Blotter";
        }
        else if( "TLR Basket Blotter".equalsIgnoreCase( blotterTitle ) )
        {
            // Fresh customer, account and strategy values are used both for the load and for
            // createTLR, so the rollup uses this basket's values.
            String customer = Test.getUniqueString();
            String account = Test.getUniqueString();
            String strategy = Test.getUniqueString();
            loadBasket( "'Basket Type'='Tradable Basket'|'File'='" + PropertyFile.getInstance().getRootDir() + File.separator + "baskets" + File.separator + "basketA1.txt'"
                    + "|'Customer'='" + customer + "'" + "|'Account'='" + account + "'" + "|'Strategy'='" + strategy + "'", null );
            createTLR( "Basket Blotter", customer, account, strategy, "Buy" );
        }

        // An unrecognised title loads nothing and only makes that window current.
        Test.using( blotterTitle );
    }

    /**
     * Opens the Position Blotter from the Window menu, then loads an opening-positions file picked
     * through the file chooser.
     */
    public static void loadOpeningPositions( String fileName )
    {
        Test.selectMenu( "'Window'|'Position Blotter'" );
        Test.using( "main toolbar" );
        Test.pressButton( "Load OpenPos" );
        Test.using( "Opening Positions" );
        Test.pressButton( "..." );
        Test.setFileChooser( "Select a file", fileName, "Open" );
        Test.pressButton( "Load Pos" );
    }

    /**
     * Right-clicks the first row twice because choosing "Select All" closes the popup; the second
     * popup then deletes the selected opening positions.
     */
    public static void deleteAllOpeningPosition()
    {
        Test.using( "Position Blotter" );

        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Select All" );

        Test.rightClickFirstRow();
        Test.selectPopupMenu( "Delete OpenPos" );

    }

}
