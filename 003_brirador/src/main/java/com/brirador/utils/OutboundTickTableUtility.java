package com.brirador.utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/////////////////////////////////// IMPORTANT ///////////////////////////////
/// PLEASE LOOK AT COMMENT TAGGED BY [HELP] TO SEE HOW TO ADD OR REMOVE FIELDS.
/////////////////////////////////////////////////////////////////////////////
/**
 *   This class is used to retrieve values from outbound ticket table.
 *   Run this class to dump all records into OutbTicketTblExportInfo.csv
 *   The database to connect to is read from dbProperties.txt
 *   (properties IP, SID, USER and PASSWORD).
 *   run command ..../java/bin/OutboundTickTableUtility
 *   to dump the record into OutbTicketTblExportInfo.csv
 */
public class OutboundTickTableUtility {

  private String IP  =  "";
  private String SID =  "";
  private String user = "indigo";
  private String password = "indigo";
  private String filename = "dbProperties.txt";

  private Connection con;
  private PrintWriter printWriter = null;
  private boolean failed = false;

   public static void main(String args[])
   {

        int len = args.length ;

        // Any argument at all is rejected; the database settings come only from dbProperties.txt.
        if( ( len > 0 ) )
        {
            System.out.println("Invalid number of arguments");
            System.out.println("Usage: java OutboundTickTableUtility");
            return ;
        }
        OutboundTickTableUtility dump = new OutboundTickTableUtility();
        dump.printTable();
        if (dump.con != null) {
            try { dump.con.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        if (dump.failed)
            System.exit(1);
    }

   public OutboundTickTableUtility() {
        // Properties must load before connectDB, because the connection URL is built from IP and
        // SID.
        loadPropertiesFile();
        connectDB();
    }

    public void loadPropertiesFile(){
        Properties prop = new Properties();
        try {
            prop = new Properties();
            // The file name is relative, so it is resolved against the working directory the tool
            // is started from.
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filename)));
            try {
                prop.load(in);
            } finally {
                in.close();
            }

        } catch (FileNotFoundException e1) {
            System.out.println(filename +"   File not found!");
            System.exit(1);
        }catch (IOException e2) {
            System.out.println(filename +"   File is Invalid!");
            System.exit(1);
        }
        // A missing IP falls back to "PAPA" and a missing SID to "PTS". User and password come from
        // USER and PASSWORD, defaulting to the field values when absent.
        IP = prop.getProperty("IP", "PAPA");
        SID = prop.getProperty("SID", "PTS");
        user = prop.getProperty("USER", user);
        password = prop.getProperty("PASSWORD", password);
    }

     public void connectDB() {
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            con = DriverManager.getConnection(
                    "jdbc:oracle:thin:@"+IP+":1521:"+SID, user, password);
        } catch (Exception e) {
            System.out.println("Error while connecting to database: ");
            e.printStackTrace();
            // On failure the JVM ends with status 1.
            System.exit(1);
        }
    }

    public void writeToFile(String info) {
        // The writer opens on the first write, and FileWriter without append truncates any earlier
        // CSV.
        if (printWriter == null) {
            printWriter = getPrintWriter();
        }
        printWriter.write(info + "\n");
        // Flushing after each line puts every row in the file as soon as it is written.
        printWriter.flush();
    }

    private PrintWriter getPrintWriter() {
        try {
            return new PrintWriter(new BufferedWriter(new FileWriter(new File("OutbTicketTblExportInfo.csv"))));
        } catch (Exception e) {
            // The failure is passed on with its cause to the caller of writeToFile.
            throw new IllegalStateException("Cannot create OutbTicketTblExportInfo.csv", e);
        }
    }

    public void printTable() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            StringBuffer strBuffer = new StringBuffer();
            //[HELP]: IF ANY NEW COLUMNN IS ADDED OR REMOVED THIS IS PLACE TO DO THAT
            strBuffer.delete(0, strBuffer.length());
            // Header names must stay in the same order as the column positions read below.
            strBuffer.append("WAVEID");
            strBuffer.append(",TICKETID");
            strBuffer.append(",GLOBALTICKETID");
            strBuffer.append(",CANELREQUESTED");
            strBuffer.append(",RELACEREQUESTED");
            strBuffer.append(",PARTIALREPLACEREQUESTED");
            strBuffer.append(",COMPID");
            strBuffer.append(",SUBID");
            strBuffer.append(",TICKETTYPE");
            strBuffer.append(",CURRENTDEST");
            strBuffer.append(",NEWDEST");
            strBuffer.append(",ORDERREROUTED");
            strBuffer.append(",NEWORDERID");

            writeToFile(strBuffer.toString());

            stmt  = con.createStatement();
            // Columns are read by position, so the table's column order must match the header.
            rs    = stmt.executeQuery("SELECT * FROM OUTBOUND_TICKETTBL");
            while ( rs.next() ) {
                //[HELP]: IF ANY NEW COLUMNN IS ADDED OR REMOVED THIS IS PLACE TO DO THAT
                strBuffer.delete(0, strBuffer.length());
                // A SQL NULL becomes the text "null". Values are not quoted, so a comma inside a
                // value shifts later columns.
                strBuffer.append(rs.getString(1));  // waveid
                strBuffer.append("," + rs.getString(2));  // ticketid
                strBuffer.append("," + rs.getString(3));  // globalticketid
                strBuffer.append("," + rs.getString(4));  // cancelrecevied
                strBuffer.append("," + rs.getString(5));  // replacerecevied
                strBuffer.append("," + rs.getString(6));  // partialreplacereceived
                strBuffer.append("," + rs.getString(7));  // compid
                strBuffer.append("," + rs.getString(8));  // subid
                strBuffer.append("," + rs.getString(9));  // tickettype
                strBuffer.append("," + rs.getString(10));  // currentdest
                strBuffer.append("," + rs.getString(11));  // newdest
                strBuffer.append("," + rs.getString(12));  // OrderRerouted
                strBuffer.append("," + rs.getString(13));  // NewOrderId
                writeToFile(strBuffer.toString());
            }

        } catch (Exception e) {
            System.out.println("Error while reading record from the database: ");
            e.printStackTrace();
            failed = true;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            if (stmt != null) {
                try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }
}
