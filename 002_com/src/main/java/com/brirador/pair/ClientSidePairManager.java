/*
 * Implements the pair manager for the client by handing each operation to the PairLoader singleton
 * and reading the GUI configuration from the GuiConfigManager singleton. The two algorithm methods
 * first turn a list of basket ids into Basket objects from ZConnection's basket store, in list
 * order, and then pass the array to PairLoader. The instance holds no state of its own.
 */
package com.brirador.pair;

import com.brirador.base.Basket;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.pair.pairexpress.PairData;
import com.brirador.pair.pairexpress.PairLoader;
import com.brirador.sahara.communicator.ZConnection;

import java.util.List;

/**
 * Pair Manager that runs on the client side
 * 
 */
public class ClientSidePairManager extends PairManager{
	
	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#getGUIConfig()
	 */
	@Override
	public GuiConfig getGUIConfig() throws Exception {
		return GuiConfigManager.getInstance().getConfig();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#editPair(java.lang.String, com.brirador.pair.pairexpress.PairData)
	 */
	public void editPair(String basketId, PairData pairData) throws Exception {
		PairLoader.getInstance().editPair(basketId, pairData);
	}

	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#loadPair(com.brirador.pair.pairexpress.PairData)
	 */
	public void loadPair(PairData pairData) throws Exception {
		PairLoader.getInstance().loadPair(pairData);
    }

	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#loadPairs(java.util.List)
	 */
	public void loadPairs(List<PairData> pairDatas) throws Exception {
		PairLoader.getInstance().loadPairs(pairDatas);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#addToAlgorithm(java.util.List)
	 */
	@Override
	public void addToAlgorithm(List<String> basketIds) throws Exception {
		// A null or empty list is rejected with an Exception before any lookup, so PairLoader
		// never receives an empty basket array.
		if (basketIds == null || basketIds.isEmpty())
			throw new Exception("No Basket to Add to algorithm");
		Basket[] baskets = new Basket[basketIds.size()];
		for (int i=0; i<basketIds.size(); i++){
			// Each id fills the array slot at the same index, and the store's result is passed on
			// with no check here.
			baskets[i] = ZConnection.getBasketStore().get(basketIds.get(i));
		}
		PairLoader.getInstance().addToAlgorithm(baskets);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.brirador.pair.PairManager#removeFromAlgorithm(java.util.List)
	 */
	@Override
	public void removeFromAlgorithm(List<String> basketIds) throws Exception {
		// Removal follows the same steps as addToAlgorithm: the same null or empty rejection and
		// the same index-by-index basket lookup.
		if (basketIds == null || basketIds.isEmpty())
			throw new Exception("No Basket to remove from algorithm");
		Basket[] baskets = new Basket[basketIds.size()];
		for (int i=0; i<basketIds.size(); i++){
			baskets[i] = ZConnection.getBasketStore().get(basketIds.get(i));
		}
		PairLoader.getInstance().removeFromAlgorithm(baskets);
	}

}
