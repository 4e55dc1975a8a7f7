/*
 * Hands out ids from two counters, type 1 (ClordID) and type 2 (ExecID). Each counter draws blocks
 * of ids from DBTradingSource and fetches a new block once its current block runs out. The
 * constructor reserves the first block of each counter and registers itself as the static
 * instance. convertClOrdID turns a number into a padded letter string.
 */
package com.brirador.zclasses;

public class ClorderID
{
  /**
   * The last one made, which hands out the ids of the running program.
   */
  private static ClorderID instance;

  private DBTradingSource source;
  private int MAXOBTAINABLE = 1000;
  private long currentClordID;
  private long UPPER_CLORDID_LIMIT;
  private long currentExecID;
  private long UPPER_EXECID_LIMIT;


  public ClorderID(DBTradingSource source) throws Exception
  {
    this.source = source;
    currentClordID = source.getLowerBoundUniqueIdFromDatabase(MAXOBTAINABLE, (short) 1);
    // The limits are inclusive: a block starting at 5000 covers 5000 through 5999.
    UPPER_CLORDID_LIMIT = currentClordID + (MAXOBTAINABLE-1);
    currentExecID = source.getLowerBoundUniqueIdFromDatabase(MAXOBTAINABLE, (short) 2);
    UPPER_EXECID_LIMIT = currentExecID + (MAXOBTAINABLE-1);
    instance = this;
  }

  public static ClorderID getInstance()
  {
    return instance;
  }

  public synchronized String getUniqueId(short type) throws Exception
  {
    long res=0;
    if(type==1){
      if (currentClordID > UPPER_CLORDID_LIMIT)
        update(0, (short) 1);
      res = currentClordID;
      currentClordID++;
     }
    else{
      // Here any type other than 1 uses the ExecID counter. getLowerBoundUniqueId instead returns
      // 0 for types other than 1 and 2.
      if(currentExecID > UPPER_EXECID_LIMIT)
        update(0, (short) 2);
      res = currentExecID;
      currentExecID++;
    }
    return Long.toString(res);
  }

  private synchronized void update(int extra, short type) throws Exception
  {
    if(type==1)
    {
      currentClordID = source.getLowerBoundUniqueIdFromDatabase(MAXOBTAINABLE+extra, (short) 1);
      UPPER_CLORDID_LIMIT = currentClordID + (MAXOBTAINABLE+extra-1);
    }
    else if (type == 2)
    {
      currentExecID = source.getLowerBoundUniqueIdFromDatabase(MAXOBTAINABLE+extra, (short) 2);
      UPPER_EXECID_LIMIT = currentExecID + (MAXOBTAINABLE+extra-1);
    }
  }

  public synchronized long getLowerBoundUniqueId(int uniqueIds, short type) throws Exception
  {
    long res=0;
    if (type == 1)
    {
      // Fetches a larger block, MAXOBTAINABLE plus the request, when the request exceeds limit
      // minus current. For example, with current 5990, limit 5999 and a request of 20: 20 > 9, so
      // a block of 1020 ids is fetched.
      if (uniqueIds > UPPER_CLORDID_LIMIT - currentClordID)
        update(uniqueIds, (short) 1);
      res = currentClordID;
      currentClordID += uniqueIds;
    }
    else if (type == 2)
    {
      if (uniqueIds > UPPER_EXECID_LIMIT - currentExecID)
        update(uniqueIds, (short) 2);
      res=currentExecID;
      currentExecID += uniqueIds;
    }
    return res;
  }

  public synchronized static String convertClOrdID(String prefix, long id)
  {
    StringBuffer buf = new StringBuffer();
    while (id > 0)
    {
      // Writes id in base 26 with A as zero, least significant digit first, then reverses the
      // result. For example, 27 gives "BB", padded to "AAAAAABB". An id of 0 or less gives
      // "AAAAAAAA".
      buf.append((char) ('A' + (int) (id % 26)));
      id /= 26;
    }
    buf.reverse();

    String clOrdID = buf.toString();
    buf.setLength(0);
    if (prefix != null)
      buf.append(prefix);
    for (int i = 7 - clOrdID.length(); i >= 0; --i)
      buf.append('A');
    buf.append(clOrdID);
    return buf.toString();
  }

  public synchronized static String convertClOrdID(long id)
  {
    return convertClOrdID(null, id);
  }

}
