/*
 * Creates an embedded Cloudscape database with three tables, then shuts the engine down. The
 * constructor drives the whole run. CreateDB chooses the name and opens the connection with
 * create=true. CreateTables then runs the CREATE TABLE texts built by initializeStatComments
 * through one Statement. Finally shutDownDB closes the connection and stops the engine. A null
 * connection skips both later steps, and progress and caught errors are printed to standard
 * output.
 */
package com.brirador.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class CreateUserDB {

    /**
     * Database URI string
     */
    private String prefixDBURL = "jdbc:cloudscape:";
    /**
     * Set by CreateDB, where a null or empty argument becomes "UserDB"; the shutdown URL does not
     * use it.
     */
    private String DBName;

    /**
     * Constructor
     *
     * @param dbName String name of db to create
     */
    public CreateUserDB(String dbName)
    {
        // A null result means CreateDB has already printed its failure, so no table is attempted
        // and no shutdown is requested.
        Connection con = CreateDB(dbName);
        if (con != null)
        {
            // The boolean result is not checked, so the engine is shut down both when every table
            // was created and when the run stopped at a failing statement.
            CreateTables(con);
            shutDownDB(con);
        }

    }

    /**
     * Shutdown the DB
     * @param con Connection
     */
    private void shutDownDB(Connection con)
    {
        try
        {
            System.out.print("Shutting Down DB");
            // The connection is closed before the engine shutdown request below.
            con.close();
            // Gives "jdbc:cloudscape:;shutdown=true", with no database name after the prefix.
            StringBuffer dbURL = new StringBuffer(this.prefixDBURL);
            dbURL.append(";shutdown=true");
            DriverManager.getConnection(dbURL.toString());

            /**
             * In embedded mode, an application will stop itself and the engine.
             * A new getConnection call has to be made to save the changes.
             * The above generates a SQL Exception.
             */
        }
        catch (SQLException se)
        {
            // An SQLException is the expected outcome of the shutdown request, as the comment
            // above describes, so reaching this block is reported as success and the exception
            // itself is not printed.
            System.out.println(" Success");
        }
    }

    /**
     * Create the database
     *
     * @param dbName name of the database, "UserDB" if null or empty
     * @return the connection, or null on failure
     */
    private Connection CreateDB(String dbName)
    {
        // Null and "" both fall back to "UserDB"; any other string, such as "Accounts", is used
        // unchanged.
        if ( dbName == null || dbName.equals("") ) {
            this.DBName = "UserDB";
        }
        else
        {
            this.DBName = dbName;
        }

        try
        {
            // Loading the driver class registers it with DriverManager, which the getConnection
            // call below relies on to resolve the jdbc:cloudscape: URL.
            Class.forName("COM.cloudscape.core.JDBCDriver").newInstance();
            System.out.println("Loaded the cloudscape JDBC driver. Hello, World!");
            StringBuffer dbURL = new StringBuffer();
            dbURL.append(this.prefixDBURL);
            dbURL.append(this.DBName);
            // With the default name the full URL is "jdbc:cloudscape:UserDB;create=true", so the
            // database is created if it does not exist yet.
            dbURL.append(";create=true");
            Connection conn = DriverManager.getConnection(dbURL.toString());
            System.out.println(
                    new StringBuffer().append("Created and connected to database ").append(this.DBName).toString());
            return conn;
        }
        catch (Exception e)
        {
            // Every Exception, including a missing driver class, ends here, and the caller gets
            // null instead of an exception.
            System.out.println("exception thrown");
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Create the tables
     *
     */
    private boolean CreateTables(Connection con)
     {
        int numTests = 1;
        ArrayList statements = new ArrayList();
        ArrayList statComments = new ArrayList();

        // Fills both lists in step, so the statement at each index is paired with the progress
        // label at the same index.
        initializeStatComments(statements,statComments);

        Statement s = null;

        try
        {
            // One Statement runs every CREATE TABLE; if it cannot be created, no table is
            // attempted and false is returned.
            s = con.createStatement();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }


        Iterator i = statements.iterator();
        Iterator j = statComments.iterator();
        // Only i is tested, so the loop relies on statComments holding at least as many entries as
        // statements, which initializeStatComments keeps by adding one label per statement.
        while (i.hasNext() )
        {
            try
            {
                // The label is printed without a newline so that " Success" or the failure text
                // completes the same console line.
                System.out.print( (String)j.next() );
                s.execute( (String)i.next() );
                System.out.println(" Success");
            }
            catch (SQLException ex)
            {
                System.out.println("FAILED!!!!!!!!");
                ex.printStackTrace();
                // The first failing statement ends the run: tables created before it stay in the
                // database and later ones are never attempted; for example, a failure on
                // RemoteTable leaves UserInfo created and Properties not run.
                return false;
            }
        }


        return true;
    }

    /**
     * Appends three CREATE TABLE texts and their labels in the order UserInfo, RemoteTable,
     * Properties; existing list contents are kept, so calling it twice on the same lists queues
     * each table twice.
     */
    public void initializeStatComments(ArrayList statements, ArrayList statmentComments)
    {

        StringBuffer cTable = new StringBuffer("CREATE TABLE ");
        cTable.append("UserInfo (");

        cTable.append("FirstName char (30) NULL,");
        cTable.append("LastName char (30) NOT NULL,");
        cTable.append("SubID char (15) NOT NULL ,");
        cTable.append("CompID char (15) NOT NULL ,");
        cTable.append("Side char (15) NULL ,");
        cTable.append("Password char (10) NOT NULL");

        cTable.append(")");


        // toString copies the buffer's current text into a new String, which is why clearing and
        // reusing the buffer below leaves the statement already added unchanged.
        statements.add(cTable.toString());
        statmentComments.add("Creating UserInfo");

        // Empties the buffer so the next CREATE TABLE text starts from nothing.
        cTable.delete(0, cTable.length());

        cTable.append("CREATE TABLE RemoteTable (");
        cTable.append("SubID char (30) NULL,");
        cTable.append("CompID char (30) NOT NULL,");
        cTable.append("RemoteTableID char (51) NULL");
        cTable.append(")");

        statements.add(cTable.toString());
        statmentComments.add("Creating RemoteTable");

        cTable.delete(0, cTable.length());

        cTable.append("CREATE TABLE Properties (");
        cTable.append("Name char (30) NOT NULL,");
        cTable.append("Value char (70) NOT NULL");
        cTable.append(")");

        statements.add(cTable.toString());
        statmentComments.add("Creating Properties");

    }

    /**
     * Create the stored procedures
     */
    private boolean CreateStoredProcedures(Connection con)
    {
        int numTests = 1;
        ArrayList statements = new ArrayList();
        ArrayList statComments = new ArrayList();

        // Same flow as CreateTables: statements and labels arrive in matching order, and the first
        // SQLException stops the run with false.
        initializeStoredProcedures(statements, statComments);

        Statement s = null;

        try
        {
            s = con.createStatement();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }


        Iterator i = statements.iterator();
        Iterator j = statComments.iterator();
        while (i.hasNext() )
        {
            try
            {
                System.out.print( (String)j.next() );
                s.execute( (String)i.next() );
                System.out.println(" Success");
            }
            catch (SQLException ex)
            {
                System.out.println("FAILED!!!!!!!!");
                ex.printStackTrace();
                return false;
            }
        }


        return true;
    }

/**
     * Initialize the stored procedures
     * @param statements ArrayList
     * @param statmentComments ArrayList
     */
    private void initializeStoredProcedures(ArrayList statements,
            ArrayList statmentComments)
    {

        // Every parameter except @SecurityType is given a NULL default, and the insert below lists
        // the same parameters in the same order as they are declared.
        StringBuffer orderCancelSP = new StringBuffer("CREATE STATEMENT saveOrderCancel ");
        orderCancelSP.append("(");

        orderCancelSP.append("@ID int = NULL ,");
        orderCancelSP.append("@OrigClOrdID char (30) = NULL ,");
        orderCancelSP.append("@OrderID char (30) = NULL ,");
        orderCancelSP.append("@ClOrdID char (30) = NULL ,");

        orderCancelSP.append("@ListID char (15) = NULL ,");
        orderCancelSP.append("@ClientID char (15) = NULL ,");

        orderCancelSP.append("@ExecBroker char (15) = NULL ,");

        orderCancelSP.append("@Symbol char (15) = NULL ,");

        orderCancelSP.append("@SymbolSfx char (10) = NULL ,");

        orderCancelSP.append("@SecurityID char (15) = NULL ,");

        orderCancelSP.append("@IDSource char (3) = NULL ,");

        orderCancelSP.append("@SecurityType char (6) ,");

        orderCancelSP.append("@MaturityMonthYear char (20) = NULL,");
        orderCancelSP.append("@MaturityDay char (2) = NULL,");
        orderCancelSP.append("@PutOrCall char (1) = NULL,");
        orderCancelSP.append("@StrikePrice float = NULL,");
        orderCancelSP.append("@OptAttribute char (10) = NULL,");

        orderCancelSP.append("@SecurityExchange char (20) = NULL,");

        orderCancelSP.append("@Issuer char (50) = NULL ,");

        orderCancelSP.append("@SecurityDesc char (20) = NULL ,");

        orderCancelSP.append("@Side char (1) = NULL ,");

        orderCancelSP.append("@OrderQty int = NULL ,");
        orderCancelSP.append("@CashOrderQty float =  NULL,");
        orderCancelSP.append("@OrderCancelText char (255) = NULL ,");

        orderCancelSP.append("@TargetCompID char (15) = NULL ,");
        orderCancelSP.append("@SenderCompID char (15) = NULL ,");
        orderCancelSP.append("@TargetSubID char (15) = NULL ,");
        orderCancelSP.append("@SenderSubID char (15) = NULL ,");

        orderCancelSP.append("@SendingTime char (20) = NULL ,");
        orderCancelSP.append("@SendingDate char (20) = NULL ,");

        orderCancelSP.append("@CxlType char (1) = NULL,");

        orderCancelSP.append("@TicketID char (15) = NULL ,");

        orderCancelSP.append("@Transmit char (1) = NULL");

        //close the setup
        orderCancelSP.append(")");

        //add the AS section
        orderCancelSP.append("AS");
        orderCancelSP.append("insert into OrderCancelTbl");
        orderCancelSP.append("values (@ID, @OrigClOrdID, @OrderID, @ClOrdID, @ListID,");
        orderCancelSP.append("@ClientID, @ExecBroker, @Symbol,");
        orderCancelSP.append("@SymbolSfx, @SecurityID, @IDSource,");
        orderCancelSP.append("@SecurityType, @MaturityMonthYear, @MaturityDay, ");
        orderCancelSP.append("@PutOrCall, @StrikePrice, @OptAttribute, @SecurityExchange,");
        orderCancelSP.append("@Issuer, @SecurityDesc, @Side, @OrderQty, @CashOrderQty, @OrderCancelText,");
        orderCancelSP.append("@TargetCompID,  @SenderCompID, @TargetSubID, @SenderSubID,");
        orderCancelSP.append("@SendingTime, @SendingDate, @CxlType,");
        orderCancelSP.append("@TicketID, @Transmit)");

        // Only one statement and one label are added, so the caller's loop runs a single time.
        statements.add(orderCancelSP.toString());
        statmentComments.add("creating saveOrderCancel");

    }

}
