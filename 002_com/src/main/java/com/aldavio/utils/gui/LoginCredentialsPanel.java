/*
 * Builds the panel that asks for the password again after an idle timeout and shows it in a modal
 * dialog over the main frame. showDialog fills the user field from the given credentials and opens
 * the dialog; the Login button or Enter runs validateLogin, which rejects blank fields and then
 * hands the credentials to a SwingWorker that maps the login id to a sub id, hashes it together
 * with the password and asks PasswordManager to validate. A valid result disposes the dialog; a
 * failed one shows an error box and re-enables the buttons. The dialog field is set by showDialog
 * and cleared by disposeLoginPanel, and both methods re-post themselves to the event dispatch
 * thread when called from another thread.
 */
package com.aldavio.utils.gui;

import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.aldavio.clientstartup.AldavioPasswordService;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.password.PasswordManager;
import com.aldavio.password.ValidateUserResultHolder;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class LoginCredentialsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by showDialog and set back to null by disposeLoginPanel; it is also the parent of every
	 * error box, so it is null if validation reports before showDialog has run.
	 */
	protected JDialog dialog;
    private JLabel userLabel;
    private JLabel passwordLabel;
    private JTextField user;
    protected JPasswordField passwordLabelpf;
	private JButton loginButton;
	private JButton shutdownButton;
	/**
	 * Used as the dialog title.
	 */
	private String name = "Session Timed Out";
	
	/**
	 * initializeGUI creates all fields here, so populateLoginCredentials and disableEnableButtons
	 * can only run after construction.
	 */
	public LoginCredentialsPanel(int maxIdleMinutes) 
	{
	    initializeGUI(maxIdleMinutes);
	} 

    /**
     * The user field starts read-only (see getUserInputPanel); with a known user it stays
     * read-only and shows the login id looked up from the given sub id, and with no credentials or
     * a blank user it becomes editable and empty.
     */
    private void populateLoginCredentials(LoginCredentials loginCredentials)
    {
    	if(loginCredentials != null)
    	{
    		if(!StringUtils.isNullOrWhitespace(loginCredentials.getUser()))
    		{
    			user.setText(getLogInId(loginCredentials.getUser()));
    			passwordLabelpf.setText("");
    		}
    		else
    		{
        		user.setEditable(true);
        		user.setText("");
    		}
    	}
    	else
    	{
    		user.setEditable(true);
    		user.setText("");
    	}
	}

    private void initializeGUI(int maxIdleMinutes)
    {
    	setLayout(new BorderLayout(0,0));

    	add(getMessagePanel(maxIdleMinutes) , BorderLayout.NORTH);
    	add(getUserInputPanel() , BorderLayout.CENTER);
    	add(getButtonPanel(), BorderLayout.SOUTH);
    }

	private JPanel getMessagePanel(int maxIdleMinutes)
	{
		JPanel messagePanel = new JPanel();
		JLabel message = new JLabel("Session timed out after " + maxIdleMinutes + " minute(s).");

		messagePanel.add(message);

		return messagePanel;
	}

    /**
     * The four components are added in grid order (label, field, label, field), which
     * makeCompactGrid lays out as two rows of two.
     */
    private JPanel getUserInputPanel()
    { 
        userLabel = new JLabel("User"); 
        passwordLabel = new JLabel("Password"); 
        user = new JTextField();
        // Left read-only here; only populateLoginCredentials makes it editable.
        user.setEditable(false);
        passwordLabelpf = new JPasswordField();    

        JPanel contentPanel = new JPanel (new BorderLayout ());
        contentPanel.setBorder (BorderFactory.createEmptyBorder (3, 5, 3, 5));

        contentPanel.add(userLabel);
        contentPanel.add(user);
        contentPanel.add(passwordLabel);
        contentPanel.add(passwordLabelpf);

        contentPanel.setPreferredSize (new Dimension (300, 50));
        LayoutUtilities.makeCompactGrid(contentPanel, 2, 2, 0, 0); //Grid

        return contentPanel;
    }

	private JPanel getButtonPanel()
	{
    	JPanel panel = new JPanel();
        loginButton = ButtonUtil.createConfirmButton();
        // Binding Enter in the focused window to doClick lets Enter in either text field fire the
        // Login action listener, the same path as a mouse click.
        loginButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        loginButton.getActionMap().put("pressed", new AbstractAction(){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e)
			{
				loginButton.doClick();
			}});
        loginButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				validateLogin();
			}
		});
        loginButton.setText("Login");
        panel.add(loginButton);

    	shutdownButton = new JButton();
    	ComponentSettings.getInstance("main.menu").initComponent("file.exit", shutdownButton);
    	shutdownButton.setText("Shutdown");

        shutdownButton.getActionMap().put("pressed", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e)
			{
				shutdownButton.doClick();
			}
		});
    	shutdownButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				shutdown();
			}
		});
    	
    	panel.add(shutdownButton);

    	JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		// Placing the button row at EAST aligns Login and Shutdown to the right edge.
		buttonPanel.add(panel, BorderLayout.EAST);

		return buttonPanel;
	}

	/**
	 * Rejects null, empty or whitespace-only user and password; the message of the thrown
	 * exception is what validateLogin shows to the user.
	 */
	private void validate(LoginCredentials loginCredentials) throws Exception
	{
		if(StringUtils.isNullOrWhitespace(loginCredentials.getUser()))
			throw new Exception("user is empty");

		if(StringUtils.isNullOrWhitespace(loginCredentials.getPassword()))
			throw new Exception("password is empty");
	}

	protected void shutdown()
	{
		ShutdownManager.getInstance().shutDown(MainPTSFrame.getInstance(), false);
	}

	/**
	 * Buttons are disabled first so a second click cannot start another check; every failure path
	 * below and in the worker's done() turns them back on.
	 */
	private void validateLogin()
	{
		disableEnableButtons(false);
		LoginCredentials loginCredentials = getLoginCredentials();

		try
		{
			validate(loginCredentials);
		}
		catch(Exception e)
    	{
			MultiMonitorOptionPane.showMessageDialog(dialog, e.getMessage(), "Login Error", JOptionPane.ERROR_MESSAGE);

			disableEnableButtons(true);
			return;
    	}

		initiateValidateLogin(loginCredentials);
	}
	
    /**
     * Both values are trimmed, so a user of " jdoe " becomes "jdoe" before the sub id lookup.
     */
    protected LoginCredentials getLoginCredentials()
    {
    	char[] password = passwordLabelpf.getPassword();
    	try
    	{
    		return new LoginCredentials(user.getText().trim(), new String(password).trim());
    	}
    	finally
    	{
            // Overwrites the char array returned by getPassword once the String has been built
            // from it.
            Arrays.fill(password,'0');
        }
    }
    
	/**
	 * doInBackground runs off the event dispatch thread and turns any exception into a holder, so
	 * done(), which runs on that thread, normally gets a value from get() and decides which dialog
	 * to show.
	 */
	protected void initiateValidateLogin(final LoginCredentials loginCredentials)
	{
		SwingWorker<ValidateLoginCredentialResultHolder, Void> swingWorker = new SwingWorker<ValidateLoginCredentialResultHolder, Void>()
		{
			@Override
			protected ValidateLoginCredentialResultHolder doInBackground() throws Exception
			{
				try
		    	{
		    		// Login id is mapped to sub id first; the sub id is then prepended to the
		    		// password before hashing, so "17" and "secret" hash the string "17secret".
		    		String user = getSubId(loginCredentials.getUser());
		    		String password = AldavioPasswordService.hashAndHex(user + loginCredentials.getPassword());
		    		ValidateUserResultHolder validateUserResult = PasswordManager.getInstance().validateUserWithoutPM(user, password);
		    		// A null user profile means rejection, and its status message becomes the
		    		// error text; a non-null profile is accepted with an empty message.
		    		ValidateLoginCredentialResult validateLoginCredentialResult = validateUserResult.getUserProfile() == null?new ValidateLoginCredentialResult(false, validateUserResult.getPMStatusMessage().getMessage()):new ValidateLoginCredentialResult(true, "");
		    		
		    		return new ValidateLoginCredentialResultHolder(validateLoginCredentialResult, null);
		    	}
				catch(Exception e)
				{
					Log.error(LoginCredentialsPanel.this.getName(), "swingWorker - doInBackground()", e);
					return new ValidateLoginCredentialResultHolder(null, e);
				}
			}
			
			@Override
			protected void done()
			{
				try
				{
					ValidateLoginCredentialResultHolder validateLoginCredentialResultHolder = get();

					if(validateLoginCredentialResultHolder.getException() != null)
					{
						Log.error(LoginCredentialsPanel.this.getName(), "swingWorker - done()", validateLoginCredentialResultHolder.getException());
						MultiMonitorOptionPane.showMessageDialog(dialog, "Critical error happened during login ", "Login failed", JOptionPane.ERROR_MESSAGE);
						
						disableEnableButtons(true);
						return;
					}

					ValidateLoginCredentialResult validateLoginCredentialResult = validateLoginCredentialResultHolder.getValidateLoginCredentialResult();

					// On success the buttons are re-enabled before disposal, leaving the panel
					// usable if it is shown again.
					if (validateLoginCredentialResult.isValid())
					{
						disableEnableButtons(true);
						disposeLoginPanel();
						return;
					}

					MultiMonitorOptionPane.showMessageDialog(dialog, validateLoginCredentialResult.getErrorMessage(), "Login failed", JOptionPane.ERROR_MESSAGE);

					// After a rejected login the password is cleared and focus returned so the
					// user can retype at once; the user field is left as it was.
					passwordLabelpf.setText("");
					passwordLabelpf.requestFocus();
					disableEnableButtons(true);
				}
				catch(Exception e)
		    	{
	    			Log.error(LoginCredentialsPanel.this.getName(), "swingWorker - done()", e);
	    			MultiMonitorOptionPane.showMessageDialog(dialog, "Critical error happened during login ", "Login failed", JOptionPane.ERROR_MESSAGE);
					disableEnableButtons(true);
		    	}
			}
		};

		swingWorker.execute();
	}

	/**
	 * Built in doInBackground with exactly one of its two values non-null: the result on a normal
	 * return, the exception when the check threw.
	 */
	protected class ValidateLoginCredentialResultHolder
	{
		private ValidateLoginCredentialResult validateLoginCredentialResult;
		private Exception exception;
		
		public ValidateLoginCredentialResultHolder(ValidateLoginCredentialResult pValidateLoginCredentialResult, Exception pException)
		{
			validateLoginCredentialResult = pValidateLoginCredentialResult;
			exception = pException;
		}
		
		public ValidateLoginCredentialResult getValidateLoginCredentialResult()
		{
			return validateLoginCredentialResult;
		}
		
		public Exception getException()
		{
			return exception;
		}
	}
	
    /**
     * Returns null when called from another thread, because the dialog is built later on the event
     * dispatch thread.
     */
    public Dialog showDialog(final LoginCredentials loginCredentials)
    {
    	if(!SwingUtilities.isEventDispatchThread())
    	{
    		SwingUtilities.invokeLater(new Runnable()
    		{
				@Override
				public void run()
				{
					showDialog(loginCredentials);
				}
    		});
    		
    		return null;
    	}
    	
    	populateLoginCredentials(loginCredentials);
    	
		// Each call builds a new modal dialog owned by the main frame and stores it in the dialog
		// field.
		dialog =  new AldavioJDialog(MainPTSFrame.getInstance(), name, true);

		dialog.getContentPane().add("Center",this);
		// Closing the window frame does nothing, so the dialog is dismissed through
		// disposeLoginPanel or left through Shutdown.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setResizable(false);

		dialog.addWindowListener(new WindowAdapter(){
            @Override
			public void windowOpened(WindowEvent e){
            	// Focus goes to the user field when it is empty, otherwise straight to the
            	// password.
            	if(StringUtils.isNullOrWhitespace(user.getText()))
            	{
            		user.requestFocus();
            	}
            	else
            	{
            		passwordLabelpf.requestFocus();
            	}
            	
            }
            @Override
			public void windowClosing(WindowEvent event){
            }
        });

		dialog.pack();

		MultiMonitorUtilities.centerComponent(dialog);
		dialog.toFront();
		// The dialog is modal, so this call blocks the event dispatch thread's caller until the
		// dialog is disposed.
		dialog.setVisible(true);

		return dialog;
    }

    /**
     * Safe to call more than once: after the first disposal the field is null and later calls do
     * nothing.
     */
    public void disposeLoginPanel()
    {
    	if(!SwingUtilities.isEventDispatchThread())
    	{
    		SwingUtilities.invokeLater(new Runnable()
    		{
				@Override
				public void run()
				{
					disposeLoginPanel();
				}
    		});
    		
    		return;
    	}
    	
    	if (dialog != null)
		{
			dialog.dispose();
			dialog = null;
		}
    }

	public Dialog getDialog()
	{
		return dialog;
	}

	protected void disableEnableButtons(boolean flag)
	{
		loginButton.setEnabled(flag);
		shutdownButton.setEnabled(flag);
	}

    /**
     * Reverse of getSubId: returns the trimmed "Login Id" of the first user whose trimmed "Sub Id"
     * equals subid, or "" if none matches or the user list cannot be read.
     */
    private String getLogInId(String subid)
    {
    	Set<Config> users = null;

    	try
    	{
    		users = ConfigManagerFactory.getInstance().getConfigManager().getUsers();
    	}
    	catch (Throwable e)
		{
			Log.error(getClass().getName(), "getLogInId()", e);
			return "";
		}

		for (Config user : users)
		{   		
    		String userSubId = user.getChild("Sub Id").getTrimmedStringValue();
    		if (userSubId.equals(subid)){
    			return user.getChild("Login Id").getTrimmedStringValue();
    		}
    	}
    	return "";
    }

    /**
     * Returns the trimmed "Sub Id" of the first user whose trimmed "Login Id" equals loginId, e.g.
     * "jdoe" to "17"; any error reading users or no match gives "".
     */
    protected String getSubId(String loginId)
    {
    	Set<Config> users = null;

    	try
    	{
    		users = ConfigManagerFactory.getInstance().getConfigManager().getUsers();
    	}
    	catch (Throwable e)
		{
			Log.error(getClass().getName(), "getSubId()", e);
			return "";
		}

		for (Config user : users){   		
    		String userSubId = user.getChild("Login Id").getTrimmedStringValue();
    		if(userSubId.equals(loginId)){
    			return user.getChild("Sub Id").getTrimmedStringValue();
    		}
    	}
    	return "";
    }
	
	/**
	 * isValid drives done(); errorMessage is shown in the failure dialog and is empty when valid.
	 */
	protected class ValidateLoginCredentialResult implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private boolean valid;
		private String errorMessage;
		
		public ValidateLoginCredentialResult(boolean pValid, String pErrorMessage)
		{
			valid = pValid;
			errorMessage = pErrorMessage;
		}
		public boolean isValid()
		{
			return valid;
		}
		
		public String getErrorMessage()
		{
			return errorMessage;
		}
	}
}
