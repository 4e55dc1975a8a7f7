package com.brirador.neuron.security;

/**
 * The asset types of the security master, with the number a security carries as its security type
 * (1 equity, 2 future, 3 option, 4 currency, 5 index) and the name shown to the user.
 */
public enum SecurityTypes {

    EQUITY(1, "Equities"),
    FUTURE(2, "Futures"),
    OPTION(3, "Options"),
    CURRENCY(4, "Currency"),
    INDEX(5, "Index");

    private final int secType;
    private final String secTypeName;

    private SecurityTypes(int secType, String secTypeName) {
        this.secType = secType;
        this.secTypeName = secTypeName;
    }

    public int getSecType() {
        return secType;
    }

    public String getSecTypeName() {
        return secTypeName;
    }

    /**
     * @return the name of the given security type, or null when no asset type has that number.
     */
    public static String getSecurityTypeName(int secType) {
        for (SecurityTypes type : values()) {
            if (type.secType == secType) {
                return type.secTypeName;
            }
        }
        return null;
    }

    /**
     * @return the security type number of the asset type with the given name, or
     *         Integer.MIN_VALUE when no asset type has that name.
     */
    public static int getSecurityType(String secTypeName) {
        for (SecurityTypes type : values()) {
            if (type.secTypeName.equals(secTypeName)) {
                return type.secType;
            }
        }
        return Integer.MIN_VALUE;
    }
}
