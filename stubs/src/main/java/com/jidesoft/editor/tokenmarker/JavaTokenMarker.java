/*
 * Stand-in for JavaTokenMarker of the commercial JIDE code editor (com.jidesoft.editor.tokenmarker): the
 * token marker for Java source text.
 */
package com.jidesoft.editor.tokenmarker;

public class JavaTokenMarker extends TokenMarker {

    public JavaTokenMarker() {
    }
}
