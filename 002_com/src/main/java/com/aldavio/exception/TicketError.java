/*
 * Ticket errors with consecutive codes 6000 to 6015, each wrapped in an ErrorMessage and raised
 * through AldavioException, whose message is the template filled with the replacements in order.
 */
package com.aldavio.exception;

/**
 * Errors of tickets. Most take the ticket id as a replacement.
 */
public enum TicketError {
	cancel_request_is_already_pending_error(6000, "A cancel request is already pending for ticket {0}."),
	cancel_request_is_not_pending(6001, "No cancel request is pending for ticket {0}."),
	/**
	 * These two take an execution id rather than a ticket id.
	 */
	execution_is_already_busted(6002, "Execution {0} is already busted."),
	execution_is_not_a_valid_fill(6003, "Execution {0} is not a valid fill."),
	order_is_not_yet_acknowledged(6004, "Order {0} is not yet acknowledged."),
	/**
	 * The status templates take the status first and the ticket second. For example, replacements
	 * Filled and T1 give "An order with status Filled cannot be canceled (ticket T1)."
	 */
	order_status_for_ticket_cannot_be_canceled(6005, "An order with status {0} cannot be canceled (ticket {1})."),
	order_status_for_ticket_cannot_be_manually_overriden(6006, "An order with status {0} cannot be manually overridden (ticket {1})."),
	order_status_for_ticket_cannot_be_rejected(6007, "An order with status {0} cannot be rejected (ticket {1})."),
	order_status_for_ticket_cannot_be_replaced(6008, "An order with status {0} cannot be replaced (ticket {1})."),
	replace_request_is_already_pending_error(6009, "A replace request is already pending for ticket {0}."),
	replace_request_is_not_pending(6010, "No replace request is pending for ticket {0}."),
	/**
	 * Takes the quantity, then the price; no ticket id is filled in.
	 */
	this_ticket_has_been_filled_with_quantity_and_price(6011, "This ticket has been filled with quantity {0} at price {1}."),
	ticket_has_no_cancel_or_replace_request_pending(6012, "Ticket {0} has no cancel or replace request pending."),
	ticket_is_not_an_open_order(6013, "Ticket {0} is not an open order."),
	user_does_not_have_permission_to_cancel_ticket(6014, "User does not have permission to cancel ticket {0}."),
	user_does_not_have_permission_to_replace_ticket(6015, "User does not have permission to replace ticket {0}.");

	public final ErrorMessage message;

	private TicketError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
