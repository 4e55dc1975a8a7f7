/*
 * Each enum constant carries its FIX field value as a string, and getValue gives the text to put
 * in the message, e.g. Side.SELL gives "2".
 */
package com.aldavio.message;

/**
 * FIX field values used when building messages.
 */
public class FixConstant {

	private FixConstant() {
	}

	/** Side (54) */
	public enum Side {
		BUY("1"), SELL("2");

		private final String value;

		Side(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** OrdType (40) */
	public enum OrdType {
		MARKET("1"), LIMIT("2");

		private final String value;

		OrdType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
