/*
 * Command-line harness that connects through the RDC interface and registers as a subscriber on a
 * dynamic pricefile channel and a Nasdaq level 2 channel. It then replaces its pricefile
 * subscription for one symbol ten times, one minute apart. The class is its own listener for
 * status, subscription and subscriber callbacks; onComplete and onData both pass their row sets to
 * IterateRowSet, which prints each row's non-empty cells. Channel calls return ids through the
 * shared one-element arr, so each id must be read before the next call reuses the slot.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.adapter;

import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannel;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManager;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriberListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener;
import com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXRDC;
import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class Test1 implements IILXSubscriptionListener, IILXStatusListener,IILXSubscriberListener
{
	public ILXRDC m_RDC;
	private IILXChannelManager m_ChannelManager;
	private   IILXChannel L2Channel;
	private IILXChannel m_DynamicPricefileChannel;
	private int m_RdcId;
	private int m_SubscriberId;
	private int m_SubscriptionId = -1;
	
	/**
	 * Out slot shared by registerSubscriber and subscribe; each call writes its result into
	 * arr[0].
	 */
	int arr[] = new int[1];
    static void trace(String _str)
    {
        // Frame 1 of a new stack trace is the caller, so each message is prefixed with the calling
        // line's number.
        StackTraceElement t= (new Throwable()).getStackTrace()[1];
        System.out.println("<"+t.getLineNumber() +"> "+ _str);
    }	

	public static void main(String[] args)
	{
		Test1 t = new Test1();
		t.doit();
	}

	public void doit() 
	{
		String val = System.getProperty("java.library.path");
		trace("java.library.path=" + val);
		// Only whether JINTEGRA_NATIVE_MODE is set matters here; its value is not read.
		String propStr = System.getProperty("JINTEGRA_NATIVE_MODE");
		if (propStr == null) {
		System.out.println("DCOM Mode");
		} else {
		System.out.println("Native Mode");
		}
		try
		{
			m_RDC = new ILXRDC();
			String rdcService="";
			String rdcAppName="";
			String rdcPasswordpHash="";
			// init takes this object as its status listener and returns the id that both
			// registerSubscriber calls pass back.
			this.m_RdcId = m_RDC.init(rdcService, rdcAppName,rdcPasswordpHash, this);
			m_ChannelManager = m_RDC.getChannelManager();
			m_DynamicPricefileChannel = m_ChannelManager.getChannel("DYNAMIC_PRICEFILE");
			String channelDef = "DYNAMIC_NASDAQ_LEVEL2";
			String channelName = "L2";
			L2Channel = m_ChannelManager.getChannel(channelDef);
			m_DynamicPricefileChannel.registerSubscriber(m_RdcId, arr,"hgNetChannel", this);
			// Read before the L2 registration overwrites it, so the pricefile subscribe uses the
			// pricefile channel's id.
			m_SubscriberId = arr[0];
			L2Channel.registerSubscriber(m_RdcId, arr,channelName, this);
			// Ten rounds one minute apart; any exception, including an interrupted sleep, ends the
			// loop and is only traced.
			for (int i=0;i<10;i++){
				trace("Getting new Data="+i);
				PerformGetData("msft");
				Thread.sleep(1000*60);
			}
		}
		catch (Exception e)
		{
			trace("Error on connection  " + e.getMessage());
		}
	}
	public void PerformGetData(String symbol){
		String strSQL = "\"msft\" OR FID_USR_SYMBOL =\"intc\" ";
		// The pricefile query takes the symbol as passed, while the level 2 query text uses the
		// upper-cased symbol with -O appended.
		String stPricefileSQL = "SELECT * FROM DYNAMIC_PRICEFILE WHERE FID_USR_SYMBOL" + " = \"" + symbol + "\"";
		symbol = symbol.toUpperCase();
		String strModifiedSymbol = symbol + "-O";
		String strL2SQL = "SELECT * FROM DYNAMIC_NASDAQ_LEVEL2 WHERE " +
		                  "FID_USR_SYMBOL" + " = \"" + strModifiedSymbol + "\"";


        trace("strSQL: {0}" + strL2SQL);
    
		try {
		// Removes the earlier subscription first, so each round holds at most one pricefile
		// subscription; -1 marks that none is held.
		if(m_SubscriptionId!=-1){
			m_DynamicPricefileChannel.unSubscribe(m_SubscriberId,m_SubscriptionId);
			m_SubscriptionId=-1;
			
		}
		// subscribe writes the new subscription id into arr[0], which is read just below.
		m_DynamicPricefileChannel.subscribe(m_SubscriberId,stPricefileSQL, this, 1, null, arr);

		m_SubscriptionId = arr[0];

		} catch (Exception e) {
                trace("Error Code: {0}. Error message: {1}" + e.getMessage());
		}

	}
	// IILXStatus Implementations
	

public void onComplete(int p1, IILXRowSet p2)
	throws IOException, AutomationException
{
	int rowCount=0;
	String [] args = {"empty"};

	try
	{
		trace( "OnComplete");

		rowCount = IterateRowSet(p1,p2);
	}
	catch (Exception inExp)
	{

                trace("Error Code: {0}. Error message: {1}" + inExp.getMessage());

	}
}

	public void onData(int p1, IILXRowSet p2)
		throws IOException, AutomationException {
		String [] args = {"empty"};
		int rowCount = 0;
		try
		{
			rowCount = IterateRowSet(p1,p2);
		}
		catch (Exception inExp)
		{

                	trace("Error Code: {0}. Error message: {1}" + inExp.getMessage());


		}

	}

	public void onError(int p1, int p2, IILXRowSet p3) throws IOException,
			AutomationException {
		trace("Error Code("+p2 +") Sub="+p1);
	}

	public void onStatus(int p1, int p2, IILXRowSet p3) throws IOException,
			AutomationException {
		trace("Cid="+p1);
	}

	public void onStatus(String p1, int p2, IILXRowSet p3) throws IOException,
			AutomationException {
		trace("" +p1+ " Code="+" "+"");		
	}
	/**
	 * Prints every row of the set for one subscription and returns the row count read at the
	 * start. Column names ending in TIME use the local-time format, names ending in NET_CHG are
	 * read by name with no format, and all others are read by index; null or empty cells are
	 * skipped. Any exception stops the walk silently, so the returned count can exceed the rows
	 * printed, or be 0 if reading the count itself failed.
	 */
	int IterateRowSet(int subScriptionId, IILXRowSet p2)
	{
		int curRowIndex = 0;
		int numberOfRows = 0;
		int numberOfColumns = 0;
		String colName;
		int weReallyNeedThis=0;
		String strTemp;
		String timeFormat="<TIME TZPref = Local>";
		try
        {
			//get the number of rows in the row set
			numberOfRows = p2.getNumberOfRows(subScriptionId);
			//for each row in the rowsest
			for (curRowIndex = 0; curRowIndex < numberOfRows; curRowIndex++)
			{
				System.out.print("Row "+curRowIndex+"/"+subScriptionId+":");
				//get the number of columns in the rowset
				numberOfColumns = p2.getNumberOfColumns(subScriptionId);
				for (int j=0;j < numberOfColumns; j++)
				{

					colName = p2.getColumnNameByIndex(subScriptionId, j);

					if(colName!=null)

					{

						if (colName.endsWith("TIME"))

						{

							strTemp = p2.getFormattedCellAsStringByName(subScriptionId, curRowIndex, colName,timeFormat);

						}

						else if (colName.endsWith("NET_CHG"))

							strTemp = p2.getFormattedCellAsStringByName(subScriptionId, curRowIndex, colName,null);

						else

							strTemp = p2.getFormattedCellAsILXStringByIndex(subScriptionId, curRowIndex, j, null);

						if(strTemp!=null)
						{
						  if (strTemp.length() > 0)
						  {
						   System.out.print(colName+"<"+strTemp+">\t");
						  }
						}
					}
				}// columns
				System.out.print("\n");
			}
        }
		catch(Exception e)
		{
		}
		return numberOfRows;
	}

}
