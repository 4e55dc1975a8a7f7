package com.brirador.neuron.gui.components;

import com.brirador.base.Quant;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.format.LabelledNumberFormatter;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import javax.swing.text.NumberFormatter;

/**
 * GUI element creation methods for objects of package {@link com.brirador.base}.
 *
 */
public class QuantGui {

	/**
	 * Starts at 0 when the range contains it, otherwise at pMin, for both all-positive and
	 * all-negative ranges. For example, [5,10] gives 5 and [-10,-5] gives -10.
	 */
	private static double calcInitialValue(double pMin, double pMax) {
		double lInitialValue;
		if (pMin > 0) {
			lInitialValue = pMin;
		} else if (0 > pMax) {
			lInitialValue = pMin;
		} else {
			lInitialValue = 0;
		} // end if
		return lInitialValue;
	} // end method

	/**
	 * 
	 * @return a new {@link NumberField} that represents a quantity.
	 */
	public static NumberField createQuantityField() {
		long minQuant = 0;
		long maxQuant = 999999999999L;
		return QuantGui.createQuantityField(minQuant, maxQuant);
	} // end method

	/**
	 * @param min the minimum volume to be displayed
	 * @param max the maximum volume to be displayed
	 * @return a new {@link NumberField} that represents the range [<code>min</code>, <code>max</code>].
	 */
	public static NumberField createQuantityField(final long min, final long max) {
		NumberField numberField;
		NumberFormatter formatter = new LabelledNumberFormatter(Quant.getFormat());
		// The bounds are boxed as Double to match the value class, because the formatter compares
		// them against the values it parses.
		formatter.setValueClass(Double.class);
		formatter.setMinimum(new Double(min));
		formatter.setMaximum(new Double(max));
		return numberField = new NumberField(formatter);
	} // end method

	/**
	 * 
	 * @param min the minimum volume to be displayed
	 * @param max the maximum volume to be displayed
	 * @return a new {@link NumberSpinner} that represents the range [<code>min</code>, <code>max</code>].
	 */
	public static NumberSpinner createQuantitySpinner(final double min, final double max) {
		// This public overload always registers the spinner as a shared quantity spinner.
		return createQuantitySpinner(min, max, true);
	} // end method

	/**
	 * 
	 * @return a new {@link NumberSpinner} that represents a quantity.  The range is [0, 999999999999].
	 */
	public static NumberSpinner createQuantitySpinner() {
		return createQuantitySpinner(0, 999999999999d);
	} // end method

	private static NumberSpinner createQuantitySpinner(final double pMin, final double pMax, final boolean shared) {
		GuiConfig guiConfig = GuiConfigManager.getInstance().getConfig(); //TODO: Do I need to process at some later time initialization event?
		int step = guiConfig.getVolumeSpinnerStepSize();
		NumberSpinner spinner = null;

		guiConfig = GuiConfigManager.getInstance().getConfig(); //TODO: Do I need to process at some later time initialization event?
		step = guiConfig.getVolumeSpinnerStepSize();
		double initialValue = calcInitialValue(pMin, pMax);

		// Every argument is a Double so the Double constructor is chosen. The int step of the
		// config becomes a Double step. If pMin > pMax, no start value fits, and the constructor
		// throws IllegalArgumentException.
		NumberSpinnerModel model = new NumberSpinnerModel(new Double(initialValue), new Double(pMin), new Double(pMax), new Double(step));

		// Null is allowed, so clearing the field sets the model to null instead of throwing.
		model.setAllowsNull(true);

		NumberFormatter formatter = new LabelledNumberFormatter(Quant.getFormat());
		formatter.setValueClass(Double.class);
		formatter.setMinimum(new Double(pMin));
		formatter.setMaximum(new Double(pMax));

		spinner = new NumberSpinner(model);
		final NumberSpinnerEditor editor = spinner.getNumberEditor();
		editor.setFormatter(formatter);

		if (shared) {
			// Only shared spinners are registered with SpinnerUtilities.
			SpinnerUtilities.registerQuantitySpinner(spinner);
		} // end if

		return spinner;
	} // end method

} // end class
