/*
 * Keeps basket detail, wave and outbound ticket blotters showing the baskets under the group rows
 * selected in a grouped source blotter. Each entry point runs on the Swing event thread and
 * follows the same steps. It unregisters the listeners of the target types from GroupRowManager,
 * sets their external-source flags and drops their stored selection. If the source blotter has
 * grouping on, it then snapshots the selection into a GroupRowInfo, stores it and registers one
 * listener per target type for the selected group column values. On a change, a listener merges
 * the baskets of every group with the selected non-group baskets and pushes the list to every open
 * blotter of its type.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.neuron.client.GroupColumnValue;
import com.brirador.neuron.client.GroupRowManager;
import com.brirador.neuron.client.IGroupRowListener;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Subclasses supply the data types of the basket detail and wave blotters they drive, while the
 * outbound ticket type is the same for every subclass.
 */
public abstract class AbstractBasketBlotterGroupRowManager {
 /**
  * Last selection snapshot per subclass data type. unRegister reads it to find the blotter a
  * listener was registered on, so an entry may be removed only after unregistering; listeners read
  * it when notified.
  */
 private Map<Short, GroupRowInfo> groupRowInfoMap = new HashMap<Short, GroupRowInfo>();
 /**
  * One listener per subclass data type, created once in the constructor and reused, so
  * GroupRowManager.unregister receives the same listener object that register was given.
  */
 private Map<Short, GroupRowListenerInfo> groupRowListenersMap = new HashMap<Short, GroupRowListenerInfo>();
 /**
  * The outbound ticket state is static, so every instance shares it, while the other two types
  * live in per-instance maps. The first instance creates this listener info, and later
  * instances reuse it, so unregistering always uses the listener that was registered.
  */
 private static GroupRowListenerInfo outBoundTicketBlotterGroupRowListenerInfo = null;
 /**
  * Selection snapshot for the outbound ticket type, shared by all instances; addGroupRowInfo sets
  * it, removeGroupRowInfo sets it to null, and the static outbound listener reads it when
  * notified.
  */
 private static GroupRowInfo outBoundTicketBlotterGroupRowInfo = null;

 protected AbstractBasketBlotterGroupRowManager() {
  // Runs before any registration, so later lookups in groupRowListenersMap find both subclass
  // types and the static outbound listener info is non-null.
  initListenerMap();
 }

 private void initListenerMap() {
  groupRowListenersMap.put(getBasketDetailIPTSDataType(), new GroupRowListenerInfo(new BasketDetailBlotterGroupRowListener(), false));
  groupRowListenersMap.put(getWaveIPTSDataType(), new GroupRowListenerInfo(new WaveBlotterGroupRowListener(), false));
  if (outBoundTicketBlotterGroupRowListenerInfo == null) {
   outBoundTicketBlotterGroupRowListenerInfo = new GroupRowListenerInfo(new OutBoundTicketBlotterGroupRowListener(), false);
  }
 }

 protected abstract short getBasketDetailIPTSDataType();
 protected abstract short getWaveIPTSDataType();
 /**
  * Data type of the outbound ticket blotters.
  */
 private static short getOutboundTicketIPTSDataType() {
  return 20;
 }

 /**
  * Registers the {@link BasketDetailBlotter}, {@link WaveBlotter} and outbound ticket blotters to be refreshed for any group row change in the given blotter.
  * <br/> If only {@link BasketDetailBlotter} to be refreshed then call registerRefreshDetail(blotter). 
  */
 protected void registerRefreshAll(final AbstractBasketBlotter blotter) {
  // Calls from other threads are re-posted to the event dispatch thread and return at once, so all
  // map and static state changes happen on that one thread; the registration then takes effect
  // after this method has returned.
  if (!SwingUtilities.isEventDispatchThread()) {
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     registerRefreshAll(blotter);
    }
   });
   return;
  }

  // The targets are the two subclass types plus the outbound type, which is kept outside the map.
  List<Short> targetBlotterTypeList = new ArrayList<Short>(groupRowListenersMap.keySet());
  targetBlotterTypeList.add(getOutboundTicketIPTSDataType());


  // Unregistering must come before removeGroupRowInfo, because it looks up the stored snapshot to
  // learn which source blotter each listener was registered on; this removes listeners whatever
  // their external-source flag.
  unRegister(targetBlotterTypeList);
  // Registrations made here are internal, so stopInternalRefreshing can undo them later.
  updateExternalSourceFlag(targetBlotterTypeList, false);
  removeGroupRowInfo(targetBlotterTypeList);

  // With grouping off nothing is registered, and the targets stay unregistered until the next
  // call.
  if (blotter.isGroupingOn()) {
   GroupRowInfo groupRowInfo = getGroupRowInfo(blotter);
   // Only the types enabled in the GUI config get a snapshot; with both settings off the map is
   // empty and every target stays unregistered.
   Map<Short, GroupRowInfo> groupRowInfoMap = getGroupRowInfoMap(groupRowInfo);

   // Storing must precede register, because the outbound branch of register reads the static
   // snapshot, not the map passed in.
   addGroupRowInfo(groupRowInfoMap); 
   register(groupRowInfoMap);
  }
 }

 /**
  * Forgets the stored selection per type: the static field for the outbound type, the map entry
  * for the others. Short values are unboxed for the == test, so types are compared by value.
  */
 private void removeGroupRowInfo(List<Short> iptsDataTypes) {
  for (Short iptsDataType : iptsDataTypes) {
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    outBoundTicketBlotterGroupRowInfo = null;

   } else {
    groupRowInfoMap.remove(iptsDataType);
   }
  }
 }

 /**
  * Registers the {@link BasketDetailBlotter}s to be refreshed for any group row change in the given blotter.
  * <br/> If both {@link BasketDetailBlotter} and WaveBlotter to be refreshed then call registerRefreshAll(blotter). 
  */
 protected void registerRefreshDetail(final AbstractBasketBlotter blotter) {
  // Same event-thread hand-off as registerRefreshAll.
  if (!SwingUtilities.isEventDispatchThread()) {
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     registerRefreshDetail(blotter);
    }
   });
   return;
  }

  // Only the basket detail type is touched, so any wave and outbound registrations made by
  // registerRefreshAll stay in place.
  List<Short> targetBlotterTypeList = new ArrayList<Short>();
  targetBlotterTypeList.add(getBasketDetailIPTSDataType());

  unRegister(targetBlotterTypeList);
  updateExternalSourceFlag(targetBlotterTypeList, false);
  removeGroupRowInfo(targetBlotterTypeList);

  // Unlike registerRefreshAll, the outbound ticket setting plays no part here; unless basket
  // selection with active refresh is configured, the detail blotters stay unregistered.
  if (GuiConfig.ShowBaskets.BASKET_SELECTION_WITH_ACTICE_REFRESH == GuiConfigManager.getInstance().getShowBaskets() && blotter.isGroupingOn()) {
   GroupRowInfo groupRowInfo = getGroupRowInfo(blotter);
   Map<Short, GroupRowInfo> groupRowInfoMap = new HashMap<Short, GroupRowInfo>();

   groupRowInfoMap.put(getBasketDetailIPTSDataType(), groupRowInfo);

   addGroupRowInfo(groupRowInfoMap); 
   register(groupRowInfoMap);
  }
 }

 private void addGroupRowInfo(Map<Short, GroupRowInfo> groupRowInfoMap) {
  for (Short iptsDataType : groupRowInfoMap.keySet()) {
   GroupRowInfo groupRowInfo = groupRowInfoMap.get(iptsDataType);
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    outBoundTicketBlotterGroupRowInfo = groupRowInfo;

   } else {
    this.groupRowInfoMap.put(iptsDataType, groupRowInfo);
   }
  }
 }

 /**
  * Registers the targetBlotterType to be refreshed for any group row change in the given blotter.<br/>
  * The blotter is marked as an external refresh source for that blotter type, so it is unregistered
  * by {@link #unregisterRefreshSource()} and not by {@link #stopInternalRefreshing()}.
  */
 public void registerRefreshSource(final short targetBlotterType, final AbstractBasketBlotter blotter) {
  if (!SwingUtilities.isEventDispatchThread()) {
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     registerRefreshSource(targetBlotterType, blotter);
    }
   });
   return;
  }

  // The target may be any short; a type without a listener in groupRowListenersMap is stored but
  // skipped by register, and its flag update is ignored.
  List<Short> targetBlotterTypeList = new ArrayList<Short>();
  targetBlotterTypeList.add(targetBlotterType);

  unRegister(targetBlotterTypeList);
  removeGroupRowInfo(targetBlotterTypeList);
  // The flag is set to true after unregistering, which marks this registration as external, so
  // stopInternalRefreshing leaves it and only unregisterRefreshSource removes it.
  updateExternalSourceFlag(targetBlotterTypeList, true);

  // Unlike the other two register methods, no GUI config setting is checked here.
  if (blotter.isGroupingOn()) {
   GroupRowInfo groupRowInfo = getGroupRowInfo(blotter);
   Map<Short, GroupRowInfo> groupRowInfoMap = new HashMap<Short, GroupRowInfo>();
   groupRowInfoMap.put(targetBlotterType, groupRowInfo);
   addGroupRowInfo(groupRowInfoMap);   
   register(groupRowInfoMap);
  }
 }


 /**
  * This should be called while switching basket selection source. 
  * This unregisters blotters that are not registered as an external source from listening to group row change.
  */
 public void stopInternalRefreshing() {
  if (!SwingUtilities.isEventDispatchThread()) {
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     stopInternalRefreshing();
    }

   });
   return;
  }

  // Unregisters only with GroupRowManager; the stored snapshots and the flags are left unchanged.
  List<Short> targetBlotterTypeList = new ArrayList<Short>(groupRowListenersMap.keySet());
  targetBlotterTypeList.add(getOutboundTicketIPTSDataType());

  unRegisterIfNotExternalSource(targetBlotterTypeList);
 }

 /**
  * This unregisters blotters registered as an external source from listening to group row change.
  */
 public void unregisterRefreshSource() {
  if (!SwingUtilities.isEventDispatchThread()) {
   SwingUtilities.invokeLater(new Runnable() {
    public void run() {
     unregisterRefreshSource();
    }
   });
   return;
  }

  // Mirror of stopInternalRefreshing that removes only registrations whose flag is true.
  List<Short> targetBlotterTypeList = new ArrayList<Short>(groupRowListenersMap.keySet());
  targetBlotterTypeList.add(getOutboundTicketIPTSDataType());

  unRegisterIfExternalSource(targetBlotterTypeList);
 }

 /**
  * Builds the snapshot from the blotter's SelectedRowInfo, keeping the selected group column
  * values and selected non-group objects as returned.
  */
 private GroupRowInfo getGroupRowInfo(BasicBlotter blotter) {
  SelectedRowInfo selectedRowInfo = blotter.getSelectedRowInfo();  
  return new GroupRowInfo(blotter, selectedRowInfo.getSelectedgroupColumnValues(), selectedRowInfo.getSelectedNonGroupObjects());
 }

 private void unRegisterIfNotExternalSource(List<Short> iptsDataTypes) {
  unRegister(iptsDataTypes, false);
 }

 private void unRegisterIfExternalSource(List<Short> iptsDataTypes) {
  unRegister(iptsDataTypes, true);
 }

 /**
  * Unregisters only the types whose current external-source flag equals externalSourceFlag, and
  * only when a non-empty set of group column values is stored, the same condition under which
  * register registers them.
  */
 private void unRegister(List<Short> iptsDataTypes, boolean externalSourceFlag) {
  for (Short iptsDataType : iptsDataTypes) {
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    if (externalSourceFlag == outBoundTicketBlotterGroupRowListenerInfo.isExternalSource()
      && outBoundTicketBlotterGroupRowInfo != null && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues() != null 
      && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues().size() > 0 
      && outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener() != null) {
     GroupRowManager.getInstance().unregister(outBoundTicketBlotterGroupRowInfo.getSelectedBlotter(), outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener());
     Log.debug(getClass().getName(),
       "unRegister(iptsDataTypes,externalSourceFlag)",
       "UnRegisterd GroupColumnValue - "
         + outBoundTicketBlotterGroupRowInfo.getGroupColumnValues() + " from blotter "
         + outBoundTicketBlotterGroupRowInfo.getSelectedBlotter().getDisplayName() + " for iptsDataType "
         + iptsDataType + " externalSourceFlag " + externalSourceFlag);
    }
   } else { 
    GroupRowInfo groupRowInfo = groupRowInfoMap.get(iptsDataType);
    if (externalSourceFlag == groupRowListenersMap.get(iptsDataType).isExternalSource() 
      && groupRowInfo != null && groupRowInfo.getGroupColumnValues() != null 
      && groupRowInfo.getGroupColumnValues().size() > 0
      && groupRowListenersMap.get(iptsDataType) != null) {
     GroupRowManager.getInstance().unregister(groupRowInfo.getSelectedBlotter(), groupRowListenersMap.get(iptsDataType).getGroupRowListener());
     Log.debug(getClass().getName(),
       "unRegister(iptsDataTypes,externalSourceFlag)",
       "UnRegisterd GroupColumnValue - "
         + groupRowInfo.getGroupColumnValues() + " from blotter "
         + groupRowInfo.getSelectedBlotter().getDisplayName() + " for iptsDataType "
         + iptsDataType + " externalSourceFlag " + externalSourceFlag);
    }
   }
  }
 }

 /**
  * The outbound flag lives in the shared static listener info, so setting it from one instance
  * changes what stopInternalRefreshing and unregisterRefreshSource do in every instance; types
  * without listener info are ignored.
  */
 private void updateExternalSourceFlag(List<Short> iptsDataTypes, boolean externalSource) {
  for (Short iptsDataType : iptsDataTypes) {
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    outBoundTicketBlotterGroupRowListenerInfo.setExternalSource(externalSource);

   } else {
    GroupRowListenerInfo groupRowListenerInfo = groupRowListenersMap.get(iptsDataType);
    if (groupRowListenerInfo != null) {
     groupRowListenerInfo.setExternalSource(externalSource);
    }
   }
  }
 }

 /**
  * Casts each object under every changed group value to Basket, adds the selected non-group
  * baskets and drops duplicates through a HashSet, so the list order is unspecified. Example:
  * A={b1,b2}, B={b2,b3} and non-group {b4} give b1, b2, b3 and b4 once each. A null snapshot
  * yields an empty list whatever objectsMap holds.
  */
 private static List<Basket> getBasketsToBeShown(Map<GroupColumnValue, Set<Object>> objectsMap, GroupRowInfo groupRowInfo) {
  Set<Basket> set = new HashSet<Basket>();
  if (groupRowInfo != null) {
   for (Set<Object> objects : objectsMap.values()) {
    for (Object object : objects) {
     set.add((Basket) object);
    }
   }
   set.addAll(groupRowInfo.getSelectedNonGroupBaskets());
  }
  return new ArrayList<Basket>(set);
 }

 /**
  * Static because the static outbound listener calls it; every open blotter of the outbound type
  * gets the same list and must be an AbstractTicketBlotter.
  */
 private static void updateTicketBlotter(List<Basket> basketsToBeShown) {
  List<IBlotter> outboundTicketBlotters = MainPTSFrame.getInstance().getBlotters(getOutboundTicketIPTSDataType()
    );
  for (Object outboundTicketBlotter : outboundTicketBlotters) {
   AbstractTicketBlotter abstractTicketBlotter = (AbstractTicketBlotter) outboundTicketBlotter;
   abstractTicketBlotter.showTickets(basketsToBeShown);
  }
 }

 /**
  * Every open blotter of this subclass's wave type gets the same list and must be a WaveBlotter.
  */
 private void updateWaveBlotters(List<Basket> basketsToBeShown) {
  List<IBlotter> waveBlotters = MainPTSFrame.getInstance().getBlotters(getWaveIPTSDataType());
  for (Object blotter : waveBlotters) {
   WaveBlotter waveBlotter = (WaveBlotter)blotter;
   waveBlotter.showBaskets(basketsToBeShown);
  }  
 }

 /**
  * Every open blotter of this subclass's basket detail type gets the same list and must be a
  * BasketDetailBlotter.
  */
 private void updateBasketDetailBlotters(List<Basket> basketsToBeShown) {
  List<IBlotter> basketDetailBlotters = MainPTSFrame.getInstance().getBlotters(getBasketDetailIPTSDataType());
  for (Object blotter : basketDetailBlotters) {
   BasketDetailBlotter basketDetailBlotter = (BasketDetailBlotter)blotter;
   basketDetailBlotter.show(basketsToBeShown);
  }
 }

 /**
  * Unregisters each type whatever its external-source flag, under the same conditions register
  * uses, so only listeners that register could have registered are removed.
  */
 private void unRegister(List<Short> iptsDataTypes) {
  for (Short iptsDataType : iptsDataTypes) {
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    unRegisterOutBoundTicketBlotterGroupRowListener();
   }else {
    GroupRowInfo groupRowInfo = groupRowInfoMap.get(iptsDataType);
    if (groupRowInfo != null && groupRowInfo.getGroupColumnValues() != null && groupRowInfo.getGroupColumnValues().size() > 0
      && groupRowListenersMap.get(iptsDataType) != null) {
     GroupRowManager.getInstance().unregister(groupRowInfo.getSelectedBlotter(), groupRowListenersMap.get(iptsDataType).getGroupRowListener());
     Log.debug(getClass().getName(),
       "unRegister(iptsDataTypes)",
       "UnRegisterd GroupColumnValue - "
         + groupRowInfo.getGroupColumnValues() + "from blotter "
         + groupRowInfo.getSelectedBlotter().getDisplayName()+ " for iptsDataType "
         + iptsDataType);
    }
   }
  }
 }

 /**
  * Registers only types that have a listener and a non-empty set of group column values, so a
  * selection with no group rows is stored but not registered; the outbound branch uses the static
  * snapshot, not the map entry.
  */
 private void register(Map<Short, GroupRowInfo> groupRowInfoMap) {
  for (Short iptsDataType : groupRowInfoMap.keySet()) {
   if (getOutboundTicketIPTSDataType() == iptsDataType) {
    registerOutBoundTicketBlotterGroupRowListener();

   } else {
    GroupRowInfo groupRowInfo = groupRowInfoMap.get(iptsDataType);
    if (groupRowInfo != null && groupRowInfo.getGroupColumnValues() != null && groupRowInfo.getGroupColumnValues().size() > 0
      && groupRowListenersMap.get(iptsDataType) != null) {
     GroupRowManager.getInstance().register(groupRowInfo.getGroupColumnValues(),
       groupRowInfo.getSelectedBlotter(), groupRowListenersMap.get(iptsDataType).getGroupRowListener());
     Log.debug(getClass().getName(),
       "register(iptsDataTypes)",
       "Registerd GroupColumnValue - " + groupRowInfo.getGroupColumnValues()
         + " from blotter " + groupRowInfo.getSelectedBlotter().getDisplayName()
         + " for iptsDataType " + iptsDataType);
    }
   }
  }
 }

 /**
  * Static counterpart for the shared outbound listener; the external-source flag plays no part.
  */
 private static void unRegisterOutBoundTicketBlotterGroupRowListener() {
  if (outBoundTicketBlotterGroupRowInfo != null && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues() != null 
    && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues().size() > 0 
    && outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener() != null) {
   GroupRowManager.getInstance().unregister(outBoundTicketBlotterGroupRowInfo.getSelectedBlotter(), outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener());
   Log.debug("AbstractBasketBlotterGroupRowManager",
     "unRegisterOutBoundTicketBlotterGroupRowListener()",
     "UnRegisterd GroupColumnValue - "
       + outBoundTicketBlotterGroupRowInfo.getGroupColumnValues() + " from blotter "
       + outBoundTicketBlotterGroupRowInfo.getSelectedBlotter().getDisplayName());
  }
 }

 /**
  * Registers the shared outbound listener for the static snapshot's group column values on its
  * source blotter.
  */
 private static void registerOutBoundTicketBlotterGroupRowListener() {
  if (outBoundTicketBlotterGroupRowInfo != null && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues() != null 
    && outBoundTicketBlotterGroupRowInfo.getGroupColumnValues().size() > 0 
    && outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener() != null) {
   GroupRowManager.getInstance().register(outBoundTicketBlotterGroupRowInfo.getGroupColumnValues(),
     outBoundTicketBlotterGroupRowInfo.getSelectedBlotter(), outBoundTicketBlotterGroupRowListenerInfo.getGroupRowListener());
   Log.debug("AbstractBasketBlotterGroupRowManager",
     "registerOutBoundTicketBlotterGroupRowListener()",
     "Registerd GroupColumnValue - " + outBoundTicketBlotterGroupRowInfo.getGroupColumnValues()
       + " from blotter " + outBoundTicketBlotterGroupRowInfo.getSelectedBlotter().getDisplayName());
  }
 }

 /**
  * Every enabled type is mapped to the same GroupRowInfo object.
  */
 private Map<Short, GroupRowInfo> getGroupRowInfoMap(GroupRowInfo groupRowInfo) {
  Map<Short, GroupRowInfo> returnValue = new HashMap<Short, GroupRowInfo>();

  if (GuiConfig.ShowBaskets.BASKET_SELECTION_WITH_ACTICE_REFRESH == GuiConfigManager.getInstance().getShowBaskets()) {
   returnValue.put(getBasketDetailIPTSDataType(), groupRowInfo);
   returnValue.put(getWaveIPTSDataType(), groupRowInfo);
  }

  if (GuiConfig.ShowOutboundTickets.BASKET_SELECTION_WITH_ACTICE_REFRESH == GuiConfigManager.getInstance().getShowOutboundTickets()) {
   returnValue.put(getOutboundTicketIPTSDataType(), groupRowInfo);   
  }

  return returnValue;
 }

 /**
  * As an inner class it reads this instance's map when notified, so it always uses the latest
  * stored snapshot for the basket detail type.
  */
 private class BasketDetailBlotterGroupRowListener implements IGroupRowListener {
  public void groupRowChildrenChanged(Map<GroupColumnValue, Set<Object>> objectsMap) {
   List<Basket> basketsToBeShown = getBasketsToBeShown(objectsMap, groupRowInfoMap.get(getBasketDetailIPTSDataType()));
   updateBasketDetailBlotters(basketsToBeShown);
  }

  /**
   * Nothing is done when GroupRowManager drops the registration on a grouping change; the stored
   * snapshot remains.
   */
  public void unRegisteredOnGroupingChange() {
  }
 }

 /**
  * Reads this instance's snapshot for the wave type when notified.
  */
 private class WaveBlotterGroupRowListener implements IGroupRowListener {
  public void groupRowChildrenChanged(Map<GroupColumnValue, Set<Object>> objectsMap) {
   List<Basket> basketsToBeShown = getBasketsToBeShown(objectsMap, groupRowInfoMap.get(getWaveIPTSDataType()));
   updateWaveBlotters(basketsToBeShown);
  }

  public void unRegisteredOnGroupingChange() {
  }
 }

 /**
  * Static, so one object can be shared by all instances; it reads the static outbound snapshot
  * when notified.
  */
 private static class OutBoundTicketBlotterGroupRowListener implements IGroupRowListener {
  public void groupRowChildrenChanged(Map<GroupColumnValue, Set<Object>> objectsMap) {
   List<Basket> basketsToBeShown = getBasketsToBeShown(objectsMap, outBoundTicketBlotterGroupRowInfo);
   updateTicketBlotter(basketsToBeShown);
  }

  public void unRegisteredOnGroupingChange() {

  }
 }

 /**
  * Pairs a listener with the flag that decides whether stopInternalRefreshing (false) or
  * unregisterRefreshSource (true) may remove its registration.
  */
 private class GroupRowListenerInfo {
  IGroupRowListener groupRowListener;
  boolean externalSource;

  public GroupRowListenerInfo(IGroupRowListener groupRowListener, boolean externalSource) {
   this.groupRowListener = groupRowListener;
   this.externalSource = externalSource;
  }

  public IGroupRowListener getGroupRowListener() {
   return groupRowListener;
  }
  public boolean isExternalSource() {
   return externalSource;
  }

  public void setExternalSource(boolean externalSource) {
   this.externalSource = externalSource;
  }
 }

 /**
  * Holds the blotter whose group row selection is the source for refreshing other blotters,
  * together with the selected group column values and the selected non-group baskets.
  */
 private class GroupRowInfo {
  private BasicBlotter selectedBlotter = null;
  private Set<GroupColumnValue> groupColumnValues = null;
  private Set<Basket> selectedNonGroupBaskets = null;
  public GroupRowInfo(BasicBlotter selectedBlotter, Set<GroupColumnValue> groupColumnValues, Set<Basket> selectedNonGroupBaskets) {
   super();
   this.selectedBlotter = selectedBlotter;
   this.groupColumnValues = groupColumnValues;
   this.selectedNonGroupBaskets = selectedNonGroupBaskets;
  }
  public BasicBlotter getSelectedBlotter() {
   return selectedBlotter;
  }
  public Set<GroupColumnValue> getGroupColumnValues() {
   return groupColumnValues;
  }
  public Set<Basket> getSelectedNonGroupBaskets() {
   return selectedNonGroupBaskets;
  }
 }
}
