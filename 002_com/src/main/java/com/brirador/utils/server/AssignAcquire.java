/*
 * Moves basket symbols into a user group. Assigning hands whole baskets or symbol lists to
 * AssignAcquireUtil. Acquiring edits each basket directly, setting the target group on every
 * symbol that is not already in it. Acquiring by basket first merges the baskets' status symbols
 * into one set and targets the current connection's sub id. Failures from single baskets are
 * collected and shown together after every basket has been tried.
 */
package com.brirador.utils.server;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.assignacquire.AssignAcquireUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssignAcquire {
    /**
     * Merges every basket's status symbols into a set, so a status reported by several baskets
     * appears once, as the set's equality decides. Because a set is used, the reverse loop order
     * does not change the result.
     */
    private static BasketSymbolStatus[] getBasketsSymbols(Basket[] basketArray) {
        Set<BasketSymbolStatus> bssSet = new HashSet<BasketSymbolStatus>();
        for(int i=basketArray.length - 1; i>=0; i--) {
            bssSet.addAll(basketArray[i].getStatusSymbols());
        }
        return bssSet.toArray(new BasketSymbolStatus[bssSet.size()]);
    }

    /**
	 * Assign symbols that belong to the given baskets.
	 **/
	public static void assignSymbols(Basket[] basketArray) throws Exception {
		AssignAcquireUtil.assignBaskets(Arrays.asList(basketArray));
	}
	public static void acquireSymbols(Basket[] basketArray) {
	    acquireSymbols(ZConnection.getInstance().getUserProfile().getSubId(), getBasketsSymbols(basketArray));
	}
	public static void assignSymbols(BasketSymbolStatus[] bssArray) throws Exception {
	    AssignAcquireUtil.assignBSS(Arrays.asList(bssArray));
	}
	public static void acquireSymbols(String subid, BasketSymbolStatus[] bssArray) {
		// group the symbols not yet owned by subid by basket, then move them to subid
		HashMap<Basket,ArrayList<BasketSymbolStatus>> basketMap = new HashMap<Basket,ArrayList<BasketSymbolStatus>>();
		List<String> errorList = new ArrayList<String>();
		int length = bssArray.length;
		for(int i=0;i<length;i++) {
			// Symbols already in subid's user group are skipped, while a null user group never
			// equals subid and is kept. Example: three symbols, two of them in basket X with one
			// already owned by subid, lead to one edit of X with one entry.
			if (!subid.equals(bssArray[i].getUserGroup())) {
				ArrayList<BasketSymbolStatus> list = basketMap.get(bssArray[i].getBasket());
				if(list==null) {
					list = new ArrayList<BasketSymbolStatus>();
					basketMap.put(bssArray[i].getBasket(), list);
				}
				list.add(bssArray[i]);
			}
		}
		Set<Basket> allBaskets = basketMap.keySet();
		for(Basket b : allBaskets) {
			BasketSymbolStatus[] symArray = basketMap.get(b).toArray(new BasketSymbolStatus[0]);
			EditBSS[] editBSS = new EditBSS[symArray.length];
			int length1 = symArray.length;
			for(int i=0;i<length1;i++) {
				editBSS[i] = new EditBSS(symArray[i].getSymbol());
				editBSS[i].setUserGroup(subid);
			}
			// A failing basket is logged and recorded without stopping the loop, so later baskets
			// are still edited. The recorded text prefers the cause's message when there is one.
			try {
				b.edit(editBSS);
			} catch(BasketException e) {
				Log.error(AssignAcquire.class.getName(), "acquireSymbols", "Acquiring symbols failed for basket "+b.getID(), e);
				errorList.add("Acquiring symbols failed for basket "+b.getID()+" : "+(e.getCause()!=null ? e.getCause().getMessage() : e.getMessage()));
			}
		}
		// A single error is shown on its own, several are shown as one list, and with none nothing
		// is shown.
		if(!errorList.isEmpty()) {
            if(errorList.size() > 1) {
            	ErrorMessages.showErrorList(errorList, "Following errors occurred.", "Error acquiring symbols for "+subid);
            } else {
            	ErrorMessages.showError(errorList.get(0), "Error acquiring symbols for "+subid);
            }
		}
	}
}
