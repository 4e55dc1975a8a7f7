/*
 * Stores user defined fields as "tag=value" strings in one list, locking on that list, with at
 * most one entry per tag. setField is the only method that changes single entries: setFieldOldAPI
 * and setFromMap parse their input and pass each pair through it, so the reserved-tag check and
 * truncation apply to them as well. Readers either scan for one tag, join every entry in
 * getAsRawString, or parse a snapshot into UDF pairs for iterator and toMap.
 */
package com.brirador.message;

import com.brirador.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Thread safe class used to store User Defined Fields
 * as "tag=value" strings
 */
public class UserDefinedFields
    implements Serializable
{
    /**
     * Holds the last string given to setFieldOldAPI unchanged; setField and setFromMap never
     * update it, and the copy constructor leaves it empty.
     */
    private String udfOldAPI = "";
    private ArrayList udfs;

    /**
     * Copies the entry list into a new list, so later changes to either object do not affect the
     * other's entries.
     */
    UserDefinedFields(UserDefinedFields udf)
    {
        udfs = new ArrayList(udf.udfs);
    }

    public UserDefinedFields()
    {
        udfs = new ArrayList(1);
    }

    private String truncateUDF(String value)
    {
        if(value==null) return null;
        int nextUDF = value.indexOf(1);
        if(nextUDF!=-1)
        {
            String truncated = value.substring(0,nextUDF);
            Log.warning(getClass().getName(),"setField","Invalid field truncated from '"+value+"' to '"+truncated+"'");
            return truncated;
        }
        return value;
    }

    public void setField(int tagNumber, String value)
    {
        // Tags 10000, 10001 and 11111 are refused with a warning and nothing changes.
        if(tagNumber==10000 || tagNumber==10001 || tagNumber==11111)
        {
            Log.warning(getClass().getName(),"setField","Not setting reserved field '"+tagNumber+"'");
            return;
        }
        // The "=" in the prefix keeps tag 55 from matching an entry for tag 555.
        String tagEqual = tagNumber + "=";
        value = truncateUDF(value);
        synchronized (udfs)
        {
            // Removes the first entry for the tag, then adds the new one at the end; a null or
            // empty value, including one truncated to empty, only removes it.
            int iUDF;
            //Check if UDF exists
            for (iUDF = 0; iUDF < udfs.size(); iUDF++)
            {
                String udf = (String) udfs.get(iUDF);
                if (udf.startsWith(tagEqual))
                    break;
            }
            //Remove Existing UDF if found
            if (iUDF != udfs.size())
                udfs.remove(iUDF);
            //Add UDF if value is supplied and UDF value is more than zero in length
            if (value != null && value.length() > 0)
                udfs.add(tagEqual + value);
            //Trim the list to size
            udfs.trimToSize();
        }
    }

    /**
     * Returns the text after "tag=" for the first match, or "" when the tag is absent; setField
     * never stores an empty value, so "" always means absent.
     */
    public String getField(int tagNumber)
    {
        String tagEquals = tagNumber+"=";
        synchronized(udfs)
        {
            for(int i=0;i<udfs.size();i++)
            {
                String sField = (String)udfs.get(i);
                if (sField.startsWith(tagEquals))
                 return sField.substring(tagEquals.length());
            }
            return "";
        }
    }

    public void setFieldOldAPI(String value)
    {
        synchronized (udfs)
        {
        udfOldAPI = value;
        // Earlier entries are all dropped, so "55=IBM|100=X" leaves only tags 55 and 100.
        udfs.clear();
        StringTokenizer st = new StringTokenizer(value,"|");
        while(st.hasMoreTokens())
        {
            String udf = st.nextToken();
            if(udf.length()==0) continue;
            // A token without "=" gives -1 here, so substring throws; that token, and one with a
            // non-numeric tag, is logged and skipped while later tokens are still set.
            int iEquals = udf.indexOf('=');
            try
            {
                setField(Integer.parseInt(udf.substring(0,iEquals)),udf.substring(iEquals+1));
            }
            catch(Exception e)
            {
                Log.error(getClass().getName(),"setFieldOldAPI",e);
            }
        }
        }
    }

    public String getFieldOldAPI()
    {
        return(udfOldAPI);
    }

    public String getAsRawString()
    {
        StringBuffer b = new StringBuffer();
        synchronized (udfs)
        {
            //Add each UDF seperated by (char)1
            for (int iUDF = 0; iUDF < udfs.size(); iUDF++)
            {
                String udf = (String) udfs.get(iUDF);
                b.append(udf + (char)1);
            }
        }
        return(b.toString());
    }

    public Iterator iterator()
    {
        // Parsing into a new list under the lock lets callers iterate a snapshot without holding
        // the lock.
        ArrayList ret = new ArrayList();
        synchronized(udfs)
        {
            for(int i=0;i<udfs.size();i++)
            {
                String udf = (String)udfs.get(i);
                try
                {
                    int iEquals = udf.indexOf('=');
                    ret.add(new UDF(Integer.parseInt(udf.substring(0,iEquals)),udf.substring(iEquals+1)));
                }
                catch(Exception e)
                {
                    Log.error(getClass().getName(),"iterator","UDF: "+udf,e);
                }
            }
        }
        return ret.iterator();
    }

    public Map toMap()
    {
        // Keys are Integer tags; each tag occurs once in the list, so no put overwrites another.
        Map ret = new HashMap();
        for(Iterator i = iterator();i.hasNext();)
        {
            UDF u = (UDF)i.next();
            ret.put(new Integer(u.tag),u.value);
        }
        return ret;
    }

    public void setFromMap(Map m)
    {
        // Keys must be Integer and values String; the first entry that fails a cast or has a null
        // key ends the loop with the exception logged, and entries already set stay in place.
        try
        {
            //Add Each UDF from Map to User Defined Fields
            for (Map.Entry mapEntry : (Set<Map.Entry>) m.entrySet())
            {
                setField((Integer) mapEntry.getKey(), (String) mapEntry.getValue());
            }
        }
        catch(Exception e)
        {
            Log.logException(5,e);
        }
    }

    /**
     * Immutable tag and value pair produced by iterator.
     */
    public static class UDF
    {
        public final int tag;
        public final String value;
        public UDF(int tag,String value)
        {
            this.tag = tag;
            this.value = value;
        }
    }
}
