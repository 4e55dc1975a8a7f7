package com.brirador.neuron.gui.components;

import com.brirador.main.PTSManager;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventListener;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A collection of gui components related to routing destinations.
 *
 */
public class DestinationFields
{
    public final JLabel destinationLabel;
    public final JComboBox destinationComboBox;

    private DefaultComboBoxModel destinationComboModel;

    
    /**
     * This is the number of plain destinations, including PAPER. Any combo index at or beyond it
     * is an algorithm entry.
     */
    private int destinationCount = 0;

    private boolean includeDestinationAlgorithms = true;

    private static List staticInstances;

    static
    {
        // Registered once, when the class loads. Only events with algorithm type 1 trigger a
        // rebuild.
        PTSManager.addListener(new AlgorithmEventListener()
        {
            public void algorithmLoaded(AlgorithmEvent ae)
            {
                if (ae.getAlgorithmType() == 1)
                {
                    DestinationFields.repopulateStaticInstances();
                }
            }

            public void algorithmRemoved(AlgorithmEvent ae)
            {
                if (ae.getAlgorithmType() == 1)
                {
                    DestinationFields.repopulateStaticInstances();
                }
            }

            public void algorithmStarted(AlgorithmEvent ae)
            {
            }

            public void algorithmStopped(AlgorithmEvent ae)
            {
            }
        });

        // Synchronized so that shared instances can be added and removed from different threads.
        staticInstances = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Create new unshared destination fields with a blank prefix.
     */
    public DestinationFields()
    {
        this(false);
    }

    /**
     * Create new destination fields with a blank prefix.
     */
    public DestinationFields(boolean shared)
    {
        this("", shared);
    }

    /**
     * Create new destination fields with the given prefix.
     * The prefix is prepended to the component names.
     * For example: DestinationFields field = new DestinationFields("orderEntry", false);
     * The field.destinationComboBox will have the "orderEntryDestination" name.
     */
    public DestinationFields(String namePrefix, boolean shared)
    {
        destinationLabel = new JLabel("Destination:");
        destinationComboBox = new JComboBox();

        destinationComboBox.setName(namePrefix + "Destination");
        destinationComboBox.setToolTipText("Select routing destination.");

        populateDestinationComboBox();

        if (shared)
        {
            staticInstances.add(this);
        }
    }

    public static void algorithmAdded(String algorithm)
    {
        repopulateStaticInstances();
    }

    public static void algorithmRemoved(String algorithm)
    {
        repopulateStaticInstances();
    }

    /**
     * Each shared instance keeps its current selection across the rebuild.
     */
    private static void repopulateStaticInstances()
    {
        for (int i = 0; i < staticInstances.size(); i++)
        {
            DestinationFields field = (DestinationFields) staticInstances.get(i);
            String dest = (String) field.destinationComboBox.getSelectedItem();
            field.populateDestinationComboBox();
            ComboUtilities.setSelectedString(field.destinationComboBox, dest, false);
        }
    }

    public void dispose()
    {
       destinationComboBox.setModel(new DefaultComboBoxModel());
       staticInstances.remove(this);
    }

    /**
     * Populate the gui with destination and destination-algorithm values.
     */
    public void populateDestinationComboBox()
    {
    	ZConnection zconn = ZConnection.getInstance();
        // The firm array is copied into a Vector because the list from Arrays.asList is
        // fixed-size, and PAPER and the algorithms are appended below.
        Vector destVector = new Vector(Arrays.asList(zconn.getRemoteTable().getFirms()));

        // Sort.
        Collections.sort(destVector, String.CASE_INSENSITIVE_ORDER);

        // Add paper at the end after the sort is called.
        destVector.add("PAPER");
        
        // For example, firms "a", "B", "c" give [a, B, c, PAPER], so the count is 4 and any
        // algorithm starts at index 4.
        destinationCount = destVector.size();

        // Add in the algorithms.
        if (includeDestinationAlgorithms)
        {
            String[] algoNames = PTSManager.getAvailableDestinationAlgorithms();
            // Algorithm names are sorted case-insensitively and listed after PAPER.
            Arrays.sort(algoNames, String.CASE_INSENSITIVE_ORDER);

            for (int i = 0; i < algoNames.length; i++)
            {
                destVector.add(getAlgorithmString(algoNames[i]));
            }
        }

        // A new model replaces the old one on every call.
        destinationComboModel = new DefaultComboBoxModel(destVector);
        destinationComboBox.setModel(destinationComboModel);
    }

    public void setDestination(int destType, String dest)
    {
        if (dest == null)
        {
            return;
        }

        // For type 4 the name is wrapped in brackets so it matches the algorithm entries in the
        // combo.
        if (destType == 4)
        {
            dest = getAlgorithmString(dest);
        }

        ComboUtilities.setSelectedString(destinationComboBox, dest, false);
    }

    /**
     * Get the selected destination.
     * If an algorithm is chosen, then it is stripped of its braces.
     */
    public String getSelectedDestination()
    {
        // An algorithm entry is returned without brackets: "[X]" gives "X". A plain destination is
        // returned unchanged, and no selection gives null.
        String destination = (String)destinationComboBox.getSelectedItem();

        return isAlgorithmSelected() ?
               destination.substring(1, destination.length() - 1) :
               destination;
    }

    public boolean isAlgorithmSelected()
    {
        // No selection has index -1, which counts as a plain destination.
        return destinationComboBox.getSelectedIndex() >= destinationCount;
    }

    private String getDestinationType()
    {
        return isAlgorithmSelected() ? "Algorithm" : "Specific";
    }

    public void populateOrderBean(OrderBean orderBean)
    {
        populateOrderBean(orderBean, getDestinationType(), getSelectedDestination());
    }

    /**
     * Set specified destination fields in an orderBean.
     * @param destType the type, "Specific" or "Algorithm".
     * @param destName the name of the destination or algorithm.
     */
    public static void populateOrderBean(OrderBean orderBean, String destType, String destName)
    {
        // The type is set even when it is unknown; an unknown type is only logged.
        orderBean.setDestinationType(destType);

        // Verify that the destination type is OK.
        if ("Specific".equals(destType))
        {
            orderBean.setDestinationName(destName);
        }
        else if ("Algorithm".equals(destType))
        {
            orderBean.setAlgorithmName(destName);
        }
        else
        {
            Log.error(DestinationFields.class.getName(),
                      "populateOrderBean",
                      "Unknown destination type: " + destType);
        }
    }

    /**
     * Get adjusted algorithm string which has braces around it.
     */
    private static String getAlgorithmString(String algoName)
    {
        // The brackets mark algorithm entries in the combo. getSelectedDestination strips the
        // first and last character.
        return "[" + algoName + "]";
    }
}
