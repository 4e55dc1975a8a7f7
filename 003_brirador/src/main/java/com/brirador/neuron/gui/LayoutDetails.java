/*
 * Records the name, position and size of top-level and internal frames as ComponentLayout entries
 * in a public list, one entry per addComponent call. addComponent(Component) dispatches by runtime
 * type. Internal frames also record their closed, icon, maximized, selected and visible flags,
 * plus layout, filter and grouping names, which default to "DEFAULT LAYOUT" and "[None]". print
 * writes one entry to standard output as a comma-separated line.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * Holds user layout information for the indigo platform.
 *
 */
public class LayoutDetails
    implements Serializable
{
    //~ Instance fields ********************************************************

    public ArrayList componentList;

    //~ Constructors ***********************************************************

    public LayoutDetails()
    {
        super();
        // A raw list of ComponentLayout entries in the order they were added. Duplicates are not
        // checked, so adding the same frame twice adds two entries.
        componentList = new ArrayList();
    }

    //~ Methods ****************************************************************

    /**
     * Adds component to layout.
     */
    public void addComponent(Component c, short objectType)
    {
        // Any component that is neither a JFrame nor a JInternalFrame is ignored, and objectType
        // is passed on only for internal frames.
        if (c instanceof JFrame)
        {
            addComponent((JFrame) c);
        }
        else if (c instanceof JInternalFrame)
        {
            addComponent((JInternalFrame) c, objectType);
        }
    }

    /**
     * Adds a JFrame to layout details.
     */
    public void addComponent(JFrame j)
    {
        ComponentLayout cl = new ComponentLayout();

        cl.setComponentType(LayoutDetails.COMPONENT_TYPE.C_JFRAME);
        cl.setObjectType((short) -1); // Frames have no object type.

        // For a JFrame only the name and bounds are recorded; the closed, icon and other flags and
        // the layout, filter and grouping names are not set.
        cl.setComponentName(j.getName());
        cl.setX(j.getX());
        cl.setY(j.getY());
        cl.setWidth(j.getWidth());
        cl.setHeight(j.getHeight());

        componentList.add(cl);
    }

    /**
     * Adds a JInternalFrame to layout details.
     */
    public void addComponent(JInternalFrame i, short objectType)
    {
        addComponent(i, objectType, "DEFAULT LAYOUT", "[None]", "[None]");
    }

    /**
     * Adds a JInternalFrame to layout details.
     */
    public void addComponent(JInternalFrame i, short objectType, String layout, String filter, String grouping)
    {
        ComponentLayout cl = new ComponentLayout();

        cl.setComponentType(LayoutDetails.COMPONENT_TYPE.C_JINTERNALFRAME);
        cl.setObjectType(objectType);

        cl.setComponentName(i.getName());
        cl.setX(i.getX());
        cl.setY(i.getY());
        cl.setWidth(i.getWidth());
        cl.setHeight(i.getHeight());

        cl.setClosed(i.isClosed());
        cl.setIcon(i.isIcon());
        // The flags are read straight from the frame, so a maximized frame that is iconified is
        // recorded as both icon and maximized.
        cl.setMaximized(i.isMaximum());
        cl.setSelected(i.isSelected());
        cl.setVisible(i.isVisible());
        cl.setLayoutName(layout);
        cl.setFilterName(filter);
        cl.setGroupingName(grouping);

        componentList.add(cl);
    }

    public void print(ComponentLayout cl)
    {
        // The fields are joined in a fixed order: name, object type, x, y, width, height, closed,
        // icon, maximized, selected, visible, layout, filter and grouping, with no quoting around
        // values.
        StringBuffer sb = new StringBuffer();
        sb.append(cl.getComponentName());
        sb.append(",");
        sb.append(cl.getObjectType());
        sb.append(",");
        sb.append(cl.getX());
        sb.append(",");
        sb.append(cl.getY());
        sb.append(",");
        sb.append(cl.getWidth());
        sb.append(",");
        sb.append(cl.getHeight());
        sb.append(",");
        sb.append(cl.getClosed());
        sb.append(",");
        sb.append(cl.getIcon());
        sb.append(",");
        sb.append(cl.getMaximized());
        sb.append(",");
        sb.append(cl.getSelected());
        sb.append(",");
        sb.append(cl.getVisible());
        sb.append(",");
        sb.append(cl.getLayoutName());
        sb.append(",");
        sb.append(cl.getFilterName());
        sb.append(",");
        sb.append(cl.getGroupingName());
        System.out.println(sb.toString());
    }

    //~ Interfaces *************************************************************

    public interface COMPONENT_TYPE
    {
        /**
         * The values stored by setComponentType are 1 for a JFrame entry and 2 for an internal
         * frame entry.
         */
        public static final short C_JFRAME = 1;
        public static final short C_JINTERNALFRAME = 2;
    }
}
