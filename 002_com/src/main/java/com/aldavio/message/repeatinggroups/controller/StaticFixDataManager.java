package com.aldavio.message.repeatinggroups.controller;

import com.aldavio.configuration.Config;
import com.aldavio.message.repeatinggroups.data.SupportedMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The static FIX data of the repeating group editor: the message types whose repeating groups can
 * be edited, the standard fields (name and tag), and for each message type its standard fields
 * outside repeating groups. A field is a Config keyed by its name whose value map holds "name",
 * "tag" and "required".
 */
public class StaticFixDataManager {

	/** Standard fields, tag by name, in FIX tag order. */
	private static final String[][] STANDARD_FIELDS = {
		{ "Account", "1" }, { "AvgPx", "6" }, { "ClOrdID", "11" }, { "CumQty", "14" },
		{ "Currency", "15" }, { "ExecID", "17" }, { "ExecInst", "18" }, { "HandlInst", "21" },
		{ "SecurityIDSource", "22" }, { "LastPx", "31" }, { "LastQty", "32" }, { "OrderID", "37" },
		{ "OrderQty", "38" }, { "OrdStatus", "39" }, { "OrdType", "40" }, { "OrigClOrdID", "41" },
		{ "Price", "44" }, { "SecurityID", "48" }, { "Side", "54" }, { "Symbol", "55" },
		{ "Text", "58" }, { "TimeInForce", "59" }, { "TransactTime", "60" }, { "NoAllocs", "78" },
		{ "AllocAccount", "79" }, { "AllocQty", "80" }, { "StopPx", "99" }, { "ExDestination", "100" },
		{ "ExecType", "150" }, { "LeavesQty", "151" }, { "SecurityType", "167" },
		{ "PartyIDSource", "447" }, { "PartyID", "448" }, { "PartyRole", "452" },
		{ "NoPartyIDs", "453" }, { "PartySubID", "523" }, { "NoPartySubIDs", "802" },
		{ "PartySubIDType", "803" }
	};

	/** Supported message types: name, MsgType, then the standard fields outside groups. */
	private static final String[][] MESSAGE_TYPES = {
		{ "NewOrderSingle", "D", "ClOrdID", "Account", "HandlInst", "ExecInst", "ExDestination",
			"Symbol", "SecurityID", "SecurityIDSource", "SecurityType", "Side", "TransactTime",
			"OrderQty", "OrdType", "Price", "StopPx", "Currency", "TimeInForce", "Text" },
		{ "OrderCancelReplaceRequest", "G", "OrderID", "ClOrdID", "OrigClOrdID", "Account",
			"HandlInst", "ExecInst", "ExDestination", "Symbol", "SecurityID", "SecurityIDSource",
			"SecurityType", "Side", "TransactTime", "OrderQty", "OrdType", "Price", "StopPx",
			"Currency", "TimeInForce", "Text" },
		{ "OrderCancelRequest", "F", "OrigClOrdID", "OrderID", "ClOrdID", "Account", "Symbol",
			"SecurityID", "SecurityIDSource", "SecurityType", "Side", "TransactTime", "OrderQty",
			"Text" },
		{ "ExecutionReport", "8", "OrderID", "ClOrdID", "OrigClOrdID", "ExecID", "ExecType",
			"OrdStatus", "Account", "Symbol", "SecurityID", "SecurityIDSource", "SecurityType",
			"Side", "OrderQty", "OrdType", "Price", "StopPx", "Currency", "TimeInForce", "LastQty",
			"LastPx", "LeavesQty", "CumQty", "AvgPx", "TransactTime", "Text" }
	};

	/** Created after the tables above, which its constructor reads. */
	private static final StaticFixDataManager INSTANCE = new StaticFixDataManager();

	private final Map<String, Config> standardFields = new LinkedHashMap<String, Config>();
	private final List<SupportedMessageType> supportedMessageTypes = new ArrayList<SupportedMessageType>();
	private final Map<SupportedMessageType, List<Config>> defaultFields = new HashMap<SupportedMessageType, List<Config>>();

	private StaticFixDataManager() {
		for (String[] field : STANDARD_FIELDS) {
			standardFields.put(field[0], createFieldConfig(field[0], field[1]));
		}
		for (String[] type : MESSAGE_TYPES) {
			SupportedMessageType supportedMessageType = new SupportedMessageType(type[0], type[1]);
			List<Config> fields = new ArrayList<Config>();
			for (int i = 2; i < type.length; i++) {
				fields.add(standardFields.get(type[i]));
			}
			supportedMessageTypes.add(supportedMessageType);
			defaultFields.put(supportedMessageType, Collections.unmodifiableList(fields));
		}
	}

	public static StaticFixDataManager getInstance() {
		return INSTANCE;
	}

	private static Config createFieldConfig(String name, String tag) {
		Map map = new HashMap();
		map.put("name", name);
		map.put("tag", tag);
		map.put("required", Boolean.valueOf(false).toString());
		return new Config(name, map);
	}

	public List<SupportedMessageType> getSupportedMessageTypes() {
		return Collections.unmodifiableList(supportedMessageTypes);
	}

	/**
	 * The supported message type with the given MsgType, or null.
	 */
	public SupportedMessageType getType(String msgType) {
		for (SupportedMessageType supportedMessageType : supportedMessageTypes) {
			if (supportedMessageType.msgType.equals(msgType)) {
				return supportedMessageType;
			}
		}
		return null;
	}

	/**
	 * The standard fields of the message type outside repeating groups; empty for null or an
	 * unsupported type.
	 */
	public List<Config> getDefaultNonRepeatingGroupConfigBaseOnSupportedMessageType(SupportedMessageType supportedMessageType) {
		List<Config> fields = defaultFields.get(supportedMessageType);
		return fields == null ? Collections.<Config>emptyList() : fields;
	}

	/**
	 * All standard fields.
	 */
	public List<Config> getStandardFields() {
		return Collections.unmodifiableList(new ArrayList<Config>(standardFields.values()));
	}
}
