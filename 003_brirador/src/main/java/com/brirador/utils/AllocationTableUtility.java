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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Properties;

/**
 * Command-line export of one day's ALLOCATIONACCOUNTTBL rows to a CSV file. The constructor reads
 * dbProperties.txt from the working directory and connects to the database at once.
 */
public class AllocationTableUtility {

	private Connection con;

	private String IP = "";
	private String SID = "";
	private String user = "indigo";
	private String password = "PASSWORD_PLACEHOLDER";
	private String filename = "dbProperties.txt";

	private PrintWriter printWriter = null;

    private String destDir = null;
    private String dateString = null;
	private String month = "";
	private String year = "";
	private String date = "";

	public AllocationTableUtility(String destDir, String dateString) {
        super();
        this.destDir = destDir;
        this.dateString = dateString;
		loadPropertiesFile();
		connectDB();
	}

	/**
	 * 	Exports the allocation table rows of the given day to a csv file.
	 * 	Invoke - java AllocationTableUtility <report directory> <date as yyyymmdd>
	 */
	public static void main(String[] args) {
	    if(args.length != 2){
	        System.out.println("Invalid number of arguments");
			System.out.println("Usage: java AllocationTableUtility [ReportingDirectoryName as \\\\ip\\DirectoryNameWithPathFromShareName]  dateString  e.g 20030317 in yyyymmdd format ");
	        return;
		}

        String destDir = null;
        String dateString = null;
        if(args.length == 2) {
           destDir = args[0];
           dateString = args[1];
        }
		AllocationTableUtility allocTableUtility = new AllocationTableUtility(destDir, dateString);
		allocTableUtility.printTable();
	}

    /**
     * The name is stamped with the current time. For prefix AllocationTblExp at 2003-03-17
     * 09:05:07 the file part is AllocationTblExp2003-03-17090507.csv.
     */
    public String getFileForReport(String reportDir, String fileNamePrefix){

    	String fileSeparator = File.separator;
        String year = "";
		String month = "";
		String day = "";
		String hour = "";
		String minute = "";
		String second = "";
		String logFileName = fileNamePrefix;

	    Calendar c = Calendar.getInstance();
		int month_i=c.get(Calendar.MONTH)+1;
		year = (c.get(Calendar.YEAR))+"";

		if(month_i<10) {
            month = "0"+month_i;
		}else {
            month = "" + month_i;
		}

		if(c.get(Calendar.DATE)<10) {
            day = "0" + c.get(Calendar.DATE);
		}else {
            day = "" + c.get(Calendar.DATE);
		}

		if(c.get(Calendar.HOUR_OF_DAY)<10) {
            hour = "0" + c.get(Calendar.HOUR_OF_DAY);
		}else {
            hour = "" + c.get(Calendar.HOUR_OF_DAY);
		}

		if(c.get(Calendar.MINUTE)<10) {
            minute = "0" + c.get(Calendar.MINUTE);
		}else{
            minute = "" + c.get(Calendar.MINUTE);
		}

		if(c.get(Calendar.SECOND)<10) {
            second = "0" + c.get(Calendar.SECOND);
		}else {
            second = "" + c.get(Calendar.SECOND);
		}

    	// A null or empty directory means the current directory. Otherwise mkdir creates only the
    	// last directory level and leaves an existing one as is.
    	if((reportDir==null) || (reportDir.equals("")))  {
    	   reportDir =  "." + fileSeparator  ;
   	    }else{
		  File fileObj = new File( ""+reportDir );
		   fileObj.mkdir();
		   reportDir = reportDir+ fileSeparator ;
		}
		String fileName =  reportDir+fileSeparator+logFileName+year+"-"+month+"-"+day+hour+minute+second+".csv";
  		return fileName;
    }

	/**
	 * This method is used to parse the properties file.
	 */
	public void loadPropertiesFile() {

		Properties prop = new Properties();

		try {

			prop = new Properties();
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filename)));
			try {
				prop.load(in);
			} finally {
				in.close();
			}

		} catch (FileNotFoundException ne) {
			System.out.println(filename + "   File not found!");
			// A missing or unreadable properties file ends the JVM with status 1.
			System.exit(1);
		} catch (IOException e) {
			System.out.println(filename + "   File is Invalid!");
			System.exit(1);
		}

		// IP and SID default to PAPA and PTS when absent. User and password come from USER and
		// PASSWORD, defaulting to the field values when absent.
		IP = prop.getProperty("IP", "PAPA");
		SID = prop.getProperty("SID", "PTS");
		user = prop.getProperty("USER", user);
		password = prop.getProperty("PASSWORD", password);

	}
	/**
	 * Splits yyyymmdd, e.g. 20030317 gives year 2003, month 03, date 17. A value that is not eight
	 * digits throws IllegalArgumentException.
	 */
	public void parseDate() {
//      dateString entered as yyyymmdd. For example, 20030317
	    if (!dateString.matches("\\d{8}")) {
			System.out.println("Date entered is not correct");
			throw new IllegalArgumentException("Date entered is not correct: " + dateString);
		}
		month = dateString.substring(4, 6);
		year = dateString.substring(0, 4);
		date = dateString.substring(6);
		System.out.println("dateString: " + dateString);
	}

	/**
	 * This method is used to get connected to the database.
	 *
	 */
	public void connectDB() {
		try {
		     Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
		    // URL has the form jdbc:oracle:thin:@IP:1521:SID. On failure the JVM ends with
		    // status 1.
		    con =
				DriverManager.getConnection(
					"jdbc:oracle:thin:@" + IP + ":1521:" + SID,
					user,
					password);
		} catch (Exception e) {
			System.out.println("Error while connecting to database: ");
			e.printStackTrace();
			System.exit(1);
		}
	}

	public void writeToFile(String line) {
		// The output file is created when the first line is written, so its timestamp is the time
		// of the header row.
		if (printWriter == null)
			printWriter = getPrintWriter();
		if (printWriter == null) {
			System.out.println("Cannot create the report file in " + destDir);
			System.exit(1);
		}
		printWriter.write(line+"\n");
		printWriter.flush();
	}


	/**
	 * Returns null if the file cannot be created.
	 */
	private PrintWriter getPrintWriter() {
		try {
			return new PrintWriter(new BufferedWriter(new FileWriter(new File(getFileForReport(destDir,"AllocationTblExp")))));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 *  This method is used to print the allocation table details
	 *  from the database.
	 *
	 */
	 public void printTable() {
	 	PreparedStatement st = null;
	 	ResultSet rs = null;
	 	boolean failed = false;

	 	// Query to Export Allocation Table Data

	 	try {
	 		parseDate();
	 		StringBuffer rowBuffer = new StringBuffer();

		    rowBuffer.delete(0,rowBuffer.length());

		    rowBuffer.append("SUBID");
		    rowBuffer.append(","+"BASKETID");
		    rowBuffer.append(","+"SYMBOL");
		    rowBuffer.append(","+"SIDE");
		    rowBuffer.append(","+"ACCOUNTNAME");
		    rowBuffer.append(","+"SHARES");
		    rowBuffer.append(","+"PRICE");
		    rowBuffer.append(","+"ALLOCATION_TIME");
		    rowBuffer.append(","+"COMMISSION");
	 		writeToFile(rowBuffer.toString());

			// Both bounds are exclusive and are compared as MMDDYYYYHH24MISS strings, e.g.
			// 03172003 and 03172003240000 for 20030317, so every time of that day is inside.
			st = con.prepareStatement("SELECT SUBID,BASKETID,SYMBOL,SIDE,ACCOUNTNAME,SHARES, PRICE ,TO_CHAR(ALLOCATION_TIME,'MMDDYYYYHH24MISS'),COMMISSION  FROM ALLOCATIONACCOUNTTBL WHERE to_char(ALLOCATION_TIME,'MMDDYYYYHH24MISS') > ? AND to_char(ALLOCATION_TIME,'MMDDYYYYHH24MISS') < ?");
			st.setString(1, month + date + year);
			st.setString(2, month + date + year + "240000");
			rs = st.executeQuery();
            while (rs.next()) {

			   rowBuffer.delete(0, rowBuffer.length());

			   // Null columns are written as the text null.
			   rowBuffer.append(""+rs.getString(1));
			   rowBuffer.append(","+rs.getString(2));
			   rowBuffer.append(","+rs.getString(3));
			   rowBuffer.append(","+rs.getString(4));
			   rowBuffer.append(","+rs.getString(5));
			   rowBuffer.append(","+rs.getString(6));
			   rowBuffer.append(","+rs.getString(7));
			   rowBuffer.append(","+rs.getString(8));
			   rowBuffer.append(","+rs.getString(9));

			   writeToFile(rowBuffer.toString());
			}

		} catch (Exception e) {
			System.out.println(
				"Error while reading record from the database: ");
				e.printStackTrace();
				failed = true;
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception ignored) { }
			try { if (st != null) st.close(); } catch (Exception ignored) { }
			try { if (con != null) con.close(); } catch (Exception ignored) { }
		}
		if (failed)
			System.exit(1);

	}
}
