/*
 * Runs a thread that turns raw FIX strings from a pluggable IRawFixStringGenerator into ZOrder
 * objects and sends them on a FIX connection, pausing between sends. The delay mode comes from the
 * chosen constructor. Then init loads the generator class, connectToFix loads the connection class
 * and registers this object as its message processor, and start begins the loop. The loop stops
 * when the generator reports no more messages or when terminate clears the shared run flag.
 * Incoming callbacks print to the console and return true, and outgoing callbacks return true
 * without action.
 */
package com.brirador.utils.ordergen;

import com.brirador.base.Allocation;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FixOrderGenerator extends Thread implements IMessageProcessor{

	public static final String MODE="MODE";
	public static final String COMMANDLINE="COMMANDLINE";
	public static final String STATIC_DELAY="STATIC_DELAY";
	public static final String RANDOM_DELAY="RANDOM_DELAY";
	public static final String DELAY="DELAY";
	public static final String MIN_DELAY="MIN_DELAY";
	public static final String DELAY_RANGE="DELAY_RANGE";
	public static final String MSG_GEN_CLASS_NAME="MSG_GEN_CLASS_NAME";
	public static final String TARGET_FIRM ="TARGET_FIRM";
	private final String className ="FixOrderGenerator";

	/**
	 * Volatile so a terminate call from the main thread is seen by this thread. The flag is
	 * checked once per iteration, so the current send and sleep finish first.
	 */
	volatile boolean run=true;
	boolean randomDelay;
	boolean commandLineMode;
	int     staticDelay;		// static inter message delay
	int     minDelay;		// minimum delay for randomized inter-message delay
	/**
	 * For example, minDelay 100 and delayRange 50 give sleeps of 100 to 149 ms.
	 */
	int     delayRange;		// range of difference delays // delay = minDelay + rand() * range
	/**
	 * Pre-incremented before use, so the first order sent gets ClOrdID "1".
	 */
	int 	msgIdCounter;		
	IRawFixStringGenerator 	stringGenerator;	// will generate the messages
	IFixConnection fixConnection;
	String fixConnectionClassName;
	
	String runMethod = "run()";
	String getNextFixStringMethod = "getNextFixString";

	/**
	 * Fixed delay in milliseconds, passed straight to Thread.sleep.
	 */
	public FixOrderGenerator(int delay){
		staticDelay = delay;
		randomDelay= false;
		commandLineMode =false;
	}
	public FixOrderGenerator(int minimumDelay, int delayRange){
		this.minDelay = minimumDelay;
		this.delayRange = delayRange;
		randomDelay = true;
		commandLineMode = false;
	}
	/**
	 * In this mode the run loop never sleeps between messages.
	 */
	public FixOrderGenerator(){
		randomDelay = false;
		commandLineMode = true;
	}
	
   	public void init(String stringGeneratorClassName, Object initObj)	{
		// setDaemon must be called before start, so init has to run before start. As a daemon,
		// this thread does not keep the JVM alive once main returns.
		setDaemon(true);
    		try{
        		// The class needs a public no-argument constructor. On failure the error is only
        		// printed and stringGenerator stays null, so run logs a critical message and
        		// returns at once.
        		stringGenerator=(IRawFixStringGenerator)Class.forName(stringGeneratorClassName).newInstance();
			stringGenerator.init(initObj);
    		}catch(Exception e){
			e.printStackTrace();
    		}
	}

	public void connectToFix(PropertyFile propertyFile,String [] firms){
		try{
			// Same reflective pattern as init. If this fails, fixConnection stays null and run
			// exits immediately.
			fixConnection = (IFixConnection)Class.forName(propertyFile.getFixConnectionClassName()).newInstance();
			FixConnectionConfig fcc = new FixConnectionConfig();
			fcc.setProperties(propertyFile);
			fcc.setFirms(firms);
			// Registers this object so the connection delivers incoming messages to the
			// processIncoming methods below.
			fcc.setMessageProcessor(this);
			fixConnection.init(fcc);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
	}
	
	public void terminate(){
		run = false;
	}
	public void run()
	{
		if(fixConnection == null || stringGenerator == null){
			Log.critical(className, runMethod, "the connection or StringGenerator is not set");
			return;
		}
		// Called once before the first send; its return value is not used.
		fixConnection.getTargetStatus();
		while(run){
			sendNextMessage();
			if(!commandLineMode){
				try{
					// An interrupt or other exception during the sleep is printed, and the loop
					// carries on.
					Thread.sleep(nextDelay());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Checked after each send, so one send is always attempted before the generator is
			// first asked whether more remain.
			if(!stringGenerator.areMoreMessages()){
				run= false;
				Log.info(className,runMethod, "out of messages");
			}
		}	
	}
	private long nextDelay(){
		if(randomDelay)
			return minDelay + (int) (Math.random() * delayRange);
		else 
			return staticDelay;
	}

	public void sendNextMessage(){
		try{
			// Any failure here, such as a null string or a result that is not a ZOrder, is caught
			// and printed. The message is skipped and the counter is left unchanged.
			ZOrder order= (ZOrder)Message.contructMessageObject(getNextFixString());
                	// Replaces the generator's ClOrdID with a sequential counter, giving ids "1",
                	// "2", "3" within one run.
                	order.setClOrdID(""+(++msgIdCounter));
                	order.print();
			fixConnection.sendMessage(order);
                }catch(Exception e)
                {
                        e.printStackTrace();
                }
	}
		
	private String getNextFixString()
	{
		// Without a generator this logs a critical message and returns null, which makes
		// sendNextMessage fail and skip that message.
		if(stringGenerator != null)
			return stringGenerator.getNextRawFixString();
		else
			Log.critical(className,getNextFixStringMethod, "the StringGenerator has not been specified");
		return null;
	
	}


	/**
	 * Raw incoming strings are ignored; only the typed callbacks below print anything.
	 */
	public void handleIncomingMessageObject(String fixString)
	{

	}

    /**
     * Each incoming handler prints the message and returns true.
     */
    public boolean processIncomingCancelReject (CancelReject message)
    {
		System.out.println("recieved Message :");
        message.print();
	return true;
    }


    public boolean processIncomingExecution (Execution message)
    {
	    System.out.println("recieved Message :");
	    message.print();
	return true;
    }

    public boolean processIncomingIOI (IOI message)
    {
		System.out.println("recieved Message :");
		System.out.println(message.toString ());
	return true;
    }

    public boolean processIncomingOrder (ZOrder message)
    {
		System.out.println("recieved Message :");
		message.print();
	return true;
    }


    public boolean processIncomingOrderCancel (OrderCancel message)
    {
		System.out.println("recieved Message :");
		message.print();
	return true;
    }

    public boolean processIncomingOrderReplace (OrderReplace message)
    {
		System.out.println("recieved Message :");
		message.print();
	return true;
    }

    public boolean processIncomingOrderStatus (OrderStatus message)
    {
		System.out.println("recieved Message :");
		message.print();
	return true;
    }

    public boolean processIncomingReject (RejectMessage message)
    {
	    System.out.println("recieved Message : type RejectMessage");
	return true;
    }

    public boolean processIncomingOrderList (OrderList message)
    {
	    System.out.println("recieved Message :");
	    message.print();
	return true;
    }
	

    public boolean processIncomingAllocation (Allocation message)
    {
	    System.out.println("recieved Message : type Allocation");
	return true;
    }

    /**
     * Each outgoing hook accepts the message unchanged by returning true.
     */
    public boolean processOutgoingCancelReject (CancelReject message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingExecution (Execution message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingIOI (IOI message) throws FixEngineException
    {
	return true; 
    }
		
    public boolean processOutgoingOrder (ZOrder message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingOrderCancel (OrderCancel message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingOrderReplace (OrderReplace message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingOrderStatus (OrderStatus message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingReject (RejectMessage message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingOrderList (OrderList message) throws FixEngineException
    {
	return true; 
    }

    public boolean processOutgoingAllocation (Allocation message) throws FixEngineException
    {
	return true; 
    }
    
	
    public static void main(String [] args)
    {
    PropertyFile propFile = PropertyFile.getInstance();
    // The first argument must be the properties file path, or the program exits with -1.
    if(args.length < 1)
    {
    	System.out.println("Please Specify location of properties file");
	System.exit(-1);
    }
    // The file is read twice: this local Properties supplies the generator keys, and propFile.init
    // loads the settings used by the FIX connection. The stream is closed in finally even if load
    // fails.
    Properties props=new Properties();
    try{
		FileInputStream propIn = new FileInputStream(args[0]);
		try{
			props.load(propIn);
		}finally{
			propIn.close();
		}
		propFile.init(args[0]);
		Log.init("c:\\test\\OrderGenerator");
    }catch(Exception e)	{
    	e.printStackTrace();
	System.out.println("counld not find or open propertes file");
    	System.exit(-1);
    }
	
    FixOrderGenerator og=null;

    // Three independent checks on MODE choose the constructor; DELAY, MIN_DELAY and DELAY_RANGE
    // are parsed as millisecond integers.
    if(props.getProperty(MODE).equals(COMMANDLINE)){
	System.out.println("staring orderGenerator in Commandline Mode (not yet supported");
	og=new FixOrderGenerator();
    }
    if(props.getProperty(MODE).equals(STATIC_DELAY)){
	System.out.println("starting orderGenerator in fixed delay mode:  delay = " );
	og=new FixOrderGenerator(Integer.parseInt(props.getProperty(DELAY)));
    }
    if(props.getProperty(MODE).equals(RANDOM_DELAY))
    {
	System.out.println("starting orderGenerator in random delay mode:  minDelay = " + props.getProperty(MIN_DELAY)+ " delayRange = " + props.getProperty(DELAY_RANGE));
	og=new FixOrderGenerator(Integer.parseInt(props.getProperty(MIN_DELAY)), Integer.parseInt(props.getProperty(DELAY_RANGE)));
    }

    System.out.println("using CLASS = "+ props.getProperty(MSG_GEN_CLASS_NAME));
	
    // The whole Properties object is handed to the generator as its init object, so it can read
    // its own keys.
    og.init(props.getProperty(MSG_GEN_CLASS_NAME), props);
    // Connects to the single firm named by TARGET_FIRM.
    og.connectToFix(propFile, new String [] {props.getProperty(TARGET_FIRM)});
    og.start();

    // i serves only as the loop flag; setting it to 0 ends command reading.
    int i=1;
    try{
    	BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    	while( i!=0 ){
    		String aStr=reader.readLine();
		// At end of input main waits for the generator thread to finish its messages before
		// leaving.
		if( aStr == null ){
			// End of input: wait for the generator to run out of messages.
			og.join();
			i=0;
		}
		else if( aStr.equalsIgnoreCase("exit")){
			og.terminate();
			i=0;
		}
    		else 
	   		System.out.println("did not understand command : "+ aStr);
    	}
    }catch(Exception e){
    	e.printStackTrace();
    }
    System.out.println("leaving");
    }				
}
