/*
 * Stand-in for the Cameron engine's notification event.
 */
package com.cameronsystems.util.notification;

import java.util.EventObject;

public class CSEventObject extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int type;

    public CSEventObject(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
