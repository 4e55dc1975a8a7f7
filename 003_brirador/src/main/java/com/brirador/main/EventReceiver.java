/*
 * Shows a login window, checks the typed user name and password against a database user profile,
 * then downloads and checks a per-user license file before bringing up the real-time event window.
 * The constructor only builds and shows the login frame; pressing Ok drives the rest in a fixed
 * order: validateUserInfo, validateUser, loadProperties, initializeApp, setUserProfile, then a
 * background connect thread that queues initStartApplication on the event dispatch thread. The
 * ZConnection singleton in _zconn is obtained in loadProperties, so every later step that uses it
 * depends on that call having run first. Shutdown goes through shutdown(), which either cleans up
 * inside the JVM shutdown hook or calls System.exit so that the hook runs.
 */
package com.brirador.main;

import com.brirador.admin.ClientLiveUpdate;
import com.brirador.basketserver.ForwardingProcessor;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.RTEventPanel;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.MethodListener;
import com.brirador.utils.UserValidator;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as the ActionListener for the Ok and Cancel buttons, which drawComponents registers with
 * this instance; the login flow lives in actionPerformed.
 */
public class EventReceiver implements KeyListener, ActionListener
{
    /**
     * Read only by isValid, which passes them to Calendar.set; Calendar months count from zero, so
     * expireMo is used as a Calendar.MONTH index rather than a calendar month number.
     */
    static int expireYr=2002, expireMo=2, expireDt=1;
   
   public static final String EOL = System.getProperty("line.separator");
   JFrame   loginFrame;
   JTabbedPane tabbedPane;
   JTextField userField;
   JPasswordField pwdField;
   JButton  logonButton;
   JButton  cancelButton;
   /**
    * Set to false when the login check fails and to true once the profile has been accepted and
    * the connect thread is about to start.
    */
   private boolean isOK = false;
   /**
    * Filled by loadImageIcons with 27 slots, each tied to one fixed resource file name by its
    * index.
    */
   Icon[] imageIcons;
   /**
    * Stays null until loadProperties runs; initializeApp, setUserProfile, the connect thread and
    * shutdown all dereference it afterwards.
    */
   ZConnection _zconn;
   /**
    * Built in validateUser from the downloaded key file; it is only read after the download has
    * succeeded.
    */
   private UserValidator userValidator;
   private boolean hasUserEnteredValidInfo;
   /**
    * The thread registered as a JVM shutdown hook in startApplication; shutdown() compares the
    * current thread against it to tell whether it is already running inside the hook.
    */
   private Thread shutdownThread;

   /**
    * Only the login frame is built here; configuration, logging and connections are not touched
    * until the Ok button passes validation.
    */
   public EventReceiver()
   {
      loginFrame = buildLoginFrame();
      loginFrame.setVisible(true);
   }
   
   /**
    * Retrieves config settings for server connections.
    */
   private void loadProperties()
   {
      try
      {
         // PropertyFile.init declares BackingStoreException from java.util.prefs; on failure the
         // user gets a modal dialog and the JVM exits with status 0.
         PropertyFile.getInstance().init();
      }
      catch (BackingStoreException e)
      {
         e.printStackTrace();
         showErrorMessage(
            "Fatal Error\n" +
            "Unable to retrieve user config info.");
         System.exit(0);
      }
      // Comes after PropertyFile is initialized, and _zconn is null until this line runs, so
      // initializeApp must not be called before loadProperties.
      _zconn = ZConnection.getInstance();
      _zconn.setProperties();
   }
   
   /**
    * Checks the configuration, runs live update, starts logging and then
    * initializes the ZConnection object.
    */
   private void initializeApp()
   {  
      // A configuration in basket server mode NONE is refused outright: a dialog is shown and the
      // JVM exits before anything else starts.
      if (PropertyFile.getInstance().isBasketServerMode_NONE())
      {
         showErrorMessage(
            "Fatal Error\n" +
            "Configuration must be compatable for use with basketserver."
         );
         System.exit(0);
      }
        
      // Runs before Log.init, so anything it reports before this point reaches only the console.
      runLiveUpdate();
     
      // The log directory comes from PropertyFile, so logging can only start after loadProperties
      // has initialized it.
      Log.init(PropertyFile.getInstance().getClientLogDir());
      Log.setStatusGatherer(true);
      Log.addCriticalMessagesHandler();

      try
      {
         // Any Throwable from folder creation is printed and ignored, so startup continues even if
         // the directory cannot be made.
         createRealTimeEventFolder();
      }
      catch (Throwable e)
      {
         // This just creates a folder inside the workspace.  If an Exception
         // is thrown, do nothing.
         e.printStackTrace();
      }

      loadImageIcons();

      // Initialize ZConnection.
      PTSManager.setZConnection(_zconn);
      // The connection is registered with PTSManager before initialize is called on it.
      _zconn.initialize();
   }
   
   /**
    * Builds login box which accepts user name and password.  Also builds two
    * panels, one of which holds the &quot;Ok&quot; and &quot;Cancel&quot; buttons,
    * the other containing data entry fields for user name and password.
    */
   private JFrame buildLoginFrame()
   {
      JFrame frame = new JFrame("Login");
      try
      {
         // If the icon cannot be loaded the exception is logged at level 2 and the frame keeps the
         // default icon.
         frame.setIconImage(ImageLoader.loadImage("PW16x16_blue.png"));
      }
       catch (Exception e)
       {
          Log.logException(2, e);
       }
      // Closing the login window ends the JVM, so dismissing it is equivalent to pressing Cancel.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JPanel panel = drawComponents();
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      frame.setLocation(250, 100);
      frame.pack();
      frame.setResizable(false);
      Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frmSize = frame.getSize();
      // pack() above must run first so getSize returns the real size; for a 1280x1024 screen and a
      // 300x250 frame the origin is (490, 387).
      frame.setLocation((scrnSize.width - frmSize.width) / 2,
                        (scrnSize.height - frmSize.height) / 2);
      return frame;
   }
   
   /**
    * Returns true while the current moment is before the Calendar built from the static expiry
    * fields; Calendar.set leaves the current time of day in place, so the cutoff falls at that
    * time on the expiry day.
    */
   private boolean isValid()
   {
      Calendar today = Calendar.getInstance();
      Calendar expire = Calendar.getInstance();
      expire.set(expireYr,expireMo,expireDt);
      return today.before(expire);
   }

   /**
    * Lazily cached Class whose ClassLoader is used to find image resources; drawComponents or
    * loadImageIcons fills it on first use and later calls reuse it.
    */
   static Class neuronApplicationClass;
   private JPanel drawComponents()
   { 
      JPanel panel = new JPanel(new BorderLayout(1, 1));
      JLabel logo;
      
      // classForName turns ClassNotFoundException into NoClassDefFoundError, so a missing class
      // surfaces as an Error that a catch of Exception does not stop.
      Class clzz = (neuronApplicationClass == null) ?
         (neuronApplicationClass = classForName("com.brirador.main.NeuronApplication")) :
         neuronApplicationClass;
      URL logoUrl =
         clzz.getClassLoader().getResource("loginbox.gif");
      // getResource returns null when the image is not on the class path; an empty label keeps the
      // layout intact in that case.
      if (logoUrl != null)
      {
         logo = new JLabel(new ImageIcon(logoUrl));
      }
      else
      {
         logo = new JLabel();
      }

      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 15, 5));
      panel.add(logo, BorderLayout.CENTER);

      JPanel copyrightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      copyrightPanel.add( new JLabel(), BorderLayout.SOUTH);
      panel.add(copyrightPanel, BorderLayout.SOUTH);
      
      // Build the buttons that get drawn on lower 1/3 of login box.
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      logonButton = new JButton("Ok");
      logonButton.addActionListener(this);
      panel2.add(logonButton);

      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      panel2.add(cancelButton);
      
      // Build the constituent panels that make up the login panel
      JPanel panel3 = new JPanel();
      panel3.setLayout(new BorderLayout(5, 5));
      panel3.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createEmptyBorder(5, 5, 5, 5),
         BorderFactory.createRaisedBevelBorder()));
    
      JPanel panel4 = new JPanel();
      // A 2x2 grid filled in add order: user label, user field, password label, password field.
      panel4.setLayout(new GridLayout(2, 2, 5, 5));
      
      // Build the text display fields that get drawn on upper 2/3 of login
      // box.
      JLabel userprompt = new JLabel("    User");
      userprompt.setForeground(Color.blue);
      JLabel userpwd = new JLabel("    Password");
      userpwd.setForeground(Color.blue);
      
      panel4.add(userprompt);
      
      userField = new JTextField(8);
      pwdField = new JPasswordField(8);
      
      panel4.add(userField);
      userField.addKeyListener(
         new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
               // Enter in the user field moves focus to the password field and clears anything
               // already typed there.
               if(e.getKeyCode() == KeyEvent.VK_ENTER)
               {
                  pwdField.requestFocus();
                  pwdField.setText("");
               }
            }
         }
      );

      panel4.add(userpwd);
      
      panel4.add(pwdField);
      pwdField.setEchoChar('*');
      
      pwdField.addKeyListener(
         new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
               // Enter in the password field triggers Ok through doClick, which runs
               // actionPerformed synchronously on the event dispatch thread.
               if(e.getKeyCode() == KeyEvent.VK_ENTER)
               {
                  logonButton.requestFocus();
                  logonButton.doClick();
               }
            }
         }
      );

      // The logo panel built above sits in the center of panel3, with the 2x2 entry grid below it.
      panel3.add(BorderLayout.CENTER, panel);
      
      panel3.add(BorderLayout.SOUTH, panel4);
         panel4.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
      // Final layout: an empty spacer panel on top, the logo and entry fields in the center, and
      // the Ok and Cancel buttons at the bottom.
      JPanel loginPanel = new JPanel(new BorderLayout(5, 5));
      loginPanel.add(BorderLayout.CENTER, panel3);
      loginPanel.add(BorderLayout.SOUTH, panel2);
      loginPanel.add(BorderLayout.NORTH, new JPanel());
      return loginPanel;
   }
   
   public void stop()
   {  
   }
   
   /**
    * Has two paths. Inside the shutdown hook thread it stops the notifier and disposes the JMS
    * source, printing any failure. From any other thread, such as the event thread when the main
    * window closes, it calls System.exit(0), which starts the hook, and the hook calls shutdown
    * again and takes the cleanup branch.
    */
   final void shutdown()
   {
       if (Thread.currentThread() == shutdownThread)
       {
           try
           {
               System.out.println("shutting down...");
               _zconn.getNotifier().stopNotifier();
               
               JMSSource.getInstance().dispose(false);
               System.out.println("shutdown complete.");
           }
           catch (Throwable e)
           {
               e.printStackTrace();
           }
       }
       else
       {
           System.exit(0);
       }
   }
   
   /**
    * Registers the shutdown hook first, so it is in place before any MethodListener is loaded.
    * Listener class names come from the comma-separated system property
    * com.brirador.utils.MethodListeners; for example, -Dcom.brirador.utils.MethodListeners=a.B,c.D
    * creates one instance each of a.B and c.D and adds them to ForwardingProcessor in that order.
    */
   private void startApplication()
   {
       Runtime.getRuntime().addShutdownHook(
           (shutdownThread = new Thread(
               new Runnable()
               {
                   public void run()
                   {
                       shutdown();
                   }
               }
           ))
       );
       
	   String methodListeners = null;
	   try
	   {
		  methodListeners = System.getProperty("com.brirador.utils.MethodListeners");
	   } 
	   catch (NullPointerException ignore)
	   {}
	   if (methodListeners != null)
	   {
		  // StringTokenizer skips empty tokens, so "a.B,,c.D" still yields two names, but spaces
		  // are not trimmed and become part of a class name.
		  StringTokenizer st = new StringTokenizer(methodListeners, ",");
		  while (st.hasMoreTokens()) {
			 String listenerClass = st.nextToken();
			 try {
				 // Needs a public no-argument constructor; a class that does not implement
				 // MethodListener fails the cast with ClassCastException, which the catch below
				 // turns into a fatal dialog and exit.
				 MethodListener listener = (MethodListener)Class.forName(listenerClass).newInstance();
				 ForwardingProcessor.getInstance().addMethodListener(listener);
				 System.out.println("Added MethodListener " + listenerClass);
			 } catch (Exception x) {
				 x.printStackTrace();
				 showErrorMessage("Fatal Error\n" + "Problem with specified MethodListener " + listenerClass);
				 System.exit(0);
			 }
		  }
	   }
   }
   
   public void destroy()
   {
   }
   
   /**
    * Get the user name typed in from the login box
    */
   public String getUser()
   {
      // Returns the field text as typed, without trimming.
      return userField.getText();
   }
   
   /**
    * Get the user password typed in from the login box
    */
   public String getPassword()
   {
      // Builds a new String from the password field's char array on every call.
      return new String(pwdField.getPassword());
   }
   
   /** 
    * Returns the profile of the entered user if the entered password
    * matches it, otherwise null.
    */
   public UserProfile validateUserInfo()
   {
      // Returns null both when no profile was found, which includes a failed lookup, and when the
      // password does not match.
      UserProfile up;
      up = getUserProfile();
      if (up != null && up.validatePassword (getPassword()))
         return up;
      else
      {
         return null;
      }
   }
   
   /** 
    *  ActionListener implementation to take care of the processing of button clicks and
    *  general "things" that can generate new events
    *
    *  @param event - the event the is being acted upon
    */
   public void actionPerformed(ActionEvent event)
   {
      Object o = event.getSource();
      if (o == logonButton)
      {
          // First, make sure that login info is valid for database server.
          final UserProfile up = validateUserInfo();
          // On failure the login frame stays visible and a modal error dialog is shown; returning
          // here lets the user edit the fields and try again.
          if (up == null)
          {
             loginFrame.setVisible(true);   
             isOK = false;
             JOptionPane.showMessageDialog(loginFrame,
                "Please check your login and Password", "Login Error",
                JOptionPane.ERROR_MESSAGE);
             loginFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); 
             return;
          }

          loginFrame.setVisible(false);
          loginFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));   
          // The license check runs only after the database check has passed; if it fails the JVM
          // exits with status 0.
          if (!validateUser(up.getUserId()))
          {
             System.exit(0);
          }
       
          // These calls must stay in this order: loadProperties sets _zconn, and both
          // initializeApp and setUserProfile use it.
          loadProperties();
          // Load everything else into memory necessary for using the app.
          initializeApp();
          
          setUserProfile(up);
          
          // Connect in a separate thread while a progress monitor is shown,
          // then start the application on the event dispatch thread.
          isOK = true;
          hasUserEnteredValidInfo = true;
          // The worker is created through ThreadFactory together with a progress monitor; it
          // connects first and then queues initStartApplication, so the main window only appears
          // after a successful connection.
          Thread connectThread = 
                 ThreadFactory.getInstance().createThread(
                    new Runnable() {
                       public void run()
                       {
                          // Connect to the services with the entered credentials.
                          try
                          {
                             // Reads the login fields again; the frame is hidden but the fields
                             // still hold what the user typed.
                             _zconn.connectServices(getUser(), getPassword());
                             String compId = _zconn.getUserProfile().getCompId();
                             String subId = _zconn.getUserProfile().getSubId();
                          }
                          catch (final Throwable x)
                          {
                             Throwable t;
                             Log.alert("EventReceiver", "actionPerformed", x);
                             // Walks the cause chain down to the innermost exception; for example,
                             // a wrapper around SocketException("Connection refused") yields
                             // "Connection refused\nSee log for details."
                             for (t = x; t.getCause() != null; t = t.getCause());
                             String msg = t.getMessage();
                             if (msg != null)
                                msg = msg.trim();
                             else
                             {
                                // Used only when the root cause has no message; a message that
                                // trims to empty stays empty and gets no log hint appended.
                                msg = "Unable to initialize Aldavio.";
                             }
                             if (msg.length() > 0) msg += "\nSee log for details.";
                             final String MSG = msg;
                             try
                             {
                                // invokeAndWait blocks this worker until the dialog is dismissed
                                // and exit is called inside it; if invokeAndWait itself throws,
                                // the error is ignored and control falls through to the
                                // invokeLater below.
                                EventQueue.invokeAndWait(
                                   new Runnable()
                                   {
                                      public void run()
                                      {
                                         JOptionPane.showMessageDialog(null, MSG, "Startup Error", JOptionPane.ERROR_MESSAGE);
                                         System.exit(0);
                                      }
                                   }
                                );
                             }
                             catch (Throwable ignore) {}
                          }
                          
                          // The main window is built on the event dispatch thread, as Swing
                          // components require.
                          EventQueue.invokeLater(
                             new Runnable()
                             {
                                public void run()
                                {
                                   initStartApplication();
                                }
                             }
                          );
                       }
                    },
                    new ThreadFactoryProgressMonitor((Component)null, "Please wait...", "Validating user name and password.", "Starting")
                 );
          connectThread.start();
                 
          // Resets the cursor right after the thread starts, not when connecting finishes, because
          // the worker runs asynchronously.
          loginFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   
      }
      else
      if (o == cancelButton)
      {
         System.exit(0);
      }
   }
   
   /**
    * Downloads the user's key into a fixed file name in java.io.tmpdir, builds the UserValidator
    * from it and marks the file for deletion when the JVM exits. An IOException shows "Error
    * retrieving license" and returns false; otherwise the result is userValidator.isValid(), and
    * false also shows an expired or not-found message.
    */
   private boolean validateUser(String userId)
   {
      // Download and validate the licence for the given user.
      try
      {
         String sep = File.separator;
         String tmpDir = System.getProperty("java.io.tmpdir");
         String keyFile = tmpDir + sep + "xCfd1s9";
         
         downloadKey(userId, keyFile);
         
         userValidator = UserValidator.getInstance(keyFile);
         // Deletion is registered only after a successful download, and the file stays on disk for
         // the life of the process.
         new File(keyFile).deleteOnExit();  
     }
     catch (IOException IOE)
     {
        IOE.printStackTrace();
        
        showErrorMessage(
                  "Error retrieving license");
               return false;
        }
        
        if (userValidator.isValid())
        {
           return true;
        }
        
        showErrorMessage( "License Expired / NotFound" );   
        return false;
    }
    
   /**
    * Any IOException from LicenseUtil passes to validateUser, which turns it into an error dialog
    * and a false result.
    */
   private void downloadKey(String uName, String keyFile)
      throws IOException
   {
      LicenseUtil lutil = new LicenseUtil();
      lutil.downloadToFile(uName, keyFile);
   }

   /**
    * Asks the connection for user info using the id and password stored in the accepted profile.
    */
   private void setUserProfile(UserProfile up)
   {
      _zconn.getUserInfo(up.getUserId(), up.getPassword());
   }
   
   /**
    * Same request as the overload above, but with the values currently typed into the login
    * fields.
    */
   private void setUserProfile()
   {
      _zconn.getUserInfo(getUser(), getPassword());
   }
   
   /**
    * Runs on the event dispatch thread. The shutdown hook and MethodListeners are set up before
    * the window is built, so a listener failure exits before any window appears. Closing the
    * window calls shutdown, which exits because the event thread is not the hook thread; for a
    * 700x500 window on a 1920x1080 screen the window is placed at (610, 290).
    */
   private void initStartApplication()
   {
        startApplication();
                   
        JFrame f = new JFrame("Aldavio Realtime Event Manager");
        f.getContentPane().add(new RTEventPanel(f));
        f.addWindowListener(
           new WindowAdapter()
           {
              public void windowClosing(WindowEvent e)
              {
                 shutdown();
              }
           }
        );
        f.setSize(700, 500);
        Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frmSize = f.getSize();
        f.setLocation((scrnSize.width - frmSize.width) / 2,
                           (scrnSize.height - frmSize.height) / 2);
        f.setVisible(true);
   }


/** 
 * KeyListener implementation
 *
 * @param e - key event
 */
public void keyPressed(KeyEvent e) 
{
   // Compares the key character with VK_ENTER, whose value 10 equals '\n', the character Enter
   // produces; when it matches, startApplication runs synchronously under a wait cursor.
   if (e.getKeyChar() == KeyEvent.VK_ENTER)
   {
      loginFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));   
      
      // Start everything up
      startApplication();
    
      loginFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   
   }
}
/**
 * KeyListener implementation
 *
 * @param e - key event
 */
public void keyReleased(KeyEvent e) {}

/**
 * KeyListener implementation
 *
 * @param key - key event
 */
public void keyTyped(KeyEvent key) {}

/**
 * main for running as a stand alone Application
 *
 */
public static void main(String[] args)
{

   // Only builds and shows the login frame; everything after that is driven by Swing events on it.
   new EventReceiver();
}


/**
 * The ClientLiveUpdate instance is not kept, so all of its work has to happen while it is being
 * constructed from the root directory.
 */
private void runLiveUpdate()
{
    System.out.println("runLiveUpdate");
    new ClientLiveUpdate(PropertyFile.getInstance().getRootDir());
}


      /**
       * Copies the stream one byte at a time through buffered streams and prints how many bytes
       * were written; for a 3-byte input it prints "count is 3". An IOException is printed and not
       * rethrown.
       */
      private void writeToFile(String name, InputStream in)
      {
         try
         {
            BufferedInputStream input = new BufferedInputStream(in);
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(name));
            int i=0;
            int count=0;
            while((i = input.read()) >= 0)
            {
               output.write(i);
               count++;
            }
            input.close();      
            output.flush();
            output.close();
            System.out.println("count is " + count);
         }
         catch(IOException ioe)
         {
            ioe.printStackTrace();
         }
      } 
   
    
    /**
     * Copies five JVM system properties into a Properties object, re-initializes PropertyFile with
     * it, opens a DBIDataSource and looks up the profile by the typed user name. Properties is a
     * Hashtable, so put with a null value throws NullPointerException, which means all five
     * properties must be set. The database password is masked in console output, while the other
     * values are printed. A lookup exception returns null, which validateUserInfo treats as a
     * failed login.
     */
    private UserProfile getUserProfile()  
    {
        Properties p = new Properties();
        System.out.println("UserSession xxxxxxxxxxxxxxxx" + System.getProperty("UserSession"));
        p.put("UserSession", System.getProperty("UserSession"));
        System.out.println("UserSession " + System.getProperty("UserSession"));
        p.put("UserDBDriver", System.getProperty("UserDBDriver"));
        System.out.println("UserDBDriver " + System.getProperty("UserDBDriver"));
        p.put("UserDB", System.getProperty("UserDB"));
        System.out.println("UserDB " + System.getProperty("UserDB"));
        p.put("UserDBUsr", System.getProperty("UserDBUsr"));
        System.out.println("UserDBUsr " + System.getProperty("UserDBUsr"));
        p.put("UserDBPwd", System.getProperty("UserDBPwd"));
        System.out.println("UserDBPwd ********");
        PropertyFile.getInstance().init(p);
        DBIDataSource ds = null;
        try
        {
            ds = new DBIDataSource();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        try
        {
            return ds.getUserProfile(getUser());
        } 
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
    }
    
    private void displayError(String errorMsg, String title)
    {
        // When called from any other thread it re-posts itself to the event dispatch thread and
        // returns at once, so the dialog is always shown on the Swing thread.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run()
                {
                    displayError(errorMsg, title);
                }
            });
            return;
        }
        // The dialog is parented to the MainPTSFrame singleton.
        MainPTSFrame frame = MainPTSFrame.getInstance();
        JOptionPane.showMessageDialog(
            frame, errorMsg, title,
            JOptionPane.ERROR_MESSAGE);        
    }

   private void createRealTimeEventFolder()
      throws Throwable
   {
      String rootDir = PropertyFile.getInstance().getRootDir();
      
      String sep = File.separator;
      String dirName;
      // For a root of /opt/app on Unix this builds
      // /opt/app/data/workspace/algorithms/realtimeevent.
      dirName = rootDir + sep + "data" + sep + 
         "workspace" + sep + 
         "algorithms" + sep + 
         "realtimeevent";
      Directory.mkdir(dirName);
   }
       
/**
 * Creates a new, visible, empty frame as the owner on every call and blocks until the modal dialog
 * is dismissed; most callers exit the JVM right after it returns.
 */
public void showErrorMessage(String s)
{
    JFrame frame = new JFrame();
    
    frame.setVisible(true);
    
    JOptionPane.showMessageDialog(frame, s, "Fatal Error", JOptionPane.ERROR_MESSAGE); 
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the expressions that use
 * it can call it without a try block.
 */
static  Class classForName(String name)
      {
         try
         {
            return Class.forName(name);
         }
         catch (ClassNotFoundException e)
         {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }

      /**
       * Each slot is resolved through the NeuronApplication class loader, and the empty path
       * prefix means names are looked up at the loader root. A missing resource gives a null URL,
       * and ImageIcon(URL) then throws NullPointerException, so the failing slot and all later
       * ones stay null.
       */
      private void loadImageIcons()
      {  
         String path = "";
         imageIcons = new ImageIcon[27];
         try
         {
            // The first slot resolves and caches neuronApplicationClass if drawComponents has not
            // done so already; each later slot reuses the cached value through the same ternary.
            imageIcons[0] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "folder.gif"));
            imageIcons[1] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "order.gif"));
            imageIcons[2] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "cancel_exec.gif"));
            imageIcons[3] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "cancel_confirmed.gif"));
            imageIcons[4] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "cancel_rejected.gif"));
            imageIcons[5] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "cancel_req.jpg"));
            imageIcons[6] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "fill_complete.gif"));
            imageIcons[7] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "fill_partial.gif"));
            imageIcons[8] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "status_request.jpg"));
            imageIcons[9] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "ticket_cancelled.gif"));
            imageIcons[10] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "ticket_fill_partial.gif"));
            imageIcons[11] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "ticket_filled.gif"));
            imageIcons[12] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "ticket_new.gif"));
            imageIcons[13] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "ticket_partial_cancel.gif"));
            imageIcons[14] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "fill_ack_new.gif"));
            imageIcons[15] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "replace_request.jpg"));
            imageIcons[16] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "replaced.jpg"));
            imageIcons[17] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "stopped.jpg"));
            imageIcons[18] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "calculated.jpg"));
            imageIcons[19] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "done_for_day.jpg"));
            imageIcons[20] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "pending_cr.jpg"));
            imageIcons[21] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "suspended.jpg"));
            imageIcons[22] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "pending_new.jpg"));
            imageIcons[23] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "expired.jpg"));
            imageIcons[24] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "Rejected.jpg"));
            imageIcons[25] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "redBulb.gif"));
            imageIcons[26] = new ImageIcon(
               ((neuronApplicationClass == null) ?
                (neuronApplicationClass =
                   classForName("com.brirador.main.NeuronApplication")) :
                (neuronApplicationClass)).getClassLoader().getResource(path + "greenBulb.gif"));
         }
         catch (Exception ioe)
         {
            // Only Exceptions reach this log entry; a NoClassDefFoundError from classForName is an
            // Error and propagates out of the method.
            Log.info("NeuronApplication", "NeuronApplication(String name)",
               "Couldn't load images: " + ioe);
         }
         
      }//end method loadImageIcons  
         
}
