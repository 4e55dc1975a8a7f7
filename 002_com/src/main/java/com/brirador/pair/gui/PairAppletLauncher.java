/*
 * Runs as an applet with a toolbar of six buttons whose action commands come back to
 * actionPerformed, which dispatches to the new, edit, load, save, add-to-algorithm and
 * remove-from-algorithm handlers. Server work goes through an IPairManager proxy backed by
 * PairAppletInvocationHandler, so each manager call is posted to the PairsServlet URL built in
 * init. Selected basket ids come from the page's JavaScript getSelectedItem function, or from the
 * "basketid" applet parameter in debug mode. init must set url before the proxy is created, and
 * stop drops the proxy so that start builds a new one.
 */
package com.brirador.pair.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.pair.IPairManager;
import com.brirador.pair.PairAppletInvocationHandler;
import com.brirador.pair.pairexpress.PairData;
import com.brirador.pair.pairexpress.PairLoader;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.logging.CustomFormatter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

public class PairAppletLauncher extends JApplet implements ActionListener {
	
	/**
	 * Each label string is both a button's tooltip and its action command, and actionPerformed
	 * matches on the same constant, so editing one label changes both.
	 */
	public interface Constants {
		public final String NEW_PAIR = "New Pair";
		public final String EDIT_PAIR = "Edit Pair";
		public final String LOAD_PAIR = "Load pair";
		public final String ADD_TO_ALGORITHM = "Add to Pairs Algo";
		public final String REMOVE_FROM_ALGORITHM = "Remove from Pairs Algo";
		public final String SAVE_PAIR = "Save pair";
		public final String NEW_PAIR_IMAGE_ICON = "images/icons/16x16/folder_new.png";
		public final String EDIT_PAIR_IMAGE_ICON = "images/icons/16x16/folder_edit.png";
		public final String LOAD_PAIR_IMAGE_ICON = "images/icons/16x16/folder_into.png";
		public final String ADD_TO_ALGORITHM_IMAGE_ICON = "images/icons/16x16/add2.png";
		public final String REMOVE_FROM_ALGORITHM_IMAGE_ICON = "images/icons/16x16/delete.png";
		public final String SAVE_PAIR_IMAGE_ICON = "images/icons/16x16/disks.png";
	}

	private static final long serialVersionUID = 1L;
	/**
	 * The proxy's handler takes this value when it is constructed, so assigning url later does not
	 * reach a proxy that already exists.
	 */
	private String url = null;
	/**
	 * Switches both the servlet address and where the basket selection is read from.
	 */
	private boolean debug = false;
	/**
	 * Null between stop and the next start; every handler dereferences it without a check.
	 */
	private IPairManager pairManager;
	
	@Override
    public void init() {
		String debugParam = getParameter("debug");
		// Boolean.valueOf accepts "true" in any case; any other text, such as "yes", leaves debug
		// false.
		if (debugParam != null) {
			if (Boolean.valueOf(debugParam))
				debug = true;				
		}
		
		if (!debug)
			url = getCodeBase().getProtocol() + "://" + getCodeBase().getHost() + ":" +  getCodeBase().getPort() + "/webclient/PairsServlet";
		else
			url = "http://localhost:" + getParameter("port") + "/webclient/PairsServlet";
		
		// Adds a console handler to the root java.util.logging logger before the first Log call in
		// this method.
		createLogger();
		Log.notice(getClass().getName(), "init", "Starting Pair Applet : URL : " + url);
		
		try {
	        UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
        } catch (Exception ex) {
	       // A failure to load the look and feel is only logged, and the applet continues with the
	       // current one.
	       Log.logException(5, ex);
        }
		
		// This must come after url is assigned, because the handler captures url at construction.
		createPairManagerIfMissing();
		
		setupGUI();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (Constants.NEW_PAIR.equals(e.getActionCommand())) {
			launchNewPair(new PairPanel(pairManager));
		} else if (Constants.EDIT_PAIR.equals(e.getActionCommand())) {
			// Reading the selection and fetching the pair both run on the event thread; if either
			// fails or yields null, an error is shown and no dialog opens.
			PairData pairData = null;
			String selectedBasketId = null;
			try {
	            selectedBasketId = getSelectedbasketId();
	            pairData = getSelectedPairData(selectedBasketId);
	            if (pairData == null || selectedBasketId == null)
	            	throw new Exception("Failed Retreiving Pairs");
            } catch (Exception e1) {
            	Log.logException(5, e1);
            	ErrorMessages.showError(this, e1.getMessage(), "Edit Pair");
            	return;
            }
            editPair(new PairPanel(pairManager, pairData), selectedBasketId);
		} else if (Constants.LOAD_PAIR.equals(e.getActionCommand())) {
			launchLoadPairs();
		} else if (Constants.SAVE_PAIR.equals(e.getActionCommand())) {
			performSavePair();
		} else if (Constants.ADD_TO_ALGORITHM.equals(e.getActionCommand())) {
			addToAlgorithm();
		} else if (Constants.REMOVE_FROM_ALGORITHM.equals(e.getActionCommand())) {
			removeFromAlgorithm();
		}

	}
	
	protected void createLogger() {
		// Each call adds one more ConsoleHandler to the root logger, and setting Level.ALL lets
		// every record through to the handlers.
		Handler handler = new ConsoleHandler();
		handler.setFormatter(new CustomFormatter());
		Logger rootLogger = Logger.getLogger("");
		rootLogger.addHandler(handler);
		rootLogger.setLevel(Level.ALL);
	}

	private void setupGUI(){
		JToolBar toolBar = new JToolBar();
        toolBar.requestFocusInWindow();
        
        JButton newPair = new JButton(ImageLoader.loadAsIcon(Constants.NEW_PAIR_IMAGE_ICON));
        newPair.setToolTipText(Constants.NEW_PAIR);
        newPair.setActionCommand(Constants.NEW_PAIR);
        newPair.addActionListener(this);
        
        JButton editPair = new JButton(ImageLoader.loadAsIcon(Constants.EDIT_PAIR_IMAGE_ICON));
        editPair.setToolTipText(Constants.EDIT_PAIR);
        editPair.setActionCommand(Constants.EDIT_PAIR);
        editPair.addActionListener(this);
        
        JButton loadPair = new JButton(ImageLoader.loadAsIcon(Constants.LOAD_PAIR_IMAGE_ICON));
        loadPair.setToolTipText(Constants.LOAD_PAIR);
        loadPair.setActionCommand(Constants.LOAD_PAIR);
        loadPair.addActionListener(this);
        
        JButton addToAlgorithm = new JButton(ImageLoader.loadAsIcon(Constants.ADD_TO_ALGORITHM_IMAGE_ICON));
        addToAlgorithm.setToolTipText(Constants.ADD_TO_ALGORITHM);
        addToAlgorithm.setActionCommand(Constants.ADD_TO_ALGORITHM);
        addToAlgorithm.addActionListener(this);
        
        JButton removeFromAlgorithm = new JButton(ImageLoader.loadAsIcon(Constants.REMOVE_FROM_ALGORITHM_IMAGE_ICON));
        removeFromAlgorithm.setToolTipText(Constants.REMOVE_FROM_ALGORITHM);
        removeFromAlgorithm.setActionCommand(Constants.REMOVE_FROM_ALGORITHM);
        removeFromAlgorithm.addActionListener(this);

        JButton savePair = new JButton(ImageLoader.loadAsIcon(Constants.SAVE_PAIR_IMAGE_ICON));
        savePair.setToolTipText(Constants.SAVE_PAIR);
        savePair.setActionCommand(Constants.SAVE_PAIR);
        savePair.addActionListener(this);
        
        toolBar.add(newPair);
        toolBar.add(editPair);
        toolBar.add(loadPair);
        toolBar.add(addToAlgorithm);
        toolBar.add(removeFromAlgorithm);
        toolBar.add(savePair);
        
        // The toolbar is placed in the north region of the applet's content pane.
        this.add(toolBar, BorderLayout.NORTH);
	}
	
	private void removeFromAlgorithm() {
		try {
	        String[] selectedBasketIds = getSelectedbasketIds();
	        // A null selection is reported through the thrown message in the same dialog as server
	        // errors.
	        if (selectedBasketIds == null) {
	        	throw new Exception("Please select Baskets to Remove.");
	        }
	        Log.info(getClass().getName(), "removeFromAlgorithm", "Removing algorithm from the basket : selected Basket list size : " + selectedBasketIds.length);
	        pairManager.removeFromAlgorithm(Arrays.asList(selectedBasketIds));
            
	        // The success dialog appears only if the manager call returns without throwing.
	        JOptionPane.showMessageDialog(this, "Removed algorithms from the basket successfuly ", "Remove from algorithm",
	                JOptionPane.PLAIN_MESSAGE);
        } catch (Throwable e) {
        	Log.logException(5, e);
      	  	ErrorMessages.showError(this, e.getMessage(), "Remove Pair Error");
        }
	}
	
	private void addToAlgorithm() {
		try {
	        String[] selectedBasketIds = getSelectedbasketIds();
	        if (selectedBasketIds == null) {
	        	throw new Exception("Please select Baskets to add.");
	        }
	        
	        Log.info(getClass().getName(), "addToAlgorithm", "Adding Baskets to algorithm, Basket List size " + selectedBasketIds.length);
	        
	        // The ids go to the proxy in page order; the client manager rejects an empty list.
	        pairManager.addToAlgorithm(Arrays.asList(selectedBasketIds));
	        
            JOptionPane.showMessageDialog(this, "Added algorithms from the basket successfuly ", "Add to algorithm",
                    JOptionPane.PLAIN_MESSAGE);
        } catch (Throwable e) {
        	Log.logException(5, e);
			ErrorMessages.showError(this, e.getMessage(), "Add Pair Error");
        }
	}
	
	private void performSavePair() {
	     try {
	        String[] selectedBasketIds = getSelectedbasketIds();
	        if (selectedBasketIds == null) {
	        	throw new Exception("Please select Baskets to be saved.");
	        }
	        
	        // The manager returns the data for the selected baskets as strings, and a null or
	        // empty result counts as failure before anything is passed to PairLoader.savePair.
	        List<String> pairDataCollection = pairManager.getPairDataColection(Arrays.asList(selectedBasketIds));

	        if (pairDataCollection == null || pairDataCollection.isEmpty())
	        	throw new Exception("Failed Retreiving PairData From Server !");
	        
	        Log.info(getClass().getName(), "performSavePair", "Performing Save Pair, Pair List Size : " + pairDataCollection.size());
	        PairLoader.getInstance().savePair(pairDataCollection);
        } catch (Throwable e) {
        	Log.logException(5, e);
			ErrorMessages.showError(this, e.getMessage(), "Save Pair Error");
        }
	}
	
	@SuppressWarnings("static-access")
	private void launchNewPair(final PairPanel pairPanel) {
		

		// A result of 0 is JOptionPane.OK_OPTION; cancel or closing the dialog does nothing.
		boolean loadPair = 0 == MultiMonitorOptionPane.showConfirmDialog(this, pairPanel, "Load Pair", JOptionPane.OK_CANCEL_OPTION,
		        JOptionPane.PLAIN_MESSAGE);
		if (loadPair) {
			// The server call runs on a new thread so that it does not block the event thread.
			Thread t = new Thread(new Runnable() {
				public void run() {
					PairData pairData = null;
					try {
						Log.info(getClass().getName(), "launchNewPair", "Launching New Pair");
						pairData = pairPanel.getFields();
						pairManager.loadPair(pairData);
					} catch (final Throwable t) {
						Log.error(PairLoader.class.getSimpleName(), "loadPair", t);
						// On failure the error and then the same panel are shown again on the
						// event thread, so the user's entries are kept; this repeats until a load
						// succeeds or the dialog is cancelled.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ErrorMessages.showError(t, "Launch New Pair Error");
								launchNewPair(pairPanel);
							}
					     });
					}
				}
			});
			t.start();

		}
	}
	
	private void editPair(final PairPanel pairPanel, final String selectedBasketId) {

		// Uses the same OK test and retry pattern as launchNewPair, reusing the basket id chosen
		// before the dialog opened.
		boolean editPair = 0 == MultiMonitorOptionPane.showConfirmDialog(this, pairPanel, "Edit Pair", JOptionPane.OK_CANCEL_OPTION,
		        JOptionPane.PLAIN_MESSAGE);
		if (editPair) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Log.info(getClass().getName(), "editPair", "Edit Pair");
						PairData pairData = pairPanel.getFields();
						pairManager.editPair(selectedBasketId, pairData);
						// Clears the page selection only after a successful edit, and this call is
						// made from the worker thread.
						clearSelection();
					} catch (final Exception e) {
						Log.logException(5, e);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ErrorMessages.showError(e, "Edit Pair Error");
								editPair(pairPanel, selectedBasketId);
							}
						});
					}
				}
			});
			t.start();

		}
	}
	
	private void launchLoadPairs() {
		Log.debug(getClass().getName(), "launchLoadPairs", "Launch Load pairs");
		try {
	        // PairLoader builds the list with the manager; a null or empty list returns quietly
	        // without a server call.
	        ArrayList<PairData> pairs = PairLoader.getInstance().loadPairData(pairManager);
	        if (pairs == null || pairs.isEmpty())
	        	return;
	        Log.info(getClass().getName(), "launchLoadPairs", "Loading pairs from File : "+ pairs);
	        // Unlike new and edit, this server call runs on the event thread.
	        pairManager.loadPairs(pairs);
        } catch (Throwable t) {
        	Log.logException(5, t);
        	ErrorMessages.showError(t, "Load Pair Error");
        }
	}
	
	private PairData getSelectedPairData(String selectedBasketId) throws Exception {
		PairData pairData;
		try {
			Log.info(getClass().getName(), "getSelectedPairData", "basketId : " + selectedBasketId);
			pairData = pairManager.getPairData(selectedBasketId);
        } catch (Throwable t) {
	        // Wraps any throwable, including errors from the proxy, in a checked Exception that
	        // actionPerformed's catch handles; a null result is returned as is for the caller to
	        // reject.
	        throw new Exception(t);
        }
        return pairData;
	}

	private String getSelectedbasketId() throws Exception {
	    String selectedBasketId = null;
	    
	    String[] selectedBasketIds = getSelectedbasketIds();	    
	    // Exactly one id is required; a selection string of "B1,B2" splits into two ids and is
	    // rejected.
	    if(selectedBasketIds == null) throw new Exception("Please Select a single Basket");	    
	    if(selectedBasketIds.length > 1) throw new Exception("Select a single basket !");
	    
	    selectedBasketId  = selectedBasketIds[0];
	    
	    Log.info(getClass().getName(), "getSelectedbasketId", "Selected Basket ID : " + selectedBasketId);
	    return selectedBasketId;
    }
    
    private String[] getSelectedbasketIds() throws Exception {
    	// In debug mode the single "basketid" parameter stands in for the page selection.
    	if (debug) {
    		String testBasketId = getParameter("basketid");
    		if (testBasketId == null) 
    			throw new Exception("Add basketid in the Applet Parameters");
    		return new String[] {testBasketId};
    	}
    	JSObject win = JSObject.getWindow(this);
		Object obj = win.call("getSelectedItem", null);
		if (obj != null) {
			// The page returns ids separated by commas, and they are split without trimming, so
			// "B1, B2" gives "B1" and " B2".
			String[] selectedBasketIds = obj.toString().split(",");
			return selectedBasketIds;
		}
		// Null means the page reported no selection; every caller turns this into a user-facing
		// error.
		return null;
    }
	
    private void clearSelection() {
    	JSObject win = JSObject.getWindow(this);
		win.call("clearSelection", null);
    }

	@Override
	public void start() {
		// init has already created the proxy, so this only rebuilds it after stop has cleared it.
		createPairManagerIfMissing();
	}

	private void createPairManagerIfMissing() {
		if (pairManager == null) {
			pairManager = (IPairManager) Proxy.newProxyInstance(PairAppletLauncher.class.getClassLoader(), new Class[] { IPairManager.class}, new PairAppletInvocationHandler(url));
		}
	}

	@Override
	public void stop() {
		Log.info(getClass().getName(), "stop", "Closing Pair Applet");
		// Until the next start, any toolbar action that reaches the manager will find it null.
		pairManager = null;
	}
}
