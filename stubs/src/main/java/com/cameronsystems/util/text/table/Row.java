/*
 * Stand-in for a row of the Cameron engine's text tables (Table.getHeader() returns the header row).
 */
package com.cameronsystems.util.text.table;

import java.io.Serializable;

public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String[] data;

    public Row(String[] data) {
        this.data = data;
    }
}
