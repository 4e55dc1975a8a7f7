/*
 * Keeps a two-level map from compId to subId to userId. insertUserId adds or replaces an entry and
 * returns the previous user id, and lookupUserId returns null when either level is missing. Both
 * deleteUserId overloads go through one private helper, which can also require the stored user id
 * to match before removing. Results and failures are logged through Log.
 */
package com.brirador.server;

import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class UserIdTable {
    private static String className = "UserIdTable";
    /**
     * Inner maps are created on the first insert for a compId and are never removed, even when
     * they become empty.
     */
    private Map compIds = new HashMap(); //CompId -> SubId -> UserId
    public String insertUserId(String userId,String compId, String subId)
    {
        String searchText = "insertUserId(" + userId + ", " + compId + ", " + subId + ")";
        Map subIds = (Map) compIds.get(compId);
        if(subIds == null)
        {
            Log.debug(className,searchText,"CompId is unlisted, creating new subtable");
            subIds = new HashMap();
            compIds.put(compId,subIds);
        }
        // HashMap.put returns the previous value. For example, inserting ("u2","C","S") after
        // ("u1","C","S") returns "u1" and logs the replacement.
        String oldUserId = (String) subIds.put(subId,userId);
        if(oldUserId != null)
        {
            Log.info(className,searchText,"UserId " + oldUserId + 
                    " is being replaced with " + userId);
        }
        return oldUserId;
    }
    public String lookupUserId(String compId,String subId)
    {
        String searchText = "lookupUserId(" + compId + ", " + subId + ")";
        // null is returned when the compId or the subId is not present.
        Map subids = (Map) compIds.get(compId);
        if(subids == null)
        {
            return null;
        }
        String userId = (String) subids.get(subId);
        if(userId == null)
        {
            return null;
        }
        return userId;
    }
    /**
     * If the userId is passed in, that user id will be verified.
     * If userId is null, no check is performed.
     */
    private String deleteUserId(String senderCompId,String targetCompId,
            String userId,String searchText)
    {
        // senderCompId is used as the outer compId key and targetCompId as the inner subId key,
        // matching insertUserId.
        Map subids = (Map) compIds.get(senderCompId);
        if(subids == null)
        {
            Log.info(className,searchText,"CompId is unlisted, lookup failing");
            return null;
        }
        String listedUserId = (String) subids.get(targetCompId);
        if(listedUserId == null)
        {
            Log.info(className,searchText,"SubId is unlisted, lookup failing");
            return null;
        }
        // For example, if "u1" is listed, passing "u2" returns null and removes nothing, while
        // passing null or "u1" removes the entry and returns "u1".
        if(userId != null && !userId.equals(listedUserId))
        {
            Log.debug(className,searchText,"UserId listed (" +
                    listedUserId + ") did not match the give UserId to " +
                    "verify with (" + userId + "), delete failing");
            return null;
        }
        // Only the inner entry is removed; the inner map stays even if it becomes empty.
        subids.remove(targetCompId);
        
        return listedUserId;
    }
    public String deleteUserId(String senderCompId,String targetCompId)
    {
        String searchText = "deleteUserId(" + senderCompId + ", " + targetCompId + ")";
        return deleteUserId(senderCompId,targetCompId,null,searchText);
    }
    public String deleteUserId(String senderCompId,String targetCompId,String userId)
    {
        String searchText = "deleteUserId(" + senderCompId + ", " + targetCompId
            + ", " + userId + ")";
        return deleteUserId(senderCompId,targetCompId,userId,searchText);
    }
}
