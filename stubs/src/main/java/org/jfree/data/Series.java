/*
 * Stand-in for JFreeChart 0.9's org.jfree.data.Series (base of a named data series), which JFreeChart 1.0
 * moved to org.jfree.data.general: hands on to 1.0's Series.
 */
package org.jfree.data;

public abstract class Series extends org.jfree.data.general.Series {

    private static final long serialVersionUID = 1L;

    /** A series with the given name as its key. */
    protected Series(String name) {
        super(name);
    }
}
