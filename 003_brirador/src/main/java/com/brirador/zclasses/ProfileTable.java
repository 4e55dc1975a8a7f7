/*
 * Maps profile names to their ProfileList of listed and OTC IDs. Lookups return null for unknown
 * names, and print writes every entry to standard output.
 */
package com.brirador.zclasses;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Contains the pairs ID for each Profile under an Exchange
 *
 */
public class ProfileTable implements Serializable{
    private String ProfileName = "";
    private HashMap profiles = new HashMap();

    public void addProfile(String profileStr, ProfileList profile){
        // Removing first has the same effect as a plain put: a second profile under the same name
        // replaces the first.
        if(profiles.containsKey(profileStr)){
            profiles.remove(profileStr);
            profiles.put(profileStr, profile);
        }else{
            profiles.put(profileStr, profile);
        }
    }

    public String[] getProfileNames(){
        // A HashMap keySet is never null, so an empty table gives an empty array; the names come
        // in no fixed order.
        Set profileSet = profiles.keySet();
        if(profileSet == null){
            return new String[0];
        }else{
            return (String[])profileSet.toArray(new String[0]);
        }
    }

    public String getListedId(String profileStr){
        ProfileList profile = (ProfileList)profiles.get(profileStr);
        if(profile != null){
            return profile.getListedId();
        }else{
            // null marks an unknown name, unlike the empty string that a new ProfileList starts
            // with.
            return null;
        }
    }

    public String getOTCId(String profileStr){
        ProfileList profile = (ProfileList)profiles.get(profileStr);
        if(profile != null){
            return profile.getOTCId();
        }else{
            return null;
        }
    }

    public void print(){
        String[] profileStrs = getProfileNames();
        if(profileStrs != null){
            for(int i = 0; i < profileStrs.length; i++){
                System.out.print("ProfileName=" + profileStrs[i] + "|");
                System.out.print("Listed=" + getListedId(profileStrs[i]) + "|");
                System.out.println("OTC=" + getOTCId(profileStrs[i]) + "|");
            }
        }
    }

}
