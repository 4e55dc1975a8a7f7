/*
 * Loads a session's stored state into the shared in-memory stores: positions, baskets, inbound
 * tickets and IOIs are read from the trade store held by ZConnection and pushed, in that order,
 * into the position collection, basket store, Inbox and indication store. There are two entry
 * points. The instance method loadData, used through the lazily built singleton, also merges the
 * baskets of shared users and declares throws Exception. The static loadCollections takes the
 * connection as a parameter, loads only the sub id's own baskets and skips any basket whose ID the
 * store already holds.
 */
package com.brirador.basketserver;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.Ticket;
import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.iois.IndicationCollection;

import java.util.HashMap;
import java.util.Vector;

public class BasketLoader {

	private static BasketLoader singleton;

	private BasketLoader() {
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized BasketLoader getInstance() {
		if (singleton == null) {
			singleton = new BasketLoader();
		}

		return singleton;
	}

	public void loadData() throws Exception {

		ZConnection zc = ZConnection.getInstance();

		Log.notice("BasketLoader", "loadCollections",
				"begin loading collections");
		Log.notice("BasketLoader", "loadCollections", "loading positions");

		// All positions go out in a single PositionEvent, not one event per position.
		Position[] allpos = zc.getTradeStore().getPositions(
				zc.getUserProfile().getSubId());
		ZConnection.getPositionCollection().firePositionAdded(
				new PositionEvent(allpos, true));

		Log.notice("BasketLoader", "loadCollections", "loading baskets from db");

		HashMap baskets = zc.getTradeStore().getAllBaskets(
				zc.getUserProfile().getSubId());

		Log.notice("BasketLoader", "loadCollections",
				"adding baskets to BasketCollection");
		// The map from getAllBaskets must hold Vectors under these three keys; a value of another
		// type fails the cast with a ClassCastException.
		Vector ordBaskets = (Vector) baskets.get("baskets");
		Vector indexes = (Vector) baskets.get("indexes");
		Vector inboundTickets = (Vector) baskets.get("inboundtickets");
		// The baskets of the users this sub id shares (the server's users, as its start asks the
		// trade store for them), kept under their own sub ids.
		String[] users = zc.getTradeStore().getSharedUsers(zc.getUserProfile().getSubId());
		for (int i = 0; i < users.length; i++) {
			HashMap shared = zc.getTradeStore().getAllBaskets(users[i]);
			// Only the baskets and indexes of shared users are merged; their inbound tickets are
			// not read, so the Inbox receives only the sub id's own tickets.
			ordBaskets.addAll((Vector) shared.get("baskets"));
			indexes.addAll((Vector) shared.get("indexes"));
		}
		// Indexes come first, then order baskets. Example: with own order baskets A and B, own
		// index X, and one shared user with order basket C and index Y, the list becomes X, Y, A,
		// B, C and the store gets five adds in that order, with no check for IDs already present.
		indexes.addAll(ordBaskets);
		BasketCollection bColl = ZConnection.getBasketStore();
		for (int i = 0, n = indexes.size(); i < n; i++) {
			bColl.add((Basket) indexes.get(i), 2);
		}

		for (int i = 0, n = inboundTickets.size(); i < n; i++) {
			Inbox.getInstance().handleTicket((Ticket) inboundTickets.get(i));
		}

		// get IOIs
		Log.notice("BasketLoader", "loadCollections", "loading IOIs");

		IOI[] iois = zc.getTradeStore().getIOIs();
		IndicationCollection iColl = ZConnection.getIndicationStore();
		Log.notice("BasketLoader", "loadCollections",
				"adding IOIs IOICollection");

		for (int i = 0; i < iois.length; i++) {
			iColl.addIndication(iois[i]);
		}
		Log.notice("BasketLoader", "loadCollections", "end loading collections");

	}
	
	public static void loadCollections(ZConnection zc) {

		Log.notice("BasketLoader", "loadCollections",
				"begin loading collections");
		
		Log.notice("BasketLoader", "loadCollections", "loading positions");

		Position[] allpos = zc.getTradeStore().getPositions(
				zc.getUserProfile().getSubId());
		PositionEvent posEvent = new PositionEvent(allpos, true);
		ZConnection.getPositionCollection().firePositionAdded(posEvent);

		Log.notice("BasketLoader", "loadCollections", "loading baskets from db");

		HashMap baskets = zc.getTradeStore().getAllBaskets(
				zc.getUserProfile().getSubId());

		// set order basket and index basket
		Vector ordBaskets = (Vector) baskets.get("baskets");
		Vector indexes = (Vector) baskets.get("indexes");
		Vector inboundTickets = (Vector) baskets.get("inboundtickets");

		// update GUI
		Log.notice("BasketLoader", "loadCollections", "updating GUI");

		// Here order baskets come first and indexes after, the reverse of loadData.
		ordBaskets.addAll(indexes);
		BasketCollection basketStore = ZConnection.getBasketStore();

		String[] basketIds = new String[ordBaskets.size()];
		Basket basket;
		for (int i = 0, n = ordBaskets.size(); i < n; i++) {
			basket = (Basket) ordBaskets.get(i);
			basketIds[i] = basket.getID();
			// The first basket with a given ID wins; a later one with the same ID, or one already
			// stored by an earlier load, is only logged as an error.
			if (!basketStore.containsKey(basket.getID())) {
				basketStore.add(basket, 2);
			} else {
				Log.error("MainPTSFrame", "LoadBaskets",
						"Trying to load a basket that exists in BasketCollection. ID="
								+ basket.getID());
			}
		}

		for (int i = 0, n = inboundTickets.size(); i < n; i++) {
			Inbox.getInstance().handleTicket((Ticket) inboundTickets.get(i));
		}

		// get IOIs
		Log.notice("BasketLoader", "loadCollections", "loading IOI from db");

		IOI[] iois = zc.getTradeStore().getIOIs();
		IndicationCollection iColl = ZConnection.getIndicationStore();
		Log.notice("BasketLoader", "loadCollections",
				"adding IOIs to IOICollection");

		for (int i = 0; i < iois.length; i++) {
			iColl.addIndication(iois[i]);
		}

		Log.notice("BasketLoader", "loadCollections", "end loading collections");

	}
}
