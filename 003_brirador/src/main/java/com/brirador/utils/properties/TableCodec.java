package com.brirador.utils.properties;

import com.brirador.utils.Base64;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public final class TableCodec {
	
	//The following is a mapping of String names of all the SQL Types (from
	//java.sql.Types) to their type values.
	private static Map typeToStringMap	= new HashMap();
	private static Map stringToTypeMap	= new HashMap();
	//Our initialization block:
	static {
		try {
			Field[]	fields	= (TableCodec.sqlTypesClass == null ? (TableCodec.sqlTypesClass = TableCodec.classForName("java.sql.Types")) : TableCodec.sqlTypesClass).getFields();
			for (int i = fields.length - 1; i >= 0; --i)
				if (fields[i].getType() == Integer.TYPE && (fields[i].getModifiers() & Modifier.STATIC) != 0) {
					String	key	= fields[i].getName();
					Integer	val	= (Integer)fields[i].get(null);
					stringToTypeMap.put(key, val);
					typeToStringMap.put(val, key);
				}
		} catch (Throwable e) {}
	}
	//------------------------------------------------------------------------
	/**
	 * Returns the java.sql.Types field name for a given SQL type value.
	 */
	public static String convertTypeToString(int type) {
		return (String)typeToStringMap.get(new Integer(type));
	}
	//------------------------------------------------------------------------
	/**
	 * Returns the constant integer type value for a given SQL type named by a
	 * string.
	 */
	public static int convertStringToType(String type) {
		Integer	found	= (Integer)stringToTypeMap.get(type);
		return found == null ? Types.OTHER : found.intValue();
	}
	//========================================================================
	/**
	 * The size of the buffer used when reading or writing binary fields from
	 * a table.
	 */
	public static final int	BUFFER_SIZE	= 32768;
	//========================================================================
	/**
	 * Decodes an XMLDecoder stream to put data back into the tables named.
	 */
	public static void decode(String[] tables, Statement stmt, XMLDecoder d)
		throws Throwable
	{
		//First clear out all the data from them tables.  Then. . .
		for (int i = 0; i < tables.length; ++i)
			stmt.execute("DELETE FROM " + tables[i]);
		//. . . loop reading objects until an exception is thrown.  The decoder
		//throws ArrayIndexOutOfBoundsException once it runs out of objects.
		try {
			for (;;)
				TableCodec.decode((TableData)d.readObject(), stmt, d);
		} catch (ArrayIndexOutOfBoundsException e) {}
	}
	//------------------------------------------------------------------------
	private static void decode(TableData rec, Statement stmt, XMLDecoder d)
		throws Throwable
	{
		//Our first order of business is to calculate the set of columns we will
		//set values for; namely, the intersection of the set of columns in the
		//decode data and the set of table columns grabbed from the database.
		//First grab the set of rec columns:
		Set		recColumns	= new HashSet();
		String[]	names	= rec.getColumnNames();
		String[]	types	= rec.getColumnTypes();
		int[]	typesI	= new int[types.length];
		for (int i = 0; i < types.length; ++i) {
			typesI[i] = TableCodec.convertStringToType(types[i]);
			recColumns.add(new Column(names[i], typesI[i], i));
		}
		//Now grab the set of table columns:
		Set		tableColumns	= new HashSet();
		ResultSetMetaData	rsmd	= stmt.executeQuery("SELECT * FROM " + rec.getTableName()).getMetaData();
		int	n	= rsmd.getColumnCount();
		for (int i = 0; i < n; ++i)
			tableColumns.add(new Column(rsmd.getColumnName(i + 1), rsmd.getColumnType(i + 1), i));
		//Retain only the intersections:
		recColumns.retainAll(tableColumns);
		if (recColumns.size() == 0)		return;
		//Now partition the columns into three distinct groups.
		Set	blobColumns	= new HashSet();
		Set	clobColumns	= new HashSet();
		for (Iterator i = recColumns.iterator(); i.hasNext();) {
			Column	column	= (Column)i.next();
			if (column.getType() == Types.BLOB)
				blobColumns.add(column);
			else if (column.getType() == Types.CLOB)
				clobColumns.add(column);
		}
		recColumns.removeAll(blobColumns);
		recColumns.removeAll(clobColumns);
		//Convert each column set into arrays that we are allowed to use
		//internally.
		Column[]	otherColumns	= (Column[])recColumns.toArray(new Column[recColumns.size()]);
		Column[]	blobColumnSet	= (Column[])blobColumns.toArray(new Column[blobColumns.size()]);
		Column[]	clobColumnSet	= (Column[])clobColumns.toArray(new Column[clobColumns.size()]);
		//Start building the insert INSERT statement.  If there are no blob or
		//clob fields, statement ends up just as we want it:
		StringBuffer	b	= new StringBuffer("INSERT INTO ");
		b.append(rec.getTableName());
		String	sep	= " (";
		for (int i = 0; i < otherColumns.length; ++i) {
			b.append(sep);
			sep	= ", ";
			b.append(otherColumns[i].getName());
		}
		for (int i = 0; i < blobColumnSet.length; ++i) {
			b.append(sep);
			sep	= ", ";
			b.append(blobColumnSet[i].getName());
		}
		for (int i = 0; i < clobColumnSet.length; ++i) {
			b.append(sep);
			sep	= ", ";
			b.append(clobColumnSet[i].getName());
		}
		b.append(") VALUES (");
		String	inPrefix	= b.toString();
		//The inIx String is the ending of the INSERT statement, including the
		//closing parenthesis.
		b.setLength(0);
		//If there are binary fields, then append "EMPTY_BLOB()"/"EMPTY_CLOB()"
		//constant values into the INSERT statement as place holders.
		if (blobColumnSet.length > 0 || clobColumnSet.length > 0) {
			sep	= (otherColumns.length == 0 ? "" : ", ");
			for (int i = 0; i < blobColumnSet.length; ++i) {
				b.append(sep);
				sep	= ", ";
				b.append("EMPTY_BLOB()");
			}
			for (int i = 0; i < clobColumnSet.length; ++i) {
				b.append(sep);
				sep	= ", ";
				b.append("EMPTY_CLOB()");
			}
		}
		//Completed portion of the INSERT statement
		b.append(")");
		String	inIx	= b.toString();
		//Let's loop and execute each INSERT statement for each row.
		String[][]	values	= rec.getValues();
		for (int i = 0; i < values.length; ++i) {
			b.setLength(0);
			b.append(inPrefix);
			sep	= "";
			//We must fill in all the values of the sets in the order in which
			//we specified them.
			for (int j = 0; j < otherColumns.length; ++j) {
				b.append(sep);
				sep	= ", ";
				String	val	= values[i][otherColumns[j].getIndex()];
				b.append(val == null ? "NULL" : TableCodec.toLiteral(val, otherColumns[j].getType()));
			}
			b.append(inIx);
			stmt.executeUpdate(b.toString());
		}
		//If there are no binary fields, then there is no more work to be done
		//about our table completely.  Return immediately.
		if (blobColumnSet.length == 0 && clobColumnSet.length == 0)	return;
		//Now query for the rows back so we can write into the BLOB/CLOB
		//instances:
		b.setLength(0);
		b.append("SELECT ");
		sep	= "";
		for (int i = 0; i < blobColumnSet.length; ++i) {
			b.append(sep);
			sep	= ",";
			b.append(blobColumnSet[i].getName());
		}
		for (int i = 0; i < clobColumnSet.length; ++i) {
			b.append(sep);
			sep	= ",";
			b.append(clobColumnSet[i].getName());
		}
		b.append(" FROM ");
		b.append(rec.getTableName());
		if (otherColumns.length > 0)
			b.append(" WHERE ");
		String	sqPrefix	= b.toString();
		//Loop for each row again:
		for (int i = 0; i < values.length; ++i) {
			//For each row, we will search for only those fields that are not
			//BLOB/CLOB typed.
			b.setLength(0);
			b.append(sqPrefix);
			sep	= "";
			for (int j = 0; j < otherColumns.length; ++j) {
				b.append(sep);
				sep	= " AND ";
				b.append(otherColumns[j].getName());
				String	val	= values[i][otherColumns[j].getIndex()];
				b.append(val == null ? " IS NULL" : " = " + TableCodec.toLiteral(val, otherColumns[j].getType()));
			}
			b.append(" FOR UPDATE");
			//Execute the query
			ResultSet	rs	= stmt.executeQuery(b.toString());
			//With no other columns the rows cannot be told apart, so take them in turn.
			if (otherColumns.length == 0)
				for (int k = 0; k < i; ++k)
					rs.next();
			//Write binary data for each found row (should only be one row).
			if (rs.next()) {
				for (int j = 0; j < blobColumnSet.length; ++j) {
					String	val	= values[i][blobColumnSet[j].getIndex()];
					if (val != null && val.length() != 0) {
						OutputStream	os	= rs.getBlob(j + 1).setBinaryStream(1);
						os.write(Base64.decode(val));
						os.close();
					}
				}
				for (int j = 0; j < clobColumnSet.length; ++j) {
					String	val	= values[i][clobColumnSet[j].getIndex()];
					if (val != null && val.length() != 0) {
						Writer	ws	= rs.getClob(j + blobColumnSet.length + 1).setCharacterStream(1);
						ws.write(val);
						ws.close();
					}
				}
			}
		}
	}
	//------------------------------------------------------------------------
	/**
	 * Encodes to an XMLEncoder stream from the table.  Since we use a custom
	 * representation of a table- the TableData object- to represent the
	 * table's contents, the data written to the stream should be readable by
	 * the XMLDecoder object.
	 */
	public static void encode(String[] tables, Statement stmt, XMLEncoder e)
		throws Throwable
	{
		for (int i = 0; i < tables.length; ++i)
			TableCodec.encode(tables[i], stmt, e);
	}
	//------------------------------------------------------------------------
	private static void encode(String table, Statement stmt, XMLEncoder e)
		throws Throwable
	{
		//First grab a ResultSet from a select on the table, and grab
		//information about each column.
		ResultSet	rs	= stmt.executeQuery("SELECT * FROM " + table);
		//What we need from the metadata is the name and type of each column.
		ResultSetMetaData	rsmd	= rs.getMetaData();
		int	i, n	= rsmd.getColumnCount();
		String[]	names	= new String[n];
		String[]	types	= new String[n];
		int[]	typesI	= new int[n];
		for (i = 0; i < n; ++i) {
			names[i] = rsmd.getColumnName(i + 1);
			typesI[i] = rsmd.getColumnType(i + 1);
			types[i] = TableCodec.convertTypeToString(typesI[i]);
		}
		//A container for the data we are going to read:
		ArrayList	values	= new ArrayList();
		//Loop for every single row of the query, and fill the 2D array values.
		while (rs.next()) {
			String[]	row	= new String[n];
			for (i = 0; i < n; ++i)
				switch (typesI[i]) {
				case Types.BLOB:		row[i] = TableCodec.readBlob(rs.getBlob(i + 1));	break;
				case Types.CLOB:		row[i] = TableCodec.readClob(rs.getClob(i + 1));	break;
				default:				row[i] = rs.getString(i + 1);
				}
			values.add(row);
		}
		//For a empty table, there is nothing to do, not even an exception.
		if (values.size() == 0)		return;
		//Build the TableData object for this table.
		TableData	td	= new TableData();
		td.setTableName(table);
		td.setColumnNames(names);
		td.setColumnTypes(types);
		td.setValues((String[][])values.toArray(new String[values.size()][n]));
		//And finally write the single object to the encoder.
		e.writeObject(td);
	}
	//------------------------------------------------------------------------
	private static String readBlob(Blob b)
		throws Throwable
	{
		if (b == null)	return null;
		ByteArrayOutputStream	os	= new ByteArrayOutputStream();
		InputStream inputstream = b.getBinaryStream();
		byte[] buf = new byte[TableCodec.BUFFER_SIZE];
		int	i	= 0;
		while ((i = inputstream.read(buf)) >= 0)
			os.write(buf, 0, i);
		inputstream.close();
		return Base64.encode(os.toByteArray());
	}
	//------------------------------------------------------------------------
	private static String readClob(Clob b)
		throws Throwable
	{
		if (b == null)	return null;
		StringBuffer	os	= new StringBuffer();
		Reader	r	= b.getCharacterStream();
		char[] buf = new char[TableCodec.BUFFER_SIZE];
		int	i	= 0;
		while ((i = r.read(buf)) >= 0)
			os.append(buf, 0, i);
		r.close();
		return os.toString();
	}
	//------------------------------------------------------------------------
	private static String toLiteral(String val, int type) {
		return TableCodec.isUnquoted(type) ? val : "'" + val.replace("'", "''") + "'";
	}
	//------------------------------------------------------------------------
	private static boolean isUnquoted(int type) {
		switch (type) {
		case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT:
		case Types.INTEGER: case Types.BIGINT: case Types.FLOAT: case Types.REAL:
		case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}
	//========================================================================
	static Class	sqlTypesClass;

	static Class classForName(String str)
		{
		try
			{
			return Class.forName(str);
			}
		catch (ClassNotFoundException x)
			{
			throw new NoClassDefFoundError(x.getMessage());
			}
		}
	//------------------------------------------------------------------------
	//This is just a container class to make handling table columns easier.
	private static class Column {
		private String	name;
		private int	index;
		private int	type;
		private int	hash;	//Cached hash code.
		//--------------------------------------------------------------------
		public Column(String name, int type, int index)
		{
			this.name	= name;
			this.type	= type;
			this.index	= index;
			this.hash	= name.hashCode() + type;
		}
		//--------------------------------------------------------------------
		public int getIndex()
		{
			return index;
		}
		//--------------------------------------------------------------------
		public String getName()
		{
			return name;
		}
		//--------------------------------------------------------------------
		public int getType()
		{
			return type;
		}
		//--------------------------------------------------------------------
		public boolean equals(Object obj)
		{
			if (!(obj instanceof Column))	return false;
			Column	c	= (Column)obj;
			return name.equals(c.name) && type == c.type;
		}
		//--------------------------------------------------------------------
		public int hashCode()
		{
			return hash;
		}
	}
}
