/*
 * Source of login and routing data. It covers user profiles by login name and password checks,
 * account info by account name, target lists and remote tables by id, profile tables and
 * destinations. It also gives a GMT calendar. config takes a path, and getErrMsg returns an error
 * message.
 */
package com.brirador.utils;

import com.brirador.server.Destination;
import com.brirador.zclasses.ProfileList;
import com.brirador.zclasses.ProfileTable;
import com.brirador.zclasses.RemoteTable;
import com.brirador.zclasses.UserProfile;
import com.brirador.zclasses.ZTargetList;

import java.util.Calendar;
import java.util.Vector;

public interface IDataSource {

    public void setUserProfile(String aLoginName,UserProfile aDatum);
    public UserProfile getUserProfile(String aLoginName) throws Exception;
    /**
     * Completes a profile the login has made (user, firm and sub id set) from the user data:
     * among the rest, its client properties (UserProfile.getUserProperties).
     */
    public UserProfile prepareUserProfile(UserProfile aProfile) throws Exception;
    /**
     * ValidatePassword returns a boolean and declares no exception, unlike getUserProfile and
     * prepareUserProfile.
     */
    public boolean ValidatePassword(String aLoginName, String aPassword);   
    
    public Vector getAccountInfo(String aAcctName);
    
    public void config(String aPath);
    public String getErrMsg();

    public ZTargetList getZTargetList(String aTargetID);

    public void setZTargetList(String aTargetID, ZTargetList aTargetList);

    public RemoteTable getRemoteTable(String aSessionID);

    public void setRemoteTable(String aSessionID, RemoteTable aT);
    
    public ProfileTable getProfileTable(String aID);

    /**
     * The setter takes a destination id, a symbol and a ProfileList, while the getter takes a
     * single id.
     */
    public void setProfileTable(String aDestinationID,String aSymbol,ProfileList aValue);

    public Calendar getGMTTimeInstance();
    
    public Destination[] getDestinations();

    public Destination[] getDestinations(String aID);
}
