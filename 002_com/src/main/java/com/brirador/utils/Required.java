package com.brirador.utils;

/**
 * How PropertyFile reports a property that is missing: not at all, as a warning or as an error.
 */
public final class Required {

    public static final Required IGNORE = new Required();
    public static final Required WARNING = new Required();
    public static final Required ERROR = new Required();

    private Required() {
    }
}
