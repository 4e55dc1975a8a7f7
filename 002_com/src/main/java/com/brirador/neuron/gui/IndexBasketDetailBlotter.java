package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.BssMethods;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.gui.ResourceBundleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class IndexBasketDetailBlotter extends AbstractBasketDetailBlotter {
	
	/**
	 * Looked up once when the class loads, with a fallback name given as the second argument.
	 */
	public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.indexbasketdetail.name", "Index Basket Detail");
	
	/**
	 * Static, so one execute panel is shared by every instance of this blotter. It is created on
	 * first use by getBasketExecutePanel.
	 */
	private static BasketExecutePanel executePanel;

	/** Constructor */ 
	public IndexBasketDetailBlotter() {
		this((GuiComponentPreferences) null);
	}
	
	
	/** Constructor */ 
	public IndexBasketDetailBlotter(GuiComponentPreferences pref) {
		super(pref);
		loadGroupedTableModelClass("INDBSSBLOT_GRPTBLMDL_CLASSNAME");
	}
	
	
	protected boolean isIndex() {
		return true;

	}
	
	public String getResourceBundleKey() { return "indexdetail"; }

	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	/**
	 * Must stay equal to the data type passed by IndexBasketDetailBlotterComponent and to the
	 * detail type used by IndexBlotter and IndexBlotterGroupRowManager.
	 */
	public short getPTSDataType() {
		return 11;
	}
	
	
	public BlotterLayoutType getLayoutType() { return BlotterLayoutType.INDEX_DETAIL; }


	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return BssMethods.INDEX_DETAIL_BLOTTER_COLUMNS;
	}


	
	/**
	 * Get the singular index blotter associated with this detail blotter.
	 */
	protected AbstractBasketBlotter getBasketBlotter() {
		return MainPTSFrame.getInstance().getIndexBasketBlotter();
	}
	
	
	/** Identifies which algorithm vector to use */
	public int getMenuAlgorithmType() {
		return 7;
	}
	
	/**
	 * Sorts the selected rows into held, not executable by this user, and valid. Only valid rows
	 * reach the execute dialog, and the dialog opens as soon as at least one row is valid.
	 */
	public void createWave() {
		BasketSymbolStatus[] bssRows = getSelectedBSS();
		int bssRowCount = bssRows.length;

		// if there are no rows selected
		if (bssRowCount == 0)
			ErrorMessages.showErrorByKey("indexdetail.no_symbols");

		// if there are rows selected
		else {
			// basket of the first usable row
			Basket basket = null;
			
			// group bssrows passed into the execute dialog together according to their error type
			ArrayList<BasketSymbolStatus> validBssList = new ArrayList<BasketSymbolStatus>();
			ArrayList<BasketSymbolStatus> heldList = new ArrayList<BasketSymbolStatus>();
			ArrayList<BasketSymbolStatus> invalidUserList = new ArrayList<BasketSymbolStatus>();
			
			// Held is checked first, so a held row never has its execute permission checked and
			// lands only in the held list.
			for (int i = 0; i < bssRowCount; i++) {
				BasketSymbolStatus bss = bssRows[i];
				// if the row is held
				if (bss.getActionHeld() || bss.basketHeld)
					heldList.add(bss);
				// else check if basket is valid
				else {
					// get the basket from the first BSS
					if (basket == null)
						basket = bss.getBasket();					
					
					// check whether user can execute
					if (!zconn.getUserProfile().canExecute(bss))
						invalidUserList.add(bss);
					else
						validBssList.add(bss);
				}
			}
			
			// if there are no valid BSS rows
			if (validBssList.size() == 0)
				processCreateWaveErrors(heldList, invalidUserList);
			
			else {
				// Reaching here means at least one row was valid. Held and refused rows are
				// dropped without a message when they are mixed with valid ones.
				BasketExecutePanel execPanel = getBasketExecutePanel();
				// The flag is set on every call because the same panel object is reused across
				// calls and instances.
				execPanel.setCalledFromDetailBlotter(true);
				execPanel.setFieldsFromBSS(validBssList);
				execPanel.showDialog(MainPTSFrame.getInstance(),"Create Wave");
			}
		}
	}

	
	/**
	 * Get the execute single basket order panel.
	 *
	 * @return single basket execute panel.
	 */
	protected synchronized BasketExecutePanel getBasketExecutePanel() {
		// Created lazily and then reused. The panel gets isIndex(), which is always true for this
		// class.
		if (executePanel == null)
			executePanel = new BasketExecutePanel(isIndex());
		return executePanel;
	}
	
	/**
	 * Show why no wave could be created from the selected rows.
	 * 
	 * @param heldList rows that are held
	 * @param invalidUserList rows the user may not execute
	 */
	private void processCreateWaveErrors(ArrayList heldList, ArrayList invalidUserList) {
		// Called only when no row was valid, so at least one of the two lists is non-empty. An
		// empty held list means every row was refused for the user, and an empty invalid list
		// means every row was held. Only a mix of both gets the tree dialog, so neither node
		// passed there is null.
		int heldCount = heldList.size();
		int invalidCount = invalidUserList.size();
		
		// display error message of all errors if all rows are invalid 
		if (heldCount == 0)
			ErrorMessages.showErrorByKey("indexdetail.all_invalid");
		else if (invalidCount == 0)
			ErrorMessages.showErrorByKey("indexdetail.all_held");
		else {
			// display error messages list
			// build nodes
			ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
	
			// held symbols
			nodeList.add(getErrorNode(heldList, "indexdetail.symbol_held", "indexdetail.symbols_held"));
	
			// invalid users
			nodeList.add(getErrorNode(invalidUserList, "indexdetail.symbol_invalid_user", "indexdetail.symbols_invalid_user"));
	
			// show error dialog
			ErrorMessages.showErrorTreeByKey(nodeList, "indexdetail.create_wave");
		}
	}
	
	
	/**
	 * Build an error tree node for the given symbols.
	 * 
	 * @param symbolList symbols in error
	 * @param singularKey message key used for a single symbol
	 * @param pluralKey message key used for several symbols
	 * 
	 * @return the node, or null if the list is empty
	 */
	private static TreeNode getErrorNode(List symbolList, String singularKey, String pluralKey) {
		// Example: one symbol is itself substituted into the singular message and gives a leaf
		// node. Three symbols give the plural message with "3" and a node whose three children are
		// the symbols.
		switch (symbolList.size()) {
			case 0:  return null;
			case 1:  {
				Object[] replace = new Object[]{symbolList.get(0)};
				String root = ErrorMessages.getMessage(singularKey, replace);
				return new DefaultMutableTreeNode(root);
			}
			default: {
				Object[] replace = new Object[]{ Integer.toString(symbolList.size()) };
				String root = ErrorMessages.getMessage(pluralKey, replace);
				return new JTree.DynamicUtilTreeNode(root, symbolList.toArray());
			}
		}
	}
	
					
	/**
	 * Does this blotter support crosses?
	 *
	 * @return false
	 */
	public boolean isExecuteCrossesSupported() {
		return false;
	}
	
	/**
	 * Always throws. Callers must check isExecuteCrossesSupported() first.
	 */
	public void executeCrosses() {
		throw new UnsupportedOperationException("Execute crosses is not supported by " + getBlotterModifiedName() + " blotter.");
	}
	
	protected void showSingleTicketDialog(BasketSymbolStatus bss, boolean buy) {
		// A buy passes "1" as the last argument, and anything else passes "2".
		quickOrder(bss, buy, buy ? "1" : "2");
	}
	
	
	/**
	 * Get the Blotter Layout type.
	 * 
	 * @return - an integer which corresponds to the layout type.
	 */
	@Override
	public int getBlotterLayoutType() {
		return 4;
	}
	
	
	/**
	 * GUI Component class for holding all the constructor properties of this component
	 *
	 */
	public static class IndexBasketDetailBlotterComponent extends AbstractBasketDetailBlotterComponent {
		public static final String GUI_COMPONENT_TYPE_TYPE = "Index Basket Detail Blotter";
		
		/**
		 * Constructor 
		 */
		public IndexBasketDetailBlotterComponent() {
			this((GuiComponentPreferences) null);
		}

		/**
		 * Constructor 
		 */
		public IndexBasketDetailBlotterComponent(GuiComponentPreferences pref) {
			// The short 11 matches getPTSDataType() of the blotter this component builds.
			super((short) 11, GUI_COMPONENT_TYPE_TYPE, IndexBasketDetailBlotter.class, pref);
		}
		
		/**
		 * Constructor 
		 */
		public IndexBasketDetailBlotterComponent(IBlotter blotter) {
			super((short) 11, GUI_COMPONENT_TYPE_TYPE, blotter);
		}
		
		
		protected String getBasketType() {
			return BASKET_TYPE;
		}
		
		
		private static final String BASKET_TYPE = String.valueOf(2);
	}
	
	
}
