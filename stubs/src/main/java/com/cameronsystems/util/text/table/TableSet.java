/*
 * Stand-in for the Cameron engine's set of text tables: the body of command replies, connect and
 * get-messages-from frames. header(...) starts a new table and add(...) adds a row to the last one.
 * encode/decode turn it into text and back: per table a line "#T", the header line, then one line
 * per row, cells separated by tabs (backslash escapes tab, newline and backslash).
 */
package com.cameronsystems.util.text.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List tables = new ArrayList();

    public void header(String[] header) {
        tables.add(new Table(header));
    }

    /**
     * Adds a row: the key in the first column, then the values.
     *
     * @param exact false for a key that is a pattern rather than one name
     */
    public void add(String key, boolean exact, String[] values) {
        String[] row = new String[values.length + 1];
        row[0] = key;
        System.arraycopy(values, 0, row, 1, values.length);
        last().addRow(row);
    }

    private Table last() {
        if (tables.isEmpty()) {
            throw new IllegalStateException("no header");
        }
        return (Table) tables.get(tables.size() - 1);
    }

    /** The table at the index, or null past the end. */
    public Table get(int index) {
        return index < tables.size() ? (Table) tables.get(index) : null;
    }

    public int size() {
        return tables.size();
    }

    public String encode() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tables.size(); i++) {
            Table t = (Table) tables.get(i);
            sb.append("#T\n");
            line(sb, t.getHeader().data);
            String[][] d = t.getData();
            for (int r = 0; r < d.length; r++) {
                line(sb, d[r]);
            }
        }
        return sb.toString();
    }

    private static void line(StringBuffer sb, String[] cells) {
        for (int c = 0; c < cells.length; c++) {
            if (c > 0) {
                sb.append('\t');
            }
            String s = cells[c] == null ? "" : cells[c];
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '\\') {
                    sb.append("\\\\");
                } else if (ch == '\t') {
                    sb.append("\\t");
                } else if (ch == '\n') {
                    sb.append("\\n");
                } else {
                    sb.append(ch);
                }
            }
        }
        sb.append('\n');
    }

    public static TableSet decode(String text) {
        TableSet ts = new TableSet();
        String[] lines = text.split("\n", -1);
        boolean expectHeader = false;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i];
            if ("#T".equals(l)) {
                expectHeader = true;
            } else if (expectHeader) {
                ts.header(cells(l));
                expectHeader = false;
            } else if (l.length() > 0 && !ts.tables.isEmpty()) {
                ts.last().addRow(cells(l));
            }
        }
        return ts;
    }

    private static String[] cells(String line) {
        List out = new ArrayList();
        StringBuffer cur = new StringBuffer();
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '\\' && i + 1 < line.length()) {
                char n = line.charAt(++i);
                cur.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else if (ch == '\t') {
                out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        out.add(cur.toString());
        return (String[]) out.toArray(new String[out.size()]);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tables.size(); i++) {
            sb.append(tables.get(i)).append('\n');
        }
        return sb.toString();
    }
}
