/*
 * Implements the UserSession operations by handing each call to one DBIDataSource built in the
 * constructor, so every read and write for the session goes through that single object. The
 * methods differ in how they handle a failure from the data source. Most readers catch the
 * exception, print or log it, and return null, an empty string or false. setRemoteTable and
 * setUserProfile rethrow the failure wrapped in a RuntimeException. getDestinations,
 * prepareUserProfile and setZTargetList do no handling, so their exceptions reach the caller. The
 * GMT clock is the one method that does not use the data source.
 */
package com.brirador.zclasses;

import com.brirador.server.Destination;
import com.brirador.utils.Log;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class UserJDBCSession extends UserSession
{
        /**
         * Created once in the constructor. If that creation throws, the exception leaves the
         * constructor and no session is built.
         */
        DBIDataSource DataSource = null;

        public UserJDBCSession() throws MalformedURLException , Exception
        {
                DataSource = new DBIDataSource();
        }

        public Destination[] getDestinations( String remoteId ) {
                return DataSource.getDestinations(remoteId);
        }
        public Destination[] getDestinations( ) {
                return DataSource.getDestinations();
        }
        /**
         * When the lookup throws, the error is logged as an alert and an empty string is returned
         * instead of null, so a caller sees "" for a failed lookup.
         */
        public String getClassNameForRoute( String routeid ) {
                try {
                        return DataSource.getClassNameForRoute(routeid);
                }
                catch( Exception ex ) {
                    Log.alert("UserJDBCSession","getClassNameForRoute",ex);
                    return "";
                }
        }

        /**
         * Returns null both when the data source returns none and when it throws. In the second
         * case the error is logged and the stack trace is printed.
         */
        public RemoteTable getRemoteTable(String dataName)
        {
                RemoteTable obj = null;
                try {
                        obj = DataSource.getRemoteTable( dataName );
                }
                catch (Exception e )
                {
                        Log.error("UserJDBCSeccion","getRemoteTable",e);
                        e.printStackTrace();
                }
                return obj;
        }

	/**
	 * Unlike the getters, a failed write is not swallowed. It is printed and rethrown unchecked,
	 * so the caller learns that the table was not stored.
	 */
	public void setRemoteTable(String dataName, RemoteTable obj)
        {
        	try {
                	DataSource.setRemoteTable( dataName, obj );
               	}
               	catch( Exception e ) {
                       	e.printStackTrace();
                       	throw new RuntimeException(e);
               	}
        }

	public ProfileTable getProfileTable(String dataName)
        {
                ProfileTable obj = null;
                try {
                        obj = DataSource.getProfileTable( dataName );
                }
                catch (Exception e )
                {
                        Log.error("UserJDBCSeccion","getProfileTable",e);
                        e.printStackTrace();
                }
                return obj;
        }

	public void setProfileTable(String dataName, String profileName , ProfileList obj)
	{
	}


     /**
      * On failure only the stack trace is printed, and null is returned.
      */
     public UserProfile getUserProfile(String userName)
        {
                UserProfile emp = null;
                try {
                emp = DataSource.getUserProfile( userName );
                }
                catch( Exception e )
                {
                        e.printStackTrace();
                }

                return emp;
        }

	public UserProfile prepareUserProfile(UserProfile up) throws Exception
	{
		return DataSource.prepareUserProfile(up);
	}

	public Vector getAccountInfo(String acctName)
	{
		Vector data = null;
		try {
			data = DataSource.getAccountInfo(acctName);
		} catch(Exception ex) { ex.printStackTrace(); }
		return data;
	}

	/**
	 * Follows the same rule as setRemoteTable: a failed store reaches the caller as a
	 * RuntimeException.
	 */
	public void setUserProfile(String userName, UserProfile up )
	{
		try {
			DataSource.setUserProfile(userName, up );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a fresh Calendar in the GMT zone, set to the current time, on each call. It returns
	 * null only if building it throws.
	 */
	public Calendar getGMTTimeInstance() {
		try {
			return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}

        /**
         * Any exception during the check yields false, so a data-source failure counts as a
         * rejected password.
         */
        public boolean ValidatePassword(String userName, String password)
        {
                try {
		return(DataSource.ValidatePassword(userName,password));

                }
                catch( Exception e )
                {
                        e.printStackTrace();
                }
                return ( false );
        }

         public ZTargetList getZTargetList(String dataName)
        {
                ZTargetList al = null;
                try {
                        al = DataSource.getZTargetList(dataName );
                }
                catch (Exception e )
                {
                        e.printStackTrace();
                }

                return al;
        }

	public void setZTargetList(String dataName,  ZTargetList al ) {
		DataSource.setZTargetList( dataName, al );

		return;

		}
}
