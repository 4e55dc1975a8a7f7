/*
 * Drives a FIX connection as a test order source. The constructor loads the properties, creates
 * the connection class named there by reflection and registers this object as its message
 * processor. In COMMANDLINE mode a listener thread reads lines such as "send message ...", "send
 * file ...", "restore ..." and "exit" from the given input and answers on the given output. In
 * other modes an IRawFixStringGenerator made by reflection supplies raw FIX strings that
 * sendAutomatedMessages sends one by one with a fixed or random pause. Each ZOrder sent gets a
 * fresh ClOrdID from a shared counter, and incoming messages are only printed.
 */
package com.brirador.ordergen;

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
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class FixOrderGenerator implements IMessageProcessor {
	/**
	 * Property keys and MODE values: MODE picks COMMANDLINE, STATIC_DELAY or RANDOM_DELAY, and the
	 * delay keys hold millisecond counts passed to Thread.sleep.
	 */
	public static final String MODE = "MODE";
	public static final String COMMANDLINE = "COMMANDLINE";
	public static final String STATIC_DELAY = "STATIC_DELAY";
	public static final String RANDOM_DELAY = "RANDOM_DELAY";
	public static final String DELAY = "DELAY";
	public static final String MIN_DELAY = "MIN_DELAY";
	public static final String DELAY_RANGE = "DELAY_RANGE";
	public static final String MSG_GEN_CLASS_NAME = "MSG_GEN_CLASS_NAME";
	public static final String TARGET_FIRM = "TARGET_FIRM";
	/**
	 * Command words are matched, ignoring case, against the first space-separated token; the
	 * sub-command words choose between one inline message and a file of messages.
	 */
	public static final String COMMAND_RESTORE = "restore";
	public static final String COMMAND_SEND = "send";
	public static final String COMMAND_EXIT = "exit";
	public static final String COM_ARG_SINGLE_MESSAGE = "message";
	public static final String COM_ARG_MESSAGE_FILE = "file";
	/**
	 * Token positions within a split command line.
	 */
	public static final int INDEX_COMMAND = 0;
	public static final int INDEX_SUBCOMMAND = 1;

	private final String className = "FixOrderGenerator";

	/**
	 * volatile because terminate may run on a different thread from the listener that reads the
	 * flag.
	 */
	volatile boolean listen = true;
	///////////////////////////////
	//()() ORDER GENERATOR COMMAND LINE
	///////////////////////////////
	///////////////////////////////
	//()() "SEND MESSAGE     FIX STRING "message"   // FILE "file" "file name"
	//()() "SEND FILE PATH MSG_FILE " to send message
	///////////////////////////////

	///////////////////////////////
	//()() ORDER GENERATOR AUTOMATED
	///////////////////////////////
	//()() publishes outgoing messages with a static or random delay
	///////////////////////////////

	boolean randomDelay;
	/**
	 * Zero unless the matching MODE sets them; nextDelay uses staticDelay, or minDelay plus a
	 * random part of delayRange when randomDelay is set.
	 */
	boolean commandLineMode;
	int staticDelay;
	int minDelay;
	int delayRange;

	/**
	 * Seeded with the current time in milliseconds and raised by one before each use as a ClOrdID,
	 * so with a start value of 1000 the first order gets "1001" and the next "1002".
	 */
	long msgIdCounter = System.currentTimeMillis();

	/**
	 * Created only outside command-line mode; stays null if creating it fails.
	 */
	IRawFixStringGenerator stringGenerator;
	IFixConnection fixConnection;
	String fixConnectionClassName;

	/**
	 * Set only by the three-argument constructor; command-line mode reads commands from inReader,
	 * and writeln writes to outWriter.
	 */
	BufferedReader inReader;

	BufferedWriter outWriter;
	/**
	 * Used as the method name in log entries.
	 */
	String getNextFixStringMethod = "getNextFixString";
	public FixOrderGenerator(PropertyFile propertyFile)
	{
		commandLineMode = false;
		init(propertyFile);
	}

	public FixOrderGenerator(PropertyFile propertyFile,
		InputStream inStream,
		OutputStream outStream)
	{
		this.inReader = new BufferedReader(new InputStreamReader(inStream));
		this.outWriter = new BufferedWriter(new OutputStreamWriter(outStream));
		init(propertyFile);
	}

	public void init(PropertyFile propertyFile)
	{
		Properties p = propertyFile.getProperties();
		// The firm name is trimmed and has a built-in default; a blank value gives an empty firm
		// list rather than a list holding one empty name.
		String targetFirm = p.getProperty("TARGET_FIRM_NAME", "INDIGOT").trim();
		String[] incoming =
			new String[] {
				targetFirm};
		if (targetFirm.length() == 0)
		{
			incoming = new String[]{} ; 
		}
		// The connection is attempted before the mode is read, so it is set up in every mode, even
		// if generator setup later fails.
		connectToFix(propertyFile, incoming);

		// getProperty returns null for a missing key, so MODE must be present or equals throws.
		if (p.getProperty(MODE).equals(COMMANDLINE))
		{
			commandLineMode = true;
			randomDelay = false; // fix the randomDelay to false
			// start up the listener thread
			Thread inThread = new Thread()
			{
				public void run()
				{
					writeln("Starting in CommandLine Mode");
					writeln("Starting CommandLine Listening Thread;");
					// An exception from one line is logged and listening goes on. terminate or
					// exit clears the flag, which is checked only between lines; the end of the
					// input also ends listening.
					while (listen)
					{
						try
						{
							String inMsg = inReader.readLine();
							if (inMsg == null)
							{
								listen = false;
								break;
							}
							processCommandLineInput(inMsg);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.error(className, "FixOrderGenerator(InputStream, OutputStream)", e);
						}
					}
					writeln("Exiting listener thread");
				}
			};
			inThread.start();
		}
		else
		{
			commandLineMode = false;
			// The two delay checks are separate ifs; a MODE matching neither leaves the delays at
			// zero with randomDelay false, so messages go out back to back.
			if (p.getProperty(MODE).equals(STATIC_DELAY))
			{

				System.out.println("starting orderGenerator in fixed delay mode:  delay = " + p.getProperty(DELAY));
				// A missing or non-numeric DELAY makes parseInt throw out of init.
				staticDelay = Integer.parseInt(p.getProperty(DELAY));
				randomDelay = false;
			}
			if (p.getProperty(MODE).equals(RANDOM_DELAY))
			{
				System.out
					.println(
						"starting orderGenerator in random delay mode:  minDelay = "
							+ p.getProperty(MIN_DELAY)
							+ " delayRange = "
							+ p.getProperty(DELAY_RANGE));

				minDelay = Integer.parseInt(p.getProperty(MIN_DELAY));
				delayRange = Integer.parseInt(p.getProperty(DELAY_RANGE));
				randomDelay = true;
			}

			String msgGenClassName = p.getProperty(MSG_GEN_CLASS_NAME);
			try
			{
				// The generator is built with its no-argument constructor and then given the whole
				// Properties object; a failure is only printed, leaving it null or not
				// initialised.
				stringGenerator = (IRawFixStringGenerator) Class.forName(msgGenClassName).newInstance();
				stringGenerator.init(p);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean isCommandLineMode()
	{
		return commandLineMode;
	}

	public void connectToFix(PropertyFile propertyFile, String[] targetFirms)
	{
		try
		{
			// The connection class name comes from the property file and needs a public
			// no-argument constructor.
			fixConnection =
				(IFixConnection)
					Class
						.forName(propertyFile.getFixConnectionClassName())
						.newInstance();

			// The config carries the whole property file, the firm list and this object as the
			// processor for incoming and outgoing messages.
			FixConnectionConfig cfg = new FixConnectionConfig();
			cfg.setProperties( propertyFile );
			cfg.setFirms( targetFirms );
			cfg.setMessageProcessor( this );
			// The Cameron drivers name their engine connection by it.
			cfg.setConnectionID( className );

			fixConnection.init( cfg );
		}
		catch (Exception e)
		{
			// Failures are only printed; if creation failed, fixConnection stays null, and
			// sendAutomatedMessages then logs and returns.
			e.printStackTrace();
		}
	}

	public void terminate()
	{
		listen = false;
	}

	public void sendAutomatedMessages()
	{
		if (stringGenerator == null || fixConnection == null)
		{
			Log.critical(
				className,
				"sendAutomatedMessages",
				"the connection or StringGenerator is not set");
			return;
		}
		fixConnection.getTargetStatus();
		while (stringGenerator.areMoreMessages())
		{
			// Each message, including the last, is followed by a pause; an exception from sleep is
			// printed and the loop goes on.
			sendNextMessage();
			try
			{
				Thread.sleep(nextDelay());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	final void processCommandLineInput(String nextInput)
	{
		boolean usage = false;
		// Input is trimmed and split on single spaces, so doubled spaces give empty tokens and an
		// inline FIX message cannot contain spaces; an empty line yields one empty token and the
		// not-valid reply.
		nextInput = nextInput.trim();
		String inputArgs[] = nextInput.split(" ");

		// The three checks are independent ifs; usage records whether any of them matched.
		if (inputArgs[INDEX_COMMAND].equalsIgnoreCase(COMMAND_RESTORE))
		{
			usage = true;
			processRestoreCommand(inputArgs);
		}

		if (inputArgs[INDEX_COMMAND].equalsIgnoreCase(COMMAND_EXIT))
		{
			usage = true;
			listen = false;
			writeln("exiting.  thank you for using aldavio's order generator.  please come again");
			// System.exit ends the JVM at once, so the listener loop never gets to see listen
			// become false.
			System.exit(0);
		}

		if (inputArgs[INDEX_COMMAND].equalsIgnoreCase(COMMAND_SEND))
		{
			usage = true;
			processSendCommand(inputArgs);
		}

		if (usage == false)
		{
			writeln("command : " + nextInput + " is not a valid command");
		}

	}

	private void processRestoreCommand(String[] inputArgs)
	{
		// Expects restore, a comp id and two integers; too few tokens or a non-number throws, and
		// the syntax help is printed instead.
		System.out.println(inputArgs.length);
		try
		{
			Gap gap =
				new Gap(
					inputArgs[1],
					Integer.parseInt(inputArgs[2]),
					Integer.parseInt(inputArgs[3]));
			sendRestoreMesage(gap);
		}
		catch (Exception e)
		{
			Log.error(className, "processCommandLineInput", e);
			writeln("syntax for restore command is:");
			writeln(
				"restore [compId] [restore gap start index] [restore gap end index (ignored by some fix engines)]");
		}
	}

	private void processSendCommand(String[] inputArgs)
	{
		// Fewer than three tokens prints the syntax; with three or more, a sub-command other than
		// message or file does nothing, and tokens after the third are ignored.
		if (inputArgs.length >= 3)
		{
			if (inputArgs[1].equalsIgnoreCase(COM_ARG_SINGLE_MESSAGE))
			{
				writeln("SENDING MESSAGE " + inputArgs[2]);
				sendMessage(inputArgs[2]);
			}
			if (inputArgs[1].equalsIgnoreCase(COM_ARG_MESSAGE_FILE))
			{
				writeln("SENDING FILE " + inputArgs[2]);
				BufferedReader fileInputReader = null;
				try
				{
					String line = "";
					fileInputReader =
						new BufferedReader(
							new FileReader(inputArgs[2]));
					while ((line = fileInputReader.readLine()) != null)
					{
						// Blank lines and lines whose first character is '#' are skipped; the '#'
						// test is on the untrimmed line, so an indented '#' line is sent.
						if (line
							.trim()
							.length()
							== 0)
							continue;

						if (line.startsWith("#"))
							continue;
						writeln("SENDING MESSAGE " + line);
						sendMessage(line);
					}
				}
				catch (Exception e)
				{
					// A read error ends the file early; a failure of a single message is caught
					// inside sendMessage and does not stop the loop.
					Log.error(className, "processSendCommand", e);
				}
				finally
				{
					// The reader is closed whether reading finished or failed.
					if (fileInputReader != null)
					{
						try
						{
							fileInputReader.close();
						}
						catch (Exception e)
						{
							Log.error(className, "processSendCommand", e);
						}
					}
				}
			}
		}
		else
		{
			writeln(
				"invalid syntax. proper syntax for this command is: send [message/file] [message text/file name]");
		}
	}

	private long nextDelay()
	{
		long delay;
		if (randomDelay)
		{
			// Math.random() is below 1, so the cast gives 0 to delayRange - 1; with minDelay 500
			// and delayRange 1000 the pause falls between 500 and 1499 ms.
			delay = minDelay + (int) (Math.random() * delayRange);
		}
		else
		{
			delay = staticDelay;
		}
		return delay;
	}

	public void sendMessage(String msg)
	{
		try
		{
			System.out.println("message = " + msg);
			// Messages other than ZOrder are sent unchanged; a ZOrder's ClOrdID is replaced with
			// the next counter value.
			Message message = Message.contructMessageObject(msg);

			if (message instanceof ZOrder)
			{
				ZOrder ticket = (ZOrder) message;
				ticket.setClOrdID("" + (msgIdCounter += 1));
			}

			fixConnection.sendMessage(message);
		}
		catch (Exception e)
		{
			Log.error(className, "sendMessage", e);
		}
	}

	public void sendNextMessage()
	{
		try
		{
			// Each generated string has to parse to a ZOrder; anything else fails the cast and is
			// logged, and that string is skipped.
			ZOrder msg =
				(ZOrder) Message.contructMessageObject(getNextFixString());
			msg.setClOrdID("" + (msgIdCounter += 1));
			msg.print();
			fixConnection.sendMessage(msg);
		}
		catch (Exception e)
		{
			Log.error(className, "sendNextMessage", e);
		}
	}

	private String getNextFixString()
	{
		if (stringGenerator != null)
		{
			// Without a generator this logs a critical entry and returns null.
			return stringGenerator.getNextRawFixString();
		}
		else
		{
			Log.critical(
				className,
				getNextFixStringMethod,
				"the StringGenerator has not been specified");
			return null;
		}
	}

	private String setSendingTime()
	{
		String sendingTime = "";
		// Formats the current time in the default time zone as yyyyMMdd-HH:mm:ss; if formatting
		// throws, the empty string is returned.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		try
		{
			sendingTime = simpleDateFormat.format(new Date());
		}
		catch (Exception e)
		{
		}
		return sendingTime;
	}

	private void sendRestoreMesage(Gap gap)
	{
		try
		{
			// Errors from the connection are printed and logged, never rethrown to the command
			// loop.
			fixConnection.restore(gap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.error(className, "sendRestoreMessage", e);
		}
	}

	final void writeln(String output)
	{
		try
		{
			outWriter.write(output);
			outWriter.newLine();
			// Flushing after each line makes every reply appear at once on the output stream.
			outWriter.flush();
		}
		catch (Exception e)
		{
			Log.error(
				className,
				"writeln",
				"problems writing to output writer. output = " + output);
			Log.error(className, "writeln", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#handleIncomingMessageObject(java.lang.String)
	 */
	public void handleIncomingMessageObject(String messageString)
	{
		// The incoming hooks print what arrives and return true; reject and allocation print only
		// their type.
		System.out.println(
			"handling message: " + messageString);
	}
	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingCancelReject(com.brirador.message.CancelReject)
	 */
	public boolean processIncomingCancelReject(CancelReject cancelReject)
	{
		System.out.println("recieved Message :");
		cancelReject.print();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingExecution(com.brirador.message.Execution)
	 */
	public boolean processIncomingExecution(Execution exec)
	{
		System.out.println("recieved Message :");
		exec.print();
	
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingIOI(com.brirador.message.IOI)
	 */
	public boolean processIncomingIOI(IOI ioi)
	{
		System.out.println("recieved Message :");
		System.out.println(ioi.toString());
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingOrder(com.brirador.message.ZOrder)
	 */
	public boolean processIncomingOrder(ZOrder order)
	{
		System.out.println("recieved Message :");
		order.print();
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingOrderCancel(com.brirador.message.OrderCancel)
	 */
	public boolean processIncomingOrderCancel(OrderCancel orderCancel)
	{
		System.out.println("recieved Message :");
		orderCancel.print();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingOrderReplace(com.brirador.message.OrderReplace)
	 */
	public boolean processIncomingOrderReplace(OrderReplace orderReplace)
	{
		System.out.println("recieved Message :");
		orderReplace.print();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingOrderStatus(com.brirador.message.OrderStatus)
	 */
	public boolean processIncomingOrderStatus(OrderStatus orderStatus)
	{
		System.out.println("recieved Message :");
		orderStatus.print();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingReject(com.brirador.message.RejectMessage)
	 */
	public boolean processIncomingReject(RejectMessage reject)
	{
		System.out.println("recieved Message : type RejectMessage");
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingOrderList(com.brirador.message.OrderList)
	 */
	public boolean processIncomingOrderList(OrderList orderList)
	{
		System.out.println("recieved Message :");
		orderList.print();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processIncomingAllocation(com.brirador.base.Allocation)
	 */
	public boolean processIncomingAllocation(Allocation allocation)
	{
		System.out.println("recieved Message : type Allocation");
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingCancelReject(com.brirador.message.CancelReject)
	 */
	public boolean processOutgoingCancelReject(CancelReject cancelReject) throws FixEngineException
	{
		// Each outgoing hook returns true without looking at or changing the message.
		return true;	 
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingExecution(com.brirador.message.Execution)
	 */
	public boolean processOutgoingExecution(Execution exec) throws FixEngineException
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingIOI(com.brirador.message.IOI)
	 */
	public boolean processOutgoingIOI(IOI ioi) throws FixEngineException
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingOrder(com.brirador.message.ZOrder)
	 */
	public boolean processOutgoingOrder(ZOrder order) throws FixEngineException
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingOrderCancel(com.brirador.message.OrderCancel)
	 */
	public boolean processOutgoingOrderCancel(OrderCancel orderCancel) throws FixEngineException
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingOrderReplace(com.brirador.message.OrderReplace)
	 */
	public boolean processOutgoingOrderReplace(OrderReplace orderReplace) throws FixEngineException
	{
		return true;  
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingOrderStatus(com.brirador.message.OrderStatus)
	 */
	public boolean processOutgoingOrderStatus(OrderStatus orderStatus) throws FixEngineException
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingReject(com.brirador.message.RejectMessage)
	 */
	public boolean processOutgoingReject(RejectMessage reject) throws FixEngineException
	{
		return true;	
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingOrderList(com.brirador.message.OrderList)
	 */
	public boolean processOutgoingOrderList(OrderList orderList) throws FixEngineException
	{
		return true; 
	}

	/* (non-Javadoc)
	 * @see com.brirador.sahara.communicator.IMessageProcessor#processOutgoingAllocation(com.brirador.base.Allocation)
	 */
	public boolean processOutgoingAllocation(Allocation allocation) throws FixEngineException
	{
		return true;
	}
	
	////////////////////
	////MAIN METHOD
	///////////////////

	public static void main(String[] args)
	{
		// args[0] must be the path of the properties file; without it the process exits with
		// status -1.
		if (args.length < 1)
		{
			System.out.println("Please Specify location of properties file");
			System.exit(-1);
		}

		PropertyFile propFile = null;
		try
		{
			// PropertyFile is a shared instance initialised from that path; a failure prints the
			// stack trace and exits with status -1.
			propFile = PropertyFile.getInstance();
			propFile.init(args[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(
				"counld not find or open propertes file");
			System.exit(-1);
		}

		// In command-line mode the constructor starts a non-daemon listener thread, which keeps
		// the JVM running after main returns, until its input ends.
		FixOrderGenerator orderGenerator =
			new FixOrderGenerator(propFile, System.in, System.out);
		// The other modes send the generator's messages with their delays.
		if (!orderGenerator.isCommandLineMode())
		{
			orderGenerator.sendAutomatedMessages();
		}

	}

}
