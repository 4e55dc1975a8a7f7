/*
 * Abstract base for a subscriber that keeps a Vector of command channels, one per configured
 * server with an optional backup, and a subscription list whose entries record the index of the
 * channel each subject uses. Subscribe, unsubscribe and refresh requests become bracketed command
 * strings such as "return [tb_refresh ...]" and are sent through ExecQueryOnChannel to the primary
 * and, when active, the backup server. Subclasses supply the actual subscribe calls. The object is
 * also a thread: when refreshReqdFlag is positive the constructor starts run, which calls
 * RefreshAll every m_refreshInterval seconds until requestStop. Incoming comma-separated messages
 * are parsed by position according to m_pubSubFormat and passed to the registered AppCallback.
 */
package com.sydatro.pubsub;

import java.util.Vector;
import java.util.logging.Logger;

public abstract class TBSubscriber extends Thread
{
    /**
     * Holds TBCommandChannel objects. A channel's position in this Vector is the server index
     * stored in subscription entries, so removing a channel shifts every later index down by one.
     */
    Vector                  m_serverList;	
    TBInMsgQueueMgr         m_msgQueMgr;
    TBFailOverRefresh       m_failOverThread;
    
    /**
     * Written into each command after the command name or after tb_pubhandle. Nothing in this
     * class assigns it, so it stays 0 unless a subclass sets it.
     */
    protected long          m_subType;
	protected long          m_refreshInterval; //Refresh period in seconds
    /**
     * 1 selects the positional layout, where field 0 is an offset and field 1 is the subject. Any
     * other value treats field 0 as the subject and the remaining fields as data.
     */
    protected int           m_pubSubFormat;
    TBSubscriptionList      m_subscriptionList; //Current list of subscribed subjects
    protected TBPubSubParams parms_ini; // User defined configuration
    
    /**
     * volatile so the refresher thread sees the write made by requestStop without taking a lock.
     */
    private volatile boolean m_StopThreadFlag=false; //Indicates if the thread needs to be stopped
	private AppCallback  appcallback=null; //Handle to the client application
	private Logger                          m_lgr=null;	
	
    public TBSubscriber()
	{
        super();
        setName("TBSubscriber");
        
        //first we get the shared configuration params
        this.parms_ini = TBPubSubParams.GetInitValues();
        m_subscriptionList = new TBSubscriptionList();
        
        // Initialize the vector of command channels
        m_serverList = new Vector();        
        int i =0;
        
        //create a command channel for each sever in the config params
        for(i=0;i<this.parms_ini.numServers;i++)
        {
            // Index i of the configuration arrays becomes index i of m_serverList. The backup
            // arrays are read even when no backup is configured.
            TBCommandChannel cc = new TBCommandChannel(this.parms_ini.serverIP[i],this.parms_ini.serverPort[i],
                this.parms_ini.backupServerIP[i],this.parms_ini.backupServerPort[i]);
            m_serverList.add(cc);
        }

        // The format is 0 and the refresh period is a fixed 60 seconds; parms_ini.refreshInterval
        // and parms_ini.pubSubFormat are not read.
        this.m_pubSubFormat = 0;
		this.m_refreshInterval = 60;
        
        m_lgr=Logger.getLogger("TBSubscriber");
        
        if(this.parms_ini.refreshReqdFlag > 0)
        {
            // start is the last step, so run begins only after the channels, the list, the
            // interval and the logger have been set.
            this.start();
        }
	}
	    
    //register to the appllication    
    public void RegisterCallback(AppCallback  obj)
    {
    	this.appcallback = obj;
    }
    
    // Subscribe to the subject specified by calling the overloaded method with a default timeout value
    public boolean Subscribe(String subject) throws TBPubSubException
    {
        // The default duration is Integer.MAX_VALUE/1000, which is 2147483.
        return Subscribe(subject,TBPubSubParams.LONG_MAX/1000);
    }
    
    //Subscribe to the subject specified using the timeout. Implemented by subclass
    public abstract boolean Subscribe(String subject,long duration) throws TBPubSubException;
    
    //Subscribe to a list of subjects
    public abstract boolean SubscribeAll(java.util.Vector subjects) throws TBPubSubException;
      
    //Subscribe to subjects from a file    
    public synchronized boolean SubscribeAll(String fileName) throws TBPubSubException
    {
        java.util.Vector subjects = new java.util.Vector();

        try{           
        	// Only the first comma field of each non-empty line is collected. An
        	// IllegalArgumentException for a bad file name is unchecked and passes through
        	// unwrapped.
        	LoadSubjectsFromFile(fileName, subjects);
        }
        catch (java.io.FileNotFoundException e1) {
            throw new TBPubSubException("TBSubscriber: File error in SubscribeAll",e1);            
        } catch (java.io.IOException e2) {
            throw new TBPubSubException("TBSubscriber: IO error in SubscribeAll",e2);            
        }

        return SubscribeAll(subjects);
    }
    
    //Subscribe to a string containing a list of subjects delimited with a separator
    public synchronized boolean SubscribeByList(String list,String separator) throws TBPubSubException
    {
        // Pattern.quote makes characters like "|" or "." match literally, so "A|B" split on "|"
        // gives A and B. A middle empty piece such as the one in "A||B" is passed on as an empty
        // subject.
        String[] parts = list.split(java.util.regex.Pattern.quote(separator));
        java.util.Vector subjects = new java.util.Vector();
        int i=0;
        for(i=0;i < parts.length;i++)
        {
        	subjects.add(parts[i]);
        }
        
        return SubscribeAll(subjects);
    }

    protected boolean CommandChannelListCheck(String op)
    {
        // Returns false and logs at info level when there is no channel to send to.
        if(this.m_serverList.isEmpty() == true)
        {
            m_lgr.info(op+" failed, no command channels specified");
            return false;
        }

        return true;
    }
    
	protected boolean CommandChannelListCheck( int handle, String op)
    {
        // Only the upper bound is checked, so a negative handle passes.
        if(this.m_serverList.size() <= handle)
        {
            m_lgr.info(op+" failed, command channel not present");
            return false;
        }

        return true;
    }

    //Unsubscribe to a single subject. Check if it has been subscribed to and remove it
    public synchronized boolean Unsubscribe(String subject)
    {
        if(CommandChannelListCheck("Unsubscribe")==false)
            return false;

        // Subjects are stored in upper case, so "ibm" is looked up and sent as "IBM".
        subject = subject.toUpperCase();
        TBSubscriptionListEntry entry = m_subscriptionList.Find(subject);
        if(entry == null)
           return false;
        
        //Remove it from the list
        int nResult =this.m_subscriptionList.Remove(subject);
        if(nResult < 1)
            return false;
        
        StringBuffer req = new StringBuffer();
        req.append("return [tb_unsubscribe ");
        // A leading "$" gets a backslash in the command text. With subject IBM and m_subType 0 the
        // request is "return [tb_unsubscribe IBM [tb_pubhandle 0 IBM]]".
        if(subject.startsWith("$"))
            req.append("\\");
        req.append(subject);
        req.append(" [tb_pubhandle ");
		req.append(this.m_subType); 
		req.append(" ");
        if(subject.startsWith("$"))
            req.append("\\");
        req.append(subject);
		req.append("]]");   
    
    	// The command goes only to the channel the subject was subscribed on, recorded in
    	// entry.serverIndex.
    	return ExecQueryOnChannel(req.toString(),"Unsubscribe",entry.serverIndex);
    }

    //Unsubscribe from a list of subjects separated by a delimeter
    public synchronized boolean UnsubscribeByList(String list,String separator)
    {
        StringBuffer sbSubList = new StringBuffer();
        // An empty subscription list counts as success and sends nothing.
        if(this.m_subscriptionList.Size() < 1)
            return true;

        if(this.m_serverList.size() == 0)
        {
            m_lgr.warning("TBSubscriber: UnsubscribeByList failed, no command channels specified");
            return false;
        }

        String[] parts = list.split(java.util.regex.Pattern.quote(separator));

        int i=0;
        for(i=0;i < parts.length;i++)
        {
       		String subj = parts[i].toUpperCase();
            TBSubscriptionListEntry entry = m_subscriptionList.Find(subj);
            // Subjects that are not in the list are skipped silently. Matched subjects are removed
            // locally as they are added to the command.
            if(entry != null)
            {
                if(subj.startsWith("$"))
                    sbSubList.append("\\");
                sbSubList.append(subj);
                sbSubList.append(" ");
				this.m_subscriptionList.Remove(subj);
            }
        }

    	StringBuffer req = new StringBuffer();
        req.append("return [tb_unsubscribeall ");
		req.append(this.m_subType);                
		req.append(" [list ");
		req.append(sbSubList);
		req.append(" ]]");


        // The same tb_unsubscribeall command goes to every channel, whatever channel each subject
        // used, and it is sent even when nothing matched. With only A matched it reads "return
        // [tb_unsubscribeall 0 [list A  ]]". Per-channel failures are only logged, and the method
        // returns true.
        for(i=0; i < this.m_serverList.size();i++)
		{
		    ExecQueryOnChannel(req.toString(),"UnsubscribeByList",i);
        }
    	return true;
    }

    //Unsubscribe from all the subscribed subjects
    public synchronized boolean UnsubscribeAll() 
    {
        if(m_subscriptionList.Size() < 1)
            return true;

        if(this.m_serverList.size() == 0)
        {
            m_lgr.warning("TBSubscriber: UnsubscribeAll failed, no command channels found");
            return false;
        }
        
        //Go through each channel and unsubscribe from all the subjects
        int i = 0;
        for(i=0;i<this.m_serverList.size();i++)
        {
            // The result for each server is ignored, so a failure on one server does not stop the
            // others.
            UnsubscribeAllOnServer(i);
        }

        return true;
    }

    //Unsuscribe all subject on a given tb server
    public synchronized boolean UnsubscribeAllOnServer(int ind) 
    {
        // This only checks that some channel exists. ind must still be a valid index, or
        // m_serverList.get in ExecQueryOnChannel throws.
        if(CommandChannelListCheck("Unsubscribe All") == false)
            return false;

        StringBuffer sbSubList = new StringBuffer();
        
        java.util.Vector vSubList = new java.util.Vector();
        
        int i=0;        
		vSubList.clear();
        
        //Get all the subjects which have been subscribed for the particular tb server
		this.m_subscriptionList.GetSubjectList(vSubList,ind);
		for(i=0;i<vSubList.size();i++)
        {
			String subj = (String)vSubList.get(i);
			if(subj.startsWith("$"))
                sbSubList.append("\\");
			sbSubList.append(subj.toUpperCase());
			sbSubList.append(" ");

    		this.m_subscriptionList.Remove(subj);
        }
    

    
    	StringBuffer req = new StringBuffer();
        req.append("return [tb_unsubscribeall ");
		req.append(this.m_subType);                
		req.append(" [list ");
		req.append(sbSubList);
		req.append(" ]]");

    	// The result is ignored and true is returned once the command has been attempted.
    	ExecQueryOnChannel(req.toString(),"Unsubscribe All",ind);
    	return true;
    }
    
    private void LogOpFailed(String op, String IP, int port, StringBuffer result)
    {
        // Builds "TBSubscriber: <op> Failed, IP:<ip>, Port:<port>, <result>" from the channel
        // address and the text the query returned.
        StringBuffer m_buf = new StringBuffer();
        m_buf.append("TBSubscriber: ");
        m_buf.append(op);
        m_buf.append(" Failed, IP:");
        m_buf.append(IP);
        m_buf.append(", Port:");
        m_buf.append(port);
        m_buf.append(", ");
        m_buf.append(result);
       
        m_lgr.info(m_buf.toString());
    }
   
    //Add a command channel
    public synchronized boolean AddCommandChannel(String serverIP,int port, String backupIP,int backupport) 
	{
    	int i= 0;
        TBCommandChannel cc = null;

        // A duplicate is rejected if the primary IP matches (the port is not compared) or if a
        // given backup IP matches an existing backup. A new channel is appended, so its index
        // becomes the old size.
        for(i=0;i < m_serverList.size();i++)
        {
        	cc = (TBCommandChannel)m_serverList.get(i);
            if(cc.GetIP().equals(serverIP))
                return false;

            if(backupIP!=null && backupIP.equals(cc.GetBackupIP()))
                return false;
        }

        cc = new TBCommandChannel(serverIP,port,backupIP,backupport);
        m_serverList.add(cc);
        
        return true;
    }

    //Add a command channel
    public synchronized boolean AddCommandChannel(String serverIP,int port)
    {
        // Adds the channel with no backup, passing a null backup IP and port 0.
        return this.AddCommandChannel(serverIP,port,null,0);
    }

    //Remove a command channel
    public synchronized boolean RemoveCommandChannel(String serverIP, int port, String backupIP, int backupport) 
	{
        TBCommandChannel cc = null;

		int i = 0;
        for(i=0;i < m_serverList.size(); i++)
        {
            cc = (TBCommandChannel)m_serverList.get(i);
            // Both IP and port must match. A null backupIP matches any backup, so the two-argument
            // overload removes the first channel with that address.
            if(cc.GetIP().equals(serverIP) && cc.GetPort() ==port)
            {
                if(backupIP == null || (backupIP.equals(cc.GetBackupIP()) == true && cc.GetBackupPort() == backupport))
                {
                    // UnsubscribeAllOnServer has to run before remove(i), because it finds the
                    // channel through index i. RemoveServerIndex then updates the subscription
                    // entries for that index.
                    UnsubscribeAllOnServer(i);
                    m_serverList.remove(i);
                    m_subscriptionList.RemoveServerIndex(i);
                    return true;
                }
            }
        }

        return false;
    }

    public synchronized boolean RemoveCommandChannel(String serverIP,int port)
    {
        return this.RemoveCommandChannel(serverIP,port,null,0);
    }
    
    //Print the message and execute the query on a given channel
    protected synchronized boolean ExecQueryOnChannel(String query, String op, int ind) 
	{
    	// The same query text is sent to the primary and to the backup.
    	return ExecQueryOnChannel(query, query, op, ind);
    }
        
    protected synchronized boolean ExecQueryOnChannel(String query, String query2, String op, int ind) 
	{
		StringBuffer result = new StringBuffer();

        TBCommandChannel cc = (TBCommandChannel) m_serverList.get(ind);

        // The return value reflects only the primary server.
        boolean bResult = cc.ExecuteQuery(query.toString(), result);
		
        if(!bResult)
        {
			LogOpFailed(op,cc.GetIP(),cc.GetPort(),result);
        }

        //If failover server specified, execute on it
        if(cc.IsBackupServerPresent() && cc.IsBackupServerActive())
        {
            // The backup is queried with the extra argument 1 only when it is present and active.
            // A backup failure is logged but does not change the result.
            if(!cc.ExecuteQuery(query2.toString(),result,1))
            {
			    LogOpFailed(op,cc.GetBackupIP(),cc.GetBackupPort(),result);
            }
        }

        return bResult;
    }
    
    protected long GetDataAsVector(StringBuffer data, java.util.Vector vList, char startDel,char endDel)
    {
        // Each row between the delimiters is split on single spaces into subject, IP, port,
        // refresh interval and format. For example, "{S host 5000 60 1}" gives port 5000, interval
        // 60 and format 1. The return value is the size of vList, which includes any entries it
        // already held.
        if(data.length() == 0)
            return 0;

        StringBuffer sb = new StringBuffer();
        int pos = 0;
        // GetNextRow returns the index of the closing delimiter, and the next search starts from
        // there.
        while((pos=GetNextRow(data,pos,sb,startDel,endDel)) != -1)
        {
            TBPubInfo entry = new TBPubInfo();
            
            //split the string into fields
            String[] parts = sb.toString().split(" ");
            //interpret the fields; a row with too few or non-numeric fields is left out
            try
            {
                entry.fSubject = parts[0];
                entry.fIP = parts[1];
                entry.fPort = Integer.parseInt(parts[2]);
                entry.fRefreshInterval=Long.parseLong(parts[3]);
                entry.fPubSubFormat =  Integer.parseInt(parts[4]);
            }
            catch(ArrayIndexOutOfBoundsException | NumberFormatException e)
            {
                m_lgr.warning(new StringBuffer().append("TBSubscriber: insufficient data from server: ").append(sb).toString());
                continue;
            }
        
            vList.add(entry);
        }

        return vList.size();
    }

    //Extract the field delimited by the start and end chars
    private int GetNextRow(StringBuffer data, int pos,StringBuffer row, char startDel, char endDel)
    {
        // The row is the text strictly between startDel and the next endDel. For "{a}{b}" the
        // first call sets row "a" and returns 2, and the next call sets row "b" and returns 5. It
        // returns -1 when no complete row remains.
        int start = data.indexOf(String.valueOf(startDel),pos);
        if(start == -1)
            return -1;

        String s = String.valueOf(endDel);
        int end = data.indexOf(s,start);
        if(end == -1)
            return -1;

        // A closing delimiter directly after an opening one, as in "{}", is skipped, and the
        // search moves on to the following endDel.
        while(data.charAt(end-1) == startDel)
        {
            end = data.indexOf(s,end+1);
            if(end == -1)
                return -1;
        }

        row.replace(0, row.length(), data.substring(start+1,end));
        return end;
    }
            
    //Refresh subscription to a single subject identified by the subject and handle
    public synchronized boolean Refresh(String subject) 
	{
        if(CommandChannelListCheck("Refresh")== false)
            return false;

        // Follows the same path as Unsubscribe, but it asks the list to refresh the entry and
        // sends tb_refresh, with two spaces after the word, to the subject's own channel.
        subject = subject.toUpperCase();
        //get the subject from the list
        TBSubscriptionListEntry  entry = this.m_subscriptionList.Find(subject);
        if(entry==null)
            return false;

        int nResult = m_subscriptionList.Refresh(subject);
        if(nResult < 1)
           return false;
        			
	    StringBuffer req = new StringBuffer();
        req.append("return [tb_refresh  ");
        if(subject.startsWith("$"))
            req.append("\\");
        req.append(subject);
        req.append(" [tb_pubhandle ");
		req.append(this.m_subType); 
		req.append(" ");
        if(subject.startsWith("$"))
            req.append("\\");
        req.append(subject);
		req.append("]]");

        return ExecQueryOnChannel(req.toString(),"Refresh",entry.serverIndex);
    }
        
    //Refresh all the subscriptions on all the subscribed command channels
    public synchronized boolean RefreshAll() 
	{
        if(CommandChannelListCheck("Refresh All") == false)
            return false;

        // An empty subscription list, or a list refresh that reports fewer than one entry, returns
        // false without sending anything.
        if(this.m_subscriptionList.Size() == 0)
            return false;

        if(this.m_subscriptionList.RefreshAll() < 1)
            return false;

        StringBuffer sbSubList = new StringBuffer();
        java.util.Vector vSubList = new java.util.Vector();
        int i=0;

        //Go through each command channel to refresh all of its subjects
        for(i=0;i<this.m_serverList.size();i++)
        {
            vSubList.clear();
            // The buffers are reused for each channel, so they are cleared before each channel's
            // subjects are gathered.
            sbSubList.setLength(0);

            this.m_subscriptionList.GetSubjectList(vSubList,i);
            int k = 0;
            for(; k < vSubList.size(); k++)
            {
				if( ((String)vSubList.get(k)).startsWith("$"))
                    sbSubList.append("\\");
				sbSubList.append(((String)vSubList.get(k)).toUpperCase());
                sbSubList.append(" ");
            }
            
    		StringBuffer req = new StringBuffer();
        	req.append("return [tb_refreshall  ");
			req.append(this.m_subType);
			req.append(" [list ");
			req.append(sbSubList);
			req.append("  ]]");

			// A channel with no subjects still receives a tb_refreshall command with an empty
			// list. Per-channel results are ignored.
			ExecQueryOnChannel(req.toString(),"Refresh All",i);
        }
        
        m_lgr.info("TBSubscriber: Sent RefreshAll command");
        return true;
    }
    
    //Refresh a list of subscribed subjects
    public abstract boolean RefreshSubscriptions(Vector subjects);

    
    //Return the member variable subscribed list
    TBSubscriptionList  GetSubscriptionList()
    {
        return m_subscriptionList;
    }

    public void SendToClients(String message, String pubID, String data)
    {
    	// Messages are dropped when no callback has been registered.
    	if(appcallback!=null)
    		appcallback.callback(message, pubID,data);
    }
            
    public synchronized void AddMessage(String message)
    {
        m_msgQueMgr.Add(message);
    }
		    
    private String[] SplitMessage(String message) throws TBPubSubException
    {
    	// The message is rejected when it has fewer than two fields or when field 0 or field 1 is
    	// empty. String.split drops trailing empty fields.
    	String[] parts = message.split(",");

        if(parts.length < 2 || parts[0].length() == 0 || parts[1].length() == 0)
            throw new TBPubSubException(new StringBuffer().append("TBSubscriber:Message with insufficient no of tokens - ").append(message).toString());

        return parts;
    }
        
    public int ProcessMessage(String msg)
    {
        // Returns -1 for a malformed message, 0 when the subject is not subscribed, and 1 after
        // the message has been delivered.
        String[] parts = msg.split(",");
        if(parts.length < 2 || parts[0].length() == 0 || parts[1].length() == 0)
        {
            m_lgr.warning(new StringBuffer().append("Message with insufficient no of tokens: ").append(msg).toString());
            return -1;
        }                

        StringBuffer sbPubID = new StringBuffer();
        String subject = null;
        int index = 0;

        if(this.m_pubSubFormat == 1)
        {            
            // In format 1, field 0 is an offset into the whole message, and the data starts 15
            // characters after it and runs for the number of characters given in field 8. With
            // offset 20 and field 8 equal to 5, the data is characters 35 to 39.
            subject = parts[1];
            index = Integer.parseInt(parts[0]);
         }
        else
            subject = parts[0];
                    
        // The lock on the list is held only for the lookup. The subject is looked up exactly as
        // received, without upper-casing.
        synchronized(m_subscriptionList)
        {
            TBSubscriptionList list = GetSubscriptionList();
            if(list == null)
                return 0;

            TBSubscriptionListEntry entry = list.Find(subject);
            if(entry == null)
                return 0;
        }
        
        //Extract data 
        long len = 0;
        if(this.m_pubSubFormat == 1)
        {                        
            sbPubID.append(msg.substring(index+1+4+8+1+1,index+1+4+8+1+1+Integer.parseInt(parts[8])));
        }
        else
        {                        
            // In the other format, the fields after the subject are joined back with commas, so
            // "IBM,10,20" gives subject IBM and data "10,20".
            sbPubID.append(parts[1]);
            int i =0;
            for(i=2;i<parts.length; i++)
            {
                sbPubID.append(",");
                sbPubID.append(parts[i]);
            }
        }
        
        // The full message is passed on, with the subject in the pubID position and the extracted
        // data last.
        SendToClients(msg,subject,sbPubID.toString());
        
        return 1;
    }
    
    //Get the field wise information extracted from the message
    public int GetSubject(String message,StringBuffer sbSubject) throws TBPubSubException
    {
        // The subject is field 1 in format 1 and field 0 otherwise. The method appends it to
        // sbSubject and returns its length.
        String[] fields = SplitMessage(message);
        StringBuffer sb = null;        
        if(this.m_pubSubFormat == 1)
            sb = new StringBuffer(fields[1]);                                    
        else
        {                        
            sb = new StringBuffer(fields[0]);                        
        }
        sbSubject.append(sb);
        
        return sb.length(); 
    }
    
    /**
     * Extracts the data the same way ProcessMessage does, appends it to sbData and returns its
     * length. A non-numeric field 0 or field 8 throws NumberFormatException.
     */
    public int GetData(String message,StringBuffer sbData) throws TBPubSubException
    {
    	String[] fields = SplitMessage(message);    	
    	
        long len = 0;
        StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
        {
            int index = Integer.parseInt(fields[0]);
            len = Integer.parseInt(fields[8]);
            
            sb.append(message.substring(index+1+4+8+1+1,index+1+4+8+1+1 +(int)len));   
            
        }
        else
        {        	
        	sb.append(fields[1]);
            int i=0;
            for(i=2;i<fields.length; i++)
            {
                sb.append(",");
                sb.append(fields[i]);
            }
        }
        sbData.append(sb);

        return sb.length();                
    }
    
    /**
     * In format 1 this returns field 2; in any other format it appends nothing and returns 0.
     */
    public int GetSubjectSequenceNum(String message,StringBuffer sbSeqNum) throws TBPubSubException
    {
    	String[] fields = SplitMessage(message);    	
    	StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
            sb.append(fields[2]);
        else
            return 0;
        sbSeqNum.append(sb);

        return sb.length();
    }    
    
    
    /**
     * In format 1 this returns field 3; in any other format it returns 0.
     */
    public int GetPublishSequenceNum(String message, StringBuffer sbPublishSeqNum) throws TBPubSubException
    {
    	String[] fields = SplitMessage(message);    	
    	StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
            sb.append(fields[3]);
        else
            return 0;
        sbPublishSeqNum.append(sb);

        return sb.length();
    }    
    
    
    /**
     * In format 1 this reads field 2, the same field as GetSubjectSequenceNum; in any other format
     * it returns 0.
     */
    public int GetPublisherID(String message,StringBuffer sbPublisherID) throws TBPubSubException
    {
        String[] fields = SplitMessage(message);    	
    	StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
            sb.append(fields[2]);
        else
            return 0;
        sbPublisherID.append(sb);

        return sb.length();
    }
    
    /**
     * In format 1 this returns field 5; in any other format it returns 0.
     */
    public int GetPublishTime(String message, StringBuffer sbPublishTime) throws TBPubSubException
    {
        String[] fields = SplitMessage(message);    	
    	StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
            sb.append(fields[5]);
        else
            return 0;
        sbPublishTime.append(sb);

        return sb.length(); 
    }
    
    
    /**
     * In format 1 the header is the text starting at character 5, as long as field 0 says. If
     * field 0 is 12, that is characters 5 to 16.
     */
    public int GetHeader(String message,StringBuffer sbHeader) throws TBPubSubException
    {
    	String[] fields = SplitMessage(message);    	
    	StringBuffer sb = new StringBuffer();
        if(this.m_pubSubFormat == 1)
        {        	
            String data;
            data=message.substring(10-5,10-5+Integer.parseInt(fields[0]));
            sb.append(data);
            sbHeader.append(sb);
        }
        else
            return 0;

        return sb.length();         
    }
    
    /**
     * Always returns 0 and appends nothing to sbTrailer.
     */
    public int GetTrailer(String message, StringBuffer sbTrailer)
    {
        StringBuffer sb = new StringBuffer();
        return 0;
    }
    
    //Load subjects from a file
    private void LoadSubjectsFromFile(String fileName,java.util.Vector vList) throws TBPubSubException,java.io.FileNotFoundException,java.io.IOException
    {
        // A null or empty name, or "nul" in any case, is rejected before the file is opened.
        if(fileName == null || fileName.length() == 0 || fileName.equalsIgnoreCase("nul"))
        {
            throw new IllegalArgumentException("TBSubscriptionList: No File Name given for PubList");
        }

        // FileReader throws FileNotFoundException for a missing file, and SubscribeAll(String)
        // wraps that in TBPubSubException.
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.FileReader(fileName));
        if(br == null)
        {
            throw new TBPubSubException(new StringBuffer().append("TBSubscriptionList: Error while opening file ").append(fileName).toString());
        }
                    
        try {
        // Any earlier contents of vList are discarded before loading.
        vList.clear();
        m_lgr.info(new StringBuffer().append("Loading subject list from file ").append(fileName).toString());
        
        //Load the first field of each line, skipping empty lines
        String line2 = br.readLine();
        while(line2!=null)
        {
        	if(line2.length() < 1)
        	{
        		line2 = br.readLine();
                continue;
        	}
            // Only the text before the first comma is kept, so "IBM,extra" adds IBM. A line made
            // only of commas splits to zero fields and is skipped. Case is left as it is in the
            // file.
            String [] fields = line2.split(",");
            if(fields.length == 0)
            {
            	line2 = br.readLine();
                continue;
            }
            vList.add(fields[0]);
            line2 = br.readLine();
        }
        
        } finally {
            // The reader is closed even when readLine throws.
            br.close();
        }
    }
    
    public void run()
    {
        m_lgr.info("TBSubscriber: Running Refresh Thread");
        while (m_StopThreadFlag!=true)
        {
        	try
        	{
        		// The thread sleeps before refreshing, so the first RefreshAll runs one interval
        		// after start. Its result is ignored.
        		sleep(this.m_refreshInterval*1000);
        		RefreshAll();
            }
        	catch(InterruptedException e) 
            {
            	// An interrupt is only logged. The loop then checks the stop flag and either exits
            	// or sleeps again.
            	m_lgr.warning("TBSubscriber: Interrupt in refresher thread.");
            }
        } 
        
        m_lgr.info("TBSubscriber: Exiting Refresher Thread");
    }

    //Stop the refresher and the failover threads
	public void requestStop()
    {
        // The refresher thread is not interrupted, so run exits only after its current sleep ends,
        // up to m_refreshInterval seconds later. The failover thread is stopped only when one has
        // been set.
        this.m_msgQueMgr.requestStop();
        if(this.m_failOverThread != null)
            this.m_failOverThread.requestStop();
        m_StopThreadFlag=true;
        
        m_lgr.info("TBSubscriber: Stop request received.");
    }
}
