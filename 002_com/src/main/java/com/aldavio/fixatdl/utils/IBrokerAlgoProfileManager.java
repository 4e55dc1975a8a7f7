package com.aldavio.fixatdl.utils;

import java.util.Map;

/**
 * The broker algorithm profiles of the user, by destination.
 */
public interface IBrokerAlgoProfileManager {

	/**
	 * INTEGRATED: strategies offered in the order dialogs as broker algorithms; NON_INTEGRATED:
	 * destinations that are algorithms of their own.
	 */
	enum ATDLContext {
		INTEGRATED, NON_INTEGRATED
	}

	/**
	 * The profiles of the given context by destination; empty when there are none.
	 */
	Map<String, BrokerAlgoDetail> getAllBrokerProfiles(ATDLContext context);
}
