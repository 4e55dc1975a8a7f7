/*
 * Calls onRepaintTimerEvent on every registered BasicBlotter once a second, using a Swing Timer
 * started when the class loads and never stopped.
 */
package com.brirador.neuron.gui.refresh;

import com.brirador.neuron.gui.blotter.BasicBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Timer;

public class RepaintTimer {
    
    private static Timer timer;
    /**
     * A set, so registering a blotter twice still gives one call per tick.
     */
    private static Set blotters = new HashSet();

    
    static {

        // Swing timers fire on the event dispatch thread, so the blotters may update Swing
        // components directly.
        timer = new Timer( 1000, new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                
                for( Iterator it = blotters.iterator(); it.hasNext(); ){
                    BasicBlotter blotter = (BasicBlotter) it.next();
                    blotter.onRepaintTimerEvent();
                }                                
            }
        });
        
        timer.start();
        
    }
    
    public static boolean isRegistered( BasicBlotter blotter ){
        return blotters.contains( blotter );
    }
    
    public static void register( BasicBlotter blotter ){
        blotters.add( blotter );
    }
    
    public static void deregister( BasicBlotter blotter ){
        blotters.remove( blotter );
    }
     
     
}
