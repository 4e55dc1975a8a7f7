/*
 * A formatted text field whose static factories build number formatters typed to Long or Double
 * and bounded by a minimum and maximum. Because the value class is set, committed values arrive as
 * that class, and the accessors turn them into primitives with a default when the field is empty.
 * The Class objects are looked up once through classForName and kept in static fields.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.format.QuantityFormatter;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

public class NumberField extends JFormattedTextField {

    public NumberField(NumberFormatter formatter) {
        super((JFormattedTextField.AbstractFormatter) formatter);
    }

    public static NumberField createLongField(long min, long max) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        // Grouping is on, so 1234567 shows with the default locale's separators.
        format.setGroupingUsed(true);
        NumberFormatter formatter = new NumberFormatter(format);
        // Forces committed values to Long rather than whatever type the parser produces.
        formatter.setValueClass(
                longClass == null ?
                        (longClass = classForName("java.lang.Long")) : longClass);
        formatter.setMinimum(new Long(min));
        formatter.setMaximum(new Long(max));
        return new NumberField(formatter);
    }

    public static NumberField createLongField() {
        return createLongField(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * exp fixes both the minimum and maximum fraction digits, so with exp 2 the value 3.5 shows as
     * 3.50; grouping is off here.
     */
    public static NumberField createDoubleField(double min, double max, int exp) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(exp);
        format.setMaximumFractionDigits(exp);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(
                doubleClass == null ?
                       (doubleClass = classForName("java.lang.Double")) : doubleClass);
        formatter.setMinimum(new Double(min));
        formatter.setMaximum(new Double(max));
        return new NumberField(formatter);
    }

    public static NumberField createDoubleField(double min, double max) {
        return createDoubleField(min, max, 2);
    }

    public static NumberField createDoubleField() {
        // Double.MIN_VALUE is the smallest positive value, so the full range starts at -MAX_VALUE
        return createDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public static NumberField createQuantityField(long min, long max) {
        // Bounded like the long field, but the default range starts at 0 instead of
        // Long.MIN_VALUE.
        QuantityFormatter formatter = QuantityFormatter.createInstance();
        formatter.setValueClass(
                longClass == null ?
                        (longClass = classForName("java.lang.Long")) : longClass);
        formatter.setMinimum(new Long(min));
        formatter.setMaximum(new Long(max));
        return new NumberField(formatter);
    }

    public static NumberField createQuantityField() {
        return createQuantityField(0L, Long.MAX_VALUE);
    }

    public double getDoubleValue() {
        Number n = getNumberValue();
        // An empty field yields NaN (0.0/0.0), which callers can test with Double.isNaN.
        if (n == null)
            return 0.0 / 0.0;
        else
            return n.doubleValue();
    }

    public long getLongValue() {
        Number n = getNumberValue();
        // An empty field returns 0, so it can't be told apart from a real zero here.
        if (n == null)
            return 0L;
        else
            return n.longValue();
    }

    public Number getNumberValue() {
        // The cast assumes every value is a Number, which the factories' value classes provide.
        return (Number) super.getValue();
    }

    public void setValue(Number number) {
        // An overload restricted to Number; the inherited setValue(Object) is still available.
        super.setValue(number);
    }

    /**
     * Filled on first use by the factories and reused afterwards.
     */
    static Class longClass;
    static Class doubleClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfexception) {
            // Turns the checked exception into an Error so the factories need no throws clause.
            throw new NoClassDefFoundError(cnfexception.getMessage());
        }
    }
}
