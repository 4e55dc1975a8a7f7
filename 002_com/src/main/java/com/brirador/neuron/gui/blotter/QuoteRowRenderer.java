/*
 * Renders a quote cell as a right-aligned label whose text comes from the blotter's table model
 * and whose icon draws a small up/down bar graph from the symbol's price history. Each render
 * reuses one label, sets its font and colors, fetches the history for the quote at the view row,
 * and finally passes the label through the blotter's column preference renderer with this
 * blotter's layout number. TickGraphIcon paints the bars while the label paints, sizing the graph
 * to the space left beside the text.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.orderentry.QuoteHistoryMap;
import com.brirador.sahara.quotefeed.Quote;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class QuoteRowRenderer extends RowRenderer
{
	private static final Color UP_COLOR = new Color(63, 255, 63);
	private static final Color DOWN_COLOR = new Color(255, 63, 63);

	private final BlotterLayoutType blotterLayoutType;
	private int blotterNumber;

	/** Renders the price text and the up/down tick graph */
	private JLabel label;

	public QuoteRowRenderer(BasicBlotter blotter)
	{
		super(blotter, 1);
		blotterLayoutType = blotter.getLayoutType();
		// Looked up once, so every render passes the same layout number to the column preference
		// renderer.
		blotterNumber = BlotterLayoutManager.getBlotterNumber(blotterLayoutType);
		label = new JLabel();
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Constructor
	 */
	public QuoteRowRenderer(BasicBlotter blotter, int quoteType)
	{
		this(blotter);
	}

	public boolean isPreferenceRenderer()
	{
		return true;
	}

	/**
	 * Return the visual component that renders a quote item.
	 *
	 * @return a Quote item component
	 */
	protected JComponent getComponent()
	{
		return label;
	}

	/**
	 * Sets the various properties of a Quote item component.
	 */
	public Component getTableCellRendererComponent(
			JTable  table, 
			Object  value, 
			boolean isSelected, 
			boolean hasFocus, 
			int     row, 
			int     column)
	{
		boolean isRowSelected = table.isRowSelected(row);
		
		label.setFont(table.getFont());
		
		setColors(
				table, 
				label, 
				row, 
				column,
				isRowSelected);

		// The model index is needed because the view can reorder columns, and getDisplayString
		// formats by model column.
		int modelColumn = table.convertColumnIndexToModel(column);
		Quote quote = (Quote) blotter.getObjectAtViewRow(row);
		// A row with no quote gets an empty history, which the icon draws as nothing.
		double[] lastPrices = quote == null ? 
				new double[0] : 
				QuoteHistoryMap.getInstance().getHistory(
						quote.getSymbol());
		
		label.setText(blotter.masterTableModel.getDisplayString(value, modelColumn));
		// A fresh icon per render captures this row's history, since the one label is shared by
		// all rows.
		label.setIcon(new TickGraphIcon(label, lastPrices));
		
        // apply user preference to outermost label
		return blotter.columnPreferenceRenderer.applyUserPreferences(label, 
				blotterNumber, table, value, isRowSelected, hasFocus, row, column,
		isSummaryRow, compForegroundColor, compBackgroundColor);
	}

	/**
	 * Reports zero size, so it takes no layout space, and draws straight into the label's area
	 * from the graphics origin plus the insets, ignoring the icon position it is given.
	 */
	private static class TickGraphIcon implements Icon
	{
		private static final int insets = 2;
		
		private final JLabel label;
		/**
		 * The last prices.
		 */
		private final double[] values;
		
		public TickGraphIcon(JLabel label, double[] values)
		{
			this.label = label;
			this.values = values;
		}

		public void paintIcon(Component c, Graphics g, int iconX, int iconY)
		{
			int count = values.length;
			// With one price or none there is no change to draw.
			if (count <= 1)
			{
				return;
			}
			
			// Usable width is the label width less the insets and the text width plus two, capped
			// at three times the height; a 100x20 label with 40-pixel text gives height 15 and
			// width 95 minus 42, so 53, capped at 45.
			int width = label.getWidth() - 1 - (2 * insets);
			int height = label.getHeight() - 1 - (2 * insets);

			FontMetrics fm = g.getFontMetrics();
			
			// remove space taken by the text
			width -= 2 + fm.stringWidth(label.getText());

			// shrink graph width to no more than 3x height
			width = Math.min(width, 3 * height);
			
			g.translate(insets, insets);

			// compute min/max
			double min = values[1], max = values[1];
			// Min and max start at index 1 and skip values[0], which serves only as the reference
			// price for the first up/down comparison.
			for (int i = 2; i < count; ++i)
			{
				double value = values[i];
				if (value > max)
				{
					max = value;
				}
				if (value < min)
				{
					min = value;
				}
			}
			double range = max - min;

			// Each change gets an equal slot; 45 pixels and 6 prices give blocks 9 pixels wide.
			int blockWidth = width / (count - 1);

			g.setColor(QuoteBlotter.getCellForeground());
			// A flat history draws no bars.
			if (range > 0.0)
			{
				// A floor of a fifth of the height keeps even the lowest price visible; with
				// height 15, base is 3 and the remaining 12 pixels scale across the min-to-max
				// range.
				final int base = (int) Math.ceil(height / 5.0);
				int range2 = height - base;
				double ratio = range2 / range;

				double value = values[0];
				for (int i = 1, x = 0; i < count; ++i)
				{
					double newValue = values[i];
					if (newValue > value)
					{
						g.setColor(UP_COLOR);
					}
					else if (newValue < value)
					{
						g.setColor(DOWN_COLOR);
					}
					else
					{
						// An unchanged price draws nothing and does not advance x, so bars pack to
						// the left.
						continue;
					}
					value = newValue;
					// Height grows linearly from base at the minimum to the full height at the
					// maximum, drawn up from the bottom.
					int barHeight = base + 
							(int) (ratio * (newValue - min));
					g.fill3DRect(
							x, 
							height - barHeight, 
							blockWidth, 
							barHeight, 
							true);
					x += blockWidth;
				}
			}
			g.translate(-insets, -insets);
			
			// When the label still has the default cell foreground, the price text takes the color
			// of the last bar drawn; with no bars the color stays the same.
			if (label.getForeground().equals(QuoteBlotter.getCellForeground()))
			{
				label.setForeground(g.getColor());
			}

		}

		public int getIconWidth()
		{
			return 0;
		}

		public int getIconHeight()
		{
			return 0;
		}
		
	}

}
