/*
 * Holds one user's identity and settings: comp, sub and user ids, buy or sell side, order
 * defaults, named destinations, names, level, run mode, roles and client properties. The side
 * picks the UI column titles. The subId, together with the super-user flag, decides which basket
 * symbols and tickets the user may execute, cancel or replace. Profiles are built in three ways:
 * toUserProfile parses a text file into many, setUserProfile fills one from Properties, and the
 * static getUserProfile loads one from the database after configuring the shared PropertyFile from
 * system properties. The id strings start null, the order-default strings start empty, and the
 * side starts as buy.
 */
package com.brirador.zclasses;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.server.Destination;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.clientstartup.mode.ModeManager;
import com.aldavio.utils.role.Role;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserProfile implements Serializable
{
	private String password;

    private String compId;
    private String subId;
    private String userId;

    private int groupId;
    private String groupName;

    /**
     * true means buy side. setSide and setUserProfile set it to false only for a value whose first
     * character is an upper-case 'S', so "Sell" gives sell side and "s" gives buy side.
     */
    private boolean buyside = true;
	/**
	 * These three start as empty strings, and their setters store values in upper case, so after
	 * setCustomer("abc"), getCustomer returns "ABC".
	 */
	private String customer = "";
	private String account = "";
	private String strategy = "";
	private boolean agency = false;
	private boolean unsolicited = false;
	/**
	 * Maps a destination name to its Destination. Adding a name a second time replaces the earlier
	 * entry.
	 */
	private HashMap destinations = new HashMap();
    //is this user shared by multiple traders
    private boolean sharedUser = false;

    //titles for SELL side
    public static final String SELL_COMPID_TITLE = "FIRM";
    public static final String SELL_SUBID_TITLE = "TARGET TRADER";
    //titles for BUY side
    public static final String BUY_COMPID_TITLE = "FIRM";
    public static final String BUY_SUBID_TITLE = "BROKER";

    /**
     * When true, the user may execute, cancel and replace any basket symbol, whatever its user
     * group.
     */
    private boolean superUser = false;

    private String firstName;
    private String lastName;
    private String email;
    private String dbPassword;
    private int userLevel;
    // carried from the login profile as it is; the licence check reads it
    private byte[] licenseKey;
    private ModeManager.AldavioMode runMode;
    private List<Role> roles;
    private boolean passwordManagementEnabled = false;
    private Properties userProperties = new Properties();


    public UserProfile	()
    {
    }

    public String getCompId()
	 {
		 return compId;
	 }

    //useful for U/I
    public String getCompIDTitle() {
        if (buyside)
            return BUY_COMPID_TITLE;
        else
            return SELL_COMPID_TITLE;
    }

    public String getSubId()
	 {
		 return subId;
	 }

    //useful for U/I
    public String getSubIDTitle() {
        if (buyside)
            return BUY_SUBID_TITLE;
        else
            return SELL_SUBID_TITLE;
    }

    public String getUserId()
	 {
		 return userId;
	 }

    public boolean isBuySide() {
        return buyside;
    }

    public boolean isSellSide() { return !buyside;}

    public void print() {
        System.out.println ("USERID=" + userId);
        System.out.println ("COMPID=" + compId);
        System.out.println ("SUBID=" + subId);
        System.out.println ("SIDE=" + (buyside ? "BUYSIDE" : "SELLSIDE") );
    }

    /**
     * Unlike print, this labels the id USERNAME and writes the side in mixed case. It returns the
     * four lines, each ending in a newline, instead of writing them out.
     */
    public String printString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("USERNAME=");
    	sb.append(userId);
    	sb.append("\n");

    	sb.append("COMPID=");
    	sb.append(compId);
    	sb.append("\n");

    	sb.append("SUBID=");
    	sb.append(subId);
    	sb.append("\n");

		sb.append("side=");
    	sb.append(buyside ? "Buyside" : "Sellside" );
    	sb.append("\n");

    	return (sb.toString());
    }

    public void setCompId( String s )
	 {
		 compId = s;
	 }

	 /**
	  * Only the first character is read: 'S' gives sell side, and any other character, or none,
	  * gives buy side.
	  */
	 public void setSide( String in )
    {
		 if ( in.length() > 0 && in.charAt(0) == 'S' ) buyside = false;
		 else buyside = true;
	 }

	 public void setSubId( String s )
	 {
		subId = s;
	 }

	 public void setUserId( String s )
	 {
		userId = s;
	 }

	 public void setPassword( String s )
	 {
		password  = s;
	 }

	 public String getPassword( )
   	 {
		return( password );
	 }

	 /**
	  * Reads CompID, SubID, UserID and Side. A missing key leaves that field null, but Side must
	  * be present and non-empty, because charAt(0) throws on a null or empty value.
	  */
	 public void setUserProfile( Properties p)
	 {
		 compId = p.getProperty("CompID");
		 subId  = p.getProperty("SubID");
		 userId = p.getProperty("UserID");

		 if( p.getProperty("Side").charAt(0) == 'S' )
		 	buyside = false;
		 else
		 	buyside = true;
	 }

    /**
     * Allowed when the user is a super user or when its subId equals the symbol's user group,
     * ignoring case, so sub id "desk1" matches group "DESK1".
     */
    public boolean canExecute(BasketSymbolStatus sro) {
        return (superUser || subId.equalsIgnoreCase(sro.getUserGroup()));
    }

    /**
     * Same test as canExecute.
     */
    public boolean canCancel(BasketSymbolStatus sro) {
        return (superUser || subId.equalsIgnoreCase(sro.getUserGroup()));
    }

    /**
     * Same test as canExecute.
     */
    public boolean canReplace(BasketSymbolStatus sro) {
        return (superUser || subId.equalsIgnoreCase(sro.getUserGroup()));
    }

    /**
     * A ticket is judged by its basket symbol, as above; a ticket without a basket may be
     * canceled or replaced.
     */
    public boolean canCancel(Ticket ticket) {
        Basket basket = ticket.getBasket();
        return (basket == null || canCancel(basket.getSymbol(ticket.getSymbol())));
    }

    public boolean canReplace(Ticket ticket) {
        Basket basket = ticket.getBasket();
        return (basket == null || canReplace(basket.getSymbol(ticket.getSymbol())));
    }

	/**
	 * Reads the file one line at a time; each line of the form USERNAME=COMPID,SUBID,SIDE makes
	 * one profile, and the profiles are returned in file order. For example, "u1=F1,T1,S" gives
	 * userId u1, compId F1, subId T1 and sell side. Only the user id is trimmed, so spaces around
	 * the commas stay in the other fields. StringTokenizer yields no empty tokens, so "F1,,T1,S"
	 * still reads T1 as the subId. Tokens after the side are ignored.
	 */
	public static Vector toUserProfile(String file) throws Exception {

		try {
			int intline=0;
			FileInputStream fis = new FileInputStream( file );
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String line;
			Vector v = new Vector();

			try {
			while( (line=in.readLine()) != null) {
				intline++;

				UserProfile userProfile = new UserProfile();

				int pos=0;
				// A line without '=', including a blank line, stops the whole parse with an
				// exception, and the profiles read so far are dropped.
				if( (pos=line.indexOf('='))==-1 )
					throw new Exception("Each line must contain the following USERNAME=COMPID,SUBID,B or S");

				userProfile.setUserId( line.substring(0,pos).trim() );

				StringTokenizer st = new StringTokenizer( line.substring(pos+1) , ",",false);

				if(st.hasMoreTokens()) userProfile.setCompId( st.nextToken() );
				else throw new Exception("COMPID not found at line" + intline);

				if(st.hasMoreTokens()) userProfile.setSubId( st.nextToken() );
				else throw new Exception("SUBID not found at line" + intline);

				// setSide reads only the first character of this token.
				if(st.hasMoreTokens()) userProfile.setSide( st.nextToken() );
				else throw new Exception("SIDE not found at line" + intline);

				v.addElement(userProfile);

			}
			} finally {
			// Runs whether the loop ends normally or throws, so the file is closed on a format
			// error as well.
			in.close();
			fis.close();
			}

			return (v);

		} catch( FileNotFoundException fe )
		{
			// Only open and read failures are translated here. The format exceptions thrown in the
			// loop are plain Exceptions and reach the caller unchanged.
			throw (new Exception(file + " not found!"));
		} catch(IOException fe2)
		{
			throw (new Exception(fe2.getMessage()));
		}

	}


	/**
	 * Compares with the stored password, case-sensitively. setPassword must have been called
	 * first, because equals on a null stored password throws.
	 */
	public boolean validatePassword(String password) {
		if(this.password.equals(password)) return(true);
		return(false);
	}

	/**
	 * A null argument throws here, because toUpperCase is called on it.
	 */
	public void setCustomer(String customer) { this.customer = customer.toUpperCase(); }

	public void setAccount(String account) { this.account = account.toUpperCase(); }

	public void setUnsolicited(boolean unsolicited) { this.unsolicited = unsolicited; }

	public void setAgency(boolean agency) { this.agency = agency; }

	public boolean isUnsolicited() { return unsolicited; }

	public boolean isAgency() { return agency; }

	public void setStrategy(String strategy) { this.strategy = strategy.toUpperCase(); }

	public String getCustomer() { return customer; }

	public String getAccount() { return account; }

	public String getStrategy() { return strategy; }

    public boolean isShared() {
        return sharedUser;
    }

    public void setShared(boolean sharedUser) {
        this.sharedUser = sharedUser;
    }

    public boolean isSuperUser() {
        return superUser;
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }


	public void addDestination(String destName, Destination dest) {
		destinations.put(destName,dest);
	}

	public Collection getDestinations() {
		return destinations.values();
	}

	public Destination getDestination(String destName) {
		return (Destination) destinations.get(destName);
	}

	public boolean hasDestinationName(String destName) {
		return (destinations.containsKey(destName));
	}



	public void setGroupId(int id) {
		groupId = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupName(String name) {
		groupName = name;
	}

	public String getGroupName() {
		return groupName;
	}



    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public byte[] getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(byte[] licenseKey) {
        this.licenseKey = licenseKey;
    }

    public ModeManager.AldavioMode getRunMode() {
        return runMode;
    }

    public void setRunMode(ModeManager.AldavioMode runMode) {
        this.runMode = runMode;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public boolean isPasswordManagementEnabled() {
        return passwordManagementEnabled;
    }

    public void setPasswordManagementEnable(boolean passwordManagementEnabled) {
        this.passwordManagementEnabled = passwordManagementEnabled;
    }

    /**
     * The user's client properties, as the user session filled them in when the profile was
     * prepared; empty until then.
     */
    public Properties getUserProperties() {
        return userProperties;
    }

    public void setUserProperties(Properties userProperties) {
        this.userProperties = userProperties;
    }

    /**
     * Logs who is logged in: ids, side, names, level, run mode and roles. Neither password nor
     * licence key is logged.
     */
    public void logUserProfileInfo() {
        Log.notice(UserProfile.class.getName(), "logUserProfileInfo",
                   "USERID=" + userId + ", COMPID=" + compId + ", SUBID=" + subId
                   + ", SIDE=" + (buyside ? "BUYSIDE" : "SELLSIDE")
                   + ", NAME=" + firstName + " " + lastName + ", EMAIL=" + email
                   + ", LEVEL=" + userLevel + ", RUNMODE=" + runMode + ", ROLES=" + roles
                   + ", PASSWORD MANAGEMENT=" + passwordManagementEnabled);
    }

        /**
         * Copies the JVM system properties UserSession, UserDBDriver, UserDB, UserDBUsr and
         * UserDBPwd into a Properties, echoing each one to standard output with the password
         * masked. Each property must be set, because Properties.put rejects a null value with a
         * NullPointerException.
         */
        public static UserProfile getUserProfile(String userId) throws Exception {

                Properties props = new Properties();
                props.put("UserSession", System.getProperty("UserSession"));
                System.out.println("UserSession " + System.getProperty("UserSession"));
                props.put("UserDBDriver", System.getProperty("UserDBDriver"));
                System.out.println("UserDBDriver " + System.getProperty("UserDBDriver"));
                props.put("UserDB", System.getProperty("UserDB"));
                System.out.println("UserDB " + System.getProperty("UserDB"));
                props.put("UserDBUsr", System.getProperty("UserDBUsr"));
                System.out.println("UserDBUsr " + System.getProperty("UserDBUsr"));
                props.put("UserDBPwd", System.getProperty("UserDBPwd"));
                System.out.println("UserDBPwd ****");


                // The shared PropertyFile is initialised first, so the DBIDataSource on the next
                // line is created only after these settings are in place. A new data source is
                // made on every call.
                PropertyFile.getInstance().init(props);

                return new DBIDataSource().getUserProfile(userId);
        }



}
