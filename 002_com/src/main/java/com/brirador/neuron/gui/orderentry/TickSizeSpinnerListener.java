/*
 * Keeps a price spinner's step and displayed decimals in line with the tick size that the tick
 * rule gives for the current symbol and price. The listener reacts to changes on its own spinner,
 * and symbolChanged reruns the same adjustment. All work runs on the event dispatch thread; calls
 * made from other threads are reposted there. Prices are snapped to a tick by symbol alone, or by
 * symbol and side once a side is set.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.ITickRule;
import com.brirador.base.Quant;
import com.brirador.base.TickRuleFactory;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.utils.Fields;
import com.brirador.utils.format.LabelledNumberFormatter;

import java.awt.EventQueue;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.StringUtils;

public class TickSizeSpinnerListener implements ChangeListener
{
	public static final String VERSION =    "20170929154142000";
	
	/**
	 * A single tick rule, fetched when the class loads, is shared by every instance.
	 */
	private static final ITickRule tickRule = TickRuleFactory.getTickRule();
	
	/**
	 * Volatile because symbolChanged may write these on another thread while stepSizeChange reads
	 * them on the dispatch thread.
	 */
	private volatile String symbol;
	private volatile String side;
	private NumberSpinner spinner;

	public TickSizeSpinnerListener(NumberSpinner spinner)
	{
		// Each setValue inside stepSizeChange can notify this listener again through stateChanged.
		this.spinner = spinner;

		//init our change listener to modify valid ticks to right increments
		this.spinner.addChangeListener(this);

	}

	/**
	 * Leaves the previously set side in place.
	 */
	public void symbolChanged(String newSymbol)
	{
		symbol = newSymbol;
		stepSizeChange();
	}

	public void symbolChanged(String newSymbol, String newSide)
	{
		this.symbol = newSymbol;
		this.side = newSide;		
		stepSizeChange();
	}

	private void stepSizeChange()	
	{
		if(EventQueue.isDispatchThread())
		{
			Number value = this.spinner.getNumberValue();
	        // Nothing is adjusted until a symbol is known; a null spinner value counts as 0.
	        if (symbol == null)
	            return;

		    double doubleValue = 0.0;
	        
			if(value != null)
				doubleValue = value.doubleValue();
	        double newTickSize = tickRule.getTickSize(doubleValue,symbol);
	        double lStep = spinner.getStep().doubleValue();
	        
	        if(!Quant.equals(newTickSize, lStep))
	        {
	        	// Comparing the spinner value with the editor's value shows which way the price
	        	// moved when the tick size changed.
	        	Number num = (Number)spinner.getNumberEditor().getTextField().getValue();
	        	double curVal = 0.;
	        	if(num != null)
	        		curVal = num.doubleValue();

	        	if(Quant.greater(doubleValue, curVal)) {
	        		doubleValue = getFormattedPrice(doubleValue);	        		 			
	        	}
	        	else if(Quant.less(doubleValue, curVal)) {	        		
	        		// A move down by exactly the old step is treated as one spinner step across a
	        		// tick boundary.
	        		double diff =  Math.abs(Quant.subtract(doubleValue, curVal));
	        		boolean loopFlag = Quant.equals(diff,lStep);	        		
	        		doubleValue = getFormattedPrice(doubleValue);

	        		if(loopFlag) { //try to correct tick size
	        			double tempValue = doubleValue;
	        			double prevValue = tempValue;
	        			// Starting from the snapped price, the loop steps up by the new tick size
	        			// while the rule keeps returning that size, and keeps the last price
	        			// before it changes.
	        			while(true) {
	        				double tempTickSize = tickRule.getTickSize(tempValue, symbol);
	        				if(!Quant.equals(tempTickSize, newTickSize)) {
	        					doubleValue = prevValue;
	        					break;
	        				}
	        				prevValue = tempValue;
	        				tempValue = Quant.add(tempValue, newTickSize);
	        			}
	        		}
	        	}

	        	spinner.setValue( doubleValue);

	        	// Setting the minimum and maximum fraction digits to the same value makes the
	        	// editor show exactly as many decimals as the tick size needs.
	        	int fractionDigits = tickRule.getNumOfDecimals(newTickSize);

	        	JFormattedTextField textfield = spinner.getNumberEditor().getTextField();

	        	if(textfield == null)
	        		return;

	        	NumberFormatter formatter = (NumberFormatter)textfield.getFormatter();
	        	NumberFormat format;
	        	// The editor's own format is reused when there is one; otherwise a Double-valued
	        	// LabelledNumberFormatter on a default number format is created.
	        	if(formatter == null)
	        	{
	        		format = NumberFormat.getNumberInstance();
	        		formatter = new LabelledNumberFormatter(format);
	        		formatter.setValueClass(Double.class);
	        	}
	        	else
	        	{
	        		format = (NumberFormat)formatter.getFormat();
	        		if(format == null)
	        			format = NumberFormat.getNumberInstance();
	        	}
	        	format.setGroupingUsed(true);
	        	format.setMinimumFractionDigits(fractionDigits);
	        	format.setMaximumFractionDigits(fractionDigits);
	        	spinner.getNumberEditor().setFormatter(formatter);
	        	// The step is changed only after the value and formatter have been updated.
	        	spinner.setStep(newTickSize);
	        }
	        else
	        {
	        	// The tick size is unchanged, so the value is only snapped to it.
	        	spinner.setValue(getFormattedPrice(doubleValue));	        		 			
	        }
		}
		else
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					stepSizeChange();
				}
			});
		}
	}
	
	private double getFormattedPrice(double price) {
		// A blank side falls back to symbol-only rounding.
		if (StringUtils.isBlank(side))
			return Fields.formatPriceToTicksize(price, symbol);
		else
			return Fields.formatPriceToTickSizeBasedOnSide(price, symbol, side);
	}

	public void stateChanged(ChangeEvent e) {
		stepSizeChange();
	} 
}
