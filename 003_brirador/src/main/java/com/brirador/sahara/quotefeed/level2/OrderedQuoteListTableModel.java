package com.brirador.sahara.quotefeed.level2;

import javax.swing.table.AbstractTableModel;

/*
 * OrderedQuoteListTableModel is a table model for a level 2 quote list.
 * 
 */
public class OrderedQuoteListTableModel extends AbstractTableModel
{
 
    /**
     * Each instance gets its own array, so renaming column 1 to "Ask" affects only this model.
     */
    String[] columnNames = { "MarketMaker", "Bid", "Size" };
    OrderedQuoteList quoteList;
    boolean askList;
 
    /**
     * Creates the model; for an ask list the price column is titled "Ask".
     */
    public OrderedQuoteListTableModel(OrderedQuoteList quoteList, boolean isAsk)
    {
        // A null list is allowed and shows as an empty table.
        this.quoteList = quoteList;
        this.askList = isAsk;
        
        if(isAsk){
        	columnNames[1]="Ask";
        }        	
    }
 
 
    public void setQuoteList(OrderedQuoteList QuoteList)
    {
        quoteList = QuoteList;
        fireTableDataChanged();
    }

    
 
    /**
     * With no list the model reports zero rows, getRow returns null and getValueAt returns an
     * empty string.
     */
    public void clearQuoteList()
    {
        quoteList = null;
        fireTableDataChanged();
    }
 
 
    public OrderedQuoteList getQuoteList()
    {
        return quoteList;
    }
 
 
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    /**
     * Whether the column name is that of the price column ("Bid" or "Ask").
     */
    public static boolean isPriceColumn(String columnName)
    {
        return "Bid".equals(columnName) || "Ask".equals(columnName);
    }

    public static boolean isSizeColumn(String columnName)
    {
        return "Size".equals(columnName);
    }

    public Level2Quote getRow(int row)
    {
        return quoteList != null ? quoteList.getRow(row) : null;
    }
 
    public int getColumnCount()
    {
        return columnNames.length;
    }
 
    public int getRowCount()
    {
        return quoteList != null ? quoteList.getSize() : 0;
    }
 
    public Object getValueAt(int row, int column)
    {
        if (quoteList == null) {
            return "";
        }
        else {
            return quoteList.getValueAt(row, column);
        }
    }
 
}
