/*
 * Runs a trading client from the console with no user interface. main creates the shared
 * standard-input reader and builds the client. The constructor takes the user name and password
 * either from exactly two command-line arguments or from an interactive prompt loop, then calls
 * isValidLogin. isValidLogin checks the profile and license, loads properties and connects the
 * ZConnection. It then calls initStartFaceless, which wires basket listeners, loads baskets and
 * algorithms, starts the notifier, registers the shutdown hook and finally blocks in waitForInput
 * reading algorithm commands until input ends.
 */
package com.brirador.main;

import com.brirador.base.BasketEventMediator;
import com.brirador.basketserver.BasketLoader;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.transaction.TransactionManager;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.Cache;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Log;
import com.brirador.utils.OrderHolder;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.UserValidator;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.BackingStoreException;

/**
 * The application starting point when running standalone, no user Interface
 */
public final class FacelessClient {
	
    /**
     * Set by the constructor from the arguments or the prompt, then read by validateUserInfo and
     * passed to connectServices.
     */
    private String userName;
    private String password;
    /**
     * Assigned in isValidLogin before initializeApp runs. initializeApp, the later start-up steps
     * and the shutdown hook all use it, so none of them may run before that assignment.
     */
    private ZConnection _zconn;
    /**
     * Menu printed before the login prompt and again after each failed or rejected login attempt.
     */
    final static String usageLogin = "x     - exit\n"
                                   + "l     - login\n\n";
    /**
     * Menu printed once command input starts, and again for any unrecognised command.
     */
    final static String usageAlgo = "x         - exit\n"
    	                          + "ls        - list running algorithms\n"
    	                          + "st <name> - stop named algorithm\n"
    	                          + "stall     - stop all running algorithms\n\n";

    /**
     * Shared by the login loop and the command loop. main must create it before the constructor
     * runs, because the constructor reads from it straight away.
     */
    static BufferedReader br;
       
    /**
     * start the application
     */
    private FacelessClient(String[] argv) {
    	
    	// Any argument count other than two selects the interactive login; with exactly two, the
    	// first is the user name and the second is the password.
    	if (argv.length != 2) {
    		spewln(usageLogin);
    		// The outer loop catches any exception from reading or logging in, prints it, and goes
    		// back to reading, so the prompt never ends on an error.
    		while (true) {
	    		try {
	        		while (true) {
	        			String input = br.readLine();
	        			// the end of the input ends the client as the exit command does
	        			if (input == null || "".equals(input)) {
	        				br.close();
	        				System.exit(0);
	        				continue;
	        			}
	        			if ("".equals(input.trim())) {
	        				// A missing (null) user name or password line is taken as an empty
	        				// string rather than failing.
	        				spew("username: ");
	        				String uname = br.readLine();
	        				if(uname==null)
	        					uname="";
	        				spew("password: ");
	        				// A Buzz runs on its own thread only while the password line is read;
	        				// setFinished ends its loop once the line arrives.
	        				Buzz buzz = new Buzz();
	        				Thread t = new Thread(buzz);
	        				t.start();
	        				String pword = br.readLine();
	        				if(pword==null)
	        					pword="";
	        				buzz.setFinished();
	            			userName = uname;
	            			password = pword.toString();
	            			// A validation exception is reported and the menu is shown again, so
	            			// the user can retry.
	            			try {
	            				if(isValidLogin()) {
	                            	display("Sucessful login.", "Start up");
	                            	// isValidLogin returns true only after waitForInput has
	                            	// returned, so this message appears once command input has
	                            	// ended.
	                            	return;
	            				}
	                            else {
                                    displayError("Login failed.", "Start up");
	            					spewln(usageLogin);
                                }
	            			} catch (Exception e) {
                                displayError("Unable to validate user.\n" +
	            				e.getMessage() + ".", "Login Error");
	            				spewln(usageLogin);	            				
                            }
	        			} else {
	        				spewln(usageLogin);
	        			}
	        		}
	    		} catch (Exception e) {
	    			spewln(e.getMessage());
	    			e.printStackTrace();
	    		}
    		}
    	} else {
    		// In argument mode there is no retry: a failed or erroring login exits with status -1.
    		this.userName = argv[0];
    		this.password = argv[1];
			try {
				if(isValidLogin()) {
                	display("Sucessful login.", "Start up");
				} else {
                    displayError("Login failed.", "Start up");
					System.exit(-1);
                }
			} catch (Exception e) {
                displayError("Unable to validate user.\n" +
				e.getMessage() + ".", "Login Error");
				System.exit(-1);
            }
    	}
    }

    /**
     * start the application
     * @param argv command line arguments
     */
    public static void main(String[] argv) {
        // turn off the security manager
        System.setSecurityManager(null);

        // Must be created before the constructor, which reads the login input from it.
        br = new BufferedReader(new InputStreamReader(System.in));

        new FacelessClient(argv);
    }

    private static void spewln (String spew) {
    	System.out.println(spew);
    }

    private static void spew (String spew) {
    	System.out.print(spew);
    }

	protected void displayError(String msg, String title)
	{
		spewln("<ERROR> "+title+": "+msg);
	}

	protected void display(String msg, String title)
	{
		spewln("<INFO> "+title+": "+msg);
	}

    /**
     * check that the username and password are valid then start up
     * all the background threads.
     */
    private boolean isValidLogin() throws Exception {
        display("Please wait. Validating username and password....", "Starting");
    	// Returns false on a missing profile or a wrong password, which sends the interactive loop
    	// back to its menu.
    	UserProfile userProfile = validateUserInfo();
    	if (userProfile == null) {
    		displayError("Invalid username/password.", "Login Error");
    		return false;
    	}
        // validateLicense and loadProperties can each end the process themselves, so the
        // connection steps below run only if both succeed.
        validateLicense(userProfile.getUserId());
        loadProperties();
        PropertyFile.getInstance().setFaceless(true);

    	// Order matters: the connection's properties are set first, initializeApp then starts
    	// logging and initialises the connection, and only then is the profile applied.
    	_zconn = ZConnection.getInstance();
    	_zconn.setProperties();
        initializeApp();
        setUserProfile(userProfile);

    	try {
			_zconn.connectServices(userName, password);
			_zconn.connectDataBase();

            ThreadFactory.messageNotify("Registering with Trade Server...");
			Log.debug("FacelessClient", "connect",
				"Attempting to registerYConnection(" +
				_zconn.getUserProfile().getSubId() +
				").");
			/* connect and get profile */
			_zconn.startConnInitializeTargets(_zconn.getUserProfile());

            Log.info("FacelessClient", "connect", "TradeServer Connection process finished.");
		} catch (Throwable t) {
			Log.alert("FacelessClient", "run", t);
            while (t.getCause() != null) {
    			t = t.getCause();
            }
        	String msg = t.getMessage();
            if (msg != null) {
                msg = msg.trim();
            }
            else {
                msg = "Unable to initialize Aldavio.";
            }
            // The log hint is appended only when the trimmed message is non-empty.
            if(msg.length() > 0) {
                msg += "\nSee log for details.";
            }
			displayError(msg, "Startup Error");
			System.exit(-1);
		}
    	initStartFaceless();
    	return true;
    }

    /**
     * instantiate the specialized client classes
     */
    private void initStartFaceless() {

    	// Basket listeners are registered before the cache is initialised and the baskets are
    	// loaded.
    	createEventListeners();

    	Cache.initialize(); // create the cache object

        loadBaskets(_zconn);

        PTSManager.loadAlgorithms();        
                
        AlgorithmManager.loadStartupAlgorithms();

        // The shutdown hook is added only here, so exits during login or connection run no
        // shutdown steps. waitForInput comes last because it blocks.
        startMessageNotifier();
        addShutdownHook();
    	waitForInput();
    }
    
    private void waitForInput() {
    	spewln(usageAlgo);
   		String input;
   		// The outer loop catches exceptions from any command, prints them and keeps reading, so
   		// one bad command does not end command handling.
   		while (true) {
    		try {
        		while (true) {
        			input = br.readLine();
        			if (input == null) {
        				// the end of the input: no more commands come, the algorithms run on
        				return;
        			}
        			if ("".equals(input)) {
        				System.exit(0);
        				continue;
        			}
        			if ("".equals(input.trim())) {
        				// list algos
        				Vector v = AlgorithmManager.getTopLevelAlgorithms();
        				for (Iterator i = v.iterator(); i.hasNext(); ) {
        					String nxt = (String) i.next();
        					spewln("\t"+nxt);
        				}
        			} else if ("stall".equals(input.trim())) {
        				// stop all
        				Vector v = AlgorithmManager.getTopLevelAlgorithms();
        				for (Iterator i = v.iterator(); i.hasNext(); ) {
        					String nxt = (String) i.next();
        					AlgorithmManager.stopAlgorithm(nxt, 0, 0);
        				}
        			} else if (input != null && input.startsWith("") && "".equals(input.substring(0,3))) {
        				// The algorithm name is everything after the first three characters,
        				// trimmed. A name that is not a running top-level algorithm is ignored
        				// without any message.
        				String algoName = input.substring(3).trim();
        				if (AlgorithmManager.getTopLevelAlgorithms().contains(algoName)) {
        					// algo in our list so stop it
        					AlgorithmManager.stopAlgorithm(algoName, 0, 0);                        	
        				}
        			} else {
        				spewln(usageAlgo);
        			}
        		}
    		} catch (Exception e) {
    			spewln(e.getMessage());
    			e.printStackTrace();
    		}
    	}
    }

    private void loadBaskets(ZConnection zconn) {
        try {
            // Shared profiles fetch collections through the client-side connection and log any
            // failure there. Other profiles load them through BasketLoader. Either way, the
            // replaced orders are still loaded afterwards.
            if (zconn.getUserProfile().isShared()) {
                try {
                    zconn.getClientSideConnection().getCollections();
                } catch (Throwable t) {
                    Log.critical("FacelessClient", "loadBaskets", t);
                    displayError("Problem loading baskets. See log.", "Start up");
                }
            }
            else {
                BasketLoader.loadCollections(zconn);
            }

            // load replaced orders into orderholder.
            ZOrder[] orders = zconn.getTradeStore().getReplacedOrders(zconn.getUserProfile().getSubId());
            if(orders != null) {
                OrderHolder.getInstance().addOrders(orders);
            }
        } catch (DBEngineException e) {
            displayError("Problem loading baskets. See log.", "Start up");
            Log.error("FacelessClient", "loadBaskets",  e.getMessage(), e);
        } catch (Exception e) {
            displayError("Problem loading baskets. See log.", "Start up");
            Log.error("FacelessClient", "loadBaskets",  e.getMessage(), e);
        }
    }

    private void startMessageNotifier() {
        // A notifier that fails to start is fatal. The algorithm logger and the log are shut down
        // before the process exits with -1.
        try {
            _zconn.getNotifier().start();
        }
        catch (Exception e) {
            Log.critical("FacelessClient", "startMessageNotifier", e);
            displayError("Notifier failed to start. Shutting down.", "Start up");
            AlgorithmLogger.getInstance().shutdown();
            Log.shutdown();
            System.exit(-1);
        }
    }

	private void createEventListeners() {
		// Two mediators are registered with the basket store under different event keys. Both
		// forward events to the same position collection.
		BasketEventMediator eventMediatorNew	= new BasketEventMediator();
		BasketEventMediator eventMediatorClosed	= new BasketEventMediator();
		//newly added events will be acccepted by Position Collection
		ZConnection.getBasketStore().addBasketListener("2", eventMediatorNew);
		//closed events will be accepted by Position Collection;
		ZConnection.getBasketStore().addBasketListener("1", eventMediatorClosed);
		PositionCollection positionCollection = _zconn.getPositionCollection();
		eventMediatorNew.addBasketListener(positionCollection);
		eventMediatorClosed.addBasketListener(positionCollection);
	}

    /**
     * do an orderly shutdown of the application.
     */
    private void shutdown() {
        // Runs from the shutdown hook. Each risky step has its own catch, so a failure in one does
        // not skip the ones after it: quote adapter, client-side connection, JMS source, then the
        // saving step.
        Log.notice("FacelessClient", "shutdown", "Terminating.");

        try {
            QuoteManager.getInstance().getQuoteAdapter().stop();
        }
        catch (Exception e) {
            Log.error("FacelessClient", "shutdown", e);
        }
        // The client-side connection is disconnected only for shared profiles or when
        // basket-server mode is on, matching how loadBaskets chose it.
        if(_zconn.getUserProfile().isShared()
           || PropertyFile.getInstance().isBasketServerMode_TLR()) {
            try {
                _zconn.getClientSideConnection().disconnect();
            } catch (Throwable t) {
                Log.error("FacelessClient", "shutdown", t);
            }
        }

        JMSSource.getInstance().dispose();
        saveAllOutstanding();
    }

    private void saveAllOutstanding() {
        spewln("Shutting down. Please wait....");
        Log.notice("FacelessClient", "saveAllOutstanding",
		   "Saving all messages in the cache to the database.");
        // failures here are ignored so the rest of the shutdown still runs
        try {
            // The transaction manager is shut down before the cache. Logging stays open until both
            // are done so their messages are still recorded.
            TransactionManager.getInstance().shutdown();
        }
        catch (Throwable t) {
        }

        // The cache may be null, in which case its shutdown is skipped.
        Cache cache = _zconn.getCache();
        if (cache != null) {
            cache.shutdown();
        }
        Log.notice("FacelessClient", "saveAllOutstanding",
		   "Cache shutdown successful.");
        AlgorithmLogger.getInstance().shutdown();
        Log.shutdown();
        spewln("");
    }

    private UserProfile validateUserInfo() throws Exception {
        // Returns null both for an unknown user and for a wrong password, so the caller cannot
        // tell the two apart.
        UserProfile userProfile = UserProfile.getUserProfile(userName);
        if(userProfile != null) {
        	if(userProfile.validatePassword(password))
        		return userProfile;
        }
        return null;
    }

    protected void validateLicense(String username) {
        UserValidator uval = null;
        String file= null;
        try {
            // The license key is downloaded to a file in the system temporary directory. A
            // validator is built from that file, and the file is marked for deletion when the JVM
            // exits.
            String dir = System.getProperty ( "java.io.tmpdir" ) ;

            file = dir + File.separator + "" ;

            downloadKey(username, file) ;
            uval = UserValidator.getInstance(file);
            File f =  new File(file);
            f.deleteOnExit();
        }
        catch (IOException exc) {
			exc.printStackTrace();
			displayError("Error retrieving license", "License Error");
        	System.exit(0);
        }
        // Warns when 8 or fewer days remain; for example, 3 days prints "License Expires in 3
        // Day(s)". An invalid license exits with status 0.
        if(uval.isValid()) {
            int days = uval.daysRemaining();
            if(days<=8) {
            	display("License Expires in " + days + " Day(s)",
					"License Warning");
            }
        }
        else {
        	displayError("License Expired / NotFound", "License Error");
        	System.exit(0);
        }
    }

    private void downloadKey(String username, String file) throws IOException {
        LicenseUtil llutil = new LicenseUtil();
        llutil.downloadToFile(username, file);
    }

    private void loadProperties() {
	    try {
	        // A BackingStoreException while reading configuration is fatal and exits with status
	        // 0.
	        PropertyFile.getInstance().init();
	    }
	    catch (BackingStoreException bsex) {
			bsex.printStackTrace();
			displayError("Fatal Error\nUnable to retrieve user config info.",
						"Configuration Error");
	        System.exit(0);
		}
    }

    private void initializeApp() {

	        // Logging is set up in the client log directory first, so the steps after it can log.
	        Log.init(PropertyFile.getInstance().getClientLogDir());
            Log.setStatusGatherer(true);
            Log.addCriticalMessagesHandler();
        // Maximum heap bytes are divided by 1048576 and rounded to whole megabytes; for example,
        // 536870912 bytes logs 512.
        Log.info(getClass().getName(), "initializeApp", "MAXMEMORY is: " + Math.round(Runtime.getRuntime().maxMemory() / 1048576d) + "");
        Log.info(getClass().getName(), "initializeApp", "Log level is: " + Log.getLogLevel().getName());
        // PTSManager receives the connection before the connection is initialised.
        PTSManager.setZConnection(_zconn);
        _zconn.initialize();
    }

    private void setUserProfile(UserProfile up) {
        // The profile's own user id and password are passed to the connection, not the typed user
        // name.
        _zconn.getUserInfo(up.getUserId(), up.getPassword());
    }

    private void loadStartupAlgorithms() {
    	// Reads a comma-separated list of algorithm names and starts each one in order through
    	// PTSManager with 0, 0 and null. For example, "a,b" starts a and then b. StringTokenizer
    	// skips empty tokens, so "a,,b" also starts only two.
    	String alsz = PropertyFile.getInstance().getStartupAlgorithms();
    	if ("".equals(alsz)) {
    		return;
    	}

    	StringTokenizer st = new StringTokenizer(alsz,",");
    	while (st.hasMoreTokens()) {
    		String algorithmName = st.nextToken();
			PTSManager.startAlgorithm(algorithmName, 0 , 0, null);
    	}
    }

    private void addShutdownHook() {
        // The hook thread calls shutdown on this instance, so _zconn must already be set when the
        // JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                public void run() {
                    shutdown();
                }
            }));
    }
    
    /**
     * run loops until setFinished is called from the thread that reads the password.
     */
    private class Buzz implements Runnable {
    	boolean finished = false;
    	public void run() {
    		while (!finished) {
    			System.out.print("");
    		}
    	}
    	public void setFinished() {
    		finished = true;
    	}
    }

}
