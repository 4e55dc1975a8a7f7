package com.brirador.utils.gui;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.DefaultSettings;

/**
 * A CodeEditor with variable scrollbar visibility.
 * Policies: 0 = as needed, 1 = always, 2 = never.
 *
 */
public class JideCodeEditor extends CodeEditor {
	private int vpolicy = 0;
	private int hpolicy = 0;

	/**
	 * Runs once, on class load, and changes the shared defaults, so it affects other editors using
	 * them, not just this subclass.
	 */
	static
	{
		// No virtual space in the editors.
		DefaultSettings.getDefaults().setVirtualSpaceAllowed(false);
	}
	
	public JideCodeEditor() {}

	public JideCodeEditor(int vpolicy, int hpolicy)
	{
		this.vpolicy = vpolicy;
		this.hpolicy = hpolicy;
	}
		
	public void updateScrollBars() {
		super.updateScrollBars();
		// Skipped while no lines are visible, leaving the base class's choice in place.
		if (_verticalScrollBar != null && _visibleLines != 0) {
			if (vpolicy == 1) {
				_verticalScrollBar.setVisible(true);
			}
			else if(vpolicy == 2)
			{
				_verticalScrollBar.setVisible(false);
			}
			else if(vpolicy == 0)
			{
				// Shown when visible lines < visual lines, e.g. 20 visible lines with 21
				// lines of text shows the bar.
				_verticalScrollBar.setVisible(_visibleLines < getVisualLineCount());
			}
		}

		int width = _painter.getWidth();

		if (_horizontalScrollBar != null && width != 0) {
			if (hpolicy == 1) {
				_horizontalScrollBar.setVisible(true);
			}
			else if(hpolicy == 2)
			{
				_horizontalScrollBar.setVisible(false);
			}
			else if(hpolicy == 0)
			{
				// Shown when the painter width is at most the content width.
				_horizontalScrollBar.setVisible(width <= getContentSize().width);
			}
		}
	}

	public void setText(String text)
	{
		super.setText(text);
	}
}
