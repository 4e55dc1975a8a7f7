/*
 * Shows one Execution message as a single read-only table row of 55 columns, one for each message
 * field. setDefaultColumns builds the header array in display order. getValueAt maps each column
 * index to the matching field: coded values go through Fields.getDisplay, and numbers go through
 * Quantity.FormatedString. The row shown is whatever execution the single field holds, set by the
 * constructor, setSource or setRow. Of these, only setRow fires a table event.
 */
package com.brirador.neuron.client;

import com.brirador.message.Execution;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

import java.util.Vector;

public class ExecutionTableModel extends ATableModel{

	/**
	 * The single row on display; while it is null the table has zero rows and every cell reads "
	 * null".
	 */
	private Execution execution;
	private com.brirador.neuron.client.BasicTableColumn[] columns;
	/**
	 * Must equal the number of cases in setDefaultColumns and in getValueAt (0 to 54).
	 * getColumnCount reports columns.length, so a field added to the switches without raising this
	 * count is never shown.
	 */
	private static final int NUM_OF_COLS = 55;

	public ExecutionTableModel()
	{
		super();
		setDefaultColumns();
	}

	/**
	 * Keeps the given execution, and a null gives an empty table; then builds the headers. If a
	 * NullPointerException is raised, the show flag is turned off instead.
	 */
	public 	ExecutionTableModel(Execution execution)
	{
		super();
		try
		{
			this.execution = execution;
			setDefaultColumns();
		}
		catch (NullPointerException e)
		{
			super.setShowFlag(false);
		}
	}

	/**
	 * Replaces the shown execution without firing any table event, unlike setRow. Data of another
	 * type prints the cast error and leaves the previous execution in place. Any other exception
	 * turns the show flag off.
	 */
	public void setSource(IData data)
	{
		try
		{
			execution = (com.brirador.message.Execution)data;
		}
		catch (ClassCastException e)
		{
			System.out.println("Bad Cast: "+e.toString());
		}
		catch (Exception e)
		{
			super.setShowFlag(false);
		}
	}

	public IData getSource()
	{
		return execution;
	}

	/**
	 * Header i here must describe the value returned by case i of getValueAt. The loop runs 0 to
	 * 54, which every case covers, so the default branch is not reached.
	 */
	public void setDefaultColumns(){

		columns = new BasicTableColumn[NUM_OF_COLS];
		for (int i = 0; i < NUM_OF_COLS; i++){
			switch (i) {
				case 0:
					columns[i] = new BasicTableColumn("ExecID");
					break;

				case 1:
					columns[i] = new BasicTableColumn("ClOrdID");
					break;

				case 2:
					columns[i] = new BasicTableColumn("OrigClOrdID");
					break;

				case 3:
					columns[i] = new BasicTableColumn("ExecRefID");
					break;
				case 4:
					columns[i] = new BasicTableColumn("ExecTransType");
					break;
				case 5:
					columns[i] = new BasicTableColumn("ExecType");
					break;
				case 6:
					columns[i] = new BasicTableColumn("OrdStatus");
					break;
				case 7:
					columns[i] = new BasicTableColumn("SettlmntTyp");
					break;
				case 8:
					columns[i] = new BasicTableColumn("Symbol");
					break;
				case 9:
					columns[i] = new BasicTableColumn("Side");
					break;
				case 10:
					columns[i] = new BasicTableColumn("OrdType");
					break;
				case 11:
					columns[i] = new BasicTableColumn("OrdQty");
					break;
				case 12:
					columns[i] = new BasicTableColumn("StopPx");
					break;
				case 13:
					columns[i] = new BasicTableColumn("LastShares");
					break;

				case 14:
					columns[i] = new BasicTableColumn("LastPx");
					break;

				case 15:
					columns[i] = new BasicTableColumn("CumQty");
					break;

				case 16:
					columns[i] = new BasicTableColumn("AvgPx");
					break;

				case 17:
					columns[i] = new BasicTableColumn("Price");
					break;
				case 18:
					columns[i] = new BasicTableColumn("LastCapacity");
					break;
				case 19:
					columns[i] = new BasicTableColumn("Misc. Fees");
					break;
				case 20:
					columns[i] = new BasicTableColumn("Currency");
					break;
				case 21:
					columns[i] = new BasicTableColumn("TradeDate");
					break;
				case 22:
					columns[i] = new BasicTableColumn("TransactTime");
					break;

				case 23:
					columns[i] = new BasicTableColumn("TargetCompID");
					break;
				case 24:
					columns[i] = new BasicTableColumn("TargetSubID");
					break;
				case 25:
					columns[i] = new BasicTableColumn("SenderCompID");
					break;
				case 26:
					columns[i] = new BasicTableColumn("SenderSubID");
					break;
				case 27:
					columns[i] = new BasicTableColumn("SendingTime");
					break;
				case 28:
					columns[i] =
						new BasicTableColumn("OrdRejReason");
					break;
				case 29:
					columns[i] = new BasicTableColumn("OrderID");
					break;
				case 30:
					columns[i] = new BasicTableColumn("ClientID");
					break;
				case 31:
					columns[i] = new BasicTableColumn("ExecBroker");
					break;
				case 32:
					columns[i] = new BasicTableColumn("ListID");
					break;
				case 33:
					columns[i] = new BasicTableColumn("Account");
					break;
				case 34:
					columns[i] =
						new BasicTableColumn("FuttSettDate");
					break;
				case 35:
					columns[i] = new BasicTableColumn("SymbolSfx");
					break;
				case 36:
					columns[i] = new BasicTableColumn("SecurityID");
					break;
				case 37:
					columns[i] = new BasicTableColumn("IDSource");
					break;
				case 38:
					columns[i] = new BasicTableColumn("Issuer");
					break;
				case 39:
					columns[i] =
						new BasicTableColumn("SecurityDesc");
					break;
				case 40:
					columns[i] =
						new BasicTableColumn("TimeInForce");
					break;
				case 41:
					columns[i] =
						new BasicTableColumn("ExpireTime");
					break;
				case 42:
					columns[i] = new BasicTableColumn("ExecInst");
					break;

				case 43:
					columns[i] = new BasicTableColumn("Rule80A");
					break;
				case 44:
					columns[i] = new BasicTableColumn("LastMkt");
					break;
				case 45:
					columns[i] =
						new BasicTableColumn("ReportToExch");
					break;
				case 46:
					columns[i] = new BasicTableColumn("Commission");
					break;
				case 47:
					columns[i] = new BasicTableColumn("CommType");
					break;
				case 48:
					columns[i] = new BasicTableColumn("NetMoney");
					break;
				case 49:
					columns[i] =
						new BasicTableColumn("SettlCurrAmt");
					break;
				case 50:
					columns[i] =
						new BasicTableColumn("SettlCurrency");
					break;
				case 51:
					columns[i] =
						new BasicTableColumn("PegDifference");
					break;
				case 52:
					columns[i] = new BasicTableColumn("LeavesQty");
					break;

				case 53:
					columns[i] = new BasicTableColumn("Text");
					break;

				case 54:
					columns[i] = new BasicTableColumn("TicketID");
					break;

				default:
				 	break;
			}
		}
	}

	public int getColumnCount() {
			return columns.length;
	}

   /**
    * Takes the class of the row-0 value. While no execution is set, every column reports String,
    * from the " null" placeholder.
    */
   public Class getColumnClass(int column)
	{
		return getValueAt(0, column).getClass();
   }
	public String getColumnName(int column) {
		return columns[column].getHeader();
	}
	
	 /**
	  * At most one row: 1 when an execution is held, otherwise 0.
	  */
	 public int getRowCount() {
		  return ((execution == null) ? 0 : 1) ;
	 }

	/**
	 * The row index is ignored; any index maps to the single execution.
	 */
	public Object getRow(int row){
		return execution;		
	}

	 /**
	  * The row index is ignored. Numeric fields are turned into text by concatenating with "" and
	  * then formatted by Quantity.FormatedString. Coded fields are looked up with their field
	  * constant in Fields.getDisplay.
	  */
	 public Object getValueAt(int row, int column){  
		
		if(execution != null){
			switch(column){
				case 0:
					return execution.getExecID();
				case 1: 
					return execution.getClOrdID();				 
				case 2:
					return execution.OrigClOrdID;
				case 3:
					return execution.ExecRefID;
				
				case 4: //ExecTransType
					return Fields.getDisplay(Fields.EXECTRANSTYPE ,execution.getExecTransType());
				case 5: //ExecType
					return Fields.getDisplay(Fields.EXECTYPE, execution.ExecType);
				case 6: //OrdStatus
					return Fields.getDisplay(Fields.ORDSTATUS, execution.getOrdStatus());
				case 7: //SettlmntTyp
					return Fields.getDisplay(Fields.SETTLMNTTYP, execution.getSettlmntTyp());
				case 8:
					return execution.getSymbol();
				case 9: 
					return Fields.getDisplay(Fields.SIDE, execution.getSide());
				case 10: 
					return Fields.getDisplay(Fields.ORDTYPE, execution.OrdType);
					
				case 11:
					return Quantity.FormatedString( "" +execution.OrderQty);

				case 12:
					// A stop price of zero or below shows as an empty cell rather than a formatted
					// 0.
					if(execution.StopPx > 0)
						return Quantity.FormatedString( "" +execution.StopPx);
					else
						return "";
					
				case 13:
					return Quantity.FormatedString( "" +execution.LastShares);
				case 14:
					return Quantity.FormatedString( "" +execution.LastPx);
				case 15:
					return Quantity.FormatedString( "" +execution.CumQty);
				case 16:
					return Quantity.FormatedString( "" +execution.AvgPx);				

				case 17:
					return Quantity.FormatedString( "" +execution.Price);

				case 18: //LastCapacity
					return  execution.LastCapacity;
				
				case 19: //Misc. Fees
				{
					// A null fee list reads "No Misc. Fees", while an empty list gives an empty
					// string. Otherwise each fee appends "Type: t Amount: a" plus four spaces. Two
					// fees therefore give two such segments in one cell, ending in spaces.
					final java.util.Vector allMiscFees = execution.getAllMiscFees();
					if(allMiscFees == null)
						return "No Misc. Fees";
					else
					{
						String resultStr = "";
						for(int i = 0; i < allMiscFees.size(); i++)
						{
							final MiscFees fees = (MiscFees)allMiscFees.get(i);
							resultStr += "Type: " + fees.MiscFeeType + " Amount: " + fees.MiscFeeAmt + "    ";								
						}
						
						return resultStr;
					}
				}

				case 20: //Currency
					return (execution.Currency);
				case 21: //TradeDate
					return (execution.TradeDate);
				case 22: //TransactTime 
					return (execution.TransactTime);
			
				case 23: //TargetCompID
					return (execution.getTargetCompID());
				case 24: //TargetSubID
					return (execution.getTargetSubID());
				case 25: //SenderCompID
					return (execution.getSenderCompID());
				case 26: //SenderSubID
					return (execution.getSenderSubID());				
	 			case 27: //SendingTime
	 				// The sending time is converted to local time by Dates.getLocalTimeFromFix
	 				// before display.
	 				return Dates.getLocalTimeFromFix((execution.getSendingTime()));					
				case 28: //OrdRejReason
					// The int reason is turned into its decimal string before the lookup, so 3
					// becomes "3".
					return Fields.getDisplay(Fields.ORDREJREASON,Integer.toString(execution.OrdRejReason));
				case 29: //OrderID

					return execution.getOrderID();
					
				case 30:
					return execution.ClientID;
				case 31: //ExecBroker
					return (execution.ExecBroker);
				case 32: //ListID
					return (execution.ListID);
				case 33: //Account
					return (execution.Account);

				case 34: //FuttSetDate
					return (execution.FutSettDate);				
					
				case 35: //SymbolSfx
					return (execution.getSymbolSfx());
				case 36: //SecurityID
					return (execution.SecurityID);
				
				case 37: //IDSource
					// Reads IDSource through getSource, which returns the same execution field
					// cast back to Execution.
					final Execution exec = (Execution) this.getSource();
					return Fields.getDisplay(Fields.IDSOURCE, exec.IDSource);
					
				case 38: //Issuer
					return (execution.Issuer);
				case 39: //SecurityDesc
					return (execution.SecurityDesc);
				case 40: //TimeInForce
					return Fields.getDisplay(Fields.TIMEINFORCE,execution.TimeInForce);
				case 41: //ExpireTime
					return (execution.ExpireTime);
				case 42: //ExecInst
					return Fields.getDisplay(Fields.EXECINST, execution.ExecInst);
				
				
				case 43: //Rule80A
					return Fields.getDisplay(Fields.RULE80A, execution.Rule80A);
				case 44: //LastMkt
					return (execution.LastMkt);
				case 45: //ReportToExch
					return (execution.ReportToExch);
				case 46: //Commission
					return Quantity.FormatedString( "" +execution.Commission);
				case 47: //CommType
					return Fields.getDisplay(Fields.COMMTYPE, execution.CommType);
				case 48: //NetMoney
					return Quantity.FormatedString( "" +execution.NetMoney);
				case 49: //SettlCurrAmt
					return Quantity.FormatedString( "" +execution.SettlCurrAmt);

				
				case 50: //SettlCurrency
					return (execution.SettlCurrency);
				case 51: //PegDifference
					// Exactly -1000 is shown blank. Any other value, negatives included, is passed
					// through Double.toString first, so 0.5 becomes "0.5" before formatting.
					if(execution.PegDifference == -1000)
						return "";
					else
						return Quantity.FormatedString(Double.toString(execution.PegDifference));
				
				case 52: //LeavesQty
					return Quantity.FormatedString(Long.toString(execution.LeavesQty));
				
				
				

				case 53:
					return execution.Text;
				case 54:
					return (execution.TicketID);
					
				default: 
					// Column indexes outside 0 to 54 give null.
					return null; 
			}
		}//end of if(execution != null)

		// With no execution, every column shows this text, which has a leading space.
		return new String(" null");
		
	 }

    /**
     * All cells are read-only; setValueAt below ignores any value it is given.
     */
    public boolean isCellEditable(int row, int column){
    		return false;
    }
   
   public void setValueAt(Object value, int row, int column) {
	   
   }

	/**
	 * Swaps in the execution and fires an update event for the given row. The row argument is used
	 * only for that event.
	 */
	public void setRow(int row, com.brirador.message.Execution execution)
	{
		this.execution = execution;
		fireTableRowsUpdated(row, row);
	}

	public void removeRow(int row)
	{
	}

}
