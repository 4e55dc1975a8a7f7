/*
 * Runs the trade monitor's side of the FIX link and stores what it sees in the trade database. Raw
 * FIX strings are queued to a dispatcher thread, and the typed incoming handlers translate each
 * message, check the inbound id map for duplicates and save it through dconn. SQL can also reach
 * the database in two ways: from a JMS topic via openJMS, or by polling a dated flat file via
 * openFlatFileDB and tailFile, which saves its read offset with each line. Errors and connection
 * changes are pushed to an RMI status object, so startUpRMI must run before any path that can call
 * logError.
 */
package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.basketserver.DBSideProcessor;
import com.brirador.basketserver.JMSMessageMediator;
import com.brirador.basketserver.ProcessCommandListener;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.Gap;
import com.brirador.server.Destination;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.server.RemoteTradeMonitorImpl;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.RemoteTable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * Process-wide singleton: the constructor is private and every caller goes through getInstance.
 */
public class TMConnection extends AbstractConnection {
    public static final String EOL = System.getProperty ("line.separator");
    public static final String WAIT_MESSAGE = "WAIT_MESSAGE";
    public static final String RMI_REMOTE_OBJECT_NAME = "AldavioServer_RMIRemoteServer";
    /**
     * Filled in by openJMS; the publisher id is also used to publish the end-of-topic marker in
     * moveRemainingJMSTopicToDatabase.
     */
    public String JMS_SUBSCRIBER_ID;
    public String JMS_PUBLISHER_ID;

    private String rmiHost;
    private int rmiPort, rmiPort2;

    /**
     * Byte offset just past the last flat-file line handed to dconn; with flatFileFile it is the
     * resume point saved alongside each statement.
     */
    private long flatFilePointer;
    private Timer timer;
    private File expectedFile, flatFileFile;
    private String flatFileDir;
    private RandomAccessFile raf;

    private RemoteTradeMonitorImpl remoteTradeMonitor;
    private Registry rmiRegistry;
    private JMSSource jmsSource;
    /**
     * allJmsMessagesMovedToDB is the handshake flag between moveRemainingJMSTopicToDatabase and
     * notifyTopicCleared, guarded by this object's monitor; dontMove is set when openJMS uses the
     * server publish topic, which turns the move into a no-op.
     */
    private boolean allJmsMessagesMovedToDB, dontMove;
    /**
     * Starts true, so the first "up" status after startup does not trigger gap recovery; only a
     * down-then-up change does.
     */
    private boolean isFixEngineUp=true; 
    private static TMConnection tmConnection;
    
    private DistributerThread distributer;
    
    
    private TMConnection() {}
    
    public static TMConnection getInstance() {
        if (tmConnection == null) 
            tmConnection = new TMConnection();
        
        return tmConnection;
    }

    /**
     * Loads every destination into a fresh remote table and builds translators from the same array
     * before connecting, so translators exist before any FIX traffic arrives.
     */
    public boolean startConnInitializeTargets() throws Exception {
        remotetable = new RemoteTable();
        Destination [] s = new DBIDataSource().getDestinations();
        int rel = s.length;
        for(int i=0;i<rel;i++) {
            remotetable.add(s[i]);
        }
        Log.debug(className,"startConnInitializeTargets","Successfully loaded destinations to remotetable");
        //For translators
        
        loadTranslators(s);
        
        return connectToFix();
    }
    
    /**
     * The connection class is named in the property file and built by reflection. The status
     * listener is added before init so changes reported during init are not lost. Any Throwable is
     * logged and the method returns whatever fixServerConnected held.
     */
    public boolean connectToFix()
    {
        try {                        
            // The sequence-number table is prepared before the engine starts, as gap recovery in
            // fixConnectionStatusChanged reads from it.
            getTradeStore().initializeMessageSequenceNumberTable();
            fixConnection = ((IFixConnection)Class.forName(PropertyFile.getInstance().getFixConnectionClassName()).newInstance());
            FixConnectionConfig config = new FixConnectionConfig();
            config.setProperties(PropertyFile.getInstance());
            config.setMessageProcessor(this);
            config.setFirms(new String[0]);
            config.setConnectionID (System.getProperty ("tmuserid", "trademonitor"));            
            registerConnectionStatusListener();
            fixServerConnected = fixConnection.init(config);
        } catch (Throwable e) {
            logError("TMConnection", "connectToFix", "Trade Monitor unable to connect to FIX Engine.", e);
        }
        return fixServerConnected;
    }
    
     /**
      * Messages are split on the SOH-delimited tag 35 (MsgType in FIX); only the first character
      * of its value is tested. For "...\00135=0\001..." the match index plus 4 lands on '0', so
      * the message (a heartbeat) is dropped; any other type is queued. startDispatcherThread must
      * have run first.
      */
     public void handleIncomingMessageObject(String message) {
        if ('0' != message.charAt(message.indexOf ("" + '\001' + "35=") + 4))
            distributer.enqueue(message);
    }
    /**
    *       Order Handler Methods
    */
   public boolean processIncomingCancelReject(CancelReject b) {
        TicketMessage msg = translateIncomingCancelReject (b);
        return dconn.saveMessage(false, msg, msg.getType());
    }

    public boolean processIncomingExecution(Execution b) {
        TicketMessage msg = translateIncomingExecution (b);
        return dconn.saveMessage(false, msg, msg.getType());
    }

    public boolean processIncomingIOI(IOI b) {
        TicketMessage msg = translateIncomingIOI (b);
        return dconn.saveMessage(false, msg, msg.getType());
    }

    /**
     * The ticket id is set from the incoming key before translation; a null result means the
     * translator refused the order. The duplicate check uses the translated TicketID, mapped to
     * itself. Both rejected and duplicate orders return true, so only a failed save reports false.
     */
    public boolean processIncomingOrder(ZOrder b) {
        boolean returnVal = true;
        b.TicketID = b.getIncomingTicketIdMapKey ();
        TicketMessage msg = translateIncomingZOrder (b);
        
        if (msg == null)
            Log.notice ("TMConnection", "processIncomingOrder", "Translator rejected order: " + b.toRawString());
        else {
            if (!idMapper.containsInboundOrderKey (msg.TicketID)) {
                idMapper.addInboundOrderTicketID (msg.TicketID, msg.TicketID);
                returnVal = dconn.saveMessage(true, msg, msg.getType());
            } else
                logError ("TMConnection", "processIncomingOrder", "Duplicate order received: " + msg.toRawString());
        }
        return returnVal;
    }

    public boolean processIncomingOrderCancel(OrderCancel b) {
        boolean returnVal = true;

        // Key of the cancel itself, SenderCompID "." ClOrdID; the ticket comes from the original
        // order's key, so the cancel is stored against the order's ticket.
        String identifier = b.SenderCompID + "." + b.getClOrdID ();
        b.TicketID = idMapper.getInboundOrderTicketID (b.getIncomingTicketIdMapKey ());
        TicketMessage msg = translateIncomingOrderCancel (b);
        if (msg == null)
            Log.notice ("TMConnection", "processIncomingOrderCancel", "Translator rejected OrderCancel: " + b.toRawString());
        else {
            // Registering the cancel's own key against the order's ticket lets later messages that
            // cite the cancel's ClOrdID resolve to the same ticket; a repeated cancel key is
            // logged and not saved.
            if (!idMapper.containsInboundOrderKey (identifier)) {
                idMapper.addInboundOrderTicketID (identifier, msg.TicketID);
                returnVal = dconn.saveMessage(true, msg, msg.getType());
            } else
                logError ("TMConnection", "processIncomingOrderCancel", "Duplicate cancel received: " + msg.toRawString());
        }
        return returnVal;
    }

    /**
     * Same pattern as cancels: the ticket comes from the original order's key, and the replace's
     * own SenderCompID.ClOrdID key is mapped to that ticket so a later chain of replaces still
     * finds it.
     */
    public boolean processIncomingOrderReplace(OrderReplace b) {
        boolean returnVal = true;
        b.OrderID = b.SenderCompID + b.getClOrdID ();
        b.TicketID = idMapper.getInboundOrderTicketID(b.getIncomingTicketIdMapKey());
        TicketMessage msg = translateIncomingOrderReplace (b);

        if (msg == null)
            Log.notice ("TMConnection", "processIncomingOrderReplace", "Translator rejected OrderReplace: " + b.toRawString());
        else {
            String orderIdentifier = msg.SenderCompID + "." + msg.getClOrdID();
            if (!idMapper.containsInboundOrderKey (orderIdentifier)) {
                idMapper.addInboundOrderTicketID (orderIdentifier, msg.TicketID);
                returnVal = dconn.saveMessage(true, msg, msg.getType());
            } else
                logError ("TMConnection", "processIncomingOrderReplace", "Duplicate replace received: " + msg.toRawString());
        }
        return returnVal;
    }

    /**
     * Unlike the other handlers, a status request must already have its key in the map; it is
     * looked up by its own SenderCompID.ClOrdID and saved only when found, otherwise an error is
     * logged.
     */
    public boolean processIncomingOrderStatus(OrderStatus b) {
        boolean returnVal = true;
        
        String orderIdentifier = b.SenderCompID + "." + b.getClOrdID();
        b.TicketID = idMapper.getInboundOrderTicketID(orderIdentifier);
        TicketMessage msg = translateIncomingOrderStatus (b);

        if (msg == null)
            Log.notice ("TMConnection", "processIncomingOrderStatus", "Translator rejected OrderStatus: " + b.toRawString());
        else {
            if (idMapper.containsInboundOrderKey (orderIdentifier)) {
                msg.TicketID = idMapper.getInboundOrderTicketID (orderIdentifier);
                returnVal = dconn.saveMessage(true, msg, msg.getType());
            } else
                logError("TMConnection", "processIncomingOrderStatus", "Status request made for an order not in the system: " + msg.toRawString());
        }
        return returnVal;
    }

    public boolean processIncomingReject(RejectMessage b) {
        dconn.saveMessage (false, b, (short) 8);
        return true;
    }

    /**
     * The translator's result is discarded here; the list is always acknowledged as handled.
     */
    public boolean processIncomingOrderList(OrderList arg1) {
        translateIncomingOrderList (arg1);
        return true;
    }

    public boolean processIncomingAllocation(Allocation arg1) {
        return true;
    }

    /**
     * Outgoing handlers all return false, since this connection only records inbound traffic;
     * Reject and OrderList additionally log an error.
     */
    public boolean processOutgoingCancelReject(CancelReject arg1)
            throws FixEngineException {
        return false;
    }

    public boolean processOutgoingExecution(Execution arg1) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingIOI(IOI arg1) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrder(ZOrder arg1) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderCancel(OrderCancel arg1)
            throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderReplace(OrderReplace arg1)
            throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderStatus(OrderStatus arg1)
            throws FixEngineException {
        return false;
    }

    public boolean processOutgoingReject(RejectMessage arg1)
            throws FixEngineException {
        logError("TMConnection", "processoutgoingreject", "Unsupported message type: Outgoing Reject.");
        return false;
    }

    public boolean processOutgoingOrderList(OrderList arg1)
            throws FixEngineException {
        logError("TMConnection", "processoutgoingOrderList", "Unsupported message type: Outgoing Order List.");
        return false;
    }

    public boolean processOutgoingAllocation(Allocation arg1)
            throws FixEngineException {
        return false;
    }
    
    /**
     * With sqlTopic, SQL text arrives on the SQL topic and goes to onMessage. Otherwise commands
     * from the server publish topic go through JMSMessageMediator, with dconn given to
     * DBSideProcessor as its trade store. Subscribers are created before
     * readyToSendAndReceiveMessages, and RMI starts last.
     */
    public void openJMS(Properties jndiProperties, boolean sqlTopic) throws Throwable {
        JMS_SUBSCRIBER_ID = PropertyFile.getInstance ().getJMS_JDBC_ID ("sub/trademonitor");
        JMS_PUBLISHER_ID = "pub/trademonitor";
        JMSSource.setJndiProperties (jndiProperties);
        JMSSource.setTopicConnectionUserName("trademonitor");
        jmsSource = JMSSource.getInstance();
        
        if (sqlTopic) {
            jmsSource.createPublisher("topic/sqlTopic", JMS_PUBLISHER_ID, false);
    
            jmsSource.createDurableSubscriber("topic/sqlTopic", JMS_SUBSCRIBER_ID, true, null, false, 
                new MessageListener() {
                    public void onMessage(Message arg1) {
                        TMConnection.this.onMessage((TextMessage)arg1);
                    }
                });
        } else {
            dontMove = true;
            jmsSource.createPublisher("topic/serverPublishTopic", JMS_PUBLISHER_ID, /*don't use local*/false);
            DBSideProcessor.setTradeStore (dconn);
    
        // Both callbacks run the command at once on the delivering thread, so commands are applied
        // in arrival order with no prior notification step.
        JMSMessageMediator.setProcessCommandListener(new ProcessCommandListener() {
            public void processCommand(
                    String messageType,
                    Object commandTextMessage,
                    com.brirador.basketserver.Command command) throws Throwable {
                command.execute ();
            }
    
            public void processCommandNotifyFirst(
                    String messageType,
                    Object commandTextMessage,
                    com.brirador.basketserver.Command command) throws Throwable {
                command.execute ();
            }
        });
          
            jmsSource.createDurableSubscriber("topic/serverPublishTopic", JMS_SUBSCRIBER_ID, true, null, false, 
                JMSMessageMediator.getInstance());
        }
        jmsSource.readyToSendAndReceiveMessages();
        startUpRMI();
    }

    /**
     * A message carrying the WAIT_MESSAGE property is the marker from
     * moveRemainingJMSTopicToDatabase and only wakes the waiter. Redelivered messages are skipped
     * so statements are not applied twice.
     */
    private void onMessage(TextMessage sql) {
        String sqlString = null;
        try {
            if (sql.getStringProperty(WAIT_MESSAGE) != null) {
                notifyTopicCleared();
                return;
            }
            sqlString = sql.getText();
            if (sql.getJMSRedelivered()) {
                Log.notice(
                    "TMConnection", "onMessage",
                    "Following SQL not being saved since JMS provider indicated that it was redelivered:" + EOL + sqlString);
                return;
            }
            // One message may hold several statements separated by CR or LF; empty tokens never
            // appear, since StringTokenizer collapses runs of delimiters.
            StringTokenizer statements = new StringTokenizer(sqlString, "\n\r");
            while (statements.hasMoreTokens()) {
                // A failure in any statement ends the loop through the outer catch, so later
                // statements in the same message are not run.
                dconn.processSQL(statements.nextToken(), null, 0L); //No need to fill in filename and pointer
            }
        }
        catch (Throwable e) {
            logError("TMConnection", "onMessage", "Error saving SQL: " + sqlString, e);
        }
    }

    public void openFlatFileDB() throws Throwable {
        // The timer must exist before computeExpectedFile, which schedules its own midnight rerun
        // on it.
        timer = new Timer();
        long polldur = PropertyFile.getInstance().getFlatFilePollDuration(30000);

        initFlatFileDir();
        computeExpectedFile(); //Always start with today's file.

        // Resumes from the file and offset last saved with the database; with nothing saved,
        // reading starts at offset 0 of today's file.
        Map flatFileInfo = dconn.getFlatFileData();
        String filename = (String)flatFileInfo.get("FILENAME");

        if (filename != null) {
            flatFileFile = new File(filename);
            flatFilePointer = ((Long)flatFileInfo.get("FILEPOINTER")).longValue();
            if (flatFileFile.exists()) {
                // The file on disk is shorter than the saved offset, so it was replaced or cut. If
                // it is today's file and not empty it is renamed aside; either way reading
                // restarts at today's file from 0.
                if (flatFileFile.length() < flatFilePointer) {
                    //Attempt to rename to a backup of file the database thinks we're on.
                    if (flatFileFile.equals(expectedFile) && flatFileFile.length() > 0) { //Does not make sense to copy file of zero length
                        String backupFilename = flatFileFile.getAbsolutePath();
                        int i;
                        // Picks the first free suffix: with name~1 and name~2 present, the file
                        // becomes name~3.
                        for (i = 1; i < Integer.MAX_VALUE; i++) {
                            String candidate = backupFilename + '~' + i;
                            File fileCand = new File(candidate);
                            if (!fileCand.exists()) {
                                flatFileFile.renameTo(fileCand);
                                break;
                            }
                        }
                        if (i == Integer.MAX_VALUE)
                            throw new RuntimeException("Unable to rename " + backupFilename + ".");
                    }
                    flatFileFile = expectedFile;
                    flatFilePointer = 0;
                }
            }
        }
        else {
            this.flatFileFile = expectedFile;
            this.flatFilePointer = 0;
        }

        // RMI comes up before the first poll, as tailFile's error path reports through
        // remoteTradeMonitor.
        startUpRMI();
        // Polls at once and then every polldur milliseconds, default 30000.
        timer.schedule(new TimerTask() {
            public void run() {
                tailFile();
            }
            }, 0, polldur);
    }

    private boolean isAbsentOrEmpty(File f) {
        return (!f.exists() || f.length() == 0);
    }

    /**
     * Checks the byte just before the current position, that is, the last byte readLine consumed;
     * a CR or LF there means the line was complete on disk.
     */
    private boolean isLineEnded() throws IOException {
        long end = raf.getFilePointer();
        raf.seek(end - 1);
        int last = raf.read();
        return last == '\n' || last == '\r';
    }

    /**
     * Synchronized so timer polls and moveRemainingFlatFileToDatabase never read the file at the
     * same time.
     */
    final synchronized void tailFile() {
        String line = null;

        try {
            //File system may be in an odd state. Fix it for more normal, less erratic behaviour.
            if (isAbsentOrEmpty(flatFileFile) && !flatFileFile.equals(expectedFile)) { //File partially copied for some reason, get it next time. If is the right filename, try to get it now.
                closeRaf();
                flatFileFile = expectedFile;
                flatFilePointer = 0;
            }
            if (isAbsentOrEmpty(flatFileFile)) //file is still being created or half-copied by user or something.
                return;

            //File is alright, keep processing
            if (flatFileFile.length() <= flatFilePointer && !flatFileFile.equals(expectedFile)) { //Day rolled over, end of flatFileFile reached
                if (!expectedFile.exists()) //Wait until it comes
                    return;
                closeRaf();
                this.flatFileFile = this.expectedFile;
                this.flatFilePointer = 0;
            }
            // The file is opened lazily and kept open across polls, positioned at flatFilePointer.
            if (raf == null) {
                if (flatFileFile.length() == 0) //Nothing to read yet
                    return;
                raf = new RandomAccessFile(flatFileFile, "r");
                raf.seek(flatFilePointer);
            }
            while ((line = raf.readLine()) != null) {
                // Only today's file can still be growing. On a partial last line the position goes
                // back to the line's start, so the next poll rereads it whole.
                if (flatFileFile.equals(expectedFile) && !isLineEnded()) { //Line still being written, get it next time
                    raf.seek(flatFilePointer);
                    break;
                }
                try {
                    // The offset is advanced to the end of the line before processing, so the
                    // saved position points past the statement being stored; a failing line is
                    // logged and skipped, not retried.
                    dconn.processSQL(line, flatFileFile.getAbsolutePath(), flatFilePointer = raf.getFilePointer());
                }
                catch (Throwable e2) {
                    logError("TMConnection", "tailFile", "Error in SQL flat file line: " + line + ".");
                    logError("TMConnection", "tailFile", e2);
                }
            }
            //Reached end of file
            if (!flatFileFile.equals(expectedFile)) //Not on the expected file yet, so check again for possible rollover
                tailFile();
        }
        catch (Throwable e) {
            logError("TMConnection", "tailFile", "Error in SQL flat file line: " + line + ".");
            logError("TMConnection", "tailFile", e);
            // Closing resets raf, so the next poll reopens the file at the last good offset.
            closeRaf();
        }
    }

    /**
     * Close errors are ignored; raf is cleared regardless so the next read reopens the file.
     */
    private synchronized void closeRaf() {
        if (raf != null) {
            try {
                raf.close();
            }
            catch (Throwable e) {
            }
            finally {
                raf = null;
            }
        }
    }

    /**
     * Sets the RMI ping status to 0 when the database link is back and to 1 when it is lost, with
     * a matching message.
     */
    public void handleDatabaseConnectionStatusChange(boolean connected) {
        if (connected) {
            Log.notice("TMConnection", "handleDatabaseConnectionStatusChange", "Database connection restored.");
            remoteTradeMonitor.setOKMessage("Trade Monitor connection to Database restored.");
            remoteTradeMonitor.setPingStatus(0);
        }
        else {
            Log.notice("TMConnection", "handleDatabaseConnectionStatusChange", "Database connection lost.");
            remoteTradeMonitor.setErrorMessage("Trade Monitor connection to Database lost.");
            remoteTradeMonitor.setPingStatus(1);
        }
    }

    /**
     * Each logError variant logs and also flags the RMI status object with ping status 1; it needs
     * startUpRMI to have set remoteTradeMonitor.
     */
    private void logError(String sourceClass, String sourceMethod, String description) {
        Log.error(sourceClass, sourceMethod, description);
        remoteTradeMonitor.setErrorMessage(description);
        remoteTradeMonitor.setPingStatus(1);
    }

    private void logError(String sourceClass, String sourceMethod, String description, Throwable thr) {
        Log.error(sourceClass, sourceMethod, description, thr);
        remoteTradeMonitor.setErrorMessage(description);
        remoteTradeMonitor.setPingStatus(1);
    }

    private void logError(String sourceClass, String sourceMethod, Throwable thr) {
        Log.error(sourceClass, sourceMethod, thr);
        remoteTradeMonitor.setErrorMessage(null);
        remoteTradeMonitor.setPingStatus(1);
    }

    /**
     * Run at 23:59 the method sleeps two minutes so the date it reads is already the next day. It
     * then reschedules itself for the following midnight and builds the name as yyyyMMdd.sql; for
     * year Y, month 3, day 7 that is flatFileDir/Y0307.sql.
     */
    final void computeExpectedFile() {
        Calendar today = new GregorianCalendar();
        if (today.get(Calendar.HOUR_OF_DAY) == 23 && today.get(Calendar.MINUTE) == 59) {
            try {
                Log.info("FlatFileConnection", "createWriter", "Waiting 2 minutes for day rollover.");
                Thread.sleep(2 * 60 * 1000);
            }
            catch (InterruptedException e) {
            }
            today = new GregorianCalendar();
        }
        Calendar tomorrow = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        tomorrow.add(Calendar.DATE, 1);
        //Recompute the expected file at the next midnight.
        timer.schedule(new TimerTask() {
            public void run() {
                computeExpectedFile();
            }
            }, tomorrow.getTime());

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);
        // Calendar months start at 0, hence the +1 above; month and day are padded to two digits.
        String expectedFilename = flatFileDir + File.separator + year + ((month < 10) ? "0" + month : "" + month) + ((day < 10) ? "0" + day : "" + day) + ".sql";
        this.expectedFile = new File(expectedFilename);
    }

    private void initFlatFileDir() {
        flatFileDir = PropertyFile.getInstance().getFlatFileDir();
        if (!(new File(flatFileDir)).exists())
            throw new RuntimeException("Unable to locate flat file database directory '" + flatFileDir + "'.");
    }

    /**
     * One synchronous pass that reads whatever the flat file holds now, using the same offset as
     * the timer polls.
     */
    public void moveRemainingFlatFileToDatabase() throws Exception {
        tailFile();
    }

    /**
     * Publishes a marker on the same topic and blocks until onMessage receives it; as this
     * subscriber gets it after earlier messages, everything before it has been processed. The loop
     * guards against spurious wakeups, and the flag is cleared again for the next call.
     */
    public void moveRemainingJMSTopicToDatabase() throws Exception {
        if (dontMove)
            return;
    
        Log.notice("TMConnection", "moveRemainingJMSTopicToDatabase", "Moving remaining SQL messages on JMS topic to database...");
        TextMessage endOfMessageQueueSignal = jmsSource.createTextMessage(JMS_PUBLISHER_ID);
        endOfMessageQueueSignal.setStringProperty(WAIT_MESSAGE, "");
        synchronized (this) {
            allJmsMessagesMovedToDB = false;
            jmsSource.publish(JMS_PUBLISHER_ID, endOfMessageQueueSignal);
            while (!allJmsMessagesMovedToDB)
                wait();
            allJmsMessagesMovedToDB = false;
        }
        Log.notice("TMConnection", "moveRemainingJMSTopicToDatabase", "Remaining SQL messages on JMS topic moved to database.");
    }

    /**
     * Sets the flag under the same monitor the waiter holds, then wakes it.
     */
    private synchronized void notifyTopicCleared() {
        allJmsMessagesMovedToDB = true;
        this.notifyAll();
    }

    /**
     * getRegistry only builds a stub without contacting anything, so list() forces a real call; if
     * that fails, a registry is created locally on rmiPort. rebind replaces any object already
     * bound under the name.
     */
    public void startUpRMI() throws Exception {
        acquireRMIFields();
        if (System.getSecurityManager() == null)
            System.setSecurityManager(new RMISecurityManager());

        remoteTradeMonitor = new RemoteTradeMonitorImpl (this);

        try {
            rmiRegistry = LocateRegistry.getRegistry(rmiHost, rmiPort);
            if (rmiRegistry == null)
                rmiRegistry = LocateRegistry.createRegistry(rmiPort);
            rmiRegistry.list();
        }
        catch (Throwable thr) {
            rmiRegistry = LocateRegistry.createRegistry(rmiPort);
            rmiRegistry.list();
        }
        if (rmiRegistry == null)
            throw new RuntimeException("Unable to create RMI registry.");

        Naming.rebind("rmi://" + rmiHost + ":" + rmiPort + "/" + RMI_REMOTE_OBJECT_NAME, remoteTradeMonitor);
    }

    /**
     * The timer is cancelled first so no new poll starts, then the file is closed, then RMI and
     * JMS are shut down.
     */
    public void dispose() throws Throwable {
        if (timer != null)
            timer.cancel();
        closeRaf();
        shutDownRMI();
        shutDownJMS();
    }

    private void shutDownJMS() throws Exception {
        if (jmsSource == null)
            return;
        Log.notice("TMConnection", "shutDownRMI", "Shutting down JMS...");
        jmsSource.dispose();
        jmsSource = null;
        Log.notice("TMConnection", "shutDownRMI", "JMS shutdown complete.");
    }

    private void shutDownRMI() throws Exception {
        Log.notice("TMConnection", "shutDownRMI", "Shutting down RMI...");
        if (this.remoteTradeMonitor != null) {
            this.remoteTradeMonitor.dispose();
            this.remoteTradeMonitor = null;
        }
        if (this.rmiRegistry != null) {
            this.rmiRegistry.unbind(RMI_REMOTE_OBJECT_NAME);
        }
        Log.notice("TMConnection", "shutDownRMI", "RMI shutdown complete.");
    }

    private void acquireRMIFields() {
        rmiHost = PropertyFile.getInstance().getTradeMonitorHost();
        rmiPort = PropertyFile.getInstance().getTradeMonitorPort();
        rmiPort2 = PropertyFile.getInstance().getTradeMonitorPort2();
    }
    
    /**
     * Must run before FIX messages arrive, as handleIncomingMessageObject enqueues on this thread.
     */
    public void startDispatcherThread(){
    	distributer = new DistributerThread();
        distributer.setTMConnection (this);
        distributer.setDBServerAdapter (dconn);
        distributer.start();
    }

    private void registerConnectionStatusListener() 
    {
        fixConnection.addStatusListener
                (new IConnectionStatus() {
                        
                        public void notifyStatus(String source, int newStatus) 
                        {
                            if (source == "FIX_ENGINE") {
                                TMConnection.this.fixConnectionStatusChanged(newStatus);
                            }                        
                        } // end of notifyStatus()
                    });
    } // end of registerConnectionStatusListener ()

    /**
     * Status 0 marks the engine down and reports an error. Status 1 acts only when the engine was
     * down: missing sequence ranges are fetched and restored one by one, then the RMI ping status
     * returns to 0. Other values are ignored.
     */
    public void fixConnectionStatusChanged(int newStatus) 
    {
        switch (newStatus) {
            case 0:
                isFixEngineUp = false;
                logError("TMConnection", "fixConnectionStatusChanged", "Trade Monitor connection to FIX Engine down.");
                break;
            case 1:
                if (!isFixEngineUp) {
                	isFixEngineUp = true;
                    try 
                    {
                        // A failure while restoring stops the remaining gaps but still reports the
                        // connection as restored.
                        Vector gaps = getMissingSequenceNumbers();
                        for (int i = 0; i < gaps.size(); ++i) 
                        {
                            Gap gap = (Gap)gaps.elementAt(i);            
                            restore(gap);
                            Log.notice("TMConnection", "fixConnectionStatusChanged", "Restored gap " + gap + " from fix engine.");
                        } // end of for (int i = 0; i < gaps.size(); ++i)
                        if (gaps.size() > 0) {
                            Log.notice("TMConnection", "fixConnectionStatusChanged", "Completed restoring " + gaps.size() + " gap(s).");
                        }
                    } catch (Throwable e) {
                        logError("TMConnection", "fixConnectionStatusChanged", "Trade Monitor unable to restore FIX message gaps.", e);
                    } // end of try catch
                    Log.notice("TMConnection", "fixConnectionStatusChanged", "Connection to FIX Engine restored.");
                    remoteTradeMonitor.setOKMessage("Trade Monitor connection to FIX Engine restored.");
                    remoteTradeMonitor.setPingStatus(0);
                } // end of if (!isFixEngineUp)
                break;
        } // end of switch (newStatus)
    } // end of fixConnectionStatusChanged()
    
}
