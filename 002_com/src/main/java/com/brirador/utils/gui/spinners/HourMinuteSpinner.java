/*
 * Holds a time of day in a spinner whose model steps by minute and shows "HH:mm". The nested model
 * rewrites the year, month and day of every value it receives, so only the hour and minute vary.
 */
package com.brirador.utils.gui.spinners;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/**
 * Spinner used for hour/minutes without a date
 */

public class HourMinuteSpinner extends JSpinner
{
    private static class SpinnerHourMinuteModel extends SpinnerDateModel
    {
        public SpinnerHourMinuteModel(Date value)
        {
            super(value,null,null,Calendar.MINUTE);
        }

        public void setValue(Object value)
        {
            Date date = (Date)value;
            // These deprecated setters change the caller's Date in place. Year 0 is 1900, and day
            // 0 rolls back to the last day of the previous month. Every value therefore lands on
            // the same day as the constructor's new Date(0,0,0,hour,min).
            date.setYear(0);
            date.setMonth(0);
            date.setDate(0);
            super.setValue(value);
        }
    }

    public HourMinuteSpinner(int hour,int min)
    {
        super(new SpinnerHourMinuteModel(new Date(0,0,0,hour,min)));//leave year as 0...

        JSpinner.DateEditor editor = new JSpinner.DateEditor(this,"HH:mm");
        editor.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
        SpinnerUtilities.replaceEditor(this,editor);
    }

}
