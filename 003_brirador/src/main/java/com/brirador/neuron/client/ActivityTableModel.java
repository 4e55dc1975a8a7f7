/*
 * Shows ActivityMessage rows in a filterable table with 19 fixed columns. getValueAt picks a row
 * from the full or the filtered list, and getMessageValue turns one field into a display value.
 * BasketIdDeleter marks the rows that belong to a given set of basket IDs for removal.
 */
package com.brirador.neuron.client;

import com.brirador.base.ActivityMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

import java.util.Collection;
import java.util.HashSet;

public class ActivityTableModel extends FilterTableModel
{
    /**
     * Tells a caller which rows to remove. Only ActivityMessage objects whose basket ID is in the
     * set qualify.
     */
    static public class BasketIdDeleter implements ITableRowDeleter {

    	private HashSet idSet;
    	
        /**
         * A null collection yields an empty set, so no row is deleted. The IDs are copied into a
         * new HashSet at construction.
         */
        public BasketIdDeleter(Collection basketIDs) {
        	if( basketIDs == null )
        		basketIDs = new HashSet();
        	idSet = new HashSet(basketIDs);
        }

    	public boolean shouldDelete(Object o) {
    		if( o instanceof ActivityMessage ) {
    			String id = ((ActivityMessage) o).getBasketID();
    			if( idSet.contains(id) )
    				return true;
    		}
    		return false;
    	}
    }

    public ActivityTableModel() {
        setColumns(ColumnSpecs.NAMES[0]);
    }

    /**
     * Reads from the filtered list when the inherited filter flag is on, and from the full data
     * list otherwise. An index past the end yields a blank Object instead of an exception.
     */
    public Object getValueAt(int i, int j)
    {
    	Object source;
    	if( !filterflag ) {
    		if( dataVector.size() > i )
    			source = dataVector.elementAt(i);
    		else 
	            return new Object();
    	} else {
    		if( filterVector.size() > i ) 
    			source = filterVector.elementAt(i);
    		else 
	            return new Object();
    	}
    	
    	return getMessageValue(source,j);
    }
    
    /**
     * Casts the source to ActivityMessage, so any other row type fails here. A column number
     * outside 0 to 18 returns null.
     */
    public Object getMessageValue(Object source,int j){
    	ActivityMessage activity = (ActivityMessage)source;
        switch(j)
            {
			case 0:
				return activity.getBasketID();
			case 1:
				return activity.getWaveID();
			case 2:
				return activity.getTicketID();
			case 3:
				return activity.getDirection();
			case 4:
				return activity.getMessageType();
			case 5:
				return activity.getActivityType();
			case 6:
				return activity.getMessageID();
            case 7:
            	// Side, order type and status are coded fields shown through Fields.getDisplay.
            	return Fields.getDisplay(Fields.SIDE,activity.getSide());
            case 8:
                return new Long(activity.getOrderQty());
            case 9:
                return activity.getSymbol();
            case 10:
            	return Fields.getDisplay(Fields.ORDTYPE,activity.getOrderType());
            case 11:
                // Price and execution price are shown as strings formatted to 4 decimal places.
                return new String((new StringBuffer()).append(Fields.format_double(activity.getPrice(), 4)).toString());
            case 12:
            	return Fields.getDisplay(Fields.ORDSTATUS,activity.getStatus());
            case 13:
                return new Integer(activity.getExecutedQty());
            case 14:
                return new String((new StringBuffer()).append(Fields.format_double(activity.getExecPx(), 4)).toString());
            case 15:
                return Dates.getLocalTimeFromFix(activity.getSendingTime());
            case 16:
            	return Fields.getDisplayDate(activity.getSendingDate());
            case 17:
                return activity.getSender();
            case 18:
                return activity.getDestination();
            }
            return null;
           }

		}
