package com.linar.jintegra;

import java.io.IOException;

/**
 * Stand-in for J-Integra's AutomationException: the error a COM call reports (HRESULT and text).
 */
public class AutomationException extends IOException {
    private final long code;

    public AutomationException(long code, String description) {
        super(description);
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
