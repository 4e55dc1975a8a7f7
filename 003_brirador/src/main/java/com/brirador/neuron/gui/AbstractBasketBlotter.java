/*
 * Abstract Swing blotter that turns the basket selection supplied by a subclass into user actions:
 * locked editing, reports, charts, order entry, fills, strike prices, and archiving or
 * unarchiving. Subclasses supply getSelectedBaskets, getBaskets, isIndex and the detail blotter,
 * and nearly every action starts by reading getSelectedBaskets. Archive and unarchive ask for
 * confirmation on the event thread, then run the server calls on ThreadFactory worker threads
 * paired with progress monitors, and post errors back with invokeLater. All actions share the
 * static zconn connection, which must be non-null before they run. Unarchiving relies on
 * unArchiveBaskets storing FILE_NAME before showUnarchivedBasketList is called.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.client.BasketVector;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.IBlotterDataChangeListener;
import com.brirador.utils.Log;
import com.brirador.utils.ReportWriter;
import com.brirador.utils.reports.dptr.DptrConfigPanel;
import com.brirador.utils.reports.oats.OatsConfigPanel;
import com.brirador.zclasses.DatabaseExportManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract  class AbstractBasketBlotter extends AbstractBlotter 
	implements IBasketBlotter,IBlotterDataChangeListener {

	/**
	 * Created on the first edit and reused for later edits.
	 */
	private BasketPanel basketPanel;
	/**
	 * Name returned by the last database import in unArchiveBaskets. Worker threads read it when
	 * they list archived baskets and when they restore them.
	 */
	private String FILE_NAME=null;
	/**
	 * Created on the first addOrder call and reused afterwards.
	 */
	private PTSOrderPanel orderPanel;
	/**
	 * Static, so every blotter instance shares one connection for locks, stores and the user
	 * profile.
	 */
	protected static  ZConnection zconn;
	/**
	 * Stays null until setParent is called. It owns the unarchive progress monitors and the
	 * new-order dialog.
	 */
	protected MainPTSFrame parentFrame;	
	public AbstractBasketBlotter() {
		super();
	}
	public abstract void showDetails();
	protected abstract AbstractBasketDetailBlotter getDetailBlotter();
	
	/**
	 * Hands the current selection, as a list, to the subclass's detail blotter.
	 */
	protected void showSelectedBasketDetails() {
		getDetailBlotter().show(Arrays.asList(getSelectedBaskets()));
	}
	public boolean isDPTRSupported() {
		return true;
	}
	public boolean isOATSSupported() {
		return true;
	}
	public void createOATSReport() {
		OatsConfigPanel.displayDialog(new BasketCollection(getSelectedBaskets() ));
	}
	public void createDPTRReport() {
		DptrConfigPanel.displayDialog(new BasketCollection(getSelectedBaskets() ));
	}
	public boolean isChartsSupported() {
		return true;
	}
	/**
	 * Gathers the symbol of every status row across all selected baskets. The HashSet drops
	 * repeats, so a symbol held by two baskets is charted once.
	 */
	public void showChartViewer() {
		Set symbols=new HashSet();
		Basket []baskets=getSelectedBaskets();
		for (int i=0;i<baskets.length;i++) {
			List stats=baskets[i].getStatusSymbols();
			for (Iterator iter = stats.iterator(); iter.hasNext();) {
				symbols.add(((BasketSymbolStatus) iter.next()).getSymbol());				
			}
		}
		showChartViewer(symbols);
	}
	/**
	 * Basket execution is turned off on the viewer. It is seeded with the first status symbol only
	 * when exactly one selected basket has at least one symbol; otherwise it opens with no symbol.
	 */
	public void showLevel2Viewer() {
		Basket []baskets=getSelectedBaskets();
		Level2QuoteViewer lvl2=new Level2QuoteViewer();	
		lvl2.setExecuteOnBasket(false);
		if(baskets!=null && baskets.length==1 && !baskets[0].getStatusSymbols().isEmpty()){
			lvl2.setSymbol((BasketSymbolStatus)baskets[0].getStatusSymbols().get(0));
		} 
		lvl2.showWindow();		
	}
	
	public abstract BasketVector getBaskets();
	
	protected abstract Basket[] getSelectedBaskets();
	
	protected abstract boolean isIndex();
	
	/**
	 * Calls that pass a String pick this public overload over the private Object one, so literal
	 * messages in this class go through ErrorMessages.
	 */
	public void setMessage(String msg) {
        ErrorMessages.showErrorMessage(msg);
	}	
	
	public boolean isAddUDFColumnsSupported() {
		return true;
	}
	
	/**
	 * Requires exactly one selected basket. For a shared profile, the server must first grant a
	 * lock on the basket ID; a refusal or a throw stops the edit. The finally block releases the
	 * basket's lock once the dialog returns or throws, and it does so for unshared profiles too.
	 */
	public void editBasket() {
		Basket[] baskets = getSelectedBaskets();
		if (baskets.length != 1) {
			setMessage("Select a single basket to edit.");
			return;
		}
		Basket basket = baskets[0];

		if ( zconn.getUserProfile().isShared() ) {		//check if basket is locked
			try {
				if ( !zconn.getClientSideConnection().lock(basket.getID()) ) {
					setMessage("Basket is used by another user");
					return;
				}
			} catch (Throwable t) {
				Log.error("BasketBlotter", "actionPerformed", t.getMessage());
				setMessage("Problem with BasketServer. Check connection state");
				return;
			}
		} 	
		try {
			if (basketPanel == null) 
				basketPanel = new BasketPanel(false); 
			basketPanel.showDialog(basket);
		} finally {
			basket.releaseLock();
		}
	}

	public boolean isSummaryReportSupported() {
		return true;
	}
	public boolean isExecutionReportSupported() {
		return true;
	}
	/**
	 * An empty selection only shows a message. Any Throwable from the writer is logged and
	 * reported in a dialog rather than propagated to the caller.
	 */
	public void createSummaryReport() {
		Basket []baskets = getSelectedBaskets();
		if (baskets.length== 0) {
			setMessage("Select baskets for summary report.");
			return;
		}	
		try {
			ReportWriter.saveSummaryReport(this, baskets, isIndex());
		} catch (Throwable t) {
			Log.error(getClass().getName(), "createSummaryReport", t);
			JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), 
					"Unable to save summary report.\nSee log for details.", 
					"Error Saving Report", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Follows the same flow as the summary report, writing the execution report for the selected
	 * baskets.
	 */
	public void createExecutionReport() {
		Basket []baskets=getSelectedBaskets();
		if (baskets.length==0){
			setMessage("Select baskets for execution report.");
			return;
		}
		
		try{
			ReportWriter.saveExecutionReport(this, baskets, isIndex());
		}catch(Throwable t){
			Log.error(getClass().getName(), "createExecutionReport", t);
			JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), 
					"Unable to save execution report.\nSee log for details.", 
					"Error Saving Report", JOptionPane.ERROR_MESSAGE);
		}		
		
	}
	/**
	 * Shows at most two confirmations: first a list of selected baskets with leaves shares above
	 * zero, then a list of all selected baskets. Declining either one aborts. For example, with
	 * three baskets of which one has leaves shares, k1 is 1, so the user sees the single-basket
	 * warning and then the three-basket confirmation.
	 */
	public void archiveBaskets() { 
		final Vector idVector = new Vector<Basket>(Arrays.asList(getSelectedBaskets()));
		if(idVector.size()==0) {
			setMessage("No baskets are selected to archive.");
			return;
		} 
		Vector v2=new Vector();
		for(int k=0;k<idVector.size();k++){
			Basket basketnew = (Basket)idVector.get(k);
			if(basketnew.getLeavesSh() > 0){
				// The leading space separates the ID from the word it follows, so "Basket" + " B1"
				// reads "Basket B1 has leaves shares.".
				v2.add(" "+basketnew.getID());	
			}
		}
		int k1 = v2.size();
		if (k1 > 0) {
			JPanel pnl1 = new JPanel();
			pnl1.setLayout(new BoxLayout(pnl1, BoxLayout.Y_AXIS));
			
			if(k1 == 1){
				pnl1.add(new JLabel("Basket" + (String)v2.get(0) + " has leaves shares."));
			}else{
				JLabel lbl2 = new JLabel("The following baskets have leave shares:", SwingConstants.LEFT);
	
				lbl2.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				
				pnl1.add(lbl2);
	
	
				JPanel pnl2 = new JPanel();
				pnl2.setLayout(new BoxLayout(pnl2, BoxLayout.Y_AXIS));
	
				JLabel lbl3 = null;
				for (int i = 0; i < k1; i++) {
					lbl3 = new JLabel((String)v2.get(i));
					pnl2.add(lbl3);
				}
	
				JScrollPane jsp1 = new JScrollPane(pnl2);	
				// The height shows at most seven rows plus 3 pixels, and the rest scroll; for
				// example, ten 16-pixel labels give 3 + 16*7 = 115. lbl3 holds the last label
				// built, and it is non-null because k1 is at least 2 in this branch.
				jsp1.setPreferredSize(new Dimension(jsp1.getPreferredSize().width, 3 + (lbl3.getPreferredSize().height * Math.min(7, v2.size())) ));
				jsp1.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
	
				pnl1.add(jsp1);
			}
		
			JLabel lbl5 = new JLabel("Continue with archive?", SwingConstants.LEFT);
	
			lbl5.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
			
			pnl1.add(lbl5);
			// showConfirmDialog returns 0 only for YES, so NO or closing the window both cancel
			// the archive.
			if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance() , pnl1, "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) != 0/*YES*/)
				return;
		}
		
		// Raw IDs go to the server call and space-prefixed IDs go to the display. Both lists are
		// final so the worker Runnable can capture them.
		final ArrayList idList_final = new ArrayList(idVector.size());
		final Vector idVector_final = new Vector(idVector.size());	
		for (int i = 0; i < idVector.size(); i++) {
			idList_final.add(((Basket)idVector.get(i)).getID());
			idVector_final.add(" " + ((Basket)idVector.get(i)).getID());
		}
		
		// This second dialog is skipped when every selected basket has leaves shares, because the
		// first dialog already listed them all.
		if (idVector_final.size() != k1) {
			JPanel pnl = new JPanel();
			pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
			
			if (idVector_final.size() == 1) {
				pnl.add(new JLabel("Archive basket" + (String)idVector_final.get(0) + "?"));							
			} else {
				JLabel lbl = new JLabel("Archive the following baskets?");
				
				lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				
				pnl.add(lbl);				
				
				JPanel pnl1 = new JPanel();
				pnl1.setLayout(new BoxLayout(pnl1, BoxLayout.Y_AXIS));

				JLabel lbl1 = null;
				for (int i = 0; i < idVector_final.size(); i++) {
					lbl1 = new JLabel((String)idVector_final.get(i));
					pnl1.add(lbl1);
				}
				
				JScrollPane jsp = new JScrollPane(pnl1);
				jsp.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
				jsp.setPreferredSize(new Dimension(jsp.getPreferredSize().width, 3 + (lbl1.getPreferredSize().height * Math.min(7, idVector_final.size())) ));
				
				pnl.add(jsp);
			}
				
			if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance() , pnl, "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) != 0/*YES*/)
				return;					
		}
		
		ThreadFactoryProgressMonitor factory = new ThreadFactoryProgressMonitor(
				MainPTSFrame.getInstance(), "Please wait...",
				"Archiving Basket Data", "Archive Basket");
		// The archive call runs off the event thread under a progress monitor. On failure the
		// exception is logged, and the message is posted back to the event thread with
		// invokeLater.
		Thread thread = ThreadFactory.getInstance().createThread(
				new Runnable() {
					public void run() {										
						try {
							zconn.getBasketStore().archive( (String[])idList_final.toArray(new String[0]) );
						} catch (final Exception e) {
							Log.logException(5, e);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setMessage("Error in archiving Baskets: " + e.getMessage());
								}
							});
						}
					}
		}, factory);		
		thread.start();
	}
	/**
	 * First imports a database and keeps the returned name in FILE_NAME; an import failure stops
	 * here before any thread starts. A worker then fetches the archived basket rows, from the
	 * client-side connection for shared profiles or from the trade store otherwise.
	 */
	public void unArchiveBaskets() {
		
		try {
			FILE_NAME=DatabaseExportManager.getInstance().importDB();
		} catch (Exception e) {
			if(!"".equals(e.getMessage())) {
				Log.logException(5, e);
				setMessage(e.getMessage());
			}
			return;
		} 
		
		ThreadFactoryProgressMonitor factory = new ThreadFactoryProgressMonitor(
				parentFrame, "Please wait...", "Preparing to unarchive", "Unarchive Basket");
		Thread thread = ThreadFactory.getInstance().createThread(
				new Runnable() {
					public void run() {
						try {
							final String[][] basketRows;

							if (zconn.getUserProfile().isShared())
								basketRows = zconn.getClientSideConnection().getUnarchivedBaskets(isIndex(),FILE_NAME);
							else
								basketRows = zconn.getTradeStore().getUnarchivedBaskets(zconn.getUserProfile().getSubId(), isIndex(),FILE_NAME);
							
							// A null result means there is nothing to unarchive, so only a message
							// is shown. Otherwise the rows go to showUnarchivedBasketList on the
							// event thread, because that method builds Swing dialogs.
							if (basketRows == null) {
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										setMessage("No baskets exist for unarchiving");
									}
								});
								return;
							}
							
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									showUnarchivedBasketList(basketRows);
								}
							});
						} catch (final Throwable t) {
							Log.logException(8, t);
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									setMessage("Error retrieving archived baskets: " + t.getMessage());
								}
							});
						}
					}
				}, factory);
		
		thread.start();
	}
	/**
	 * Each list entry joins columns 0 and 1 of a row with two spaces, so the row {"B1","x"}
	 * becomes "B1  x". Column 0 is the archived basket ID used for the later checks.
	 */
	public void showUnarchivedBasketList(final String[][] basketRows) {
		try {
			String basketRowsInListFormat[] = new String[basketRows.length];
			for (int i = 0; i < basketRowsInListFormat.length; i++) 
				basketRowsInListFormat[i] = basketRows[i][0] + "  " + basketRows[i][1];
			
			JPanel pnl = new JPanel();
			pnl.setLayout(new BorderLayout());
			
			final JList lst = new JList(basketRowsInListFormat);	
			lst.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			lst.setVisibleRowCount(4);
			
			JScrollPane jsp = new JScrollPane(lst);
			
			JPanel pnl1 = new JPanel();
			pnl1.setLayout(new BorderLayout());
			
			JLabel lbl = new JLabel("Select baskets for unarchiving:");
			lbl.setFont(new Font("courier", Font.BOLD, 16)); 				
			
			pnl1.add(lbl, BorderLayout.WEST);
			
			pnl.add(pnl1, BorderLayout.NORTH);
			pnl.add(jsp, BorderLayout.CENTER);
			
			int result;
			int[] selIndices;
			
			// Repeats the dialog until OK is pressed with at least one selection. Any other result
			// returns without unarchiving.
			while (true) {
				result = JOptionPane.showConfirmDialog(AbstractBasketBlotter.this, pnl, "Unarchive Baskets", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (result != 0/*OK*/) 
					return;
				
				selIndices = lst.getSelectedIndices();
				if (selIndices.length == 0) 					
					setMessage("Please select baskets to be unarchived"); 
				else 
					break;
			} 
			
			if (result == JOptionPane.CANCEL_OPTION) return;
			
			selIndices = lst.getSelectedIndices();				
			
			final Vector VALIDS = new Vector();
			final Vector INVALIDS = new Vector();
			String sNewBasketID = "";								
			// A selected basket comes back as "ARC_" plus its old ID. It is invalid if the trade
			// store rejects that ID or the ID is longer than 50 characters; for example, a
			// 47-character ID becomes 51 characters and is rejected.
			for (int i = 0; i < selIndices.length; i++) {
				String sArchivedBasketID = basketRows[selIndices[i]][0];
				sNewBasketID = "ARC_" +  sArchivedBasketID;					
				if (!zconn.getTradeStore().isValidBasketID(sNewBasketID) || sNewBasketID.length() > 50) 
					INVALIDS.addElement(sArchivedBasketID);
				else 
					VALIDS.addElement(sArchivedBasketID);				
			}													
			
			if (INVALIDS.size() > 0) {
				final JList lst1 = new JList(INVALIDS);				
				
				JPanel pnl2 = new JPanel();
				pnl2.setLayout(new BoxLayout(pnl2, BoxLayout.Y_AXIS));						
				
				JScrollPane jsp2 = new JScrollPane(lst1);
				jsp2.setPreferredSize(new Dimension(150, 70));
				
				if( INVALIDS.size() == 1 ) {  
					// Length + 4 is the prefixed length. With a single invalid basket, this lets
					// the message tell an over-long ID apart from a conflict; several invalid
					// baskets share a combined message covering both causes.
					if ((((String)INVALIDS.get(0)).length() + 4) > 50) {
						pnl2.add(new JLabel("Unable to unarchive the following basket because the basket ID"));																																										
						pnl2.add(new JLabel("length after adding the \"ARC_\" prefix exceeds 50 characters."));	
					} else {
						pnl2.add(new JLabel("Unable to unarchive the following basket because the basket ID conflicts"));																				
						pnl2.add(new JLabel("with an existing basket ID after adding the \"ARC_\" prefix."));				
					}
				} else {
					pnl2.add(new JLabel("Unable to unarchive the following baskets because the basket ID"));
					pnl2.add(new JLabel("lengths after adding the \"ARC_\" prefix exceed 50 characters"));																
					pnl2.add(new JLabel("or they conflict with existing basket IDs."));
				}
				
				if( VALIDS.size() > 0 ) 
					pnl2.add(new JLabel("Would you like to continue unarchiving the rest of the baskets?"));
								
				pnl2.add(jsp2);
				
				// When some baskets are valid, only NO (which returns 1) aborts, so closing the
				// dialog continues with the valid ones. When none are valid, an informational
				// message is shown and the method returns.
				if ( VALIDS.size() > 0 ) {
					if (JOptionPane.showConfirmDialog(AbstractBasketBlotter.this , pnl2, "Confirmation", JOptionPane.YES_NO_OPTION ) == 1/*NO*/)
						return;
				} else {
					JOptionPane.showMessageDialog(AbstractBasketBlotter.this, pnl2, "Message", JOptionPane.INFORMATION_MESSAGE);
					return;				
				}				
				
			}
			
			ThreadFactoryProgressMonitor factory = new ThreadFactoryProgressMonitor(
					parentFrame, "Please wait...", "Unarchiving Basket Data",
					"Unarchive Basket");
			
			// The unarchive runs on a worker thread. Shared profiles restore through the
			// client-side connection. Otherwise the trade store returns the restored Basket
			// objects, which are added to the collection from ZConnection.getBasketStore().
			Thread thread = ThreadFactory.getInstance().createThread(
					new Runnable() {
						public void run() {
							String[] unArchivedBaskets = (String[]) VALIDS.toArray(new String[0]);
							ArrayList list = null;
							try {
								if( zconn.getUserProfile().isShared() )																	
									zconn.getClientSideConnection().unArchiveBaskets(zconn.getUserProfile().getSubId(), unArchivedBaskets, isIndex(),FILE_NAME);
								else {											
									list = zconn.getTradeStore().unArchiveBaskets(zconn.getUserProfile().getSubId(), unArchivedBaskets, isIndex(),FILE_NAME);
									
									if (list != null && list.size() > 0) {
										BasketCollection bColl = ZConnection.getBasketStore();
										for (int i = 0; i < list.size(); i++) 
											bColl.add((Basket)list.get(i), 2);
									}
								}
								
							} catch (Throwable t) {
								setMessage("Unarchive failed, please check client log for details.");
								Log.error("AbstractBasketBlotter", "showUnarchivedBasketList", t);
							}
						}
					}, factory);
			
			thread.start();									

		} catch (DBEngineException e) {									
			Log.logException(5, e);		
			setMessage("Unarchive failed: " + e.getMessage());
				
		}
	}
	/**
	 * Needs at least one selected basket, and the whole selection is passed to the strike dialog.
	 */
	public void setStrikePrice() {
		Basket[] baskets = getSelectedBaskets();

		if (baskets.length == 0) {
			setMessage("Select baskets to modify strike price.");
			return;
		}

		SetStrikeDialog.showDialog(this, baskets);
	}
	public void setParent(MainPTSFrame frame){
		parentFrame=frame;
	}
	public boolean isAddOrderSupported() {
		return true;
	}
	/**
	 * Requires exactly one basket and gives separate messages for no selection and for several
	 * baskets. The reused panel gets newBasket before setBasket on every call, and the dialog
	 * opens with the basket's side.
	 */
	public void addOrder() {
		Basket[] baskets = getSelectedBaskets();
		int i = baskets.length;
		if (i> 1) {
			setMessage("Select one Basket to add order");
			return;
		}
		else if (i== 0) {
			setMessage("Basket is not selected");
			return;
		}
		Basket b=baskets[0];

		if (orderPanel == null) {
			orderPanel = new PTSOrderPanel(zconn);
		}
		orderPanel.newBasket();
		orderPanel.setBasket(b);
		orderPanel.setOrigin(1);
		orderPanel.showDialog(parentFrame, "New Order", b.getSide(), isIndex());
	}
	public boolean isFillAtSupported() {
		return true;
	}
	/**
	 * Opens the fill dialog only when at least one selected basket has leaves shares. All selected
	 * baskets are passed to it, including any with none left.
	 */
	public void fillAt() {
		Basket[] baskets=getSelectedBaskets();				
		if (!isBasketsToFill(baskets)){
			setMessage("No orders to fill.");
			return;
		}
		FillAtPanel fillPanel = new FillAtPanel();
		fillPanel.setObjectType(1);
		fillPanel.setObjects(baskets);
		fillPanel.showDialog(MainPTSFrame.getInstance(), "Fill At");
	}
	/**
	 * Returns true at the first basket with leaves shares above zero. A null or empty array gives
	 * false.
	 */
	private boolean isBasketsToFill(Basket[] baskets){
		boolean res=false;
		if (baskets!=null) {
			for (int i=0; i<baskets.length; i++) {
				if (baskets[i].getLeavesSh()>0) return true;
			}
		}
		return res; 
	}
	
	private void setMessage(final Object obj) {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setMessage(obj);
					}
		    	});			
			} catch (Throwable t) {}
			return;
		}
		
		JOptionPane.showMessageDialog(this, obj, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
