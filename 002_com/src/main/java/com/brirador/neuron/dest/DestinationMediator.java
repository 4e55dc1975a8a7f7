/*
 * Keeps a Swing combo box model of destination names in step with filter settings, restricted-list
 * criteria and configuration changes. The constructor seeds the model from the standard, algorithm
 * and optional broker algorithm lists, then registers a config listener and a broker ATDL
 * listener. A refresh either runs on the calling thread (refreshNow) or goes to a one-thread
 * executor as a SwingWorker. Its background step builds the filtered, sorted, restriction-pruned
 * list in constructData, and its done step replaces the model contents and selects a default
 * destination. The algorithm list cache is static and shared by every instance. After cleanUp
 * shuts the executor and detaches the listeners, background refreshes only log an error.
 */
package com.brirador.neuron.dest;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.ccw.generic.util.RoutingOptionsConfigManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.zclasses.RemoteTable;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;
import com.aldavio.fixatdl.config.FixAtdlConfigManager;
import com.aldavio.fixatdl.config.listener.IBrokerAtdlConfigChangeListener;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;
import com.aldavio.rules.AbstractRestrictedListManager;
import com.aldavio.rules.RestrictedListCriteria;
import com.aldavio.rules.RestrictedListManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ComboBoxModel;
import javax.swing.SwingWorker;

/**
 * Automatically updates a destination combo box model when
 * triggered by certain events. Specifically, this object
 * monitors
 * <OL>
 *   <LI> <code>AlgorithmEvent</code> </LI>
 *   <LI> config change events </LI>
 *   <LI> <code>BrokerAtdlConfigChangeEvent</code> </LI>
 * </OL>
 * to determine when a refresh is necessary.
 */
public class DestinationMediator implements IBrokerAtdlConfigChangeListener
{
  /**
   * Lazily filled by getAlgorithmList and cleared by resetAlgorithmList. Both are static
   * synchronized, so reads and resets share the class lock across all instances.
   */
  private static List algorithmList;
  private boolean includeBrokerAlgos;
  private SimpleComboBoxModel comboBoxModel;
  private IFilter filter;
  /**
   * Resolved once per instance, at construction, from the factory singleton.
   */
  private AbstractRestrictedListManager restrictedListManager = RestrictedListManagerFactory.getInstance().getRestrictedListManager();
  /**
   * While null, constructData removes nothing. populateRestrictedListCriteria sets it;
   * clearRestrictedListCriteria and cleanUp reset it to null.
   */
  private RestrictedListCriteria restrictedListCriteria;
  /**
   * Held so that removeConfigListener can unregister the same adapter instance that
   * addConfigListener registered.
   */
  private ConfigListener configListener;
  
  /**
   * The constructor reads this before any setter can run, so the initial list always includes
   * algorithms. setAlgorithmsIncluded affects only later calls to constructData.
   */
  private boolean algorithmsIncluded = true;
  private boolean includeSuffixForAlgoDisplayNames = false;

  /**
   * A single thread makes background refreshes run one at a time, in submission order. Each
   * SwingWorker is submitted as a Runnable, so doInBackground runs on this thread and done runs on
   * the event dispatch thread.
   */
  ExecutorService exec = Executors.newFixedThreadPool(1);

  /** Construct the mediator instance. */
  private DestinationMediator(boolean includeBrokerAlgos, boolean includeSuffixForAlgoDisplayNames)
  {
	this.includeBrokerAlgos = includeBrokerAlgos;
	this.includeSuffixForAlgoDisplayNames = includeSuffixForAlgoDisplayNames;
	comboBoxModel = new SimpleComboBoxModel();
	filter = DestinationUtil.getFilterInstance();
	List initList = new ArrayList();
	initList.addAll(getStandardList());
	if (algorithmsIncluded) {
      if (includeSuffixForAlgoDisplayNames)
      {
        // With suffixed display names, the list comes fresh from DestinationUtil on every call and
        // bypasses the static cache.
        initList.addAll(DestinationUtil.getAlgorithmList(includeSuffixForAlgoDisplayNames));
      }
      else
      {
        initList.addAll(getAlgorithmList());
      }		
	}
	if (this.includeBrokerAlgos)
	{
	  initList.addAll(getBrokerAlgorithmList());
	}
	// These initial contents are neither filtered nor sorted. Filtering and sorting first apply on
	// the next refresh.
	refreshModel(initList);
	addConfigListener();
	// The singleton keeps a reference to this instance until cleanUp removes it.
	FixAtdlConfigManager.getInstance().addBrokerAlgoChangeListener(this);
  }

  private void removeBrokerAlgoChangeListener()
  {
	FixAtdlConfigManager.getInstance().removeBrokerAlgoChangeListener(this);
  }

  private void removeConfigListener()
  {
	try
	{
	  // A failure here is logged instead of thrown, so cleanUp still goes on to clear the
	  // restriction criteria.
	  ConfigManagerFactory.getInstance().getConfigManager().removeConfigListener(configListener);
	}
	catch(Exception e)
	{
	  Log.error(getClass().getName(), "removeConfigListener", "Unable to remove Config Listener", e);
	}
  }

  /** Creates a <code>DestinationMediator</code> instance. */
  public static DestinationMediator createInstance()
  {
	return createInstance(false, false);
  }

  /** Creates a <code>DestinationMediator</code> instance with the
   * flag that indicates whether to include broker algos in the
   * destination list or not. */
  public static DestinationMediator createInstance(boolean includeBrokerAlgos, boolean includeSuffixForAlgoDisplayNames)
  {
	DestinationMediator mediator = new DestinationMediator(includeBrokerAlgos, includeSuffixForAlgoDisplayNames);
	// The depository holds only a weak reference. It refreshes this mediator on algorithm events
	// until the mediator is garbage collected.
	MediatorDepository.deposit(mediator);
	return mediator;
  }

  public void setAlgorithmsIncluded(boolean included) {
	  algorithmsIncluded = included;
  }
  
  public boolean isAlgorithmsIncluded() {
	  return algorithmsIncluded;
  }
  
  /** Gets the combo box model. */
  public ComboBoxModel getComboBoxModel() { return comboBoxModel; }


  /** Gets the filter. */
  private IFilter getFilter() { return filter; }


  /** Gets the standard list. */
  private List getStandardList() { return DestinationUtil.getStandardList(); 	}


  /** Gets the algorithm list. */
  private synchronized static List getAlgorithmList()
  {
	// After a reset the field is null again, so the next caller reloads the list from
	// DestinationUtil.
	if(algorithmList == null)
	{
	  algorithmList = DestinationUtil.getAlgorithmList();
	}
	return algorithmList;
  }

  /** Gets the broker algorithm list. */
  private List getBrokerAlgorithmList()
  {
	return DestinationUtil.getBrokerAlgorithmList();
  }

  /** Resets the algorithm list. */
  synchronized static void resetAlgorithmList()
  {
	algorithmList = null;
  }



  /**
   * Refreshes the destination model synchronously on the calling thread.
   *
   * @param filterConfig the filter configuration to apply
   */
  public synchronized void refreshNow(IFilterConfig filterConfig)
  {
	// The criteria and the filter must both be set before constructData, because it reads both.
	// Unlike refresh, this replaces the model on the calling thread.
	populateRestrictedListCriteria(filterConfig);
	getFilter().init(filterConfig);
	List<String> dataList = constructData();
	refreshModel(dataList);
	// The selection is set only after the new contents are in place, and only when the computed
	// default appears in them.
	setDefaultDestinationInModel(getDefaultDestination(dataList, filterConfig), dataList);
  }

  /** Refreshes the model in the background. */
  public void refresh()
  {
	// The worker created here has no filter config. The filter therefore keeps its previous init,
	// and getDefaultDestination falls back to the config the filter already stores.
	if (!exec.isShutdown()) {
	  exec.submit(new DestinationSwingWorker());
	} else {
	  Log.error(this.getClass().getName(), "refresh()", "ExecutorService has already been shutdown");
	}
  }
  
  private void setDefaultDestinationInModel(String defaultDestination, List<String> dataList) {
	// A null default, or a destination that was filtered or restricted away, leaves the current
	// selection unchanged.
	if (dataList.contains(defaultDestination))
	  comboBoxModel.setSelectedItem(defaultDestination);
  }

  /**
   * A non-null config is pushed into the filter. A null config is replaced by the filter's stored
   * config, and if that is single-order its changed-property marker is cleared. A default is
   * computed only for a SingleOrderFilterConfig and only when the filter is an AbstractFilter;
   * every other case returns null. Example: a config save calls refresh(), the stored config is
   * single-order, and so a default is looked up.
   */
  private String getDefaultDestination(List dataList, IFilterConfig filterConfig) {
	String returnValue = null;
	SingleOrderFilterConfig singleOrderFilterConfig = null;
	if (getFilter() instanceof AbstractFilter) {
	  AbstractFilter abstractFilter = (AbstractFilter)getFilter();
	  if (filterConfig != null) {
		abstractFilter.setConfig(filterConfig);
      } else {
	    filterConfig = abstractFilter.filterConfig;
	    if (filterConfig instanceof SingleOrderFilterConfig) {
	      singleOrderFilterConfig = (SingleOrderFilterConfig)filterConfig;
	      singleOrderFilterConfig.setPropertyChanged(null);
	    }
      }
	  if ((singleOrderFilterConfig != null) || (filterConfig instanceof SingleOrderFilterConfig)) {
		// A copy is passed, so the filter cannot alter the list that later fills the model.
		String defaultDestination = abstractFilter.getDefaultDestination(new ArrayList<>(dataList));
		returnValue = defaultDestination;
      }
    }
	return returnValue;
  }

  public void refreshInSwingWorker(IFilterConfig filterConfig)
  {
	if (!exec.isShutdown()) {
	  exec.submit(new DestinationSwingWorker(filterConfig));
	} else {
	  Log.error(this.getClass().getName(), "refreshInSwingWorker(IFilterConfig)", "ExecutorService has already been shutdown");
	}
  }
  
  /**
   * Carries both results from the background thread to done, which applies them on the event
   * dispatch thread.
   */
  private class SwingWorkerData {
    private String defaultDestination;
    private List<String> dataList;
    SwingWorkerData(String defaultDestination, List<String> dataList) {
      this.dataList = dataList;
      this.defaultDestination = defaultDestination;
    }
    public String getDefaultDestination() {
      return defaultDestination;
	}
    public List<String> getDataList() {
      return dataList;
	}
  }

  private class DestinationSwingWorker extends SwingWorker<SwingWorkerData, Object> {

	private IFilterConfig filterConfig;

	DestinationSwingWorker(IFilterConfig filterConfig) {
	  this.filterConfig = filterConfig;
    }

	DestinationSwingWorker() {
    }

	@Override
	public SwingWorkerData doInBackground() {
	  String defaultDestination = null;
	  List<String> dataList = null;
	  // The filter is re-initialised only when a config was supplied. Otherwise the list is built
	  // with whatever state the filter already has.
	  if (filterConfig != null) {
	    getFilter().init(filterConfig);
      }
	  dataList = constructData();
	  defaultDestination = getDefaultDestination(dataList, filterConfig);
      return (new SwingWorkerData(defaultDestination, dataList));
	}

	@Override
	protected void done() {
	  try {
	    // get rethrows any exception from doInBackground wrapped in an ExecutionException. It is
	    // logged here and the model keeps its old contents.
	    SwingWorkerData swingWorkerData = get();
		List<String> dataList = swingWorkerData.getDataList();
	    refreshModel(dataList);
	    setDefaultDestinationInModel(swingWorkerData.getDefaultDestination(), dataList);
      } catch (Exception e) {
		Log.error("DestinationMeadiator.DestinationSwingWorker", "done", e);
      }
	}

  }

  public void cleanUp() {
	// Shutting down first stops later events from queueing work. Tasks already submitted still
	// run, because shutdown does not cancel them.
	exec.shutdown();
	removeBrokerAlgoChangeListener();
	removeConfigListener();
	clearRestrictedListCriteria();
  }

  public void clearRestrictedListCriteria() {
	restrictedListCriteria = null;
  }
  
  /** Updates the restricted list criteria and refreshes the model in the background. */
  public synchronized void refresh(IFilterConfig filterConfig)
  {
    // The criteria are built on the caller's thread; only the list building and model update go to
    // the executor.
    populateRestrictedListCriteria(filterConfig);
	refreshInSwingWorker(filterConfig);
  }

  private void refreshModel(List dataList)
  {
    comboBoxModel.replaceAll(dataList);
  }

  /** Constructs the valid destinations, and returns them as list. */
  private synchronized List<String> constructData()
  {
    // Names pass through the filter in this order: standard, then algorithms, then broker
    // algorithms. The combined list is sorted, and restricted names are removed last. This is
    // synchronized on the instance, the same lock held by refreshNow.
    ArrayList<String> dataList = new ArrayList<String>();

	// get filter reference
	IFilter filter = getFilter();
	// standard destinations
	filterList(filter, getStandardList(), dataList);
	// algorithms
	if (algorithmsIncluded) {
      if (includeSuffixForAlgoDisplayNames) {
        filterList(filter, DestinationUtil.getAlgorithmList(includeSuffixForAlgoDisplayNames), dataList);
      } else {
        filterList(filter, getAlgorithmList(), dataList);
      }			
	}
	if (includeBrokerAlgos)
	{
	  filterList(filter, getBrokerAlgorithmList(), dataList);
	}
	// sort data
	sortList(filter, dataList);

	//remove the restricted destinations, if any.
	if (restrictedListCriteria != null) {
	  Collection<String> restrictedDestList = restrictedListManager.getRestrictedDestinations(restrictedListCriteria);
	  if (restrictedDestList != null && !restrictedDestList.isEmpty()) {
        if (includeSuffixForAlgoDisplayNames) {
          // The manager reports raw algorithm names. With suffixed display names, each matching
          // raw name is swapped for its display form so that removeAll can match the model's
          // entries. Before lookup the raw name loses its first and last characters; for example,
          // a five-character name keeps its middle three.
          Set<String> destinationAlgos = new HashSet<String>(DestinationUtil.getAlgorithmList());
          destinationAlgos.retainAll(restrictedDestList);
          for (String destinationName : destinationAlgos) {
            restrictedDestList.remove(destinationName);
            destinationName = destinationName.substring(1, destinationName.length() - 1);
            restrictedDestList.add(DestinationUtil.getAlgorithmDisplay(destinationName, includeSuffixForAlgoDisplayNames));
          }
        }
        if (includeBrokerAlgos) {
          RoutingOptionsConfigManager rcm = RoutingOptionsConfigManager.getInstance();
          // The same swap applies to broker algorithm names, turning them into their broker
          // display form.
          Set<String> brokerAlgoNames = new HashSet<String>(rcm.getBrokerAlgorithmNames());
          brokerAlgoNames.retainAll(restrictedDestList);
          for (String broker : brokerAlgoNames) {
            restrictedDestList.remove(broker);
            restrictedDestList.add(DestinationUtil.getBrokerAlgorithmDisplay(broker));
          }
        }		
        // removeAll drops every occurrence of each restricted name, including duplicates.
        dataList.removeAll(restrictedDestList);
      }
    }
	return dataList;
  }

  /** Filters a list via the given filter. */
  private static void filterList(IFilter filter, List srcList, List dstList)
  {
	Iterator srcIter = srcList.iterator();
	while(srcIter.hasNext())
	{
	  // Every element is cast to String, so a list holding any other type fails with
	  // ClassCastException.
	  String destName = (String) srcIter.next();
	  if (filter.accept(destName)) { dstList.add(destName); }
	}
  }

  /** Sorts a list using the given filter. */
  private static void sortList(IFilter filter, List list)
  {
    // A comparator supplied by the filter takes precedence. When the filter supplies none, names
    // are sorted with the display comparator.
    Comparator comp = filter.getComparator();
    if(comp == null)
    {
      Collections.sort(list, DestinationUtil.getDisplayComparator());
    }
    else
    {
      Collections.sort(list, comp);
    }
  }


  private void addConfigListener()
  {
    // Each handler refreshes at most once per event and stops at the first "/Destination" match.
    configListener = new ConfigListenerAdapter()
    {
      private static final long serialVersionUID = 1L;
      public void configSaved(SaveConfigEvent saveEvent)
      {
        Collection<Config> configs = saveEvent.getConfigs();
        for(Config config : configs)
        {
          if("/Destination".equals(config.getKey()))
          {
            refresh();
            break;
          }
        }
      }
      public void configDeleted(DeleteConfigEvent deleteEvent)
      {
        Set<ConfigPath> configPaths = deleteEvent.getConfigPaths();
        for(ConfigPath path : configPaths)
        {
          if("/Destination".equals(path.getConfigDescriptionPath()))
          {
            refresh();
            break;
          }
        }
      }
      public void configAssigned(AssignConfigEvent assignEvent)
      {
        OneToManyMap<String, ConfigPath> userToConfigPathMap = assignEvent.getUserToConfigPathMap();
        Set<String> users = userToConfigPathMap.keySet();
        // Assign and unassign events matter only when they include the logged-in user's sub ID,
        // and only that user's paths are checked.
        String user = ZConnection.getInstance().getUserProfile().getSubId();
        if(users.contains(user))
        {
          Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
          for(ConfigPath path : configPaths)
          {
            if("/Destination".equals(path.getConfigDescriptionPath()))
            {
              refresh();
              break;
            }
          }
        }
      }
      public void configUnassigned(UnassignConfigEvent unassignEvent)
      {
        OneToManyMap<String, ConfigPath> userToConfigPathMap = unassignEvent.getUserToConfigPathMap();
        Set<String> users = userToConfigPathMap.keySet();
        String user = ZConnection.getInstance().getUserProfile().getSubId();
        if(users.contains(user))
        {
          Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
          for(ConfigPath path : configPaths)
          {
            if("/Destination".equals(path.getConfigDescriptionPath()))
            {
              refresh();
              break;
            }
          }
        }
      }
      public void configRenamed(RenameConfigEvent renameEvent)
      {
        ConfigPath oldPath = renameEvent.getOldPath();
        ConfigPath newPath = renameEvent.getNewPath();
        // A rename triggers a refresh only when both the old and the new description paths equal
        // "/Destination".
        if("/Destination".equals(oldPath.getConfigDescriptionPath()) &&
              Util.equals(oldPath.getConfigDescriptionPath(), newPath.getConfigDescriptionPath()))
        {
          refresh();
          return;
        }
      }
    };

    try
    {
      ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(configListener);
    }
    catch(Exception e)
    {
      Log.error(getClass().getName(), "addConfigListener", "Unable to add Config Listener", e);
    }
  }


    /**
     * Uses no instance state. It returns true when the remote table knows the name as a target or
     * as an inbound destination.
     */
    public static boolean shouldUpdate(String destinationName)
    {
      RemoteTable remoteTable = ZConnection.getInstance().getRemoteTable();
      if(remoteTable.isTarget(destinationName) ||
         remoteTable.containsInboundDestination(destinationName))
        return true;
      return false;
    }

  public void onBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent e)
  {
    // The reset clears the shared cache for all instances, but this refreshes only this one. Every
    // instance registers its own listener, so each receives the event and refreshes itself.
    resetAlgorithmList();
    refresh();
  }

  private void populateRestrictedListCriteria(IFilterConfig filterConfig) {
	// The returned instance is discarded; the basket store is read through a static accessor.
	ZConnection.getInstance();
    BasketCollection bc = ZConnection.getBasketStore();
    // filterConfig is dereferenced here, so every caller of this method must pass a config.
    OrderBean[] orderBeanArray = filterConfig.getOrderBeans();
    Set<BasketSymbolStatus> basketSymbols = new HashSet<BasketSymbolStatus>();
    Set<String> nonBasketSymbols = new HashSet<String>();
    Set<ZOrder> orderSet = new HashSet<ZOrder>();

    for (int i = 0; i < orderBeanArray.length; i++) {
      OrderBean orderBean = orderBeanArray[i];
      // Each order is copied. The copy is used for the basket lookup and stored in the criteria,
      // so the criteria hold copies rather than the beans' own orders.
      ZOrder ordcopy = (ZOrder)orderBean.getOrder().copy();
      // A symbol goes into the basket set only when its basket is in the store and contains it. In
      // every other case the symbol with its suffix goes into the non-basket set.
      if (ordcopy.getBasketID() != null) {
        Basket basket = bc.get(ordcopy.getBasketID());

        if (basket != null) {
          BasketSymbolStatus bss = basket.getSymbol(ordcopy.getSymbolWithSuffix());
          if (bss != null) {
            basketSymbols.add(bss);
          } else {
            // symbol not found in the basket
            nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
          }
        } else {
          // basket not found in the store
          nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
        }
      } else {
          nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
      }
      orderSet.add(ordcopy);
    }
    // With an empty bean array all three sets are empty, yet the criteria are still non-null, so
    // constructData still asks the manager for restricted destinations.
    this.restrictedListCriteria = new RestrictedListCriteria(basketSymbols, nonBasketSymbols, orderSet);
  }
}
