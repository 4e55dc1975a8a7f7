/*
 * Rewrites outbound orders whose algo field 20000 is set by replacing their side with that field's
 * value. It applies the same side change to matching cancels and replaces, and restores the
 * original side on returning cross executions. Each such order adds a pair of entries. The
 * outbound map links "subID,clOrdID,originalSide" to "subID,clOrdID,algoSide", and the inbound map
 * holds the reverse link. Cancels and replaces look up the outbound map by their OrigClOrdID, and
 * executions look up the inbound map. Both maps are saved to properties files under the tsx
 * workspace directory after every algo order, and are reloaded at construction only if last
 * written today.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class RBCTSXCrossTranslator extends AbstractTranslator {
	private final String className = "RBCTSXCrossTranslator";
	private final String TX_STORE_NAME = "SenderSubIDs.properties";
	private final String OUTBOUND_STORE_NAME = "outboundMap.properties";
	private final String INBOUND_STORE_NAME = "InboundMap.properties";	
	/**
	 * User-defined field whose non-empty value becomes the outgoing side of a new order.
	 */
	private final int ALGO_UDF_FIELD = 20000;
	
	// Cross side values
	private final String CROSS = "8";
	/**
	 * Executions with side CROSS or SHORT_CROSS are the only ones checked against the inbound map.
	 */
	private final String SHORT_CROSS = "9";
	
	
	/**
	 * In this class both maps are filled only by setOrderSpecificData and are written out whole on
	 * each update; no entry is removed here.
	 */
	private Properties outboundMap = null;
	private Properties inboundMap = null;

	private String tsxDir = null;

	public RBCTSXCrossTranslator() {
		PropertyFile.getInstance().getWorkspaceDir();
		
		String rootDir = PropertyFile.getInstance().getRootDir();
		// The directory must exist and tsxDir must be set before the two maps are loaded, because
		// loadExternalMap builds its file paths from tsxDir.
		tsxDir = rootDir + File.separator + "data" + File.separator + "workspace"+File.separator+"tsx";
		File file= new File(tsxDir);
		if(!file.exists()){
			file.mkdirs();
		}
		
		outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
		inboundMap = loadExternalMap(INBOUND_STORE_NAME);
		
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The price fields and ClientID are changed on the caller's order before any copy is made,
		// so a copy carries the adjusted values too.
		if (order.getOrderType().equals("4")) {
			// Swap price and stop-price for stop-limit-order.
			double temp = order.Price;
			order.Price = order.StopPx;
			order.StopPx = temp;
		} else if (order.getOrderType().equals("3")) {
			// Put the stop price into the price field for stop orders.
			order.Price = order.StopPx;
			order.StopPx = 0;
		}
		
		order.ClientID = ZConnection.getBasketStore().get(order.getBasketID()).customerName.toUpperCase();
		ZOrder copy = null;

		String algoTypeName = order.getUserDefinedField(ALGO_UDF_FIELD);
		// With the algo field set, the order sent on is a copy whose side is the algo value and
		// whose field 20000 is blanked; otherwise the order itself is returned.
		if (!algoTypeName.equals("")) {
			copy = (ZOrder) order.copy();
			copy.Side = algoTypeName;
			copy.setUserDefinedField(ALGO_UDF_FIELD, "");

			// Example: sub-ID DESK1, ClOrdID A1, side 1 and algo value 8 store outbound DESK1,A1,1
			// -> DESK1,A1,8 and inbound DESK1,A1,8 -> DESK1,A1,1.
			String key = concatString(order.SenderSubID, order.getClOrdID(), order.Side);
			String value = concatString(order.SenderSubID, order.getClOrdID(), algoTypeName);

			outboundMap.put(key, value);
			inboundMap.put(value, key);
			// Both files are rewritten in full on every algo order, so the mappings survive a
			// restart on the same day.
			storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
			storeExternalMap(INBOUND_STORE_NAME, inboundMap);

		} else {
			copy = order;
		}

		return copy;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		OrderCancel copy = null;
		
		//cancel
		String senderSubID = cancel.SenderSubID;
		String clOrdID = cancel.getOrigClOrdID();		
		// The key uses OrigClOrdID, so it matches the entry stored under the ClOrdID of the order
		// being cancelled, provided the cancel carries the original side.
		String cancelKey = concatString(senderSubID, clOrdID, cancel.Side);
		
		String outBoundMapValue = outboundMap.getProperty(cancelKey);
		
		if (outBoundMapValue != null) {
			copy = (OrderCancel) cancel.copy();
			// The algo side is the text after the last comma of the stored value, e.g. 8 from
			// DESK1,A1,8.
			String uniqueSide = outBoundMapValue.substring(outBoundMapValue.lastIndexOf(",") + 1);		
			copy.Side = uniqueSide;
		}else{
			copy = cancel;
		}
		
		return copy;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		if (replace.OrdType.equals("4")) {
			// Swap price and stop-price for stop-limit-order.
			double temp = replace.Price;
			replace.Price = replace.StopPx;
			replace.StopPx = temp;
		} else if (replace.OrdType.equals("3")) {
			// Put the stop price into the price field for stop orders.
			replace.Price = replace.StopPx;
			replace.StopPx = 0;
		}	
		
		replace.ClientID = ZConnection.getBasketStore().get(replace.getBasketID()).customerName.toUpperCase();
		SymbolMessage copy = null;

		String senderSubID = replace.SenderSubID;
		String clOrdID = replace.getOrigClOrdID();
		
		// Same lookup as for cancels: the replace's OrigClOrdID and side must match the key stored
		// for the original order.
		String replaceKey = concatString(senderSubID, clOrdID, replace.Side);
		
		String value = outboundMap.getProperty(replaceKey);
		
		if (value != null) {
			OrderCancel cancelCopy = (OrderCancel) replace.copy();
			String uniqueSide = value.substring(value.lastIndexOf(",") + 1);		
			cancelCopy.Side = uniqueSide;
			copy = cancelCopy;
		} else {
			copy = replace;
		}
		
		return copy;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Execution copy=null;
		// Only sides 8 and 9 are mapped back; an execution with either side but no inbound entry
		// falls through to the null check below and is returned unchanged.
		if(exec.Side.equals(CROSS) || exec.Side.equals(SHORT_CROSS)){
			String unqieridForInboundMap = null;
			// Exec types 0, 1, 2 and 8 are looked up by ClOrdID, all others by OrigClOrdID.
			if(evaluateExec(exec)){
				unqieridForInboundMap = exec.ClOrdID;
			}else{
				unqieridForInboundMap = exec.OrigClOrdID;
			}
			
			String ts = exec.TargetSubID;
			String side = exec.Side;
			
			// The key puts TargetSubID where the sender sub-ID was stored, plus the execution's
			// side, which equals the algo side the order went out with; e.g. TargetSubID DESK1,
			// ClOrdID A1, side 8 finds DESK1,A1,1, so the copy gets side 1.
			String key = concatString(ts, unqieridForInboundMap, side);			
			String value = inboundMap.getProperty(key);			
			
			if(value != null){
				String uniqueSide = value.substring(value.lastIndexOf(",") + 1);
				copy = (Execution) exec.copy();
				copy.Side = uniqueSide; 
			} 
		}else{
			copy=exec;
		}
		if(copy == null){
			copy = exec;
		}
		return copy;
	}
	
	/**
	 * Returns whether the ClOrdID rather than the OrigClOrdID is used for
	 * the inbound map lookup.
	 */
	
	private boolean evaluateExec(Execution exec){
		String type = exec.getExecType();
		String className = 	"RBCTSXCrossTranslator";
		String methodName = "evaluateExec";
		Log.debug(className, methodName, "ExecType = " + type);
		if (type.equals("0") || type.equals("1")|| type.equals("2") || type.equals("8") ){
			
			 return true;
		 }
		 return false;
	}
	

	/**
	 * Joins sender sub-ID, order ID and side with commas.
	 */
	
	private String concatString(String senderSubID, String owner, String side) {
		StringBuffer buffer =  new StringBuffer(senderSubID);
		buffer.append(",");
		buffer.append(owner);
		buffer.append(",");
		buffer.append(side);
		return buffer.toString();
	}

	private Properties loadExternalMap(String storeName) {
		Properties map = new Properties();
		String fileName = new StringBuffer()
				.append(this.tsxDir)
				.append(File.separator)
				.append(storeName).toString();
		File file = new File(fileName);
		
		// A missing file, or one last modified before today, yields an empty map; a load error is
		// logged and leaves whatever was read before it in the map.
		if(!file.exists()) {
			return map;
		} else {
			try {
				// Example: a file written yesterday at 23:59 is older than today's midnight and is
				// discarded, so mappings last only for the calendar day in the default time zone.
				if(!isPastDate(file.lastModified())) {
					FileInputStream in = new FileInputStream(file);
					try {
						map.load(in);
					} finally {
						in.close();
					}
				} else {
					map = new Properties();
				}
			} catch(Exception e) {
				Log.error(className, "loadExternalMap", 
						new StringBuffer("Error occurred while loading external map: ")
						.append(storeName).toString(), e);
			}
		}
		return map;
	}
	
	private void storeExternalMap(String storeName, Properties map) {
		String fileName = new StringBuffer()
				.append(tsxDir)
				.append(File.separator)
				.append(storeName).toString();
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				// Write failures are logged and not rethrown, so the in-memory maps stay current
				// even when the file does not.
				map.save(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.error(className, "storeExternalMap", 
					new StringBuffer("Error occurred while storing external map: ")
					.append(storeName).toString(), e);
		}
	}
	
	
	/**
	 * Compares days only: both times are cut to local midnight, so any time earlier today counts
	 * as not past.
	 */
	private boolean isPastDate(long lastModified) {
		Date currentDate = codifyDate(System.currentTimeMillis());
		Date modifiedDate = codifyDate(lastModified);
		if(modifiedDate.before(currentDate)) {
			return true;
		} else {
			return false;
		}
	}
	private Date codifyDate(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
