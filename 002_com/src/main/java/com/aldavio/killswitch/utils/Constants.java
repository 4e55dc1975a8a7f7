package com.aldavio.killswitch.utils;

import com.brirador.neuron.data.TicketMethods;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the kill switch views.
 */
public interface Constants {

	/**
	 * The Kill Switch Blotter layout: the columns it shows, in the order shown. Columns not listed
	 * are hidden. "KillSwitchStatus" is the StatusColumn with each ticket's cancel status.
	 */
	public interface BlotterConstants {
		List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(new String[] {
				TicketMethods.TICKET_ID.getColumnName(),
				TicketMethods.SYMBOL.getColumnName(),
				TicketMethods.SIDE.getColumnName(),
				TicketMethods.DESTINATION.getColumnName(),
				TicketMethods.ORDER_QUANTITY.getColumnName(),
				TicketMethods.CUMULATIVE_QUANTITY.getColumnName(),
				TicketMethods.ORDER_PRICE.getColumnName(),
				TicketMethods.ORDER_STATUS.getColumnName(),
				"KillSwitchStatus" }));
	}
}
