package com.brirador.neuron.gui.quotewatchlist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Shows a toolbar in a one-line viewport. When the toolbar is wider than the space it gets, arrow
 * buttons at both ends scroll it left and right. Observes the watch list toolbar and lays itself
 * out again when told the toolbar was resized.
 */
public class ToolbarScrollablePanel extends JPanel implements Observer
{
	private static final long serialVersionUID = 0L;

	/** Pixels scrolled per arrow click. */
	private static final int SCROLL_STEP = 40;

	private final JPanel toolbar;

	private final JViewport viewport = new JViewport();

	private final JButton leftButton = new BasicArrowButton(SwingConstants.WEST);

	private final JButton rightButton = new BasicArrowButton(SwingConstants.EAST);

	public ToolbarScrollablePanel(JPanel pToolbar)
	{
		super(new BorderLayout());
		toolbar = pToolbar;
		viewport.setView(toolbar);
		viewport.setOpaque(false);
		add(leftButton, BorderLayout.WEST);
		add(viewport, BorderLayout.CENTER);
		add(rightButton, BorderLayout.EAST);
		leftButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				scrollBy(-SCROLL_STEP);
			}
		});
		rightButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				scrollBy(SCROLL_STEP);
			}
		});
		updateButtons();
	}

	public Dimension getPreferredSize()
	{
		Dimension size = toolbar.getPreferredSize();
		return new Dimension(size.width, size.height);
	}

	public Dimension getMinimumSize()
	{
		Dimension size = toolbar.getPreferredSize();
		return new Dimension(0, size.height);
	}

	/**
	 * A resize of the toolbar (or of this panel) shows or hides the arrows.
	 */
	public void update(Observable pObservable, Object pArgument)
	{
		if (QuoteWatchListToolbar.RESIZE_TOOLBAR_CONTROL.equals(pArgument))
		{
			toolbar.revalidate();
			updateButtons();
		}
	}

	private void scrollBy(int pDelta)
	{
		Point position = viewport.getViewPosition();
		int maxX = Math.max(0, toolbar.getPreferredSize().width - viewport.getExtentSize().width);
		int x = Math.max(0, Math.min(maxX, position.x + pDelta));
		viewport.setViewPosition(new Point(x, 0));
		updateButtons();
	}

	private void updateButtons()
	{
		int toolbarWidth = toolbar.getPreferredSize().width;
		int available = getWidth();
		boolean scrolling = available > 0 && toolbarWidth > available;
		leftButton.setVisible(scrolling);
		rightButton.setVisible(scrolling);
		if (!scrolling)
		{
			viewport.setViewPosition(new Point(0, 0));
		}
		else
		{
			int x = viewport.getViewPosition().x;
			leftButton.setEnabled(x > 0);
			rightButton.setEnabled(x + viewport.getExtentSize().width < toolbarWidth);
		}
		revalidate();
		repaint();
	}
}
