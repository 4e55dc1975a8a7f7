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
import java.util.Calendar;
import java.util.Properties;

/**
 *        This class reads the records from the remote
 * table and export it to the CSV file added by date and
 * time.
 */
public class RemoteTableUtility{
    /**
     * Host, SID, user and password come from dbProperties.txt in the working directory.
     */
    private Connection con;
    private String IP = "";
    private String SID = "";
    private String user="dbuser";
    private String password="DB_PASSWORD";
    private String filename = "dbProperties.txt";
    private PrintWriter printWriter = null;
    private String destDir = null;
    
    /**
     * A missing or unreadable properties file, or a failed connection, ends the JVM with
     * status 1.
     */
    public RemoteTableUtility(String dir) {
        destDir = dir;
        loadPropertiesFile();
        connectDB();
    }
    
    public static void main(String[] args) {
    
        // Takes at most one argument. Without one, the report goes to the current directory.
        if (args.length > 1) {
            System.out.println("Invalid number of arguments");
            System.out.println("Usage: java RemoteTableUtility " +
                "[ReportingDirectoryName as \\\\ip\\DirectoryNameWithPathFromShareName] ");
            return;
        }
        
        String dir = null;
        if (args.length == 1)
            dir = args[0];

        RemoteTableUtility self = new RemoteTableUtility(dir);
        self.printTable();    
    }

    /** 
      * Method is to get the Report file including the 
      * directory by appending the date and time.
      * 
      * @param directory as String
      * @param fileName  as String
      * @return strFile  as  String
      */
    public String getFileForReport( String directory,String fileName) {
        // The name is fileName, year-month-day, then hour, minute and second, then .csv.
        String strFile = "";
        //Get File name using the date and time
        Calendar cal = Calendar.getInstance();
        String sYear = cal.get(Calendar.YEAR) + "";
        String sMonth = "";
        // Calendar months start at 0, hence the +1. Month and day are padded to two digits.
        int nMonth = cal.get(Calendar.MONTH) + 1;
        if (nMonth < 10) 
            sMonth = "0" + nMonth; 
        else 
            sMonth = nMonth + "";
        
        String sDay = "";
        int nDay = cal.get(Calendar.DATE);
        if (nDay < 10) 
            sDay = "0" + nDay + "";
        else 
            sDay = nDay + "";
        
        String sHour = cal.get(Calendar.HOUR_OF_DAY) + "";
        String sMin = cal.get(Calendar.MINUTE) + "";
        String sSec = cal.get(Calendar.SECOND) + "";
    
        if (!(directory == null || directory.equals(""))) {
            File filDir = new File("" + directory);
            // mkdir creates only the last level, and its result is not checked. If the directory
            // is missing, opening the writer fails later.
            filDir.mkdir();
            strFile = strFile + "" + directory + "\\";
            strFile = strFile + File.separator + fileName + sYear + "-" + sMonth + "-" + 
                sDay + sHour + sMin + sSec + ".csv";
        } 
        else
        	strFile = "."+"\\"+File.separator+fileName + sYear + "-" + sMonth + "-" + 
        	    sDay + sHour + sMin + sSec + ".csv";
        return strFile;
    }
    

    /** 
      * This method is for loading Properties file
      */
    public void loadPropertiesFile() {
        Properties props = new Properties();
        try {
	        props = new Properties();
	        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filename)));
	        try {
	            props.load(in);
	        }
	        finally {
	            in.close();
	        }
        } 
        catch(FileNotFoundException fnfe) {
	        System.out.println(filename+"   File not found!");            
	        System.exit(1);
        } 
        catch(IOException ioe) {
	        System.out.println(filename+"   File is Invalid!");
	        System.exit(1);
        }

        // Defaults apply when a key is absent from the file.
        IP = props.getProperty("IP", "dbhost.example");
        SID = props.getProperty("SID", "PTS");
        user = props.getProperty("USER", user);
        password = props.getProperty("PASSWORD", password);
    }
    
    /**
      * This method is for connecting to Database
      */
    public void connectDB() {
        try{
            // Loading the driver class registers it with DriverManager. This needs the Oracle JDBC
            // driver on the classpath.
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            con = DriverManager.getConnection("jdbc:oracle:thin:@" + IP + ":1521:" + SID,user,password);
        }
        catch(Exception e){
            System.out.println("Error while connecting to database: ");
            e.printStackTrace();
            System.exit(1);
        }
    }
    /** 
     * This method is for writing report to a file
     * 
     * @param str as String
     */
    public void writeToFile(String str){
        // The file is opened on the first write, so its name carries the time of the header line.
        // If opening fails the JVM ends with status 1.
        if(printWriter == null){
            printWriter = getPrintWriter();
            if(printWriter == null){
                System.out.println("Cannot create the report file in " + destDir);
                System.exit(1);
            }
        }
        printWriter.write(str + "\n");
        // Flushed per line so each row is on disk as soon as it is written.
        printWriter.flush();
    }

    /** 
      * This method to get print writer
      *
      * @return printWriter as PrintWriter
      */
    private PrintWriter getPrintWriter(){
        try{
	        return new PrintWriter(new BufferedWriter(new FileWriter(new File(getFileForReport(destDir, "DestinationExp")))));
        }
        catch(Exception e){
            return null;
        }
    }
    
    /** 
     *  This method reads all the records from the
     * remote table and write it to the file.
     */
    public void printTable() {
        Statement stTemp = null;
        ResultSet res = null;
        boolean failed = false;

        try{
            StringBuffer sb = new StringBuffer();
            sb.delete(0,sb.length());

            sb.append("DESTINATIONNAME");
            sb.append(","); 

            sb.append("COMPID");
            sb.append(",");

            sb.append("SUBID");
            String headerStr = sb.toString();
        
            writeToFile(headerStr);

            // Column order must match the header above.
            String query= "SELECT DESTNAME,COMPID,SUBID FROM REMOTETABLE";

            stTemp = con.createStatement();
            res = stTemp.executeQuery(query);

            while (res.next()) {
                sb.delete(0, sb.length());

                // Values are joined with commas as they are. A null column is written as the text
                // null.
                sb.append(res.getString("DESTNAME"));
                sb.append("," + res.getString("COMPID"));
                sb.append("," + res.getString("SUBID"));

                writeToFile(sb.toString());
            }
        }
        catch(Exception ex){
            System.out.println("Error while reading record from the database: ");
            ex.printStackTrace();
            failed = true;
        }
        finally {
            try { if (res != null) res.close(); } catch (Exception ignored) { }
            try { if (stTemp != null) stTemp.close(); } catch (Exception ignored) { }
            try { if (con != null) con.close(); } catch (Exception ignored) { }
        }
        if (failed)
            System.exit(1);
        
        return;
    }
}
