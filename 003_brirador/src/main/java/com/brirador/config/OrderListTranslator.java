/*
 * Turns an incoming order list into one order and hands it to one of two connections. The list's
 * ID, sequence number, order count, execution instruction and wave number go onto the order as
 * user-defined fields 9999 down to 9995.
 */
package com.brirador.config;

import com.brirador.message.OrderList;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TMConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

public class OrderListTranslator extends AbstractTranslator
{
	private final int LIST_ID = 9999;
	private final int LIST_SEQ_NO = 9998;
	private final int LIST_NUMBER_ORDERS = 9997;
	private final int LIST_EXEC_INST = 9996;
	private final int LIST_WAVE_NO = 9995;

	
	private boolean isTradeMonitor = false;
	
	public OrderListTranslator()
	{
		super();
		// Read once at construction; true sends every list order to TMConnection, false to
		// ZConnection.
		isTradeMonitor = PropertyFile.getInstance().isTradeMonitor();
	}
	
	public OrderList setOrderListSpecificData(OrderList pOrderList) throws Exception
	{
		ZOrder o = pOrderList.createOrder();
		o.setUserDefinedField(LIST_ID, pOrderList.ListID);
		o.setUserDefinedField(LIST_SEQ_NO, Long.toString(pOrderList.ListSeqNo));
		o.setUserDefinedField(LIST_NUMBER_ORDERS, Long.toString(pOrderList.ListNoOrds));
		o.setUserDefinedField(LIST_EXEC_INST, pOrderList.ListExecInst);
		o.setUserDefinedField(LIST_WAVE_NO, Long.toString(pOrderList.WaveNo));
		
		if (isTradeMonitor) TMConnection.getInstance().processIncomingOrder(o);
		else ZConnection.getInstance().processIncomingOrder(o);
		// Returns null instead of a message, because the order has already been handed to a
		// connection above.
		return null;
	}
}
