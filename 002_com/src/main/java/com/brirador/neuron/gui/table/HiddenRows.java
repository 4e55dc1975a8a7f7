/*
 * Tracks two sets of row objects per blotter, hidden rows and checked rows, in static maps shared
 * by all callers. hide adds objects to both sets and unhide removes them from both. HideColumn
 * reads and writes only the checked set, so checking a row there does not hide it. Each static
 * method does nothing, or returns an empty list, when the blotter reports a blotter manager.
 */
package com.brirador.neuron.gui.table;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.gui.IBlotter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Central class for handling hidden or checked rows per blotter
 */
public class HiddenRows {

    /**
     * A blotter's set is created on its first hide and removed only by unhideAll.
     */
    private static Map<IBlotter, Set<Object>> hiddenRows = new HashMap<IBlotter, Set<Object>>();
    /**
     * Checked sets are also created by HideColumn.setValue.
     */
    private static Map<IBlotter, Set<Object>> checkedRows = new HashMap<IBlotter, Set<Object>>();



    /**
    * Column exposing and setting the checked state of a row.
    */
    public static class HideColumn extends AbstractAccessMethod{

        /**
         * Blotter whose checked set this column reads and writes.
         */
        IBlotter blotter;

        public HideColumn(IBlotter blotter){
            super(null, "hidden", "Hide", null, null, Boolean.class, 0, true, AbstractAccessMethod.DEFAULT_ROLLUP);
            this.blotter = blotter;
        }

        /**
         * True only when the row object is in this blotter's checked set; false when the blotter
         * has no set yet.
         */
        public Object getValue(Object context){
            Boolean returnValue = Boolean.FALSE;
            final Set<Object> objectSet = checkedRows.get(blotter);
            if(objectSet != null){
                returnValue = (objectSet.contains(context)) ? Boolean.TRUE : Boolean.FALSE;
            }
            return returnValue;
        }

        public void setValue(Object context,Object value){

            Set <Object> objectSet = checkedRows.get(blotter);
            if(objectSet == null){
                objectSet = new HashSet<Object>();
                checkedRows.put(blotter,objectSet);
            }
            // Any value other than Boolean.TRUE, including null, unchecks the row.
            if(Boolean.TRUE.equals(value)){
                objectSet.add(context);
            }else{
                objectSet.remove(context);
            }
        }
    }



    /** return the list of hidden objects. */
    public static List getHiddenObjects(IBlotter blotter){
        // With a blotter manager the local sets are ignored and an empty list is returned.
        if (blotter.getBlotterManager() != null){
            return new ArrayList();
        }else{
            // Returns a copy, so callers may change it; its order follows the HashSet and is not
            // stable.
            final Set<Object> objectSet = hiddenRows.get(blotter);
            if(objectSet == null)
                return new ArrayList<Object>();
            else
                return new ArrayList<Object>(objectSet);
        }
    }

    /** return the list of checked objects. */
    public static List getCheckedObjects(IBlotter blotter){
        if (blotter.getBlotterManager() != null){
            return new ArrayList();
        }else{
            // Returns a copy of the checked set, in the same way as getHiddenObjects.
            final Set<Object> objectSet = checkedRows.get(blotter);
            if(objectSet == null)
                return new ArrayList<Object>();
            else
                return new ArrayList<Object>(objectSet);
        }
    }

    /**
    * Display all hidden objects
    */
    public static void unhideAll(IBlotter blotter) {
        // Removes both sets for the blotter, so every row is shown and unchecked and the maps no
        // longer hold the blotter.
        if (blotter.getBlotterManager() != null){
            // no-op.
        }else{
            hiddenRows.remove(blotter);
            checkedRows.remove(blotter);
        }
    }

  	/**
    * Show object by removing this object from the hidden and checked sets.
    */
    public static void unhide(IBlotter blotter, Object obj){
        if (blotter.getBlotterManager() != null){
            // no-op.
        }else{
            // Either set may be missing, in which case it is skipped.
            final Set<Object> objectSet = hiddenRows.get(blotter);
            if(objectSet != null)
                objectSet.remove(obj);
            final Set<Object> objSet = checkedRows.get(blotter);
            if(objSet != null)
                objSet.remove(obj);
        }

    }

  	/**
    * Hide object by adding it to the hidden and checked sets.
    */
    public static void hide(IBlotter blotter, Object obj){
        if (blotter.getBlotterManager() != null){
            // no-op.
        }else{
            // Creates each set on first use; an object already present is kept once, since sets
            // ignore duplicates.
            Set<Object> objectSet = hiddenRows.get(blotter);
            if(objectSet == null){
                objectSet = new HashSet<Object>();
                hiddenRows.put(blotter,objectSet);
            }
            objectSet.add(obj);

            Set<Object> objSet = checkedRows.get(blotter);
            if(objSet == null){
                objSet = new HashSet<Object>();
                checkedRows.put(blotter,objSet);
            }
            objSet.add(obj);
        }
    }

 	/**
    * Show objects by removing them from the hidden and checked sets.
    */
    public static void unhide(IBlotter blotter, Collection objs){
        // Applies the single-object unhide to each element of the collection.
        if (blotter.getBlotterManager() != null){
            // no-op.
        }else{
            final Set<Object> objectSet = hiddenRows.get(blotter);
            if(objectSet != null)
                for(Object obj : objs)
                    objectSet.remove(obj);

            final Set<Object> objSet = checkedRows.get(blotter);
            if(objSet != null)
                for(Object obj : objs)
                    objSet.remove(obj);
        }
    }

    	/**
    * Hide objects by adding them to the hidden and checked sets.
    */
    public static void hide(IBlotter blotter, Collection objs){
        if (blotter.getBlotterManager() != null){
            // no-op.
        }else{
            // An empty collection still creates the blotter's two sets, left empty.
            Set<Object> objectSet = hiddenRows.get(blotter);
            if(objectSet == null){
                objectSet = new HashSet<Object>();
                hiddenRows.put(blotter,objectSet);
            }
            objectSet.addAll(objs);
            Set<Object> objSet = checkedRows.get(blotter);
            if(objSet == null){
                objSet = new HashSet<Object>();
                checkedRows.put(blotter,objSet);
            }
            objSet.addAll(objs);
        }
    }



}
