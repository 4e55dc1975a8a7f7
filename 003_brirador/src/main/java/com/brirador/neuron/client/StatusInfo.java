/*
 * Holds one status report: an integer level, a description and a time kept as text. A Date passed
 * to the full constructor or to setTime(Date) is formatted with the shared pattern into the string
 * that getTime returns. The two-argument constructor stamps the current moment. The no-argument
 * constructor leaves level 0 and both texts null.
 */
package com.brirador.neuron.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatusInfo
{
	public static final String CLASSNAME = "StatusInfo";

    /**
     * Levels rise with health, so a lower number means a worse state; RED, YELLOW and GREEN are
     * aliases of these same three values.
     */
    public final static int DOWN    = 0;
    public final static int WARNING = 1;
    public final static int UP      = 2;

    public final static int RED     = DOWN;
    public final static int YELLOW  = WARNING;
    public final static int GREEN   = UP ;

    private int    status;
    private String description;
    private String time;

    /**
     * The pattern gives 12-hour clock time with an AM/PM marker, then the abbreviated month, day
     * and year.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm:ss a MMM d, yyyy");

    public StatusInfo () {}

    public StatusInfo(int _status, String _description, Date _time)
    {
        setStatus(_status);
        setDescription(_description);
        setTime(_time);
    }

    public StatusInfo(int _status, String _description)
    {
        this(_status, _description, new Date());
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String _description)
    {
        description = _description;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int _status)
    {
        status = _status;
    }

    public String getTime()
    {
        return time;
    }
    public void setTime(String _time)
    {
        time = _time;
    }
    public void setTime (Date _date)
    {
        setTime(dateFormat.format(_date));
    }

    /**
     * Produces StatusInfo{description=..., status=N, time=...}, printing null for any text not yet
     * set.
     */
    public String toString()
    {
        StringBuffer info = new StringBuffer();
        info.append(CLASSNAME).append("{");
        info.append("description=").append(description);
        info.append(", ");
        info.append("status=").append(status);
        info.append(", ");
        info.append("time=").append(time);
        info.append("}");
        return info.toString();
    }

}
