/*
 * Stand-in for CodeEditorPainter of the commercial JIDE code editor (com.jidesoft.editor): the surface
 * of a CodeEditor that shows and edits its text (a text area), with the caret's line highlighted.
 */
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public class CodeEditorPainter extends JTextArea {

    private static final long serialVersionUID = 1L;

    /** The editor this painter belongs to. */
    protected CodeEditor _editor;

    public CodeEditorPainter(CodeEditor editor) {
        _editor = editor;
        // The background, then the caret line, are filled here before the text is drawn.
        setOpaque(false);
        addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                repaint();
            }
        });
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Color highlight = _editor == null ? null : _editor.getLineHighlightColor();
        if (highlight != null && isEnabled()) {
            try {
                Rectangle caret = modelToView(getCaretPosition());
                if (caret != null) {
                    g.setColor(highlight);
                    g.fillRect(0, caret.y, getWidth(), caret.height);
                }
            } catch (BadLocationException e) {
                // no caret line to mark
            }
        }
        super.paintComponent(g);
    }
}
