package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.IWaveListener;
import com.brirador.base.Wave;
import com.brirador.base.WaveEvent;
import com.brirador.neuron.client.AlgorithmException;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.StringTokenizer;

/*
    The following class listens to IWaveListener notifications and displays progress/errors to the user.
    It also provides error logging.
*/
public final class ProgressWaveListener implements IWaveListener
{
    private static final String RESOURCE_KEY = "error";
    /**
     * The "error" bundle is resolved once, when the class loads, and is shared by all calls.
     */
    private final static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance(RESOURCE_KEY);
    private ProgressComboBox progressComboBox;
    /**
     * Volatile is required by the double-checked locking in getInstance. Without it, a thread
     * could see a partly constructed instance.
     */
    private static volatile ProgressWaveListener singleton;

/*
    Constructors
*/
    private ProgressWaveListener()
    {
        progressComboBox = StatusController.getInstance().getProgressComboBox();
    }

/*
    The following method returns the instance of this singleton to the client.
*/
    public static ProgressWaveListener getInstance()
    {
        // The unsynchronized check skips locking once the instance exists. The second check,
        // inside the lock, stops two threads from both creating one.
        if (singleton == null)
        {
            synchronized(ProgressWaveListener.class)
            {
                if (singleton == null)
                {
                    singleton = new ProgressWaveListener();
                }
            }
        }

        return singleton;
    }

/*
    The following method returns a wave ID from a wave event.
*/
    private String getWaveID(WaveEvent waveEvent)
    {
        if (waveEvent == null)
        {
            return "???";
        }

        String waveID = null;
        Wave wave = waveEvent.getWave();

        if (wave != null)
        {
            waveID = wave.getID();
        }

        // Both a missing wave and a wave with a null ID fall back to "???".
        if (waveID == null)
        {
            waveID = "???";
        }

        return waveID;
    }

/*
    The following method assembles an error message based upon the Throwable hierarchy.
*/
    private String getErrorMessage(WaveEvent waveEvent)
    {
        if (waveEvent == null)
        {
            return "";
        }

        Throwable t = waveEvent.getException();

        if (t == null)
        {
            return "";
        }

        // Initialize to an error message.
        String message = t.getMessage(); 

        // A null top-level message starts as "", and a cause in the chain may supply one.
        if (message == null)
        {
            message = "";
        }

        // Drill down to the message of the end cause of the error.
        while((t = t.getCause()) != null)
        {
            String msg = t.getMessage();

            if (msg != null)
            {
                message = msg;
            }
        }

        StringBuffer sb = new StringBuffer();
        // Line breaks are removed and the pieces are joined with a single space.
        StringTokenizer tokenizer = new StringTokenizer(message, "\n\r");

        while(tokenizer.hasMoreTokens())
        {
            sb.append(tokenizer.nextToken()).append(' ');
        }

        return sb.toString().trim();
    }

/*
    The following method is called when a wave execution starts.
*/
    public void executionStarted(WaveEvent waveEvent)
    {
        // Start animating the progress bar.
        progressComboBox.startAnimation();
        
        // Display message to user.
        String waveID = getWaveID(waveEvent);
        String displayMessage = "Executing wave " + waveID + "...";
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressWaveListener", "executionStarted", displayMessage);
    }

/*
    The following method is called when a wave execution completes.
*/
    public void executionCompleted(WaveEvent waveEvent)
    {
        // Stop animating the progress bar.
        progressComboBox.stopAnimation();
        
        // Display message to user.
        String waveID = getWaveID(waveEvent);
        // The text comes from the "submission_of_wave_completed" bundle entry, with the wave ID as
        // its first argument.
        String displayMessage = resourceBundleUtility.getMessage("submission_of_wave_completed", new Object[]{waveID});
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressWaveListener", "executionCompleted", displayMessage);
    }

/*
    The following method is called when a wave execution fails.
*/
    public void executionFailed(WaveEvent waveEvent)
    {
        // Stop animating the progress bar.
        progressComboBox.stopAnimation();
        
        // Display message to user.
        String waveID = getWaveID(waveEvent);
        String errorMessage = getErrorMessage(waveEvent);
        // The suffix is ": <message>" when a message exists, and "." otherwise.
        errorMessage = errorMessage.length() > 0 ? (": " + errorMessage) : ".";
        Object source = waveEvent.getSource();
        String displayMessage = null;
        
        // A null wave means the failure happened before a wave existed. The source then decides
        // the wording.
        if (waveEvent.getWave() == null)
        {
            // The source class must equal Basket exactly. A subclass gets the generic wording.
            if (source != null && source.getClass() == Basket.class)
            {
                Basket basket = (Basket)source;
                String ID = basket.getID() == null ? "???" : basket.getID();
                
                displayMessage = "Unable to create wave for basket " + ID + errorMessage;
            }
            else
            {
                displayMessage = "Failure to create wave" + errorMessage;
            }
        }
        else
        {
            displayMessage = "Execution of wave " + waveID + " incomplete" + errorMessage;
        }

        // Display the error message to the user.
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.ERROR);

        // Log the error.
        if (waveEvent.getException() instanceof AlgorithmException)
        {
            Log.notice("ProgressWaveListener", "executionFailed", displayMessage);
        }
        else
        {
            Log.notice("ProgressWaveListener", "executionFailed", displayMessage, waveEvent.getException());
        }
    }
}
