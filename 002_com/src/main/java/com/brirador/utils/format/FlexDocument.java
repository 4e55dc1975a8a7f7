package com.brirador.utils.format;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that can turn typed text to upper case, accept digits only and limit
 * the length. Text that would break the digit or length rule is refused as a whole. A limit of
 * 0 or less means no limit.
 */
public class FlexDocument extends PlainDocument
{
    private boolean upperCase;
    private boolean digits;
    private int limit;

    public FlexDocument(boolean upperCase)
    {
        this(upperCase, false, 0);
    }

    public FlexDocument(boolean upperCase, boolean digits, int limit)
    {
        this.upperCase = upperCase;
        this.digits = digits;
        this.limit = limit;
    }

    public void setUpperCase(boolean upperCase)
    {
        this.upperCase = upperCase;
    }

    public boolean isUpperCase()
    {
        return upperCase;
    }

    public void setDigits(boolean digits)
    {
        this.digits = digits;
    }

    public boolean isDigits()
    {
        return digits;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public int getLimit()
    {
        return limit;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }
        if (digits)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (!Character.isDigit(str.charAt(i)))
                {
                    return;
                }
            }
        }
        if (limit > 0 && getLength() + str.length() > limit)
        {
            return;
        }
        super.insertString(offset, upperCase ? str.toUpperCase() : str, attr);
    }
}
