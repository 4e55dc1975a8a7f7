package com.brirador.utils.jms;

/**
 * Completes the JNDI properties of the application server's naming service (JBoss JNP) as the
 * property file or the caller gives them: a missing initial context factory is JBoss's, and a
 * bare host becomes a JNP provider URL on the default port, e.g. "10.1.2.3" gives
 * "jnp://10.1.2.3:1099".
 */
public final class JMSJNDIPropertiesUtil {

    public static final String DEFAULT_NAMING_FACTORY_INITIAL = "org.jnp.interfaces.NamingContextFactory";
    public static final String NAMING_PROVIDER_SCHEME = "jnp://";
    public static final int DEFAULT_NAMING_PROVIDER_PORT = 1099;

    private JMSJNDIPropertiesUtil() {
    }

    public static String convertNamingFactoryInitial(String namingFactoryInitial) {
        if (namingFactoryInitial == null || namingFactoryInitial.trim().length() == 0) {
            return DEFAULT_NAMING_FACTORY_INITIAL;
        }
        return namingFactoryInitial.trim();
    }

    /**
     * Null or blank stays as it is, so the caller can tell that none was given.
     */
    public static String convertNamingProviderURL(String namingProviderURL) {
        if (namingProviderURL == null || namingProviderURL.trim().length() == 0) {
            return namingProviderURL;
        }
        String url = namingProviderURL.trim();
        if (url.indexOf("://") < 0) {
            url = NAMING_PROVIDER_SCHEME + url;
        }
        if (url.indexOf(':', url.indexOf("://") + 3) < 0) {
            url = url + ":" + DEFAULT_NAMING_PROVIDER_PORT;
        }
        return url;
    }
}
