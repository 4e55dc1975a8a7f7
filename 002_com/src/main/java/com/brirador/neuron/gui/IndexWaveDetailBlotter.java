package com.brirador.neuron.gui;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.WssMethods;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.gui.ResourceBundleAccess;

/**
 * <B>Description:</B> Details Blotter of Wave Baskets.
 */
public class IndexWaveDetailBlotter extends AbstractWaveDetailBlotter {
	
	public IndexWaveDetailBlotter() {
		this((GuiComponentPreferences) null);
	}
	
	
	public IndexWaveDetailBlotter(GuiComponentPreferences pref) {
		super(pref);
	}
	
	
	public String getResourceBundleKey() { return "indexwavedetail"; }

	/**
	 * Looked up once when the class loads, with a fallback name given as the second argument.
	 */
	public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.indexwavedetail.name", "Index Wave Detail");

	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	/**
	 * Matches the component's data type and the detail type that IndexWaveBlotter looks up.
	 */
	public short getPTSDataType() {
		return 15;
	}

	public BlotterLayoutType getLayoutType() { return BlotterLayoutType.INDEX_WAVE_DETAIL; }

	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return WssMethods.INDEX_WAVE_DETAIL_BLOTTER_COLUMNS;
	}
	
	
    // Algorithm vector for this blotter:
    /** Identifies which algorithm vector to use */
	public int getMenuAlgorithmType() { return 8; }


    /** Get the Basket Blotter associated with this blotter.
    */
	protected AbstractBasketBlotter getBasketBlotter() {
        // This is the same index basket blotter that the other index blotters return.
        return MainPTSFrame.getInstance().getIndexBasketBlotter();
    }
	
	/** Get the Blotter Layout type 
	 * @return - an integer which corresponds to the layout type.
	 */
	@Override
	public int getBlotterLayoutType() {
		return 11;
	}
	
	/**
	 * GUI Component class for holding all the constructor properties of this component
	 *
	 */
	public static class IndexWaveDetailBlotterComponent extends AbstractWaveDetailBlotterComponent {
		public static final String GUI_COMPONENT_TYPE_TYPE = "Index Wave Detail Blotter";
		private static final String BASKET_TYPE = String.valueOf(2);

		/** Constructor */
		public IndexWaveDetailBlotterComponent() {
			this((GuiComponentPreferences) null);
		}
		
		/** Constructor */
		public IndexWaveDetailBlotterComponent(GuiComponentPreferences pref) {
			// The short 15 matches getPTSDataType() of IndexWaveDetailBlotter.
			super((short) 15, GUI_COMPONENT_TYPE_TYPE, IndexWaveDetailBlotter.class, pref);
		}
		
		/** Constructor */
		public IndexWaveDetailBlotterComponent(IBlotter blotter) {
			super((short) 15, GUI_COMPONENT_TYPE_TYPE, blotter);
		}
		
		@Override
		protected String getBasketType() {
			return BASKET_TYPE;
		}
	}
	
	
}
