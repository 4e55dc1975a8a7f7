/*
 * Provides static helpers for spinners. They find a spinner's text field, select its text on
 * focus, clamp NumberSpinner values, release held arrow buttons, swap editors, and build price,
 * quantity and volume spinners. Two registries of weak references let a step change reach every
 * live spinner without keeping any of them alive. QTY_SPINNER_REF_SET holds registered
 * NumberSpinners, and volumeSpinners holds the LongSpinners built by the factory methods here.
 * updateQuantitySpinners walks both registries and prunes cleared entries, while
 * updateVolumeSpinners walks only volumeSpinners and prunes nothing.
 */
package com.brirador.utils.gui.spinners;

import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class SpinnerUtilities
{

    /**
     * Returns the added listener so the caller can remove it later. Returns null, and adds
     * nothing, when no text component is found.
     */
    public static FocusListener addSelectAllFocusListener(JSpinner spinner)
    {
        JTextComponent textComp = getSpinnerTextComponent(spinner);
        if(textComp != null)
        {
            FocusListener fl = getSelectAllFocusListener(textComp);
            textComp.addFocusListener(fl);
            return fl;
        }
        return null;
    }

    private static FocusListener getSelectAllFocusListener(final JTextComponent textComp)
    {
        return new FocusAdapter()
        {
            public void focusGained(FocusEvent focusEvent)
            {
                //deferred so the selection is applied after the focus event is processed
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        textComp.selectAll();
                    }
                });
            }
        };
    }

    /**
     * Assumes the editor's first child is its text field, as it is for a JSpinner.DefaultEditor.
     * Returns null for an empty editor or a different first child.
     */
    public static JTextComponent getSpinnerTextComponent(JSpinner spinner)
    {
        JComponent editor = spinner.getEditor();
        int numChildren = editor.getComponentCount();
        if(numChildren > 0)
        {
            Component comp = editor.getComponent(0);
            if(comp instanceof JTextComponent)
            {
                JTextComponent textComp = (JTextComponent)comp;
                return textComp;
            }

        }
        return null;
    }

    public static void increaseMaximum(NumberSpinner spinner,Comparable max)
    {
        Comparable oldMax = spinner.getMaximum();
        // Only raises the maximum. A max that compares equal or lower leaves the spinner
        // unchanged.
        if(max.compareTo(oldMax) > 0)
        {
            //increase max
            spinner.setMaximum(max);
        }

    }

    public static void bringDownToValue(NumberSpinner spinner,Number max)
    {
        if(max == null)
        {
            return;
        }
        Number current = spinner.getNumberValue();
        // The comparison is done as double, so mixed Number types compare by value. A null current
        // value is always replaced. For example, current 7 and max 5 sets 5.
        if((current == null) || (current.doubleValue() > max.doubleValue()))
        {
            spinner.setValue(max);
        }

    }

    public static void bringUpToValue(NumberSpinner spinner,Number min)
    {
        if(min == null)
        {
            return;
        }
        Number current = spinner.getNumberValue();
        if((current == null) || (current.doubleValue() < min.doubleValue()))
        {
            spinner.setValue(min);
        }

    }

    /**
     * Causes the spinner to dis-engage from the up/down mouse listeners
     * @return true if at least two arrow buttons were released
     */
    public static boolean stopRepeating(JSpinner spinner)
    {
        int numStopped = 0;
        Component[] children = spinner.getComponents();
        for(int i = 0;i < children.length;i++)
        {
            Component child = children[i];
            if(child instanceof JButton)
            {
                MouseListener[] listeners = child.getMouseListeners();
                if(listeners.length > 0)
                {
                    ++numStopped;
                }
                for(int j = 0;j < listeners.length;j++)
                {
                    // Sends each arrow button's listeners a synthetic release with the spinner as
                    // its source and zero time and coordinates. This ends any auto-repeat started
                    // by a press.
                    listeners[j].mouseReleased(new MouseEvent(spinner,MouseEvent.MOUSE_RELEASED,0,0,0,0,0,false));
                }

            }

        }

        // A basic spinner has two arrow buttons. Fewer than two buttons with listeners is logged
        // and reported as false.
        if(numStopped < 2)
        {
        	Log.notice("SpinnerUtilities", "stopRepeating", "Failed. Only stopped: " + numStopped);
            return false;
        }
        return true;
    }

    public static void replaceEditor(JSpinner spinner, JSpinner.DefaultEditor newEditor)
    {
        JComponent oldEditor = spinner.getEditor();
        // setEditor swaps in the new component, so the old tooltip is copied over first to keep
        // it.
        newEditor.setToolTipText(oldEditor.getToolTipText());
        spinner.setEditor(newEditor);
    }

    /**
     * Raw set of WeakReference entries, guarded by synchronizing on the set itself.
     */
    private static final Set QTY_SPINNER_REF_SET = new HashSet();

	public static void registerQuantitySpinner(NumberSpinner quantitySpinner)
	{
		synchronized(QTY_SPINNER_REF_SET)
		{
			// WeakReference uses identity equality, so each call adds a new entry even for a
			// spinner that is already registered.
			QTY_SPINNER_REF_SET.add(new WeakReference<NumberSpinner>(quantitySpinner));
		}
	}

	public static void updateQuantitySpinners(long newStep)
	{
		Long newStepLong = newStep;
		synchronized(QTY_SPINNER_REF_SET)
		{
		    Iterator spinnerRefIter = QTY_SPINNER_REF_SET.iterator();
		    while(spinnerRefIter.hasNext())
		    {
		        WeakReference<NumberSpinner> ref = (WeakReference<NumberSpinner>)spinnerRefIter.next();
		        NumberSpinner volumeSpinner = ref.get();
		        if(volumeSpinner != null)
		        {
		        	volumeSpinner.setStep(newStepLong);
		        }
		        else
		        {
		            // Cleared references are removed through the iterator while the lock is held.
		            spinnerRefIter.remove();
		        }
		    }
		}
		// Runs after the set's lock is released. The legacy list is locked separately.
		updateLegacyVolumeSpinners(newStepLong);
	}

    private static void updateLegacyVolumeSpinners(Long newStepSize)
    {
        // Iterating a Collections.synchronizedList requires holding the list's own lock.
        synchronized(volumeSpinners)
        {
            Iterator spinnerRefIter = volumeSpinners.iterator();
            while(spinnerRefIter.hasNext())
            {
                WeakReference<LongSpinner> ref = (WeakReference<LongSpinner>)spinnerRefIter.next();
                LongSpinner volumeSpinner = ref.get();
                if(volumeSpinner != null)
                {
                    volumeSpinner.setStepSize(newStepSize);
                }
                else
                {
                    spinnerRefIter.remove();
                }
            }
        }
    }

    /********************************************************
    /* LEGACY
    ********************************************************/

    private static List volumeSpinners = Collections.synchronizedList(new ArrayList());

    /**
     * The negative price spinner, defaulting to 0.0
     */
    public static DoubleSpinner createNegativePriceSpinner(ComponentSettings settings,String key)
    {
        // Starts at 0.0 with a step of one cent and a range of plus or minus LARGE_DOUBLE, so
        // negative prices are allowed.
        DoubleSpinner priceSpinner = new DoubleSpinner(0.0,-DoubleSpinner.LARGE_DOUBLE,DoubleSpinner.LARGE_DOUBLE,0.01);
        // The settings object initializes the spinner under the key prefixed with "spinner.".
        settings.initComponent("spinner." + key,priceSpinner,"");
        return priceSpinner;
    }

    /**
     * A quantity spinner using the configured volume step size and no upper limit.
     */
    public static LongSpinner createQuantitySpinner(ComponentSettings settings,String key,long value, long min)
    {
        int step = GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize();
        // Long.MAX_VALUE as the maximum leaves the value effectively unbounded above, and the
        // plain model does no step rounding.
        LongSpinner volumeSpinner = LongSpinner.createQuantitySpinner(
                value,min,Long.MAX_VALUE,step);
        // Registering the spinner lets updateVolumeSpinners and updateQuantitySpinners change its
        // step later.
        volumeSpinners.add(new WeakReference(volumeSpinner));
        settings.initComponent("spinner." + key,volumeSpinner,"");
        return volumeSpinner;
    }

    /**
     * Pass a non-zero modulo to keep the value a multiple of the step size,
     * which is then at least modulo.
     */
    public static LongSpinner createVolumeSpinner(ComponentSettings settings,String key,long value,long min,int modulo)
    {
        int step = GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize();
        // For example, a configured step of 100 with modulo 250 gives a step of 250. With modulo 0
        // the configured step is kept and the plain model is used.
        if(step < modulo)
        {
            step = modulo;
        }
        // The maximum is Integer.MAX_VALUE widened to long. A positive modulo selects the model
        // that rounds values down to the step.
        LongSpinner volumeSpinner = new LongSpinner(value,min,Integer.MAX_VALUE,step,modulo > 0);
        volumeSpinners.add(new WeakReference(volumeSpinner));
        settings.initComponent("spinner." + key,volumeSpinner,"");
        return volumeSpinner;
    }

    /**
     * A volume spinner for the specified modulo, starting at 0.
     */
    public static LongSpinner createModuloVolumeSpinner(ComponentSettings settings,String key,int modulo)
    {
        return createVolumeSpinner(settings,key,0,0,modulo);
    }

    /**
     * A standard volume spinner starting at 0.
     */
    public static LongSpinner createVolumeSpinner(ComponentSettings settings,String key)
    {
        return createVolumeSpinner(settings,key, 0, 0, 0);
    }

    public static LongSpinner createNonZeroVolumeSpinner(ComponentSettings settings,String key)
    {
        // Starts one configured step above zero with a minimum of 1, so the value cannot reach
        // zero.
        return createVolumeSpinner(settings,key, GuiConfigManager.getInstance().getConfig().getVolumeSpinnerStepSize(), 1,0);
    }

    public static void updateVolumeSpinners(long newStepSize)
    {
        Long newStepSizeLong = newStepSize;
        synchronized(volumeSpinners)
        {
            // Cleared references are skipped but left in the list, unlike in
            // updateLegacyVolumeSpinners.
            Iterator iter = volumeSpinners.iterator();
            while(iter.hasNext())
            {
                WeakReference ref = (WeakReference)iter.next();
                LongSpinner volumeSpinner = (LongSpinner)ref.get();
                if(volumeSpinner != null)
                {
                    volumeSpinner.setStepSize(newStepSizeLong);
                }
            }
        }
    }

}
