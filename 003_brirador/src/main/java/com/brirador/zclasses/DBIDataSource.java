/*
 * Implements IDataSource over one JDBC connection, which the constructor opens from the driver,
 * URL, user and password held by PropertyFile. The read methods build user profiles (joined with
 * their group rows), account lists, strategy fields, route class names, remote destinations and
 * profile tables. The write methods send remote-table and user-profile rows to stored procedures.
 * getUserProfile and prepareUserProfile both call setStrategyInfo and then setConfigInfo, which
 * clears and refills the shared ConfigUtil.CONFIG_PREFERENCES node from a CLOB; prepareUserProfile
 * then copies that node into the profile, so the copy depends on the load running first. Failures
 * are handled per method: some throw RuntimeException, some return null or a partial result, and
 * several append the message to the text that getErrMsg returns.
 */
package com.brirador.zclasses;

import com.brirador.server.Destination;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.IDataSource;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.InvalidUserException;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

/**
 * Database Data source.
 * Connection to the order database object implementation.
 */ 
public class DBIDataSource implements IDataSource
{
	/**
	 * The one connection used by every query and procedure call here; it is set only by connect
	 * during construction.
	 */
	private Connection con;

	/**
	 * Collects failure messages by plain concatenation and is never cleared, so getErrMsg returns
	 * everything gathered since construction.
	 */
	private String error = "";

/**
 * Constructor for DBIDataSource.
 */
public DBIDataSource() throws Exception
{
	super();

	try
	{
		// Any DBEngineException from connect is rethrown, so no instance exists unless
		// getConnection succeeded.
		connect();
	}
	catch(Exception ex)
	{
		throw ex;
	}
}
/**
 * Connect to the order database.
 */
private void connect() throws DBEngineException
{
	try
	{
		// If the driver class fails to load, the failure is only logged and recorded, and the
		// connection attempt still goes ahead; only a failed getConnection ends construction, with
		// DBEngineException code 0.
		Class.forName(PropertyFile.getInstance().getUserDatabaseDriverClassName()).newInstance();
	}
	catch (Exception ex)
	{
		error += "Problems loading the driver : " + ex.getMessage();
		Log.error("DBIDataSource", "connect", "Problems loading the driver :"+ ex.getMessage());
		ex.printStackTrace();
	}

	try
	{
		con = DriverManager.getConnection(PropertyFile.getInstance().getUserDatabaseUrl(), PropertyFile.getInstance().getUserDatabaseUser(), PropertyFile.getInstance().getUserDatabasePassword());
	}
	catch (Exception ex)
	{
		error += "Problems connecting to the DataBase : " + ex.getMessage();
		Log.error("DBIDataSource", "connect", "Problems connecting to the DataBase :"+ ex.getMessage(), ex);
		throw new DBEngineException("Database Connection Failed",ex,0);
	}
}
/* (non-Javadoc)
 * @see com.brirador.utils.IDataSource#getAllUserProfiles()
 */
public ArrayList getAllUserProfiles()
{
	// Builds one profile per row of the user-group join, so a user in two groups appears twice;
	// columns 1, 2 and 7 are selected but not copied, and no strategy or config data is added.
	ArrayList _userprofiles = new ArrayList();
	Statement stmt = null;
	try
	{
		stmt = con.createStatement();
		String query = "select A.FirstName, A.LastName, A.SubId, A.CompId, A.Side, A.Password, A.UsrLevel, A.UserId, B.GroupId, C.GroupName from USERINFO A, USERxGROUPTBL B, GROUPTBL C where A.UserId = B.UserId and B.GroupId = C.GroupId";
	
		ResultSet rs = stmt.executeQuery(query);
		
		UserProfile profile;
		
		while(rs.next())
		{
			profile = new UserProfile();
			profile.setSubId(rs.getString(3));
			profile.setCompId(rs.getString(4));
			profile.setSide(rs.getString(5));
			profile.setPassword(rs.getString(6));
			profile.setUserId(rs.getString(8));
			profile.setGroupId(rs.getInt(9));
			profile.setGroupName(rs.getString(10));
			
			_userprofiles.add(profile);
		}		
	}
	catch(Exception ex)
	{
		error += ex.getMessage();
		ex.printStackTrace();
		// Any failure discards the rows already read and surfaces as an unchecked exception; the
		// finally block still closes the statement.
		throw new RuntimeException(ex);
	}
	finally
	{
		try { if (stmt != null) stmt.close(); } catch (Exception e) { }
	}
	return _userprofiles;
}

public Calendar getGMTTimeInstance()
{
	return null;
}
/* (non-Javadoc)
 * @see com.brirador.utils.IDataSource#getAccountInfo(java.lang.String)
 */
public Vector getAccountInfo(String compSubId)
{
	// A null or empty id returns null, as a query failure does; an empty Vector means the query
	// ran and found no accounts.
	if(compSubId == null || compSubId.equals(""))
		return null;

	Vector accounts = new Vector();
	try
	{
		String query = "select * from ACCOUNT_INFOTbl where Comp_SubID = ?";
		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, compSubId);
		
		ResultSet rs = stmt.executeQuery();

		while(rs.next())
		{
			// Each entry joins the two trimmed columns, e.g. " Main " and "123 " give "Main, 123";
			// a null in either column lands in the catch, so null is returned.
			accounts.add(rs.getString("AccountName").trim()+", "+rs.getString("AccountNo").trim());
		}

		rs.close();
		stmt.close();
	}
	catch(Exception ex)
	{
		error += ex.getMessage();
		ex.printStackTrace();
		return null;
	}

	return accounts;
}
/**
 * Get the user profile
 * 
 * @param user
 * @return UserProfile
 * @throws Exception
 */
public UserProfile getUserProfile(String user) throws Exception
{
	// Stays null when no row matches, and in that case the strategy and config steps are skipped
	// and null is returned.
	UserProfile profile = null;
	
	String query = "select A.FirstName, A.LastName, A.SubId, A.CompId, A.Side, A.Password, A.UsrLevel, A.UserId, B.GroupId, C.GroupName from USERINFO A, USERxGROUPTBL B, GROUPTBL C where A.UserId = B.UserId and B.GroupId = C.GroupId and A.UserID = ?";
	PreparedStatement stmt = con.prepareStatement(query);
	stmt.setString(1, user);
	ResultSet rs = stmt.executeQuery();
	
	// Only the first row is read, and the query has no ORDER BY, so for a user in several groups
	// the database's row order decides which group is kept.
	if (rs.next())
	{
		profile = new UserProfile();
		
		profile.setSubId(rs.getString(3));
		profile.setCompId(rs.getString(4));
		profile.setSide(rs.getString(5));
		profile.setPassword(rs.getString(6));
		profile.setUserId(rs.getString(8));
		profile.setGroupId(rs.getInt(9));
		profile.setGroupName(rs.getString(10));	
	}

	if (profile != null)
	{
		// Strategy fields are set before the config load; setConfigInfo can throw
		// InvalidUserException, which reaches the caller.
		setStrategyInfo(profile);
		setConfigInfo(profile);
	}	
	
	rs.close();
	stmt.close();

	
	return profile;
}
/**
 * Completes a profile made at login with its strategy info and configuration; the configuration
 * becomes the profile's user properties.
 */
public UserProfile prepareUserProfile(UserProfile profile) throws Exception
{
	setStrategyInfo(profile);
	setConfigInfo(profile);

	// Reads the shared preferences node that setConfigInfo has just refilled; "" is the default
	// for a key that has no value.
	String[] keys = ConfigUtil.CONFIG_PREFERENCES.keys();
	Properties properties = new Properties();
	for (int i = 0; i < keys.length; i++)
		properties.put(keys[i], ConfigUtil.CONFIG_PREFERENCES.get(keys[i], ""));
	profile.setUserProperties(properties);

	return profile;
}
/**
 * Load the user's configuration CLOB into the preferences.
 * 
 * @param profile
 * @throws BackingStoreException
 * @throws IOException
 * @throws InvalidPreferencesFormatException
 * @throws SQLException
 * @throws InvalidUserException
 */
private void setConfigInfo(UserProfile profile) throws BackingStoreException, IOException, InvalidPreferencesFormatException, SQLException, InvalidUserException
{
	CallableStatement cs = null;

	BufferedReader buffRead = null;
	
	ResultSet rs = null;
	
	String userid = profile.getUserId();
	
	// The user ids "server" and "trademonitor" get their own config types and every other id gets
	// "user"; a null user id throws NullPointerException at the first equals.
	String configType = "user";

	if (userid.equals("server"))
		configType = "server";
	else if (userid.equals("trademonitor"))
		configType = "trademonitor";
		
	try
	{
		// Calls the database function GETCONFIG: its return value comes back through out parameter
		// 1 as a CLOB, and out parameter 5 carries an error text.
		cs = con.prepareCall("begin ? := config_pkg.GETCONFIG(?, ?, ?, ?); end;");
		
		// out param 1
		cs.registerOutParameter(1, Types.CLOB);
		
		// in param 2
		cs.setString(2, userid);
		
		// in param 3 
		cs.setString(3, "properties");
		
		// In parameter 4 is the config type chosen above.
		cs.setString(4, configType);
		
		cs.registerOutParameter(5, Types.VARCHAR);
		
		cs.execute();

		// The node is cleared and flushed before the error check, so a user without a CLOB leaves
		// it empty instead of still holding the previous user's settings.
		ConfigUtil.CONFIG_PREFERENCES.clear();		
		
		ConfigUtil.CONFIG_PREFERENCES.flush();			
	
		String sError = cs.getString(5);			
		
		// Any non-empty error text aborts the load, and nothing is imported.
		if (sError != null && sError.length() > 0)
		{
			// if an error message is returned, print it and throw an exception 
			// that gets logged on the signin screen
			System.out.println("No CLOB with userid = " + userid + ", error: " + sError);
			throw new InvalidUserException("No CLOB found for user " + userid);
		}
		 
		// import the CLOB into Preferences
		Preferences.importPreferences(((Clob) cs.getObject(1)).getAsciiStream());
		
	}
	finally
	{
		try { if (rs != null) rs.close(); } catch (Exception e) { }		
		try { if (buffRead != null) buffRead.close(); } catch (Exception e) { }
		try { if (cs != null) cs.close(); } catch (Exception e) { }	
	}			
}
/**
 * Get the strategy info for the UserProfile.
 */
private void setStrategyInfo(UserProfile profile)
{
	PreparedStatement stmt = null;
	try
	{		
		// Strategy rows are matched on the profile's company id and sub id.
		String query = "Select customer, account, strategy, agency, unsolicited from STRATEGY where compid = ? and subid = ?";
	
		stmt = con.prepareStatement(query);
		stmt.setString(1, profile.getCompId());
		stmt.setString(2, profile.getSubId());
		ResultSet rs = stmt.executeQuery();

		// Each matching row overwrites the same fields, so the last row returned wins; when no row
		// matches, the profile keeps its earlier values.
		while(rs.next())
		{
			profile.setCustomer(rs.getString(1));
			profile.setAccount(rs.getString(2));
			profile.setStrategy(rs.getString(3));

			// Only the value 1 sets the flag; any other value sets it false, and a SQL NULL does
			// too, because getInt returns 0 for it.
			if(rs.getInt(4) == 1)
				profile.setAgency(true);
			else
				profile.setAgency(false);

			if(rs.getInt(5) == 1)
				profile.setUnsolicited(true);
			else
				profile.setUnsolicited(false);
		}
	}
	catch(Exception ex)
	{
		error = error + ex.getMessage();
		ex.printStackTrace();
		throw new RuntimeException(ex);
	}
	finally
	{
		try { if (stmt != null) stmt.close(); } catch (Exception e) { }
	}
}
/**
 * Get the remotetable info.
 */
public RemoteTable getRemoteTable(String userid)
{
	RemoteTable tr = new RemoteTable();

	try
	{
		// Selects the RemoteTable rows linked to this user through USERxREMOTETABLE.
		String query = "select * from RemoteTable where id in(select remoteid from USERxREMOTETABLE where UserID=?)";

		PreparedStatement stmt = con.prepareStatement(query);
		ResultSet rs = null;
		
		stmt.setString(1, userid);

		rs = stmt.executeQuery();

		while(rs.next())
		{
			// Columns are read by position (1 to 4, 8 and 10 to 16), so with select * the column
			// order of RemoteTable decides what each Destination receives.
			int col1 = rs.getInt(1);
			String col2 = toString(rs.getString(2));
			String col3 = toString(rs.getString(3));
			String col4 = toString(rs.getString(4));
			String col8 = toString(rs.getString(8));
			String col10 = toString(rs.getString(10));
			String col11 = toString(rs.getString(11));
			String col12 = toString(rs.getString(12));
			String col13 = toString(rs.getString(13));
			String col14 = toString(rs.getString(14));
			String col15 = toString(rs.getString(15));
			String col16 = toString(rs.getString(16));

			// The flag is false only when column 12 is "N" in any case: "n" gives false, while a
			// null becomes "" and gives true.
			tr.add(new Destination(col1, col2, col3, col4, col8,col10,col11,(!col12.equalsIgnoreCase("N")),col13,col14,col15,col16));
		}

		stmt.close();
		rs.close();
	}
	catch (Exception e)
	{
		// On failure the table keeps the destinations added before the error, and the caller gets
		// no signal apart from getErrMsg.
		error += "could not obtaind RT results from db :"+ e.getMessage();
		e.printStackTrace();
	}

	return tr;
}
/* (non-Javadoc)
 * @see com.brirador.utils.IDataSource#getClassNameForRoute(java.lang.String)
 */
public String getClassNameForRoute(String route)
{
	String translator = null;
	PreparedStatement stmt = null;
	try
	{
		String query = "select classname from TranslatorTable where routeid = ?";

		stmt = con.prepareStatement(query);
		ResultSet rs = null;
		
		stmt.setString(1, route);

		rs = stmt.executeQuery();

		// Only the first match is used; no match or a failure returns null, and a failure is
		// logged only as a warning, not added to error.
		if(rs.next())
		{
			translator = rs.getString(1);
		}
	}
	catch (Exception e)
	{
		Log.warning("DBIDataSource", "getClassNameForRoute", e);
	}
	finally
	{
		try { if (stmt != null) stmt.close(); } catch (Exception e) { }
	}
	
	return translator;
}
/**
 * 
 * @param userid
 * @return Destination[]
 */
public Destination[] getDestinations(String userid)
{
	// Uses the same query and column mapping as getRemoteTable, but any failure throws
	// RuntimeException, so the caller never gets a partial array.
	ArrayList destinations = new ArrayList();

	try
	{
		String query = "select * from RemoteTable where id in(select remoteid from USERxREMOTETABLE where UserID=?)";
		PreparedStatement stmt = con.prepareStatement(query);
		ResultSet rs = null;

		stmt.setString(1, userid);

		rs = stmt.executeQuery();

		while(rs.next())
		{
			int col1 = rs.getInt(1);
			String col2 = toString(rs.getString(2));
			String col3 = toString(rs.getString(3));
			String col4 = toString(rs.getString(4));
			String col8 = toString(rs.getString(8));
			String col10 = toString(rs.getString(10));
			String col11 = toString(rs.getString(11));
			String col12 = toString(rs.getString(12));
			String col13 = toString(rs.getString(13));
			String col14 = toString(rs.getString(14));
			String col15 = toString(rs.getString(15));
			String col16 = toString(rs.getString(16));

			destinations.add(new Destination(col1, col2, col3, col4,col8,col10,col11,(!col12.equalsIgnoreCase("N")),col13,col14,col15,col16));
		}

		stmt.close();
		rs.close();
	}
	catch(Exception ex)
	{
		Log.error("DBIDataSource", "getDestinations("+userid+")", "Exception caught while performing remotetable query. ("+ex.getMessage()+")");
		throw new RuntimeException(ex);
	}

	return (Destination[]) destinations.toArray(new Destination[0]);
}
/**
 * 
 * @return Destination[]
 */
public Destination[] getDestinations()
{
	// Returns every RemoteTable row; on failure it only logs and returns the destinations read so
	// far, possibly none.
	ArrayList destinations = new ArrayList();

	try
	{
		Statement stmt = con.createStatement();
		String query = "select * from RemoteTable";
		ResultSet rs = null;
		
		rs = stmt.executeQuery(query);

		while(rs.next())
		{
			int col1 = rs.getInt(1);
			String col2 = toString(rs.getString(2));
			String col3 = toString(rs.getString(3));
			String col4 = toString(rs.getString(4));
			String col8 = toString(rs.getString(8));
			String col10 = toString(rs.getString(10));
			String col11 = toString(rs.getString(11));
			String col12 = toString(rs.getString(12));
			String col13 = toString(rs.getString(13));
			String col14 = toString(rs.getString(14));
			String col15 = toString(rs.getString(15));
			String col16 = toString(rs.getString(16));

			destinations.add(new Destination(col1, col2, col3, col4,col8,col10, col11,(!col12.equalsIgnoreCase("N")),col13,col14,col15,col16));
		}

		stmt.close();
		rs.close();
	}
	catch(Exception ex)
	{
		Log.error("DBIDataSource","getRemoteTableEntries","Exception caught while performing remotetable query. ("+ex.getMessage()+")");
	}

	return (Destination[]) destinations.toArray(new Destination[0]);
}

/**
 * Get the profile table info.
 */
public ProfileTable getProfileTable(String userid)
{
	ProfileTable tr = new ProfileTable();

	try
	{
		String query = "select ProfileId, ListedId, OTCId from ProfileTable where ProfileID in (select ProfileId from USERxProfileTable where UserId =?)";

		PreparedStatement stmt = con.prepareStatement(query);
		ResultSet rs = null;
		
		stmt.setString(1, userid);

		rs = stmt.executeQuery();

		while(rs.next())
		{
			ProfileList pl = new ProfileList();

			// trim on a null column throws, and the catch then keeps the profiles added so far.
			pl.setListedId(rs.getString(2).trim());
			pl.setOTCId(rs.getString(3).trim());

			// Entries are keyed by the trimmed ProfileId.
			tr.addProfile(rs.getString(1).trim(),pl);
		}

		stmt.close();
		rs.close();
	}
	catch (Exception e)
	{
		error += "could not obtaind PT results from db :"+ e.getMessage();
		e.printStackTrace();
	}

	return tr;
}
public void setProfileTable(String userid, String symbol, ProfileList profile)
{
}
public void setRemoteTable(String userid,RemoteTable remotetbl)
{
	// Makes one procedure call per firm and trader pair; a null firm list or trader list skips
	// that level.
	String[] firms,traders;

	firms = remotetbl.getFirms();

	if (firms != null)
	{
		for(int i = 0;i < firms.length;i++)
		{
			traders = remotetbl.getTraders(firms[i]);

			if(traders != null)
			{
				for(int j = 0;j < traders.length; j++)
				{
					CallableStatement cs = null;
					// Each call is prepared and closed on its own, so a failed pair is recorded
					// and the loop moves on to the next.
					try {
					cs = con.prepareCall("exec setRemoteTable ?, ?, ?");

					// The procedure takes its arguments in the order trader, firm, user id.
					cs.setString(1,traders[j]);
					cs.setString(2,firms[i]);
					cs.setString(3,userid);

					int updated = cs.executeUpdate();

					Log.info("DBIDataSource","setRemoteTable",updated+ " rows updated in RemoteTble Table");
					}
					catch(Exception ex)
					{
						error += "Could not store RemoteTable : "+ex.getMessage();
						ex.printStackTrace();
					}
					finally
					{
						try { if (cs != null) cs.close(); } catch (Exception e) { }
					}
				}
			}
		}
	}
}
public void setUserProfile(String subid, UserProfile profile)
{
	CallableStatement cs = null;
	try
	{
		cs = con.prepareCall("exec setUserProfile ?,?,?,?,?");

		// The user id is split on spaces into first and last name: "ab cd ef" gives "ab" and "cd"
		// and drops "ef"; a null id sends two nulls.
		String name = profile.getUserId();

		StringTokenizer st;
		String first = null, last=null;
		
		if (name != null)
		{
			st = new StringTokenizer(name, " ", false);
			// An id made only of spaces throws NoSuchElementException here, which the catch
			// records.
			first = st.nextToken();
	
			if (st.hasMoreTokens())
				last = st.nextToken();
		}
		
		cs.setString(1,first);
		cs.setString(2,last);
		cs.setString(3,profile.getSubId());
		cs.setString(4,profile.getCompId());

		// The side is sent as "S" for sell side and "B" otherwise.
		if(profile.isSellSide())
			cs.setString(5,"S");
		else
			cs.setString(5,"B");

		cs.executeUpdate();

	}
	catch(Exception ex)
	{
		error += "Could not store UserProfile :"+ex.getMessage();
		ex.printStackTrace();
	}
	finally
	{
		try { if (cs != null) cs.close(); } catch (Exception e) { }
	}
}
/**
 * Turns a null column into "" and trims others, so later checks such as equalsIgnoreCase never
 * meet null.
 */
private String toString(String str)
{
	if(str==null)
		return "";
	else
		return str.trim();
}
public String getErrMsg()
{
	return error;
}
/**
 * Password validation against the user's USERINFO row, as UserProfile.validatePassword checks it
 * at login; an unknown user or a failed query is refused.
 */
public boolean ValidatePassword(String userId,String password)
{
	PreparedStatement stmt = null;
	try
	{
		stmt = con.prepareStatement("select Password from USERINFO where UserId = ?");
		stmt.setString(1, userId);
		ResultSet rs = stmt.executeQuery();
		// True only when a row exists, the given password is non-null and it equals the stored
		// value exactly, case included; a null stored value gives false.
		return rs.next() && password != null && password.equals(rs.getString(1));
	}
	catch(Exception ex)
	{
		error += ex.getMessage();
		ex.printStackTrace();
		return false;
	}
	finally
	{
		try { if (stmt != null) stmt.close(); } catch (Exception e) { }
	}
}

public void setZTargetList(String targetlistid, ZTargetList targetlist)
{
}

public ZTargetList getZTargetList(String targetlistid)
{
    // Returns a new, empty list on every call.
    return new ZTargetList();
}

public void config(String configXml)
{
}

public static void main(String[] args)
{
	System.out.println("*********** Connect DataSource ************");	
	System.out.println("*********** End Connect DataSource ********");
}

}
