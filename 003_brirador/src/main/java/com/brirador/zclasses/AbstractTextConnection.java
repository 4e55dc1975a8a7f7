/*
 * A JDBC Connection that runs nothing against a database. It turns transaction calls into SQL text
 * lines written through an ITextWriter. The statements it hands out are TextStatement objects
 * built over that same writer, so the text from the connection and from all its statements goes to
 * one shared sink, in call order. close does nothing itself except notify an optional listener,
 * passing this connection.
 */
package com.brirador.zclasses;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Connection that writes SQL text through a <CODE>TextStatement</CODE>.
 */
public abstract class AbstractTextConnection implements Connection {
  /**
   * Read from the system property when the class loads, so written text uses the platform's line
   * ending: "\r\n" on Windows, "\n" elsewhere.
   */
  public static final String EOL = System.getProperty("line.separator");
  public static final String SET_AUTOCOMMIT_ON = "SET AUTOCOMMIT ON;" + EOL;
  public static final String SET_AUTOCOMMIT_OFF = "SET AUTOCOMMIT OFF;" + EOL;
  public static final String COMMIT = "COMMIT;" + EOL;
  /**
   * ROLLBACK_SAVEPOINT and SAVEPOINT end in a space and carry no terminator, because a savepoint
   * name and END_LINE are appended after them.
   */
  public static final String ROLLBACK_SAVEPOINT = "ROLLBACK ";
  public static final String SAVEPOINT = "SAVEPOINT ";
  public static final String ROLLBACK = "ROLLBACK;" + EOL;
  public static final String END_LINE = ";" + EOL;

  /**
   * Package-private and never assigned in this class. Every writing method and every statement
   * created here uses it, so it must be set before any of them runs.
   */
  ITextWriter textWriter;
  /**
   * Optional; while it is null, close has no effect.
   */
  private CloseConnectionListener closeConnectionListener;

  public AbstractTextConnection() throws Throwable {
  }

  public void setCloseConnectionListener(CloseConnectionListener closeConnectionListener) {
    this.closeConnectionListener = closeConnectionListener;
  }

  /**
   * Nothing here marks the connection closed or touches the writer. Later writes still go through
   * textWriter unchanged.
   */
  public void close() {
    if (closeConnectionListener != null) {
      closeConnectionListener.closeConnection(this);
    }
  }

  public void dispose() throws Throwable {
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException {
    // Writes one of two fixed lines; for example, setAutoCommit(false) writes "SET AUTOCOMMIT
    // OFF;" followed by EOL. The mode is not recorded anywhere, and repeating the call writes the
    // line again.
    textWriter.write(autoCommit ? SET_AUTOCOMMIT_ON : SET_AUTOCOMMIT_OFF);
  }

  public void commit() throws SQLException {
    // Each call appends one COMMIT line. There is no check of the autocommit mode or of whether
    // anything was written since the last commit.
    textWriter.write(COMMIT);
  }

  /**
   * Writes the rollback text, the savepoint name and the closing string in one write.
   */
  public void rollback(Savepoint savepoint) throws SQLException {
    // For example, a savepoint named sp1 produces "ROLLBACK sp1;" followed by EOL.
    StringBuffer writeStringBuffer = new StringBuffer(ROLLBACK_SAVEPOINT);
    // StringBuffer.append writes a null name as the text "null".
    writeStringBuffer.append(savepoint.getSavepointName());
    writeStringBuffer.append(END_LINE);
    textWriter.write(writeStringBuffer.toString());
  }

  /**
   * Takes the procedure name between "call " in any case and the first "(", or the first "}" when
   * there are no parentheses, or the end of the text when there is neither.
   */
  public CallableStatement prepareCall(String sql) throws SQLException {

    // For example, in "{call myProc(?, ?)}", "call " is found at index 1 and "(" at index 12, so
    // substring(6, 12) gives "myProc". "{call myProc}" gives the same name through the "}"
    // fallback.
    int firstindex = StringUtils.indexOfIgnoreCase(sql, "call ");
    // This finds the first "(" in the whole text, searching from index 0, not from after "call ".
    int lastParenIndex = sql.indexOf("(");
    if (lastParenIndex == -1) {
      lastParenIndex = sql.indexOf("}");
    }
    if (lastParenIndex == -1) {
      lastParenIndex = sql.length();
    }

    String procName = sql.substring(firstindex + 5, lastParenIndex).trim();

    // The statement receives only the writer and the procedure name; the parameter part of the
    // call text is not passed on.
    return new TextStatement(textWriter, procName);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    // The statement receives the SQL through its own prepareStatement call straight after
    // construction, and it shares the connection's writer.
    TextStatement textStatement = new TextStatement(textWriter);
    textStatement.prepareStatement(sql);
    return textStatement;
  }

  public Statement createStatement() throws SQLException {
    // Each call returns a new statement over the same shared writer.
    return new TextStatement(textWriter);
  }

  public void rollback() throws SQLException {
    // Writes a plain "ROLLBACK;" line with no savepoint name, unlike rollback(Savepoint).
    textWriter.write(ROLLBACK);
  }

  public String nativeSQL(String sql) throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method nativeSQL() not yet implemented.");
  }

  public boolean getAutoCommit() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method getAutoCommit() not yet implemented.");
  }

  public boolean isClosed() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method isClosed() not yet implemented.");
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method getMetaData() not yet implemented.");
  }

  public void setReadOnly(boolean readOnly) throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method setReadOnly() not yet implemented.");
  }

  public boolean isReadOnly() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method isReadOnly() not yet implemented.");
  }

  public void setCatalog(String catalog) throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method setCatalog() not yet implemented.");
  }

  public String getCatalog() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method getCatalog() not yet implemented.");
  }

  public void setTransactionIsolation(int level) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method setTransactionIsolation() not yet implemented.");
  }

  public int getTransactionIsolation() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getTransactionIsolation() not yet implemented.");
  }

  public SQLWarning getWarnings() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method getWarnings() not yet implemented.");
  }

  public void clearWarnings() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method clearWarnings() not yet implemented.");
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createStatement() not yet implemented.");
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method prepareStatement() not yet implemented.");
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method prepareCall() not yet implemented.");
  }

  public Map getTypeMap() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method getTypeMap() not yet implemented.");
  }

  public void setTypeMap(Map map) throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method setTypeMap() not yet implemented.");
  }

  public void setHoldability(int holdability) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method setHoldability() not yet implemented.");
  }

  public int getHoldability() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getHoldability() not yet implemented.");
  }

  public Savepoint setSavepoint() throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method setSavepoint() not yet implemented.");
  }

  public Savepoint setSavepoint(final String name) throws SQLException {

    // For example, setSavepoint("sp1") writes "SAVEPOINT sp1;" followed by EOL before returning.
    StringBuffer writeStringBuffer = new StringBuffer(SAVEPOINT);
    writeStringBuffer.append(name);
    writeStringBuffer.append(END_LINE);

    textWriter.write(writeStringBuffer.toString());

    // The returned object keeps only the captured name. The connection tracks no savepoints, so
    // rollback(Savepoint) just writes that name back out.
    return new Savepoint() {
      public int getSavepointId() throws SQLException {
        // The id is the name's hashCode ("a" gives 97), so savepoints with equal names share an
        // id, and different names can produce the same id.
        return name.hashCode();
      }

      public String getSavepointName() throws SQLException {
        return name;
      }
    };
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method releaseSavepoint() not yet implemented.");
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createStatement() not yet implemented.");
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method prepareStatement() not yet implemented.");
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    throw new java.lang.UnsupportedOperationException("Method prepareCall() not yet implemented.");
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method prepareStatement() not yet implemented.");
  }

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method prepareStatement() not yet implemented.");
  }

  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method prepareStatement() not yet implemented.");
  }

  // following methods stem from the JDBC 4 Connection interface and are not used by this
  // implementation

  public boolean isValid(int arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method isValid() not yet implemented.");
  }
  public void abort(java.util.concurrent.Executor arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method abort() not yet implemented.");
  }
  public java.sql.Clob createClob() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createClob() not yet implemented.");
  }
  public java.sql.Blob createBlob() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createBlob() not yet implemented.");
  }
  public java.sql.NClob createNClob() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createNClob() not yet implemented.");
  }
  public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createSQLXML() not yet implemented.");
  }
  public void setClientInfo(java.util.Properties arg0) throws java.sql.SQLClientInfoException {
    throw new java.lang.UnsupportedOperationException("Method setClientInfo() not yet implemented.");
  }
  public void setClientInfo(String arg0, String arg1) throws java.sql.SQLClientInfoException {
    throw new java.lang.UnsupportedOperationException("Method setClientInfo() not yet implemented.");
  }
  public java.util.Properties getClientInfo() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method getClientInfo() not yet implemented.");
  }
  public String getClientInfo(String arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method getClientInfo() not yet implemented.");
  }
  public java.sql.Array createArrayOf(String arg0, Object[] arg1) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createArrayOf() not yet implemented.");
  }
  public java.sql.Struct createStruct(String arg0, Object[] arg1) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method createStruct() not yet implemented.");
  }
  public void setSchema(String arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method setSchema() not yet implemented.");
  }
  public String getSchema() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method getSchema() not yet implemented.");
  }
  public void setNetworkTimeout(java.util.concurrent.Executor arg0, int arg1) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method setNetworkTimeout() not yet implemented.");
  }
  public int getNetworkTimeout() throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method getNetworkTimeout() not yet implemented.");
  }
  public <T> T unwrap(Class<T> arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method unwrap() not yet implemented.");
  }
  public boolean isWrapperFor(Class<?> arg0) throws java.sql.SQLException {
    throw new java.lang.UnsupportedOperationException("Method isWrapperFor() not yet implemented.");
  }

}
