package com.brirador.utils;

import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.CustomColumnPanel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * contains method to load from the tradestore custom columns and to load them
 * into the blotters
 *
 */
public class CustomColumnLoader
{
  /**
   * Reads the custom column records for the current user's compid and subid and attaches each one
   * to its blotter. Records whose formula fails to load are deleted from the tradestore and queued
   * for removal from the layouts.
   */
  public static void loadCustomColumns()
  {
    /**
     * allow the connection and contain the blotters
     */
    ZConnection connection = ZConnection.getInstance();
    MainPTSFrame mainFrame = MainPTSFrame.getInstance();
    /**
     * retrieve the custom column for specific compid and subid from tradestore
     */
    ArrayList customColumns = null;
    try
    {
      customColumns = connection.getTradeStore().getCustomColumns(
          connection.getUserProfile().getCompId(),
          connection.getUserProfile().getSubId());
    }
    catch(DBEngineException ex)
    {
      Log.logException(5, ex);
    }
    /**
     * parse the string into the attributes that will create the custom column
     * and put them into their respective blotters
     */
    if(customColumns == null)
    {
      // A failed lookup leaves this null, and nothing is loaded.
      return;
    }
    short dataType = -1;
    String formula;
    StringTokenizer tokenizer = null;
    List removals = new ArrayList();
    int customString = -1;
    String errorName = null;
    for(int x = 0; x < customColumns.size(); x++)
    {
      try
      {
        String incomingRecord = (String) customColumns.get(x);
        // A record has five "|"-separated fields: data type, name, a flag, formula, cell position.
        // With fewer fields, nextToken throws, and the outer catch skips the record.
        tokenizer = new StringTokenizer(incomingRecord, "|");
        dataType = Short.parseShort(tokenizer.nextToken().trim());
        errorName = tokenizer.nextToken().trim();
        customString = Integer.parseInt(tokenizer.nextToken().trim());
        formula = tokenizer.nextToken().trim();
        int cellPosition = Integer.parseInt(tokenizer.nextToken().trim());
        ICustomColumn custColumn = null;
        try
        {
          custColumn = CustomColumnUtil.loadCustomColumn(formula, dataType);
        }
        catch(Throwable e)
        {
           Log.logException(3, e);
          // let's try to pull off the column name to remove it
          if(customString != -1)
          {
            // Layout removal is queued only when the third field is not -1. The tradestore entry
            // below is deleted either way.
            removals.add(new RemoveCustomColumnData(dataType, errorName));
          }
          customString = -1;
          try
          {
            if(errorName != null && dataType != -1)
            {
              connection.getTradeStore().deleteCustomColumn(
                  connection.getUserProfile().getCompId(),
                  connection.getUserProfile().getSubId(), dataType, errorName);
            }
          }
          catch(Exception ex)
          {
            Log.logException(5, ex);
          }
          continue;
        }
        custColumn.setColumnName(errorName);
        CustomColumnPanel.addStrategyCCToList(errorName, dataType, cellPosition);
        // these data types are not added to a blotter here
        switch(dataType)
        {
          // Types 5, 6 and 10 are registered with CustomColumnPanel above but are not added to any
          // blotter.
          case 5:
           case 6:
           case 10:
             break;
           default:
 
             IBlotter blotter = mainFrame.getBlotter(dataType);
             if(blotter != null)
             {
               blotter.addCustomColumn(custColumn);
             }
             else
             {
               Log.error("CustomColumnLoader", "loadCustomColumns" , "Unknown datatype: "+dataType);
             }
        }
      }
      catch(Exception ex)
      {
        Log.logException(5, ex);
      }
    }
    // remove the bad custom columns
    for(int i=0;i<removals.size();i++)
    {
      ((RemoveCustomColumnData) removals.get(i)).remove();
    }
  }

  /**
   * Maps a data type to the layout number BlotterLayoutData expects. An unmapped type that is not
   * a BasicBlotter blanks the name, which makes remove() do nothing.
   */
  private final static class RemoveCustomColumnData
  {
    private String colName;
    private int blotterNum;

    public RemoveCustomColumnData(int dataType, String colName)
    {
      this.colName = colName;
      // get blotter type for removal
      switch(dataType)
      {
        case 1:
          blotterNum = 1;
          break;
        case 2:
          blotterNum = 9;
          break;
        case 8:
          blotterNum = 3;
          break;
        case 9:
          blotterNum = 5;
          break;
        default:
          // Check to see if it is a varible blotter before we say it
          // is unknown
          AbstractBlotter b = MainPTSFrame.getInstance().getBlotter(dataType);
          if(b != null && b instanceof BasicBlotter)
          {
            blotterNum = ((BasicBlotter)b).getBlotterLayoutType();
          }
          else
          {
            Log.error("CustomColumnLoader", "RemoveCustomColumnData" , "Unknown datatype: "+dataType);
            blotterNum = -1;
            this.colName = "";
          }
      }
    }
    public void remove()
    {
      // An empty name or a negative number marks an unmapped type; nothing is notified.
      if(colName.length() == 0 || blotterNum < 0)
      {
        return;
      }
      BlotterLayoutData.getInstance().notifyAllColumnRemove(blotterNum, colName);
    }
  }

}
