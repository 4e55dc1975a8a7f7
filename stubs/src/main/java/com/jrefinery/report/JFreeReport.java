/*
 * Stand-in for JFreeReport of JFreeReport 0.8 (com.jrefinery.report): a report definition (report
 * header, page header, groups, item band, page format) and its data, a TableModel. Elements read a field
 * from the data column of that name, else from a report property that is marked; processing sets the
 * property "report.date" to the time it starts.
 */
package com.jrefinery.report;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.jrefinery.report.util.ReportConfiguration;

public class JFreeReport {

    private ReportHeader reportHeader;
    private PageHeader pageHeader;
    private final List<Group> groups = new ArrayList<Group>();
    private ItemBand itemBand;
    private TableModel data = new DefaultTableModel();
    private PageFormat defaultPageFormat = new PageFormat();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Set<String> markedProperties = new HashSet<String>();
    private final ReportConfiguration reportConfiguration = new ReportConfiguration();

    public JFreeReport() {
    }

    public ReportHeader getReportHeader() {
        return reportHeader;
    }

    public void setReportHeader(ReportHeader reportHeader) {
        this.reportHeader = reportHeader;
    }

    public PageHeader getPageHeader() {
        return pageHeader;
    }

    public void setPageHeader(PageHeader pageHeader) {
        this.pageHeader = pageHeader;
    }

    public void addGroup(Group group) {
        groups.add(group);
    }

    public List<Group> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    public ItemBand getItemBand() {
        return itemBand;
    }

    public void setItemBand(ItemBand itemBand) {
        this.itemBand = itemBand;
    }

    public TableModel getData() {
        return data;
    }

    public void setData(TableModel data) {
        this.data = data;
    }

    public PageFormat getDefaultPageFormat() {
        return defaultPageFormat;
    }

    public void setDefaultPageFormat(PageFormat format) {
        this.defaultPageFormat = format;
    }

    public ReportConfiguration getReportConfiguration() {
        return reportConfiguration;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** Whether elements may read the property as a field. */
    public void setPropertyMarked(String name, boolean marked) {
        if (marked) {
            markedProperties.add(name);
        } else {
            markedProperties.remove(name);
        }
    }

    /** The value of the field in the given data row: the data column of that name, else the marked property. */
    public Object getFieldValue(String field, int row) {
        if (field == null || field.length() == 0) {
            return null;
        }
        if (data != null && row >= 0 && row < data.getRowCount()) {
            for (int c = 0; c < data.getColumnCount(); c++) {
                if (field.equals(data.getColumnName(c))) {
                    return data.getValueAt(row, c);
                }
            }
        }
        return markedProperties.contains(field) ? properties.get(field) : null;
    }
}
