/*
 * The chosen color lives in color; setColor also records it as initialColor, the value a Reset
 * without allowNone puts back in the chooser. The dialog is modal, so showChooser blocks until the
 * dialog is disposed, and only OK, or Reset with allowNone, changes color.
 */
package com.aldavio.library.ui.editor;

import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A small panel that shows a color and lets the user change it: the button opens a color chooser
 * dialog with OK, Cancel and (optionally) Reset. With showSample a swatch of the current color
 * stands next to the button; with allowNone Reset clears the color to none (null).
 */
public class ColorEditor extends JPanel implements Editor, ActionListener {
	private static final long serialVersionUID = 1L;

	private final JButton modifyButton;
	private final JPanel sample = new JPanel();
	private final boolean showSample;
	private final boolean allowReset;
	private final boolean allowNone;
	private Color color;
	private Color initialColor;
	private boolean editable = true;

	public ColorEditor(String buttonText, boolean showSample, boolean allowReset, boolean allowNone) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		this.showSample = showSample;
		this.allowReset = allowReset;
		this.allowNone = allowNone;
		modifyButton = new JButton(buttonText);
		modifyButton.addActionListener(this);
		// The swatch is 16 by 16 pixels with a dark gray border, so it stays visible when it has
		// no color.
		sample.setPreferredSize(new Dimension(16, 16));
		sample.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		// Without showSample the swatch panel is still created but never added, and updateSample
		// leaves it alone.
		if (showSample) {
			add(sample);
		}
		add(modifyButton);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		this.initialColor = color;
		updateSample();
	}

	private void updateSample() {
		if (showSample) {
			// A null color makes the swatch transparent, so the parent's background shows through
			// to mean none.
			sample.setOpaque(color != null);
			sample.setBackground(color);
			sample.repaint();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == modifyButton) {
			showChooser();
		}
	}

	private void showChooser() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		final JDialog dialog = new JDialog(owner, "Choose Color", JDialog.DEFAULT_MODALITY_TYPE);
		// The chooser starts at the current color, or at this panel's background when the color is
		// null.
		final JColorChooser chooser = new JColorChooser(color != null ? color : getBackground());
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK commits the chooser's color but leaves initialColor as it was, so a later
				// Reset goes back to the value last given by setColor.
				color = chooser.getColor();
				updateSample();
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		if (allowReset) {
			JButton reset = new JButton("Reset");
			reset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (allowNone) {
						color = null;
						updateSample();
						dialog.dispose();
					} else {
						// Without allowNone, Reset only moves the chooser back; the dialog stays
						// open, and color changes only if OK follows.
						chooser.setColor(initialColor != null ? initialColor : getBackground());
					}
				}
			});
			buttons.add(reset);
		}
		dialog.getContentPane().add(chooser, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		MultiMonitorUtilities.centerComponent(dialog);
		dialog.setVisible(true);
	}

	// Editor

	public void init(Object arg) {
	}

	public void set(Object value) {
		// A value that is not a Color throws a ClassCastException; null clears the color.
		setColor((Color) value);
	}

	public Object get() throws Exception {
		return color;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// Disabling the button is what stops the user from opening the chooser.
		modifyButton.setEnabled(editable);
	}

	public boolean isEditable() {
		return editable;
	}

	public JComponent getEditorComponent() {
		return this;
	}

	public void clear() {
		// Clears both color and initialColor.
		setColor(null);
	}

	public void close() {
	}
}
