/*
 * Runs one SQL statement and renders its result set as an HTML table in which every row is its own
 * POST form to smf_admin, with an Update submit button, hidden inputs for primary-key columns and
 * text inputs for the others. The constructor looks up the table's primary-key column names from
 * database metadata. toString then executes the query and matches those names against the column
 * labels while writing the headings. It uses the resulting column positions to decide how each
 * row's cells are written.
 */
package com.brirador.web.servlet.config;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class HtmlSQLResultDetailTable {
  private String   sql;
  private String   table;
  private Connection con;
  private String action;
  /**
   * Primary-key column names of table, filled once by the constructor; empty when the metadata
   * lookup fails, in which case every column gets a text input.
   */
  private ArrayList primaryKeyList;
  /**
   * 1-based result column positions whose label is a primary-key name. It is filled while the
   * headings are built, so isKeyCol only answers correctly after that step. A repeated toString
   * call adds the positions again, which contains() tolerates.
   */
  private ArrayList keyColumnIndexList;
  private int numcols;
  /**
   * Maps each 1-based column position to its label, which becomes that column's input name in
   * every row.
   */
  private HashMap columnNameMap;

  public HtmlSQLResultDetailTable(String sql, Connection con, String table, String action) {
    this.sql = sql;
    this.con = con;
    this.table = table;
    this.action = action;
    // Runs after con and table are assigned because the lookup reads both.
    primaryKeyList = getPrimaryKeysFromTableName();
    keyColumnIndexList = new ArrayList();
    columnNameMap = new HashMap();
  }

  private void trace(String s, Object obj) {
    System.err.println(s + "=" + obj);
  }

  /**
   * Null becomes an empty string. Escaping all five markup characters lets the result sit in
   * element text or in a single- or double-quoted attribute value; for example a<b&"c" becomes
   * a&lt;b&amp;&quot;c&quot;.
   */
  private static String escapeHtml(Object obj) {
    if (obj == null) {
      return "";
    }
    String s = obj.toString();
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&':  out.append("&amp;");  break;
        case '<':  out.append("&lt;");   break;
        case '>':  out.append("&gt;");   break;
        case '"':  out.append("&quot;"); break;
        case '\'': out.append("&#39;");  break;
        default:   out.append(c);
      }
    }
    return out.toString();
  }

  public String toString() {
    StringBuffer       html;
    Statement          stmt = null;
    ResultSet          rs;
    ResultSetMetaData  rsmd;
    int                numcols;

    html = new StringBuffer();

    html.append("Results of SQL Statement: " + escapeHtml(this.sql) + "<P>\n");

    try {
      stmt = con.createStatement();
      // execute returns false for statements without a result set, such as updates; then only the
      // caption line is returned.
      if (stmt.execute(sql)) {
        rs = stmt.getResultSet();

        html.append("<TABLE border=\"1\" style=\"font-size: 11px;\" >\n");

        //#### build table headings
        rsmd = rs.getMetaData();
        numcols = rsmd.getColumnCount();
        this.numcols = numcols;
        html.append("<TR>");
        html.append("<TH>Update</TH>");
        for (int i=1; i<=numcols; i++) {
          // Key positions must be recorded here, before any row is written, because makeDetailCell
          // consults them.
          addKeyColumnIndex (rsmd.getColumnLabel(i), i);
          columnNameMap.put(new Integer(i), rsmd.getColumnLabel(i));
          html.append("<TH>" + escapeHtml(rsmd.getColumnLabel(i)) + "</TH>");
        }
        html.append("</TR>\n");

        //#### build rows

        while (rs.next()) {
          // Each row gets its own form, so submitting one row posts only that row's inputs plus
          // its action field.
          openForm (html);
          html.append("<TR>");
          for (int i=1; i<=numcols; i++) {
            Object obj = rs.getObject(i);
            // Emits the Update button cell only for column 1, which places it in front of the
            // first data cell under the Update heading.
            makeUpdateCell (html, i, obj);
            html.append("<TD>");
            makeDetailCell (html, i, obj);
            html.append("</TD>");
          }
          html.append("</TR>\n");
          closeForm (html);
        }

        html.append("</TABLE>\n");

      }
    } catch (SQLException e) {
      // The error text is escaped like every other value; the finally block still closes the
      // statement.
      html.append("</TABLE><H1>ERROR:</H1> " + escapeHtml(e.getMessage()));
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }

    return html.toString();
  }
  private void makeUpdateCell(StringBuffer html, int colIndex, Object obj) {
    String value = ((obj != null) ? obj.toString() : "");
    if (colIndex == 1) {
      html.append("<TD>");
      createSubmit ("Submit", action, html);
      html.append("</TD>");
    }

  }
  /**
   * The button's name is the action and its value is the title, so pressing it posts the pair
   * action=Submit; for an action of update the posted pair is update=Submit.
   */
  private void createSubmit(String title, String value, StringBuffer html) {
    html.append("<input type=\"SUBMIT\" name=\""+
                                    escapeHtml(value)             + "\" value=\""+
                                    escapeHtml(title) + "\" >" );
  }
  private void makeDetailCell(StringBuffer html, int colIndex, Object obj) {
    String value = ((obj != null) ? obj.toString() : "");

    // A key value is written twice: as a hidden input, so it is posted unchanged with the row, and
    // as escaped visible text, so it is shown but not editable.
    if (isKeyCol(colIndex)) {
      html.append("<input type=hidden "+
                  "name=\"" + escapeHtml(columnNameMap.get(new Integer(colIndex))) + "\"" +
                  " value=\"" + escapeHtml(value)  + "\" " +
                  ">");
      html.append(escapeHtml(value));
    } else {
      html.append("<input type=text " +
                  "name=\"" + escapeHtml(columnNameMap.get(new Integer(colIndex))) + "\"" +
                  " value=\"" + escapeHtml(value)  + "\" >");
    }
  }
  private void openForm(StringBuffer html){
    html.append("<form method=post name=\""+escapeHtml(action)+"\" " +
                    "action=\"smf_admin\" " +
                    "style=\"margin:0px;\"" +
                    ">");
    // The hidden action field repeats the form name so the handler receives the action as a
    // request parameter.
    html.append("<input type=hidden name=action value=\""+escapeHtml(action)+"\" >");

  }
  private void closeForm(StringBuffer html) {
    html.append("</form>\n");
  }
  private boolean isKeyCol(int colIndex) {
    return keyColumnIndexList.contains(new Integer(colIndex));
  }
  private ArrayList getPrimaryKeysFromTableName() {
    primaryKeyList = new ArrayList();
    ResultSet rs = null;
    try {
      DatabaseMetaData dmd = con.getMetaData();
      // Null catalog and schema patterns leave the lookup unrestricted by those; each returned row
      // contributes its COLUMN_NAME.
      rs = dmd.getPrimaryKeys(null, null, table);
      ResultSetMetaData rsmd = rs.getMetaData();
      int numcols = rsmd.getColumnCount();

      while (rs.next()) {
        primaryKeyList.add(rs.getString("COLUMN_NAME"));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
    return primaryKeyList;
  }
  private String   addKeyColumnIndex(String fieldName, int colIndex) {
    // Exact, case-sensitive string match between the metadata column name and the result label, so
    // a column renamed by an alias in the SQL is not treated as a key.
    if (primaryKeyList.contains(fieldName)) {
      keyColumnIndexList.add(new Integer(colIndex));
    }
    return fieldName;
  }
}
