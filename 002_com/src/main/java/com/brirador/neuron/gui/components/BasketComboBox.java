/*
 * Keeps a JComboBox of basket IDs from the shared basket store, sorted by its model. The list can
 * be limited to index baskets (type 2) or tradeable ones, and can have a [DEFAULT] entry.
 * Construction fills the model and registers a listener on the store. Add and delete events are
 * then replayed on the event thread to add or remove IDs and fix the selection. dispose, also
 * called from finalize, removes the listener. The selection is read as a trimmed, uppercased ID
 * and mapped back to a Basket through the store.
 */
package com.brirador.neuron.gui.components;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SortedComboBoxModel;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.TextFieldUtilities;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class BasketComboBox
{
  /**
   * Sentinel meaning no type filter: every basket in the store is listed.
   */
  public static final int BASKET_TYPE_ALL = Integer.MIN_VALUE;
  /**
   * Placeholder entry; getSelectedBasket maps it to null instead of looking it up.
   */
  public static final String DEFAULT_BASKET_ITEM = new String("[DEFAULT]");

  private final BasketCollection BASKET_STORE = ZConnection.getBasketStore();  
  private final BasketCollectionHandler basketCollectionHandler = new BasketCollectionHandler();  

  private int basketType;
  private String basketTypeStr;
  private boolean defaultBasketEnabled;
  public final JLabel label;
  public final JComboBox combo;
  
  /**
   * combo and comboBox refer to the same combo box.
   */
  private JComboBox comboBox;
  private SortedComboBoxModel sortedComboBoxModel;

  public BasketComboBox(boolean isEditable)
  {
    this(isEditable, false);
  }

  public BasketComboBox(boolean isEditable, boolean defaultBasketEnabled)
  {
    this(isEditable, defaultBasketEnabled, BASKET_TYPE_ALL);
  }

  public BasketComboBox(int basketType, boolean isEditable)
  {
    this(isEditable, false, basketType);
  }

  public BasketComboBox(boolean isEditable, boolean defaultBasketEnabled, int basketType)
  {
    this.defaultBasketEnabled = defaultBasketEnabled;
    this.basketType = basketType;

    this.sortedComboBoxModel = new SortedComboBoxModel();
    this.comboBox = new JComboBox(sortedComboBoxModel);
    comboBox.setName("Basket");
    comboBox.setEditable(isEditable);
    TextFieldUtilities.restrictUpperCase(comboBox, true);
    
    initImpl(basketType);
    
    label = new JLabel("Basket:");
    combo = comboBox;
    
  }

  protected void finalize() throws Throwable {
    dispose();
  }

  /**
   * Holds the store's monitor while copying its keys and registering the listener, so other code
   * that locks the store can't change it in between. The tooltip is assembled from fragments:
   * "Select a basket.", "Select an index basket." for type 2, and "Select a tradeable basket." for
   * any other type.
   */
  private void initImpl(int basketType)
  {
    String tooltip;
    BasketCollection basketColl;

    synchronized (BASKET_STORE)
    {
      if (basketType == BASKET_TYPE_ALL)
      {
        this.basketTypeStr = null;
        basketColl = BASKET_STORE;
        tooltip = "";
      }
      else if (basketType == 2) // index baskets
      {
        // Type 2 selects the index collection; the string form lets isValidType match basket types
        // from later events.
        this.basketTypeStr = Integer.toString(basketType);
        basketColl = BASKET_STORE.getIndex();
        tooltip = "n index";
      }
      else
      {
        this.basketTypeStr = Integer.toString(basketType);
        basketColl = BASKET_STORE.getTradeable();
        tooltip = " tradeable";
      }

      comboBox.setToolTipText("Select a" + tooltip + " basket.");

      // populate combo box
      sortedComboBoxModel.replaceAll(basketColl.keySet());
      // [DEFAULT] is added after replaceAll, so it is the selected entry when the combo first
      // shows.
      if (defaultBasketEnabled)
      {
        sortedComboBoxModel.addElement(DEFAULT_BASKET_ITEM);
        comboBox.setSelectedItem(DEFAULT_BASKET_ITEM);
      }

      register();
    }
  } // END initImpl()

  public void register()
  {
    BASKET_STORE.addListener(basketCollectionHandler);
  }

  public void dispose()
  {
    BASKET_STORE.removeListener(basketCollectionHandler);
  }

  public boolean isDefaultBasketEnabled()
  {
    return defaultBasketEnabled;
  }

  public boolean isEditable()
  {
    return comboBox.isEditable();
  }

  public int getBasketType()
  {
    return basketType;
  }

  public JComboBox getComboBox()
  {
    return comboBox;
  }

  /**
   * Trims, uppercases, and returns the basket in the textfield.
   *
   * @return The basket in the textfield.
   */
  public String getSelectedID()
  {
    // A null or non-String selection yields ""; for example, " abc " becomes "ABC".
    Object selected = comboBox.getSelectedItem();
    if (!(selected instanceof String)) return ("");

    String id = (String)selected;
    id = id.trim().toUpperCase();

    return (id);
  } // END getSelectedID()

  /**
   * Off the event thread the call reposts itself and returns at once, so the selection changes
   * later. A null or empty ID clears the text; an ID not in the model is ignored.
   */
  public void setSelectedID(final String basketID)
  {
    // method must be EDT safe
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater( new Runnable(){ public void run() { 
        setSelectedID(basketID); 
      }});
      return;
    }

    if (basketID == null || basketID.length() == 0)
      ComboUtilities.setSelectedString(comboBox, "", true);
    else
    {
      if (sortedComboBoxModel.containsElement(basketID))
      {
        // The editor is set as well, so an editable combo's text field shows the ID.
        comboBox.getEditor().setItem(basketID);
        comboBox.setSelectedItem(basketID);
      }
    }
  } // END setSelectedID()

  public Basket getSelectedBasket()
  {
    String id = getSelectedID();

    // getSelectedID uppercases, and "[DEFAULT]" is already uppercase, so the placeholder matches
    // here.
    if (id == null || id.length() == 0 || DEFAULT_BASKET_ITEM.equals(id))
      return (null);
    else      
      return( BASKET_STORE.get(id) );
  }

  public void setSelectedBasket(Basket basket)
  {
    if (basket == null)
      setSelectedID(null);
    else 
      setSelectedID(basket.getID());
  }

  /**
   * Skips baskets of other types and IDs already listed. If the current selection, such as text
   * typed into an editable combo, equals a new ID ignoring case, the new model entry is selected.
   */
  private void addBaskets(final Basket[] baskets)
  {
    for (int i=0; i<baskets.length; i++)
    {
      Basket basket = baskets[i];
      if (isValidType(basket))
      {
        String id = baskets[i].getID();
        if (!sortedComboBoxModel.containsElement(id))
        {
          sortedComboBoxModel.addElement(id);

          // Checking if the added basket matches selected ID.
          // If so, we set the added basket as the selected item.
          if (id.equalsIgnoreCase((String)comboBox.getSelectedItem()))
          {
            comboBox.setSelectedItem(id);
          }
        }
      }
    }
  } // END addBaskets()

  /**
   * The selection is captured before any removal. If a deleted ID matches it ignoring case, the
   * selection moves to [DEFAULT] when enabled, or to null otherwise.
   */
  private void removeBaskets(final Basket[] baskets)
  {
    String selectedItem = (String)comboBox.getSelectedItem();

    for (int i=0; i<baskets.length; i++)
    {
      Basket basket = baskets[i];
      if (isValidType(basket))
      {
        sortedComboBoxModel.removeElement(baskets[i].getID());

        // Basket within combo box was deleted.
        // Set selected item to '[DEFAULT]' (if enabled) or set to null.
        if (baskets[i].getID().equalsIgnoreCase(selectedItem))
        {
          if (defaultBasketEnabled)
            comboBox.setSelectedItem(DEFAULT_BASKET_ITEM);
          else
            comboBox.setSelectedItem(null);
        }
      }
    }
  } // END removeBaskets()

  // validate if a basket is of a type handled by this object
  private boolean isValidType(Basket basket)
  {
    // A null type string accepts every basket; otherwise the basket's type must equal it, for
    // example "2" for index baskets.
    return( basketTypeStr == null || basketTypeStr.equals(basket.getBasketType()) );
  }

  /**
   * Store events can arrive on any thread, so the basket arrays are captured and processed later
   * on the event thread.
   */
  private class BasketCollectionHandler implements BasketCollectionListener
  {
    public void basketAdded(BasketEvent be)
    {
      final Basket[] baskets = be.getBaskets();

      // Update the combo box on the EDT
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          addBaskets(baskets);
        }
      });
    }

    public void basketDeleted(BasketEvent be)
    {
      final Basket[] baskets = be.getBaskets();

      // Update the combo box on the EDT
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          removeBaskets(baskets);
        }
      });
    }
  }

} // END Class BasketComboBox
