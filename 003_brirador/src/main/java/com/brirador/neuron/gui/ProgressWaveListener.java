/*
 * Reports wave execution progress. Start, completion and failure each add a line to the shared
 * progress combo box and log the same text. Start begins the combo box animation, and completion
 * or failure stops it. getInstance supplies the single shared instance. getWaveID and
 * getErrorMessage turn a possibly incomplete event into a printable ID and a one-line error, and
 * executionFailed words its message by whether a wave was created at all.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.IWaveListener;
import com.brirador.base.Wave;
import com.brirador.base.WaveEvent;
import com.brirador.utils.Log;

import java.util.StringTokenizer;

public final class ProgressWaveListener implements IWaveListener {
    private ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

    private static volatile ProgressWaveListener singleton = null;

    private ProgressWaveListener() {
    }
    @SuppressWarnings("unchecked")
	public static ProgressWaveListener getInstance() {
        if (singleton == null) {
            Class c = progressWaveListenerClass != null ? progressWaveListenerClass : (progressWaveListenerClass = classForName("com.brirador.neuron.gui.ProgressWaveListener"));
            synchronized(c) {
                if (singleton == null) {
                    singleton = new ProgressWaveListener();
                }
            }
        }
        return singleton;
    }

    /**
     * Falls back to ??? when the event, its wave or the wave's ID is null.
     */
    private String getWaveID(WaveEvent e) {
        if (e == null)
            return "???";

        String ID = null;
        Wave w = e.getWave();
        if (w != null)
            ID = w.getID();
        return ID == null ? "???" : ID;
    }

    /**
     * Uses the deepest non-null cause message, but only when the top-level exception has a
     * message. Line breaks are dropped and the result is trimmed; the result is an empty string
     * when nothing applies.
     */
    private String getErrorMessage(WaveEvent waveEvent) {
        if (waveEvent == null)
            return "";

        Throwable t = waveEvent.getException();
        if (t == null)
            return "";

        String msg = t.getMessage();
        if (msg == null)
            return "";

        while( ( t = t.getCause() ) != null ) {
            String tmpMsg = t.getMessage();
            if( tmpMsg != null )
                msg = tmpMsg;
        }
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer( msg, "\n\r" );
        while( st.hasMoreTokens() ) { buf.append( st.nextToken() ); }
        return buf.toString().trim();
    }

    public void executionStarted(WaveEvent e) {
        progressComboBox.startAnimation();
        String ID = getWaveID(e);
        String text = "Executing wave " + ID + "...";
        progressComboBox.addMessage(text, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressWaveListener", "executionStarted", text);
    }

    public void executionCompleted(WaveEvent e) {
        progressComboBox.stopAnimation();
        String ID = getWaveID(e);
        String text = "Completed execution of wave " + ID + ".";
        progressComboBox.addMessage(text, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressWaveListener", "executionCompleted", text);
    }

    public void executionFailed(WaveEvent e) {
        progressComboBox.stopAnimation();
        String ID = getWaveID(e);
        String errorText = getErrorMessage(e);
        String text;

        // Empty error text ends the sentence with a period; any other text follows a colon.
        String ext = errorText.length() > 0 ? ": " + errorText : ".";
        Object source = e.getSource();
        Basket basket = null;

        // With no wave, a source whose class is exactly Basket names the basket, using ??? if it
        // has no ID; for example, "Unable to create wave for basket B7: timeout". Any other source
        // gets the generic wording.
        if (e.getWave() == null) { // the wave could not be created
            if (source != null && source.getClass() ==
                (basketClass != null ? basketClass : (basketClass = classForName("com.brirador.base.Basket"))))
            {
                basket = (Basket)source;
                String BID = basket.getID() == null ? "???" : basket.getID();
                text = "Unable to create wave for basket " + BID + ext;
            } else
                text = "Failure to create wave" + ext;
        } else
            text = "Execution of wave " + ID + " incomplete" + ext;

        progressComboBox.addMessage(text, ProgressComboBox.MessageType.ERROR);
        Log.notice("ProgressWaveListener", "executionFailed", text);
    }
    static Class progressWaveListenerClass;
    static Class basketClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
