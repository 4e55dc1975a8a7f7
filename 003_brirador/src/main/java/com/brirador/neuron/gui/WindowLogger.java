/*
 * Walks a Swing container tree and records the state of its input components as one
 * comma-separated user event sent through Log.userEvent. The synchronized public log clears a
 * shared static buffer, recurses through every child container, then trims the final comma before
 * sending. Combo boxes, lists, text fields, text areas, toggle buttons and named labels each add a
 * name=value pair. Other named containers build a dotted prefix for their descendants, so a frame
 * "main" holding panel "opts" with field "host" yields "main:opts.host=value".
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

/**
 * Walks a container tree and logs the state of its input components
 * as a single user event.
 */
public class WindowLogger 
{
    /**
     * Shared by all calls, so it must only be touched inside the synchronized entry method, which
     * empties it first.
     */
    private static StringBuffer buffer = new StringBuffer();

    public synchronized static void log(Container c) {
        buffer.delete(0,buffer.length());
        log(c,null);
        // Every pair ends with a comma, so the last one is dropped here; a tree with nothing to
        // log sends an empty string.
        if (buffer.length()>0 && buffer.charAt(buffer.length()-1)==',')
            buffer.delete(buffer.length()-1,buffer.length());
        Log.userEvent(buffer.toString());
    }

    /**
     * A null pre means no named plain container has been met yet, while p is the printable form of
     * the prefix.
     */
    private static void log(Container c,String pre) 
    {     
        String p = (pre==null) ? "" : pre;
        if (c instanceof JComboBox) {
            JComboBox cb = (JComboBox) c;            
            buffer.append(p + cb.getName() + "=" + wrapString2(cb.getSelectedItem()) + ',');
            pre = extend(pre,cb.getName());
        }
        else if (c instanceof JList) {
            JList d = (JList) c;
            Object o = d.getSelectedValue();
            // With no selection the whole model is dumped instead, e.g. items a, b, c give
            // "name={a,b,c}," and an empty model gives "name={},".
            if (o==null) {
                ListModel lm = d.getModel();
                if (lm!=null) {
                    buffer.append(p + d.getName() + "={");
                    int count = lm.getSize();
                    if (count==0)
                        buffer.append("},");
                    for (int i = 0; i < count; i++) {
                        buffer.append(lm.getElementAt(i));
                        if (i==count-1)
                            buffer.append("},");
                        else 
                            buffer.append(",");                
                    }
                }
                else   {
                    buffer.append(p + d.getName() + "=null,");
                }
            }
            else {
                buffer.append(p + d.getName() + "=" + wrapString2(o) + ",");
            }
            pre = extend(pre,d.getName());
        }
        else if (c instanceof JTextField) {
            JTextField tx = (JTextField) c;
            buffer.append(p + tx.getName() + "=" + wrapString2(tx.getText()) + ',');
            pre = extend(pre,tx.getName());
        }
        else if (c instanceof JTextArea) {
            JTextArea ta = (JTextArea) c;
            buffer.append(p + ta.getName() + "=" + wrapString2(ta.getText()) + ',');
            pre = extend(pre,ta.getName());
        }
        else if (c instanceof JToggleButton) {
            JToggleButton tb = (JToggleButton) c;
            buffer.append(p + tb.getName() + "=" + tb.isSelected() + ',');
            pre = extend(pre,tb.getName());
        }
        else if (c instanceof JLabel && c.getName()!=null) {
            JLabel L = (JLabel) c;
            buffer.append(p + L.getName() + "=" + wrapString2(L.getText()) + ',');
            pre = extend(pre,L.getName());
        }
        else if (c.getName()!=null) {
            if (pre==null) {
                buffer.append(c.getName() + ":");
                pre = "";
            }
            else {
                pre = extend(pre,c.getName());
            }
        }
        // Children are visited in component order with the possibly extended prefix.
        Component[] contents = c.getComponents();
        int count = contents.length;
        for (int i = 0; i < count; i++) 
            if (contents[i] instanceof Container)
                log((Container) contents[i],pre); 
    }

    /**
     * A null or empty prefix gives "add.", otherwise the parts are joined, e.g. "opts." and "host"
     * give "opts.host.".
     */
    private static String extend(String name,String add)
    {
        if (name==null || "".equals(name))
            return add + ".";
        return name + add + ".";
    }

    private static String wrapString2(Object o)
    {
        if (o==null)
            return "null";
        else
            return o.toString();        
    }

}
