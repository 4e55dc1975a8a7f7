/*
 * Drives an interactive JUnit suite that exercises basket, archive and wave operations through the
 * shared ZConnection singleton, writing progress to the static stream ps. Each test first shows a
 * yes/no Swing dialog on the event thread and simply returns, which counts as a pass, when the
 * user declines. The basket tests record the tradeable store size, act through the client-side
 * connection, sleep for fixed periods and assert the size moved as expected. testSendWaves reads
 * its parameters from a modal ConfigBean dialog, then starts an anonymous TestAlgorithm that
 * creates baskets and executes waves, and for the paper destination feeds acknowledgements,
 * replaces, fills and cancels back into each ticket. The test thread polls goAhead, which
 * processAlgorithm sets in its finally block, and afterwards fails if the algorithm stored a
 * Throwable in algoFailure. ps must be assigned through main, runTests or setPrintStream before
 * the suite runs, because every step prints to it.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.message.Execution;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.gui.TestHarnessRunner;
import com.brirador.sahara.communicator.ZConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.server.UID;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestHarness extends TestCase {
	/**
	 * Reassigned from ZConnection.getInstance() by every constructor; TestAlgorithm copies it when
	 * constructed, so a TestHarness must be created before any TestAlgorithm.
	 */
	static ZConnection zconn_;
	/**
	 * Shared output for all tests and for the one-time setup; it stays null until main, runTests
	 * or setPrintStream assigns it.
	 */
	static java.io.PrintStream ps;
	private static TestHarnessRunner thr = TestHarnessRunner.getInstance();
	/**
	 * Written by TestAlgorithm.processAlgorithm and polled by testSendWaves; volatile so the
	 * polling loop sees a write made from whichever thread runs the algorithm.
	 */
	private static volatile boolean goAhead = true;
	/**
	 * Cleared at the start of testSendWaves and set by the algorithm's processTest when it catches
	 * a Throwable, so the test thread can fail with it after goAhead turns true.
	 */
	private static volatile Throwable algoFailure = null;
	
	
	/**
	 * Rebuilt by setUp before every test method; the tradeable and index arrays differ only in the
	 * last factory argument, 1 versus 2.
	 */
	private BasketSymbolStatus[] symbols5Tradable = new BasketSymbolStatus[5];
	private BasketSymbolStatus[] symbols5Index = new BasketSymbolStatus[5];
	
	public TestHarness(String name) {
		super(name);
		zconn_ = ZConnection.getInstance();
	}
	
	public static void setPrintStream(java.io.PrintStream ps) {
		TestHarness.ps = ps;
	}
	
	/**
	 * For example, index 3 yields symbol "Q3" with 200 and 10.0 in both arrays, with 1 in the
	 * tradeable copy and 2 in the index copy.
	 */
	protected void setUp() {
		for (int i = 0; i < symbols5Tradable.length; i++) {
			symbols5Tradable[i] = BasketSymbolStatus.createBasketSymbolStatus("Q"+i, 200, 10.0, 1);
			symbols5Index[i] = BasketSymbolStatus.createBasketSymbolStatus("Q"+i, 200, 10.0, 2);
		}
	}
	
	protected void tearDown() {
	}
	
	/**
	 * Wrapping the suite in TestSetup makes oneTimeSetUp and oneTimeTearDown run once around all
	 * test methods instead of around each one; exceptions are printed to ps and rethrown so the
	 * runner still reports them.
	 */
	public static Test suite() {
		return new TestSetup(new TestSuite(TestHarness.class)) {
			
			protected void setUp() throws Exception {
				try {
					oneTimeSetUp();
				}catch(Exception e) {
					e.printStackTrace(ps);
					throw e;
				}
			}
			
			protected void tearDown() throws Exception {
				try {
					oneTimeTearDown();
				}catch(Exception e) {
					e.printStackTrace(ps);
					throw e;
				}
			}
		};
	}
	
	public static void oneTimeSetUp() throws Exception {
		ps.println();
		ps.println("Setting up...");
	}
	
	public static void oneTimeTearDown() throws Exception {
		ps.println();
		ps.println("Tearing down...");		
	}

	/**
	 * Sets ps before building the suite, since oneTimeSetUp prints to it straight away.
	 */
	public static void main(String [] args) {
		ps = System.out;
		TestRunner.run(suite());
	}
	
	/**
	 * The PrintStream autoflushes, so harness messages reach os as they are printed.
	 */
	public static void runTests(java.io.OutputStream os) {
		ps = new java.io.PrintStream(os, true);
		TestRunner tr = new TestRunner();
		tr.run(suite());
	}
	
	/**
	 * Each call builds a new java.rmi UID, so every basket created in one run gets a distinct
	 * name.
	 */
	final String getRandomName() {
		return new UID().toString();
	}
	
	/**
	 * seconds is multiplied into milliseconds as an int; an interrupt is swallowed, so the pause
	 * can end early without notice.
	 */
	private void delay(int seconds) {
		try {
			Thread.sleep(seconds*1000);
		}catch(InterruptedException e) {}
		return;
	}
	
	/**
	 * Asks the runner whether the user requested a halt and prints a notice when it did; tests
	 * return on true, which leaves their last step in place and passes.
	 */
	public boolean shouldHalt() {
		if(thr.shouldHaltTest()) {
			ps.println("halting test....");
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Silent form used in loop conditions, where a message on every iteration would flood the
	 * output.
	 */
	public boolean shouldHaltNL() {
		if(thr.shouldHaltTest()) {
			return true;
		}else {
			return false;
		}
	}
	
	public void testCreateAndDeleteTradeableBasket() {
		boolean run = true;
		// Run via invokeAndWait so the dialog is on the event thread while this thread blocks; if
		// that call throws, run stays -1, which is not NO_OPTION, so the test proceeds. Closing
		// the dialog also proceeds.
		SkipRunnable sr = new SkipRunnable("testCreateAndDeleteTradeableBasket()");
		try {
			SwingUtilities.invokeAndWait(sr);
		}catch(Exception e){}
		if(sr.run == JOptionPane.NO_OPTION) {
			run = false;
		}else {
			run = true;
		}
		if(!run) return;
		
		ps.println();
		ps.println("testCreateAndDeleteTradeableBasket");
		// Baseline count; the assertions assume nothing else adds or removes tradeable baskets
		// while the test runs.
		int prevNum = zconn_.getBasketStore().getTradeable().size();
		Basket b = Basket.createTradeableBasket(
			getRandomName(), 
			symbols5Tradable, 
			"C0", 
			"A0", 
			"S0", 
			"1");
				
		String[] baskets = new String[1];		
		baskets[0] = b.getID();
		
		ps.println("1) created basket");
		
		// Checked with no delay, so the store must already hold the basket when
		// createTradeableBasket returns.
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum + 1);
		delay(2);
				
		try {
			// A Throwable is printed and turned into a JUnit failure with its message.
			zconn_.getClientSideConnection().basketDeleted(baskets[0]);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("2) deleted basket");
		
		// Gives the deletion two seconds to reach the store before the count is compared with the
		// baseline.
		delay(2);
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum);				
	}

	public void testArchivingOfTradeableBasket() {
		boolean run = true;
		SkipRunnable sr = new SkipRunnable("testArchivingOfTradeableBasket()");
		try {
			SwingUtilities.invokeAndWait(sr);
		}catch(Exception e){}
		if(sr.run == JOptionPane.NO_OPTION) {
			run = false;
		}else {
			run = true;
		}
		if(!run) return;
		
		ps.println();
		ps.println("testArchivingOfTradeableBasket");
		// The sub ID is passed to every unArchiveBaskets call below.
		String subId = zconn_.getUserProfile().getSubId();
		int prevNum = zconn_.getBasketStore().getTradeable().size();
		Basket b = Basket.createTradeableBasket(
			getRandomName(), 
			symbols5Tradable, 
			"C0", 
			"A0", 
			"S0", 
			"1");
				
		String[] baskets = new String[1];		
		baskets[0] = b.getID();
		
		ps.println("1) created basket " + baskets[0]);
		delay(2);
		// Halt checks between steps return without cleanup, so the basket may remain archived or
		// unarchived.
		if(shouldHalt()) return;
				
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum + 1);
		
		try {
			// After archiving, the basket is expected to leave the tradeable store, which is
			// checked after a 10-second wait.
			zconn_.getClientSideConnection().archive(baskets);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("2) archived basket to table");
		
		if(shouldHalt()) return;
		
		delay(10);		
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum);
		
		try {
			// Restores from the "TODAY" source; the store is expected to return to the baseline
			// plus one.
			zconn_.getClientSideConnection().unArchiveBaskets(subId, baskets, false, "TODAY");
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("3) unarchived basket");
					
		if(shouldHalt()) return;
				
		delay(2);
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum+1);
		
		try {
			zconn_.getClientSideConnection().archive(baskets);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("4) archived basket to table again");
		if(shouldHalt()) return;
		
		delay(10);		
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum);
		
		try {
			// Moves archived data from the table to a flat file, which the following steps look up
			// by name.
			zconn_.getClientSideConnection().doArchiving();
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("5) archived all from table to flat file");
		if(shouldHalt()) return;
		
		delay(10);
		
		String archDataFile=null;
		try {
			// The last entry of the file list is used; an empty list throws
			// ArrayIndexOutOfBoundsException, which the catch turns into a failure.
			String[] files = zconn_.getClientSideConnection().getArchivedFiles();
			archDataFile = files[files.length-1];
			zconn_.getClientSideConnection().importArchivedData(files[files.length-1]);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("6) imported data from flat file " + archDataFile);
		if(shouldHalt()) return;
		
		delay(5);
				
		try {
			// Restores the same basket ID, this time from the imported flat file.
			zconn_.getClientSideConnection().unArchiveBaskets(subId, baskets, false, archDataFile);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		delay(1);
		ps.println("7) unarchived basket "+baskets[0]);
		
		if(shouldHalt()) return;
		
		// Uses an at-least comparison, unlike the exact checks made at the other steps.
		assertTrue(zconn_.getBasketStore().getTradeable().size() >= prevNum+1);
		delay(5);
		
		try {
			// The basket restored from the file is deleted under its ID with "ARC_" prepended,
			// after which the count must equal the baseline.
			zconn_.getClientSideConnection().basketDeleted("ARC_"+baskets[0]);
		}catch(Throwable t) {t.printStackTrace(ps); fail(t.getMessage());}
		ps.println("8) deleted basket ARC_"+baskets[0]);
		delay(1);
		
		
		
		assertTrue(zconn_.getBasketStore().getTradeable().size() == prevNum);		
		
	}

	public void testSendWaves() {
		boolean run = true;
		SkipRunnable sr = new SkipRunnable("testSendWaves()");
		try {
			SwingUtilities.invokeAndWait(sr);
		}catch(Exception e){}
		if(sr.run == JOptionPane.NO_OPTION) {
			run = false;
		}else {
			run = true;
		}
		if(!run) return;
		
		ps.println();
		ps.println("testSendWaves");
		
		// goAhead must be false before the algorithm starts, or the wait loop below would exit at
		// once.
		goAhead = false;
		algoFailure = null;
		final ConfigBean bean = new ConfigBean("testSendWaves");
		try {
			// run shows the modal dialog and returns once OK or Cancel has set ready.
			SwingUtilities.invokeAndWait(bean);
		}catch(Exception e){}
		if(bean.cancelled) {
			return;
		}
		
		// Copied into finals so the anonymous algorithm can read them.
		final String destination = bean.destination;
		final String basketType = bean.basketType;
		final int numBaskets = bean.numBaskets;
		final int numSymbolsPerBasket = bean.numSymbolsPerBasket;
		final int numWavesPerBasket = bean.numWavesPerBasket;
		final int numFillsPerOrder = bean.numFillsPerOrder;
		final int numReplacesPerOrder = bean.numReplacesPerOrder;
		final int numCancelsPerWave = bean.numCancelsPerWave;
			
		TestAlgorithm algo = new TestAlgorithm() {
			public volatile boolean halt;
			
			public void onStopEvent() {
				halt = true;				
			}
	
			// The Throwable is stored in algoFailure before being rethrown, so the test thread can
			// report it after processAlgorithm sets goAhead.
			public void processTest() throws Exception {
				try {
					ps.println(bean.toString());
					createAll();
				}catch(Throwable t) {t.printStackTrace(ps); algoFailure = t; throw new Exception(t);}							
			}
			
			// Counts either the index or the tradeable store, depending on the combo choice; the
			// assertion expects it to grow by exactly the number of baskets created.
			private void createAll() throws Throwable {
				int prevNum=0;
				if(basketType.equals("Index")) {
					prevNum = zconn.getBasketStore().getIndex().size();
				}else {
					prevNum = zconn.getBasketStore().getTradeable().size();
				}
					
				Basket[] baskets = createBaskets();
				if(shouldHalt()) return; 
				
				if(basketType.equals("Index")) {
					assertTrue(zconn.getBasketStore().getIndex().size() == prevNum+baskets.length);
				}else {
					assertTrue(zconn.getBasketStore().getTradeable().size() == prevNum+baskets.length);	
				}
								
				Wave[][] waves = createWaves(baskets);
				if(shouldHalt()) return; 
				
				assertTrue(waves.length == baskets.length);			
				// Only the "[PAPER]" destination gets locally generated execution messages.
				if("[PAPER]".equals(destination)) {
					createManualMessages(baskets, waves);
				}else {
					createRealMessages(baskets, waves);
				}
				if(shouldHalt()) return; 
				
									
			}
			
			// Every basket shares one symbols array. Index symbols use 200 and type 2, tradeable
			// ones 10000 and type 1; for example, 3 symbols per basket gives Q0, Q1 and Q2.
			private Basket[] createBaskets() throws Throwable {
				Basket[] baskets = new Basket[numBaskets];
				BasketSymbolStatus[] symbols = new BasketSymbolStatus[numSymbolsPerBasket];
				if(basketType.equals("Index")) {
					for(int j=0; j<symbols.length && !shouldHaltNL(); j++) {
						symbols[j] = BasketSymbolStatus.createBasketSymbolStatus("Q"+j, 200, 10.0, 2);
					}
					ps.println("1) created "+symbols.length+" symbol(s)");
					for(int i=0; i<baskets.length && !shouldHaltNL(); i++) {
						baskets[i] = Basket.createIndexBasket(
							getRandomName(), 
							symbols, 
							"C1", 
							"A1", 
							"S1", 
							1.0, 
							1);						
					}
					ps.println("2) created "+baskets.length+" basket(s)");
				}else {
					for(int j=0; j<symbols.length && !shouldHaltNL(); j++) {
						symbols[j] = BasketSymbolStatus.createBasketSymbolStatus("Q"+j, 10000, 10.0, 1);
					}
					ps.println("1) created "+symbols.length+" symbol(s)");
					for(int i=0; i<baskets.length && !shouldHaltNL(); i++) {
						baskets[i] = Basket.createTradeableBasket(
							getRandomName(), 
							symbols, 
							"C1", 
							"A1", 
							"S1", 
							"1");						
					}
					ps.println("2) created "+baskets.length+" basket(s)");
				}
				return baskets;
			}
			
			// Fills a numBaskets by numWavesPerBasket grid, so 2 baskets with 3 waves each prints
			// "6 wave(s)". Each wave is created from WaveData, executed with OrderData(2,
			// destination), and the object returned by execute is stored.
			private Wave[][] createWaves(Basket[] baskets) throws Throwable {
				Wave[][] waves = new Wave[baskets.length][numWavesPerBasket];			
				ps.println("3) creating and executing "+baskets.length*numWavesPerBasket+" wave(s)....");
				if(basketType.equals("Index")) {
					for(int i=0; i<baskets.length && !shouldHaltNL(); i++) {
						for(int j=0; j<numWavesPerBasket && !shouldHaltNL(); j++) {
							// Index waves pass null where tradeable waves pass the basket's symbol
							// names, and use different numeric arguments.
							WaveData wd = new WaveData(null, "1", 2, 1.0,
								4, 11, 17, "1");							
							OrderData od = new OrderData(
								2, 
								destination
							);
						
							waves[i][j] = 
								baskets[i].createWave(wd).
									execute(od);
							ps.println("    created and executed wave "+waves[i][j].getID());
						}
					}				
				}else {
					for(int i=0; i<baskets.length && !shouldHaltNL(); i++) {
						for(int j=0; j<numWavesPerBasket && !shouldHaltNL(); j++) {
							WaveData wd = new WaveData(baskets[i].getAllSymbolNames(), "1", 
								1,
								1.0,
								0, 7, 15, "1");							
							OrderData od = new OrderData(
								2, 
								destination
							);
						
							waves[i][j] = 
								baskets[i].createWave(wd).
									execute(od);
							ps.println("    created and executed wave "+waves[i][j].getID());
						}
					}
				}
				return waves;
			}
			
			private void createRealMessages(Basket[] baskets, Wave[][] waves) throws Throwable {
			}
			
			// For each ticket of each wave, sends an acknowledgement, then numFillsPerOrder fills,
			// and then a cancel for the first numCancelsPerWave tickets.
			private void createManualMessages(Basket[] baskets, Wave[][] waves) throws Throwable {
				String subId = zconn.getUserProfile().getSubId();
				for(int i=0; i<waves.length && !shouldHaltNL(); i++) {
					for(int j=0; j<waves[i].length && !shouldHaltNL(); j++) {
						Vector order = waves[i][j].getTickets();
						for(int k=0; k < order.size() && !shouldHaltNL(); k++) {
							Ticket ord = (Ticket) order.get(k);																						
							
							Execution ack = ord.createAcknowledgement();
							// Sender and target IDs are swapped from the order, so the
							// acknowledgement travels in the reverse direction of the order.
							ack.SenderCompID = ord.getOrder().getTargetCompID();
							ack.SenderSubID = ord.getOrder().getTargetSubID();
							ack.TargetCompID = ord.getOrder().getSenderCompID();
							ack.TargetSubID = ord.getOrder().getSenderSubID();
							
							ord.execute(ack);							 														
							
							for(int l=0; l<numFillsPerOrder && !shouldHaltNL(); l++) {
								// Only the first numReplacesPerOrder fills are preceded by a
								// replace and its confirmation. The third ReplaceData argument
								// grows by 0.1 per step: -0.1 for l=0, -0.2 for l=1, -0.3 for l=2.
								if(l < numReplacesPerOrder) {
									ord.replace(new ReplaceData("2", 19, -(.1+.1*l)));
									
									Execution replack = ord.createReplaceConfirmation();
									replack.SenderCompID = ord.getOrder().getTargetCompID();
									replack.SenderSubID = ord.getOrder().getTargetSubID();
									replack.TargetCompID = ord.getOrder().getSenderCompID();
									replack.TargetSubID = ord.getOrder().getSenderSubID();
									
									ord.execute(replack);																								
								}
								// Each fill uses 1.0 and 10 and carries the user's sub ID.
								Execution fill = ord.createFill(1.0, 10, subId, null);
								
								ord.execute(fill);																																									
							}
							
							// k indexes tickets within the wave, so with numCancelsPerWave 2 and
							// five tickets, only tickets 0 and 1 are cancelled, after their fills.
							if(k < numCancelsPerWave) {
								Execution cxl = ord.createCancel();
								
								ord.execute(cxl);													
							}						
						}
					}
				}
			}
		};
		// Polls every 300 ms until processAlgorithm's finally block sets goAhead; a failure
		// recorded by the algorithm is reported only once that wait ends.
		try {
			algo.setAlgorithmName("testSendWaves");
			algo.startAlgorithm();
			while(!goAhead) {
				Thread.sleep(300);
			}
		}catch(Throwable t) {t.printStackTrace(); fail(t.getMessage());}
		if(algoFailure != null) fail(algoFailure.toString());
	}
	
	/**
	 * Collects testSendWaves parameters in a modal dialog; fields are written by the OK listener
	 * and read by the test thread after run returns.
	 */
	public class ConfigBean implements Runnable {
		/**
		 * Both buttons set ready, which ends run's wait; cancelled tells the test to skip.
		 */
		volatile boolean ready=false, cancelled=false;
		String destination;
		String basketType;
		int numBaskets;
		int numSymbolsPerBasket;
		int sharesPerSymbol;
		int sharesPerFill;
		int numWavesPerBasket;
		int numFillsPerOrder;
		int numReplacesPerOrder;
		int numCancelsPerWave;
		
		private JLabel dL = new JLabel("Destination: ");
		private JLabel bL = new JLabel("Basket Type: ");
		private JLabel nBL = new JLabel("Number of Baskets: ");
		private JLabel nSPBL = new JLabel("Number of Symbols/Basket: ");
		private JLabel nWPBL = new JLabel("Number of Waves/Basket: ");
		private JLabel nFPOL = new JLabel("Number of Fills/Order: ");
		private JLabel nRPOL = new JLabel("Number of Replaces/Order: ");
		private JLabel nCPOL = new JLabel("Number of Cancels/Wave: ");
		
		/**
		 * Index 0 is "[PAPER]", the only choice that keeps the fill, replace and cancel fields
		 * enabled.
		 */
		private JComboBox dCB = new JComboBox(new String[]{"[PAPER]", "simulator"});
		private JComboBox bCB = new JComboBox(new String[]{"Tradeable", "Index"});
		
		private JTextField nBTF = new JTextField(5);
		private JTextField nSPBTF = new JTextField(5);
		private JTextField nWPBTF = new JTextField(5);
		private JTextField nFPOTF = new JTextField(5);
		private JTextField nRPOTF = new JTextField(5);
		private JTextField nCPOTF = new JTextField(5);
		
		private JButton okB = new JButton("OK");
		private JButton cancelB = new JButton("Cancel");
		
		private JFrame parent;
		private JDialog jd;
		
		/**
		 * Builds a GridBag form of label and field pairs: gridwidth 1 places the label, then
		 * REMAINDER makes its field end the row, giving one pair per row.
		 */
		public ConfigBean(String name) {
			super();
			parent = TestHarnessRunner.getFrame();
			jd = new JDialog(parent, true);
			jd.setTitle(name);			
			JPanel mPanel = new JPanel(new BorderLayout());
			mPanel.setBorder(BorderFactory.createEtchedBorder());
			JPanel p3 = new JPanel();
			p3.setBorder(BorderFactory.createEtchedBorder());
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(5,5,5,5);
			gbc.anchor = GridBagConstraints.WEST;
			p3.setLayout(gbl);
			gbc.gridwidth =1;				
			gbl.setConstraints(dL, gbc);			
			p3.add(dL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(dCB, gbc);			
			p3.add(dCB);
			gbc.gridwidth =1;				
			gbl.setConstraints(bL, gbc);			
			p3.add(bL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(bCB, gbc);			
			p3.add(bCB);									
			gbc.gridwidth =1;				
			gbl.setConstraints(nBL, gbc);			
			p3.add(nBL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nBTF, gbc);			
			p3.add(nBTF);
			gbc.gridwidth =1;				
			gbl.setConstraints(nSPBL, gbc);			
			p3.add(nSPBL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nSPBTF, gbc);			
			p3.add(nSPBTF);
			gbc.gridwidth =1;				
			gbl.setConstraints(nWPBL, gbc);			
			p3.add(nWPBL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nWPBTF, gbc);			
			p3.add(nWPBTF);
			gbc.gridwidth =1;				
			gbl.setConstraints(nFPOL, gbc);			
			p3.add(nFPOL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nFPOTF, gbc);			
			p3.add(nFPOTF);
			gbc.gridwidth =1;				
			gbl.setConstraints(nRPOL, gbc);			
			p3.add(nRPOL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nRPOTF, gbc);			
			p3.add(nRPOTF);
			gbc.gridwidth =1;				
			gbl.setConstraints(nCPOL, gbc);			
			p3.add(nCPOL);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(nCPOTF, gbc);			
			p3.add(nCPOTF);
			JPanel p4 = new JPanel(new FlowLayout());
			p4.setBorder(BorderFactory.createEtchedBorder());
			p4.add(okB);
			p4.add(cancelB);
			mPanel.add(p3, BorderLayout.CENTER);
			mPanel.add(p4, BorderLayout.SOUTH);
			
			jd.getContentPane().add(mPanel);
			// Parses all six fields; baskets, symbols and waves must be at least 1, while fills,
			// replaces and cancels may be 0. A blank or non-numeric entry throws
			// NumberFormatException, shows a message and keeps the dialog open.
			okB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					boolean ok = true;
					destination = (String)dCB.getSelectedItem();
					basketType = (String)bCB.getSelectedItem();
					try {
						numBaskets = Integer.parseInt(nBTF.getText().trim());						
						numSymbolsPerBasket = Integer.parseInt(nSPBTF.getText().trim());											
						numWavesPerBasket = Integer.parseInt(nWPBTF.getText().trim());
						numFillsPerOrder = Integer.parseInt(nFPOTF.getText().trim());
						numReplacesPerOrder = Integer.parseInt(nRPOTF.getText().trim());
						numCancelsPerWave = Integer.parseInt(nCPOTF.getText().trim());
						if(
							numBaskets <= 0 
								|| numSymbolsPerBasket <= 0 
								|| numWavesPerBasket <= 0
								|| numFillsPerOrder < 0
								|| numReplacesPerOrder < 0
								|| numCancelsPerWave < 0								
						){
							ok = false;
						}									  							
					}catch(NumberFormatException nfe) {
						ok = false;
					}
					if(!ok) {
						JOptionPane.showMessageDialog(jd, "Invalid data entered. C'mon!");
						return;
					}else {
						ready = ok;
						jd.setVisible(false);
					}				
				}
			});
			// Sets ready as well as cancelled so run stops waiting.
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					cancelled = true;
					ready = true;
					jd.setVisible(false);
				}
			});
			// Fires on selection changes; a non-paper destination disables the paper-only fields
			// and fills them with 1, 0 and 0, so the OK validation passes for them.
			dCB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if(dCB.getSelectedIndex() == 0) {
						nFPOL.setEnabled(true);
						nRPOL.setEnabled(true);
						nCPOL.setEnabled(true);
						nFPOTF.setEnabled(true);
						nRPOTF.setEnabled(true);
						nCPOTF.setEnabled(true);
							
					}else {
						nFPOL.setEnabled(false);
						nRPOL.setEnabled(false);
						nCPOL.setEnabled(false);
						nFPOTF.setEnabled(false);
						nFPOTF.setText("1");
						nRPOTF.setEnabled(false);
						nRPOTF.setText("0");
						nCPOTF.setEnabled(false);
						nCPOTF.setText("0");
					}
				}
			});
			// The window's close control does nothing, so only OK or Cancel can end the dialog and
			// set ready.
			jd.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}
		
		/**
		 * Centres the dialog on the runner frame: with the frame at x=100 and 800 wide and the
		 * dialog 300 wide, x = 100 + (800 - 300) / 2 = 350.
		 */
		public void run() {
			jd.pack();
			jd.setLocation(parent.getLocation().
				x + (parent.getSize().width -
				jd.getSize().width) / 2,
				parent.getLocation().y +
				(parent.getSize().height -	jd.getSize().height) / 2);
			jd.setVisible(true);
			while(!ready) {
				try {
					Thread.sleep(300);
				}catch(InterruptedException ie) {}
			}
		}
		
		/**
		 * The fill, replace and cancel counts are included only for the paper destination, the
		 * only one that uses them.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("destination: "+destination+"\n");
			sb.append("basket type: "+basketType+"\n");
			sb.append("# baskets: "+numBaskets+"\n");
			sb.append("# symbols/basket: "+numSymbolsPerBasket+"\n");
			sb.append("# waves/basket: "+numWavesPerBasket);
			if("[PAPER]".equals(destination)) {
				sb.append("\n# fills/order: "+numFillsPerOrder);
				sb.append("\n# replaces/order: "+numReplacesPerOrder);
				sb.append("\n# cancels/wave: "+numCancelsPerWave);						
			}
			
			return sb.toString();
		}
	}
	
	/**
	 * run starts at -1 and is replaced by the dialog result; closing the dialog gives
	 * CLOSED_OPTION, which tests treat like yes.
	 */
	public class SkipRunnable implements Runnable {
		int run=-1;
		String testFunc;
		
		public SkipRunnable(String testFunc) {
			this.testFunc = testFunc;
		}
		
		public void run() {
			run = JOptionPane.showConfirmDialog(
				TestHarnessRunner.getFrame(), 
				"Run "+testFunc+"?", 
				"Run Test?",
				javax.swing.JOptionPane.YES_NO_OPTION);			
		}
	}
	
	
	/**
	 * Base for algorithms started from tests; zconn is taken from zconn_ when an instance is
	 * constructed.
	 */
	public static abstract class TestAlgorithm extends AbstractAlgorithm {
		protected final ZConnection zconn = zconn_;
		
		public TestAlgorithm() {
		}
		
		/**
		 * The finally block sets goAhead and stops the algorithm even when processTest throws, so
		 * testSendWaves' wait loop always ends.
		 */
		public void processAlgorithm() throws Exception{
	   		try {
	   			processTest();	   		  	
    		}finally{   		  	    			   		    			
	   			goAhead = true;
    			stopAlgorithm();    			
    		} 			
		}
		
		public abstract void processTest() throws Exception;
		
		/**
		 * Same pause as the harness's delay: an int count of seconds, with any interrupt ignored.
		 */
		protected void delayTA(int seconds) {
			try {
				Thread.sleep(seconds*1000);
			}catch(InterruptedException e) {}
			return;
		}
	}

	
}
