/*
 * Stand-in for the Cameron engine's text table: a header row and data rows of strings, as command
 * replies carry them.
 */
package com.cameronsystems.util.text.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Row header;
    private final List rows = new ArrayList();

    public Table(String[] header) {
        this.header = new Row(header);
    }

    public Row getHeader() {
        return header;
    }

    public String[][] getData() {
        String[][] d = new String[rows.size()][];
        for (int i = 0; i < d.length; i++) {
            d[i] = ((Row) rows.get(i)).data;
        }
        return d;
    }

    void addRow(String[] data) {
        rows.add(new Row(data));
    }

    /** The table as text: columns padded to their widest cell. */
    public String toString() {
        String[][] data = getData();
        int[] w = new int[header.data.length];
        for (int c = 0; c < w.length; c++) {
            w[c] = header.data[c].length();
            for (int r = 0; r < data.length; r++) {
                if (c < data[r].length && data[r][c] != null) {
                    w[c] = Math.max(w[c], data[r][c].length());
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        line(sb, header.data, w);
        for (int r = 0; r < data.length; r++) {
            line(sb, data[r], w);
        }
        return sb.toString();
    }

    private static void line(StringBuffer sb, String[] cells, int[] w) {
        for (int c = 0; c < cells.length; c++) {
            String s = cells[c] == null ? "" : cells[c];
            sb.append(s);
            for (int i = s.length(); c < w.length && i < w[c] + 2; i++) {
                sb.append(' ');
            }
        }
        sb.append('\n');
    }
}
