/*
 * Builds a readable summary of one or more orders and, when the GUI configuration asks for
 * confirmation, shows it in a modal dialog and records the user's answer. showDialog is the entry
 * point: it builds a Runnable that writes the text and dialog, then runs it on the Swing event
 * thread, either directly or through invokeAndWait. The Runnable stores its result in the volatile
 * confirmed and price fields, which showDialog reads back as its return value and which callers
 * read through isConfirmed and getPrice. A single order that is not a preview and has a nonzero
 * price gets an editable price spinner, so the user can change the price before sending. The
 * static log-level helpers decide which traces and warnings are written.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.Quant;
import com.brirador.message.MessageUtilities;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Show an order in a popup and potentially get confirmation from the user before sending the order to the server.
 * <P>
 * Preview orders work the same way as multiple orders.
 */
public class OrderConfirm
{
	public static final String CLASS_NAME = "OrderConfirm";
	
	public static final String VERSION = "20070824113642002"; //$NON-NLS-1$
	
	/**
	 * Entry and exit markers passed to Log.debug when a method starts and ends.
	 */
	protected static final String _IN = ">";
	
	protected static final String _OUT = "<";
	
	static
	{
		if (OrderConfirm.isLogDebug())
			Log.info(CLASS_NAME, "static", "VERSION={0}", new String[] {OrderConfirm.VERSION});
	}
    
	/**
	 * Compares against java.util.logging levels, where lower values are more verbose: with the log
	 * at INFO (800), isLogFine (500) is false while isLogInfo and isLogWarning (900) are true.
	 */
	private static int getLogLevelInt()
	{
		return Log.getLogLevel().intValue();
	}
	
	private static final int LOG_FINE = Level.FINE.intValue();
	protected static boolean isLogFine() { return getLogLevelInt() <= LOG_FINE; }
	protected static boolean isLogFineNot() { return getLogLevelInt() < LOG_FINE; }
	
	/**
	 * True only when the current level value is 1 or lower; isLogDebugNot needs it to be strictly
	 * below 1.
	 */
	protected static boolean isLogDebug() { return getLogLevelInt() <= 1; }

	protected static boolean isLogDebugNot() { return getLogLevelInt() < 1; }
	
	private static final int LOG_INFO = Level.INFO.intValue();
	protected static boolean isLogInfo() { return getLogLevelInt() <= LOG_INFO; }
	// notice threshold sits just above INFO
	protected static boolean isLogNotice() { return getLogLevelInt() <= 803; }
	
	private static final int LOG_WARNING = Level.WARNING.intValue();
	protected static boolean isLogWarning() { return getLogLevelInt() <= LOG_WARNING; }

	// variables
	/** Price formatter. */
	private final NumberFormat FORMAT_PRICE = NumberFormatFactory.createPriceFormat(2);

	/** Quantity formatter. */
	private final NumberFormat FORMAT_QTY = NumberFormatFactory.createQuantityFormat();

	/**
	 * Volatile because the event thread writes these fields inside the Runnable and the calling
	 * thread reads them after invokeAndWait returns.
	 */
	private volatile boolean fConfirmed = false; 
	
	private volatile double fPrice = 0;
	
	/**
	 * Takes the price formatter's lock even though it formats with the quantity formatter, so both
	 * formatters share one monitor.
	 */
	private String formatLong(final long qty) 
	{
		synchronized (FORMAT_PRICE)
		{
			return FORMAT_QTY.format(qty);
		}
	}

	private String formatPrice(final double price) 
	{
		synchronized (FORMAT_PRICE)
		{
			return FORMAT_PRICE.format(price);
		}
	}
	
	/**
	 * Builds a two-line text for one order, such as an optional put/call prefix, side, quantity
	 * and quoted symbol, then a newline, then the order type and the word "order". The price is
	 * added only when it is above zero, so an order with price 0 ends at "order".
	 */
	private String getOrderText(final ZOrder order)
	{
		final StringBuffer sb = new StringBuffer();

		final String putOrCall = Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(order.PutOrCall));
		
		// An empty display string for PutOrCall adds no prefix.
		if(putOrCall.length() > 0)
			sb.append(putOrCall+": ");
		sb.append(Fields.getSideDisplay(order.Side));
		sb.append(' ').append(Quant.getDisplayQuantityInString(order.getOrderQuantity()));
		sb.append(" '").append(order.getSymbolWithSuffix()).append("\'\n");
		sb.append(Fields.getDisplay(Fields.ORDTYPE, order.OrdType));
		sb.append(" order");
		if ( order.Price > 0.0)
		{
			final String priceStr = formatPrice( order.Price );
			sb.append(" at: ").append(priceStr);
		}
		return sb.toString();
	}

	public double getPrice()
	{
		return fPrice;
	}
	
	public boolean isConfirmed()
	{
		return fConfirmed;
	}
	
	public void setConfirmed( final boolean confirmed )
	{
		fConfirmed = confirmed;
	}
	
	public void setPrice( final double price )
	{
		fPrice = price;
	}
	
	/**
	 * Returns true without showing anything when the configuration turns confirmation off. Returns
	 * false after showing an error when the array is empty. Otherwise it returns the confirmed
	 * flag once the dialog has closed.
	 */
	public boolean showDialog( final Component pComponent, final ZOrder[] pZOrders, final Basket[] pBaskets, final boolean preview ) 
	{
		final String lFunctionName = "showDialog(Component, ZOrder[], Basket[], boolean)";
		boolean ret = false;
		// The entry trace needs a level below 1, while the argument dump needs a level of 1 or
		// lower.
		if ( isLogDebugNot() ) 
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		if ( isLogDebug() ) 
			Log.debug(CLASS_NAME, lFunctionName, 
					"[pComponent, pZOrders, pBaskets, pboolean]={0}",
					new List[]{Arrays.asList(new Object[]{pComponent, pZOrders, pBaskets, Boolean.valueOf(preview)})});

		try
		{
			if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
			{
				ret = true;
			}
			else
			{
				if (pZOrders.length==0)
				{
					ErrorMessages.showError("No orders to confirm.");
				}
				else
				{
					final Runnable lRunnable = new Runnable()
					{
						// Hides the outer CLASS_NAME, so log lines written inside run carry this
						// name.
						public static final String CLASS_NAME = "new Runnable()";
	
						// Counts decimal places from the shortest decimal string of the double:
						// 0.05 gives "0.05", which has scale 2, and 12.5 has scale 1.
						private int getScale(final double value)
						{
							return new BigDecimal(Double.toString(value)).scale();
						}
						public void run()
						{
							final String lFunctionName = "run()";
							if ( isLogDebugNot() ) 
								Log.debug(CLASS_NAME, lFunctionName, _IN);
							try
							{
								final StringBuffer lBefore = new StringBuffer();
								
								final StringBuffer lAfter = new StringBuffer();
								
								// With more than one order, every order is listed and none of the
								// single-order details such as stop price, strike or destination
								// are added.
								final boolean lMultipleFlag = pZOrders.length > 1;
								
								if (lMultipleFlag)
								{
									lBefore.append("Releasing ").append(pZOrders.length).append(" orders.\n");
									for (int i=0; i<pZOrders.length; i++)
									{
										// The regex is an escaped newline, so each order fits on
										// one line: "Buy 100 'ABC'\nLimit order at: 10.00" becomes
										// "Buy 100 'ABC',  Limit order at: 10.00".
										lBefore.append(getOrderText(pZOrders[i]).replaceAll("\\\n",  ",  ")).append('\n');
									}
								}
								else
								{
									final String securityType = Fields.getSecurityTypeDisplay(pZOrders[0].SecurityType);
									
									lBefore.append("Releasing new ");
									if ( securityType.length() > 0 ) 
										lBefore.append(securityType).append(' ');
									lBefore.append("order.\n");

									if (pZOrders[0].StopPx > 0.0)
									{
										lAfter.append("Stop price: ").append(formatPrice(pZOrders[0].StopPx)).append('\n');
									}

									// The discretion offset is shown only for the order types
									// coded "2", "7" or "P"; for any other type a positive offset
									// is not shown.
									if (pZOrders[0].DiscretionOffset > 0.0 && ("2".equals(pZOrders[0].OrdType) || "7".equals(pZOrders[0].OrdType) || "P".equals(pZOrders[0].OrdType)))
									{
										lAfter.append("Discretion difference: ").append(formatPrice(pZOrders[0].DiscretionOffset)).append('\n');
									}

									if (pZOrders[0].StrikePrice > 0.0)
									{
										lAfter.append("Strike price: ").append(formatPrice(pZOrders[0].StrikePrice)).append('\n');
									}

									final String maturity = MessageUtilities.getMaturity(pZOrders[0].MaturityMonthYear, pZOrders[0].MaturityDay);
									if (maturity.length() > 0)
									{
										lAfter.append("Maturity: ").append(maturity).append('\n');
									}
									// Destination ends without a newline, so each basket line
									// below starts with its own '\n'.
									lAfter.append("Destination: ").append(pZOrders[0].getDestinationName());
								}

								// A null basket array adds nothing. More than one basket shows a
								// count, and exactly one non-null basket shows its ID.
								if (pBaskets != null)
								{
									if (pBaskets.length > 1)
									{
										lAfter.append("\n# of Baskets:").append(formatLong(pBaskets.length));
									}
									else if (pBaskets[0] != null)
									{
										lAfter.append("\nBasket ID: ").append(pBaskets[0].getID());
									}
								}

								// The price spinner path: one order, not a preview, and a nonzero
								// price. Every other case uses the plain text dialog in the else
								// branch.
								if (!preview && !lMultipleFlag && pZOrders[0].Price != 0)
								{
									final String putOrCall = Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(pZOrders[0].PutOrCall));
									
									if(putOrCall.length()>0)
										lBefore.append(putOrCall).append(": ");
									
									final String lSymbolWithSuffix = pZOrders[0].getSymbolWithSuffix();
									
									lBefore.append(Fields.getSideDisplay(pZOrders[0].Side));
									lBefore.append(' ').append(Quant.getDisplayQuantityInString(pZOrders[0].getOrderQuantity()));
									lBefore.append(" '").append(lSymbolWithSuffix).append('\'');

									final JTextArea lBeforeText = new JTextArea(lBefore.toString());
									lBeforeText.setEditable(false);

									// The tick size comes from the current quote for the symbol
									// with its suffix, and it becomes the spinner's step.
									final double lTickSize = QuoteProvider.getQuote(lSymbolWithSuffix).getTickSize();
									
									final int lTickScale = getScale(lTickSize);
									
									// Uses the larger scale of price and tick: with tick 0.01
									// (scale 2) and price 12.5 (scale 1), lMinScale is 2.
									final int lMinScale = Math.max(getScale(pZOrders[0].Price), lTickScale);
									
									if (isLogDebug())
										Log.debug(CLASS_NAME, lFunctionName, "symbolWithSuffix={0}, tickSize={1}, tickScale={2}, minScale={3}",
												new Object[] {lSymbolWithSuffix, new Double(lTickSize), Integer.valueOf(lTickScale), Integer.valueOf(lMinScale)});
									
									// The minimum is one unit in the last decimal place, new
									// BigDecimal(1, 2) = 0.01 in the example above, and the
									// maximum is 9999999999.
									final NumberSpinner lNumberSpinner = NumberSpinner.createDoubleSpinner(new BigDecimal(BigInteger.ONE, lMinScale).doubleValue(), 9999999999d, lTickSize, lMinScale);
									lNumberSpinner.setValue(new Double(pZOrders[0].Price));
									lNumberSpinner.setAllowsNull(false);
									
									final JLabel lJLabel = new JLabel(Fields.getDisplay(Fields.ORDTYPE, pZOrders[0].OrdType)+" order at:");
									
						            LayoutUtilities.normalizeWidths(new JComponent[] {lJLabel, lNumberSpinner}, true);
									
									final JPanel lPricePanel = new JPanel(new BorderLayout(3, 2));
									
									lPricePanel.setBorder(new EmptyBorder(0, 2, 0, 0));
									lPricePanel.add(lJLabel, BorderLayout.WEST);
									lPricePanel.add(lNumberSpinner, BorderLayout.CENTER);
									final JTextArea lAfterText = new JTextArea(lAfter.toString());
									lAfterText.setEditable(false);

									final JPanel lJPanel = new JPanel(new BorderLayout());
									lJPanel.add(lBeforeText, BorderLayout.NORTH);
									lJPanel.add(lPricePanel, BorderLayout.CENTER);
									lJPanel.add(lAfterText, BorderLayout.SOUTH);

									// Started before the modal call because showConfirmDialog
									// blocks until the dialog closes. The task repeats every
									// millisecond until the spinner holds focus or the dialog closes.
									final Timer lTimer = new Timer();

									// keep requesting focus for the price spinner until it has it
									lTimer.schedule(new TimerTask()
									{
										// Runs on the Timer's own background thread. Cancelling
										// from inside the task stops any further runs.
										public void run()
										{
											if (lNumberSpinner.hasFocus())
											{
												lTimer.cancel();
											}
											else
											{
												lNumberSpinner.requestFocus();
											}
										}
									}, 0, 1);
									
									final int confirm = MultiMonitorOptionPane.showConfirmDialog(pComponent,
												lJPanel,
												lMultipleFlag ? "Send Orders?" : "Send Order?",
												JOptionPane.OK_CANCEL_OPTION,
												JOptionPane.QUESTION_MESSAGE
												);

									// Stops the timer thread even if the spinner never took focus
									// before the dialog closed.
									lTimer.cancel();

									// Only OK writes both fields, and the price is read back from
									// the spinner, so an edited value replaces the order's price.
									// Cancel leaves both fields as they were.
									if (confirm == JOptionPane.OK_OPTION)
									{
										setConfirmed(true);
										setPrice(((Number)lNumberSpinner.getValue()).doubleValue());
									}
								}
								else
								{
									
									if (!lMultipleFlag)
									{
										// In the single-order case the order text goes first and
										// the details collected in lAfter follow. With several
										// orders lAfter holds only basket lines.
										lBefore.append(getOrderText(pZOrders[0])).append('\n');
									}
									
									lBefore.append(lAfter);

									Object lMessage = null;
									
									// Up to five orders are passed as the buffer itself, which
									// JOptionPane shows as text. More orders go into a read-only
									// text area inside a scroll pane sized by LayoutUtilities.
									if (pZOrders.length <= 5)
									{
										lMessage = lBefore;
									}
									else
									{
										final JTextArea lJTextArea = new JTextArea(lBefore.toString());
										lJTextArea.setEditable(false);
										final JScrollPane lJScrollPane = new JScrollPane(lJTextArea);
										LayoutUtilities.setScrollPaneWidth(lJScrollPane, lJTextArea);
										LayoutUtilities.configureScrollPaneHeight(lJScrollPane, lJTextArea, 6);
										lMessage = lJScrollPane;
									}
									
									// The preview dialog's answer is not read, so the flag
									// returned for a preview is whatever fConfirmed already holds.
									if ( preview )
										MultiMonitorOptionPane.showOptionDialog(pComponent, 
												lMessage,
												lMultipleFlag ? "Preview Orders" : "Order Preview",
												JOptionPane.YES_NO_CANCEL_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null,
												null,
												null
												);
									else
									{
										final int confirm = MultiMonitorOptionPane.showConfirmDialog(pComponent,
												lMessage,
												lMultipleFlag ? "Send Orders?" : "Send Order?",
												JOptionPane.OK_CANCEL_OPTION,
												JOptionPane.QUESTION_MESSAGE
												);
										
										// Here both OK and any other answer write the flag, so
										// closing or cancelling sets it to false.
										setConfirmed(confirm == JOptionPane.OK_OPTION);
									}
								}
							}
							catch (RuntimeException e)
							{
								// Logs and rethrows, so failures still reach the caller directly
								// on the event thread, or reach invokeAndWait, which wraps them.
								if ( isLogWarning() ) Log.warning( CLASS_NAME, lFunctionName, "got {0}! {1}", 
										new Object[]{e.getClass(), e.getMessage()} );
								throw e;
							}
							catch (Error e)
							{
								if ( isLogWarning() ) Log.warning( CLASS_NAME, lFunctionName, "got {0}! {1}", 
										new Object[]{e.getClass(), e.getMessage()} );
								throw e;
							}
							finally
							{
								if ( isLogDebugNot() ) 
									Log.debug(CLASS_NAME, lFunctionName, _OUT);
							}
						}
					};
					
					// Calling invokeAndWait from the event thread itself would throw, so the
					// Runnable is run inline there instead.
					if (SwingUtilities.isEventDispatchThread())
					{
						lRunnable.run();
					}
					else
					{
						try
						{
							SwingUtilities.invokeAndWait(lRunnable);
						}
						catch (Exception e)
						{
							// Catches interruption, or an exception the Runnable threw, wrapped by
							// invokeAndWait; either one counts as not confirmed.
							if ( isLogNotice() ) Log.notice( CLASS_NAME, lFunctionName, "got {0}! {1}", 
									new Object[]{e.getClass(), e.getMessage()} );
							setConfirmed(false);
						}
					}
					// Read after the Runnable has finished on either path, so the return value
					// matches what the dialog stored.
					ret = isConfirmed();
				}
			}
		}
		catch (RuntimeException e)
		{
			if ( isLogWarning() ) Log.warning( CLASS_NAME, lFunctionName, "got {0}! {1}", 
					new Object[]{e.getClass(), e.getMessage()} );
			throw e;
		}
		catch (Error e)
		{
			if ( isLogWarning() ) Log.warning( CLASS_NAME, lFunctionName, "got {0}! {1}", 
					new Object[]{e.getClass(), e.getMessage()} );
			throw e;
		}
		finally
		{
			if ( isLogDebug() ) 
				Log.debug(CLASS_NAME, lFunctionName, "ret={0}", 
						new Object[] {Boolean.valueOf(ret)});
			if ( isLogDebugNot() ) 
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
		}
		return ret;
	}

    /*************************************************************************************************
     * Return a <code>String</code> containing list the key fields/values.
     * @see Object#toString()
     */
    public String toString() 
    {
        // Reports only the two result fields, the confirmed flag and the chosen price.
        return new ToStringBuilder(this)
                .append("confirmed", fConfirmed) //$NON-NLS-1$ 
                .append("price", fPrice) //$NON-NLS-1$
                .toString();
    }
 
}
