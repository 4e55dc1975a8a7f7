package com.brirador.neuron.gui;

import com.brirador.base.Wave;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.WaveMethods;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ResourceBundleAccess;

import java.util.List;

/** <B>Description:</B> Wave blotter of index baskets.
 */
public class IndexWaveBlotter extends AbstractWaveBlotter {

	private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.indexwave.name", "Index Wave");
	private static final String RESOURCE_KEY = "indexwave";
	
	/** Constructor */
	public IndexWaveBlotter() {
		this((GuiComponentPreferences) null);
	}
	
	/** Constructor */
	public IndexWaveBlotter(GuiComponentPreferences pref) {
		super(pref);
	}
	
	
	/** This is an index blotter. */
	protected boolean isIndex() {
		return true;
	}

	public String getResourceBundleKey() { return RESOURCE_KEY; }
	
	public String getBlotterName() {
		return DEFAULT_BLOTTER_NAME;
	}

	/**
	 * Matches the component's data type and the wave type that IndexBlotter and
	 * IndexBlotterGroupRowManager look up.
	 */
	public short getPTSDataType() {
		return 9;
	}

	public BlotterLayoutType getLayoutType() { return BlotterLayoutType.INDEX_WAVE; }
	
	protected AbstractAccessMethod[] getSpecificAccessMethods() {
		return WaveMethods.INDEX_WAVE_COLUMNS;
	}
	

	/** Identifies which algorithm vector to use */
	public int getMenuAlgorithmType() { return 6; }
	
	
	/**
	 * Get the singular index blotter associated with this blotter.
	 */
	protected AbstractBasketBlotter getBasketBlotter() {
		return MainPTSFrame.getInstance().getIndexBasketBlotter();
	}
	
	
	/**
	 * Get the singular Index Wave Detail blotter associated with this blotter.
	 */
	protected AbstractWaveDetailBlotter getDetailBlotter() {
		return MainPTSFrame.getInstance().getIndexWaveDetailBlotter();
	}
	
	protected List<IBlotter> getDetailBlotters() {
		// 15 is the data type of IndexWaveDetailBlotter.
		return MainPTSFrame.getInstance().getBlotters((short) 15);
	}
	

	/** Method to show Index Wave Details. */
	public void showDetails() {
		// Only the single blotter from getDetailBlotter() is updated, not every blotter from
		// getDetailBlotters(). The view is opened afterwards.
		getDetailBlotter().show(getSelectedObjects());
		MainPTSFrame.getInstance().menuViewIndexWaveDetail();
	}
	
	
	/** Update a wave. */
	public void updateWave(IBlotterData data) {
		// A data object that is not a Wave fails the cast inside the try, so it is logged like any
		// store failure. Nothing is rethrown to the caller.
		try {
			zconn.getTradeStore().updateWave((Wave) data);
		} catch (Exception e) {
			Log.logException(5, e);
		}
	}


	/** Get the Blotter Layout type 
	 * @return - an integer which corresponds to the layout type.
	 */
	@Override
	public int getBlotterLayoutType() {
		return 5;
	}
	
	/**
	 * GUI Component class for holding all the constructor properties of this component
	 *
	 */
	public static class IndexWaveBlotterComponent extends AbstractWaveBlotterComponent {
		public static final String GUI_COMPONENT_TYPE_TYPE = "Index Wave Blotter";
		private static final String BASKET_TYPE = String.valueOf(2);

		/** Constructor */
		public IndexWaveBlotterComponent() {
			this((GuiComponentPreferences) null);
		}
		
		/** Constructor */
		public IndexWaveBlotterComponent(GuiComponentPreferences pref) {
			super((short) 9, GUI_COMPONENT_TYPE_TYPE, IndexWaveBlotter.class, pref);
		}

		/** Constructor */
		public IndexWaveBlotterComponent(IBlotter blotter) {
			super((short) 9, GUI_COMPONENT_TYPE_TYPE, blotter);
		}
		
		@Override
		protected String getBasketType() {
			return BASKET_TYPE;
		}
	}
	
	
}
