package com.brirador.neuron.gui.components.smfhints;

import java.util.ArrayList;
import java.util.List;

/**
 * The security master columns the search component knows by name.
 */
public final class SMFTableColumns {

	/** The symbol column; it must always be displayed, as the symbol is taken from it. */
	public static final SMFTableColumn SYMBOL = new SMFTableColumn("SYMBOL");

	/** The security type column, used to group results by asset type. */
	public static final SMFTableColumn SECURITYTYPE = new SMFTableColumn("SECURITYTYPE");

	private SMFTableColumns() {
	}

	/**
	 * Returns the columns with the given names, in the same order.
	 */
	public static List<SMFTableColumn> getColumns(List<String> pNames) {
		List<SMFTableColumn> columns = new ArrayList<SMFTableColumn>();
		if (pNames != null) {
			for (String name : pNames) {
				if (name != null && name.trim().length() > 0) {
					columns.add(new SMFTableColumn(name.trim()));
				}
			}
		}
		return columns;
	}
}
