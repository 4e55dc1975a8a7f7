package com.brirador.config.validators;

import com.brirador.message.Message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates the result of validating messages. The valid collection contains
 * all the messages that are valid for sending. The invalid map holds
 * message/reason pairs, and the modified map holds 
 * message/reason(s) pairs - could be multiple changes.
 */
public class ValidatorResult
{
  /**
   * Keeps duplicates. Validators also add to it directly through getValid.
   */
  private Collection valid = new ArrayList();
  /**
   * These maps are keyed by Message, so equality is Message's own. Adding the same message twice
   * keeps only the latest reason.
   */
  private Map invalid = new HashMap();	// invalid/modified require a reason for such action.
  private Map modified = new HashMap();
  private Map news = new HashMap();  

  /**
   * Either add a message that is known to be valid, or add to an existing
   * collection that represents valid messages.
   * @param msg Message.
   * @return void
   */
  public void addValid(Message msg)
  {
    valid.add(msg);
  }
  
  /**
   * Get size of valid collection.
   * @return int.
   */
  public int getValidSize()
  {
    return valid.size();
  }
  
  /**
   * Add an invalid message. A description ID is needed to describe the reason
   * this message was considered invalid. One such example is exceeding the 
   * maximum allowable order value.
   * @param msg Message.
   * @param descID ID.
   * @return void
   */
  public void addInvalid(Message msg, int descID)
  {
  	addInvalid(msg, descID, null);
  }
  
  /**
   * Add an invalid message. A description ID is needed to describe the reason
   * this message was considered invalid. One such example is exceeding the 
   * maximum allowable order value.
   * @param msg Message.
   * @param descID ID.
   * @param args for the MessageFormat
   * @return void
   */
  public void addInvalid(Message msg, int descID, Object[] args)
  {
  	// An ID that was never registered throws IllegalArgumentException, so a Reason with that ID
  	// must be constructed first.
  	Reason r = Reason.getReason(descID);
  	
  	String desc = null;
  	if(args != null) {
  		// Without args the raw text is stored, with placeholders such as {0} left unfilled.
  		desc = r.getFormattedDesc(args);
  	} else {
  		desc = r.getDesc();
  	}
  	
    invalid.put(msg, new Object[]{Reason.getReason(descID), desc});
  }
  
  /**
   * Get size of invalid collection.
   * @return int.
   */
  public int getInvalidSize()
  {
    return invalid.size();
  }
  
  /**
   * Add a modified message that carries no reason, e.g. one whose tags only were set.
   * @param msg Message.
   * @return void
   */
  public void addModified(Message msg)
  {
  	addModified(msg, new int[0]);
  }

  /**
   * Add a modified message. ID(s) are needed to describe the reason
   * this message was considered modified. The idea behind it is the same as for
   * invalid messages, only it considers messages that could have been sent
   * but are modified so. One such example is setting a price-value to 0.
   * @param msg Message.
   * @param descIDs ID(s).
   * @return void
   */
  public void addModified(Message msg, int[] descIDs)
  {
  	addModified(msg, descIDs, (Object[][]) null);
  }
  
  /**
   * Add a modified message. ID(s) are needed to describe the reason
   * this message was considered modified. The idea behind it is the same as for
   * invalid messages, only it considers messages that could have been sent
   * but are modified so. One such example is setting a price-value to 0.
   * @param msg Message.
   * @param descIDs ID(s).
   * @param args for MessageFormat(s).
   * @return void
   */
  public void addModified(Message msg, int[] descIDs, Object[][] args)
  {
  	// args runs parallel to descIDs and must be at least as long. A null entry falls back to the
  	// raw description.
  	Reason[] reasons = new Reason[descIDs.length];
  	String[] descs = new String[descIDs.length];
  	if(args == null) {
  		for(int i = 0; i < reasons.length; i++) {
  			reasons[i] = Reason.getReason(descIDs[i]);
  			descs[i] = reasons[i].getDesc();
  		}
  	} else {
  		for(int i = 0; i < reasons.length; i++) {
  			reasons[i] = Reason.getReason(descIDs[i]);
  			if(args[i] != null) {
  				descs[i] = reasons[i].getFormattedDesc(args[i]);
  			} else {
  				descs[i] = reasons[i].getDesc();
  			}
  		}
  	}
  	
    modified.put(msg, new Object[]{reasons, descs});
  }
  
  /**
   * Get size of modified collection.
   * @return int.
   */
  public int getModifiedSize()
  {
    return modified.size();
  }  

  // no changes in msg itself, but entity new to framework
  public void addNew(Message msg, int descID)
  {
    addNew(msg, descID, null);
  }

  public void addNew(Message msg, int descID, Object[] args)
  {
    Reason r = Reason.getReason(descID);
    String desc = r.getDesc();
    if (args != null) desc = r.getFormattedDesc(args);
    news.put(msg, new Object[] { Reason.getReason(descID), desc });
  }
  
  /**
   * Get size of news collection.
   * @return int.
   */
  public int getNewSize()
  {
    return news.size();
  }
  
  
  /**
   * Provides a type-safe way of listing the descriptions of possible
   * reasons for invalid & modified mappings.
   */
  public static class Reason
  {
    private int descID;
    private String desc;
    private MessageFormat mf;
    /**
     * One static table for the whole JVM, shared by all validators. Each ID may be constructed
     * only once across every validator, and -1 and -2 are taken by the common reasons below. The
     * HashMap has no synchronization.
     */
    private final static Map REASONS = new HashMap();
    
    // common reasons used by all validators
    public static final Reason PRICE_CHANGE = new Reason(-1, "Price modified from {0} to {1}");
    public static final Reason QUANTITY_CHANGE = new Reason(-2, "Quantity modified from {0} to {1}");
    
    /**
     * Constructor
     * @param descID ID of the description.
     * @param desc Actual description.
     * @see Reason#getDescID()
     * @see Reason#getDesc()
     */
    public Reason(int descID, String desc)
    {
      this.descID = descID;
      this.desc = desc;
      Integer key = new Integer(descID);
      // A duplicate ID is refused rather than overwritten, so a validator that builds its reasons
      // twice fails on the second build.
      if(!REASONS.containsKey(key))
      {
        REASONS.put(key, this);
        mf = new MessageFormat(desc);
      } else
      {
        throw new IllegalArgumentException("Description ID already in use");
      }
    }
    
    /**
     * Get the ID for the description.
     * @param r Reason
     * @return ID
     */
    public static int getDescID(Reason r)
    {
      return r.descID;
    }
    
    /**
     * Get the description 
     * @param r Reason
     * @return String.
     */
    public static String getDesc(Reason r)
    {
      return r.desc;
    }
    
    /**
     * Get specific reason by id.
     * @param descID Description ID.
     * @return Reason
     */
    public static Reason getReason(int descID)
    {
      Integer key = new Integer(descID);
      if(REASONS.containsKey(key))
      {
        return (Reason) REASONS.get(key);
      } else
      {
      	throw new IllegalArgumentException("Description ID is unknown");
      }
    }
    
    /**
     * Remove reason from the set of known reasons by id.
     * @param descID ID to remove.
     * @return Reason
     */
    public static Reason removeReason(int descID)
    {
      Reason r = null;
      Integer key = new Integer(descID);
      if(REASONS.containsKey(key))
      {
        // Frees the ID for a new Reason. Returns null when the ID was unknown.
        r = (Reason) REASONS.remove(key);
      }
      return r;
    }
    
    /**
     * Get the description ID.
     * @return ID.
     */
    public int getDescID()
    {
      return this.descID;
    }
    
    /**
     * Get the description of the object.
     * @return String.
     */
    public String getDesc() 
    {
      return this.desc;
    }
    
    /**
     * Get the formatted desc by filling in holes with args.
     * @param args Object[]
     * @return String
     */
    public String getFormattedDesc(Object[] args)
    {
    	// For example, "Price modified from {0} to {1}" with 10.5 and 11 gives "Price modified
    	// from 10.5 to 11".
    	return mf.format(args);
    }
  }
  
  /**
   * Get the description for a specific ID.
   * @param descID ID
   * @return String
   */
  public String getDescription(int descID)
  {
  	return Reason.getDesc(Reason.getReason(descID));
  }
  
  /**
   * Get the valid collection.
   * @return Collection.
   */
  public Collection getValid()
  {
    // Returns the live collection; changes made through it change this result.
    return valid;
  }
  
  /**
   * Get invalid collection.
   * @return Map. A valid mapping from the map looks like this:
   * new Object[]{Reason r, String reason}
   */
  public Map getInvalid()
  {
    return invalid;
  }
  
  /**
   * Get modified collection.
   * An entry for the modified collection looks like this: 
   * new Object[]{Reason[] r, String[] reason}
   * where r[i] is the descID for the reason[i]
   * @return Map
   */
  public Map getModified()
  {
    return modified;
  }

  public Map getNew()
  {
    return news;
  }
  
  /**
   * This can be used to change the standard description of a 
   * validator result. This is done per validator using a
   * descID as a static Hard-coded constant in validator code! 
   * 
   * The descID for the newDesc is created by creating a new instance of
   * ValidatorResult.Reason with the descID.
   * 
   * Please note that the new desc can have placeholders say for example,
   * {0}, {1}, etc if there are two args.
   * 
   * @param descID
   * @param newDesc
   */
  public void setDesc(int descID,String newDesc) {
    
    Integer desc = new Integer(descID);
    Reason r = Reason.getReason(descID);
    // The Reason is shared, so the new text applies to every later result that uses this ID.
    // Descriptions already stored in result maps keep the old text. The ID must already be
    // registered.
    r.desc = newDesc;
    //MessageFormat is not just String
    //It allows using placeholders like {0} for human readable format
    r.mf = new MessageFormat(newDesc);
    
  }
}
