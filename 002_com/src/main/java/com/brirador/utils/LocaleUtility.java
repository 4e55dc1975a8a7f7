package com.brirador.utils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Locales known by their country's display name (e.g. "Germany"), for the locale choices of
 * number formats. Where several locales of the JVM share a country, the first one in the order of
 * their names (e.g. de_CH before fr_CH) stands for it.
 */
public final class LocaleUtility {

    /** Display country to locale, sorted by display country. */
    private static final Map countryToLocale = new TreeMap();

    static {
        Locale[] locales = Locale.getAvailableLocales();
        Map byName = new TreeMap();
        for (int i = 0; i < locales.length; i++) {
            byName.put(locales[i].toString(), locales[i]);
        }
        for (java.util.Iterator it = byName.values().iterator(); it.hasNext(); ) {
            Locale locale = (Locale) it.next();
            String country = locale.getDisplayCountry();
            if (country.length() > 0 && !countryToLocale.containsKey(country)) {
                countryToLocale.put(country, locale);
            }
        }
    }

    private LocaleUtility() {
    }

    /**
     * The display countries, sorted.
     */
    public static String[] getDisplayCountries() {
        return (String[]) countryToLocale.keySet().toArray(new String[countryToLocale.size()]);
    }

    /**
     * The locale of the display country, or the default locale for an unknown one.
     */
    public static Locale getLocale(String displayCountry) {
        Locale locale = (Locale) countryToLocale.get(displayCountry);
        return (locale == null) ? Locale.getDefault() : locale;
    }

    /**
     * The display country of the locale, as getDisplayCountries lists it.
     */
    public static String getLocaleKey(Locale locale) {
        return (locale == null) ? "" : locale.getDisplayCountry();
    }
}
