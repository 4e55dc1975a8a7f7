/*
 * Reads a text file into a list of rows, each an ArrayList of string cells, either by slicing
 * fixed-width columns or by splitting on a field delimiter. Lines are filtered first and the
 * longest is measured; in fixed-width mode, unset column widths are then derived from that length.
 * Each kept line is split by getRowData and padded with empty cells up to the column count.
 * getFileData returns the rows directly, while the listener overloads run the load on a
 * ThreadFactory thread and pass rowData to an ActionListener on the Swing event thread.
 */
package com.brirador.utils;

import com.brirador.base.BasketException;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.client.ThreadFactoryException;
import com.brirador.neuron.client.ThreadFactoryListener;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
* Gets column based data (using an ArrayList of Rows) from flat files. Supports fixed width and tokenized.
* If Fixed Width then the file is indexed using the column widths, otherwise each line is split
* into tokens using the field delimiter.
*/
public class FlexibleFileParser {

    File file;
    private String fieldDelimiter ="";
    private String lineSeparator ="\n";
    private boolean isFixedWidth;
    private boolean excludeBlankLines = false;
    private boolean excludeThisText = false;
    String thisText = "";
    /**
     * Rows with fewer cells are padded up to this count; rows with more are kept as they are.
     */
    int columns = 15;
    /**
     * No default array: fixed-width parsing indexes it up to columns entries, so a constructor or
     * setColumnWidths must set it before a fixed-width load.
     */
    int columnWidths[];
    public ArrayList rowData;
    /**
     * The synchronous load drops any line starting with this prefix; null turns the check off.
     */
    public String comment = "#";

    /** Constructor accepting the File thats needs to be parsed.
       * Default fieldDelimiter & lineSeparator are set to "," and "\n"
       * @param file the basket file
       */
        public FlexibleFileParser(File file) {
            this.file = file;
            fieldDelimiter = ",";
		lineSeparator = "\n";
        }

        public FlexibleFileParser(String fileName) {
            this.file = new File(fileName);
            this.fieldDelimiter = ",";
            this.lineSeparator = "\n";
        }

        public void setComment(String comment){
            this.comment = comment;
        }

        /**
     * Sets the column widths used to parse fixed width files
     * @param width width of the columns
     */
    public void setColumnWidths(int[] width){
        columnWidths = width;
    }

    public FlexibleFileParser(File file,BasketLoader.ProfileData profileData) {
        this(file,profileData.getFieldDelimiter(),profileData.isFixedWidth(),profileData.getColumnCount(),profileData.getExcludeBlankLines(),profileData.getExcludeThisText(),profileData.getThisText());
    }

    public FlexibleFileParser(File file, String fieldDelimiter, boolean isFixedWidth, int columnCount,boolean excludeBlankLines, boolean excludeThisText, String thisText){
        this.file = file;
        this.fieldDelimiter = fieldDelimiter;
        this.isFixedWidth = isFixedWidth;
        this.columns = columnCount;
        this.excludeBlankLines = excludeBlankLines;
        this.excludeThisText = excludeThisText;
        // thisText is only stored when exclusion is on; otherwise it keeps its empty default.
        if(this.excludeThisText){
            this.thisText = thisText;
        }
    }

    /**
     * Sets the column count from the widths but leaves fixed-width mode off; setFixdedWidth(true)
     * is needed for the widths to be used.
     */
    public FlexibleFileParser(File file, int[] width) {
            this.file = file;
            columnWidths =  width;
            columns = columnWidths.length;
    }

    public void setFixdedWidth(boolean value){
        isFixedWidth = value;
    }
    public void setExcludeBlankLines(boolean value){
        excludeBlankLines = value;
    }
    public void excludeText(boolean excludeText, String thisText){
        this.excludeThisText = excludeText;
        this.thisText = thisText;
    }

    /** Sets the File object
       * @param file the basket file
       */
        public void setFile(File file) {
		this.file = file;
        }

    /** Sets the fieldDelimiter that seperates column data
       * @param delim the fieldDelimiter to seperate column data
       */
        public void setDelimiter(String delim) {
		fieldDelimiter = delim;
        }

        private String rtrim(String source)
        {
            // Strips trailing characters at or below space, such as blanks and tabs; an empty
            // string stays empty and an all-blank string keeps one character.
            int len = source.length();
            char[] val = source.toCharArray();
            int i;
            // the first character is always kept
            for (i = len - 1; (i > 0) && (val[i] <= ' '); i--) {
            }
            return source.substring(0, i + 1);
        }

    /** Reads the file into rows of column data
       * @return list of rows, each an ArrayList of column values
       * @throws BasketException if cannot read  properly
       */
        public List getFileData() throws BasketException {
		BufferedReader reader = null;
		rowData = new ArrayList();

                ArrayList arList = new ArrayList();

		String line;
		int maxLength = 0;
		int lineNumber = 0;

                try {
                    reader = new BufferedReader (new FileReader(file));
                    while ((line = reader.readLine ()) != null) {
                          lineNumber++;
                            if(line.length() > maxLength)
                              maxLength = line.length();
                            // && binds tighter than ||, so a line is skipped when it is blank with
                            // excludeBlankLines set, when it starts with the comment prefix, or
                            // when it contains thisText, ignoring case, with exclusion on and
                            // thisText not blank. Skipped lines still count toward maxLength.
                            if (excludeBlankLines && "".equals(line.trim()) || (comment != null && line.startsWith(comment)) || (excludeThisText && !(thisText.trim().equals("")) && (line.toUpperCase().indexOf(thisText.toUpperCase())) != -1)){
                                // skip excluded lines
                            } else {
                              arList.add(line);
                            }
                    }
                    // Widths can only be derived once every line is read, because the split uses
                    // the longest line's length.
                    if(isFixedWidth)
                        updateFixedWidths(maxLength);

                    for (int j=0; j<arList.size(); j++) {
                        String rowStr;
                            rowStr = (String)arList.get(j);
                            // Trailing whitespace is removed first, so it cannot form an extra
                            // fixed-width slice or token.
                            rowStr = rtrim(rowStr);

                            ArrayList rowDataTemp = getRowData(rowStr);
                        if(rowDataTemp == null)
                            throw new BasketException("Line "+lineNumber+" of basket file contains an invalid number of tokens.");
                        // Short rows gain empty strings: 3 cells with columns 5 get two more.
                        if(rowDataTemp.size() < columns) {
                            updateCells(rowDataTemp,columns - rowDataTemp.size());
		        }
                        rowData.add(rowDataTemp);
                    }

                }catch (FileNotFoundException fe) {
                        // Both I/O failures become BasketException; the finally block closes the
                        // reader in every case and ignores close failures.
                        throw new BasketException("Basket file "+file+" not found.");
                }
                catch (IOException ioe) {
                     throw new BasketException("Error reading basket file "+file+".");
                }
          finally
          {
                if (reader != null)
                {
                  try
                  {
                    reader.close();
                  }
                  catch (IOException ioe) {}

                  reader = null;
                	}
           }

           return rowData;
        }

    public void getFileData(final ActionListener al,final JDialog parent) {
        // The subclass overrides exception so that, through invokeLater, it closes its inherited
        // progressMonitor, sends ImportFailure to al and shows the exception message in an error
        // dialog.
        getFileData(al, parent, new ThreadFactoryProgressMonitor(parent, "Please Wait...","Importing basket to staging blotter.", "Loading Basket") {
          public void exception(final ThreadFactoryEvent event) {
            SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                    progressMonitor.close();
                    al.actionPerformed(new ActionEvent(null, 0, "ImportFailure"));
                    JOptionPane.showMessageDialog(parent, event.getException().getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
                }
              }
            );
          }
        });
    }

    /**
     * As getFileData(ActionListener, JDialog), with the caller's listener told of the thread's
     * progress and failure instead of the progress monitor.
     */
    public void getFileData(final ActionListener al, final JDialog parent, ThreadFactoryListener listener) {
        ThreadFactory.getInstance().createThread(new Runnable() {
          public void run() {
            //empty the ArrayList before getting new data
            rowData = new ArrayList();

            BufferedReader reader = null;
            String line;

            ArrayList arList = new ArrayList();
            try {
            // Unlike the synchronous load, this path does not skip comment lines or rtrim lines,
            // and it reports failures by throwing ThreadFactoryException out of run.
            reader = new BufferedReader (new FileReader(file));


              int maxLength = 0;
              while ((line = reader.readLine ()) != null) {
                  if (line.length() > maxLength)
                    maxLength = line.length();
                  if (excludeBlankLines && line.trim().equals("") || (excludeThisText && !(thisText.trim().equals("")) && (line.toUpperCase().indexOf(thisText.toUpperCase()) != -1))) {
                    //do nothing
                  }
                  else {
                    arList.add(line);
                  }
              }

              reader.close();
              if (isFixedWidth) {
                updateFixedWidths(maxLength);
              }

                for (int j=0; j<arList.size(); j++) {
                String rowStr;
                 rowStr = (String) arList.get(j);
                 ArrayList rowDataTemp = getRowData(rowStr);
                 if (rowDataTemp == null) {
                  throw new ThreadFactoryException("File not formatted properly");
                }
                if(rowDataTemp.size() < columns) {
                  updateCells(rowDataTemp,columns - rowDataTemp.size());
                }
                rowData.add(rowDataTemp);
              }
            }
            catch (IOException ioe) {
                throw new ThreadFactoryException("Error reading file");
            }
            finally {
                if (reader != null) {
                  try {
                    reader.close();
                  }
                  catch (IOException ioe) {}
                }
            }

            // Success reaches al on the Swing event thread, with rowData as the event source and
            // ImportSuccess as the command.
            SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  al.actionPerformed(new ActionEvent(rowData, 0, "ImportSuccess"));
                }
              }
            );

          }
        }, listener).start();
    }

    private void updateFixedWidths(int maxLength) {
		int avgColLength = maxLength/columns;

                if(!isFixedWidthSet()){ //if the widths were not set than
                    for(int i=0;i<columns;i++){
                            if(i < columns-1) // if i less than the last column add avg
                                    columnWidths[i] = avgColLength;
                            else // else set column width as difference
                                    columnWidths[i] = maxLength - avgColLength * (columns-1);
                    }
                }
    }
     /**
      * True when nonzero widths form a prefix followed only by zeros, such as {5,3,0,0}; false
      * when the first is 0 or a nonzero width follows a zero, such as {5,0,4}. updateFixedWidths
      * keeps widths only in the true case.
      */
     private boolean isFixedWidthSet(){
        for(int p = 0; p < columns; p++){
          if(p == 0){
            if( columnWidths[p] == 0)
              return false;
          }
          else{
            if( columnWidths[p] != 0 && columnWidths[p-1] == 0)
              return false;
          }
         }
        return true;
     }
    private void updateCells(ArrayList tokenData, int missingColumns) {
      for(int i=0;i<missingColumns;i++) {
          tokenData.add("");
        }
    }

    private ArrayList getRowData(String rowString) {
           ArrayList columnData = new ArrayList(columns+1);
             boolean processTokens = true;

          // An empty line becomes one empty cell, which the caller pads up to the column count.
          if (rowString.equals("")) {
            columnData.add(rowString);
            return columnData;
          }

          if(isFixedWidth) {
                  int length = rowString.length();
                  int beginPos=0;
                  int endPos = beginPos;
                  int row=0;
                  endPos += columnWidths[row];
                  // Slices only while the slice ends inside the line, trimming each; the last
                  // column, or a column whose next width is 0, takes the rest. Example: widths
                  // {3,4,5}, columns 3 and line abcdefghij give abc, defg and the untrimmed tail
                  // hij.
                  while(endPos <= (length-1) ) {
                          columnData.add(rowString.substring(beginPos,endPos).trim());
                          beginPos += columnWidths[row];
                          if(columnWidths[++row] == 0) //read last row when 0s at the end of the string
                            endPos = length;
                          else
                             endPos += columnWidths[row];

                          if(row == columns-1)
                                break;
                  }
                  // The tail is added only if characters remain, so a line shorter than the first
                  // width becomes a single cell.
                  if(endPos > (length-1) && beginPos <= (length-1) ) {
                          columnData.add(rowString.substring(beginPos));
                  }
                  processTokens = false;
          }

          if(processTokens) {
              StringTokenizer strTok;

               // Runs of spaces or tabs collapse and yield no empty cells. For other delimiters,
               // the delimiters come back as tokens, so two in a row add an empty cell: a,,b gives
               // a, empty, b; a single leading or trailing delimiter adds no cell.
               if(fieldDelimiter.equals(" ") || fieldDelimiter.equals("\t")){
                  strTok = new StringTokenizer(rowString, fieldDelimiter);
               } else {
                  strTok = new StringTokenizer(rowString, fieldDelimiter, true);
               }

              String lastToken = "";
              String token;

              while (strTok.hasMoreTokens()) {
                  token = strTok.nextToken();
                  if (token.equals(fieldDelimiter)) {
                    if(lastToken.equals(fieldDelimiter)) {
                      columnData.add("");
                     }
                  } else {
                   columnData.add(token.trim());
                 }
                  lastToken = token;
              }
           }
           return columnData;
    }
}
