/*
 * Holds fixed character-count thresholds for passwords. isValid sorts each character of a password
 * into one class and compares the counts with the thresholds, and getRules turns the same
 * thresholds into sentences, so any threshold that can reject a password also appears in the rule
 * list.
 */
package com.aldavio.password;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * The characters a password must contain: at least so many letters, digits, upper-case and
 * lower-case letters, and whether special characters (neither letters nor digits) are not allowed,
 * allowed, or required (at least minSpecialCharacterLength of them).
 */
public class PasswordFormat implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum SPECIAL_CHARACTER_OPTION {
		NOT_ALLOWED, ALLOWED, REQUIRED
	}

	private final int minAlphaLength;
	private final int minNumericLength;
	private final int minUppercaseLength;
	private final int minLowercaseLength;
	private final SPECIAL_CHARACTER_OPTION specialCharacterOption;
	private final int minSpecialCharacterLength;

	/**
	 * Names the constructor parameters after the getters, so bean tools such as XMLEncoder can
	 * rebuild this immutable object without setters.
	 */
	@ConstructorProperties({ "minAlphaLength", "minNumericLength", "minUppercaseLength", "minLowercaseLength",
			"specialCharacterOption", "minSpecialCharacterLength" })
	public PasswordFormat(int minAlphaLength, int minNumericLength, int minUppercaseLength, int minLowercaseLength,
			SPECIAL_CHARACTER_OPTION specialCharacterOption, int minSpecialCharacterLength) {
		this.minAlphaLength = minAlphaLength;
		this.minNumericLength = minNumericLength;
		this.minUppercaseLength = minUppercaseLength;
		this.minLowercaseLength = minLowercaseLength;
		this.specialCharacterOption = specialCharacterOption;
		this.minSpecialCharacterLength = minSpecialCharacterLength;
	}

	public int getMinAlphaLength() {
		return minAlphaLength;
	}

	public int getMinNumericLength() {
		return minNumericLength;
	}

	public int getMinUppercaseLength() {
		return minUppercaseLength;
	}

	public int getMinLowercaseLength() {
		return minLowercaseLength;
	}

	public SPECIAL_CHARACTER_OPTION getSpecialCharacterOption() {
		return specialCharacterOption;
	}

	public int getMinSpecialCharacterLength() {
		return minSpecialCharacterLength;
	}

	public boolean isValid(String password) {
		int alpha = 0, numeric = 0, upper = 0, lower = 0, special = 0;
		// The password must not be null. Each character lands in exactly one of letter, digit or
		// special, so spaces and punctuation count as special.
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isLetter(c)) {
				alpha++;
				// A letter that is neither upper nor lower case counts only toward the letter
				// minimum.
				if (Character.isUpperCase(c)) {
					upper++;
				} else if (Character.isLowerCase(c)) {
					lower++;
				}
			} else if (Character.isDigit(c)) {
				numeric++;
			} else {
				special++;
			}
		}
		// Thresholds of zero or below can never fail here, because the counts start at zero.
		if (alpha < minAlphaLength || numeric < minNumericLength || upper < minUppercaseLength
				|| lower < minLowercaseLength) {
			return false;
		}
		if (specialCharacterOption == SPECIAL_CHARACTER_OPTION.NOT_ALLOWED) {
			return special == 0;
		}
		if (specialCharacterOption == SPECIAL_CHARACTER_OPTION.REQUIRED) {
			// REQUIRED demands at least one special character even when the minimum is 0. For
			// example, with a minimum of 0, "Ab1!" passes because it has 1 special character,
			// while "Ab12" fails.
			return special >= Math.max(1, minSpecialCharacterLength);
		}
		// With ALLOWED, or with no option set, special characters are not checked at all.
		return true;
	}

	/**
	 * The rules as sentences for the user.
	 */
	public java.util.List<String> getRules() {
		java.util.List<String> rules = new java.util.ArrayList<String>();
		// A threshold of zero adds no sentence, so an all-zero format with ALLOWED yields an empty
		// list.
		if (minAlphaLength > 0) {
			rules.add("At least " + minAlphaLength + " letters");
		}
		if (minNumericLength > 0) {
			rules.add("At least " + minNumericLength + " digits");
		}
		if (minUppercaseLength > 0) {
			rules.add("At least " + minUppercaseLength + " upper-case letters");
		}
		if (minLowercaseLength > 0) {
			rules.add("At least " + minLowercaseLength + " lower-case letters");
		}
		if (specialCharacterOption == SPECIAL_CHARACTER_OPTION.NOT_ALLOWED) {
			rules.add("No special characters");
		} else if (specialCharacterOption == SPECIAL_CHARACTER_OPTION.REQUIRED) {
			rules.add("At least " + Math.max(1, minSpecialCharacterLength) + " special characters");
		}
		return rules;
	}
}
