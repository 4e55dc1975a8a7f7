package com.brirador.neuron.client;

import java.io.Serializable;

/**
 * Reference to sequence message gap.
 * 
 * Gap has a target and a two sequence numbers This represents a range from the 
 * start number to the end number. Special 0 means open ended.
 */
public class Gap implements Serializable
{
  
  
  public Gap(String target, int startSeqNum, int endSeqNum)
  {
    super();
    this.compId = target;
    begin=startSeqNum;
    end=endSeqNum;
  }
  
  /**
   * An end of 0 marks the range as open ended.
   */
  public Gap(String target, int startSeqNum)
  {
    super();
    this.compId = target;
    begin=startSeqNum;
    end=0;
  }
  
  /**
   * Sets end to -1, which differs from the open-ended 0.
   */
  public void toggleLast(){end=-1;}
  
  /**
   * Space-separated target, start and end, e.g. "X 5 0".
   */
  public String toString(){
    return new String(compId + " " + begin + " " + end);
  }
  
  /**
   * Returns the target.
   * @return String
   */
  public String getTarget()
  {
    return compId;
  }

  /**
   * Returns the startSeqNum.
   * @return int
   */
  public int getStartSeqNum()
  {
    return begin;
  }

  /**
   * Returns the endSeqNum.
   * @return int
   */
  public int getEndSeqNum()
  {
    return end;
  }
  

  private String compId;
  private int begin;   
  private int end;
}
