/*
 * Turns rows selected on the staging blotter into baskets, either a new one through BasketImporter
 * or an existing one. createBasket checks that all rows share one side and lets consolidateOrders
 * refuse or merge repeated symbols. It then hands the list to the importer with a callback that,
 * on "ImportSuccess", removes the selected rows from the blotter table and deletes them from the
 * trade store. addToBasket runs the same side check, then sends rows whose ids start with "Order:"
 * by ticket reference to a basket picked in a dialog; other rows go through BasketImporter, which
 * reports which rows to delete. Refusals are shown in a modal error dialog and end the call.
 */
package com.brirador.neuron.orders;

import com.brirador.base.StagingMessage;
import com.brirador.neuron.gui.BasketImporter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.StagingBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import javax.swing.JOptionPane;

public class StagedOrders
{
    public static void createBasket( StagingMessage stagedMsgs[] )
    {//  we'll import into trader this way    
        int size = stagedMsgs.length;
        // An empty selection is refused here, so the later steps can rely on at least one row.
        if ( size == 0 )
        {
            showErrorMessage( "No orders selected for basket creation." );
            return;
        }

        // dataList keeps the selected rows in their original order, and it is what the success
        // callback removes and deletes, not the consolidated list.
        ArrayList dataList = new ArrayList();
        String base = null;
        HashMap assetsPaperMap = new HashMap();
        boolean toRealeaseInbox = false;
        for ( int i = 0; i < size; i++ )
        {
            StagingMessage stgMsg = stagedMsgs[ i ];
            
            // The first row's side is the reference; any row whose side is not equal to it ends
            // the call before anything is imported.
            if ( base == null )                
                base = stgMsg.getSide();
            else if ( !base.equals( stgMsg.getSide() ) )
            {
                showErrorMessage( "Cannot create multi-sided baskets." );
                return;
            }

            dataList.add( stgMsg );
        }
        
       
        // A null result means the selection was refused or the user declined to merge duplicates,
        // so nothing is imported.
        ArrayList basketList = consolidateOrders( dataList );
        if ( basketList == null )
            return;
        
        if ( assetsPaperMap.size() > 0 )
        {
            if ( assetsPaperMap.size() != dataList.size() )
            {
                showErrorMessage( "Cannot add electronic and paper orders in one basket." );
                return;
            }

            toRealeaseInbox = Inbox.getInstance().getUnTimedLock();
            if ( !toRealeaseInbox )
            {
                showErrorMessage( "Another user is working on these orders. Try again." );
                return;
            }            
        } 
        
        // The callback runs after the import, so it reads final copies; rows is the number of
        // selected rows, not of consolidated orders.
        final boolean toRealeaseInboxFinal = toRealeaseInbox;
        final int rows = size;
        final ArrayList dataListFinal = dataList;
        BasketImporter.getInstance().importBasket(basketList, new ActionListener()
        {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed( ActionEvent e )
            {
                // The flag is checked before the action command, so a lock taken above is released
                // whatever the import outcome.
                if( toRealeaseInboxFinal )
                    Inbox.getInstance().releaseLock();
                // Only the "ImportSuccess" command clears rows; any other command leaves the
                // blotter and the store as they were.
                if( "ImportSuccess".equals( e.getActionCommand() ) )
                {
                    Log.debug( "StagedOrders", "createBasket", "import successful, clearing staging blotter" );

                    // Rows leave the table model first, and a DBEngineException then ends the
                    // delete loop, so rows after the failing one stay in the store though they are
                    // no longer shown.
                    MainPTSFrame.getInstance().getStagingBlotter().removeFromTableModel( dataListFinal );
                    try
                    {       
                        for ( int i = 0; i < rows; i++ )
                        {
                            StagingMessage stgMsg = (StagingMessage) dataListFinal.get( i );
                            ZConnection.getInstance().getTradeStore().deleteStagingMessage( stgMsg.getId() );
                        }
                    }
                    catch ( DBEngineException e1 )
                    {
                        Log.logException( 5, e1 );
                        showErrorMessage( "Basket was created, but some staged orders could not be deleted from the store." );
                    }
                }
            }

        });

    }

    public static ArrayList consolidateOrders( ArrayList symbolList )
    {
        // Symbols are compared after uppercasing; mainList holds each distinct uppercased symbol
        // once, and duplicateFlag is set on any repeat.
        ArrayList mainList = new ArrayList();

        ListIterator iter = symbolList.listIterator();
        StagingMessage stgMessage;
        String symb;
        boolean duplicateFlag = false;

        boolean foundTicketStagedFromInbox = false;
        boolean foundTickStagedFromRawPaper = false;
        while ( iter.hasNext() )
        {
            stgMessage = (StagingMessage) iter.next();
            symb = stgMessage.getSymbol().toUpperCase();
            // An id starting with "Order:" counts as an inbound ticket and anything else as an
            // imported row; each row sets exactly one of the two flags.
            if( stgMessage.getId().startsWith( "Order:" ) )
                foundTicketStagedFromInbox = true;
            else
                foundTickStagedFromRawPaper = true;
           
            if ( !mainList.contains( symb ) )
            {
                mainList.add( symb );
            } else
            {
                duplicateFlag = true;
            }
        }
        ArrayList returnVal = null;

        // Without duplicates the caller's list is returned as is. With duplicates, imported rows
        // spanning more than one symbol are refused, then any inbound ticket is refused, so
        // merging is offered only when every row is imported and all share one symbol, e.g. "ibm"
        // and "IBM".
        if ( duplicateFlag )
        {
            if( foundTickStagedFromRawPaper && mainList.size() > 1 )
            {
                showErrorMessage( "Selected orders can not be a mixure of imported and inbound orders." );
                return null;
            }

            if ( foundTicketStagedFromInbox )
            {
                showErrorMessage("Duplicate order(s) were detected to be associated with inbound orders." + 
                        "\nThese cannot be grouped into the same basket.");
                return null;
            }
            int y = 
                showConfirmMessage( "Duplicate orders were detected within the selected rows.\nDo you wish to combine the orders into one order per symbol?",
                    "Confirm Consolidation of Duplicates...");            

            // Answering No or closing the dialog falls to the else branch and returns null, the
            // same as a refusal.
            if ( y == JOptionPane.YES_OPTION )
            {
                HashMap dupchkMap = new HashMap();
                StagingMessage msg;
                iter = symbolList.listIterator();
                while ( iter.hasNext() )
                {
                    stgMessage = (StagingMessage) iter.next();
                    symb = stgMessage.getSymbol().toUpperCase();

                    if ( !dupchkMap.containsKey( symb ) )
                    {
                        // enter it in the map
                        dupchkMap.put( symb, stgMessage );
                    } else
                    {
                        // already in here consolidate it per symbol
                        msg = (StagingMessage) dupchkMap.get( symb );
                        // The first row for a symbol absorbs each later one in place: shares are
                        // summed as longs, e.g. 100 then 250 gives 350, and its strike price is
                        // overwritten by each later row's, so the last row's price is kept. These
                        // are the caller's own message objects.
                        msg.setTotalShares( msg.getTotalShares().longValue() +
                                             stgMessage.getTotalShares().longValue() );
                        msg.setStrikePrice( stgMessage.getStrikePrice().doubleValue() );
                    }
                }
                // The result holds one message per symbol, and since only one symbol can reach
                // this point the map's order does not matter.
                returnVal = new ArrayList( dupchkMap.values() );
            }
            else
            {
                return null;
            }
        }
        else
        {
            returnVal = symbolList;           
        }
        return returnVal;
    }
    public static void addToBasket( StagingMessage messages[] )
    {
        if ( messages.length == 0 )
        {
            showErrorMessage( "No orders selected to add to basket." );
        } else
        {
            int size = messages.length;
            ArrayList list = new ArrayList();
            String base = null;
            HashMap electronicMap = new HashMap();
            String symbols[] = new String[ size ];
            for ( int i = 0; i < size; i++ )
            {
                StagingMessage stgMsg = messages[i];
                if ( base == null )
                    base = stgMsg.getSide();
                else if ( !base.equals( stgMsg.getSide() ) )
                {
                    showErrorMessage( "Cannot create multi-sided baskets." );
                    return;
                }
                // Only "Order:" rows are checked for repeats, using the exact, case-sensitive
                // symbol as key; only the keys matter.
                if ( stgMsg.getId().startsWith( "Order:" ) )
                {
                    if ( electronicMap.containsKey( stgMsg.getSymbol() ) )
                    {
                        showErrorMessage( "Cannot add multiple orders with the same symbol in one basket." );
                        return;
                    } else
                        electronicMap.put( stgMsg.getSymbol(), null );
                }
                list.add( stgMsg );
                symbols[i] = stgMsg.getSymbol();
            }

            // eleSize equals the number of "Order:" rows because a repeat returns early, so a
            // nonzero count below the list size means the two kinds are mixed.
            int eleSize = electronicMap.size();
            if ( eleSize > 0 && eleSize != list.size() )
            {
                showErrorMessage( "Cannot add electronic and paper orders in one basket." );
                return;
            }

            // SecurityMaster judges the symbols of all rows; a false result ends the call with no
            // message from this method.
            if ( !SecurityMaster.checkValidSymbols( symbols, null ) )
                return;

            // Every row is an "Order:" ticket here, so they go by reference to an existing basket
            // and this method deletes nothing from staging.
            if ( eleSize > 0 )
            {
                addElectronicOrdersToBasket( list );
                return;
            }
            
            // A null result ends the call; otherwise the loop reads one entry per selected row,
            // and an entry of 1 marks the row at the same index of list for deletion.
            int[] msgsToDelete = BasketImporter.getInstance().addToABasket( list );
            
            //  successfully addded these tickets, lets delete them.
            if( msgsToDelete == null )
                return;
            
            StagingBlotter blotter = MainPTSFrame.getInstance().getStagingBlotter();
            try
            {
                for ( int i = 0; i < size; i++ )
                {
                    if( msgsToDelete[ i ] == 1 )
                        blotter.deleteMessage( ((StagingMessage)list.get( i )).getId() );
                }
            }
            catch( DBEngineException e )
            {
                Log.logException( 5, e );
                showErrorMessage( "Orders were added to the basket, but some could not be removed from staging.\nDo not add them again." );
            }           
        }
    }

    private static void addElectronicOrdersToBasket( ArrayList list )
    {
        String ticketRefs[] = new String[ list.size() ];
        int eleSize = list.size();
        for ( int i = 0; i < eleSize; i++ )
        {
            String id = ((StagingMessage)list.get( i )).getId();
            // The text up to and including the first ':' is dropped, e.g. "Order:42" becomes "42".
            int pos = id.indexOf( (int) ':' );
            id = id.substring( pos + 1 );
            ticketRefs[ i ] = id; //  remove the "Order:"
        }

        String[] basketNames = (String[]) ZConnection.getBasketStore().getTradeable().keySet().toArray( new String[0] );
        if ( basketNames.length > 0 )
        {
            // The dialog offers the keys of the tradeable basket map with the first preselected;
            // cancelling returns null and nothing is added.
            String basketName = (String) JOptionPane.showInputDialog(
                MainPTSFrame.getInstance(), "Choose Basket To Add To", "Add To Basket",
                    JOptionPane.PLAIN_MESSAGE, null, basketNames, basketNames[0] );

            if ( basketName == null )
                return;

            try
            {
                Inbox.getInstance().addTicketToBasket( basketName, ticketRefs );
            } catch ( Exception e1 )
            {
                // Any exception from the inbox is shown using its own message text.
                showErrorMessage( e1.getMessage() );
            }
        }
        else
            showErrorMessage( "No tradeable baskets available." );
    }    

    public synchronized static void showErrorMessage( String errMessage )
    {
        // Both dialog helpers are static synchronized on the class, so while one thread's modal
        // dialog is open, other callers of either helper wait.
        JOptionPane.showMessageDialog( MainPTSFrame.getInstance(), errMessage, "Error", JOptionPane.ERROR_MESSAGE );
    }

    public synchronized static int showConfirmMessage( String message, String title )
    {
        return JOptionPane.showConfirmDialog( MainPTSFrame.getInstance(),
                                             message, 
                                             title, 
                     JOptionPane.YES_NO_OPTION );
    }        
}
