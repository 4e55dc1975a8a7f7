package com.brirador.base;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Arithmetic, comparison, rounding and display of quantities. Quantities are doubles and may hold
 * fractions, so two quantities are taken as equal when they differ by less than {@link #EPSILON};
 * sums and differences are rounded to {@link #DECIMALS} places so that the errors of binary
 * fractions do not pile up.
 */
public final class Quant
{
	/** Places a quantity keeps. */
	public static final int DECIMALS = 8;

	/** Quantities closer than this are equal. */
	public static final double EPSILON = 0.5 / Math.pow(10, DECIMALS);

	/**
	 * How getRoundQuantity makes a whole quantity: to the nearest one, or down.
	 */
	public static final class RoundType
	{
		public static final RoundType ROUND = new RoundType("ROUND");
		public static final RoundType ROUND_DOWN = new RoundType("ROUND_DOWN");

		private final String name;

		private RoundType(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return name;
		}
	}

	private Quant()
	{
	}

	public static boolean equals(double q1, double q2)
	{
		return Math.abs(q1 - q2) < EPSILON;
	}

	public static boolean greater(double q1, double q2)
	{
		return q1 - q2 >= EPSILON;
	}

	public static boolean greaterEquals(double q1, double q2)
	{
		return q1 - q2 > -EPSILON;
	}

	public static boolean less(double q1, double q2)
	{
		return q2 - q1 >= EPSILON;
	}

	public static boolean lessEquals(double q1, double q2)
	{
		return q2 - q1 > -EPSILON;
	}

	public static double add(double q1, double q2)
	{
		return roundDoubleQuantity(q1 + q2);
	}

	public static double subtract(double q1, double q2)
	{
		return roundDoubleQuantity(q1 - q2);
	}

	/**
	 * The quantity rounded to {@link #DECIMALS} places, half up.
	 */
	public static double roundDoubleQuantity(double quantity)
	{
		if (Double.isNaN(quantity) || Double.isInfinite(quantity))
			return quantity;
		return new BigDecimal(Double.toString(quantity)).setScale(DECIMALS, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * The whole quantity: the nearest one for ROUND, the one below for ROUND_DOWN. A quantity
	 * within EPSILON of a whole one counts as that one, so 2.99999 rounds down to 3.
	 */
	public static double getRoundQuantity(double quantity, RoundType roundType)
	{
		if (roundType == RoundType.ROUND_DOWN)
			return Math.floor(quantity + EPSILON);
		return Math.floor(quantity + 0.5);
	}

	/**
	 * The quantity as it is shown: rounded to DECIMALS places.
	 */
	public static double getDisplayQuantity(double quantity)
	{
		return roundDoubleQuantity(quantity);
	}

	/**
	 * The quantity as text, without grouping and without trailing zeros: 100 for 100.0, 12.5 for
	 * 12.50. The text is also sent as a FIX value, so the decimal point is always '.'.
	 */
	public static String getDisplayQuantityInString(double quantity)
	{
		return getFormat().format(getDisplayQuantity(quantity));
	}

	/**
	 * A new format for quantities, matching getDisplayQuantityInString.
	 */
	public static NumberFormat getFormat()
	{
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setMaximumFractionDigits(DECIMALS);
		format.setGroupingUsed(false);
		return format;
	}

	/**
	 * Whether the text is a quantity that is not negative.
	 * @throws NumberFormatException if the text is no number
	 */
	public static boolean validateString(String quantity) throws NumberFormatException
	{
		return greaterEquals(Double.parseDouble(quantity), 0.0);
	}
}
