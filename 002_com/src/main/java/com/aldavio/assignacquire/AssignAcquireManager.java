package com.aldavio.assignacquire;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.zclasses.UserProfile;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Decides whether a user may acquire baskets or basket symbols (take them into the user's group).
 * A symbol can be acquired when it belongs to no one, to the user already, or to a user who shares
 * baskets with the user; a super user may acquire any symbol.
 */
public class AssignAcquireManager {
	private static final AssignAcquireManager INSTANCE = new AssignAcquireManager();

	public enum AcquireState {
		/** everything already belongs to the user */
		ALREADY_AQUIRED,
		/** the user may acquire it */
		YES_PERMISSION,
		/** the user may not acquire it */
		NO_PERMISSION,
		/** the basket is no longer known */
		INVALID_BASKET,
		/** a symbol is no longer known */
		INVALID_BSS
	}

	private AssignAcquireManager() {
	}

	public static AssignAcquireManager getInstance() {
		return INSTANCE;
	}

	private static <T> void add(Map<AcquireState, Set<T>> map, AcquireState state, T item) {
		Set<T> set = map.get(state);
		if (set == null) {
			set = new LinkedHashSet<T>();
			map.put(state, set);
		}
		set.add(item);
	}

	private Set<String> getAllowedOwners(String subId) {
		Set<String> owners = new HashSet<String>();
		owners.add(subId.toUpperCase());
		UserProfile profile = ZConnection.getInstance().getUserProfile();
		if (profile != null && profile.isShared()) {
			String[] shared = ZConnection.getInstance().getTradeStore().getSharedUsers(subId);
			if (shared != null) {
				for (String user : shared) {
					owners.add(user.toUpperCase());
				}
			}
		}
		return owners;
	}

	private boolean isSuperUser() {
		UserProfile profile = ZConnection.getInstance().getUserProfile();
		return profile != null && profile.isSuperUser();
	}

	private AcquireState getState(String subId, BasketSymbolStatus bss, Set<String> allowedOwners, boolean superUser) {
		if (bss == null) {
			return AcquireState.INVALID_BSS;
		}
		String owner = bss.getUserGroup();
		if (subId.equals(owner)) {
			return AcquireState.ALREADY_AQUIRED;
		}
		if (superUser || owner == null || owner.trim().length() == 0 || allowedOwners.contains(owner.toUpperCase())) {
			return AcquireState.YES_PERMISSION;
		}
		return AcquireState.NO_PERMISSION;
	}

	/**
	 * Sorts the baskets by whether the user may acquire all their symbols.
	 */
	public Map<AcquireState, Set<Basket>> isUserAllowedToAcquireBaskets(String subId, Set<Basket> baskets) {
		Map<AcquireState, Set<Basket>> result = new EnumMap<AcquireState, Set<Basket>>(AcquireState.class);
		Set<String> allowedOwners = getAllowedOwners(subId);
		boolean superUser = isSuperUser();
		for (Basket basket : baskets) {
			if (basket == null || ZConnection.getBasketStore().get(basket.getID()) == null) {
				add(result, AcquireState.INVALID_BASKET, basket);
				continue;
			}
			AcquireState basketState = AcquireState.ALREADY_AQUIRED;
			for (Object o : (Collection) basket.getStatusSymbols()) {
				AcquireState state = getState(subId, (BasketSymbolStatus) o, allowedOwners, superUser);
				if (state.ordinal() > basketState.ordinal()) {
					basketState = state;
				}
			}
			add(result, basketState, basket);
		}
		return result;
	}

	/**
	 * Sorts the symbols by whether the user may acquire them.
	 */
	public Map<AcquireState, Set<BasketSymbolStatus>> isUserAllowedToAcquireBSS(String subId, Set<BasketSymbolStatus> symbols) {
		Map<AcquireState, Set<BasketSymbolStatus>> result = new EnumMap<AcquireState, Set<BasketSymbolStatus>>(AcquireState.class);
		Set<String> allowedOwners = getAllowedOwners(subId);
		boolean superUser = isSuperUser();
		for (BasketSymbolStatus bss : symbols) {
			add(result, getState(subId, bss, allowedOwners, superUser), bss);
		}
		return result;
	}
}
