/*
 * Shows indications (IOI objects) in a blotter table and keeps it in step with the indication
 * store from ZConnection.getIndicationStore(), through an inner listener the constructor
 * registers. Each add event is first sorted into operation holders (add, replace, remove or no
 * action) by looking up each IOI's referenced IOI in the store. The holders are then applied to
 * masterTableModel on the Swing event thread, with the row selection captured before and put back
 * after. Remove events are moved onto the event thread and drop rows the same way. The shared set
 * ioisNotToAdd carries cancels and replaces that arrived before the IOI they refer to. The static
 * cacheIOI flag decides whether inbound IOIs are added or removed at all.
 */
package com.brirador.neuron.gui;

import com.brirador.message.IOI;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.IndicationMethods;
import com.brirador.neuron.filter.indication.indicationfilterNot_Expired;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.IndicationPopupMenu;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.iois.AbstractIndicationCollectionListener;
import com.brirador.utils.iois.ActiveIndicationCollection;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.iois.IndicationCollectionEvent;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class IndicationBlotter extends BasicBlotter {
	/**
	 * Read once when the class loads, from the resource bundle, with "Indication" as the fallback,
	 * and shared by every instance.
	 */
	static private final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.indication.name", "Indication");

	private	JButton			createButton;
	private	JButton			cancelButton;
	private	JButton			replaceButton;
	/**
	 * Static, so one value serves all blotters, and each constructor overwrites it from the
	 * property file; when false, inbound IOIs get NOACTION in getOpertionHolders and are skipped
	 * by handleIOIDeleted.
	 */
	private static boolean cacheIOI = true;
	private enum Operation {ADD,REPLACE,REMOVE,NOACTION};
	/**
	 * Keys of IOIs that a cancel or replace referred to before they were in the store; a later new
	 * or replace IOI whose own key is found here is consumed instead of being added.
	 */
	private Set<String>	ioisNotToAdd = new HashSet<String>();
	/**
	 * Kept so that IndicationBlotterComponent.unregisterListeners can remove this same listener
	 * from the store.
	 */
	private AbstractIndicationCollectionListener listener = null;

	/**
	 * Creates a new IndicationBlotter object.
	 */
	public IndicationBlotter() {
		// Binds the blotter to the global active collection with no preferences.
		this(ActiveIndicationCollection.getGlobalCollection());
	}

	/**
	 * Creates a new IndicationBlotter object.
	 */
	public IndicationBlotter(GuiComponentPreferences pref) {
		this(ActiveIndicationCollection.getGlobalCollection(), pref);
	}

	/**
	 * Creates a new IndicationBlotter object.
	 */
	public IndicationBlotter(IndicationCollection ioiColl, GuiComponentPreferences pref) {
		super(pref);
		cacheIOI = PropertyFile.getInstance().cacheIOIEnabled();
		Log.info(getClass().getName(),"IndicationBlotter()","cacheIOI  = " +cacheIOI);
		listener = new IndicationCollectionListener();
		// Listener registration and the snapshot of ioiColl.values() both happen under the store's
		// monitor, so code that also synchronizes on the store cannot change it between the two
		// steps.
		synchronized(ZConnection.getIndicationStore()) {
			ZConnection.getIndicationStore().addListener(listener);
			masterTableModel.setSource(ioiColl.values());
		}
	}

	/**
	 * Creates a new IndicationBlotter object.
	 */
	public IndicationBlotter(IndicationCollection ioiColl) {
		this(ioiColl, (GuiComponentPreferences) null);
	}

	public String getBlotterName() {
		return DEFAULT_BLOTTER_NAME;
	}

	public short getPTSDataType() {
		return 22;
	}

	public BlotterLayoutType getLayoutType() {
		return BlotterLayoutType.INDICATION;
	}

	public String getResourceBundleKey() {
		return "indication";
	}

	public boolean isIndicationSupported() {
		// Feature switches are keyed by the resource bundle key, e.g.
		// "indication.popup.indication" here and "indication.popup.cancel" for cancel.
		return (GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.indication"));
	}

	public void createIndication() {
		CreateIOIPanel.showNewDialog(null);
	}

	public boolean isCancelSupported() {
		return (GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.cancel"));
	}

	public boolean isDeleteSupported() {
	    return (GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.edit.delete"));
    }

	public void delete() {
	    IOI[] iois = getSelectedIndications();
	    if (iois.length == 0) {
		    ErrorMessages.showErrorByKey("error.ioi.no_iois_selected.delete");
		    return;
	    }
        // One selected IOI gives "You are about to delete IOI <id>."; three give "You are about to
        // delete 3 IOIs.".
        String confirmMessage = "You are about to delete "
			    + (iois.length == 1 ? "IOI " + iois[0].getUniqueID() + "." : (iois.length + " IOIs."));
        if (JOptionPane.OK_OPTION == MultiMonitorOptionPane.showConfirmDialog(
				this, confirmMessage, "Delete?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
			processDelete(iois);
		}
    }

    /**
     * Adds ioi to the set, then looks up the IOI its IOIRefID points to in the store and recurses
     * until a lookup returns null. A failed add means the IOI was already collected: for a chain A
     * to B to A it adds A and B, then logs and stops at the second A.
     */
    private void getOrginalIOIs(IOI ioi, Set<IOI> ioisToDelete) {
        if (!ioisToDelete.add(ioi)) {
	            Log.notice(getClass().getName(), "getOrginalIOIs", "Cyclic chain detected for IOI: " + ioi);
	            return;
	        }
        IOI orginalIOI = ZConnection.getIndicationStore().getIndication(ioi.SenderCompID, ioi.IOIRefID);
	    if(null == orginalIOI) {
	        return;
	    }
	    getOrginalIOIs(orginalIOI, ioisToDelete);
    }

    /**
     * Each selected IOI's chain is collected into a fresh set and merged, so chains that share
     * IOIs delete them once; LinkedHashSet keeps selection order, each IOI followed by its
     * originals. Inbound and outbound IOIs go in separate deleteIOI calls (flag true or false),
     * empty groups are skipped, and a failure in one group is logged without stopping the other.
     */
    private void processDelete(IOI[] iois) {
        IndicationCollection ioiCollection = ZConnection.getIndicationStore();
		Set<IOI> inboundIOIsToDelete=new LinkedHashSet<IOI>();
		Set<IOI> outboundIOIsToDelete=new LinkedHashSet<IOI>();
	    for (int i = 0; i < iois.length; i++) {
		    if(iois[i].isInbound()) {
			    Set<IOI> tempInboundIOIsToDelete=new LinkedHashSet<IOI>();
		        getOrginalIOIs(iois[i], tempInboundIOIsToDelete);
			    inboundIOIsToDelete.addAll(tempInboundIOIsToDelete);
		    } else {
			    Set<IOI> tempOutboundIOIsToDelete=new LinkedHashSet<IOI>();
		        getOrginalIOIs(iois[i], tempOutboundIOIsToDelete);
			    outboundIOIsToDelete.addAll(tempOutboundIOIsToDelete);
		    }
	    }
	    if(inboundIOIsToDelete.size()> 0) {
	        try {
		        ioiCollection.deleteIOI(inboundIOIsToDelete.toArray(new IOI[inboundIOIsToDelete.size()]), true);
		    } catch (Exception e) {
		        Log.error(getClass().getName(), "deleteIOIs", "Failed to delete selected inbound iois", e);
		    }
	    }
	    if(outboundIOIsToDelete.size()>0) {
	        try {
		        ioiCollection.deleteIOI(outboundIOIsToDelete.toArray(new IOI[outboundIOIsToDelete.size()]), false);
		    } catch (Exception e) {
		        Log.error(getClass().getName(), "deleteIOIs", "Failed to delete selected outbound iois", e);
		    }
	    }
    }

	/**
	 * Opens one cancel dialog per selected IOI in turn; an exception for one IOI is logged and
	 * shown, and the loop moves on to the rest.
	 */
	public void cancel() {
		List ioiList = getSelectedObjects();
		int ioiCount = ioiList.size();

		if (ioiCount == 0) {
			ErrorMessages.showErrorByKey("ioi.no_iois.cancel");
			return;
		}

		for (int i = 0; i < ioiCount; i++) {
			try {
				CreateIOIPanel.showCancelDialog((IOI) ioiList.get(i));
			} catch (Exception e) {
				Log.error(getClass().getName(), "cancel", e);
				ErrorMessages.showErrorByKey("ioi.cancel", e);
			}
		}
	}

	public boolean isReplaceSupported() {
		return (GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.replace"));
	}

	/**
	 * replace one ioi with new one.
	 */
	public void replace() {
		List ioiList = getSelectedObjects();

		// Zero or more than one selected row is rejected with the same error.
		if (ioiList.size() != 1) {
			ErrorMessages.showErrorByKey("ioi.single_ioi.replace");
			return;
		}

		try {
			IOI ioi = (IOI) ioiList.get(0);
			CreateIOIPanel.showReplaceDialog(ioi);
		} catch (Exception e) {
			Log.error(getClass().getName(), "replace", e);
			ErrorMessages.showErrorByKey("ioi.replace", e);
		}
	}

	/**
	 * Sorts each IOI before any table change. A cancel whose target is in the store removes that
	 * target; otherwise the target's key goes into ioisNotToAdd and the operation stays null,
	 * which handleIOIAdded ignores. A replace whose own key is already recorded is consumed and
	 * removes its target. Otherwise it replaces a found target, or, when the target is missing,
	 * records the target's key and adds itself. A new IOI is added unless its key is recorded.
	 * Example: cancel C for N arrives first, so N's key is stored; when N arrives the key is
	 * removed and N never shows.
	 */
	private List<OpertionHolder> getOpertionHolders(IOI[] iois) {

		List<OpertionHolder>  returnValue = new ArrayList<OpertionHolder>();
		//get operation for all received ioi's
		for (IOI ioi:iois) {
			OpertionHolder guiOpertionHolder = new OpertionHolder();
			guiOpertionHolder.setNewIOI(ioi);
			// With caching off, inbound IOIs of any kind leave the table untouched.
			if (!cacheIOI && ioi.isInbound()) {
				guiOpertionHolder.setOperation(Operation.NOACTION);
			} else if (ioi.isCancel()) {
				IOI refIOI = ZConnection.getIndicationStore().getIndication(ioi.SenderCompID, ioi.IOIRefID);
				if (refIOI != null) {
					guiOpertionHolder.setOperation(Operation.REMOVE);
					guiOpertionHolder.setOrginalIOI(refIOI);
				} else {
					ioisNotToAdd.add(IndicationCollection.getKey(ioi.SenderCompID,ioi.IOIRefID));
				}
			} else if (ioi.isReplace()) {
				String ioiKey = IndicationCollection.getKey(ioi);
				if (ioisNotToAdd.contains(ioiKey)) {
					ioisNotToAdd.remove(ioiKey);
					IOI refIOI = ZConnection.getIndicationStore().getIndication(ioi.SenderCompID, ioi.IOIRefID);
					if (refIOI != null) {
						guiOpertionHolder.setOperation(Operation.REMOVE);
					guiOpertionHolder.setOrginalIOI(refIOI);
				} else {
					ioisNotToAdd.add(IndicationCollection.getKey(ioi.SenderCompID,ioi.IOIRefID));
				}
				} else {
					IOI refIOI = ZConnection.getIndicationStore().getIndication(ioi.SenderCompID, ioi.IOIRefID);
					if (refIOI != null) {
						guiOpertionHolder.setOperation(Operation.REPLACE);
						guiOpertionHolder.setOrginalIOI(refIOI);
					} else {
						ioisNotToAdd.add(IndicationCollection.getKey(ioi.SenderCompID,ioi.IOIRefID));
						guiOpertionHolder.setOperation(Operation.ADD);
					}
				}
			} else if (ioi.isNew()) {
				String ioiKey = IndicationCollection.getKey(ioi);
				if (ioisNotToAdd.contains(ioiKey)) {
					ioisNotToAdd.remove(ioiKey);
				} else {
					guiOpertionHolder.setOperation(Operation.ADD);
				}
			}
			returnValue.add(guiOpertionHolder);
		}
		return returnValue;
	}

	/**
	 * Runs on the event thread. The selection is taken before any change and reapplied once at the
	 * end, so rows selected before the update stay selected.
	 */
	private void handleIOIAdded(List<OpertionHolder> guiOpertionHolderList) {
			SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
			for (OpertionHolder guiOpertionHolder : guiOpertionHolderList){
				Operation guiOperation = guiOpertionHolder.getOperation();
				if (guiOperation == Operation.ADD) {
					masterTableModel.addObject(guiOpertionHolder.getNewIOI());
				} else if (guiOperation == Operation.REMOVE) {
					handleIOIDeleted(guiOpertionHolder.getOrginalIOI(), selectedRowInfo);
				} else if (guiOperation == Operation.REPLACE) {
					masterTableModel.replaceObject(guiOpertionHolder.getOrginalIOI(), guiOpertionHolder.getNewIOI());
					// Swaps the original IOI for its replacement in the selection so the replaced
					// row stays selected.
					Set selectedNonGroupObjects = selectedRowInfo.getSelectedNonGroupObjects();
					if (selectedNonGroupObjects.contains(guiOpertionHolder.getOrginalIOI())) {
						selectedNonGroupObjects.remove(guiOpertionHolder.getOrginalIOI());
						selectedNonGroupObjects.add(guiOpertionHolder.getNewIOI());
					}
				} else if (guiOperation == Operation.NOACTION){

				}
			}
			setSelectedObjects(selectedRowInfo);
	}

	private void handleIOIDeleted(IOI ioi, SelectedRowInfo selectedRowInfo) {
		IOI[] iois = new IOI[1];
		iois[0] = ioi;
		handleIOIDeleted(iois, selectedRowInfo);
	}

	/**
	 * Builds the list of rows to drop, then drops those IOIs from the selection set in place.
	 * Callers must pass that set back through setSelectedObjects afterwards, as handleIOIAdded and
	 * the listener methods do.
	 */
	private void handleIOIDeleted(IOI[] iois, SelectedRowInfo selectedRowInfo) {
		List<IOI>	ioisTobeRemoved = new ArrayList<IOI>();
		for (IOI ioi : iois) {
			if (cacheIOI || !ioi.isInbound()) {
				ioisTobeRemoved.add(ioi);
			}
		}
		if (ioisTobeRemoved.size() > 0) {
			masterTableModel.removeAll(ioisTobeRemoved);
		}

		Set selectedRowInfoSet = selectedRowInfo.getSelectedNonGroupObjects();
		for (IOI ioi : ioisTobeRemoved) {
			if (selectedRowInfoSet.contains(ioi)) {
				selectedRowInfoSet.remove(ioi);
			}
		}
	}

	/**
	 * The button fields are null until getToolbarComponents runs, so only buttons it created are
	 * matched.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == createButton) {
			createIndication();
		} else if (source == cancelButton) {
			cancel();
		} else if (source == replaceButton) {
			replace();
		}
	}

	protected void rowDoubleClicked(List selected) {
	}

	protected void loadPermanentFilters() {
		addPermanentFilter(new indicationfilterNot_Expired(), "not_expired");
	}

	protected AbstractPopupMenu createPopupMenu() {
		return new IndicationPopupMenu(this);
	}

	protected void addToolbarButtons() {
	}

	/**
	 * Each call creates new buttons and reassigns the fields, so actionPerformed recognizes only
	 * the latest set. All three are built even when a feature switch keeps them off the toolbar,
	 * and the autofilter button is always last.
	 */
	public JComponent[] getToolbarComponents() {
		createButton = createToolbarButton("create");
		cancelButton = createToolbarButton("cancel");
		replaceButton = createToolbarButton("replace");

		List	compList = new ArrayList();

		if (isIndicationSupported()) {
			compList.add(createButton);
		}

		if (isCancelSupported()) {
			compList.add(cancelButton);
		}

		if (isReplaceSupported()) {
			compList.add(replaceButton);
		}
		compList.add(getAutofilterButton());

		return (JComponent[]) compList.toArray(new JComponent[0]);
	}

	/**
	 * Every IOI row gets the statusNew background when that color is set; the text color depends
	 * on the IOI's Side.
	 */
	protected void setCellColors(Object o, Component component) {
		if (o instanceof IOI) {
			IOI ioi = (IOI) o;
			Color color = TableColorChooser.statusNew;
			if (color != null) {
				component.setBackground(color);
			}
			component.setForeground(TableColorChooser.getTextColor(ioi.Side));
		}
	}

	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return IndicationMethods.INDICATION_BLOTTER_COLUMNS;
	}

	/**
	 * get selected IOIs.
	 */
	public IOI[] getSelectedIndications() {
		// Assumes every selected object is an IOI.
		List iois = getSelectedObjects();

		return (IOI[]) iois.toArray(new IOI[0]);
	}

	protected Set getSelectedSymbols() {
		List indications = getSelectedObjects();
		// A set, so IOIs with the same symbol and suffix yield one entry.
		Set symbols = new HashSet();
		for (int i = 0; i < indications.size(); i++) {
			symbols.add(((IOI) indications.get(i)).getSymbolWithSuffix());
		}
		return symbols;
	}

	public int getMenuAlgorithmType() {
		return 11;
	}

	public int getBlotterLayoutType() {
		return 14;
	}

    /**
     * Uses type code 22, the value getPTSDataType returns. The blotter loads its own data and
     * registers its own listener in its constructor, so the two hooks below are left empty.
     */
    public static class IndicationBlotterComponent extends BlotterComponent {
        public static final String GUI_COMPONENT_TYPE_TYPE = "Indication Blotter";

	    public IndicationBlotterComponent() {
	        this((GuiComponentPreferences) null);
	    }

	    public IndicationBlotterComponent(GuiComponentPreferences pref) {
			super((short) 22, "Indication Blotter", IndicationBlotter.class, pref);
		}

	    public IndicationBlotterComponent(IBlotter blotter) {
			super((short) 22, "Indication Blotter", blotter);
		}

        // do not load any data; the master data set is a static global collection
		protected void loadData() {}
        // do not register listeners for it is a static global data source
		protected void registerListeners() {}

		/**
		 * Casts blotter, so it must hold an IndicationBlotter; the listener that constructor added
		 * is removed from the store here.
		 */
		protected void unregisterListeners() {
			super.unregisterListeners();
		    IndicationBlotter indicationBlotter = (IndicationBlotter) blotter;
            ZConnection.getIndicationStore().removeListener(indicationBlotter.listener);
		}
    }

	/**
	 * Reloads from the global collection under its lock, which may differ from the collection
	 * given to the constructor, then sorts and groups again.
	 */
	protected void applyPrimaryFilter() {
		ActiveIndicationCollection ioiColl = ActiveIndicationCollection.getGlobalCollection();
		synchronized (ioiColl) {
			masterTableModel.setSource(ioiColl.values());
		}

		applySortAndGrouping();
	}

	/**
	 * Result of sorting one IOI: the incoming IOI, the store's original for REMOVE and REPLACE,
	 * and the operation, which stays null when no branch sets it.
	 */
	private class OpertionHolder {
		private IOI		orginalIOI;
		private IOI		newIOI;
		private Operation operation;
		public IOI getOrginalIOI() {
			return orginalIOI;
		}
		public void setOrginalIOI(IOI orginalIOI) {
			this.orginalIOI = orginalIOI;
		}
		public IOI getNewIOI() {
			return newIOI;
		}
		public void setNewIOI(IOI newIOI) {
			this.newIOI = newIOI;
		}
		public Operation getOperation() {
			return operation;
		}
		public void setOperation(Operation operation) {
			this.operation = operation;
		}
	}

	private class IndicationCollectionListener extends AbstractIndicationCollectionListener {

		public void indicationAdded(final IndicationCollectionEvent ice) {
			// An event may carry an array or a single IOI; a null array falls back to getIOI().
			IOI[] iois = ice.getIOIs();
			if (iois == null) {
				iois = new IOI[1];
				iois[0] =  ice.getIOI();
			}
			// Store lookups and ioisNotToAdd updates run on the calling thread at event time; only
			// the table changes are posted to the event thread.
			final List<OpertionHolder> guiOpertionHolderList = getOpertionHolders(iois);

			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(
						new Runnable() {
							public void run() {
								handleIOIAdded(guiOpertionHolderList);
							}
						});
			} else {
				handleIOIAdded(guiOpertionHolderList);
			}

		}

		public void indicationRemoved(final IndicationCollectionEvent ice) {
			// Called off the event thread, the method posts itself and returns, so the body runs
			// once, on the event thread.
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(
						new Runnable() {
							public void run() {
								indicationRemoved(ice);
							}
						});
				return;
			}

			IOI[] iois = new IOI[1];
			iois[0] =  ice.getIOI();
			SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
			handleIOIDeleted(iois, selectedRowInfo);
			setSelectedObjects(selectedRowInfo);
		}

		/**
		 * Same thread handling as indicationRemoved, but for the event's array of IOIs.
		 */
		public void indicationListRemoved(final IndicationCollectionEvent ice) {
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeLater(
						new Runnable() {
							public void run() {
								indicationListRemoved(ice);
							}
						});
				return;
			}

			IOI[] iois = ice.getIOIs();
			SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
			handleIOIDeleted(iois, selectedRowInfo);
			setSelectedObjects(selectedRowInfo);
		}
	}

}
