/*
 * Stand-in for TokenMarker of the commercial JIDE code editor (com.jidesoft.editor.tokenmarker): names the
 * language whose tokens a CodeEditor is set to mark. This stand-in's editor shows plain text, without
 * colouring tokens.
 */
package com.jidesoft.editor.tokenmarker;

public abstract class TokenMarker {

    protected TokenMarker() {
    }
}
