/*
 * Holds a column header string set at construction, for later reading.
 */
package com.brirador.neuron.client;

public class BasicTableColumn
{
    private String header;

    public BasicTableColumn( String header)
    {
        this.header = header;
    }

    public String getHeader()
    {
        return header;
    }
}
