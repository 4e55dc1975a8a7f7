/*
 * Logs a description of a named blotter from the main frame, found by data type and display name.
 * Both entry points do their work only on the Swing event dispatch thread and re-post themselves
 * there when called from another thread. As a result, the frame lookup and the shared set of
 * already-logged blotters are touched only on that thread. One variant logs on every call; the
 * other remembers each blotter it has logged and skips it on later calls.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public class LogGUIInfo {

	/**
	 * Holds the type/name pairs that logBlotterOnce has already logged. Only successful lookups
	 * are added, so a blotter that was not found is searched for again on the next call.
	 */
	private static Set<BlotterIdentifier> logStateSet =
		new HashSet<BlotterIdentifier>();
	
    /**
     * Logs the first non-null blotter of the given type whose display name equals blotterName, or
     * an error naming both arguments if none matches.
     */
    public static void logBlotter(final short ptsDataType,final String blotterName) {
        if (SwingUtilities.isEventDispatchThread()) {
        	List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
        	IBlotter lblotter = null;
			// Each blotter is cast to BasicBlotter to read its display name, so every non-null
			// entry in the list must be of that class.
			for (IBlotter blotter : blotters) {
				if ((blotter != null) &&
						(((BasicBlotter)blotter).getDisplayName().equals(blotterName))) {
					lblotter = blotter;
					break;
				}
			}
        	if (lblotter!=null)
        	{
        		Log.notice("LogGUIInfo","logBlotter(short ptsDataType,String blotterName)", " " + lblotter);
        	}
        	else
        	{
        		Log.error("LogGUIInfo", "logBlotter(short ptsDataType,String blotterName)",
        				"Unable to get blotter " +
        				"(ptsDataType - " + ptsDataType + " blotterName - " + blotterName + ")");
        	}
            return;
        } else {
            try {
                // Off the event thread, the call is queued to run later on it, and this call
                // returns at once without logging.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                            logBlotter(ptsDataType,blotterName);
                    }
                });
            } catch (Exception e) {
                // Any failure while queuing is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    public static void logBlotterOnce(final short ptsDataType, final String blotterName) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        logBlotterOnce(ptsDataType,blotterName);
                    }
                });
                return;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Equal type and name give an equal key, so after one success, later calls for the same
        // blotter log nothing.
        BlotterIdentifier blotterIdentifier = new BlotterIdentifier(ptsDataType,blotterName);
        if (!logStateSet.contains(blotterIdentifier)) {
        	List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
        	IBlotter lblotter = null;
			for (IBlotter blotter : blotters) {
				if ((blotter != null) &&
						(((BasicBlotter)blotter).getDisplayName().equals(blotterName))) {
					lblotter = blotter;
					break;
				}
			}
        	if (lblotter!=null)
        	{
        		Log.notice("LogGUIInfo", "logBlotterOnce(short ptsDataType,String blotterName)", " " + lblotter);
        		logStateSet.add(blotterIdentifier);
        	}
        	else
        	{
        		Log.error("LogGUIInfo", "logBlotterOnce(short ptsDataType,String blotterName)",
        				"Unable to get blotter " +
        				"(ptsDataType - " + ptsDataType + " blotterName - " + blotterName + ")");
        	}
        }
    }
    
    /**
     * Value key for the seen-set; equals and hashCode both use the type and the name, and a null
     * name is allowed.
     */
    private static class BlotterIdentifier {
        short ptsDataType;
        String blotterName;
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Example: a null name and type 3 give 31 * (31 * 1 + 0) + 3 = 964.
			result = prime * result + ((blotterName == null) ? 0 : blotterName.hashCode());
			result = prime * result + ptsDataType;
			return result;
		}
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final BlotterIdentifier other = (BlotterIdentifier) obj;
			if (blotterName == null) {
				if (other.blotterName != null)
					return false;
			} else if (!blotterName.equals(other.blotterName))
				return false;
			if (ptsDataType != other.ptsDataType)
				return false;
			return true;
		}
		BlotterIdentifier(short ptsDataType,
				String blotterName)
        {
        	this.ptsDataType = ptsDataType;
            this.blotterName = blotterName;
        }
		
        
    }


}
