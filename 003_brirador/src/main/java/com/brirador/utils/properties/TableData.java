package com.brirador.utils.properties;

/**
 * The contents of one table as TableCodec writes them to and reads them from an XMLEncoder
 * stream: the table name, the column names with their java.sql.Types names, and every row's
 * values as strings (BLOBs in Base64). A bean, so that XMLEncoder and XMLDecoder can handle it.
 */
public class TableData {
	private String		tableName;
	private String[]	columnNames;
	private String[]	columnTypes;
	private String[][]	values;

	public TableData() {
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String[] getColumnTypes() {
		return columnTypes;
	}

	public void setColumnTypes(String[] columnTypes) {
		this.columnTypes = columnTypes;
	}

	public String[][] getValues() {
		return values;
	}

	public void setValues(String[][] values) {
		this.values = values;
	}
}
