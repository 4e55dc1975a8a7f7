/*
 * Keeps named lists of firm/trader targets in a Hashtable keyed by list name. toTargetList builds
 * one from a text file of LISTNAME=FIRM:TRADER,... lines. Every new instance already holds a list
 * named LISTMAIN with three MAIN targets, so lists read from a file are added beside it, and a
 * file line named LISTMAIN replaces it. Lookups return the stored array itself, or null for an
 * unknown name.
 */
package com.brirador.zclasses;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZTargetList implements Serializable
{
	Hashtable list = new Hashtable();

	public String name;
	public String[] target_ids;

	public static String DELIM = ",";

	/**
	 * Counts add calls, not distinct names. Adding an existing name replaces its array but still
	 * raises the count, so the count can exceed list.size().
	 */
	public int elements=0;

	public ZTargetList() {
		add ( "LISTMAIN", new ZTarget[] { new ZTarget("MAIN","JOE"),
					new ZTarget("MAIN","PETE"), new ZTarget("MAIN","TOM") });
	}

	public void add(String listname, ZTarget[] targs) {
		list.put(listname,targs);
		elements++;
	}

	/**
	 * The array is sized by list.size(), not by elements, and its names follow the Hashtable's key
	 * order, which is unspecified.
	 */
	public String[] getListNames() {
		if( elements==0 ) return(null);
		String[] names = new String[list.size()];
		int i=0;

		Enumeration e = list.keys();
		while( e.hasMoreElements() ) names[i++] = (String) e.nextElement();
		return(names);
	}

	public ZTarget[] getTargets(String listname) {
		if( list.size()==0 || list==null) return (null);
		return( (ZTarget[]) list.get(listname));
	}

	public boolean isList(String listname) {
		if( elements==0 || list.get(listname)==null) return (false);
		else return(true);
	}

	/**
	 * Lists come out in the Hashtable's key order, and within each list the targets come out in
	 * array order.
	 */
	public void print() {
		int i=0;
		if( elements==0 ) return;

		Enumeration e = list.keys();
		while( e.hasMoreElements() ) {
			 String name = (String) e.nextElement();
			 System.out.println ( "LISTNAME=" +  name );
			 ZTarget[] targs = (ZTarget[]) (list.get(name));
			 for ( i=0; i< targs.length; i++ ) {
				System.out.println("FIRM=" + targs[i].firm + " TRADER=" +
							targs[i].trader );
			 }
		}
		return;
	}


    /**
     * Each line "L=A:x,B:y" becomes a list L holding ZTarget(A,x) and ZTarget(B,y). A line without
     * '=' ends the parse with an exception, and the lists read so far are dropped. Open and read
     * failures are rethrown as plain Exceptions carrying the file name or the original message.
     */
    public static ZTargetList toTargetList(String file) throws Exception {


            FileInputStream fis = null;
            try {
                fis = new FileInputStream( file );
                BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                String line;
		ZTargetList zlist = new ZTargetList();
		int pos;
                while( (line=in.readLine()) != null) {

                        if( (pos=line.indexOf('='))==-1 )
                                throw new Exception("Each line must contain the following LISTNAME=FIRM1:TRADER1,FIRM2:TRADER2,FIRM3:TRADER3...");

			String listname = line.substring(0,pos).trim();

			// Splits on commas only, and StringTokenizer skips empty tokens. Each FIRM:TRADER
			// token splits at its first ':', so "A:x:y" gives firm A and trader "x:y".
			StringTokenizer st = new StringTokenizer( line.substring(pos+1) , "," ,false);

			// Sized by token count; a token without ':' is skipped and the array cut to the
			// targets found, so "L=A:x,bad" gives one target.
			ZTarget[] targets = new  ZTarget[ st.countTokens() ];
			int ci=0;
                	while(st.hasMoreTokens()) {
                        	String tg = st.nextToken();
				if ( tg.indexOf(":")!= -1 ) {
			   	   String firm = tg.substring(0,tg.indexOf(":"));
			   	   String trader = tg.substring(tg.indexOf(":")+1);
			   	   targets[ci++] = new ZTarget ( firm, trader );
                                }
			}
			if ( ci < targets.length ) {
				ZTarget[] found = new ZTarget[ci];
				System.arraycopy(targets,0,found,0,ci);
				targets = found;
			}
                // A list name that appears again replaces the earlier list, including the built-in
                // LISTMAIN.
                zlist.add ( listname, targets );
            }
            in.close();
            fis.close();

            return (zlist);

        } catch( FileNotFoundException fe ) {
                throw (new Exception(file + " not found!"));
        } catch(IOException fe2) {
                throw (new Exception(fe2.getMessage()));
        } finally {
                // Runs on both the success and failure paths, so the stream is closed even when a
                // format exception leaves the loop early.
                if( fis != null ) try { fis.close(); } catch( IOException ce ) {}
        }

     }
}
