/*
 * Drives the application's login window, which exists once and is reached through the static
 * loginFrame field. displayFrame builds the instance lazily under a class lock, stores the
 * caller's LoginFrameData, shows the frame on the event dispatch thread and then waits on the
 * instance's monitor. The login and exit buttons, Enter in the password field and closing the
 * window all go through closeFrame, which writes the outcome into that data and wakes the waiter.
 * The status, progress and message setters hop onto the event dispatch thread with invokeAndWait
 * and call themselves there. The static setters dereference loginFrame, so displayFrame must have
 * created the instance first.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.LoginFrameData;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.client.ThreadFactoryListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.clientstartup.ILoginFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Single shared login window. displayFrame blocks the calling thread until the user logs in or
 * exits. The outcome goes into the LoginFrameData passed to it: status 0 means login and 1 means
 * exit. As the ILoginFrame of the client start, the frame shows the progress of the start and is
 * disposed once the main window is up.
 */
public final class LoginFrame implements ILoginFrame {

	/* UI variables. */
	private static final String COPYRIGHT = "\u00a9 2004 Example Corp";
	/**
	 * Resource name handed to ImagePanel; if loading it throws IOException, createComponents falls
	 * back to a plain panel of DEFAULT_WIDTH by DEFAULT_HEIGHT.
	 */
	private static final String BACKGROUND_IMAGE = "login_dialog.background.gif";

	// Content size used when the background image cannot be loaded.
	private static final int DEFAULT_WIDTH = 619;
	private static final int DEFAULT_HEIGHT = 500;
	private ImagePanel contentPane;
	private JLabel userNameLabel;
	private JLabel passwordLabel;
	private JTextField userNameTextField;
	private JPasswordField passwordField;
	private JButton loginButton;
	private JButton exitButton;
	private JLabel licenseLabel;
	private JLabel copyrightLabel;
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private JFrame frame;

	/* Supporting objects. */
	private LoginFrameData loginFrameData;
	/**
	 * The single shared instance and also the monitor used for wait and notifyAll. It is volatile
	 * so that the double-checked creation in displayFrame hands other threads a fully constructed
	 * frame.
	 */
	private static volatile LoginFrame loginFrame;

	/**
	 * Forwards thread-factory events to the shared window's status label and progress bar, so it
	 * relies on loginFrame having been created.
	 */
	public static class LoginFrameListener implements ThreadFactoryListener {
		public void startingUp(ThreadFactoryEvent event) {
			setStatus(event.getMessage());
		}

		public void shuttingDown(ThreadFactoryEvent event) {
			setStatus(event.getMessage());
		}

		public void interrupting(ThreadFactoryEvent event) {
			setStatus("Interrupting: " + event.getMessage());
		}

		public void percentComplete(ThreadFactoryEvent event) {
			// Progress goes through the instance method, which re-dispatches onto the event
			// dispatch thread when called from another thread.
			loginFrame.setProgress(event.getPercent());
		}

		public void message(ThreadFactoryEvent event) {
			setStatus(event.getMessage());
		}

		/**
		 * The exception is logged only when the event carries one, but the error dialog is shown
		 * in every case; off the event dispatch thread the caller blocks until the dialog is
		 * dismissed.
		 */
		public void exception(ThreadFactoryEvent event) {
			if (event.getException() != null) {
				Log.logException(5, event.getException());
			}

			LoginFrame.displayError(event.getMessage(), "Error");
		}

	}

	/**
	 * Order matters: layout and listeners use the fields that createComponents assigns.
	 */
	private LoginFrame() {
		createComponents();
		layoutComponents();
		addListeners();
	}

	private void setLoginFrameData(LoginFrameData loginFrameData) {
		this.loginFrameData = loginFrameData;
	}

	/**
	 * Create majority of swing components.
	 */
	private void createComponents() {
		try {
			this.contentPane = new ImagePanel(BACKGROUND_IMAGE);
		} catch (IOException e) {
			this.contentPane = new ImagePanel(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}

		/* Component */
		// Labels.
		this.userNameLabel = new JLabel("Username");
		this.passwordLabel = new JLabel("Password");
		this.userNameTextField = new JTextField();
		this.passwordField = new JPasswordField();

		// Labels.
		this.licenseLabel = new JLabel();
		this.copyrightLabel = new JLabel(COPYRIGHT);
		this.statusLabel = new JLabel("Ready");
		this.progressBar = new JProgressBar(0, 100);

		this.loginButton = new JButton("login");
		this.exitButton = new JButton("exit");

		/* Frame. */
		this.frame = new JFrame("Example Trading Desk");
		// Disposing on close is paired with the windowClosing listener in addListeners, so closing
		// the window still reports status 1 to the waiting thread.
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// A missing icon is only logged at level 2; the frame is built without it.
		try {
			this.frame.setIconImage(com.brirador.utils.gui.ImageLoader.loadImage("PW16x16_blue.png"));
		} catch (Exception e) {
			Log.logException(2, e);
		}
	}

	/**
	 * Layout majority of swing components.
	 */
	private void layoutComponents() {
		userNameLabel.setVerticalAlignment(JLabel.CENTER);
		userNameLabel.setForeground(Color.WHITE);

		passwordLabel.setVerticalAlignment(JLabel.CENTER);
		passwordLabel.setForeground(Color.WHITE);

		userNameTextField.setColumns(10);
		passwordField.setColumns(10);

		copyrightLabel.setForeground(Color.WHITE);
		statusLabel.setForeground(Color.WHITE);
		licenseLabel.setForeground(Color.WHITE);

		// Cells are added row by row for a 2 x 3 grid: name label, name field, blank; then
		// password label, password field, login button. The blank panel keeps the indices that
		// makeCompactGrid expects, for example the login button at 1 * 3 + 2 = 5.
		final JPanel subPanel = new JPanel(new SpringLayout());
		subPanel.setOpaque(false);
		subPanel.setLayout(new SpringLayout());

		subPanel.add(userNameLabel);
		subPanel.add(userNameTextField);
		JPanel blankPanel = new JPanel();
		blankPanel.setOpaque(false);
		subPanel.add(blankPanel);
		subPanel.add(passwordLabel);
		subPanel.add(passwordField);
		subPanel.add(loginButton);

		// Two rows, three columns, origin at 0,0 and 3 pixels of padding between cells.
		this.makeCompactGrid(subPanel, 2, 3, 0, 0, 3, 3);

		JPanel centerPanel = new JPanel(new BorderLayout(3, 0));
		centerPanel.add(subPanel, BorderLayout.CENTER);
		centerPanel.add(licenseLabel, BorderLayout.SOUTH);

		licenseLabel.setHorizontalAlignment(JLabel.RIGHT);
		licenseLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		centerPanel.setOpaque(false);
		passwordField.setFont(userNameTextField.getFont());

		JPanel topPanel = new JPanel();
		topPanel.setOpaque(false);
		JPanel midPanel = new JPanel();
		midPanel.setOpaque(false);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);

		contentPane.setLayout(new BorderLayout());
		contentPane.add(topPanel, BorderLayout.NORTH);
		contentPane.add(midPanel, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		// Two equal columns with a 36-pixel gap; the left one holds only an empty panel, so the
		// form sits in the right half of the window.
		GridLayout grid = new GridLayout(1, 2, 36, 0);
		midPanel.setLayout(grid);

		// Capping the maximum height at the minimum height stops the vertical box from stretching
		// the form, so the glue above and below centres it vertically.
		centerPanel.setMaximumSize(new Dimension(centerPanel.getPreferredSize().width, centerPanel.getMinimumSize().height));

		JPanel holderPanel = new JPanel();
		holderPanel.setOpaque(false);

		final JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setOpaque(false);

		centerPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		Box columnBox = Box.createVerticalBox();
		columnBox.add(Box.createVerticalGlue());
		columnBox.add(centerPanel);
		columnBox.add(Box.createVerticalGlue());
		borderPanel.add(columnBox, BorderLayout.CENTER);

		midPanel.add(holderPanel);
		midPanel.add(borderPanel);

		bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		bottomPanel.setLayout(new BorderLayout());

		bottomPanel.add(exitButton, BorderLayout.WEST);
		bottomPanel.add(copyrightLabel, BorderLayout.EAST);

		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		labelPanel.add(statusLabel, BorderLayout.CENTER);
		labelPanel.setOpaque(false);

		this.progressBar.setPreferredSize(new Dimension(50, 10));
		JPanel progressBarPanel = new JPanel(new FlowLayout());
		progressBarPanel.setOpaque(false);
		progressBarPanel.add(progressBar);

		labelPanel.add(progressBarPanel, BorderLayout.EAST);

		bottomPanel.add(labelPanel, BorderLayout.CENTER);

		frame.setContentPane(contentPane);
		frame.pack();

		// Disable to resize the frame.
		frame.setResizable(false);

		// Code block to center the window
		Insets frameInsets = frame.getInsets();

		// Enable to resize the frame.
		frame.setResizable(true);

		// Center the dialog.
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

		// Code block to center the window
		Dimension dim = contentPane.getPreferredSize();

		// Frame size is the content's preferred size plus the window insets; for instance, content
		// 619 wide with 4-pixel side insets gives a width of 627.
		int width = dim.width + frameInsets.left + frameInsets.right;
		int height = dim.height + frameInsets.top + frameInsets.bottom;

		// Centres the window on the screen centre: with centre x 960 and width 627, x is 960 - 313
		// = 647, since the division is integer.
		frame.setBounds(center.x - (width / 2), center.y - (height / 2), width, height);

		// Disable to resize the frame.
		frame.setResizable(false);
	}

	/**
	 * Add all the listeners to components.
	 */
	private void addListeners() {
		// Clicking login and pressing Enter in the password field both submit; Enter in the user
		// name field only moves focus to the password.
		loginButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				executeLogin();
			}
		});

		passwordField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				executeLogin();
			}
		});

		userNameTextField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				passwordField.requestFocus();
			}
		});

		exitButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				executeExit();
			}
		});

		frame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent event) {
				executeExit();
			}
		});
	}

	/**
	 * User has clicked login button.
	 */
	private void executeLogin() {
		// The username and password are trimmed.
		closeFrame(0, userNameTextField.getText().trim(), passwordField.getText().trim());
	}

	/**
	 * User has clicked exit button.
	 */
	final void executeExit() {
		// Exit writes empty strings, replacing any user name left in the data from earlier.
		closeFrame(1, "", "");
	}

	/**
	 * 
	 * Set fields in the <code>loginFrameData</code> object to the parameter values and wake the thread waiting in
	 * <code>displayFrame</code>.
	 * 
	 * @param status
	 * @param userName
	 * @param password
	 */
	private void closeFrame(int status, String userName, String password) {
		// Runs on the event dispatch thread. The data is filled in before the notify, so the woken
		// thread in displayFrame reads the new status. The frame stays visible, and display
		// returns early while it is, so the same window serves the next displayFrame call.
		this.loginFrameData.setStatus(status);
		this.loginFrameData.setUserName(userName);
		this.loginFrameData.setPassword(password);

		// notifyAll must be called while holding the monitor. This blocks until the thread in
		// displayFrame has entered wait, which gives up that monitor.
		synchronized (loginFrame) {
			loginFrame.notifyAll();
		}
	}

	/**
	 * Dispose the frame of the current instance on the event dispatch thread.
	 */
	public static void destroy() {
		// Disposes only the JFrame, later on the event queue, and leaves loginFrame set, unlike
		// disposeFrame.
		Log.debug("LoginFrame", "destroy", "Destroy (enter)");

		// Reading the field once means the null check and the use see the same instance even if
		// disposeFrame clears it in between.
		final LoginFrame loginFrame = LoginFrame.loginFrame;
		if (loginFrame != null) {
			final JFrame frame = loginFrame.frame;
			if (frame != null) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						frame.dispose();
					}
				});
			}
		}
		Log.debug("LoginFrame", "destroy", "Destroy (exit)");
	}

	/**
	 * Lazily loaded Class used as the lock for creating and clearing the instance. Class.forName
	 * yields the same Class object for one loader, so threads racing to set it still lock the same
	 * object.
	 */
	static Class loginFrameClass;

	/**
	 * Display this frame and block until the user clicks on one of the buttons. This must not be called on the event
	 * dispatch thread since it immediately blocks.
	 * 
	 * @param loginFrameData
	 */
	public static void displayFrame(LoginFrameData loginFrameData) {
		/* User called method using a frame thread. */
		if (EventQueue.isDispatchThread()) {
			// Blocking here on the event dispatch thread would freeze the window, and no click
			// could ever wake the wait.
			throw new RuntimeException("Do not invoke this method using the event dispatch thread.");
		}

		/* Make sure parameters are not null. */
		if (loginFrameData == null) {
			throw new RuntimeException("LoginFrameData cannot be null.");
		}

		if (loginFrame == null) {
			if (loginFrameClass == null) {
				loginFrameClass = classForName("com.brirador.neuron.gui.LoginFrame");
			}
			synchronized (loginFrameClass) {
				if (loginFrame == null) {
					loginFrame = new LoginFrame();
				}
			}
		}

		// The data must be in place before display runs, because display reads the name and
		// password from it.
		loginFrame.setLoginFrameData(loginFrameData);
		// Holding the monitor from before the frame appears until wait releases it means a click's
		// notifyAll cannot slip in early and be lost. Failures of invokeAndWait and an interrupted
		// wait are ignored, and the caller then reads whatever status the data already holds.
		synchronized (loginFrame) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						loginFrame.display();
					}
				});
			} catch (Throwable e) {
			}

			try {
				loginFrame.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Disposes synchronously and clears the field, so the next displayFrame builds a fresh frame.
	 * Until then the static setters must not be called.
	 */
	public static void disposeFrame() {
		if (loginFrame != null) {
			if (loginFrameClass == null) {
				loginFrameClass = classForName("com.brirador.neuron.gui.LoginFrame");
			}
			synchronized (loginFrameClass) {
				if (loginFrame != null) {
					loginFrame.dispose();
					loginFrame = null;
				}
			}
		}
	}

	/**
	 * Method display the frame.
	 */
	private void display() {
		/* Return if frame is already visible. */
		if (this.frame.isVisible()) {
			// A frame that is already visible keeps its current field contents and focus.
			return;
		}

		/* Set fields. */
		this.userNameTextField.setText(this.loginFrameData.getUserName());
		// Both getters must return non-null strings, because the next line calls length on them.
		this.passwordField.setText(this.loginFrameData.getPassword());

		// When a name is known but the password is empty, as after clearPassword in main, the
		// cursor starts in the password field.
		if (this.loginFrameData.getUserName().length() > 0 && this.loginFrameData.getPassword().length() == 0) {
			this.passwordField.requestFocus();
		}

		// Undoes an earlier setLoginButtonEnable(false), so each fresh display starts with the
		// inputs active.
		setLicenseComponentsEnabled(true);

		/* Finally make the frame visible */
		this.frame.setVisible(true);
	}

	/**
	 * The exit button is never toggled here, so the user can always leave.
	 */
	private void setLicenseComponentsEnabled(boolean isEnabled) {
		loginButton.setEnabled(isEnabled);
		userNameTextField.setEnabled(isEnabled);
		passwordField.setEnabled(isEnabled);

		userNameLabel.setEnabled(isEnabled);
		passwordLabel.setEnabled(isEnabled);
	}

	/**
	 * Close (and dispose) the frame.
	 */
	private void dispose() {
		/* Place request on the event queue. */
		if (!EventQueue.isDispatchThread()) {
			// Called off the event dispatch thread, this waits for the disposal on that thread and
			// then returns without running the body again.
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						dispose();
					}
				});
			} catch (Throwable e) {
			}

			return;
		}

		/* Dispose all components. */
		this.contentPane = null;
		this.userNameLabel = null;
		this.passwordLabel = null;
		this.userNameTextField = null;
		this.passwordField = null;
		this.loginButton = null;
		this.exitButton = null;
		this.licenseLabel = null;
		this.copyrightLabel = null;

		/* Close frame if open. */
		if (this.frame.isVisible()) {
			this.frame.setVisible(false);
			this.frame.dispose();
		}

		/* Set frame to null. */
		frame = null;
	}

	/**
	 * Gives every column the width of its widest cell and every row the height of its tallest
	 * cell, centring each cell vertically within its row. The parent's children must number rows *
	 * cols and be added in row-major order.
	 */
	private void makeCompactGrid(final Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		if (!(parent.getLayout() instanceof SpringLayout)) {
			parent.setLayout(new SpringLayout());
		}

		SpringLayout layout = (SpringLayout) parent.getLayout();

		// Align all cells in each column and make them the same width.
		Spring x = Spring.constant(initialX);

		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);

			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, getConstraintsForCell(r, c, parent, cols).getWidth());
			}

			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints =

				getConstraintsForCell(r, c, parent, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}

			// Next column starts after this one's width plus the padding; widths 60, 100 and 40
			// with xPad 3 give x values of 0, 63 and 166, and the end is 209.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// Align all cells in each row and make them the same height.
		Spring y = Spring.constant(initialY);

		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, getConstraintsForCell(r, c, parent, cols).getHeight());
			}

			int heightValue = height.getPreferredValue();

			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints =

				getConstraintsForCell(r, c, parent, cols);

				// Uses preferred values as they are now, so the offsets are fixed constants and do
				// not follow later size changes.
				Spring diff = Spring.constant(heightValue - constraints.getHeight().getPreferredValue());

				// Half the spare height rounded down: a 24-pixel row and a 16-pixel label give a
				// difference of 8 and an offset of 4.
				Spring yOff = Spring.constant(diff.getValue() >> 1);

				constraints.setY(Spring.sum(y, yOff));
			}

			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		// Set the parent's size.
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// Pinning the parent's south and east edges to the accumulated y and x makes its preferred
		// size cover every row and column, including the trailing padding.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private SpringLayout.Constraints getConstraintsForCell(int row, int col, Container parent, int cols) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Row-major index: row 1, column 2 in a three-column grid is child 5.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}

	/**
	 * Manual test of the login dialog.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// If the look and feel cannot be set, the default one stays.
		try {
			UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
		} catch (Exception e) {
		}

		LoginFrameData data = new LoginFrameData();
		data.setLicenseKeyExpirationDays(100);

		// Each round clears the password and shows the frame. Status 1 exits, and status 0 exits
		// only for the fixed test pair. A wrong login shows an error and loops; any other status
		// also loops.
		while (true) {
			data.clearPassword();
			LoginFrame.displayFrame(data);
			switch (data.getStatus()) {
			case 1:
				System.out.println("User gave up.");
				LoginFrame.disposeFrame();
				System.exit(0);
				break;
			case 0:

				if ("usr".equals(data.getUserName()) && "pwd".equals(data.getPassword())) {
					System.out.println("Logged in.");
					LoginFrame.disposeFrame();
					System.exit(0);
				} else {
					displayError("Invalid user name and password.", "Bad Login");
					continue;
				}
				break;
			default:
				continue;
			}
			break;
		}
	}

	/**
	 * Off the event dispatch thread this blocks until the dialog is dismissed. The null parent
	 * means the dialog does not depend on the login frame existing.
	 */
	public static void displayError(final String errorMsg, final String title) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						displayError(errorMsg, title);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		JOptionPane.showMessageDialog(null, errorMsg, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Static and applied to the shared instance, so loginFrame must be set when the body runs on
	 * the event dispatch thread.
	 */
	public static void setStatus(final String status) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setStatus(status);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}

		loginFrame.statusLabel.setText(status);
	}

	public void setProgress(final int progress) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setProgress(progress);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		// The bar starts with the range 0 to 100, and its model clamps values into range, so 150
		// shows as 100 unless the maximum is changed.
		progressBar.setValue(progress);
	}

	/**
	 * The shown frame, null before displayFrame and after the frame is disposed.
	 */
	public static LoginFrame getInstance() {
		return loginFrame;
	}

	/**
	 * Forwards to the static setStatus, so this updates the shared instance's label whichever
	 * object receives the call.
	 */
	public void setStatusMessage(String message) {
		setStatus(message);
	}

	public void setMinimumProgress(final int minimum) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setMinimumProgress(minimum);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		// Changing the range also changes how far the current value fills the bar.
		progressBar.setMinimum(minimum);
	}

	public void setMaximumProgress(final int maximum) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setMaximumProgress(maximum);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		progressBar.setMaximum(maximum);
	}

	/**
	 * Off the event dispatch thread, this blocks until the dialog is dismissed.
	 */
	public void displayMessage(final String message, final String title, final int messageType) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						displayMessage(message, title, messageType);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		// After dispose has cleared frame, the dialog is shown without a parent.
		JOptionPane.showMessageDialog(frame, message, title, messageType);
	}

	public void disposeLoginFrame() {
		disposeFrame();
	}

	/**
	 * Clears the password whether it is enabling or disabling; the labels and exit button are left
	 * as they are.
	 */
	public static void setLoginButtonEnable(final boolean isEnabled) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setLoginButtonEnable(isEnabled);
					}
				});
			} catch (Throwable e) {
			}
			return;
		}
		loginFrame.passwordField.setText("");
		loginFrame.loginButton.setEnabled(isEnabled);
		loginFrame.passwordField.setEnabled(isEnabled);
		loginFrame.userNameTextField.setEnabled(isEnabled);
	}
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
	 * throws clause.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError((ex.getMessage()));
        }
    }
}
