package com.brirador.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Command-line loader that replaces every row of customer_account_tbl with the lines of a
 * separated input file.
 */
public class CustAcctUtility {
    private Connection con; // DB connection
    private String IP = ""; //DB IP address
    private String SID = ""; //DB systemid
    private String SEPARATOR = ""; //separator used in the input file to indentify seperation of values
    private String user = "indigo";
    private String password = "DB_PASSWORD_PLACEHOLDER";
    private String filename = null;
    private String inputFileName = "";
    private PreparedStatement batchUpdateStmt = null; //pre-compiled statement for batch update

    /**
     * Main entry point to the utility
     *
     * @param args String[]
     */
    public static void main(String[] args)  {
        CustAcctUtility utility = new CustAcctUtility();

        // Arguments are the input file, then the properties file. Any extra arguments are ignored.
        if (args.length < 2) {
          System.out.println("Invalid number of arguments");
          System.out.println("Usage: java com.brirador.utils.CustAcctUtility inputFilename propertiesfilenamewithpath");
          System.out.println("Note: Data should be comma separated with" +
                             "values for subid,compid,customer & account");
          return;
        }

        // setup must come first. It loads the properties, connects, and prepares the insert that
        // runUtility uses.
        utility.setup(args[0], args[1]);
        utility.runUtility();
      }

    /**
     * Setup
     *
     * @param inputFileName String
     * @param filename String
     */
    public void setup(String inputFileName, String filename) {
        //load the initialization variables
        this.inputFileName = inputFileName;
        this.filename = filename;
        // Properties are loaded before connecting because connectDB builds its URL from IP and
        // SID.
        loadPropertiesFile();
        //connect to db
        connectDB();
        //prepare sql statement
        createStatement();
    }

    /**
     * Main method that runs the utility
     */
    public void runUtility() {
        int linesRead = 0;
        int linesInserted = 0;
        String data = null;
        StringTokenizer tok = null;

        try {
            //open the input file for reading
            RandomAccessFile raf = new RandomAccessFile(inputFileName, "r");

            //remove the existing customer accounts
            clearCustomerAccounts();

            //read the input file
            while ( (data = raf.readLine()) != null) {

                // Each character of SEPARATOR is a delimiter, and consecutive delimiters collapse.
                // So "a,,b,c,d" yields four values, not five.
                tok = new StringTokenizer(data, SEPARATOR); // break up data with seperation

                // Blank lines are counted too, so reported line numbers match positions in the
                // file.
                linesRead++;

                //skip blank lines
                if(data.length() == 0)
                    continue;

                //skip lines that do not hold exactly four values
                if (tok.countTokens() != 4) {
                    System.out.println("Error: Line# " + linesRead + " is not formatted correctly, skipping");
                    continue;
                }

                //user PreparedStatement to add data to the DB
                try {
                    // Values bind in file order: subid, compid, customer, account. The insert
                    // names no columns, so the table's column order must match.
                    batchUpdateStmt.setString(1, tok.nextToken().trim());
                    batchUpdateStmt.setString(2, tok.nextToken().trim());
                    batchUpdateStmt.setString(3, tok.nextToken().trim());
                    batchUpdateStmt.setString(4, tok.nextToken().trim());

                    batchUpdateStmt.execute();
                } catch (SQLException sqle) {
                    //if the ORA-00001 unique constraint has been
                    //violated the line is not counted
                    String msg = sqle.getMessage();

                    // Rows rejected for a duplicate key (ORA-00001) are skipped and not counted.
                    // Other SQL errors are reported, and the line is not counted.
                    if (msg.startsWith("ORA-00001:")) {
                        //failed to add and since it is due to unique then just skip
                        continue;
                    }
                    System.out.println("Error: Line# " + linesRead + " could not be added");
                    sqle.printStackTrace();
                    continue;
                }
                linesInserted++;
            }

            //executed the batch and dump outcome
            try {
                batchUpdateStmt.executeBatch();
                System.out.println("#Records added:" + linesInserted);
            } catch (SQLException sqle) {
                System.out.println("Error: Saving customer accounts to the db");
                sqle.printStackTrace();
            }

            //close the input file
            raf.close();
        } catch (FileNotFoundException fnfe) {
            System.out.println(inputFileName + "   File not found!");
            System.exit(-1);
        } catch (IOException ioe) {
            System.out.println(inputFileName + "   File is Invalid!");
            System.exit(-1);
        }

        //done inserting records so close the db connection
        closeDB();
    }

    /**
     * Load the properties file
     */
    public void loadPropertiesFile() {
        Properties properties = new Properties();

        try {
            properties = new Properties();
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filename)))) {
                properties.load(in);
            }
        } catch (FileNotFoundException ex) {
            System.out.println(filename + "   File not found!");
            System.exit(-1);
        } catch (IOException ioe) {
            System.out.println(filename + "   File is Invalid!");
            System.exit(-1);
        }

        // Defaults apply when a key is absent: IP "PAPA", SID "PTS", separator ",".
        IP = properties.getProperty("IP","PAPA");
        SID = properties.getProperty("SID","PTS");
        SEPARATOR = properties.getProperty("SEPARATOR", ","); //comma is default if seperator is not specified
        //user and password to the db, the field values when USER or PASSWORD is absent
        user = properties.getProperty("USER", user);
        password = properties.getProperty("PASSWORD", password);

    }

    /**
     * Connect to the database
     */
    private void connectDB() {
        try {

            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            // With the defaults this is "jdbc:oracle:thin:@PAPA:1521:PTS". Port 1521 is fixed.
            con = DriverManager.getConnection(
                "jdbc:oracle:thin:@"+IP + ":1521:" + SID,
                this.user, this.password);
        } catch (Exception ex) {
            System.out.println("Error while connecting to database: ");
            ex.printStackTrace();
            // Every later step needs con, so a failed connection ends the process.
            System.exit(-1);
        }
    }

    /**
     * Prepare the SQL statement for the batch update of the db
     */
    private void createStatement() {
        try {
            //add the statement to the batch processor
            String sqlStatement = "insert into customer_account_tbl values (?,?,?,?)";
            batchUpdateStmt = con.prepareStatement(sqlStatement);
        } catch (SQLException sqle) {
            System.out.println("Error in creating the SQL statement");
            sqle.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Close the DB connection
     */
    private void closeDB() {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException sqle) {} //eat exception for closure
    }

    /**
     * Clear the current set of customer accounts in the database
     */
    private void clearCustomerAccounts() {
        try {
        Statement createStatement = con.createStatement();

        // Removes all rows, not only the ones being reloaded. On failure it prints the error and
        // the process ends.
        createStatement.execute("DELETE FROM CUSTOMER_ACCOUNT_TBL");
        } catch(Exception e) {
            System.out.println("Error in clearing the Customer Accounts table");
            e.printStackTrace();
            System.exit(-1);
        }

    }

    /**
     * Method that adds data to the database
     *
     * @param subId String
     * @param compId String
     * @param customer String
     * @param account String
     */
    public void addRecord(String subId, String compId, String customer, String account) {
        PreparedStatement insertStatement = null;
        try {
            // Prepares a new statement on each call and names the columns explicitly. Errors are
            // printed, not thrown.
            insertStatement = con.prepareStatement(
                "INSERT INTO CUSTOMER_ACCOUNT_TBL (SUBID,COMPID,CUSTOMER,ACCOUNT) VALUES (?,?,?,?)");
            insertStatement.setString(1, subId);
            insertStatement.setString(2, compId);
            insertStatement.setString(3, customer);
            insertStatement.setString(4, account);
            insertStatement.execute();
        } catch(Exception e) {
            System.out.println("Error while adding record to the database: ");
            e.printStackTrace();
        } finally {
            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (SQLException sqle) {} //eat exception for closure
            }
        }
    }
}
