package com.brirador.web.cameron;

/**
 * This class acquires the references to the cameron fix applications for the
 * buy and sell sides.
 */
public final class ApplicationSource {
	// set by init before getting cameron fix applications.
	private static volatile ApplicationSource applicationSource;

	private static volatile String buyUrl;
	private static volatile boolean shouldBuyConnect;

	private static volatile String sellUrl;
	private static volatile boolean shouldSellConnect;

	private FixApplication buyFixApplication = new FixApplication(buyUrl, shouldBuyConnect);
	private FixApplication sellFixApplication = new FixApplication(sellUrl, shouldSellConnect);

	static Class applicationSourceClass;

	/**
	 * Must run before the first getInstance call: the instance copies these URLs and flags when it
	 * is constructed, and a null URL of a side that should connect makes FixApplication throw.
	 */
	public static void init(String buyUrl, boolean shouldBuyConnect, String sellUrl, boolean shouldSellConnect) {
		ApplicationSource.buyUrl = buyUrl;
		ApplicationSource.shouldBuyConnect = shouldBuyConnect;

		ApplicationSource.sellUrl = sellUrl;
		ApplicationSource.shouldSellConnect = shouldSellConnect;

		getInstance();
	}

	/**
	 * Lazily builds the single instance with a double check, locking on the class object. Later
	 * init calls do not rebuild it, so changed URLs are ignored.
	 */
	public static ApplicationSource getInstance() {
		if (applicationSource == null) {
			Class clazz;
			if (applicationSourceClass == null) {
				clazz = classForName("com.brirador.web.cameron.ApplicationSource");
				applicationSourceClass = clazz;
			} else {
				clazz = applicationSourceClass;
			}

			synchronized (clazz) {
				if (applicationSource == null) {
					applicationSource = new ApplicationSource();
				}
			}
		}

		return applicationSource;
	}

	private ApplicationSource() {
	}

	public FixApplication getBuyFixApplication() {
		return buyFixApplication;
	}

	public FixApplication getSellFixApplication() {
		return sellFixApplication;
	}

	/**
	 * Turns a missing class into an error instead of a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
