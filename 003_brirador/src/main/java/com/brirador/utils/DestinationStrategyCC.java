/*
 * Gives as its destination the inherited ccStr result for the column name fixed at construction.
 */
package com.brirador.utils;

public final class DestinationStrategyCC
    extends DestinationStrategy {
  private String columnName;
  public DestinationStrategyCC(String columnName){
    this.columnName=columnName;
  }
  public String getDestination() {
    return ccStr(columnName);
  }
}
