/*
 * Input and start-up errors of the VWAP dialogs, codes 7000 to 7009, each wrapped in an
 * ErrorMessage.
 */
package com.aldavio.exception;

/**
 * Errors of the VWAP algorithm dialogs.
 */
public enum VwapError {
	basket_name_not_set_error(7000, "Basket name is not set."),
	days_not_set_error(7001, "Number of days is not set."),
	file_not_selected_error(7002, "No file selected."),
	/**
	 * Only invalid_day_error and symbol_delete_error take a replacement, the day and the symbol
	 * respectively; the others are fixed texts.
	 */
	invalid_day_error(7003, "Invalid day: {0}."),
	invalid_waves_per_basket_error(7004, "Invalid number of waves per basket."),
	number_of_buckets_error(7005, "Invalid number of buckets."),
	percentage_execution_two_values_error(7006, "Percentage of execution needs two values."),
	start_vwap_algorithm_error(7007, "Unable to start the VWAP algorithm."),
	symbol_delete_error(7008, "Symbol {0} cannot be deleted."),
	symbols_not_loaded_error(7009, "Symbols are not loaded.");

	public final ErrorMessage message;

	private VwapError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
