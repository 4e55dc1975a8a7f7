/*
 * Reports one or more symbols that failed, carried as an array alongside the message passed to
 * BasketException.
 */
package com.brirador.base;

public class InvalidSymbolException extends BasketException {

	private String[] invalidSymbols;

	public InvalidSymbolException() { }

	public InvalidSymbolException(String symbol, String errorMessage) {
		super(errorMessage);
		// A single symbol is wrapped in a one-element array, so callers read the same array form.
		// The no-arg constructor leaves the array null.
		invalidSymbols = new String[] {symbol};
	}

	public InvalidSymbolException(String[] symbols, String errorMessage) {
		super(errorMessage);
		this.invalidSymbols = symbols;
	}

	public String[] getInvalidSymbols() {
		return invalidSymbols;
	}
}
