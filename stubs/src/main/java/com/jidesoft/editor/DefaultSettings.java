/*
 * Stand-in for DefaultSettings of the commercial JIDE code editor (com.jidesoft.editor): the settings all
 * code editors share.
 */
package com.jidesoft.editor;

public class DefaultSettings {

    private static final DefaultSettings DEFAULTS = new DefaultSettings();

    private boolean virtualSpaceAllowed;

    /** The one set of settings the editors share. */
    public static DefaultSettings getDefaults() {
        return DEFAULTS;
    }

    /**
     * Whether the caret may stand past the end of a line. The editors of this stand-in are text areas,
     * whose caret never does, so only false is honoured.
     */
    public void setVirtualSpaceAllowed(boolean virtualSpaceAllowed) {
        this.virtualSpaceAllowed = virtualSpaceAllowed;
    }
}
