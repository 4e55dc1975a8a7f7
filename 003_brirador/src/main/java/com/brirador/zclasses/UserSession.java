/*
 * Abstract base that UserJDBCSession extends. It declares the reads and writes of remote tables,
 * profile tables, user profiles and target lists, plus the GMT clock and the password check, all
 * of which a session must supply. config does nothing, and getErrMsg returns a fixed message,
 * unless a subclass overrides them.
 */
package com.brirador.zclasses;

import com.brirador.utils.IDataSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public abstract class UserSession implements IDataSource
{
	protected URL ServletURL;

	public UserSession(  )  throws MalformedURLException
	{
        }
	public abstract RemoteTable getRemoteTable(String s);
	public abstract void setRemoteTable(String s, RemoteTable sl);

	public abstract ProfileTable getProfileTable(String s);
	public abstract void setProfileTable(String s,String n, ProfileList sl);

	public abstract UserProfile getUserProfile(String s);
	public abstract void setUserProfile(String s, UserProfile up);

	public abstract Calendar getGMTTimeInstance();

	public abstract boolean ValidatePassword(String s, String p);

         public abstract ZTargetList getZTargetList(String s);

	public abstract void setZTargetList(String s, ZTargetList al);

	public void config(String config) {}
	public String getErrMsg() { return "this method not implemented in this version of UserSession"; }

}
