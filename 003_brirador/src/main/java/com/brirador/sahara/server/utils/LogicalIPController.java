package com.brirador.sahara.server.utils;

import com.brirador.utils.Directory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class uses operating system commands to add or delete a logical IP
 * address on this server, depending on whether the server is on the network
 * and owns the listening port.
 */
public class LogicalIPController {
	public static final String VERSION = "1.0.0";

	private static final Pattern LISTENING_PATTERN = Pattern
			.compile("\\s+TCP\\s+\\d+\\.\\d+\\.\\d+\\.\\d+:(\\d+)\\s+\\d+\\.\\d+\\.\\d+\\.\\d+:\\d+\\s+LISTENING");
	/**
	 * Matches an "IP Address" line from "ipconfig /all". Group 1 is the address compared against
	 * LOGICAL_IP.
	 */
	private static final Pattern IP_PATTERN = Pattern
			.compile("\\s+IP Address[^:]+:\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)");

	/**
	 * A state starts as STATE_UNKNOWN, which never equals a checked result. This makes the first
	 * pass always log each state.
	 */
	private static final int STATE_UNKNOWN = -1;
	private static final int STATE_FALSE = 0;
	private static final int STATE_TRUE = 1;

	private String netInterface;
	private String logicalIP;
	private String subnetMask;
	private String macAddress;
	private String listeningPort;
	private String wellKnownIP;
	private long checkDelay;
	private String logDir;

	private int isOnNetwork = STATE_UNKNOWN;
	private int isPrimary = STATE_UNKNOWN;
	private int ownsLogicalIP = STATE_UNKNOWN;

	private Logger logger;
	ConsoleHandler consoleHandler;
	FileHandler fileHandler;

	public static void main(String[] args) throws Throwable {
		new LogicalIPController(args);
	}

	/**
	 * If host machine is physically seen on the network and the listening
	 * address is active, then add the logical IP. Otherwise, delete the logical
	 * IP.
	 */
	public LogicalIPController(String[] args) throws Throwable {
		// This exits before the logger exists, so setup problems are reported only on stdout.
		boolean good = loadProperties(args);
		if (!good) {
			System.exit(1);
		}
		initLogger();
		logProperties();
		// Runs until the process is killed. A Throwable from one pass is logged, and checking
		// resumes after the same delay.
		while (true) {
			try {
				loop();
				Thread.sleep(checkDelay);
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Unexpected exception.", t);
				Thread.sleep(checkDelay);
			}
		}
	}

	/**
	 * Runs one check pass. Network reachability is checked first. When off the network, the
	 * logical IP is dropped and the port check is skipped, so isPrimary keeps its last value.
	 */
	private void loop() throws Throwable {
		int nowOnNetwork = isOnNetwork() ? STATE_TRUE : STATE_FALSE;
		if (nowOnNetwork != isOnNetwork) {
			isOnNetwork = nowOnNetwork;
			if (nowOnNetwork == STATE_TRUE) {
				logger.info("This server is on the network.");
			} else {
				logger.info("This server is NOT on the network.");
			}
		}

		int nowOwnsLogicalIP = ownsLogicalIP() ? STATE_TRUE : STATE_FALSE;
		if (nowOwnsLogicalIP != ownsLogicalIP) {
			ownsLogicalIP = nowOwnsLogicalIP;
			if (nowOwnsLogicalIP == STATE_TRUE) {
				logger.info("This server owns the logical IP.");
			} else {
				logger.info("This server does NOT own the logical IP.");
			}
		}

		if (nowOnNetwork == STATE_FALSE && nowOwnsLogicalIP == STATE_TRUE) {
			logger.info("Attempting to delete logical IP.");
			modifyLogicalIP(false);
		}

		if (nowOnNetwork == STATE_FALSE) {
			return;
		}

		int nowListeningPort = ownsListeningPort() ? STATE_TRUE : STATE_FALSE;
		if (nowListeningPort != isPrimary) {
			isPrimary = nowListeningPort;
			if (nowListeningPort == STATE_TRUE) {
				logger.info("This is the primary server.");
			} else {
				logger.info("This is a secondary server.");
			}
		}

		// Add and delete decisions use the ownership sampled at the start of this pass. Any change
		// is seen by ipconfig on the next pass.
		if (nowListeningPort == STATE_TRUE && nowOwnsLogicalIP == STATE_FALSE) {
			logger.info("Attempting to add logical IP.");
			modifyLogicalIP(true);
		}

		if (nowListeningPort == STATE_FALSE && nowOwnsLogicalIP == STATE_TRUE) {
			logger.info("Attempting to delete logical IP.");
			modifyLogicalIP(false);
		}
	}

	private void initLogger() throws Throwable {
		// Registered before the handlers exist. The null checks let it close whichever handlers
		// were created by the time of exit.
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run(){
				if (fileHandler != null){
					fileHandler.close();
				}
				if (consoleHandler != null){
					consoleHandler.close();
				}
			}
		});

		// Setup handlers
		consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(new BasicFormatter());
		consoleHandler.setLevel(Level.ALL);

		Directory.mkdir(logDir);
		String logFileName = logDir + "/logicalIPController%g.log";
		// Rotating log: up to 10 files of 1048576 bytes (1 MiB), with %g replaced by generation 0
		// to 9. Append mode keeps existing content across restarts.
		fileHandler = new FileHandler(logFileName, 1048576, 10, true);
		fileHandler.setFormatter(new BasicFormatter());
		fileHandler.setLevel(Level.ALL);

		// Setup logger
		logger = Logger.getLogger("LogicalIPController");
		// Without this, records would also go to the root logger's own console handler and print
		// twice.
		logger.setUseParentHandlers(false);
		logger.addHandler(consoleHandler);
		logger.addHandler(fileHandler);
		logger.setLevel(Level.ALL);
	}

	private void logProperties() {
		logger.info("--- Logical IP Controller " + VERSION + " started. ---");
		logger.config("NET_INTERFACE=" + netInterface);
		logger.config("MAC_ADDRESS=" + macAddress);
		logger.config("LOGICAL_IP=" + logicalIP);
		logger.config("WELL_KNOWN_IP=" + wellKnownIP);
		logger.config("SUBNET_MASK=" + subnetMask);
		logger.config("LISTENING_PORT=" + listeningPort);
		logger.config("CHECK_DELAY=" + checkDelay);
		logger.config("LOG_DIR=" + logDir);
	}

	/**
	 * Prints usage or a reason and returns false when the argument count is not 1, the file is
	 * missing or unreadable, a required key is absent, or CHECK_DELAY is absent or not a number.
	 */
	private boolean loadProperties(String[] args) {
		if (args.length != 1) {
			System.out.println("args: [property file]");
			System.out.println();
			System.out.println("The property file should contain:");
			System.out.println("NET_INTERFACE=Local Area Connection");
			System.out.println("MAC_ADDRESS=<physical address shown in ipconfig /all for NET_INTERFACE>");
			System.out.println("LOGICAL_IP=<the virtual IP address>");
			System.out.println("WELL_KNOWN_IP=<the well known IP>");
			System.out.println("SUBNET_MASK=255.255.255.0");
			System.out.println("LISTENING_PORT=<port that counterparty FIX engine connects to>");
			System.out.println("CHECK_DELAY=1000");
			System.out.println("LOG_DIR=C:/AppHome/data/logs/logicalipcontroller");
			return false;
		}

		File file = new File(args[0]);
		if (!file.exists()) {
			System.out.println("Property file " + args[0] + " not found.");
			return false;
		}

		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			props.load(fis);
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable x) {
				}
			}
		}

		netInterface = props.getProperty("NET_INTERFACE");
		logicalIP = props.getProperty("LOGICAL_IP");
		wellKnownIP = props.getProperty("WELL_KNOWN_IP");
		subnetMask = props.getProperty("SUBNET_MASK");
		macAddress = props.getProperty("MAC_ADDRESS");
		listeningPort = props.getProperty("LISTENING_PORT");
		logDir = props.getProperty("LOG_DIR");
		try {
			checkDelay = Long.parseLong(props.getProperty("CHECK_DELAY"));
		} catch (NumberFormatException e) {
			System.out.println("Missing or invalid CHECK_DELAY.");
			return false;
		}

		if (netInterface == null || logicalIP == null || subnetMask == null || macAddress == null
				|| listeningPort == null || wellKnownIP == null || logDir == null) {
			System.out.println("Missing properties.");
			return false;
		}

		return true;
	}

	/**
	 * Delete omits the subnet mask, and the static ARP entry is only made on add. Command results
	 * are ignored. The next pass re-reads the state and tries again if the state still calls for
	 * it.
	 */
	private void modifyLogicalIP(boolean add) {
		try {
			// adds the virtual IP address
			exec("netsh interface ip " + (add ? "add" : "delete") + " address \"" + netInterface + "\" " + logicalIP
					+ (add ? (" " + subnetMask) : ""));

			// adds a static ARP entry that associates the IP address to the MAC
			// address
			if (add) {
				exec("arp -s " + logicalIP + " " + macAddress);
			}
		} catch (Throwable t) {
		}
	}

	private boolean ownsLogicalIP() {
		return exec("ipconfig /all", IP_PATTERN, logicalIP);
	}

	private boolean ownsListeningPort() {
		return exec("netstat -a -n", LISTENING_PATTERN, listeningPort);
	}

	private boolean isOnNetwork() {
		// sends four echo requests
		return exec("ping -n 4 " + wellKnownIP);
	}

	/**
	 * Executes a command, on windows. Success is determined by return code.
	 */
	private boolean exec(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			// Both streams are drained so the child cannot block on a full pipe before it exits.
			new StreamGobbler(process.getInputStream()).start();
			new StreamGobbler(process.getErrorStream()).start();
			return process.waitFor() == 0;
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * Executes a command and uses the given regex pattern to search the output.
	 * Returns true (success) if the pattern is found in the output, and the
	 * first group equals the expectedValue.
	 */
	private boolean exec(String command, Pattern pattern, String expectedValue) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			StreamGobbler stdOUTGobbler = new StreamGobbler(process.getInputStream(), pattern, expectedValue);
			StreamGobbler stdERRGobbler = new StreamGobbler(process.getErrorStream());
			stdOUTGobbler.start();
			stdERRGobbler.start();
			process.waitFor();
			// wait until the whole output has been read
			stdOUTGobbler.join();
			return stdOUTGobbler.isMatchFound();
		} catch (Throwable t) {
		}
		return false;
	}
}
