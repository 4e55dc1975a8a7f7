/*
 * Keeps a date in a spinner whose model steps by day, shows it in the editor with one pattern and
 * formats it as text with a second pattern. The constructor builds the model, installs a
 * right-aligned date editor through SpinnerUtilities.replaceEditor and stores the bounds it gave
 * the model. setValue(Date) checks those stored bounds itself and ignores null or out-of-range
 * dates, so they never reach the model.
 */
package com.brirador.utils.gui.spinners;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * Allows user to select a Date by using a spinner.
 */

public class DateSpinner extends JSpinner
{
    public static final String DEFAULT_FORMAT = "MM/dd/yyyy";

    /**
     * Built from valueFormat. It can differ from the editor's display pattern.
     */
    private DateFormat formatter = null;
    private Date       startDate = null;
    private Date       endDate   = null;

    public DateSpinner()
    {
        this(DEFAULT_FORMAT);
    }

    public DateSpinner(String format)
    {
        this(format,format,null,null);
    }

    public DateSpinner(String format,String valueFormat, Date start,Date end)
    {
        // The initial value is the current time, and null start or end leaves that side open.
        // SpinnerDateModel throws IllegalArgumentException when the current time falls outside
        // start..end.
        super(new SpinnerDateModel(new Date(), start, end, Calendar.DAY_OF_MONTH));

        JSpinner.DateEditor editor = new JSpinner.DateEditor(this,format);
        editor.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
        SpinnerUtilities.replaceEditor(this,editor);

        this.startDate = start;
        this.endDate   = end;

        this.formatter = new SimpleDateFormat(valueFormat);
    }


    public SpinnerDateModel getDateModel()
    {
        return (SpinnerDateModel)super.getModel();
    }

    public void setModel(SpinnerDateModel dateModel)
    {
        super.setModel(dateModel);
    }

    public Date getDateValue()
    {
        return (Date)getValue();
    }

    public String getFormattedValue()
    {
        // SimpleDateFormat is not thread-safe, so calls to the shared formatter are serialized on
        // it.
        synchronized(this.formatter)
        {
            return this.formatter.format(getDateValue());
        }
    }

    public void setValue(Date date)
    {
        if(date == null)
        {
            return;
        }
        
        // The comparisons are strict, so a date equal to a bound is accepted. For example, with
        // start on the 10th, a date on the 5th is ignored and a date on the 10th is set.
        if((this.startDate != null) && this.startDate.after(date))
        {
            return;
        }

        if((this.endDate != null) && this.endDate.before(date))
        {
            return;
        }

        super.setValue(date);
    }

}
