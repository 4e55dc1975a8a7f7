/*
 * Holds the per-user GUI preferences object and pushes preference changes out to open blotters.
 * getConfig loads a GuiConfig once from the configuration store under the current user's id and
 * falls back to a fresh default when loading fails; saveToDatabase writes that same object back,
 * optionally on a new thread and optionally refreshing spinner and combo box settings on the Swing
 * thread. The show-baskets and show-outbound-tickets readers use property file values when the
 * stored preference is null, and the handle methods pass a new setting to each matching blotter.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.AbstractBasketBlotter;
import com.brirador.neuron.gui.AbstractBasketDetailBlotter;
import com.brirador.neuron.gui.AbstractTicketBlotter;
import com.brirador.neuron.gui.AbstractWaveBlotter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.PropertyFile;

import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class GuiConfigManager {

	private static GuiConfigManager singleton = new GuiConfigManager();

	/**
	 * Loaded lazily once and then handed to every caller as the same instance, which
	 * saveToDatabase writes back.
	 */
	private GuiConfig config;

	private GuiConfigManager() {}

	public static GuiConfigManager getInstance() {
		return singleton;
	}

	/**
	 * Get the configuration. It is not thread safe to just return an existing
	 * GuiConfig, or provide a new GuiConfig. Returning a new configuration
	 * deletes any existing values. So determine when the object must be updated or a new one must be provided.
	 */
	public synchronized GuiConfig getConfig() { 
		/*  The code below works fine except in the case when invalid objects are saved by the logged in user before new versions
		 *  of the front end. This may result in an invalid object causing a ClassCastException or ClassNotFoundException i.e 
		 *  Throwable. 
		 */
		if (config == null) {
			// Throwable rather than Exception is caught, so class loading or cast errors from a
			// stored object also fall back to a default config.
			try {
				config = (GuiConfig) ConfigUtilFactory
						.getDefaultInstance().loadObject(
								ZConnection.getInstance().getUserProfile()
										.getUserId(), "gui.preferences", "advanced");
			} catch (Throwable t) {
				config = new GuiConfig();
			}
		}

		// Covers a null result from the store, so this method never returns null.
		if (config == null) {
			config = new GuiConfig();
		}

		return config;
	}

	public void saveToDatabase() throws Exception {
		saveToDatabase(false);
	}

	public void saveToDatabase(boolean updateComponents) throws Exception {
		// Going through getConfig means a save before any read still writes a loaded or default
		// object.
		final GuiConfig guiConfig = getConfig();

		if (updateComponents) {
			// Component updates are queued on the Swing event thread while this method carries on,
			// so they may run before or after the save completes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SpinnerUtilities.updateQuantitySpinners(guiConfig
							.getVolumeSpinnerStepSize());
					MemoryComboBox.setAutoComplete(guiConfig
							.isAutoCompleteTextFields());
				}
			});
		}

		// The save itself runs on the caller's thread, and any exception from the store
		// propagates.
		ConfigUtilFactory.getDefaultInstance().saveObject(
				ZConnection.getInstance().getUserProfile().getUserId(),
				"gui.preferences",
				"advanced",
				guiConfig);
	}

    public void handleShowAllBaskets(boolean isShowAllBaskets) {            
		// Blotters of type codes 1 and 8 are gathered into one list, and only the basket blotters
		// among them are updated.
		List <IBlotter> allBlotters = MainPTSFrame.getInstance().getBlotters((short) 1);
		allBlotters.addAll(MainPTSFrame.getInstance().getBlotters((short) 8)); 
        for (IBlotter blotter : allBlotters) {
        	if (!(blotter instanceof AbstractBasketBlotter)) {
        		continue;
        	}
            AbstractBasketBlotter abstractBlotter = (AbstractBasketBlotter) blotter;
            abstractBlotter.handleShowAllBaskets(isShowAllBaskets);            
        }
        
        // Every blotter of type codes 3 and 11 is cast to AbstractBasketDetailBlotter with no type
        // check, so those codes must return only that kind of blotter.
        List <IBlotter> basketAndIndexdetailBlotters = MainPTSFrame.getInstance().getBlotters((short) 3);
        basketAndIndexdetailBlotters.addAll(MainPTSFrame.getInstance().getBlotters((short) 11));       
        for (IBlotter blotter : basketAndIndexdetailBlotters) {
        	AbstractBasketDetailBlotter abstractBasketDetailBlotter = (AbstractBasketDetailBlotter)blotter;
        	abstractBasketDetailBlotter.handleShowAllBaskets(isShowAllBaskets);
        }
        // Type codes 2 and 9 are cast the same way, to AbstractWaveBlotter.
        List <IBlotter> waveAndIndexWaveBlotters = MainPTSFrame.getInstance().getBlotters((short) 2);
        waveAndIndexWaveBlotters.addAll(MainPTSFrame.getInstance().getBlotters((short) 9));
        for (IBlotter blotter : waveAndIndexWaveBlotters) {
        	AbstractWaveBlotter waveBlotter = (AbstractWaveBlotter)blotter;
        	waveBlotter.handleShowAllBaskets(isShowAllBaskets);
        }
    }
    
    public void handleShowAllOutboundTickets(boolean isShowAllOutboundTickets) {
		List <IBlotter> allBlotters = MainPTSFrame.getInstance().getBlotters((short) 1);
		allBlotters.addAll(MainPTSFrame.getInstance().getBlotters((short) 8)); 
		for (IBlotter blotter : allBlotters) {
        	if (!(blotter instanceof AbstractBasketBlotter)) {
        		continue;
        	}
            AbstractBasketBlotter abstractBlotter = (AbstractBasketBlotter) blotter;
            abstractBlotter.handleShowAllOutboundTickets(isShowAllOutboundTickets);
        }
        // Outbound Blotters        
        List<IBlotter> outboundTicketBlotters = MainPTSFrame.getInstance().getBlotters((short) 20);
        // Each blotter of type code 20 is cast to AbstractTicketBlotter and told whether to show
        // all tickets.
        for (IBlotter blotter : outboundTicketBlotters) {
        	AbstractTicketBlotter abstractTicketBlotter = (AbstractTicketBlotter)blotter;
        	abstractTicketBlotter.handleShowAllTickets(isShowAllOutboundTickets);
        }
    }

    public boolean isShowAllBaskets() {
        // A null stored value falls back to the SHOW_ALL_BASKETS property, which defaults to
        // false; otherwise only ALL yields true.
        GuiConfig.ShowBaskets returnValue = getConfig().getShowBaskets();
        if (returnValue == null) {
            Log.notice(getClass().getName(), "isShowAllBaskets",
                    "Show All Baskets preference is not found in DB, so picking up from property file");
            return PropertyFile.getInstance().getBoolean("SHOW_ALL_BASKETS",
                    false);

        } else {
            if (returnValue == GuiConfig.ShowBaskets.ALL) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public GuiConfig.ShowBaskets getShowBaskets() {
    	GuiConfig.ShowBaskets returnValue = getConfig().getShowBaskets();
    	if (returnValue == null) {
    		Log
    		.notice(
    				getClass().getName(),
    				"isShowAllBaskets",
    		"Show All Baskets preference is not found in DB, so picking up from property file");
    		
    		// Example: with no stored value and no property set, the property reads false and
    		// BASKET_SELECTION is returned.
    		if (PropertyFile.getInstance().getBoolean("SHOW_ALL_BASKETS",
    				false)) {
    			
    			returnValue = GuiConfig.ShowBaskets.ALL;
    		} else {
    			returnValue = GuiConfig.ShowBaskets.BASKET_SELECTION;
    		}
    		return returnValue;
    	}
    	else {
    		return returnValue;
    	}
    }

    public boolean isShowAllOutboundTickets() {
        GuiConfig.ShowOutboundTickets returnValue = getConfig()
                .getShowOutboundTickets();
        if (returnValue == null) {
            Log
                    .notice(
                            getClass().getName(),
                            "isShowAllOutboundTickets",
                            "Show All Outbound Tickets preference is not found in DB, so picking up from property file");
            // Unlike baskets, the outbound tickets fallback defaults to true when the property is
            // absent.
            return PropertyFile.getInstance().getBoolean(
                    "SHOW_ALL_OUTBOUND_TICKETS", true);

        } else {
            if (returnValue == GuiConfig.ShowOutboundTickets.ALL) {
                return true;
            } else {
                return false;
            }
        }
    }

    public GuiConfig.ShowOutboundTickets getShowOutboundTickets() {
    	GuiConfig.ShowOutboundTickets returnValue = getConfig()
    	.getShowOutboundTickets();
    	if (returnValue == null) {
    		Log
    		.notice(
    				getClass().getName(),
    				"isShowAllOutboundTickets",
    		"Show All Outbound Tickets preference is not found in DB, so picking up from property file");
    		
    		// With the property absent, the default of true maps to ALL.
    		if (PropertyFile.getInstance().getBoolean("SHOW_ALL_OUTBOUND_TICKETS", true)) {
    			
    			returnValue = GuiConfig.ShowOutboundTickets.ALL;
    		} else {
    			returnValue = GuiConfig.ShowOutboundTickets.BASKET_SELECTION;
    		}
    		return returnValue;
    	}
    	else {
    		return returnValue;
    	}
    }

	public void handleRowSelectionsOnlyInFocusedBlotter() {
		// The focused blotter is found through the last selected internal frame.
		JInternalFrame frame = MainPTSFrame.getInstance()
				.getLastSelectedFrame();
		MainPTSFrame.getInstance();
		IBlotter selectedBlotter = MainPTSFrame.getBlotterFromFrame(frame);
		if (selectedBlotter != null
				&& selectedBlotter instanceof BasicBlotter) {
			// clear the selections in other blotter and then in this blotter
			BasicBlotter basicBlotter = (BasicBlotter) selectedBlotter;
			// A focused BasicBlotter handles its own row selection.
			basicBlotter.handleRowSelection();

		} else {
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters();

			// When no BasicBlotter is focused, each BasicBlotter that is selected has its table
			// selection cleared.
			for (IBlotter blotter : blotters) {
				if (!(blotter instanceof BasicBlotter)) {
					continue;
				}
				BasicBlotter basicBlotter = (BasicBlotter) blotter;
				
				if(basicBlotter.isSelected()){
					basicBlotter.getTable().clearSelection();
				}				
			}
		}
	}

	public void saveToDatabase(boolean saveOnNewThread, boolean updateComponents) {
		if (saveOnNewThread) {
			final boolean update = updateComponents;
			// The new thread calls back into this method with saveOnNewThread false, so the save
			// runs on that thread through the synchronous path below and any error is logged
			// there.
			new Thread(new Runnable() {
				public void run() {
					saveToDatabase(false, update);
				}
			}).start();
			return;
		}
		try {
			saveToDatabase(updateComponents);
		} catch (Throwable t) {
			// Failures are logged and not rethrown, so callers of this overload never see save
			// errors.
			Log.logException(5, t);
		}
	}
}
