package com.brirador.basketserver;

/**
 * The client's processor of basket server updates: the single instance of
 * AbstractClientSideProcessor the client-side drivers, the JMS message mediator and the GUI
 * share.
 */
public final class ClientSideProcessor extends AbstractClientSideProcessor {
	private static ClientSideProcessor singleton;

	private ClientSideProcessor() {
	}

	/**
	 * Creates the single instance lazily under the class lock, so concurrent first calls still get
	 * the same object.
	 */
	public static synchronized ClientSideProcessor getInstance() {
		if (singleton == null) {
			singleton = new ClientSideProcessor();
		}
		return singleton;
	}
}
