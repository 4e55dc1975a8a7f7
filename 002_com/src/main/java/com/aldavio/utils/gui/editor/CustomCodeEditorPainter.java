/*
 * Paints a JIDE code editor using colors looked up in UIManager, keeping the inherited colors
 * whenever a key is absent.
 */
package com.aldavio.utils.gui.editor;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeEditorPainter;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;

/**
 * Custom code editor painter to make sure custom colors are used.
 */
public class CustomCodeEditorPainter extends CodeEditorPainter {

	public CustomCodeEditorPainter(CodeEditor editor) {
		super(editor);
		Color color = UIManager.getColor("CodeEditor.background");
		if (color != null) {
			this.setBackground(color);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Looked up on every paint, so a later change to this key shows on the next repaint.
		Color background = UIManager.getColor("CustomCodeEditor.lineSelection");
		if (background != null) {
			_editor.setLineHighlightColor(background);
			_editor.getMarginArea().setBackground(background);
		}
		super.paint(g);
	}

}
