/*
 * Implements the JDBC CallableStatement interface without a database: each statement is rendered
 * as SQL or PL/SQL text in a StringBuffer and handed to an ITextWriter instead of being executed.
 * The index-based setters for strings and numbers append literals. With a template from
 * prepareStatement, they place the values between the template's fragments split at each '?'.
 * Otherwise they build an execute name(a,b) call when a procedure name is set, or a bare comma
 * list when none is. addBatch ends the current statement with ; or ); and a line separator, and
 * execute, executeUpdate, executeBatch and close pass the accumulated text to the writer. The
 * buffer and the markers bufferReset, openParen and lastParameter carry state between calls, so
 * setters must run in ascending index order before the call that ends the statement. The remaining
 * interface methods throw UnsupportedOperationException.
 */
package com.brirador.zclasses;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A typical procedure call, traced: constructed with the name p, setString(1, "x") writes execute
 * p('x', setInt(2, 7) adds ,7, and execute() closes it with ); and the line separator before
 * writing execute p('x',7); to the writer.
 */
public class TextStatement implements CallableStatement {
	
	/**
	 * Appended after each terminated statement by addBatch, so the written text uses the line
	 * separator of the running JVM, e.g. "\n" on Unix-like systems and "\r\n" on Windows.
	 */
	public static final String EOL = System.getProperty("line.separator");
	
	/**
	 * Returned by executeBatch whatever the number of statements flushed; the same array instance
	 * is handed out on every call, so a caller writing into it changes what later calls return.
	 */
	private static final int[] UPDATE_COUNTS = new int[] { 1 };
	
	/**
	 * Pending text not yet written; it may hold several terminated statements plus one being
	 * built. flushBuffer swaps in a new buffer after a write instead of clearing this one.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Receives the pending buffer in flushBuffer; set once by the constructors and never replaced.
	 */
	private ITextWriter textWriter;
	/**
	 * When non-null, resetStringBuffer opens each statement with execute <name>( and addBatch
	 * closes it with );. When null, statements are plain comma lists or prepared templates.
	 */
	private String procedureName;
	/**
	 * Fragments of the SQL passed to prepareStatement, split at each '?'; fragment i-1 is the text
	 * before parameter i. Null until prepareStatement is called and never cleared afterwards, so
	 * the same template is reused for every following statement.
	 */
	private String[] preparedSQL;
	/**
	 * True once resetStringBuffer has run for the current statement; execute() checks it to open a
	 * parameterless call itself. Cleared only by execute(), executeBatch() and
	 * executeQuery(String).
	 */
	private boolean bufferReset;
	/**
	 * True while an execute name( opening has been written but its ); has not; addBatch uses it to
	 * choose the terminator.
	 */
	private boolean openParen;
	/**
	 * The index of the last parameter set in the current prepared statement, 0 when none was.
	 */
	private int lastParameter;
	
//--- TextStatement methods ---------------------------------------------------
	
	TextStatement(ITextWriter writer) {
		// The writer is not checked here; a null writer fails with a NullPointerException only
		// when flushBuffer has text to write.
		textWriter = writer;
	}
	
	TextStatement(ITextWriter writer, String procedureName) {
		// Chains to the writer-only constructor; passing a null procedure name gives exactly that
		// constructor's behaviour.
		this(writer);
		this.procedureName = procedureName;
	}
	
	/**
	 * Despite its name, this clears nothing: it appends the call opening after whatever the buffer
	 * already holds, such as earlier batched statements, and marks the statement as opened.
	 * Without a procedure name it only sets bufferReset.
	 */
	private void resetStringBuffer() {
		if (procedureName != null) {
			// The name is written as given, with no quoting or checking.
			sb.append("execute ").append(procedureName).append("(");
			openParen = true;
		}
		bufferReset = true;
	}
	
	/**
	 * Processes a parameter before it is added to the statement.
	 * @param parameterIndex the parameter's one-based index in the parameter list.
	 */
	private void processParameter(int parameterIndex) {
		// Prepared mode writes the template text that precedes this parameter. Each call appends
		// its fragment directly, so parameters must be set once each in ascending order from 1.
		// E.g. insert into t values (?, ?) gives the fragments "insert into t values (", ", " and
		// ")"; setInt(1, 5) then setInt(2, 6) yields insert into t values (5, 6 and addBatch adds
		// the closing ). An index of 0 or above the fragment count throws
		// ArrayIndexOutOfBoundsException.
		if (preparedSQL != null) {
			sb.append(preparedSQL[parameterIndex-1]);
			// Remembered so appendPreparedRest knows which fragments are still unwritten.
			lastParameter = parameterIndex;
		} else if (parameterIndex > 1) {
			// Call mode: any index above 1 is preceded by a comma. Indices are not checked, so the
			// separator depends only on whether the index exceeds 1, not on which parameters were
			// set before.
			sb.append(",");
		} else {
			// Index 1, or any index below it, starts a new statement and writes the procedure
			// opening when one is configured. A sequence that never sets index 1 gets no opening,
			// and addBatch then ends it with ; instead of );.
			resetStringBuffer();
		}
	}
	
	public void setString(int parameterIndex, String value) 
	{
		processParameter(parameterIndex);
		// A null value becomes the empty literal '' rather than the NULL keyword.
		if (value == null) {
			sb.append("''");
		} else {
			processString(sb, value);
		}
	}
	
	/**
	 * Processes the given string to convert it into a SQL/PLSQL string literal.
	 */
	public void processString(StringBuffer buffer, String text) {
		// texts containing single quotes or newline characters cannot be expressed as
		// a simple SQL text literal.  These must be broken up and the problematic characters
		// must be replaced by calls to PLSQL function CHR() with appropriate arguments.
		buffer.append("'");
		// Works one char at a time, so characters outside the cases below, including each half of
		// a surrogate pair, are copied unchanged. The text must be non-null, as text.length()
		// would throw; setString handles null itself. Example: it's becomes 'it' || chr(39) ||
		// 's', and an empty string becomes ''.
		for (int i=0, n=text.length(); i<n; i++) {
			char c = text.charAt(i);
			switch (c) {
			// Closing the literal, concatenating chr(39) and reopening keeps every piece a valid
			// literal. A quote at either end leaves an empty piece, e.g. 'x becomes '' || chr(39)
			// || 'x'.
			case '\'':
				buffer.append("' || chr(39) || '");
				break;
			case '\r':
				// The bounds check keeps charAt(i+1) inside the string when \r is the last char. A
				// \r\n pair consumes both chars, so "a\r\nb" becomes 'a' || chr(10) || chr(13) ||
				// 'b', while two \r in a row count as two separate breaks.
				if ((i < n-1) && (text.charAt(i+1) == '\n')) {
					// skip next char so that one \r\n is treated as a single newline
					i++;
				}
				// Every break form (\r, \n, \r\n or \n\r) gets this same chr(10) || chr(13)
				// sequence, so the input's ordering of the two characters is not kept in the
				// output.
				buffer.append("' || chr(10) || chr(13) || '");
				break;
			case '\n':
				// Mirror of the \r case: \n followed by \r is consumed as one break, while \n\n
				// yields two.
				if ((i < n-1) && (text.charAt(i+1) == '\r')) {
					// skip next char so that one \n\r is treated as a single newline
					i++;
				}
				buffer.append("' || chr(10) || chr(13) || '");
				break;
			default:
				// Every other character, backslashes and non-ASCII letters included, is copied
				// inside the literal as it is.
				buffer.append(c);
				break;
			}
		}
		buffer.append("'");
	}
	
	public void setInt(int parameterIndex, int value) {
		processParameter(parameterIndex);
		// StringBuffer.append writes the plain decimal form, e.g. -42, with no quotes, so numbers
		// appear as bare literals.
		sb.append(value);
	}

	public void setShort(int parameterIndex, short value) {
		processParameter(parameterIndex);
		// The short is widened to int before appending, so it is written in the same decimal form
		// as setInt.
		sb.append(value);
	}
	
	public void setLong(int parameterIndex, long value) {
		processParameter(parameterIndex);
		// Same bare decimal form as setInt, covering the whole long range without any suffix.
		sb.append(value);
	}
	
	public void setDouble(int parameterIndex, double value) {
		processParameter(parameterIndex);
		// Double.toString formatting applies: 0.5 is written as 0.5, but 10000000.0 becomes 1.0E7
		// and 0.0001 becomes 1.0E-4, and NaN or Infinity are written as those words.
		sb.append(value);
	}
	
	public void setFloat(int parameterIndex, float value) {
		processParameter(parameterIndex);
		// Float.toString formatting gives the float's shortest decimal form, e.g. 0.1f is written
		// as 0.1, not its wider double expansion.
		sb.append(value);
	}
	
	public boolean execute() throws java.sql.SQLException {
		// A call that set no parameter never ran resetStringBuffer. Running it here makes a
		// parameterless procedure come out as execute p(); instead of a bare ;.
		if (!bufferReset) {
			resetStringBuffer();
		}
		// The statement is terminated before the write, so everything batched earlier plus this
		// statement reaches the writer in a single write call.
		addBatch();
		flushBuffer();
		// Cleared after the write so the next statement's execute() opens its own call again.
		bufferReset = false;
		// Always true, whatever was written.
		return true;
	}
	
	public void close() throws java.sql.SQLException {
		// Writes pending text without terminating it: a statement whose setters ran but that never
		// reached addBatch is written without ; or );. No closed state is recorded, so the
		// instance keeps working afterwards.
		this.flushBuffer();
	}

	public void addBatch() {
		// The closing parenthesis matches the opening that resetStringBuffer() writes when a
		// procedure name is set. A statement with no opening ends with a plain ";". Nothing is
		// flushed here; terminated statements accumulate in the buffer until executeBatch(),
		// execute() or close().
		if (!openParen) {
			// no opening SQL -> don't close parenthesis
			appendPreparedRest();
			// In prepared mode the rest of the template comes before the semicolon. When a
			// procedure opening is pending (the else branch), the template rest is not appended.
			sb.append(";");
		} else {
			sb.append(");");
			// Reset so that a following statement with no opening of its own is terminated with a
			// plain ;.
			openParen = false;
		}
		// Every terminated statement ends with the line separator, so batched statements come out
		// one per line.
		sb.append(EOL);
	}

	public int[] executeBatch() throws java.sql.SQLException {
		// Does not call addBatch itself: the write covers the statements already terminated plus
		// any unterminated text. An empty buffer writes nothing but still returns the counts.
		flushBuffer();
		bufferReset = false;
		// One element regardless of how many statements were flushed.
		return UPDATE_COUNTS;
	}

	public ResultSet executeQuery(String sql) throws java.sql.SQLException {
		// Query text is handled like an update: it is appended, terminated and written. The null
		// return means callers get no result set to read.
		executeUpdate(sql);
		bufferReset = false;
		return null;
	}

	public int executeUpdate(String sql) throws java.sql.SQLException {
		// The raw text is appended after whatever the buffer already holds and goes through
		// addBatch. In prepared mode the template's unwritten fragments therefore follow it before
		// the ;. E.g. executeUpdate("commit") with no template writes commit; and the line
		// separator.
		sb.append(sql);
		executeUpdate();
		// Always 1, whatever the text was.
		return 1;
	}
	
	public int executeUpdate() throws java.sql.SQLException {
		// bufferReset is left as it is here; only execute(), executeBatch() and
		// executeQuery(String) clear it.
		addBatch();
		flushBuffer();
		// Always 1; the count is not derived from what was written.
		return 1;
	}
	
	private void flushBuffer() throws java.sql.SQLException {
		// An empty buffer skips the writer, so repeated flushes, or a close right after execute,
		// make no extra write calls.
		if (sb.length() > 0) {
			// If write throws, sb is not replaced, and the pending text stays in place for the
			// next flush.
			textWriter.write(sb);
			// A new buffer rather than setLength(0), so the buffer object passed to the writer is
			// never appended to again by this statement.
			sb = new StringBuffer();
		}
	}

	/**
	 * Appends the prepared SQL that follows the last parameter set (all of it when none was), so
	 * that e.g. the closing ")" of "values (?, ?)" is written too.
	 */
	private void appendPreparedRest() {
		if (preparedSQL != null) {
			// Starts at lastParameter because fragment number lastParameter is the text after that
			// parameter. With three fragments and lastParameter 2, only fragment 2, ")", is
			// appended. With lastParameter 0 all three are, which writes the template with its '?'
			// marks removed.
			for (int i = lastParameter; i < preparedSQL.length; i++) {
				sb.append(preparedSQL[i]);
			}
			// Reset so the next statement built from the same template starts again at fragment 0.
			lastParameter = 0;
		}
	}

	void prepareStatement(String sql) throws java.sql.SQLException {
		// String.split takes a regular expression, hence the escaped ?. Every ? counts, even one
		// inside a quoted literal in the SQL. Trailing empty fragments are dropped, so insert into
		// t values (?, ?) gives three fragments but where x = ? gives one, and its single
		// parameter still finds fragment 0. A null sql throws NullPointerException, and
		// lastParameter is not reset here.
		preparedSQL = sql.split("\\?");
	}
	
	// following methods stem from CallableStatement interface and are not used by this
	// implementation
	
	public void registerOutParameter(int arg0, int arg1) throws java.sql.SQLException {
		// UnsupportedOperationException is unchecked, so it passes through callers that catch only
		// SQLException. No out parameter can be registered because nothing is ever executed.
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public void registerOutParameter(int arg0, int arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public boolean wasNull() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method wasNull() not yet implemented.");
	}
	/**
	 * Each getter throws, as no call result is ever produced to read back.
	 */
	public String getString(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getString() not yet implemented.");
	}
	public boolean getBoolean(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBoolean() not yet implemented.");
	}
	public byte getByte(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getByte() not yet implemented.");
	}
	public short getShort(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getShort() not yet implemented.");
	}
	public int getInt(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getInt() not yet implemented.");
	}
	public long getLong(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getLong() not yet implemented.");
	}
	public float getFloat(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getFloat() not yet implemented.");
	}
	public double getDouble(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDouble() not yet implemented.");
	}
	public BigDecimal getBigDecimal(int arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBigDecimal() not yet implemented.");
	}
	public byte[] getBytes(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBytes() not yet implemented.");
	}
	public Date getDate(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}
	public Time getTime(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}
	public Timestamp getTimestamp(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}
	public Object getObject(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public BigDecimal getBigDecimal(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBigDecimal() not yet implemented.");
	}
	public Object getObject(int arg0, Map arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public Ref getRef(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getRef() not yet implemented.");
	}
	public Blob getBlob(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBlob() not yet implemented.");
	}
	public Clob getClob(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getClob() not yet implemented.");
	}
	public Array getArray(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getArray() not yet implemented.");
	}
	public Date getDate(int arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}
	public Time getTime(int arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}
	public Timestamp getTimestamp(int arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}
	public void registerOutParameter(int arg0, int arg1, String arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public void registerOutParameter(String arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public void registerOutParameter(String arg0, int arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public void registerOutParameter(String arg0, int arg1, String arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}
	public URL getURL(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getURL() not yet implemented.");
	}
	/**
	 * Named-parameter setters throw; values can be bound only by index through setString, setInt,
	 * setShort, setLong, setDouble and setFloat.
	 */
	public void setURL(String arg0, URL arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setURL() not yet implemented.");
	}
	public void setNull(String arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setNull() not yet implemented.");
	}
	public void setBoolean(String arg0, boolean arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBoolean() not yet implemented.");
	}
	public void setByte(String arg0, byte arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setByte() not yet implemented.");
	}
	public void setShort(String arg0, short arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setShort() not yet implemented.");
	}
	public void setInt(String arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setInt() not yet implemented.");
	}
	public void setLong(String arg0, long arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setLong() not yet implemented.");
	}
	public void setFloat(String arg0, float arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setFloat() not yet implemented.");
	}
	public void setDouble(String arg0, double arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setDouble() not yet implemented.");
	}
	public void setBigDecimal(String arg0, BigDecimal arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBigDecimal() not yet implemented.");
	}
	public void setString(String arg0, String arg1) throws java.sql.SQLException {
		// The named form of setString throws too; only the int-indexed overload is implemented.
		throw new UnsupportedOperationException("Method setString() not yet implemented.");
	}
	public void setBytes(String arg0, byte[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBytes() not yet implemented.");
	}
	public void setDate(String arg0, Date arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setDate() not yet implemented.");
	}
	public void setTime(String arg0, Time arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTime() not yet implemented.");
	}
	public void setTimestamp(String arg0, Timestamp arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTimestamp() not yet implemented.");
	}
	public void setAsciiStream(String arg0, InputStream arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setBinaryStream(String arg0, InputStream arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void setObject(String arg0, Object arg1, int arg2, int arg3) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setObject(String arg0, Object arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setObject(String arg0, Object arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setCharacterStream(String arg0, Reader arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setDate(String arg0, Date arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setDate() not yet implemented.");
	}
	public void setTime(String arg0, Time arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTime() not yet implemented.");
	}
	public void setTimestamp(String arg0, Timestamp arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTimestamp() not yet implemented.");
	}
	public void setNull(String arg0, int arg1, String arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setNull() not yet implemented.");
	}
	public String getString(String arg0) throws java.sql.SQLException {
		// Named getters throw just like the indexed ones.
		throw new UnsupportedOperationException("Method getString() not yet implemented.");
	}
	public boolean getBoolean(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBoolean() not yet implemented.");
	}
	public byte getByte(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getByte() not yet implemented.");
	}
	public short getShort(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getShort() not yet implemented.");
	}
	public int getInt(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getInt() not yet implemented.");
	}
	public long getLong(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getLong() not yet implemented.");
	}
	public float getFloat(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getFloat() not yet implemented.");
	}
	public double getDouble(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDouble() not yet implemented.");
	}
	public byte[] getBytes(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBytes() not yet implemented.");
	}
	public Date getDate(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}
	public Time getTime(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}
	public Timestamp getTimestamp(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}
	public Object getObject(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public BigDecimal getBigDecimal(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBigDecimal() not yet implemented.");
	}
	public Object getObject(String arg0, Map arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public Ref getRef(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getRef() not yet implemented.");
	}
	public Blob getBlob(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getBlob() not yet implemented.");
	}
	public Clob getClob(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getClob() not yet implemented.");
	}
	public Array getArray(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getArray() not yet implemented.");
	}
	public Date getDate(String arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}
	public Time getTime(String arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}
	public Timestamp getTimestamp(String arg0, Calendar arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}
	public URL getURL(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getURL() not yet implemented.");
	}
	
//--- PreparedStatement interface ---------------------------------------------
	
	public ResultSet executeQuery() throws java.sql.SQLException {
		// The no-argument query throws, while executeQuery(String) is implemented and writes its
		// text.
		throw new UnsupportedOperationException("Method executeQuery() not yet implemented.");
	}
	public void setNull(int arg0, int arg1) throws java.sql.SQLException {
		// No NULL keyword can be written through this class; setString with a null value writes ''
		// instead.
		throw new UnsupportedOperationException("Method setNull() not yet implemented.");
	}
	public void setBoolean(int arg0, boolean arg1) throws java.sql.SQLException {
		// Boolean and byte values are not supported; only the numeric setters above append
		// numbers.
		throw new UnsupportedOperationException("Method setBoolean() not yet implemented.");
	}
	public void setByte(int arg0, byte arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setByte() not yet implemented.");
	}
	public void setBigDecimal(int arg0, BigDecimal arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBigDecimal() not yet implemented.");
	}
	public void setBytes(int arg0, byte[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBytes() not yet implemented.");
	}
	public void setDate(int arg0, Date arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setDate() not yet implemented.");
	}
	public void setTime(int arg0, Time arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTime() not yet implemented.");
	}
	public void setTimestamp(int arg0, Timestamp arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTimestamp() not yet implemented.");
	}
	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setUnicodeStream() not yet implemented.");
	}
	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void clearParameters() throws java.sql.SQLException {
		// Pending parameters cannot be dropped: text appended by setters stays in the buffer until
		// it is flushed.
		throw new UnsupportedOperationException("Method clearParameters() not yet implemented.");
	}
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setObject(int arg0, Object arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setObject(int arg0, Object arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setObject() not yet implemented.");
	}
	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setRef(int arg0, Ref arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setRef() not yet implemented.");
	}
	public void setBlob(int arg0, Blob arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setClob(int arg0, Clob arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public void setArray(int arg0, Array arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setArray() not yet implemented.");
	}
	public ResultSetMetaData getMetaData() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getMetaData() not yet implemented.");
	}
	public void setDate(int arg0, Date arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setDate() not yet implemented.");
	}
	public void setTime(int arg0, Time arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTime() not yet implemented.");
	}
	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setTimestamp() not yet implemented.");
	}
	public void setNull(int arg0, int arg1, String arg2) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setNull() not yet implemented.");
	}
	public void setURL(int arg0, URL arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setURL() not yet implemented.");
	}
	public ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getParameterMetaData() not yet implemented.");
	}
	
//--- Statement interface -----------------------------------------------------
	
	public int getMaxFieldSize() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getMaxFieldSize() not yet implemented.");
	}
	public void setMaxFieldSize(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setMaxFieldSize() not yet implemented.");
	}
	public int getMaxRows() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getMaxRows() not yet implemented.");
	}
	public void setMaxRows(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setMaxRows() not yet implemented.");
	}
	public void setEscapeProcessing(boolean arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setEscapeProcessing() not yet implemented.");
	}
	public int getQueryTimeout() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getQueryTimeout() not yet implemented.");
	}
	public void setQueryTimeout(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setQueryTimeout() not yet implemented.");
	}
	public void cancel() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method cancel() not yet implemented.");
	}
	public SQLWarning getWarnings() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getWarnings() not yet implemented.");
	}
	public void clearWarnings() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method clearWarnings() not yet implemented.");
	}
	public void setCursorName(String arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setCursorName() not yet implemented.");
	}
	public boolean execute(String arg0) throws java.sql.SQLException {
		// Raw SQL goes through executeUpdate(String) or executeQuery(String); this overload
		// throws.
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}
	public ResultSet getResultSet() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getResultSet() not yet implemented.");
	}
	public int getUpdateCount() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getUpdateCount() not yet implemented.");
	}
	public boolean getMoreResults() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getMoreResults() not yet implemented.");
	}
	public void setFetchDirection(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setFetchDirection() not yet implemented.");
	}
	public int getFetchDirection() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getFetchDirection() not yet implemented.");
	}
	public void setFetchSize(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method setFetchSize() not yet implemented.");
	}
	public int getFetchSize() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getFetchSize() not yet implemented.");
	}
	public int getResultSetConcurrency() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getResultSetConcurrency() not yet implemented.");
	}
	public int getResultSetType() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getResultSetType() not yet implemented.");
	}
	public void addBatch(String arg0) throws java.sql.SQLException {
		// Only addBatch() with no argument works, and it only terminates what the setters built.
		throw new UnsupportedOperationException("Method addBatch() not yet implemented.");
	}
	public void clearBatch() throws java.sql.SQLException {
		// Batched text can only be written, never dropped, because this throws.
		throw new UnsupportedOperationException("Method clearBatch() not yet implemented.");
	}
	public Connection getConnection() throws java.sql.SQLException {
		// No connection object exists behind this statement.
		throw new UnsupportedOperationException("Method getConnection() not yet implemented.");
	}
	public boolean getMoreResults(int arg0) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getMoreResults() not yet implemented.");
	}
	public ResultSet getGeneratedKeys() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getGeneratedKeys() not yet implemented.");
	}
	public int executeUpdate(String arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}
	public int executeUpdate(String arg0, int[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}
	public int executeUpdate(String arg0, String[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}
	public boolean execute(String arg0, int arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}
	public boolean execute(String arg0, int[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}
	public boolean execute(String arg0, String[] arg1) throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}
	public int getResultSetHoldability() throws java.sql.SQLException {
		throw new UnsupportedOperationException("Method getResultSetHoldability() not yet implemented.");
	}

	// following methods stem from the JDBC 4 interfaces and are not used by this implementation

	public <T> T getObject(String arg0, Class<T> arg1) throws java.sql.SQLException {
	  // The JDBC 4 additions throw the same unchecked exception as the methods above.
	  throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public <T> T getObject(int arg0, Class<T> arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}
	public void setAsciiStream(String arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setAsciiStream(String arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setBinaryStream(String arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void setBinaryStream(String arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void setCharacterStream(String arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setCharacterStream(String arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setBlob(String arg0, Blob arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setBlob(String arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setBlob(String arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setClob(String arg0, Clob arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public void setClob(String arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public void setClob(String arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public java.sql.RowId getRowId(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getRowId() not yet implemented.");
	}
	public java.sql.RowId getRowId(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getRowId() not yet implemented.");
	}
	public void setRowId(String arg0, java.sql.RowId arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setRowId() not yet implemented.");
	}
	public void setNString(String arg0, String arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNString() not yet implemented.");
	}
	public void setNCharacterStream(String arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNCharacterStream() not yet implemented.");
	}
	public void setNCharacterStream(String arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNCharacterStream() not yet implemented.");
	}
	public void setNClob(String arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public void setNClob(String arg0, java.sql.NClob arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public void setNClob(String arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public java.sql.NClob getNClob(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNClob() not yet implemented.");
	}
	public java.sql.NClob getNClob(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNClob() not yet implemented.");
	}
	public void setSQLXML(String arg0, java.sql.SQLXML arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setSQLXML() not yet implemented.");
	}
	public java.sql.SQLXML getSQLXML(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getSQLXML() not yet implemented.");
	}
	public java.sql.SQLXML getSQLXML(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getSQLXML() not yet implemented.");
	}
	public String getNString(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNString() not yet implemented.");
	}
	public String getNString(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNString() not yet implemented.");
	}
	public Reader getNCharacterStream(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNCharacterStream() not yet implemented.");
	}
	public Reader getNCharacterStream(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getNCharacterStream() not yet implemented.");
	}
	public Reader getCharacterStream(int arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getCharacterStream() not yet implemented.");
	}
	public Reader getCharacterStream(String arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method getCharacterStream() not yet implemented.");
	}
	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setAsciiStream(int arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setAsciiStream() not yet implemented.");
	}
	public void setBinaryStream(int arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBinaryStream() not yet implemented.");
	}
	public void setCharacterStream(int arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setCharacterStream() not yet implemented.");
	}
	public void setBlob(int arg0, InputStream arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setBlob(int arg0, InputStream arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setBlob() not yet implemented.");
	}
	public void setClob(int arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public void setClob(int arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setClob() not yet implemented.");
	}
	public void setRowId(int arg0, java.sql.RowId arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setRowId() not yet implemented.");
	}
	public void setNString(int arg0, String arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNString() not yet implemented.");
	}
	public void setNCharacterStream(int arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNCharacterStream() not yet implemented.");
	}
	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNCharacterStream() not yet implemented.");
	}
	public void setNClob(int arg0, Reader arg1, long arg2) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public void setNClob(int arg0, Reader arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public void setNClob(int arg0, java.sql.NClob arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setNClob() not yet implemented.");
	}
	public void setSQLXML(int arg0, java.sql.SQLXML arg1) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setSQLXML() not yet implemented.");
	}
	public boolean isClosed() throws java.sql.SQLException {
	  // close() records no state, so closed status cannot be reported.
	  throw new UnsupportedOperationException("Method isClosed() not yet implemented.");
	}
	public void setPoolable(boolean arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method setPoolable() not yet implemented.");
	}
	public boolean isPoolable() throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method isPoolable() not yet implemented.");
	}
	public void closeOnCompletion() throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method closeOnCompletion() not yet implemented.");
	}
	public boolean isCloseOnCompletion() throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method isCloseOnCompletion() not yet implemented.");
	}
	public <T> T unwrap(Class<T> arg0) throws java.sql.SQLException {
	  throw new UnsupportedOperationException("Method unwrap() not yet implemented.");
	}
	public boolean isWrapperFor(Class<?> arg0) throws java.sql.SQLException {
	  // Even isWrapperFor throws instead of returning false, like unwrap above.
	  throw new UnsupportedOperationException("Method isWrapperFor() not yet implemented.");
	}

}
