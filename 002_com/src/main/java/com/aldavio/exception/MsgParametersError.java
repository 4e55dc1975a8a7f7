/*
 * Order parameter errors with codes 5000 to 5003, each wrapped in an ErrorMessage. Only
 * invalid_symbol_price_error takes a replacement, the symbol.
 */
package com.aldavio.exception;

/**
 * Errors of order message parameters.
 */
public enum MsgParametersError {
	destination_not_set_error(5000, "Destination is not set."),
	invalid_price_error(5001, "Invalid price."),
	invalid_quantity_error(5002, "Invalid quantity."),
	invalid_symbol_price_error(5003, "Invalid price for symbol {0}.");

	public final ErrorMessage message;

	private MsgParametersError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
