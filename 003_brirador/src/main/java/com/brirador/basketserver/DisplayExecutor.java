/*
 * Runs edit commands one at a time on a single background queue, and meanwhile keeps the last
 * edited value per key and column so getValue can show it. A singleton is created lazily, guarded
 * by double-checked locking on its class object. execute records the value and increments a
 * counter under the map lock, then enqueues a task; the task runs the command and afterwards
 * decrements the counter, removing the entry at zero.
 */
package com.brirador.basketserver;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.utils.Log;
import com.brirador.utils.RQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * DisplayExecutor runs editing commands one after another on a background queue. While an
 * edit on a key and column is outstanding, the last edited value is kept so that displays can
 * show it through getValue(); otherwise the caller's default value is returned. Outstanding
 * edits are counted per key and column, and the kept value is dropped once all of them have run.
 */

public final class DisplayExecutor {
    /**
     * The synchronized wrapper guards single calls, while execute also locks the map itself so
     * that each get-then-put or decrement-then-remove happens as one step.
     */
    private Map displayMap  = Collections.synchronizedMap(new HashMap());
    /**
     * Reused lookup key for getValue to avoid an allocation per read; it is never stored in the
     * map and is guarded by its own lock.
     */
    private MapKey queryKey = new MapKey();
    private RQueue queue    = new RQueue();
    private static volatile DisplayExecutor displayExecutor = null;

    private DisplayExecutor() {
        // Starting the queue here means commands can run as soon as execute enqueues them.
        queue.start();
    }

    public static DisplayExecutor getInstance() {
        if (displayExecutor == null) {
            synchronized(displayExecutorClass==null ? displayExecutorClass = loadClass("com.brirador.basketserver.DisplayExecutor") : displayExecutorClass) {
                if (displayExecutor == null)
                    displayExecutor = new DisplayExecutor();
                }
            }
        return displayExecutor;
    }
    public Object getValue(Object keyID, int columnID, Object defaultValue) {
        Object retValue = null;

        MapValue mapValue;
        // reset mutates the shared queryKey, so the reset and the lookup must happen under the
        // same lock.
        synchronized(queryKey) {
            queryKey.reset(keyID, columnID);
            mapValue = (MapValue) displayMap.get(queryKey);
        }
        return ((mapValue == null) ? defaultValue : mapValue.getValue());
    }

    public Object getValue(Object keyID, AbstractAccessMethod am, Object defaultValue) {
        return getValue(keyID, am.getUniqueID(), defaultValue);
    }

    private void execute(final Command command, final String columnName, Object keyID, int columnID, Object editedValue) {
        // A fresh key is needed because it is stored in the map and read again later by the queued
        // task.
        final MapKey mapKey = new MapKey(keyID, columnID);
        synchronized(displayMap) {
            MapValue mapValue = (MapValue) displayMap.get(mapKey);
            // With two pending edits on one key and column, count becomes 2 and the second value
            // is shown; after the first task runs the count is 1 and that value stays, and after
            // the second task the entry is removed.
            if (mapValue == null) displayMap.put(mapKey, new MapValue(editedValue));
            else {mapValue.setValue(editedValue); mapValue.increment();}
        }
            
        queue.enqueue(new Runnable() { 
            public void run() {
                try{command.execute();}catch(Throwable excp){
                    Log.error("DisplayExecutor", "execute", "Editing column: " + columnName, excp);
                }
                finally {
                    // This finally runs even when the command throws, so a failed edit still
                    // releases its count.
                    synchronized(displayMap) {
                        MapValue mapValue = (MapValue) displayMap.get(mapKey);
                        mapValue.decrement();
                        if (mapValue.isZero())
                            displayMap.remove(mapKey);
                    }
                }
            }});
    }

    public void execute(Command command, Object keyID, int columnID, Object editedValue)
    {execute(command, "", keyID, columnID, editedValue);}

    public void execute(Command command, Object keyID, String columnName, int columnID, Object editedValue)
    {execute(command, columnName, keyID, columnID, editedValue);}

    public void execute(Command command, Object keyID, AbstractAccessMethod am, Object editedValue) 
    {execute(command, am.getColumnName(), keyID, am.getUniqueID(), editedValue);}

    private class MapKey {
        private Object key;
        private int hashCode, columnIndex;
        
        public MapKey(){}

        public MapKey(Object key, int columnIndex) {
            reset(key, columnIndex);
        }

        public int hashCode() {return hashCode;}

        public boolean equals(Object obj) {
            // Keys match only when they are the same object (==), not merely equal, so two equal
            // but distinct key objects get separate entries.
            if (obj == null || obj.getClass() != (mapKeyClass==null ? mapKeyClass = loadClass("com.brirador.basketserver.DisplayExecutor$MapKey") : mapKeyClass)) return false;
            MapKey mapKey = (MapKey) obj;
            return mapKey.key == key && mapKey.columnIndex == columnIndex;
        }

        public int getColumnIndex() { return columnIndex;}

        public Object getKey() {return key;}

        public void reset(Object key, int columnIndex) {
            this.key = key;
            this.columnIndex = columnIndex;
            // The hash is computed once per reset; a null key throws NullPointerException here.
            hashCode = key.hashCode() + columnIndex;
        }
    }

    private class MapValue {
        private Object value;
        /**
         * Starts at 1 for the edit that creates the entry.
         */
        private int count = 1;

        public MapValue(){}

        public MapValue(Object value){setValue(value);}
        public Object getValue() {return value;}
        public void setValue(Object value) {this.value = value;}
        public void increment() {count++;}
        public void decrement() {count--;}
        public boolean isZero() {return (count == 0);}
    }
    
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class mapKeyClass,
                displayExecutorClass;
}
