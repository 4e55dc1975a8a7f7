package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.BasketMethods;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.pair.pairexpress.PairLoader;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ResourceBundleAccess;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * <P><B>Description:</B> 
 * <P>Extends the AbstractBasketBlotter.
 */
public class IndexBlotter extends AbstractBasketBlotter {
	
	/**
	 * Looked up once when the class loads, with a fallback name given as the second argument.
	 */
	public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.indexbasket.name", "Index Basket");

	/**
	 * Separate from the panel in IndexBasketDetailBlotter. This static one is shared by all
	 * IndexBlotter instances and created on first use.
	 */
	private static BasketExecutePanel execPanel;
	
	/** Constructor */
	public IndexBlotter() {
		this((GuiComponentPreferences) null);
	}
	
	
	/** Constructor */
	public IndexBlotter(GuiComponentPreferences pref) {
		super(pref);
		loadGroupedTableModelClass("INDBLOT_GRPTBLMDL_CLASSNAME");
	}
	
	protected boolean isIndex() {
		return true;
	}

	/** Get the execute single basket order panel. */
	protected synchronized BasketExecutePanel getBasketExecutePanel() {
		if (execPanel == null)
			execPanel = new BasketExecutePanel(isIndex());
		return execPanel;
	}

	public String getResourceBundleKey() { return "index"; }

	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	
	/**
	 * Equals the data type passed by IndexBlotterComponent.
	 */
	public short getPTSDataType() {
		return 8;
	}

	
	public BlotterLayoutType getLayoutType() { return BlotterLayoutType.INDEX; }

	
	protected AbstractBasketDetailBlotter getDetailBlotter() {
		return MainPTSFrame.getInstance().getIndexBasketDetailBlotter();	
	}
	
	
	protected List<IBlotter> getDetailBlotters() {
		// 11 is the data type of IndexBasketDetailBlotter, so every open index detail blotter is
		// returned, not only the main one.
		return MainPTSFrame.getInstance().getBlotters((short) 11);	
	}
	
		
	public AbstractWaveBlotter getWaveBlotter() {
		return MainPTSFrame.getInstance().getIndexWaveBlotter();	
	}
	
	
	protected List<IBlotter> getWaveBlotters() {
		// 9 is the data type of IndexWaveBlotter.
		return MainPTSFrame.getInstance().getBlotters((short) 9);
	}

	
	/**
	 * Colors a basket cell according to the basket's status.
	 * @param cellObj
	 * @param renderer
	 */
	protected void setCellColors(Object cellObj, Component renderer) {
		// Cells that are not a Basket are left untouched. The background changes only when the
		// status has a color, so otherwise the renderer keeps its previous background. The
		// foreground is always set.
		if (cellObj instanceof Basket) {
			Basket basket = (Basket) cellObj;
			
			Color color = TableColorChooser.getColor(basket.getStatus());
			if (color != null)
				renderer.setBackground(color);

			renderer.setForeground(TableColorChooser.getTextColor("1"));
		}
	}
	
	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return BasketMethods.INDEX_BASKET_COLUMNS;
	}
	
	/**
	 * Method invoked when a row in the panel has been double-clicked.
	 *
	 * @param list ArrayList of Baskets whose row are double clicked.
	 */
	protected void rowDoubleClicked(List list) {
		// The base handling runs before the group row manager is asked to refresh all.
		super.rowDoubleClicked(list);
		IndexBlotterGroupRowManager.getInstance().registerRefreshAll(this);
	}

	
    /** Method to show Basket Details. */
	public void showDetails() {
		// The selection is pushed to every blotter of type 11, and any that is not an
		// AbstractBasketDetailBlotter is skipped. The detail view is then opened and a detail
		// refresh is registered.
		List<IBlotter> detailBlotters = getDetailBlotters();
		for (IBlotter blotter:detailBlotters) {
			if (blotter instanceof AbstractBasketDetailBlotter) {
				AbstractBasketDetailBlotter basketDetailBlotter = (AbstractBasketDetailBlotter) blotter;
				basketDetailBlotter.show(getSelectedObjects());
			}
		}

		MainPTSFrame.getInstance().menuViewIndexBasketDetail();
		IndexBlotterGroupRowManager.getInstance().registerRefreshDetail(this);		
	}
	
    
	/** Method will return algorithm vector for this blotter */
	public int getMenuAlgorithmType() {
		return 5;
	}
	
	/**
	 * Does this blotter support Crosses?
	 *
	 * @return false
	 */
	public boolean isShowCrossesSupported() {
		return false;
	}
	
	
	/**
	 * Always throws. Callers must check isShowCrossesSupported() first.
	 */
	public void showCrosses() {
		throw new UnsupportedOperationException("Show crosses not supported by " + getBlotterModifiedName() + " blotter.");
	}
	


	/**
	 * Load a single pair from Pair Express.
	 */
	public void menuAlgorithmsPairsLoadPair() {
		PairLoader.getInstance().loadPair();
	}
	
	
	/**
	 * Load multiple pairs from Pair Express.
	 */
	public void menuAlgorithmsPairsLoadPairs() {
		// get the pairs to load
		ArrayList pairDataList = null;
		
		// The pair data is read on the calling thread. Any failure there is logged and reported,
		// and nothing is loaded.
		try {
			pairDataList = PairLoader.getInstance().loadPairData();
		} catch (Throwable t) {
			Log.error(getClass().getName(), "menuAlgorithmsPairsLoadPair", t);
			ErrorMessages.showErrorByKey("index.load_pair", t);
			return;
		}

		final List tempList = pairDataList;
		
		// do the load in a separate thread
		if (tempList != null && tempList.size() > 0) {
			// Only a non-empty list starts a thread, so the caller does not wait for the load. A
			// null or empty list does nothing.
			Thread thread = new Thread(new Runnable() {
				public void run() {
		    			// load the pairs
					try {
						PairLoader.getInstance().loadPairs(tempList);
					} catch (Throwable t) {
						// This is an exact class comparison, so a subclass of ErrorListException
						// takes the generic branch, not the error list dialog.
						if (t.getClass() == ErrorListException.class)
							displayError("menuAlgorithmsPairsLoadPair", (ErrorListException) t);
						else {
							Log.error(getClass().getName(), "menuAlgorithmsPairsLoadPair", t);
							ErrorMessages.showErrorByKey("index.load_pair", t);
						}
					}
				}
			});
			thread.start();
		}
	}

	
	/**
	 * Edit a pair by loading into Pair Express.
	 */
	public void menuAlgorithmsPairsEdit() {
		ArrayList baskets = getSelectedBaskets(2);
		int basketCount = baskets.size();

		// Exactly one basket is required. No selection and several baskets show the same message.
		if (basketCount != 1)
			ErrorMessages.showErrorByKey("index.single_basket.edit_pair");
		else {
			Basket b = (Basket) baskets.get(0);
			
			try {
				PairLoader.getInstance().editPair(b);
			} catch (Throwable t) {
				Log.error(getClass().getName(), "menuAlgorithmsPairsEdit", t);
				ErrorMessages.showErrorByKey("index.edit_pair", t);
			}
		}
	}


	/**
	 * Add a pair to the pair express algorithm.
	 */
	public void menuAlgorithmsPairsAdd() {
		ArrayList baskets = getSelectedBaskets(2);
		int basketCount = baskets.size();

		if (basketCount == 0)
			ErrorMessages.showErrorByKey("index.no_baskets.add_pair");
		else {
			try {
				// The array is sized to the list, so toArray fills it in place.
				PairLoader.getInstance().addToAlgorithm((Basket[]) baskets.toArray(new Basket[basketCount]));
			} catch (Throwable t) {
				// Same exact-class rule as in menuAlgorithmsPairsLoadPairs.
				if (t.getClass() == ErrorListException.class)
					displayError("menuAlgorithmsPairsAdd", (ErrorListException) t);
				else {
					Log.error(getClass().getName(), "menuAlgorithmsPairsAdd", t);
					ErrorMessages.showErrorByKey("index.add_pair", t);
				}
			}
		}
	}


	/**
	 * Remove a pair from the pair express algorithm.
	 */
	public void menuAlgorithmsPairsRemove() {
		ArrayList baskets = getSelectedBaskets(2);
		int basketCount = baskets.size();

		if (basketCount == 0)
			ErrorMessages.showErrorByKey("index.no_baskets.remove_pair");
		else {
			try {
				PairLoader.getInstance().removeFromAlgorithm((Basket[]) baskets.toArray(new Basket[basketCount]));
			} catch (Throwable t) {
				// Every failure here, including an ErrorListException, gets the generic message.
				// Only adding and loading pairs show the error list.
				Log.error(getClass().getName(), "menuAlgorithmsPairsRemove", t);
				ErrorMessages.showErrorByKey("index.remove_pair", t);
			}
		}
	}


	/**
	 * Save the selected pairs.
	 */
	public void menuAlgorithmsPairsSave() {
		ArrayList baskets = getSelectedBaskets(2);
		int basketCount = baskets.size();

		if (basketCount == 0)
			ErrorMessages.showErrorByKey("index.no_baskets.save_pair");
		else {
			try {
				PairLoader.getInstance().savePairs((Basket[]) baskets.toArray(new Basket[basketCount]));
			} catch (Throwable t) {
				Log.error(getClass().getName(), "menuAlgorithmsPairsSave", t);
				ErrorMessages.showErrorByKey("index.save_pair", t);
			}
		}
	}


	/**
	 * Log and display errors in a list.
	 *
	 * @param method method to log
	 * @param ex exception that has a list of errors to display
	 *
	 */
	private void displayError(String method, ErrorListException ex) {
		// The log gets the message and the error list on separate lines. The dialog shows the same
		// list with the message as its heading.
		StringBuffer sb = new StringBuffer();
		sb.append(ex.getMessage());
		sb.append("\n");
		sb.append(ex.getErrors());
		Log.error(getClass().getName(), method, sb.toString());
		ErrorMessages.showErrorList(ex.getErrors(), ex.getMessage(), "Error");
	}
	
	
	/** Get the Blotter Layout type 
	 * @return - an integer which corresponds to the layout type.
	 */
	@Override
	public int getBlotterLayoutType() {
		return 3;
	}
	
	
	/**
	 * GUI Component class for holding all the constructor properties of this component
	 *
	 */
	public static class IndexBlotterComponent extends AbstractBasketBlotterComponent {
		public static final String GUI_COMPONENT_TYPE_TYPE = "Index Basket Blotter";
		private static final String BASKET_TYPE = String.valueOf(2);
		
		/** Constructor */
		public IndexBlotterComponent() {
			this((GuiComponentPreferences) null);
		}
		
		/** Constructor */
		public IndexBlotterComponent(GuiComponentPreferences pref) {
			// The short 8 matches getPTSDataType() of IndexBlotter.
			super((short) 8, GUI_COMPONENT_TYPE_TYPE, IndexBlotter.class, pref);
		}
		
		/** Constructor */
		public IndexBlotterComponent(IBlotter blotter) {
			super((short) 8, GUI_COMPONENT_TYPE_TYPE, blotter);
		}

		protected String getBasketType() {
			return BASKET_TYPE;
		}
	}
	
	
}
