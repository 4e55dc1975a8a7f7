/*
 * Basket errors with codes 2000 to 2007. Each constant wraps its code and template in an
 * ErrorMessage for AldavioException.
 */
package com.aldavio.exception;

/**
 * Errors of baskets.
 */
public enum BasketError {
	/**
	 * A template with {0} expects one replacement, such as the basket name. Without one,
	 * ErrorMessage.format returns the template unfilled.
	 */
	basket_already_exists_error(2000, "Basket {0} already exists."),
	basket_name_is_a_required_field(2001, "Basket name is a required field."),
	create_basket_error(2002, "Unable to create basket {0}."),
	custom_column_not_found_error(2003, "Custom column {0} not found."),
	invalid_basket_type_error(2004, "Invalid basket type {0}."),
	invalid_limit_price_error(2005, "Invalid limit price."),
	multilpe_accounts_can_only_be_used_if_basket_is_separated_by_account(2006, "Multiple accounts can only be used if the basket is separated by account."),
	name_length_error_version_2(2007, "Basket name must not be longer than {0} characters.");

	public final ErrorMessage message;

	private BasketError(int code, String template) {
		this.message = new ErrorMessage(code, template);
	}
}
