package com.brirador.neuron.security;

/**
 * The asset types of the security master, with the number a security carries as its security type
 * (the numbers of Security.TYPE: 1 equity, 2 future, 3 index, 4 currency; options, which Security.TYPE
 * lacks, take the next number, 5) and the name shown to the user.
 */
public enum SecurityTypes {

    EQUITY(1, "Equities"),
    FUTURE(2, "Futures"),
    INDEX(3, "Index"),
    CURRENCY(4, "Currency"),
    OPTION(5, "Options");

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
