/*
 * Accepts SQL text as a String or StringBuffer, failing with SQLException.
 */
package com.brirador.zclasses;

import java.sql.SQLException;

/**
 * Writes SQL text.
 */
public interface ITextWriter {
  public void write(final String str) throws SQLException;
  
  public void write(final StringBuffer strBuf) throws SQLException;
}
