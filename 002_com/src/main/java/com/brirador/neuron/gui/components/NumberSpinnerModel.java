package com.brirador.neuron.gui.components;

import com.brirador.utils.Log;
import com.brirador.utils.logging.LogCacher;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;

/**
 * A SpinnerNumberModel that allows null values to be chosen through its properties.
 */
@SuppressWarnings("serial")
public class NumberSpinnerModel extends SpinnerNumberModel {
    // --- Open Constants ---
    /**
     * Allows versioning of changes to this class.
     */
    public static final String VERSION = "20091012094634000";
    /**
     * The class name used in log messages.
     */
    public static final String CLASS_NAME = "NumberSpinnerModel";

    // The numerical representation of the version string.
    private static final long serialVersionUID = 20091012094634000L;
	/**
     * The variance allowed between a number and its step boundary 
     * to determine whether to "peg" (or coerce) a number to a boundary.
     * Initial value is "0.000001".
     */
    private static final double EPSILON = 1.0E-06;

    /**
     * if <code>true</code>, then the values set on me are coerced to fall on a step boundary. Note if a value falls roughly
     * in the middle of a step boundary, then the higher or lower boundary value is chosen that is farthest from zero (e.g.
     * with a step size of 10, a value of 5 goes to 10, and a value of -5 goes to -10). Default value is "false".
     */
    private boolean pegToStep = false;

    /**
     * if <code>true</code>, then I am allowed to accept/return a value of <code>NULL</code>, thus overriding the extremes
     * in the range (e.g. Integer.MIN_VALUE or Integer.MAX_VALUE). Initial value is "false".
     */
    private boolean allowsNull = false;

    /**
     * If <code>true</code>, then the current value is <code>NULL</code>. Initial value is "false".
     */
    private boolean nullValueOverride = false;

    /**
     * The base value from which to go +/- in steps when in "null-value" override mode. That is, if the current value is
     * <code>null</code> or if {@link #setNullBase(BigDecimal)} is called.
     */
    private BigDecimal fNullBase;

    // ---- Static Initialization Block ----
    static {
        // The version is logged once, when the class loads, and only while debug logging is on.
        if (Log.isLogDebug()) {
            Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] { VERSION });
        }
    }

    // --- Constructors ---

    /**
     * Constructs a <code>SpinnerNumberModel</code> with the specified value,
     * minimum/maximum bounds, and stepSize.
     * <p>
     * The minimum and maximum bounds may be <code>null</code>, meaning
     * that there is no bound in the corresponding direction.  Otherwise
     * (minimum &lt;= value &lt;= maximum) must be true.
     *
     * @param value    the current (non <code>null</code>) value of the model
     * @param minimum  the first (or last) value in the sequence
     * @param maximum  the last (or first) value in the sequence
     * @param stepSize the difference between elements of the sequence
     * @throws IllegalArgumentException
     *          if value or stepSize is null
     *          or (minimum &lt;= value &lt;= maximum) is false
     * @see #setStepSize
     * @see #setMinimum
     * @see #setMaximum
     */
    public NumberSpinnerModel(Long value, Long minimum, Long maximum, Long stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    /**
     * Constructor. Delegates.
     * 
     * @param value see <pre>value</pre> parameter of super
     * @param minimum see <pre>minimum</pre> parameter of super
     * @param maximum see <pre>maximum</pre> parameter of super
     * @param stepSize see <pre>stepSize</pre> parameter of super
     */
    public NumberSpinnerModel(Double value, Double minimum, Double maximum, Double stepSize) {
        super(value, minimum, maximum, stepSize);
    } // end constructor

    /**
     * {@inheritDoc}
     *   <p>Overriden here to return <code>null</code> if I have detected an override of a <code>NULL</code> value.</p>
     */
    @Override
	public Object getValue() {
        // In null mode the superclass still holds the last number. That number is hidden here, not
        // cleared.
        return isNullValueOverride() ? null : super.getValue();
    } // end method



    /**
     * {@inheritDoc}
     */
    @Override
	public void setValue(Object pObject) {
        final String lFunctionName = "setValue";
        final String lFunctionSignature = lFunctionName + "(Object)";

        // Main Core Code Path
        if (Log.isLogFineNot()) {
	        Log.debug(CLASS_NAME, lFunctionSignature, ">");
        }
        if (Log.isLogFine()) {
	        Log.debug(CLASS_NAME, lFunctionSignature, "[pObject]={0}", new Object[] { Arrays.asList(pObject) });
        }
        try {
	        // a NULL value must be passed in to modify the override indicator
	        boolean lNullFlag = pObject == null;
	        // Null passes only when allowsNull is set, since null is never an instanceof Number.
	        // Any non-Number, and null while allowsNull is false, throws IllegalArgumentException.
	        if ((!lNullFlag || !isAllowsNull()) && !(pObject instanceof Number)) {
		        throw new IllegalArgumentException("Supplied value must be a Number.");
	        }
	
	        /*
	         * Need to be smarter: since we know our step-size delta, we should "peg" any delta steps
	         * between beginning and ending numbers to the delta.  Thus an easy extension is to have
	         * this SpinnerNumberModel only take on steps based on the delta, thus never having
	         * setValue set it to arbitrary values.
	         */
	        Object lObject = ((!lNullFlag && isPegToStep()) ? calcPegToStep((Number) pObject, getStepSize()) : pObject);
	
	        // Changes only applicable if the new value differs from the existing
	        if (!ObjectUtils.equals(getValue(), lObject)) {
		        // remember whether to override the next/previous values with null
		        setNullValueOverride(lNullFlag);
		        // setNullValueOverride has already run, so getValue() now returns the stored
		        // number. If clearing null mode with that same number, super.setValue would see no
		        // change and fire nothing, so the event is fired here. A null value is never
		        // handed to super, because SpinnerNumberModel rejects null.
		        if (lNullFlag || lObject.equals(getValue())) {
			        // In order to generate a change event (see last invocation in this method), we invoke this directly.
			        //TODO: Do I need to remove Change Listeners here to prevent them from being informed twice?
			        fireStateChanged();
		        } else {
			        // Primary code path. Non-null values will eventually call Super.
			        super.setValue(lObject);
		        }
	        }
        } catch (RuntimeException re) {
            String lMessage = "got " + re.getClass() + "! " + re.getMessage();
            if (Log.isLogDebug()) {
                Log.warning(CLASS_NAME, lFunctionName, lMessage);
            }
            if (Log.isLogWarning()) {
                LogCacher.warning(CLASS_NAME, lFunctionName, lMessage);
            }
	        throw re;
        }  catch (Error e) {
            String lMessage = "got " + e.getClass() + "! " + e.getMessage();
            if (Log.isLogDebug()) {
                Log.warning(CLASS_NAME, lFunctionName, lMessage);
            }
            if (Log.isLogWarning()) {
                LogCacher.warning(CLASS_NAME, lFunctionName, lMessage);
            }
	        throw e;
        } finally {
            if (Log.isLogFineNot()) {
	            Log.debug(CLASS_NAME, lFunctionSignature, "<");
            }
        }
    } // end method

	/**
	 * Parlor trick that makes a number that has a remainder with respect to a step size fall on a step boundary. Creates a new
	 * {@link Number} and returns it. Implementation note: clients who already have Doubles and Floats are by contract allowed
	 * only to get Doubles and Floats back as only these associated step boundary-adjusted values.
	 * 
	 * @param pNumber the number from which this method attempts to find a step boundary. cannot be <code>null</code>.
	 * @param pStepSize the step size used in this method. required to not be <code>null</code>.
	 * @return <em>a new</em> {@link Number} of the same type as {@code pNumber} that falls on a step boundary.
	 * @throws IllegalArgumentException when {@code pNumber} is not of a supported boxed number type
	 */
	private static Number calcPegToStep(Number pNumber, Number pStepSize) {
        Number lReturn = null;

		// check that the number is of the same type of the step size and perform the appropriate coercion
	    if (pNumber instanceof Long || pNumber instanceof Integer || pNumber instanceof Short || pNumber instanceof Byte) {
	        // Integral types are pegged with long arithmetic. The step is truncated with
	        // longValue, so a step of 2.5 acts as 2, and a step whose long value is 0 makes %
	        // throw ArithmeticException.
	        long lLongPegged = calcPegToStep(pNumber.longValue(), pStepSize.longValue());
	        if (pNumber instanceof Long) {
		        lReturn = (Long) lLongPegged;
	        } else if (pNumber instanceof Integer) {
		        // A narrowing cast keeps the result the same boxed type as the input.
		        lReturn = (int) lLongPegged;
	        } else if (pNumber instanceof Short) {
		        lReturn = (short) lLongPegged;
	        } else if (pNumber instanceof Byte) {
		        lReturn = (byte) lLongPegged;
	        } // end if-else-if
        } else if (pNumber instanceof Double || pNumber instanceof Float) {
	        double lDoublePegged = calcPegToStep(pNumber.doubleValue(), pStepSize.doubleValue());
	        if (pNumber instanceof Double) {
		        lReturn = (Double) lDoublePegged;
	        } else if (pNumber instanceof Float) {
		        lReturn = (float) lDoublePegged;
	        } // end if-else-if
        } // end if-else

        // Guard
		if (lReturn == null) {
			// Any other Number type reaches this point, for example BigDecimal or BigInteger.
			throw new IllegalArgumentException("Unable to peg value '" + pNumber + "' to step '" + pStepSize + "'.");
		} // end if

	        return lReturn;
    } // end method


    /**
     * Parlor trick that makes a number that has a remainder with respect to a step size fall on a step boundary.
     * 
     * @param pNumber the number from which this method attempts to find a step boundary.
     * @param pStepSize the step size used in this method.
     * @return a value that has a zero remainder when divided by the step size.
     */
    private static long calcPegToStep(long pNumber, long pStepSize) {
        long lReturn;

        // Java's % keeps the sign of the dividend, so abs gives the distance past the boundary.
        // For example, -7 % 5 = -2, so the remainder is 2.
        long lRemainder = Math.abs(pNumber % pStepSize);
        if (lRemainder == 0) {
            lReturn = pNumber; // already zero remainder
        } else {
            // Integer division truncates toward zero, so this is the boundary on the zero side.
            // For example, with a step of 5, 7 gives 5 and -7 gives -5.
            long lLowerBound = ((pNumber / pStepSize) * pStepSize);
            // A remainder of at least half a step rounds away from zero, and exact halves do too.
            // With a step of 10, 15 goes to 20, -15 to -20 and 14 to 10.
            int lTheTrouble = longCompareTo(2 * lRemainder, pStepSize);
            if (lTheTrouble >= 0) {
                // round away from zero
                if (pNumber >= 0) {
	                lReturn = lLowerBound + pStepSize;
                } else {
	                lReturn = lLowerBound - pStepSize;
                }
            } else {
                lReturn = lLowerBound;
            }
        }

        return lReturn;
    } // end method

    /**
     * Parlor trick that makes a number that has a remainder with respect to a step size fall on a step boundary.
     * 
     * @param pNumber the number from which this method attempts to find a step boundary.
     * @param pStepSize the step size used in this method.
     * @return a value that has a (nearly) zero remainder when divided by the step size.
     */
    private static double calcPegToStep(double pNumber, double pStepSize) {
        double lReturn;

        double lRemainder = Math.abs(pNumber % pStepSize);
        // A remainder within EPSILON of 0 or of the step counts as already on a boundary. The
        // input is returned unchanged, not snapped. For example, 0.3 % 0.1 is about
        // 0.09999999999999998, so 0.3 is kept.
        if (isCloseToNoRemainder(lRemainder, pStepSize)) {
	        lReturn = pNumber; // already zero remainder
        } else {
        	// The cast to long truncates the quotient toward zero, which mirrors the long version.
        	double lLowerBound = ((long) (pNumber / pStepSize)) * pStepSize;
                int lTheTrouble = doubleCompareTo(2 * lRemainder, pStepSize);
                if (lTheTrouble >= 0) {
                    // round away from zero
                    if (pNumber >= 0) {
	                    lReturn = lLowerBound + pStepSize;
                    } else {
	                    lReturn = lLowerBound - pStepSize;
                    }
                } else {
	                lReturn = lLowerBound;
                }
        }

        return lReturn;
    } // end method

    /**
     * Alternative implementation of {@link Comparable#compareTo(Object)} for type {@link Long}.
     * @param pX the first value
     * @param pY the second value
     * @return -1, 0, or 1 as pX < pY, pX == pY, or pX > pY, respectively.
     */
	private static int longCompareTo(long pX, long pY) {
		return pX < pY ? -1 : (pX == pY) ? 0 : 1;
	}
	
	
	/**
	 * Alternative implementation of {@link Comparable#compareTo(Object)} for type {@link Double}.
	 * @param pX the first value
	 * @param pY the second value
	 * @return -1, 0, or 1 as pX < pY, pX == pY, or pX > pY, respectively.
	 */
	private static int doubleCompareTo(double pX, double pY) {
		// If either argument is NaN, both tests are false and the result is 1.
		return pX < pY ? -1 : (pX == pY) ? 0 : 1;
	} // end method
    

    /**
     * Utility method to ascertain how close a number is zero or to a divisor for an attempt to be made to "nudge" that number
     * to either zero or divisor to compensate for poor floating point calculations.
     * 
     * @param pModulus the remainder of a number <code>num</code> with respect to a divisor <code>d</code>, or
     *          <code>num % d</code>.
     * @param pDivisor the divisor <code>d</code>
     * @return <code>true</code> if either <code>|modulus| &lt;= EPSILON</code> or <code>|modulus - divisor| &lt;= EPSILON</code>
     */
    private static boolean isCloseToNoRemainder(double pModulus, double pDivisor) {
        boolean lReturn = false;

        // This compensates for poor floating point performance when a divisor != 0 or -1 (e.g. modulus[0.147] - divisor[0.147]
        // = remainder[-15...])
        if ((pModulus >= -1 * EPSILON) && (pModulus <= EPSILON)) {
	            lReturn = true; // close to zero
        } else if ((pModulus >= (pDivisor - EPSILON)) && (pModulus <= (pDivisor + EPSILON))) {
	        lReturn = true; // close to divisor
        }
        
        return lReturn;
    } // end method
    
    /**
     * @return the pegToStep
     */
    public boolean isPegToStep() {
        return pegToStep;
    } // end method
    /**
     * @param pPegToStep the pegToStep to set
     */
    public void setPegToStep(boolean pPegToStep) {
        pegToStep = pPegToStep;
    } // end method
    /**
     * @return the allowsNull
     */
    public boolean isAllowsNull() {
        return allowsNull;
    } // end method
    /**
     * @param pAllowsNull the allowsNull to set
     */
    public void setAllowsNull(boolean pAllowsNull) {
        allowsNull = pAllowsNull;
    } // end method
    
    /**
     * @return the nullValueOverride
     */
    private boolean isNullValueOverride() {
        return nullValueOverride;
    } // end method
    /**
     * @param pNullValueOverride the nullValueOverride to set
     */
    private void setNullValueOverride(boolean pNullValueOverride) {
        nullValueOverride = pNullValueOverride;
    } // end method

	@Override
	public Object getNextValue() {
		// In null mode the next value is nullBase + step, not the stored value + step. For
		// example, with a base of 0 and a step of 100 it is 100.
		return isNullValueOverride() ? getStepSize(BigDecimal.ONE) : super.getNextValue();
	} // end method    

	/**
	 * Returns the default base value from which to go +/- in steps when in "null-value" override mode. That is, if the
	 * current value is <code>null</code> or if {@link #setNullBase(BigDecimal)} is called.
	 * <p>
	 * The default value is <code>BigDecimal.ZERO</code>.
	 * </p>
	 * 
	 * @return the nullBase
	 */
	public BigDecimal getNullBase() {
		// The base defaults lazily to ZERO and is cached. Calling setNullBase(null) brings the
		// default back.
		return fNullBase == null ? fNullBase = BigDecimal.ZERO : fNullBase;
	} // end method

	@Override
	public Object getPreviousValue() {
		BigDecimal lMinusOne = BigDecimal.ONE.negate();
		// In null mode the previous value is nullBase - step, clamped to the minimum. For example,
		// with a base of 0, a step of 100 and a minimum of 0, -100 clamps to 0.
		return isNullValueOverride() ? getStepSize(lMinusOne) : super.getPreviousValue();
  	} // end method

	private Number getStepSize(BigDecimal pBigDecimal) {
		final String lFunctionName = "getStepSize";
		final String lFunctionSignature = lFunctionName + "(BigDecimal)";

        Number ret = null;
        if (Log.isLogDebugNot()) {
            Log.debug(CLASS_NAME, lFunctionSignature, ">");
        }
        if (Log.isLogDebug()) {
            Log.debug(CLASS_NAME, lFunctionSignature, "[pBigDecimal]={0}", new Object[] { Arrays.asList(pBigDecimal) });
        }
        try {
			BigDecimal lBigDecimal = getNullBase();
			Number lStepSize = getStepSize();
			if (lStepSize != null) {
				// Going through toString keeps the decimal text of a Double step, so 0.1 stays
				// exactly 0.1. Text such as "NaN" or "Infinity" makes the BigDecimal constructor
				// throw NumberFormatException.
				lBigDecimal = lBigDecimal.add(new BigDecimal(lStepSize.toString()).multiply(pBigDecimal));
			} // end if

			// careful: matching up ultra-large max/min value?
			Object lObject = lBigDecimal;
			Comparable<?> lMaximum = getMaximum();
			// The bounds are compared as BigDecimal, so Long and Double bounds compare exactly
			// against the computed value.
			if (lMaximum != null && lBigDecimal.compareTo(new BigDecimal(lMaximum.toString())) > 0) {
				// When clamped, the bound's own text is used, not the computed sum.
				lObject = lMaximum;
			} else {
				Comparable<?> lMinimum = getMinimum();
				if (lMinimum != null && lBigDecimal.compareTo(new BigDecimal(lMinimum.toString())) < 0) {
					lObject = lMinimum;
				}
			} // end if-else if

			String lString = lObject.toString();
			// super.getValue() is used because getValue() returns null in this mode. The result is
			// parsed into the class of the stored number, so the spinner keeps a single number
			// type.
			Object lValue = super.getValue();
			if (lValue instanceof Double) {
				ret = new Double(lString);
			} else if (lValue instanceof Float) {
				ret = new Float(lString);
			} else if (lValue instanceof Long) {
				ret = new Long(lString);
			} else if (lValue instanceof Integer) {
				ret = new Integer(lString);
			} else if (lValue instanceof Short) {
				ret = new Short(lString);
			} else if (lValue instanceof Byte) {
				ret = new Byte(lString);
			} else {
				// For any other stored type, NumberUtils picks a Number type from the text.
				ret = NumberUtils.createNumber(lString);
			} // end if-elseif
        } catch (RuntimeException re) {
            if (Log.isLogWarning()) {
	            Log.warning(CLASS_NAME, lFunctionSignature, "got {0}! {1}", new Object[] { re.getClass(), re.getMessage() });
            }
	        throw re;
        } catch (Error e) {
            if (Log.isLogWarning()) {
	            Log.warning(CLASS_NAME, lFunctionSignature, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
            }
		    throw e;
        } finally {
            if (Log.isLogDebug()) {
	            Log.debug(CLASS_NAME, lFunctionSignature, "ret={0}", new Object[] { ret });
            }
            if (Log.isLogDebugNot()) {
	            Log.debug(CLASS_NAME, lFunctionSignature, "<");
            }
        }

		return ret;
    } // end method

    /**
	 * Appropriately sets the base value from which to go +/- in steps when in "null-value" override mode. That is, if the
	 * current value is <code>null</code> or if {@link #setNullBase(BigDecimal)} is called.
	 * 
	 * @param pBigDecimal the nullBase to set
	 */
    public void setNullBase(BigDecimal pBigDecimal) {
        // Setting null here restores the ZERO default on the next getNullBase call.
        fNullBase = pBigDecimal;
    } // end method
    
    /**
     * {@inheritDoc}
     */
    @Override
	public String toString() {
        // The raw field is printed, so an unset base shows as null rather than ZERO.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("nullBase", fNullBase).toString();
    } // end method

    


} // end class
