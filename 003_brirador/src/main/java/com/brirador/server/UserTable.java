/*
 * Keeps UserProfile objects in a two-level map from senderCompId to targetCompId. getAllUsers
 * flattens every inner map into one list. getDestinations merges each profile's destinations into
 * a set, and getTargetCompIds turns those destinations into an array of comp ids. main stores one
 * sample profile and prints it back.
 */
package com.brirador.server;

import com.brirador.utils.Log;
import com.brirador.zclasses.UserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserTable
{
    private String className = "UserTable";
    /**
     * Inner maps are created on demand in addUserProfile and are never removed.
     */
    private Map table = new HashMap();
    
    public void addUserProfile(String senderCompId, String targetCompId, UserProfile profile)
    {
        String searchText = "addUserId("+targetCompId+", "+senderCompId+","+profile+")";
       
        Map subTable = (Map)table.get(senderCompId);
        if(subTable == null)
        {
            Log.debug(className,searchText,"CompId is unlisted, creating new subtable");
            subTable = new HashMap();
            table.put(senderCompId,subTable);
        }
        // An existing profile for the same pair is replaced without notice.
        subTable.put(targetCompId,profile);
    }

    /**
     * Returns null when either key is missing.
     */
    public UserProfile getUserProfile(String senderCompId,String targetCompId) {
        Map subTable = (Map) table.get(senderCompId);
        UserProfile profile = null;
        if (subTable != null) {
            profile = (UserProfile) subTable.get(targetCompId);
        }
        return profile;
    }
    
    /**
     * Uses containsKey, so a pair stored with a null profile counts as present, which
     * getUserProfile cannot tell apart from absent.
     */
    public boolean containsUserProfile(String senderCompId,String targetCompId)
    {
        boolean result = false;
        Map subTable = (Map)table.get(senderCompId);
        if(subTable != null) {
            result = subTable.containsKey(targetCompId);
        }
        return result;
    }
    
    public UserProfile removeUser(String senderCompId,String targetCompId) {
        Map subTable = (Map)table.get(senderCompId);
        UserProfile rt=null;
        if(subTable != null) {
            rt=(UserProfile)subTable.remove(targetCompId);
        }
        return rt;
    }
    
    
    public Collection getUsers(String senderCompId)
    {
        Map subTable = (Map)table.get(senderCompId);
        if(subTable!=null)
        {
            // Returns the inner map's live values view, so removing through it changes the table.
            // An unknown sender gives null rather than an empty collection.
            return subTable.values();
        }
        return null;
    }
    
    public Collection getAllUsers(){
        // A new ArrayList is filled on each call. Order follows HashMap iteration and is
        // unspecified, and a profile stored under two keys appears twice.
        Collection members=new ArrayList();
        Collection allMembers=table.values(); 
        for (Iterator members2 = allMembers.iterator(); members2.hasNext();) 
        {   
            Map subMembers=(Map)members2.next();
            members.addAll(subMembers.values());
        }
        
        return members;
    }
    
    
    public Collection getDestinations(){
        // The HashSet removes duplicate destinations according to their equals and hashCode.
        Set destinations =new HashSet();
        Collection<UserProfile> users=getAllUsers();
        for (UserProfile user : users)
        {
            destinations.addAll(user.getDestinations());
        }
        return destinations;
    }
    
    
    public String[] getTargetCompIds()
    {
        Collection destinations =getDestinations();
        Iterator itor=destinations.iterator();
        // The array is sized from the set. Distinct destinations that share a compId each add it,
        // so two with compId "A" give ["A","A"].
        String[]targetCompIds=new String[destinations.size()];
        int i =0;
        while(itor.hasNext())
        {
            Destination dest=(Destination)itor.next();
            targetCompIds[i++]=dest.getCompId();
        }
        return targetCompIds;
        
    }
    
    
    /**
     * Stores a sample profile under its sender and target keys, reads it back and prints it.
     */
    public static void main(String[] args)
    {
        UserTable ut=new UserTable();
        UserProfile up=new UserProfile();
        up.setUserId("jdoe");
        up.setCompId("examplecorp");
        up.setSubId("jdoe");
        ut.addUserProfile("examplecorp", "jdoe", up);

        UserProfile up2=ut.getUserProfile("examplecorp", "jdoe");
        System.out.println(up2);
    }
    
}
