package com.brirador.utils.gui.spinners;

import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.gui.ComponentSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SpinnerUtilities {
    /**
     * Weak references do not keep spinners alive. Cleared entries are skipped during updates but
     * never removed.
     */
    private static List volumeSpinners = Collections.synchronizedList(new ArrayList());

    /**
     * Creates a spinner for prices.
     */
    public static DoubleSpinner createPriceSpinner(ComponentSettings settings, String id) {
        // Starts at 0 with a minimum of 0 and steps by 0.01.
        DoubleSpinner spinner = new DoubleSpinner(0, 0, DoubleSpinner.LARGE_DOUBLE, 0.01d);
        // Settings are keyed by "spinner." plus the id.
        settings.initComponent("spinner." + id, spinner);

        return spinner;
    }

    /**
     * Create spinner for Price that can have negative values
     */
    public static DoubleSpinner createNegativePriceSpinner(ComponentSettings settings, String id) {
        DoubleSpinner spinner = new DoubleSpinner(0, -DoubleSpinner.LARGE_DOUBLE, DoubleSpinner.LARGE_DOUBLE, 0.01d);
        settings.initComponent("spinner." + id, spinner);

        return spinner;
    }

    /**
     * Primary method for creating volume spinners.
     * @param value Default value for the spinner.
     * @param minimum Minimum value of a volume.
     * @param moduloValue The spinner will only allow values that are multiples of this amount.
     * A value of 0 (zero) will allow all integer values.
     * @param id
     */
    public static LongSpinner createVolumeSpinner(ComponentSettings settings, String id, long value, long minimum, int moduloValue) {
        // Get the default step size from the config.
        int stepSize = GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize();
        // Step size must not be smaller than the modulo size.
        if (stepSize < moduloValue) {
            // Example: a config step of 10 with modulo 25 gives a step of 25.
            stepSize = moduloValue;
        }

        // The modulo model is used only for a positive moduloValue, which keeps its remainder
        // divisor non-zero.
        LongSpinner spinner = new LongSpinner(value, minimum, Integer.MAX_VALUE, stepSize, (moduloValue > 0));

        // Keep track of spinners so we can modify them in case the configuration changes.
        volumeSpinners.add(new WeakReference(spinner));

        settings.initComponent("spinner." + id, spinner);

        return spinner;
    }

    /**
     * Creates a volume spinner that only accepts multiples of the specified amount.
     */
    public static LongSpinner createModuloVolumeSpinner(ComponentSettings settings, String id, int moduloValue) {
        // A moduloValue of 0 gives a plain model with no snapping.
        return createVolumeSpinner(settings, id, 0, 0, moduloValue);
    }

    /**
     * Creates a volume spinner that will only allow non-zero values.
     */
    public static LongSpinner createNonZeroVolumeSpinner(ComponentSettings settings, String id) {
        // Starts at one step with a minimum of 1 and no modulo.
        return createVolumeSpinner(settings, id, GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize(), 1, 0);
    }

    /**
     * Creates a volume spinner that allows any non-negative value. It initializes
     * the spinner with a value of zero (0).
     */
    public static LongSpinner createVolumeSpinner(ComponentSettings settings, String id) {
        return createVolumeSpinner(settings, id, 0, 0, 0);
    }

    /**
     * Updates the step size of all tracked volume spinners. This
     * method will not reset current values.
     */
    public static void updateVolumeSpinners(int newStepSize) {
        Long l = new Long(newStepSize);
        // The lock must be held by hand while iterating over a synchronized list.
        synchronized(volumeSpinners) {
            Iterator iter = volumeSpinners.iterator();
            while(iter.hasNext()) {
                WeakReference ref = (WeakReference)iter.next();
                LongSpinner spinner = (LongSpinner)ref.get();
                // The spinner may already have been garbage collected.
                if (spinner != null) {
                    // Modulo spinners keep their step at or above their modulo size.
                    spinner.setStepSize(l);
                }
            }
        }
    }
    
    /**
     * Creates a Spinner for Quantities.
     * This formats the value as the user types and clicks up and down.
     * @param minimum value.
     * @return LongSpinner for Quantities.
     */
    public static LongSpinner createQuantitySpinner(ComponentSettings settings, String id, long value, long minimum) {        
        // Bounded by Long.MAX_VALUE with a plain model. It is registered too, so config step
        // changes reach it.
        LongSpinner ls = LongSpinner.createQuantitySpinner(value, minimum, Long.MAX_VALUE,
                GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize());
        volumeSpinners.add(new WeakReference(ls));
        settings.initComponent("spinner." + id, ls);
        
        return ls;
        
    }

}
