/*
 * Stores and retrieves a per-user license key kept in the licensekey BLOB column of the USERINFO
 * table, keyed by userid. Uploads from a file, a byte array or a stream all pass through
 * uploadFromStream, which gathers the whole input in memory and writes it in one transaction.
 * Downloads read the BLOB into a byte array or a file. Each public database method opens its own
 * connection through getConnection, whose URL, user and password come from the fields when they
 * are set and otherwise from system properties. A command-line entry point uploads or downloads a
 * file for one userid.
 */
package com.brirador.utils.properties;

import com.brirador.utils.DBEngineException;
import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.pool.OracleConnectionCacheImpl;

public class LicenseUtil	{

	/**
	 * When any of these three fields is null, getConnection uses the system property UserDB,
	 * UserDBUsr or UserDBPwd in its place.
	 */
	private String userDB;
	private String userDBUsr;
	private String userDBPwd;

	public LicenseUtil() { }


	/**
	 * Opens the file and hands the stream to uploadFromStream, whose finally block closes it; a
	 * missing file throws FileNotFoundException before any database work.
	 */
	public void uploadFromFile(String userid, String filename) throws java.io.IOException {
		File f = new File(filename);
		System.out.println("uploadFromFile - " + f.getAbsolutePath());
		uploadFromStream(userid, new FileInputStream(filename));
	}
	
	/**
	 * Collects each non-null USERID in USERINFO in the order the database returns them, so the
	 * array can be shorter than the row count; an empty table gives an empty array.
	 */
	public String[] getUserIDs() throws java.lang.Throwable {
		Connection conn = getConnection();
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		InputStream is = null;
		try {
			pstmt = conn.prepareStatement("SELECT USERID FROM USERINFO");
			rset = pstmt.executeQuery();
			ArrayList userids = new ArrayList();
			while (rset.next()) {	
				String uid = rset.getString(1);
				if (uid!=null) userids.add(uid);
			}	
			return (String[])userids.toArray(new String[userids.size()]);
		}	finally {
			try {	rset.close(); }	catch (Exception e) {}
			try {	pstmt.close(); }	catch (Exception e) {}
			try {	conn.close(); }	catch (Exception e) {}
			try {	is.close(); }		catch (Exception e) {}
		}
	}

	/**
	 * Copies the matching row's BLOB into memory in 16 KB chunks. Returns null both when no row
	 * matches and when an exception is caught and printed, so callers cannot tell a missing user
	 * from a failure.
	 */
	public byte[] downloadToByteArray(String userid) throws java.lang.Throwable {
		Connection conn = getConnection();
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		InputStream is = null;
	  ByteArrayOutputStream baos = null;

		byte[] licenseFile = null;
		try {
		  pstmt = conn.prepareStatement( "select licensekey from USERINFO A where A.userid = ?" );
		  pstmt.setString( 1, userid );
		  rset = pstmt.executeQuery();
		
		  if ( rset.next() ) {
		  	int nb = 0;
		    Blob blob = rset.getBlob( 1 );		    
		    baos = new ByteArrayOutputStream();
		    is = blob.getBinaryStream() ;
		    for( byte[] b = new byte[16 * 1024]; ( nb = is.read( b ) ) >= 0; )
		      baos.write( b, 0, nb );
		    licenseFile = baos.toByteArray();
		  } 
		}	catch (Exception e) {
			e.printStackTrace();
		}	finally {
			try { is.close(); }		catch (Throwable e) {}
			try { baos.close(); }	catch (Throwable e) {}
			try {	rset.close(); }	catch (Exception e) {}
			try {	pstmt.close(); }	catch (Exception e) {}
			try {	conn.close(); }	catch (Exception e) {}
			try {	is.close(); }		catch (Exception e) {}
		}
		
		return licenseFile;
			
	}

	/**
	 * Looks up the userid's BLOB and hands it to writeToFile; when no row matches only a message
	 * is printed and no file is written. Exceptions are printed rather than thrown.
	 */
	public void downloadToFile(String userid, String filename) throws java.io.IOException {
		Connection conn = getConnection();
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		InputStream is = null;
		try {
		  pstmt = conn.prepareStatement( "select licensekey from USERINFO A where A.userid = ?" );
		  pstmt.setString( 1, userid );
		  rset = pstmt.executeQuery();
		
		  if ( rset.next() ) {
		    Blob blob = rset.getBlob( 1 );
		    this.writeToFile(filename,blob);
		  } else
		    System.out.println( "No BLOB with userid = " + userid );
		}	catch (Exception e) {
			e.printStackTrace();
		}	finally {
			try {	rset.close(); }	catch (Exception e) {}
			try {	pstmt.close(); }	catch (Exception e) {}
			try {	conn.close(); }	catch (Exception e) {}
			try {	is.close(); }		catch (Exception e) {}
		}
			
	}

	/**
	 * Wraps the array in a stream so byte uploads share the one write path in uploadFromStream.
	 */
	public void uploadFromByteArray(String userid,byte[] data) throws java.lang.Throwable {
		InputStream is = new ByteArrayInputStream(data);
		uploadFromStream(userid, is);
	}

	public void uploadFromStream(String userid,InputStream is) throws java.io.IOException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		OutputStream os = null;
		int chunkSize = 0;
		ResultSet rset = null;
		
		try {
			
			int progress = 0;
			conn = getConnection();
			// Auto-commit is off so that the reset to EMPTY_BLOB, the locking select and the final
			// update commit or roll back as one unit.
			conn.setAutoCommit(false);

	   	// If no row has this userid the update changes nothing, the select below finds no row, and
	   	// nothing is stored.
	   	pstmt = conn.prepareStatement("update USERINFO set licensekey = EMPTY_BLOB() where userid = ?");
	   	pstmt.setString(1,userid);
	   	pstmt.executeUpdate();
		
		  // FOR UPDATE locks the row until commit, so two uploads for the same userid run one
		  // after the other.
		  pstmt = conn.prepareStatement( "select licensekey from USERINFO where userid = ? for update" );
		  pstmt.setString(1, userid);
		  rset = pstmt.executeQuery();
				
		  if ( rset.next() ) { 
		  	int nb = 0;
		  	int i = 0;
		  	// the key is gathered here and stored by the update below
		  	os = new ByteArrayOutputStream();
					
		  	// Example: a 40 KB input is read as chunks of 16 KB, 16 KB and 8 KB, and progress ends
		  	// at 3.
		  	chunkSize = 16 * 1024;
		  	byte [] buffer = new byte[chunkSize];
					
		  	// Copy the input into the BLOB one chunk at a time
		  	while ((nb = is.read(buffer)) != -1) {
		  		progress++;
		  		os.write(buffer,0, nb);
		  	}
					
		  	os.flush();
		  	// The gathered bytes are bound with setBytes in a single update, so the whole key is
		  	// held in memory at once.
		  	pstmt = conn.prepareStatement("update USERINFO set licensekey = ? where userid = ?");
		  	pstmt.setBytes(1, ((ByteArrayOutputStream) os).toByteArray());
		  	pstmt.setString(2, userid);
		  	pstmt.executeUpdate();
		  	conn.commit();
		  }
		  // Auto-commit is restored here only on the success path.
		  conn.setAutoCommit(true);
		} catch (IOException ioe) {
	  		try	{ 
				conn.rollback();
			} catch (SQLException sqe)	{
				sqe.printStackTrace();
			}
			ioe.printStackTrace();
		  } catch (SQLException e) {
		  	try	{ 
				conn.rollback();
			} catch (SQLException sqe)	{
				sqe.printStackTrace();
			}
			e.printStackTrace();
			throw new DBEngineException("Error writing to DB", 0);
		  } finally {
			try {	rset.close(); }	catch (Exception e) {}
			try {	pstmt.close(); }	catch (Exception e) {}
			try {	conn.close(); }	catch (Exception e) {}
			try {	os.close(); is.close(); }	catch (Exception e) {}
		  }
	}
	
	/**
	 * Sizes a buffer to the BLOB's full length and fills it with a single read call, then copies
	 * it byte by byte through buffered streams into the file. IOExceptions are printed, not
	 * thrown.
	 */
	private void writeToFile(String filename, Blob blob) throws java.sql.SQLException {
		InputStream is = null;
		InputStream in = null;
		OutputStream os = null;
		int bits = 0;
		try {
			is = blob.getBinaryStream();
			byte[] tmp = new byte[(int)blob.length()];
			is.read(tmp);
			in = new BufferedInputStream(new ByteArrayInputStream(tmp));
			os = new BufferedOutputStream(new FileOutputStream(filename));
			while ((bits = in.read()) >= 0)
				os.write(bits);
			os.flush();
		}	catch (IOException e) {
			e.printStackTrace();
		}	finally {
			try {	is.close(); }	catch (Exception e) {}
			try {	in.close(); }	catch (Exception e) {}
			try {	os.close(); }	catch (Exception e) {}
		}
	}

	/**
	 * Builds a new connection cache on every call, capped at 5 connections. When connecting fails,
	 * the error is logged and null is returned.
	 */
	private Connection getConnection() { 
		Connection conn = null;

		try {
			OracleConnectionCacheImpl connCache = new OracleConnectionCacheImpl();
			// Each setting prefers the value given through its setter and falls back to the
			// matching system property.
			connCache.setURL((userDB==null)?System.getProperty("UserDB"):userDB);
			connCache.setUser((userDBUsr==null)?System.getProperty("UserDBUsr"):userDBUsr);
			connCache.setPassword((userDBPwd==null)?System.getProperty("UserDBPwd"):userDBPwd);
			connCache.setMaxLimit(5);
			connCache.setCacheScheme(1);
			conn = connCache.getConnection();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			Log.error("LicenseUtil", "getConnection", "Problems connecting to the DataBase : " + e.getMessage());			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("LicenseUtil", "getConnection", "Problems connecting to the DataBase : " + e.getMessage());			
		}
		return conn;
	}
	
	/**
	 * 
	 * From a command line:
	 * 
	 * >LicenseUtil <userid> upload test.txt
	 * 
	 */

	public static void main(String[] args) {

		LicenseUtil LicenseUtil = new LicenseUtil();
		
		// The userid, the operation and the filename are taken from the first three arguments, so
		// fewer than three prints usage and exits.
		if (args.length < 3) {
			System.out.println("Command is... >LicenseUtil <userid> <upload|download> <filename> [PF]");
			System.exit(0);
		}
	
		String userid 		= args[0];
		String operation	= args[1];
		String file				= args[2];
	
		// The operation match is case-sensitive, and any word other than upload or download only
		// prints the usage line.
		if (args[1].equals("upload")) {
			try {
				LicenseUtil.uploadFromFile(userid,file);	
			}	catch (java.io.IOException e) {
				e.printStackTrace();
			}											
		}	else if( args[1].equals("download") )	{
				try {
					LicenseUtil.downloadToFile(userid,file);
				}	catch (IOException e) {
					e.printStackTrace();
				}
			} else	{
				System.out.println("Command is... >LicenseUtil <userid> <upload|download> <filename> [PF]");
			}	


	}

	/**
	 * @return Returns the userDB.
	 */
	public String getUserDB() {
		return userDB;
	}
	/**
	 * @param userDB The userDB to set.
	 */
	public void setUserDB(String userDB) {
		this.userDB = userDB;
	}
	/**
	 * @return Returns the userDBPwd.
	 */
	public String getUserDBPwd() {
		return userDBPwd;
	}
	/**
	 * @param userDBPwd The userDBPwd to set.
	 */
	public void setUserDBPwd(String userDBPwd) {
		this.userDBPwd = userDBPwd;
	}
	/**
	 * @return Returns the userDBUsr.
	 */
	public String getUserDBUsr() {
		return userDBUsr;
	}
	/**
	 * @param userDBUsr The userDBUsr to set.
	 */
	public void setUserDBUsr(String userDBUsr) {
		this.userDBUsr = userDBUsr;
	}
}
