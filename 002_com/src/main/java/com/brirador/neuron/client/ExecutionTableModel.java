/*
 * Presents a single Execution as a one-row, read-only table with 55 fixed columns.
 * setDefaultColumns builds the header array, and getValueAt maps each column index to a field of
 * the execution. getValueAt turns coded FIX values into display text through Fields.getDisplay and
 * formats numbers and timestamps. The two switch statements must stay index-aligned: column i's
 * header and its value share the same case number. Whenever a non-null execution is set through
 * the constructor, setSource or setRow, setExpireTimeOnReplace recomputes replaceExpireTime, which
 * the ExpireTime column shows instead of reading the execution directly.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.message.IFixMessage;

import java.math.BigDecimal;
import java.util.List;

/**
 * A simple implementation of TableModel. This model wraps around an Execution object
 *
 * @see Ticket
 * @see BasicTableColumn
 */
public class ExecutionTableModel extends ATableModel
{
    /**
     * The one execution shown; when it is null, getRowCount reports zero and every cell reads "
     * null".
     */
    private Execution execution;
    /**
     * Headers in column order, built by setDefaultColumns; each array index is the column index
     * used by getValueAt.
     */
    private BasicTableColumn[] columns;
    /**
     * Value for the ExpireTime column, empty unless the execution is a replace; it is kept in step
     * with execution by setExpireTimeOnReplace.
     */
    private String replaceExpireTime="";

 	/** Number of columns in the Table */
	private static final int NUM_OF_COLS 	= 55;

	/**
	 * Builds the columns with no execution, so the table has zero rows until setSource or setRow
	 * supplies one.
	 */
	public ExecutionTableModel()
	{
        setDefaultColumns( );
	}

	/**
	 * A null execution makes setExpireTimeOnReplace throw before the columns are built; the catch
	 * then only sets the show flag false.
	 */
	public ExecutionTableModel(Execution _execution)
	{
		try
		{
			execution = _execution;
			setExpireTimeOnReplace();
			setDefaultColumns( );
		}
		catch( NullPointerException npe )
		{
			super.setShowFlag( false );
		}
	}

  /**
   * execution is assigned before the expire time is recomputed, so when that step fails the new
   * source is kept and only the show flag is cleared. A source that is not an Execution only
   * prints the cast error and leaves the previous execution and expire time unchanged.
   */
  public void setSource(IData source)
	{
		try
		{
      execution = (Execution) source;
			setExpireTimeOnReplace();
		}
		catch(ClassCastException ce)
			{ System.out.println("Bad Cast: " + ce.toString()); }
		catch( Exception e )
			{ super.setShowFlag( false ); }
	}

		/** For replaced executions, takes the expire time from the execution or else from the ticket's latest replace */
		private void setExpireTimeOnReplace(){
			// ExecType "5" is the FIX replace type; any other type leaves the ExpireTime column
			// empty.
			String execType = execution.ExecType;
			if(execType.equals("5")){
				if(execution.ExpireTime.equals("")){
				// With no expire time on the execution, the ticket store's latest replace supplies
				// it. If the ticket or the replace is missing, the value is left empty.
				replaceExpireTime = "";
				// Looks up the ticket by the execution's TicketID in the shared ticket store
				// reached through ZConnection.
				Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
				if (ticket!=null){
				OrderReplace or = ticket.getLatestOrderReplace();
				if(or != null)
					replaceExpireTime=or.ExpireTime;
				}
			}else{
				// An expire time carried on the execution itself takes precedence over the
				// ticket's latest replace.
				replaceExpireTime = execution.ExpireTime;
			}
		}else {
			replaceExpireTime = "";
		}
		}

	public IData getSource()
		{ return execution; }

	/**
	 * Each index from 0 to NUM_OF_COLS-1 gets a header, so the default branch is never reached.
	 * Adding a column means raising NUM_OF_COLS and adding a matching case here and in getValueAt.
	 */
	public void setDefaultColumns( )
	{
		columns = new BasicTableColumn[NUM_OF_COLS];

		for( int i = 0; i < NUM_OF_COLS; i++ )
			{
				 switch( i )
					 {
                         case 0:  columns[i] = new BasicTableColumn("ExecID");			break;
                         case 1:  columns[i] = new BasicTableColumn("ClOrdID");			break;
				         case 2:  columns[i] = new BasicTableColumn("OrigClOrdID");		break;
				         case 3:  columns[i] = new BasicTableColumn("ExecRefID");		break;
				         case 4:  columns[i] = new BasicTableColumn("ExecTransType");	break;
						 case 5:  columns[i] = new BasicTableColumn("ExecType"); 		break;
						 case 6:  columns[i] = new BasicTableColumn("OrdStatus"); 		break;
                         case 7:  columns[i] = new BasicTableColumn("SettlmntTyp");break;
                         case 8:  columns[i] = new BasicTableColumn("Symbol");			break;
						 case 9:  columns[i] = new BasicTableColumn("Side");			break;
						 case 10: columns[i] = new BasicTableColumn("OrdType");			break;
						 case 11: columns[i] = new BasicTableColumn("OrdQty");			break;
                         case 12: columns[i] = new BasicTableColumn("StopPx");	        break;
						 case 13: columns[i] = new BasicTableColumn("LastShares");		break;
						 case 14: columns[i] = new BasicTableColumn("LastPx");			break;
						 case 15: columns[i] = new BasicTableColumn("CumQty");			break;
						 case 16: columns[i] = new BasicTableColumn("AvgPx");			break;
                         case 17: columns[i] = new BasicTableColumn("Price");           break;
						 case 18: columns[i] = new BasicTableColumn("LastCapacity");	break;
                         case 19: columns[i] = new BasicTableColumn("Misc. Fees");		break;
                         case 20: columns[i] = new BasicTableColumn("Currency");			break;
                         case 21: columns[i] = new BasicTableColumn("TradeDate");		break;
						 case 22: columns[i] = new BasicTableColumn("TransactTime");	break;
                         case 23: columns[i] = new BasicTableColumn("TargetCompID");	break;
                         case 24: columns[i] = new BasicTableColumn("TargetSubID");		break;
                         case 25: columns[i] = new BasicTableColumn("SenderCompID");	break;
                         case 26: columns[i] = new BasicTableColumn("SenderSubID");     break;
						 case 27: columns[i] = new BasicTableColumn("SendingTime");		break;
						 case 28: columns[i] = new BasicTableColumn("OrdRejReason");	break;
                         case 29: columns[i] = new BasicTableColumn("OrderID");  		break;
                         case 30: columns[i] = new BasicTableColumn("ClientID"); 		break;
                         case 31: columns[i] = new BasicTableColumn("ExecBroker");		break;
                         case 32: columns[i] = new BasicTableColumn("ListID");			break;
						 case 33: columns[i] = new BasicTableColumn("Account");			break;
                         case 34: columns[i] = new BasicTableColumn("FuttSettDate");	break;
                         case 35: columns[i] = new BasicTableColumn("SymbolSfx");   	break;
                         case 36: columns[i] = new BasicTableColumn("SecurityID");   	break;
                         case 37: columns[i] = new BasicTableColumn("IDSource");		break;
                         case 38: columns[i] = new BasicTableColumn("Issuer");  		break;
                         case 39: columns[i] = new BasicTableColumn("SecurityDesc");	break;
                         case 40: columns[i] = new BasicTableColumn("TimeInForce");		break;
                         case 41: columns[i] = new BasicTableColumn("ExpireTime");		break;
                         case 42: columns[i] = new BasicTableColumn("ExecInst");   	break;
                         case 43: columns[i] = new BasicTableColumn("Rule80A"); 		break;
                         case 44: columns[i] = new BasicTableColumn("LastMkt");			break;
                         case 45: columns[i] = new BasicTableColumn("ReportToExch");	break;
						 case 46: columns[i] = new BasicTableColumn("Commission");		break;
                         case 47: columns[i] = new BasicTableColumn("CommType"); 		break;
                         case 48: columns[i] = new BasicTableColumn("NetMoney");  		break;
                         case 49: columns[i] = new BasicTableColumn("SettlCurrAmt");	break;
						 case 50: columns[i] = new BasicTableColumn("SettlCurrency");   break;
                         case 51: columns[i] = new BasicTableColumn("PegDifference");	break;
						 case 52: columns[i] = new BasicTableColumn("LeavesQty");		break;
                         case 53: columns[i] = new BasicTableColumn("Text");			break;
                         case 54: columns[i] = new BasicTableColumn("TicketID");		break;
                         default:
					 }
			}
		}

  /** Returns	the number of columns in this TableModel 													*/
  public int getColumnCount()
		{ return columns.length; }

	/** returns Class of all objects in this column 														*/
	public Class getColumnClass(int col)
		{ return getValueAt(0, col).getClass(); }

  /**  Returns	the name of the column 																*/
	public String getColumnName(int columnIndex)
		{ return columns[columnIndex].getHeader(); }

	/**
	 * At most one row exists: the execution itself.
	 */
	public int getRowCount()
		{ return execution == null? 0 : 1; }

	/**
	 * The index is ignored because the model holds a single row.
	 */
	public Object getRow(int index )
		{ return execution; }

	/** Returns	the value at the cell specified by row and column 												*/
    public Object getValueAt(int rowIndex, int columnIndex){
		// rowIndex is not consulted; every row request reads the one execution.
		if(execution!=null)
			{
				switch(columnIndex)
					{
						case 0:  return execution.getExecID();
						case 1:  return execution.getClOrdID();
						case 2:  return execution.OrigClOrdID;
						case 3:  return execution.ExecRefID;
						case 4:  return Fields.getDisplay( Fields.EXECTRANSTYPE, execution.getExecTransType());
						case 5:  return Fields.getDisplay( Fields.EXECTYPE, execution.ExecType);
						case 6:  return Fields.getDisplay( Fields.ORDSTATUS, execution.getOrdStatus());
						case 7:  return Fields.getDisplay( Fields.SETTLMNTTYP, execution.getSettlmntTyp() );
						case 8:  return execution.getSymbol();
						case 9:  return Fields.getDisplay( Fields.SIDE, execution.getSide());
						case 10:  return Fields.getDisplay( Fields.ORDTYPE, execution.OrdType );
                        case 11: return Quant.getDisplayQuantityInString(execution.getOrderQuantity());
                        // Stop price is shown only for stop order types. If the symbol allows zero
                        // or negative prices, any value is formatted. For other symbols only
                        // values above zero are formatted, so a StopPx of 0.0 yields an empty
                        // cell.
                        case 12: String stpprx= "";
                            if(ZOrder.isStop(execution.OrdType)) {
                                if(PropertyFile.getInstance().allowZeroNegativePrice(execution.getSymbolWithSuffix())){
                                    return Quantity.FormatedString(
                                                execution.StopPx+"");
                                }else {
                                    if (Quant.greater(execution.StopPx, 0.0)) {
                                        return Quantity.FormatedString(execution.StopPx + "");
                                    }
                                }
                            }
                            return stpprx;
                        case 13: return Quant.getDisplayQuantityInString( execution.getLastQuantity() );
                     // String.valueOf(double) switches to scientific notation below 0.001 or from
                     // 10^7 up, and BigDecimal rewrites it plainly. For example, 1.0E-4 becomes
                     // "0.00010" and 1.5E7 becomes "15000000".
                     case 14: String lastPrx=String.valueOf(execution.LastPx);
                            if(lastPrx.contains("E"))
                                lastPrx=new BigDecimal(lastPrx).toPlainString();
                            return lastPrx;


                        case 15: return Quant.getDisplayQuantityInString( execution.getCumQty());
                      // Same plain-notation conversion as LastPx.
                      case 16: String avgPrx=String.valueOf(execution.AvgPx);
                          if(avgPrx.contains("E"))
                              avgPrx=new BigDecimal(avgPrx).toPlainString();
                          return avgPrx;



                        // Price is shown only for order types that take one, with the same
                        // zero-or-negative rule as StopPx. Unlike StopPx, it is not passed through
                        // Quantity.FormatedString and is only converted out of scientific
                        // notation.
                        case 17: String prx = "";
                            if(ZOrder.ordTypeWithPriceAllowed(execution.OrdType)) {
                                if(PropertyFile.getInstance().allowZeroNegativePrice(execution.getSymbolWithSuffix())){
                                    prx=String.valueOf(execution.Price);
                                    if(prx.contains("E"))
                                        prx=new BigDecimal(prx).toPlainString();
                                    return prx;

                                }else {
                                    if (Quant.greater(execution.Price, 0.0)) {
                                        prx=String.valueOf(execution.Price);
                                        if(prx.contains("E"))
                                            prx=new BigDecimal(prx).toPlainString();
                                        return prx;
                                    }
                                }
                            }
                        return prx;
						case 18: return execution.LastCapacity;
                        // Reads FIX repeating group 136 (misc fees) and lists each entry's type
                        // (tag 139) and amount (tag 137), each entry followed by four spaces; a
                        // missing group yields the placeholder text.
                        case 19: List<IFixMessage> miscFees =execution.getListTag(136);
                            if(miscFees ==null)
                                return "No Misc. Fees";
                            else {
                                StringBuffer st=new StringBuffer();
                                for(IFixMessage fees : miscFees){
                                    st.append("Type: ").append(fees.getString(139)).append(" Amount: ").append(fees.getString(137)).append("    ");
                                }
                                return st.toString();
                            }

						case 20: return execution.Currency;
                        case 21: return execution.TradeDate;
                        // TransactTime arrives as a FIX UTC timestamp string and is shown in local
                        // time; SendingTime below is handled the same way.
                        case 22: return Dates.formatDisplayLocalTimestamp(Dates.parseFixUtcTimestamp(execution.TransactTime));
                        case 23: return execution.getTargetCompID();
                        case 24: return execution.getTargetSubID();
                        case 25: return execution.getSenderCompID();
                        case 26: return execution.getSenderSubID();
                        case 27: return Dates.formatDisplayLocalTimestamp(Dates.parseFixUtcTimestamp(execution.getSendingTime()));
                        // OrdRejReason is an int, so it is turned into text before the display
                        // lookup.
                        case 28: return Fields.getDisplay( Fields.ORDREJREASON, Integer.toString(execution.OrdRejReason));
                        case 29: return execution.getOrderID();
                        case 30: return execution.ClientID;
                        case 31: return execution.ExecBroker;
                        case 32: return execution.ListID;
                        case 33: return execution.Account;
                        case 34: return execution.FutSettDate;
                        case 35: return execution.getSymbolSfx();
                        case 36: return execution.SecurityID;
                        case 37: return Fields.getDisplay( Fields.IDSOURCE, execution.IDSource );
                        case 38: return execution.Issuer;
                        case 39: return execution.SecurityDesc;
                        case 40: return Fields.getDisplay( Fields.TIMEINFORCE, execution.TimeInForce);
                        // Uses the value precomputed by setExpireTimeOnReplace, not
                        // execution.ExpireTime, so only replace executions show an expire time.
                        case 41: return replaceExpireTime;
                        case 42: return Fields.getDisplay( Fields.EXECINST, execution.ExecInst );
                        case 43: return Fields.getDisplay( Fields.RULE80A, execution.Rule80A );
                        case 44: return execution.LastMkt;
                        case 45: return execution.ReportToExch;
                        // A Commission of -1 shows as an empty cell; any other value is formatted.
                        case 46: 	if(execution.Commission==-1)
                            return "";
                            else return Quantity.FormatedString(""+execution.Commission);
                        case 47: return Fields.getDisplay( Fields.COMMTYPE, execution.CommType);
                        // A NetMoney of exactly 0 shows as an empty cell.
                        case 48: if(execution.NetMoney==0)
                            return "";
                           else return Quantity.FormatedString(""+execution.NetMoney);
                        // A NaN settlement amount shows as an empty cell.
                        case 49: if(Double.isNaN(execution.SettlCurrAmt))
                            return "";
                            else return  Quantity.FormatedString("" +execution.SettlCurrAmt);
                        case 50: return execution.SettlCurrency;
                        // A PegDifference of -1000 shows as an empty cell.
                        case 51: if(execution.PegDifference==-1000)
                            return "";
                            else return Quantity.FormatedString(Double.toString(execution.PegDifference));
                        case 52: return Quant.getDisplayQuantityInString( execution.getLeavesQty());
                        case 53: return execution.Text;
                        case 54: return execution.TicketID;
                        // Indices past 54 return null.
                        default: return null;
					}
			}
        // With no execution, every cell returns this text.
        return new String(" null");
      }

		/**
		 * The table is read-only, and setValueAt below ignores any edit.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{ return false; }

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{ }

		/**
		 * Swaps the execution and repaints that row. Like setSource, it recomputes the
		 * column 41 expire time.
		 */
		public void setRow( int index, Execution newExec )
		{
			// The expire time is recomputed only for a non-null execution because
			// setExpireTimeOnReplace reads its fields.
			execution = newExec;
			if( newExec != null )
				setExpireTimeOnReplace();
			fireTableRowsUpdated( index, index );
		}

		/**
		 * Does nothing; the single row cannot be removed here.
		 */
		public void removeRow( int index )
		{ }
}
