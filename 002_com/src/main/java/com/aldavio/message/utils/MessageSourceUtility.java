package com.aldavio.message.utils;

import com.brirador.message.Message;

/**
 * Marks where a message came from. Messages made by a user action in the client itself (manual
 * fills, status requests, rejects on paper destinations) carry the internal field MESSAGE_SOURCE_TAG
 * with the value CORE_ACTION, so they can be told apart from messages from a counterparty.
 */
public class MessageSourceUtility {
	/** internal field (a negative tag number, outside the FIX range) */
	public static final int MESSAGE_SOURCE_TAG = -1000;
	public static final String CORE_ACTION = "CORE_ACTION";

	private MessageSourceUtility() {
	}

	public static void setCoreActionMessageSource(Message message) {
		message.setUserDefinedField(MESSAGE_SOURCE_TAG, CORE_ACTION);
	}

	public static boolean isCoreActionMessage(Message message) {
		return CORE_ACTION.equals(message.getUserDefinedField(MESSAGE_SOURCE_TAG));
	}
}
