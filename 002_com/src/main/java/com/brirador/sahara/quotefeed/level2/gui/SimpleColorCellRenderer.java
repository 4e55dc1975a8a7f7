/*
 * Renders level 2 quote table cells, coloring each row by its quote's tier or by dedicated
 * own-order colors, and formatting numbers as quantities or prices. The tier colors and own-order
 * colors are loaded once at construction, from the table's Level2Bean when a Level2Table is given
 * and from TableColorChooser defaults otherwise. Public setters can replace them later. Custom
 * text, colors and border are applied only when the table model is an OrderedQuoteListTableModel
 * and the row yields a quote; otherwise the plain default rendering is returned.
 */
package com.brirador.sahara.quotefeed.level2.gui;

import com.brirador.neuron.gui.Level2Bean;
import com.brirador.neuron.gui.Level2Table;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteListTableModel;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ColorUtilities;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders level 2 quote cells using per-tier background and
 * foreground colors.  Quotes flagged as the user's own order
 * are rendered with two dedicated colors instead.
 */
public class SimpleColorCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Key looked up in a quote's object map; only a Boolean true stored under it marks the quote
	 * as the user's own order.
	 */
	private static final String MY_ORDER_KEY = "MyOrder";
	private static final Border BORDER_SELECTED = BorderFactory.createMatteBorder(2, 0, 2, 0, TableColorChooser.rowSelection);
	private static final Border BORDER_NOT_SELECTED = BorderFactory.createEmptyBorder();

	private final NumberFormat formatQty = NumberFormatFactory.createQuantityFormat();
	private final NumberFormat formatPrice = NumberFormatFactory.createPriceFormat();

	/**
	 * Entry i holds the color for tier i, appended in tier order by buildColors or replaced
	 * wholesale by the setters.
	 */
	private List L2_FG_COLOR_LIST = new ArrayList();
	private List L2_BG_COLOR_LIST = new ArrayList();

	private Color l2MyForegroundColor;

	private Color l2MyBackgroundColor;

	private Level2Table level2Table;

	public SimpleColorCellRenderer()
	{
		this(null);
	}

	public SimpleColorCellRenderer(Level2Table level2Table) {

		this.level2Table = level2Table;
		buildColors();
	}


	public java.awt.Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col)
	{

		// The super call sets default text, colors and font first, so rows that are not quotes
		// still render normally; quote rows override them below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		OrderedQuoteListTableModel quoteListModel = getQuoteListTableModel(table);
		if(quoteListModel!=null)
		{
			Level2Quote quote = quoteListModel.getRow(row);

			if(quote!=null)
			{
				final Color bgColor;
				final Color fgColor;

				/*
				 * Choose the foreground and background color based on
				 * whether or not the row to be rendered is
				 * "my order" or not.
				 */
				if(isMyOrderQuote(quote))
				{
					// this is our quote
					bgColor = getL2MyBackgroundColor();
					fgColor = getL2MyForegroundColor();
				}
				else
				{
					// Tier indexes outside the list range are clamped to the last color by the
					// lookup methods rather than failing.
					int tier = quote.getTierIndex();
					bgColor = getLevel2BackgroundColor(tier);
					fgColor = getLevel2ForegroundColor(tier);
				}

				setText(formatValue(value));
				setForeground(fgColor);

				/*
				 * Highlighting a selected row is done differently by each
				 * L&F.  An easy way to highlight a selected row is to
				 * darken the background color.
				 */
				if(table.isRowSelected(row))
				{
					// A selected row gets a darkened background plus a 2-pixel top and bottom
					// matte border; the border is rebuilt on each call from the current
					// rowSelection color, and when that color is null the border is left as the
					// super call set it.
					setBackground(ColorUtilities.darker(bgColor));
					Color selectionBorderColor = TableColorChooser.rowSelection;
					if(selectionBorderColor!= null)
					{
						final Border BORDER_SELECTED = BorderFactory.createMatteBorder(2, 0, 2, 0, selectionBorderColor);
						setBorder(BORDER_SELECTED);
					}
				}
				else
				{
					setBackground(bgColor);
					setBorder(BORDER_NOT_SELECTED);
				}
			}
		}

		return this;
	}


	/**
	 * Minimum and maximum fraction digits are set to the same value, so with 2 a price of 10.5
	 * renders as 10.50.
	 */
	public void setDecimalPlaces(int decimalPlaces)
	{
		formatPrice.setMaximumFractionDigits(decimalPlaces);
		formatPrice.setMinimumFractionDigits(decimalPlaces);
	}

	private static boolean isMyOrderQuote(final Level2Quote l2Quote)
	{
		boolean myOrder = false;

		// A missing key or a non-Boolean value counts as not an own order.
		Object object = l2Quote.getObject(MY_ORDER_KEY);
		if(object instanceof Boolean)
		{
			Boolean aboolean = (Boolean)object;
			myOrder = aboolean.booleanValue();
		}

		return myOrder;
	}


	private static OrderedQuoteListTableModel getQuoteListTableModel(JTable table)
	{
		OrderedQuoteListTableModel quoteListModel = null;

		TableModel tmodel = table.getModel();
		if(tmodel instanceof OrderedQuoteListTableModel)
		{
			quoteListModel = (OrderedQuoteListTableModel)tmodel;
		}

		return quoteListModel;
	}


	private String formatSize(long size)
	{
		return formatQty.format(size);
	}


	private String formatPrice(double price)
	{
		return formatPrice.format(price);
	}


	private String formatValue(Object value)
	{
		if(value==null) return "";

		String text = null;

		// Classes are matched exactly: Integer and Long use the quantity format, Double uses the
		// price format, and every other type, such as Float or BigDecimal, falls back to toString.
		final Class valueClass = value.getClass();
		if( Integer.class.equals(valueClass) || Long.class.equals(valueClass))
		{
			text = formatSize(((Number)value).longValue());
		}
		else if(Double.class.equals(valueClass))
		{
			text = formatPrice((Double)value);
		}
		else
		{
			text = value.toString();
		}

		return text;
	}

	/**
	 * Return the Level 2 foreground color.
	 */
	public Color getLevel2ForegroundColor(int tierIndex)
	{
		// With 3 colors, tier 5 or tier -1 both map to index 2; an empty list gives index -1 and
		// get throws IndexOutOfBoundsException.
		if(	tierIndex < 0 ||
				tierIndex >= L2_FG_COLOR_LIST.size()	)
		{
			tierIndex = L2_FG_COLOR_LIST.size() - 1;
		}

		return (Color)L2_FG_COLOR_LIST.get(tierIndex);
	}

	/**
	 * Set the Level 2 foreground color.
	 */
	public void setLevel2ForegroundColors(Color[] l2FgColorArray)
	{
		// The array length becomes the tier count used by the clamping in
		// getLevel2ForegroundColor.
		L2_FG_COLOR_LIST.clear();
		L2_FG_COLOR_LIST.addAll(Arrays.asList(l2FgColorArray));
	}

	/**
	 * Return the Level 2 background color.
	 */
	public Color getLevel2BackgroundColor(int tierIndex)
	{
		if(	tierIndex < 0 ||
				tierIndex >= L2_BG_COLOR_LIST.size()	)
		{
			tierIndex = L2_BG_COLOR_LIST.size() - 1;
		}

		return (Color)L2_BG_COLOR_LIST.get(tierIndex);
	}

	/**
	 * Set the arry of level 2 background colors.
	 * One for each of the tiers.
	 */
	public void setLevel2BackgroundColors(Color[] l2BgColorArray)
	{
		L2_BG_COLOR_LIST.clear();
		L2_BG_COLOR_LIST.addAll(Arrays.asList(l2BgColorArray));
	}


	/**
	 * @return the l2MyBackgroundColor
	 */
	public Color getL2MyBackgroundColor() {
		return l2MyBackgroundColor;
	}


	/**
	 * @param myBackgroundColor the l2MyBackgroundColor to set
	 */
	public void setL2MyBackgroundColor(Color myBackgroundColor) {
		l2MyBackgroundColor = myBackgroundColor;
	}


	public Color getL2MyForegroundColor() {
		return l2MyForegroundColor;
	}


	public void setL2MyForegroundColor(Color myForegroundColor) {
		l2MyForegroundColor = myForegroundColor;
	}

	/**
	 * Build the appropriate color list.
	 */
	private void buildColors() {
		// When a table is supplied, its Level2Bean is dereferenced without a null check for every
		// value read below.
		Level2Bean l2Bean = null;
		if(level2Table != null)
		{
			l2Bean = level2Table.getLevel2Bean();
		}
		int tierCount = level2Table == null ?
				TableColorChooser.getLevel2TierCount() :
					l2Bean.getLevel2TierCount();

		Color myBackGroundColor =
			level2Table == null ? 
					TableColorChooser.getLevel2MyBackgroundColor() :
						l2Bean.getLevel2MyBackgroundColor();		
		Color myForeGroundColor =
			level2Table == null ? 
					TableColorChooser.getLevel2MyForegroundColor() :
						l2Bean.getLevel2MyForegroundColor();
		setL2MyBackgroundColor(myBackGroundColor);
		setL2MyForegroundColor(myForeGroundColor);

		// Loop i runs from 1 to tierCount and reads tier i-1, filling tiers 0 through tierCount-1;
		// it only appends, so it relies on the lists still being empty, as they are during
		// construction.
		for(int i=1; i<= tierCount; i++)
		{
			Color bgColor = level2Table == null ? TableColorChooser.getLevel2BackgroundColor(i-1) :
				l2Bean.getLevel2BackgroundColor(i-1);
			Color fgColor = level2Table == null ? TableColorChooser.getLevel2ForegroundColor(i-1) :
				l2Bean.getLevel2ForegroundColor(i-1);

			L2_BG_COLOR_LIST.add(bgColor);
			L2_FG_COLOR_LIST.add(fgColor);
		}
	}

}
