package com.brirador.web.servlet.config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Returns the result set of a SQL query as comma separated values.
 */
public class CSVSQLResult {

  /**
   * SQL query to execute.
   */
  private String sql;

  /**
   * Database table to execute the SQL query on. This may not be available,
   * given certian joins in the SQL query.
   */
  private String table;

  /**
   * Database connection.
   */
  private Connection con;

  /**
   * Action.
   */
  private String action;

  /**
   * Number of columns in the query result.
   */
  private int numcols;

  /**
   * Trace messages are displayed when it is switched on.
   */
  boolean traceIsOn;

  /**
   * Constructs the query.
   * @param sql SQL query to execute.
   * @param con Database connection.
   * @param table Database table to execute query on.
   */
  public CSVSQLResult(final String sql, Connection con, final String table) {
    traceIsOn = false;
    this.sql = sql;
    this.con = con;
    this.table = table;
  }

  /**
   * Traces a label and a value when tracing is switched on.
   * @param label String to label the value.
   * @param obj Value to trace.
   */
  private void trace(final String label, final Object obj) {
    if (!traceIsOn) {
      return;
    }
    System.out.println(new StringBuffer().append(label).append("=").append(obj).toString());
  }

  /**
   * Appends a column value to the comma separated output, ending the line
   * after the last column.
   */
  private void addColumnValue(final Object colval, StringBuffer sbuff, int colIndex, int numcols) {
    String value = colval != null ? colval.toString() : "";
    if (value.indexOf(',') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
      value = "\"" + value.replace("\"", "\"\"") + "\"";
    }
    sbuff.append(value);
    if (colIndex < numcols) {
      sbuff.append(",");
    }
    if (colIndex == numcols) {
      sbuff.append("\n");
    }
  }

  /**
   * Returns a byte array for the result set of the contructed SQL statement.
   * @return byte[] representing the result set of the contructed SQL statement,
   * otherwise byte[] representing the error message.
   */
  public byte[] getByteArray() {
    final StringBuffer sbuff = new StringBuffer();
    Statement stmt = null;
    try {
      stmt = con.createStatement();
      if (stmt.execute(sql)) {
        ResultSet rs = stmt.getResultSet();
        ResultSetMetaData rsmd = rs.getMetaData();
        numcols = rsmd.getColumnCount();
        for (int i = 1; i <= numcols; i++) {
          addColumnValue(rsmd.getColumnLabel(i), sbuff, i, numcols);
        }
        while (rs.next()) {
          for (int j = 1; j <= numcols; j++) {
            addColumnValue(rs.getObject(j), sbuff, j, numcols);
          }
        }
      }
    } catch (SQLException e) {
      sbuff.append(new StringBuffer().append("ERROR:").append(e.getMessage()).toString());
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          trace("close", e.getMessage());
        }
      }
    }
    return sbuff.toString().getBytes();
  }
}
