/*
 * Stand-in for CodeEditor of the commercial JIDE code editor (com.jidesoft.editor): a text editor built on a
 * text area (its painter), with a margin of line numbers, its own scroll bars and a highlighted caret
 * line. It shows plain text; a token marker set on it colours nothing.
 */
package com.jidesoft.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.jidesoft.editor.tokenmarker.TokenMarker;

public class CodeEditor extends JPanel implements Scrollable {

    private static final long serialVersionUID = 1L;

    /** The text surface. */
    protected CodeEditorPainter _painter;
    protected JScrollBar _verticalScrollBar;
    protected JScrollBar _horizontalScrollBar;
    /** How many whole lines the visible part of the painter holds. */
    protected int _visibleLines;

    private final JViewport _viewport;
    private final MarginArea _marginArea;
    private Color _lineHighlightColor;
    private TokenMarker _tokenMarker;
    private boolean _updatingScrollBars;

    public CodeEditor() {
        super(new BorderLayout());
        _painter = createCodeEditorPainter(this);
        _painter.setFont(getFont());
        _lineHighlightColor = UIManager.getColor("TextArea.selectionBackground") == null ? null
                : blend(UIManager.getColor("TextArea.selectionBackground"), _painter.getBackground());
        _viewport = new JViewport();
        _viewport.setView(_painter);
        _marginArea = new MarginArea();
        _verticalScrollBar = new JScrollBar(SwingConstants.VERTICAL);
        _horizontalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL);
        add(_marginArea, BorderLayout.WEST);
        add(_viewport, BorderLayout.CENTER);
        add(_verticalScrollBar, BorderLayout.EAST);
        add(_horizontalScrollBar, BorderLayout.SOUTH);

        _viewport.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateScrollBars();
                _marginArea.repaint();
            }
        });
        AdjustmentListener scroller = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (!_updatingScrollBars) {
                    _viewport.setViewPosition(new Point(_horizontalScrollBar.getValue(), _verticalScrollBar.getValue()));
                }
            }
        };
        _verticalScrollBar.addAdjustmentListener(scroller);
        _horizontalScrollBar.addAdjustmentListener(scroller);
        _painter.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            private void changed() {
                _marginArea.revalidate();
                _marginArea.repaint();
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScrollBars();
            }
        });
        updateScrollBars();
    }

    /** Makes the text surface; subclasses may give their own painter. */
    protected CodeEditorPainter createCodeEditorPainter(CodeEditor codeEditor) {
        return new CodeEditorPainter(codeEditor);
    }

    /** Sets the scroll bars to the visible part of the text; each shows only when the text overflows. */
    public void updateScrollBars() {
        if (_viewport == null || _updatingScrollBars) {
            return;
        }
        _updatingScrollBars = true;
        try {
            Dimension content = getContentSize();
            Dimension extent = _viewport.getExtentSize();
            Point position = _viewport.getViewPosition();
            int lineHeight = getLineHeight();
            _visibleLines = lineHeight > 0 ? extent.height / lineHeight : 0;
            _verticalScrollBar.setValues(position.y, extent.height, 0, Math.max(content.height, extent.height));
            _verticalScrollBar.setUnitIncrement(Math.max(1, lineHeight));
            _verticalScrollBar.setBlockIncrement(Math.max(1, extent.height - lineHeight));
            _horizontalScrollBar.setValues(position.x, extent.width, 0, Math.max(content.width, extent.width));
            _horizontalScrollBar.setUnitIncrement(Math.max(1, getColumnWidth()));
            _horizontalScrollBar.setBlockIncrement(Math.max(1, extent.width));
            _verticalScrollBar.setVisible(content.height > extent.height);
            _horizontalScrollBar.setVisible(content.width > extent.width);
        } finally {
            _updatingScrollBars = false;
        }
    }

    /** The number of lines of the text. */
    public int getVisualLineCount() {
        return _painter.getLineCount();
    }

    /** The size the whole text needs. */
    public Dimension getContentSize() {
        return _painter.getPreferredSize();
    }

    private int getLineHeight() {
        FontMetrics fm = _painter.getFontMetrics(_painter.getFont());
        return fm.getHeight();
    }

    private int getColumnWidth() {
        FontMetrics fm = _painter.getFontMetrics(_painter.getFont());
        return fm.charWidth('m');
    }

    public String getText() {
        return _painter.getText();
    }

    public void setText(String text) {
        _painter.setText(text);
        _painter.setCaretPosition(0);
    }

    public void append(String text) {
        _painter.append(text);
    }

    public Document getDocument() {
        return _painter.getDocument();
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (_painter != null) {
            _painter.setFont(font);
            _marginArea.setFont(font);
            _marginArea.revalidate();
            updateScrollBars();
        }
    }

    public void requestFocus() {
        _painter.requestFocus();
    }

    /**
     * The marker is only stored and never read, unlike JIDE's own CodeEditor, which uses its token
     * marker to colour the text by syntax.
     */
    public void setTokenMarker(TokenMarker tokenMarker) {
        _tokenMarker = tokenMarker;
    }

    /** The colour the caret's line is filled with, or null for none. */
    public void setLineHighlightColor(Color color) {
        if (color == null ? _lineHighlightColor != null : !color.equals(_lineHighlightColor)) {
            _lineHighlightColor = color;
            _painter.repaint();
        }
    }

    public Color getLineHighlightColor() {
        return _lineHighlightColor;
    }

    /** The margin beside the text, which shows the line numbers. */
    public JComponent getMarginArea() {
        return _marginArea;
    }

    // Scrollable: in a scroll pane the editor takes the visible size and scrolls its text itself.

    public Dimension getPreferredScrollableViewportSize() {
        Insets insets = getInsets();
        return new Dimension(60 * Math.max(1, getColumnWidth()) + insets.left + insets.right,
                6 * Math.max(1, getLineHeight()) + insets.top + insets.bottom);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? getLineHeight() : getColumnWidth();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return true;
    }

    private static Color blend(Color a, Color b) {
        return new Color((a.getRed() + 3 * b.getRed()) / 4, (a.getGreen() + 3 * b.getGreen()) / 4,
                (a.getBlue() + 3 * b.getBlue()) / 4);
    }

    /** Line numbers for the lines in view. */
    private class MarginArea extends JComponent {

        private static final long serialVersionUID = 1L;

        MarginArea() {
            setOpaque(true);
            Color background = UIManager.getColor("Panel.background");
            setBackground(background == null ? Color.LIGHT_GRAY : background);
            setForeground(Color.GRAY);
        }

        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(_painter.getFont());
            int digits = Math.max(2, String.valueOf(getVisualLineCount()).length());
            return new Dimension(fm.charWidth('0') * digits + 8, 0);
        }

        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(_painter.getFont());
            g.setColor(getForeground());
            FontMetrics fm = g.getFontMetrics();
            int lineHeight = fm.getHeight();
            if (lineHeight <= 0) {
                return;
            }
            int top = _viewport.getViewPosition().y;
            int insetTop = _painter.getInsets().top;
            int offset = _viewport.getY() - getY();
            int first = Math.max(0, (top - insetTop) / lineHeight);
            int count = getVisualLineCount();
            for (int line = first; line < count; line++) {
                int y = offset + insetTop + line * lineHeight - top;
                if (y > getHeight()) {
                    break;
                }
                String number = String.valueOf(line + 1);
                g.drawString(number, getWidth() - 4 - fm.stringWidth(number), y + fm.getAscent());
            }
        }
    }
}
