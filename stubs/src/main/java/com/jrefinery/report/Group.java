/*
 * Stand-in for Group of JFreeReport 0.8 (com.jrefinery.report): a group of the report's rows with its
 * header. A group naming no fields, the only kind here, holds all the rows.
 */
package com.jrefinery.report;

public class Group {

    private GroupHeader header;

    public Group() {
    }

    public GroupHeader getHeader() {
        return header;
    }

    public void setHeader(GroupHeader header) {
        this.header = header;
    }
}
