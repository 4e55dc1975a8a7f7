package com.brirador.web.servlet.config;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Runs one SQL statement and renders a read-only HTML listing whose links drive a single hidden
 * form. toString writes a small formSubmit script and a form named detail with empty SYMBOL and
 * action inputs. Each row's Del link and each primary-key cell link call formSubmit, which fills
 * those inputs and posts the form to smf_admin. Primary-key names come from database metadata in
 * the constructor and are matched to column labels while the headings are written. A statement
 * without a result set shows its update count instead.
 */
public class HtmlSQLResultMasterTable {
  private String   sql;
  private String   table;
  private Connection con;
  private String action;
  private ArrayList primaryKeyList;
  private ArrayList keyColumnIndexList;

  public HtmlSQLResultMasterTable(String sql, Connection con, String table, String action) {
    this.sql = sql;
    this.con = con;
    this.table = table;
    this.action = action;
    primaryKeyList = getPrimaryKeysFromTableName();
    keyColumnIndexList = new ArrayList();
  }

  private void trace(String s, Object obj) {
    System.err.println(s + "=" + obj);
  }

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

  private static String escapeJs(String s) {
    if (s == null) {
      return "";
    }
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c > 0x7e || c == '\\' || c == '\'' || c == '"'
          || c == '<' || c == '>' || c == '&' || c == '%') {
        String hex = Integer.toHexString(c);
        out.append("\\u");
        // Left-pads the hex digits to four; a char never exceeds 0xffff, so no more than four
        // digits are produced.
        for (int k = hex.length(); k < 4; k++) {
          out.append('0');
        }
        out.append(hex);
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  public String toString() {
    StringBuffer       html;
    Statement          stmt;
    ResultSet          rs;
    ResultSetMetaData  rsmd;
    int                numcols;

    html = new StringBuffer();
    stmt = null;

    html.append("Results of SQL Statement: " + escapeHtml(this.sql) + "<P>\n");
        // formSubmit writes into the inputs named action and SYMBOL of the named form, then
        // submits it.
        html.append( "<script language=\"javascript\" >\n" +
          "function formSubmit(formName, actionValue, SYMBOL) { \n" +
          "\tdocument[formName].action.value = actionValue; \n" +
          "\tdocument[formName].SYMBOL.value = SYMBOL; \n" +
          "\tdocument[formName].submit(); \n" +
          "}\n" +
          "</script> \n");
    // The name detail must match the first argument of every formSubmit link below. The form is
    // closed before the table starts, so the links reach it by name rather than by enclosing the
    // cells.
    html.append("<form method=post name=detail " +
                        "action=\"smf_admin\"" +
                        ">");
   html.append("<input type=hidden name=SYMBOL >");
   html.append("<input type=hidden name=action >");
   html.append("</form>");
    try {
      stmt = con.createStatement();
      if (stmt.execute(sql)) {
        rs = stmt.getResultSet();

        html.append("<TABLE border=\"1\" style=\"font-size: 11px;\" >\n");

        //#### build table headings
        rsmd = rs.getMetaData();
        numcols = rsmd.getColumnCount();
        html.append("<TR>");
        html.append("<TH>Del</TH>");
        for (int i=1; i<=numcols; i++) {
          // Positions are recorded here, before any row, because makeDetailCol relies on them.
          addKeyColumnIndex (rsmd.getColumnLabel(i), i);
          html.append("<TH>" + escapeHtml(rsmd.getColumnLabel(i)) + "</TH>");
        }
        html.append("</TR>\n");

        //#### build rows
        while (rs.next()) {
          html.append("<TR>");
          for (int i=1; i<=numcols; i++) {
            Object obj = rs.getObject(i);
            // Writes the Del cell only for column 1, giving one Del link per row under the Del
            // heading; the link posts that row's first column value as SYMBOL.
            makeDeleteCol (html, i, obj);
            html.append("<TD>");
            makeDetailCol (html, i, obj);
            html.append("</TD>");
          }
          html.append("</TR>\n");
        }

        html.append("</TABLE>\n");

      } else {
        // execute returned false, so the statement produced an update count rather than rows.
        html.append("<B>Records Affected:</B> " + stmt.getUpdateCount());
      }
    } catch (SQLException e) {
      html.append("</TABLE><H1>ERROR:</H1> " + escapeHtml(e.getMessage()));
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ignore) {
        }
      }
    }

    return html.toString();
  }
  private void makeDeleteCol(StringBuffer html, int colIndex, Object obj) {
    String value = ((obj != null) ? obj.toString() : "");
    if (colIndex == 1) {
      html.append("<TD>");
      html.append("<a href=\"javascript:formSubmit('detail','delete','" + escapeJs(value) + "')\" >");
      html.append("Del");
      html.append("</a>");
      html.append("</TD>");
    }

  }
  private void makeDetailCol(StringBuffer html, int colIndex, Object obj) {
    String value = ((obj != null) ? obj.toString() : "");
    // A null or empty value shows as a non-breaking space so the cell is not left empty.
    String display = (value.length() > 0) ? escapeHtml(value) : "&nbsp;";

    if (isKeyCol(colIndex)) {
      // Key cells become links that post action detail with the cell value as SYMBOL; the value is
      // escaped for the script string, and the shown text is escaped for HTML.
      html.append("<a href=\"javascript:formSubmit('detail','detail','" + escapeJs(value) + "')\" >");
      html.append(display);
      html.append("</a>");
    } else {
      html.append(display);
    }
  }

  private void openForm(StringBuffer html, int param) {
    html.append("<form method=\"POST\" name=\""+action+"\"" +
                        " action=\"smf_admin\"" +
                        "\" style=\"margin:0px;\">");
  }
  private void closeForm(StringBuffer html) {
    html.append("</form>");
  }
  private void createDeleteLink(StringBuffer html) {
  }
  private boolean isKeyCol(int colIndex) {
    return keyColumnIndexList.contains(new Integer(colIndex));
  }
  private ArrayList getPrimaryKeysFromTableName() {
    primaryKeyList = new ArrayList();
    ResultSet rs = null;
    try {
      DatabaseMetaData dmd = con.getMetaData();
      // Null catalog and schema patterns leave the lookup unrestricted by those; a failure is
      // printed and leaves the list empty, so no cell becomes a link.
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
        } catch (SQLException ignore) {
        }
      }
    }
    return primaryKeyList;
  }
  private String    addKeyColumnIndex(String fieldName, int colIndex) {
    // Exact, case-sensitive string match between the metadata column name and the result label.
    if (primaryKeyList.contains(fieldName)) {
      keyColumnIndexList.add(new Integer(colIndex));
    }
    return fieldName;
  }
}
