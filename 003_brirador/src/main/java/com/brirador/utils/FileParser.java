/*
 * Reads a comma-separated basket file into a list of StagingMessage objects, one per non-comment
 * line. getFileData opens the file, skips lines that begin with the comment prefix, and trims
 * trailing whitespace and control characters from each remaining line. It then passes the line and
 * its count to getRowData, which splits it into fields and sets them on a new message by position.
 * Any parse or read problem ends the whole read with a ThreadFactoryException, so either all rows
 * come back or none do.
 */
package com.brirador.utils;

import com.brirador.base.StagingMessage;
import com.brirador.neuron.client.ThreadFactoryException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class FileParser {
  File file;
  static final int NO_OF_FIELDS = 12;
  /**
   * Column names by field position, used only to build error messages.
   */
  private  String columns[] = {"Symbol","TotalShares","StrikePrice",
                               "Country","Currency","Sector","Industry",
                               "UserGroup","UserQty","UserPrice","UDF1","UDF2"};

  /**
   * Lines starting with this prefix are skipped; setting it to null makes every line count as
   * data.
   */
  public String comment = "#";


  public FileParser(File file) {
    this.file = file;
  }

  /**
   * Walks back from the end over characters with code 32 or below (spaces, tabs, control
   * characters). The loop stops at index 1, so the first character is always kept: " " stays " ",
   * and an empty string gives an empty string.
   */
  private String rtrim(String source) {
    int strLength = source.length();
    char []cArray = source.toCharArray();
    int index=strLength-1;
    while(index>0 && cArray[index]<=32) {
      index--;
    }
    return source.substring(0,index+1);
  }

  public ArrayList getFileData() throws ThreadFactoryException {
    ArrayList rowList = new ArrayList();
    // Counts only data lines, because it is incremented after the comment check, so error messages
    // give the position among non-comment lines rather than the physical line number.
    int      rowNumber =1;
    StagingMessage row = null;
    BufferedReader fileReader = null ;
    try{
      String line="";
      fileReader = new BufferedReader(new FileReader(file));
      while((line = fileReader.readLine()) != null){
      // skip comment lines
      if (comment!=null) {
        if (line.startsWith(comment)) {
                continue;

        }
      }


        row = getRowData(rtrim(line),rowNumber++);
        if ( row != null ){
          rowList.add(row);
        }
        else{
          throw new ThreadFactoryException("File not properly formatted!");
        }
      }
      return rowList;
    }
    catch(FileNotFoundException fe){
      throw new ThreadFactoryException(
      "Basket file "+file.getName()+" not found.");
    }
    catch(Exception e){
      // Other failures, such as an IOException from readLine, are reported with the file name and
      // the original message.
      throw new ThreadFactoryException("Error reading basket file "+file.getName()+".   "+e.getMessage());
    }
    finally{
      // Errors while closing are ignored so they cannot replace the result or an exception already
      // being thrown.
      try{
        if(fileReader!= null){
          fileReader.close();
        }
      }
      catch(IOException ie){
      }
    }
  }

  private StagingMessage getRowData(String inputLine,int lineNumber)
                                                throws ThreadFactoryException{
    StagingMessage message = new StagingMessage();
    String delim=",";
    String token,pToken="";

    // the first token cannot be empty
    if (inputLine.startsWith(delim)) {
        // A leading comma has to be caught here because the loop below adds an empty token only
        // after an earlier comma, so ",100" would otherwise put 100 in the Symbol position.
        throw new ThreadFactoryException(
        "Empty token "+columns[0]+" on line "+lineNumber+" of the basket file.");
    }

    // Delimiters come back as tokens so that two commas in a row can be seen and turned into an
    // empty field: "IBM,100,,US" gives [IBM, 100, "", US]. A trailing comma adds nothing, so
    // "IBM,100," gives two fields.
    StringTokenizer tokenizer = new StringTokenizer(inputLine,delim,true);
    List     tokenList = new ArrayList();
    while(tokenizer.hasMoreTokens()){
      token = tokenizer.nextToken();
      if(token.equals(delim)) {
        if (pToken.equals(delim)) { // add empty token
          tokenList.add("");
        }
      } else {
        tokenList.add(token.trim());
      }
      pToken = token;
    }

    int cols = tokenList.size();
    // Symbol and TotalShares must both be present; later fields may be left off the end.
    if((cols<2)){
      throw new ThreadFactoryException("Line "+lineNumber+" of the basket file contains an insufficient number of tokens.");
    }
    for(int fieldNo=0;fieldNo<cols;fieldNo++){
      token = (String)tokenList.get(fieldNo);
      // Fields 0 to 6 (Symbol through Industry) may not be empty; later fields may be.
      if ( token.equals("") && (fieldNo<7) ) {
        throw new ThreadFactoryException(
                        "Empty token "+columns[fieldNo]+
                        " on line "+lineNumber+
                        " of the basket file.");
      }

      try{
        token = token.trim();
        // Tokens past position 11 fall through the switch and are ignored.
        switch(fieldNo){
        case 0:
          message.setSymbol(token);
          break;
        case 1:
          message.setTotalShares(token);
          break;
        case 2:
           message.setStrikePrice(token);
           break;
        case 3:
           message.setCountry(token);
           break;
        case 4:
           message.setCurrency(token);
           break;
        case 5:
           message.setSector(token);
           break;
        case 6:
           message.setIndustry(token);
           break;
       case 8:
            message.setUserQty(token);
            break;
        case 9:
            message.setUserPrice(token);
            break;
        case 10:
            message.setUDF1(token);
            break;
        case 11:
            message.setUDF2(token);
            break;
        }
      }
      catch(NumberFormatException fe){
        // A setter that parses a number reports a bad value through NumberFormatException; it is
        // rethrown with the column name, the 1-based field number and the row count.
        String errMsg = "NumberFormatException "+fe.getMessage()+
                        " attempting to set "+ columns[fieldNo]+
                        " [ field# "+(fieldNo+1)+"] "+
                        "on row "+lineNumber+
                        " to value ="+token;
        throw new ThreadFactoryException(errMsg);
      }
    }
    return message;
  }



  /**
   * Shows a modal error dialog with no parent window; because the method is synchronized, a second
   * caller waits until the first dialog is closed.
   */
  private synchronized void setMessage(String msg) {
        JOptionPane.showMessageDialog(null,msg,
                                      "Error",JOptionPane.ERROR_MESSAGE);

  }
}
