/*
 * Builds a trade database schema over a JDBC-ODBC connection. The constructor opens the
 * connection, runs a list of 32 statements (29 CREATE TABLE statements, then three INSERTs that
 * seed counter rows), runs a list of 14 CREATE INDEX statements, and closes the connection.
 * Builder methods fill two parallel ArrayLists, one holding SQL text and one holding a console
 * label at the same position. Runner methods walk both lists in step with a single shared
 * Statement. A separate pair of builder and runner methods creates named statements that increment
 * and read the seeded counter rows, and one that wraps an insert into an order cancel table.
 */
package com.brirador.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An instance keeps no connection after construction, so each new CreateTradeDB performs one
 * complete run and leaves only its console output behind.
 */
public class CreateTradeDB
{

    /**
     * The text after "jdbc:odbc:" is read by the JDBC-ODBC bridge as the name of an ODBC data
     * source, so a data source with that name must already be configured outside Java before
     * CreateDB can connect.
     */
    private String prefixDBURL = "jdbc:odbc:TradeDB";
    /**
     * CreateDB declares a local StringBuffer with this same name, and that local shadows the field
     * inside the method, so this field keeps its initial value of "" and is not read anywhere in
     * the file.
     */
    private String connectStr = "";
    /**
     * CreateDB loads this class by name; loading the bridge class registers it with DriverManager.
     * If the class cannot be found, Class.forName throws ClassNotFoundException, which CreateDB's
     * catch takes, so CreateDB returns null and the constructor does nothing further.
     */
    private String driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
    /**
     * Set by CreateDB before the connection attempt and read only in the success message printed
     * after getConnection returns, so it holds null until CreateDB has run.
     */
    private String DBName;

    /**
     * Every JDBC call reached from here catches its own exceptions, so the constructor throws no
     * checked exception and reports results only on standard output and through printed stack
     * traces. A caller cannot tell from the constructed object whether any table or index was
     * made.
     */
    public CreateTradeDB(String inDBName)
	{
		// The order matters. Every CREATE INDEX names a table built by CreateTables, so indexes
		// come after tables, and the connection is closed only after both have run. CreateDB
		// returns null when it cannot connect, and then nothing more is done. The boolean from
		// CreateTables is not consulted, so indexes are attempted even when table creation
		// stopped part way.
		Connection conn = CreateDB(inDBName);
		if (conn != null)
		{
			CreateTables(conn);
			CreateIndexes(conn);
			shutDownDB(conn);
		}
	}

    /**
     * Closes the connection that the constructor opened and owns; after this call the connection
     * must not be handed to any of the Create methods again.
     */
    private void shutDownDB(Connection connection)
	{
		try
		{
			// print rather than println, so that " Success" or "FAILED!!!!!!!!" finishes the same
			// console line, giving "Shutting Down DB Success" on a clean close.
			System.out.print("Shutting Down DB");
			connection.close();
			System.out.println(" Success");
		}
		catch (SQLException le)
		{
			// An SQLException from close is reported but not rethrown and its stack trace is not
			// printed, so the constructor returns normally whether or not the close worked.
			System.out.println("FAILED!!!!!!!!");
		}
		return;
	}

    /**
     * Returns the open connection, or null if loading the driver or connecting throws any
     * Exception, since the catch takes every Exception. A null or empty inDB sets DBName to
     * "TradeDB". The URL itself is taken from prefixDBURL alone.
     */
    private Connection CreateDB(String inDB)
    {
        // Starts as null so that any exception before the assignment from getConnection leaves
        // null as the return value, which is the signal the constructor checks.
        Connection conn = null;
        // The null test comes first; reversing the two tests would call equals on a null reference
        // and throw NullPointerException. For example, CreateDB(null) and CreateDB("") both set
        // DBName to "TradeDB", while CreateDB("Test") sets it to "Test".
        if (inDB == null || inDB.equals(""))
        {
            DBName = "TradeDB";
        }
        else
        {
            DBName = inDB;
        }
        try
        {
            System.out.println("before getting connection");
            // Class.forName runs the driver class's static initialiser, which is where a JDBC
            // driver registers itself with DriverManager; newInstance also builds one driver
            // object, which is discarded.
            Class.forName(driverName).newInstance();
            System.out.println("Loaded the cloudscape JDBC driver. Hello, World!");
            // A fresh buffer is built on every call and holds only prefixDBURL, so
            // connectStr.toString() equals "jdbc:odbc:TradeDB" every time.
            StringBuffer connectStr = new StringBuffer();
            connectStr.append(prefixDBURL);
            // The single-argument getConnection sends no user name or password, so the ODBC data
            // source must accept a connection without credentials.
            conn = DriverManager.getConnection(connectStr.toString());
            System.out.println("Created and connected to database " + DBName);
        }
        catch (Exception e)
        {
            // The message is printed before the stack trace so the console shows which phase
            // failed; the method then falls through and returns the still-null conn.
            System.out.println("exception thrown");
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Runs every index statement from initializeIndexes against the connection. Unlike
     * CreateTables, a failing statement does not stop the loop: each of the 14 statements is
     * attempted, and the method returns nothing, so failures are visible only on the console.
     */
    private void CreateIndexes(Connection connection)
	{
		// Raw ArrayLists filled by initializeIndexes; the statement at position i and the message
		// at position i describe the same step, so the two lists must be kept the same length and
		// in the same order.
		ArrayList statementList = new ArrayList();
		ArrayList messageList = new ArrayList();
		initializeIndexes(statementList, messageList);

		Statement aStatement;
		try
		{
			// One Statement is created and reused for every execute in the loop; Statement.execute
			// can be called repeatedly on the same object as long as no result set from an earlier
			// call is still needed.
			aStatement = connection.createStatement();
		}
		catch (Exception le)
		{
			le.printStackTrace();
			// Without a Statement none of the index statements can run, so the method gives up
			// after printing the trace; the constructor still goes on to close the connection.
			return ;
		}

		Iterator statements = statementList.iterator();
		Iterator messages = messageList.iterator();

		// The loop is driven by the statement list only. messages.next() is called first inside
		// the try, so if the message list were shorter it would throw NoSuchElementException,
		// which the SQLException catch below does not take.
		while (statements.hasNext())
		{
			try
			{
				// The label is printed before execute, so a hanging or failing statement is
				// identified on the console by the label shown just before it.
				String msg = (String) messages.next();
				System.out.print(msg);
				aStatement.execute((String) statements.next());
				System.out.println(" Success");

			}
			catch (SQLException le)
			{
				// Execution continues with the next index after a failure, so one missing table
				// costs only the indexes that name it.
				System.out.println("FAILED!!!!!!!!");
				le.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Runs the 32 statements from initializeStatComments in order and returns true only when every
	 * one succeeds. The first SQLException ends the method with false, so any statements after a
	 * failing one are never attempted; for example, if the first CREATE TABLE throws, the other 31
	 * statements, including the seed INSERTs, do not run.
	 */
	private boolean CreateTables(Connection connection )
    {
        ArrayList statementList = new ArrayList();
        ArrayList messageList = new ArrayList();
        // The three INSERT statements are placed last in the list, after the CREATE TABLE
        // statements for the tables they fill; since the loop runs in list order, moving them
        // earlier would insert into tables that do not exist yet.
        initializeStatComments(statementList, messageList);

        Statement aStatement;
        try
        {
            // The same Statement object carries every CREATE and INSERT in the loop; the
            // constructor ignores the returned boolean.
            aStatement = connection.createStatement();
        }
        catch(Exception le)
        {
            le.printStackTrace();
            // Returns false without running anything when no Statement can be made, for example
            // when the connection is already closed.
            return false;
        }

        Iterator statements = statementList.iterator();
        Iterator messages = messageList.iterator();

        // Each pass consumes exactly one statement and one message, keeping the two iterators
        // aligned at the same position throughout.
        while (statements.hasNext()){
            try
            {
                // The label is printed with print so that " Success" or "FAILED!!!!!!!!" lands on
                // the same console line as the table it refers to.
                String msg = (String)messages.next();
                System.out.print(msg);
                aStatement.execute((String)statements.next());
                System.out.println(" Success");

            }
            catch( SQLException le)
            {
                System.out.println("FAILED!!!!!!!!");
                le.printStackTrace();
                // This early return is what stops the run at the first error; later tables and
                // seed rows are left uncreated.
                return false;

            }
        }
        // Reached only when all 32 statements executed without an SQLException.
        return true;
    }

	/**
	 * Appends to the caller's lists rather than creating new ones, so calling it twice with the
	 * same lists adds every index a second time. Statements are added first and labels afterwards,
	 * but the position of each label still matches its statement, which is what CreateIndexes
	 * relies on.
	 */
	public void initializeIndexes(ArrayList statList, ArrayList msgList)
	{
		// Each index leads with the sub-identifier column for its direction, SenderSubID on
		// outbound tables and TargetSubID on inbound ones; a composite index like this can serve
		// lookups that filter on that leading column alone, or on it together with the following
		// columns.
		statList.add("CREATE INDEX IX_OUT_ZORDER ON OUTBOUND_ZOrderTbl(SenderSubID,ID, TicketID)"	);

		statList.add("CREATE INDEX IX_IN_ZORDER ON INBOUND_ZOrderTbl(TargetSubID,ID, TicketID)");

		statList.add("CREATE INDEX IX_OUT_ORDERSTATUS ON OUTBOUND_OrderStatusTbl(SenderSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_IN_ORDERSTATUS ON INBOUND_OrderStatusTbl(TargetSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_OUT_ORDERCANCEL ON OUTBOUND_OrderCancelTbl(SenderSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_IN_ORDERCANCEL ON INBOUND_OrderCancelTbl(TargetSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_OUT_ORDERREPLACE ON OUTBOUND_OrderReplaceTbl(SenderSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_IN_ORDERREPLACE ON INBOUND_OrderReplaceTbl(TargetSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_OUT_EXECUTION ON OUTBOUND_ExecTbl(SenderSubID,ExecID, TicketID)");

		statList.add("CREATE INDEX IX_IN_EXECUTION ON INBOUND_ExecTbl(TargetSubID,ExecID, TicketID)");

		// The IOI indexes have two columns instead of three because the IOI tables built in
		// initializeStatComments carry no TicketID column.
		statList.add("CREATE INDEX IX_OUT_IOI ON OUTBOUND_IOITbl(SenderSubID,IOIid)");

		statList.add("CREATE INDEX IX_IN_IOI ON INBOUND_IOITbl (TargetSubID,IOIid)");

		statList.add("CREATE INDEX IX_OUT_CANCELREJECT ON OUTBOUND_CancelRejectTbl(SenderSubID,OrderID, TicketID)");

		statList.add("CREATE INDEX IX_IN_CANCELREJECT ON INBOUND_CancelRejectTbl (TargetSubID,OrderID, TicketID)");

		// Fourteen labels for the fourteen statements above, in the same order: outbound then
		// inbound for ZOrder, OrderStatus, OrderCancel, OrderReplace, Execution, IOI and
		// CancelReject.
		msgList.add("Creating Indexes for OutBound ZOrder Table ");

		msgList.add("Creating Indexes for InBound ZOrder Table ");

		msgList.add("Creating Indexes for OutBound OrderStatus Table ");

		msgList.add("Creating Indexes for InBound OrderStatus Table ");

		msgList.add("Creating Indexes for OutBound OrderCancel Table ");

		msgList.add("Creating Indexes for InBound OrderCancel Table ");

		msgList.add("Creating Indexes for OutBound OrderReplace Table ");

		msgList.add("Creating Indexes for InBound OrderReplace Table ");

		msgList.add("Creating Indexes for OutBound Execution Table ");

		msgList.add("Creating Indexes for InBound Execution Table ");

		msgList.add("Creating Indexes for OutBound IOI Table ");

		msgList.add("Creating Indexes for InBound IOI Table ");

		msgList.add("Creating Indexes for OutBound CancelReject Table ");

		msgList.add("Creating Indexes for InBound CancelReject Table ");

	}





    /**
     * Appends 32 entries to each list: 29 CREATE TABLE statements, mostly in outbound and inbound
     * pairs with the same column layout, then three INSERT statements that seed the counter
     * tables. One StringBuffer is reused; after each statement is copied out with toString, the
     * buffer is emptied so the next statement starts from nothing.
     */
    public void initializeStatComments(ArrayList statList, ArrayList msgList)
    {

        // The constructor argument is the buffer's initial content, so this statement starts with
        // its CREATE clause already in place and needs no append for it.
        StringBuffer aBuffer = new StringBuffer("CREATE TABLE OUTBOUND_ZOrderTbl (");

        // ID is nullable in both ZOrder tables, unlike the OrderStatus, OrderCancel, Execution,
        // IOI and CancelReject tables where ID is declared NOT NULL.
        aBuffer.append("ID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("Account varchar (15) NULL ,");
        aBuffer.append("SettlmntTyp char (1) NULL ,");
        aBuffer.append("FutSettDate varchar (8) NULL ,");
        aBuffer.append("HandlInst char (1) NOT NULL ,");
        aBuffer.append("ExecInst varchar (50) NULL ,");
        // Quantities such as MinQty and MaxFloor are int columns while prices such as StrikePrice
        // and Price are float columns, so fractional quantities cannot be stored here without
        // rounding on the caller's side.
        aBuffer.append("MinQty int NULL ,");
        aBuffer.append("MaxFloor int NULL ,");
        aBuffer.append("ExDestination varchar (2) NULL ,");
        aBuffer.append("ProcessCode char (1) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (3) NULL ,");
        aBuffer.append("MaturityMonthYear varchar (7) NULL ,");
        aBuffer.append("MaturityDay varchar (2) NULL ,");
        aBuffer.append("PutOrCall int NULL ,");
        aBuffer.append("StrikePrice float NULL ,");
        aBuffer.append("OptAttribute varchar (10) NULL ,");
        aBuffer.append("SecurityExchange varchar (5) NULL ,");
        aBuffer.append("Issuer varchar (50) NOT NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("PrevClosePx float NULL ,");
        // Writers of an order row must supply every NOT NULL column: ClOrdID, HandlInst, Symbol,
        // Issuer, Side, OrderQty, OrdType, TargetCompID, SenderCompID and Transmit; an INSERT that
        // leaves any of these empty is rejected by the database.
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("LocateReqd char (1) NULL ,");
        aBuffer.append("OrderQty int NOT NULL ,");
        aBuffer.append("CashOrderQty float NULL,");
        aBuffer.append("OrdType char (1) NOT NULL ,");
        aBuffer.append("Price float NULL ,");
        aBuffer.append("StopPx float NULL ,");
        aBuffer.append("OrdCurrency char (3) NULL ,");
        aBuffer.append("TimeInForce char (1) NULL ,");
        aBuffer.append("ExpireTime varchar (17) NULL ,");
        aBuffer.append("Commission float NULL ,");
        aBuffer.append("CommType char (1) NULL ,");
        aBuffer.append("Rule80A char (1) NULL ,");
        aBuffer.append("ForexReq char (1) NULL ,");
        aBuffer.append("SettlCurrency varchar (3) NULL ,");
        aBuffer.append("OrderText varchar (255) NULL ,");
        aBuffer.append("FutSettDate2 varchar (15) NULL,");
        aBuffer.append("OrderQty2 float NULL,");
        aBuffer.append("OpenClose varchar (20) NULL,");
        aBuffer.append("CoveredOrUncovered int NULL,");
        aBuffer.append("CustomerOrFirm int NULL,");
        aBuffer.append("MaxShow int NULL,");
        aBuffer.append("PegDifference float NULL,");
        // TargetCompID and SenderCompID are required while the matching sub-identifier columns
        // below are nullable; the indexes built later lead with those nullable sub-identifier
        // columns.
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (30) NULL ,");
        aBuffer.append("SendingDate varchar (30) NULL ,");
        aBuffer.append("TicketID varchar (15) NULL ,");
        // Transmit appears as a required int column in the order, status, cancel, execution, IOI
        // and cancel reject tables; only the two OrderReplace tables declare it nullable.
        aBuffer.append("Transmit int NOT NULL, ");
        aBuffer.append("IOIid int NULL ,");
        // The last column definition carries no trailing comma, since a comma directly before the
        // closing parenthesis would be a syntax error in the CREATE TABLE statement.
        aBuffer.append("QuoteID varchar (15) NULL");
        aBuffer.append(")");

        // toString copies the buffer's current text into a new String, so the delete that follows
        // does not alter the statement already stored in the list.
        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_ZOrderTbl");
        // Emptying the buffer here is what keeps statements separate; without it the next CREATE
        // TABLE text would be appended to this one and the combined string would be executed as a
        // single invalid statement.
        aBuffer.delete(0,aBuffer.length());

        // Same columns in the same order as OUTBOUND_ZOrderTbl, so a positional INSERT written for
        // one ZOrder table lines up with the other.
        aBuffer.append("CREATE TABLE INBOUND_ZOrderTbl (");

        aBuffer.append("ID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("Account varchar (15) NULL ,");
        aBuffer.append("SettlmntTyp char (1) NULL ,");
        aBuffer.append("FutSettDate varchar (8) NULL ,");
        aBuffer.append("HandlInst char (1) NOT NULL ,");
        aBuffer.append("ExecInst varchar (50) NULL ,");
        aBuffer.append("MinQty int NULL ,");
        aBuffer.append("MaxFloor int NULL ,");
        aBuffer.append("ExDestination varchar (2) NULL ,");
        aBuffer.append("ProcessCode char (1) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (3) NULL ,");
        aBuffer.append("MaturityMonthYear varchar (7) NULL ,");
        aBuffer.append("MaturityDay varchar (2) NULL ,");
        aBuffer.append("PutOrCall int NULL ,");
        aBuffer.append("StrikePrice float NULL ,");
        aBuffer.append("OptAttribute varchar (10) NULL ,");
        aBuffer.append("SecurityExchange varchar (5) NULL ,");
        aBuffer.append("Issuer varchar (50) NOT NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("PrevClosePx float NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("LocateReqd char (1) NULL ,");
        aBuffer.append("OrderQty int NOT NULL ,");
        aBuffer.append("CashOrderQty float NULL,");
        aBuffer.append("OrdType char (1) NOT NULL ,");
        aBuffer.append("Price float NULL ,");
        aBuffer.append("StopPx float NULL ,");
        // OrdCurrency here is varchar (3), while the outbound table declares it char (3); CommType
        // and Rule80A below likewise are varchar here and char in the outbound table.
        aBuffer.append("OrdCurrency varchar (3) NULL ,");
        aBuffer.append("TimeInForce char (1) NULL ,");
        aBuffer.append("ExpireTime varchar (17) NULL ,");
        aBuffer.append("Commission float NULL ,");
        aBuffer.append("CommType varchar (1) NULL ,");
        aBuffer.append("Rule80A varchar (1) NULL ,");
        aBuffer.append("ForexReq char (1) NULL ,");
        aBuffer.append("SettlCurrency varchar (3) NULL ,");
        aBuffer.append("OrderText varchar (255) NULL ,");
        aBuffer.append("FutSettDate2 varchar (15) NULL,");
        aBuffer.append("OrderQty2 float NULL,");
        aBuffer.append("OpenClose varchar (20) NULL,");
        aBuffer.append("CoveredOrUncovered int NULL,");
        aBuffer.append("CustomerOrFirm int NULL,");
        aBuffer.append("MaxShow int NULL,");
        aBuffer.append("PegDifference float NULL,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (30) NULL ,");
        aBuffer.append("SendingDate varchar (30) NULL ,");
        aBuffer.append("TicketID varchar (15) NULL ,");
        aBuffer.append("Transmit int NOT NULL, ");
        aBuffer.append("IOIid int NULL ,");
        aBuffer.append("QuoteID varchar (15) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_ZOrderTbl");
        aBuffer.delete(0,aBuffer.length());

        // The OrderStatus tables carry only identification and routing columns and no price or
        // quantity columns; both directions share one layout.
        aBuffer.append("CREATE TABLE OUTBOUND_OrderStatusTbl (");

        aBuffer.append("ID varchar (30) NOT NULL,");
        aBuffer.append("OrderID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (3) NULL ,");
        aBuffer.append("MaturityMonthYear varchar (7) NULL ,");
        aBuffer.append("MaturityDay varchar (2) NULL ,");
        aBuffer.append("PutOrCall int NULL ,");
        aBuffer.append("StrikePrice float NULL ,");
        aBuffer.append("OptAttribute varchar (10) NULL ,");
        aBuffer.append("SecurityExchange varchar (5) NULL ,");
        aBuffer.append("Issuer varchar (50)  NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL, ");
        aBuffer.append("SendingDate varchar (30) NULL,");
        aBuffer.append("SendingTime varchar (30) NULL,");
        // TicketID is required and 30 characters wide here, while the ZOrder and OrderCancel
        // tables declare it nullable and 15 wide; a 20-character ticket fits this table but not
        // those.
        aBuffer.append("TicketID varchar (30) NOT NULL,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_OrderStatusTbl Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_OrderStatusTbl (");

        aBuffer.append("ID varchar (30) NOT NULL,");
        aBuffer.append("OrderID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (3) NULL ,");
        aBuffer.append("MaturityMonthYear varchar (7) NULL ,");
        aBuffer.append("MaturityDay varchar (2) NULL ,");
        aBuffer.append("PutOrCall int NULL ,");
        aBuffer.append("StrikePrice float NULL ,");
        aBuffer.append("OptAttribute varchar (10) NULL ,");
        aBuffer.append("SecurityExchange varchar (5) NULL ,");
        aBuffer.append("Issuer varchar (50)  NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL, ");
        aBuffer.append("SendingDate varchar (30) NULL,");
        aBuffer.append("SendingTime varchar (30) NULL,");
        aBuffer.append("TicketID varchar (30) NOT NULL,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_OrderStatusTbl Table");
        aBuffer.delete(0,aBuffer.length());

        // The OrderCancel layout has 33 columns; the named statement built in
        // initializeStoredProcedures lists 33 values in this same column order.
        aBuffer.append("CREATE TABLE OUTBOUND_OrderCancelTbl (");

        aBuffer.append("ID varchar (30) NOT NULL ,");
        aBuffer.append("OrigClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("OrderID varchar (30)  NULL ,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("ListID varchar (15)  NULL ,");
        aBuffer.append("ClientID varchar (15)  NULL ,");
        aBuffer.append("ExecBroker varchar (15)  NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10)  NULL ,");
        aBuffer.append("SecurityID varchar (15)  NULL ,");
        aBuffer.append("IDSource varchar (3)  NULL ,");
        // SecurityType has no NULL or NOT NULL clause, so whether it accepts nulls follows the
        // database's default nullability for columns.
        aBuffer.append("SecurityType varchar (10) ,");
        aBuffer.append("MaturityMonthYear varchar (15)  NULL,");
        aBuffer.append("MaturityDay varchar (2)  NULL,");
        aBuffer.append("PutOrCall int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OptAttribute varchar (10)  NULL,");
        aBuffer.append("SecurityExchange varchar (20)  NULL,");
        aBuffer.append("Issuer varchar (50)  NULL ,");
        aBuffer.append("SecurityDesc varchar (20)  NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("OrderQty int  NULL ,");
        aBuffer.append("CashOrderQty float   NULL,");
        aBuffer.append("OrderCancelText varchar (255)  NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (30)  NULL ,");
        aBuffer.append("SendingDate varchar (30)  NULL ,");
        // CxlType is a single-character column, nullable, and appears only in the two OrderCancel
        // tables.
        aBuffer.append("CxlType char (1) NULL,");
        aBuffer.append("TicketID varchar (15)  NULL ,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        // The label text is printed only to the console and plays no part in the SQL, so its
        // wording does not have to match the table name.
        msgList.add("Creating OUTTBOUND_OrderCancelTable");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_OrderCancelTbl (");

        aBuffer.append("ID varchar (30) NOT NULL ,");
        aBuffer.append("OrigClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("OrderID varchar (30)  NULL ,");
        aBuffer.append("ClOrdID varchar (30) NOT NULL ,");
        aBuffer.append("ListID varchar (15)  NULL ,");
        aBuffer.append("ClientID varchar (15)  NULL ,");
        aBuffer.append("ExecBroker varchar (15)  NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10)  NULL ,");
        aBuffer.append("SecurityID varchar (15)  NULL ,");
        aBuffer.append("IDSource varchar (3)  NULL ,");
        aBuffer.append("SecurityType varchar (10) ,");
        aBuffer.append("MaturityMonthYear varchar (15)  NULL,");
        aBuffer.append("MaturityDay varchar (2)  NULL,");
        aBuffer.append("PutOrCall int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OptAttribute varchar (10)  NULL,");
        aBuffer.append("SecurityExchange varchar (20)  NULL,");
        aBuffer.append("Issuer varchar (50)  NULL ,");
        aBuffer.append("SecurityDesc varchar (20)  NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("OrderQty int  NULL ,");
        aBuffer.append("CashOrderQty float   NULL,");
        aBuffer.append("OrderCancelText varchar (255)  NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (30)  NULL ,");
        aBuffer.append("SendingDate varchar (30)  NULL ,");
        aBuffer.append("CxlType char (1) NULL,");
        aBuffer.append("TicketID varchar (15)  NULL ,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_OrderCancelTable");
        aBuffer.delete(0,aBuffer.length());

        // The execution tables are the widest layout in the file, holding the order, instrument,
        // fill and settlement columns for each execution report.
        aBuffer.append("CREATE TABLE OUTBOUND_ExecTbl (");

        aBuffer.append("ID varchar (30) NOT NULL ,");
        aBuffer.append("OrderID varchar (30) NOT NULL ,");
        aBuffer.append("SecondaryOrderID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NULL ,");
        aBuffer.append("OrigClOrdID varchar (30) NULL,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("ListID varchar (15) NULL ,");
        aBuffer.append("ExecID varchar (30) NOT NULL ,");
        aBuffer.append("ExecTransType varchar (1) NOT NULL ,");
        aBuffer.append("ExecRefID varchar (30) NULL ,");
        aBuffer.append("ExecType varchar (10) NOT NULL,");
        aBuffer.append("OrdStatus varchar (1) NOT NULL ,");
        aBuffer.append("OrdRejReason int NULL ,");
        aBuffer.append("Account varchar (15) NULL ,");
        aBuffer.append("SettlmntTyp varchar (1) NULL ,");
        aBuffer.append("FutSettDate varchar (8) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (10) NULL,");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,");
        aBuffer.append("MaturityDay varchar (2) NULL,");
        aBuffer.append("PutOrCall int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OptAttribute varchar (6) NULL,");
        aBuffer.append("SecurityExchange varchar (20) NULL,");
        aBuffer.append("Issuer varchar (50) NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("OrderQty int NOT NULL ,");
        aBuffer.append("OrdType char (1) NULL ,");
        aBuffer.append("Price float NULL ,");
        aBuffer.append("StopPx float NULL ,");
        aBuffer.append("PegDifference float NULL,");
        aBuffer.append("ExecCurrency varchar (3) NULL ,");
        aBuffer.append("TimeInForce char (1) NULL ,");
        aBuffer.append("ExpireTime varchar (17) NULL ,");
        aBuffer.append("ExecInst char (50) NULL ,");
        aBuffer.append("Rule80A varchar (1) NULL ,");
        // A fill row must carry LastShares, LastPx, LeavesQty, CumQty and AvgPx together with
        // ExecID, ExecTransType, ExecType, OrdStatus, OrderID, Symbol, Side and OrderQty, since
        // each of these is declared NOT NULL.
        aBuffer.append("LastShares int NOT NULL ,");
        aBuffer.append("LastPx float NOT NULL ,");
        aBuffer.append("LastSpotRate float NULL,");
        aBuffer.append("LastForwardPoints float NULL,");
        aBuffer.append("LastMkt char (3) NULL ,");
        aBuffer.append("LastCapacity char (1) NULL ,");
        aBuffer.append("LeavesQty int NOT NULL,");
        aBuffer.append("CumQty int NOT NULL ,");
        aBuffer.append("AvgPx float NOT NULL ,");
        aBuffer.append("TradeDate varchar (17) NULL ,");
        aBuffer.append("TransactTime varchar (17) NULL ,");
        aBuffer.append("ReportToExch varchar (1) NULL ,");
        aBuffer.append("Commission float NULL ,");
        aBuffer.append("CommType char (1) NULL ,");
        aBuffer.append("SettlCurrAmt float NULL ,");
        aBuffer.append("SettlCurrency varchar (3) NULL ,");
        aBuffer.append("SettlCurrFxRate float NULL,");
        // SettlCurrFxRateCalc, like SecurityType in the cancel tables, has no nullability clause,
        // so its nullability follows the database default.
        aBuffer.append("SettlCurrFxRateCalc char (1),");
        aBuffer.append("ExecText varchar (255) NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (20) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL ,");
        aBuffer.append("TicketID varchar (15) NULL ,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Executions Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_ExecTbl (");

        aBuffer.append("ID varchar (30) NOT NULL ,");
        aBuffer.append("OrderID varchar (30) NOT NULL ,");
        aBuffer.append("SecondaryOrderID varchar (30) NULL,");
        aBuffer.append("ClOrdID varchar (30) NULL ,");
        aBuffer.append("OrigClOrdID varchar (30) NULL,");
        aBuffer.append("ClientID varchar (15) NULL ,");
        aBuffer.append("ExecBroker varchar (15) NULL ,");
        aBuffer.append("ListID varchar (15) NULL ,");
        aBuffer.append("ExecID varchar (30) NOT NULL ,");
        aBuffer.append("ExecTransType char (1) NOT NULL ,");
        aBuffer.append("ExecRefID varchar (30) NULL ,");
        aBuffer.append("ExecType varchar (10) NOT NULL,");
        aBuffer.append("OrdStatus char (1) NOT NULL ,");
        aBuffer.append("OrdRejReason int NULL ,");
        aBuffer.append("Account varchar (15) NULL ,");
        aBuffer.append("SettlmntTyp varchar (1) NULL ,");
        aBuffer.append("FutSettDate varchar (8) NULL ,");
        aBuffer.append("Symbol varchar (15) NOT NULL ,");
        aBuffer.append("SymbolSfx varchar (10) NULL ,");
        aBuffer.append("SecurityID varchar (15) NULL ,");
        aBuffer.append("IDSource varchar (3) NULL ,");
        aBuffer.append("SecurityType varchar (10) NULL,");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,");
        aBuffer.append("MaturityDay varchar (2) NULL,");
        aBuffer.append("PutOrCall int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OptAttribute varchar (6) NULL,");
        aBuffer.append("SecurityExchange varchar (20) NULL,");
        aBuffer.append("Issuer varchar (50) NULL ,");
        aBuffer.append("SecurityDesc varchar (20) NULL ,");
        aBuffer.append("Side char (1) NOT NULL ,");
        aBuffer.append("OrderQty int NOT NULL ,");
        aBuffer.append("OrdType char (1) NULL ,");
        aBuffer.append("Price float NULL ,");
        aBuffer.append("StopPx float NULL ,");
        aBuffer.append("PegDifference float NULL,");
        aBuffer.append("ExecCurrency varchar (3) NULL ,");
        aBuffer.append("TimeInForce char (1) NULL ,");
        aBuffer.append("ExpireTime varchar (17) NULL ,");
        aBuffer.append("ExecInst varchar (50) NULL ,");
        aBuffer.append("Rule80A char (1) NULL ,");
        aBuffer.append("LastShares int NOT NULL ,");
        aBuffer.append("LastPx float NOT NULL ,");
        aBuffer.append("LastSpotRate float NULL,");
        aBuffer.append("LastForwardPoints float NULL,");
        aBuffer.append("LastMkt varchar (3) NULL ,");
        aBuffer.append("LastCapacity char (1) NULL ,");
        aBuffer.append("LeavesQty int NOT NULL,");
        aBuffer.append("CumQty int NOT NULL ,");
        aBuffer.append("AvgPx float NOT NULL ,");
        aBuffer.append("TradeDate varchar (17) NULL ,");
        aBuffer.append("TransactTime varchar (17) NULL ,");
        aBuffer.append("ReportToExch char (1) NULL ,");
        aBuffer.append("Commission float NULL ,");
        aBuffer.append("CommType char (1) NULL ,");
        aBuffer.append("SettlCurrAmt float NULL ,");
        aBuffer.append("SettlCurrency varchar (3) NULL ,");
        aBuffer.append("SettlCurrFxRate float NULL,");
        aBuffer.append("SettlCurrFxRateCalc char (1),");
        aBuffer.append("ExecText varchar (255) NULL ,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingTime varchar (30) NULL ,");
        aBuffer.append("SendingDate varchar (30) NULL ,");
        aBuffer.append("TicketID varchar (15) NULL ,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Executions Table");
        aBuffer.delete(0,aBuffer.length());

        // The embedded newline characters act as whitespace between SQL tokens, so mixing lines
        // that end in "\n" with lines that do not leaves the meaning of the statement unchanged.
        aBuffer.append("CREATE TABLE OUTBOUND_IOITbl (\n");

        aBuffer.append("ID varchar (30) NOT NULL ,\n");
        aBuffer.append("IOIid varchar (20) NOT NULL ,\n");
        aBuffer.append("IOITransType char (1) NOT NULL ,\n");
        aBuffer.append("IOIRefID varchar (30) NULL ,\n");
        // Symbol is only five characters wide in the IOI tables, against fifteen in the order and
        // execution tables; for example, a seven-character symbol fits OUTBOUND_ZOrderTbl but is
        // too long for this column.
        aBuffer.append("Symbol varchar (5) NOT NULL ,\n");
        aBuffer.append("SymbolSfx varchar (5) NULL,\n");
        aBuffer.append("SecurityID varchar (10) NULL ,\n");
        aBuffer.append("IDSource varchar (5) NULL ,\n");
        aBuffer.append("SecurityType varchar (10) NULL,\n");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,\n");
        aBuffer.append("MaturityDay varchar (2) NULL,\n");
        aBuffer.append("PutOrCall int NULL,\n");
        aBuffer.append("StrikePrice float NULL,\n");
        aBuffer.append("OptAttribute varchar (6) NULL,\n");
        aBuffer.append("SecurityExchange varchar (20) NULL,\n");
        aBuffer.append("Issuer varchar (50) NULL ,\n");
        aBuffer.append("SecurityDesc varchar (20) NULL ,\n");
        aBuffer.append("Side char (1) NOT NULL ,\n");
        // IOIShares and Price are stored as text, varchar (10) and varchar (11), rather than as
        // numbers, so values are kept exactly as written and are not checked as numeric by the
        // database.
        aBuffer.append("IOIShares varchar (10) NOT NULL ,\n");
        aBuffer.append("Price varchar (11) NULL ,\n");
        aBuffer.append("IOICurrency varchar (3) NULL ,\n");
        aBuffer.append("ValidUntilTime varchar (20) NULL ,\n");
        aBuffer.append("IOIQltyInd varchar (1) NULL ,\n");
        aBuffer.append("IOIOthSvc varchar (6) NULL ,\n");
        aBuffer.append("IOINaturalFlag char (1) NULL ,\n");
        aBuffer.append("IOIQualifier varchar (20) NULL ,\n");
        aBuffer.append("IOIText varchar (255) NULL ,\n");
        aBuffer.append("TransactTime varchar (20) NULL,\n");
        aBuffer.append("URLLink varchar (255) NULL,\n");
        // The routing columns follow the same pattern as the other message tables: required
        // company identifiers and nullable sub-identifiers, followed here by sending date and
        // time.
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL ,\n");
        aBuffer.append("SendingTime varchar (20) NULL ,\n");
        aBuffer.append("Transmit int NOT NULL ");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_IOI Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_IOITbl (\n");

        aBuffer.append("ID varchar (30) NOT NULL ,\n");
        aBuffer.append("IOIid varchar (20) NOT NULL ,\n");
        aBuffer.append("IOITransType varchar (1) NOT NULL ,\n");
        aBuffer.append("IOIRefID varchar (30) NULL ,\n");
        aBuffer.append("Symbol varchar (5) NOT NULL ,\n");
        aBuffer.append("SymbolSfx varchar (5) NULL,\n");
        aBuffer.append("SecurityID varchar (10) NULL ,\n");
        aBuffer.append("IDSource varchar (5) NULL ,\n");
        aBuffer.append("SecurityType varchar (10) NULL,\n");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,\n");
        aBuffer.append("MaturityDay varchar (2) NULL,\n");
        aBuffer.append("PutOrCall int NULL,\n");
        aBuffer.append("StrikePrice float NULL,\n");
        aBuffer.append("OptAttribute varchar (6) NULL,\n");
        aBuffer.append("SecurityExchange varchar (20) NULL,\n");
        aBuffer.append("Issuer varchar (50) NULL ,\n");
        aBuffer.append("SecurityDesc varchar (20) NULL ,\n");
        aBuffer.append("Side char (1) NOT NULL ,\n");
        aBuffer.append("IOIShares varchar (10) NOT NULL ,\n");
        aBuffer.append("Price varchar (11) NULL ,\n");
        aBuffer.append("IOICurrency varchar (3) NULL ,\n");
        aBuffer.append("ValidUntilTime varchar (20) NULL ,\n");
        aBuffer.append("IOIQltyInd char (1) NULL ,\n");
        aBuffer.append("IOIOthSvc varchar (6) NULL ,\n");
        aBuffer.append("IOINaturalFlag char (1) NULL ,\n");
        aBuffer.append("IOIQualifier varchar (20) NULL ,\n");
        aBuffer.append("IOIText varchar (255) NULL ,\n");
        aBuffer.append("TransactTime varchar (20) NULL,\n");
        aBuffer.append("URLLink varchar (255) NULL,\n");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL ,\n");
        aBuffer.append("SendingTime varchar (20) NULL ,\n");
        aBuffer.append("Transmit int NOT NULL ");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_IOI Table");
        aBuffer.delete(0,aBuffer.length());

        // The cancel reject tables require the order identifiers OrderID, ClOrdID and OrigClOrdID
        // together with OrdStatus and TicketID; CanReJText is limited to 20 characters.
        aBuffer.append("CREATE TABLE OUTBOUND_CANCELREJECTTbl (");
        aBuffer.append("ID varchar (30) NOT NULL,");
        aBuffer.append("OrderID varchar (20) NOT NULL,");
        aBuffer.append("SecondaryOrderID varchar (20) NULL,");
        aBuffer.append("ClOrdID varchar (20) NOT NULL,");
        aBuffer.append("OrigClOrdID varchar (20) NOT NULL,");
        aBuffer.append("OrdStatus char (1) NOT NULL,");
        aBuffer.append("ClientID varchar (20) NULL,");
        aBuffer.append("ExecBroker varchar (20) NULL,");
        aBuffer.append("ListID varchar (20) NULL,");
        aBuffer.append("CxlRejReason int NULL,");
        aBuffer.append("CanReJText varchar (20) NULL,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL,");
        aBuffer.append("TargetSubID varchar (15) NULL,");
        aBuffer.append("SenderSubID varchar (15) NULL,");
        aBuffer.append("SendingDate varchar (20) NULL,");
        aBuffer.append("SendingTime varchar (20) NULL,");
        // TicketID is required in both cancel reject tables and 20 characters wide.
        aBuffer.append("TicketID varchar (20) NOT NULL,");
        aBuffer.append("Transmit int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Cancel Reject Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_CANCELREJECTTbl (");
        aBuffer.append("ID varchar (30) NOT NULL,");
        aBuffer.append("OrderID varchar (20) NOT NULL, ");
        aBuffer.append("SecondaryOrderID varchar (20) NULL, ");
        aBuffer.append("ClOrdID varchar (20) NOT NULL, ");
        aBuffer.append("OrigClOrdID varchar (20) NOT NULL, ");
        aBuffer.append("OrdStatus char (1) NOT NULL, ");
        aBuffer.append("ClientID varchar (20) NULL, ");
        aBuffer.append("ExecBroker varchar (20) NULL, \n");
        aBuffer.append("ListID varchar (20) NULL, ");
        aBuffer.append("CxlRejReason int NULL, ");
        aBuffer.append("CanReJText varchar (20) NULL, ");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,\n");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL, ");
        aBuffer.append("SendingTime varchar (20) NULL, ");
        aBuffer.append("TicketID varchar (20) NOT NULL, ");
        aBuffer.append("Transmit int NOT NULL ");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Cancel Reject Table");
        aBuffer.delete(0,aBuffer.length());

        // In the OrderReplace tables most columns are nullable, with only OrigClOrdID, ClOrdID,
        // HandlInst, Symbol, Side, TargetCompID and SenderCompID required.
        aBuffer.append("CREATE TABLE OUTBOUND_ORDERREPLACETbl (");
        aBuffer.append("ID varchar (30) NULL,");
        aBuffer.append("OrderID varchar (20) NULL,");
        aBuffer.append("ClientID varchar (20) NULL,");
        aBuffer.append("ExecBroker varchar (20) NULL,");
        aBuffer.append("OrigClOrdID varchar (20) NOT NULL,");
        aBuffer.append("ClOrdID varchar (20) NOT NULL,");
        aBuffer.append("ListID varchar (20) NULL,");
        aBuffer.append("Account varchar (20) NULL,");
        aBuffer.append("SettlmntTyp varchar (20) NULL,");
        aBuffer.append("FutSettDate varchar (20) NULL,");
        aBuffer.append("HandlInst varchar (20) NOT NULL,");
        aBuffer.append("ExecInst varchar (20) NULL,");
        aBuffer.append("MinQty int NULL,");
        aBuffer.append("MaxFloor int NULL,");
        aBuffer.append("ExDestination varchar (20) NULL,");
        aBuffer.append("Symbol varchar (5) NOT NULL,");
        aBuffer.append("SymbolSfx varchar (20) NULL,");
        aBuffer.append("SecurityID varchar (20) NULL,");
        aBuffer.append("IDSource varchar (20) NULL,");
        aBuffer.append("SecurityType varchar (10) NULL,\n");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,\n");
        aBuffer.append("MaturityDay varchar (2) NULL,\n");
        aBuffer.append("PutOrCall int NULL,\n");
        aBuffer.append("StrikePrice float NULL,\n");
        aBuffer.append("OptAttribute varchar (6) NULL,\n");
        aBuffer.append("SecurityExchange varchar (20) NULL,\n");
        aBuffer.append("Issuer varchar (20) NULL,");
        aBuffer.append("SecurityDesc varchar (20) NULL, ");
        aBuffer.append("Side char (1) NOT NULL, ");
        aBuffer.append("OrderQty int NULL,");
        aBuffer.append("CashOrderQty float NULL,");
        aBuffer.append("OrdType char (1) NULL,");
        aBuffer.append("Price float NULL, ");
        aBuffer.append("StopPx float NULL, ");
        aBuffer.append("PegDifference float NULL,");
        aBuffer.append("ReplaceCurrency varchar (5) NULL, ");
        aBuffer.append("TimeInForce char (1) NULL, ");
        // ExpireTime here is char (1), while the inbound replace table declares it varchar (1) and
        // the ZOrder tables declare it varchar (17).
        aBuffer.append("ExpireTime char (1) NULL, ");
        aBuffer.append("Commission float NULL, ");
        aBuffer.append("CommType varchar (20) NULL, ");
        aBuffer.append("Rule80A varchar (20) NULL, ");
        aBuffer.append("ForexReq varchar (20) NULL, ");
        aBuffer.append("SettlCurrency varchar (20) NULL, ");
        aBuffer.append("ReplaceText varchar (20) NULL, ");
        aBuffer.append("FutSettDate2 varchar (15) NULL,");
        aBuffer.append("OrderQty2 float NULL,");
        aBuffer.append("OpenClose varchar (20) NULL,");
        aBuffer.append("CoveredOrUncovered int NULL,");
        aBuffer.append("CustomerOrFirm int NULL,");
        aBuffer.append("MaxShow int NULL,");
        aBuffer.append("LocateReqd char (1) NULL,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL, ");
        aBuffer.append("SendingTime varchar (20) NULL,");
        aBuffer.append("TicketID varchar (20) NULL, ");
        // Transmit is nullable here, unlike the other message tables where it is declared NOT
        // NULL.
        aBuffer.append("Transmit int NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_CancelReplace Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_ORDERREPLACETbl (");
        aBuffer.append("ID varchar (30) NULL,");
        aBuffer.append("OrderID varchar (20) NULL,");
        aBuffer.append("ClientID varchar (20) NULL,");
        aBuffer.append("ExecBroker varchar (20) NULL,");
        aBuffer.append("OrigClOrdID varchar (20) NOT NULL,");
        aBuffer.append("ClOrdID varchar (20) NOT NULL,");
        aBuffer.append("ListID varchar (20) NULL,");
        aBuffer.append("Account varchar (20) NULL,");
        aBuffer.append("SettlmntTyp varchar (20) NULL,");
        aBuffer.append("FutSettDate varchar (20) NULL,");
        aBuffer.append("HandlInst varchar (20) NOT NULL,");
        aBuffer.append("ExecInst varchar (20) NULL,");
        aBuffer.append("MinQty int NULL,");
        aBuffer.append("MaxFloor int NULL,");
        aBuffer.append("ExDestination varchar (20) NULL,");
        aBuffer.append("Symbol varchar (5) NOT NULL,");
        aBuffer.append("SymbolSfx varchar (20) NULL,");
        aBuffer.append("SecurityID varchar (20) NULL,");
        aBuffer.append("IDSource varchar (20) NULL,");
        aBuffer.append("SecurityType varchar (10) NULL,\n");
        aBuffer.append("MaturityMonthYear varchar (15) NULL,\n");
        aBuffer.append("MaturityDay varchar (2) NULL,\n");
        aBuffer.append("PutOrCall int NULL,\n");
        aBuffer.append("StrikePrice float NULL,\n");
        aBuffer.append("OptAttribute varchar (6) NULL,\n");
        aBuffer.append("SecurityExchange varchar (20) NULL,\n");
        aBuffer.append("Issuer varchar (20) NULL,");
        aBuffer.append("SecurityDesc varchar (20) NULL, ");
        aBuffer.append("Side char (1) NOT NULL, ");
        aBuffer.append("OrderQty int NULL,");
        aBuffer.append("CashOrderQty float NULL,");
        aBuffer.append("OrdType char (1) NULL,");
        aBuffer.append("Price float NULL, ");
        aBuffer.append("StopPx float NULL, ");
        aBuffer.append("PegDifference float NULL,");
        aBuffer.append("ReplaceCurrency varchar (5) NULL, ");
        aBuffer.append("TimeInForce char (1) NULL, ");
        aBuffer.append("ExpireTime varchar (1) NULL, \n");
        aBuffer.append("Commission float NULL, ");
        aBuffer.append("CommType varchar (20) NULL, ");
        aBuffer.append("Rule80A varchar (20) NULL, ");
        aBuffer.append("ForexReq varchar (20) NULL, ");
        aBuffer.append("SettlCurrency varchar (20) NULL, ");
        aBuffer.append("ReplaceText varchar (20) NULL, ");
        aBuffer.append("FutSettDate2 varchar (15) NULL,");
        aBuffer.append("OrderQty2 float NULL,");
        aBuffer.append("OpenClose varchar (20) NULL,");
        aBuffer.append("CoveredOrUncovered int NULL,");
        aBuffer.append("CustomerOrFirm int NULL,");
        aBuffer.append("MaxShow int NULL,");
        aBuffer.append("LocateReqd char (1) NULL,");
        aBuffer.append("TargetCompID varchar (15) NOT NULL ,\n");
        aBuffer.append("SenderCompID varchar (15) NOT NULL ,");
        aBuffer.append("TargetSubID varchar (15) NULL ,");
        aBuffer.append("SenderSubID varchar (15) NULL ,");
        aBuffer.append("SendingDate varchar (20) NULL, ");
        aBuffer.append("SendingTime varchar (20) NULL,");
        aBuffer.append("TicketID varchar (20) NULL, ");
        aBuffer.append("Transmit int NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_CancelReplace Table");
        aBuffer.delete(0,aBuffer.length());


        // Per-symbol basket rows: Symbol and BuySell are required, and BuySell is an int, whereas
        // the message tables hold Side as char (1).
        aBuffer.append("CREATE TABLE OUTBOUND_BASKETSYMBOLSTATUSTbl (");
        aBuffer.append("CommitedShares int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OpenShares int NULL,");
        aBuffer.append("StoppedShares int NULL,");
        aBuffer.append("BasketID varchar (25) NULL,");
        aBuffer.append("TotalShares int NULL,");
        // Symbol is five characters wide here, as in the IOI and replace tables.
        aBuffer.append("Symbol varchar (5) NOT NULL,");
        aBuffer.append("BuySell int NOT NULL,");
        aBuffer.append("ExecutedShares int NULL,");
        aBuffer.append("LeavesShares int NULL, ");
        aBuffer.append("Group1 varchar (50) NULL,");
        aBuffer.append("Group2 varchar (50) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Basket Symbol Status Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_BASKETSYMBOLSTATUSTbl (");
        aBuffer.append("CommitedShares int NULL,");
        aBuffer.append("StrikePrice float NULL,");
        aBuffer.append("OpenShares int NULL,");
        aBuffer.append("StoppedShares int NULL,");
        aBuffer.append("BasketID varchar (25) NULL,");
        aBuffer.append("TotalShares int NULL,");
        aBuffer.append("Symbol varchar (5) NOT NULL,");
        aBuffer.append("BuySell int NOT NULL,");
        aBuffer.append("ExecutedShares int NULL,");
        aBuffer.append("LeavesShares int NULL, ");
        aBuffer.append("Group1 varchar (50) NULL,");
        aBuffer.append("Group2 varchar (50) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Basket Symbol Status Table");
        aBuffer.delete(0,aBuffer.length());

        // Basket header rows require BasketID, UserID and Side; BasketID is 25 characters wide,
        // matching BasketID in the basket symbol status tables.
        aBuffer.append("CREATE TABLE OUTBOUND_BASKETTbl (");
        aBuffer.append("BasketID varchar (25) NOT  NULL,");
        aBuffer.append("UserID varchar (50) NOT NULL,");
        aBuffer.append("Side varchar (50) NOT NULL,");
        aBuffer.append("CompID varchar(50) NULL,");
        aBuffer.append("SubID varchar (50) NULL,");
        aBuffer.append("CustomerName varchar (50) NULL,");
        aBuffer.append("Strategy varchar (50) NULL,");
        aBuffer.append("AccountNO varchar (50) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Basket Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE INBOUND_BASKETTbl (");
        aBuffer.append("BasketID varchar (25) NOT  NULL,");
        aBuffer.append("UserID varchar (50) NOT NULL,");
        aBuffer.append("Side varchar (50) NOT NULL,");
        aBuffer.append("CompID varchar(50) NULL,");
        aBuffer.append("SubID varchar (50) NULL,");
        aBuffer.append("CustomerName varchar (50) NULL,");
        aBuffer.append("Strategy varchar (50) NULL,");
        aBuffer.append("AccountNO varchar (50) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Basket Table");
        aBuffer.delete(0,aBuffer.length());

        // Every column of the wave symbol status tables is nullable, so the database enforces no
        // required field on these rows.
        aBuffer.append("CREATE TABLE OUTBOUND_WAVESYMBOLSTATUSTbl (");
        aBuffer.append("TotalShares int NULL,");
        aBuffer.append("Symbol varchar (15)  NULL,");
        aBuffer.append("BuySell int NULL,");
        aBuffer.append("Volume int NULL,");
        aBuffer.append("ExecutedShares int  NULL,");
        aBuffer.append("LeavesShares int  NULL,");
        aBuffer.append("WaveID varchar (30) NULL,");
        aBuffer.append("SentBid float NULL,");
        aBuffer.append("SentAsk float NULL,");
        aBuffer.append("SentBidSize int NULL,");
        aBuffer.append("SentAskSize int NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Wave Symbol Status Table");
        aBuffer.delete(0,aBuffer.length());


        aBuffer.append("CREATE TABLE INBOUND_WAVESYMBOLSTATUSTbl (");
        aBuffer.append("TotalShares int NULL,");
        aBuffer.append("Symbol varchar (15)  NULL,");
        aBuffer.append("BuySell int NULL,");
        aBuffer.append("Volume int NULL,");
        aBuffer.append("ExecutedShares int  NULL,");
        aBuffer.append("LeavesShares int  NULL,");
        aBuffer.append("WaveID varchar (30) NULL,");
        aBuffer.append("SentBid float NULL,");
        aBuffer.append("SentAsk float NULL,");
        aBuffer.append("SentBidSize int NULL,");
        aBuffer.append("SentAskSize int NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Wave Symbol Status Table");
        aBuffer.delete(0,aBuffer.length());

//        Table for keeping the records of the OUTBOUND Wave:
        aBuffer.append("CREATE TABLE OUTBOUND_WAVETbl (");
        // Each row holds one BasketID and one WaveID; BasketID is 30 wide here against 25 in the
        // basket tables, so a BasketID longer than 25 characters fits here but not in those
        // tables.
        aBuffer.append("BasketID varchar (30) NULL,");
        aBuffer.append("WaveID varchar (25) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Wave Table");
        aBuffer.delete(0,aBuffer.length());

//        Table for keeping the records of the INBOUND Wave:
        aBuffer.append("CREATE TABLE INBOUND_WAVETbl (");
        aBuffer.append("BasketID varchar (30)  NULL,");
        aBuffer.append("WaveID varchar (25) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_Wave Table");
        aBuffer.delete(0,aBuffer.length());

        // Rows pair a WaveID with a TicketID, both nullable and 25 wide; this ticket table is the
        // only one built without an INBOUND partner.
        aBuffer.append("CREATE TABLE OUTBOUND_TICKETTbl (");
        aBuffer.append("WaveID varchar (25)  NULL,");
        aBuffer.append("TicketID varchar (25) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_Ticket Table");
        aBuffer.delete(0,aBuffer.length());

        // Counter table with one row per ColumnID; the named statements in
        // CreateStoredProcedureForID read and increment the Order_ID value of the row whose
        // ColumnID is 1.
        aBuffer.append("CREATE TABLE OrderIDTbl (");
        aBuffer.append("ColumnID int NOT NULL,");
        aBuffer.append("Order_ID int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OrderIDTbl Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("CREATE TABLE ExecutionIDTbl (");
        aBuffer.append("ColumnID int NOT NULL,");
        aBuffer.append("Execution_ID int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating ExecutionIDTbl Table");
        aBuffer.delete(0,aBuffer.length());

        // Same two-column shape as the ID counter tables, with isProperlySaved as the stored int
        // value; its seed row is added at the end of this method.
        aBuffer.append("CREATE TABLE TradeMonitorStateTbl (");
        aBuffer.append("ColumnID int NOT NULL,");
        aBuffer.append("isProperlySaved int NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating TradeMonitorStateTbl Table");
        aBuffer.delete(0,aBuffer.length());

        // All three columns are required, and ClOrdID is only ten characters wide here, against 20
        // or 30 in the order tables, so a 15-character ClOrdID fits the order tables but not this
        // one.
        aBuffer.append("CREATE TABLE TicketIDTbl (");
        aBuffer.append("TicketID varchar(30) NOT NULL,");
        aBuffer.append("CompID varchar(25) NOT NULL,");
        aBuffer.append("ClOrdID varchar(10) NOT NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating TicketIDTbl Table");
        aBuffer.delete(0,aBuffer.length());

// ------------------------------- Inbound Position Table -------------------------

        aBuffer.append("CREATE TABLE INBOUND_POSITIONTbl (");
        // The position tables have no required columns and store Side as varchar (5), wider than
        // the char (1) Side columns in the message tables.
        aBuffer.append("PositionID varchar (25) NULL,");
        aBuffer.append("Symbol varchar (10) NULL,");
        aBuffer.append("Side varchar (5) NULL,");
        aBuffer.append("OrderQty int NULL,");
        aBuffer.append("SubID varchar (20) NULL,");
        aBuffer.append("CompID varchar (20) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating INBOUND_POSITION Table");
        aBuffer.delete(0,aBuffer.length());


// ------------------------------- OutBound Position Table -------------------------
        aBuffer.append("CREATE TABLE OUTBOUND_POSITIONTbl (");
        // Same layout as INBOUND_POSITIONTbl above, in the same column order.
        aBuffer.append("PositionID varchar (25) NULL,");
        aBuffer.append("Symbol varchar (10) NULL,");
        aBuffer.append("Side varchar (5) NULL,");
        aBuffer.append("OrderQty int NULL,");
        aBuffer.append("SubID varchar (20) NULL,");
        aBuffer.append("CompID varchar (20) NULL");
        aBuffer.append(")");

        statList.add(aBuffer.toString());
        msgList.add("Creating OUTBOUND_POSITION Table");
        aBuffer.delete(0,aBuffer.length());

//        Initialising the order id, execution id and monitor state tables

        aBuffer.append("Insert into OrderIDTbl values (1, 0)");

        // The seed INSERT just stored gives OrderIDTbl the row (ColumnID 1, Order_ID 0); it relies
        // on the CREATE TABLE for OrderIDTbl having run earlier in the same list, which the list
        // order guarantees.
        statList.add(aBuffer.toString());
        msgList.add("initialising Order ID  Table");
        aBuffer.delete(0,aBuffer.length());

        aBuffer.append("Insert into ExecutionIDTbl values (1, 0)");

        statList.add(aBuffer.toString());
        msgList.add("initialising Execution ID Table");
        aBuffer.delete(0,aBuffer.length());

        // Seeds TradeMonitorStateTbl with ColumnID 1 and isProperlySaved 0, using the same
        // positional values form as the two counter tables.
        aBuffer.append("Insert into TradeMonitorStateTbl values (1, 0)");

        statList.add(aBuffer.toString());
        // This is the last entry, so the buffer is not emptied afterwards; the method leaves each
        // list with 32 new entries.
        msgList.add("initialising TradeMonitorStateTbl Table");

    }

    /**
     * Creates four named statements inside one try, so the first exception skips the rest along
     * with the success message, and the method returns false. Worked example: with the seeded row
     * (1, 0), running Update_OrderID once and then get_OrderID returns 1, and a second pair
     * returns 2, giving an increasing sequence.
     */
    private boolean CreateStoredProcedureForID(Connection connection )
    {
        boolean success = true;

        try
        {
            Statement aStatement = connection.createStatement();

            // The WHERE ColumnID = 1 clause ties the counter to the single seeded row; if that row
            // were missing, the UPDATE would change nothing and the get statement would return no
            // row.
            aStatement.execute("CREATE STATEMENT Update_OrderID AS UPDATE OrderIDTbl SET Order_ID = Order_ID + 1 where ColumnID = 1");

            // The update and read are separate statements, so a caller has to run them in that
            // order, update first, to obtain the value just assigned.
            aStatement.execute("CREATE STATEMENT get_OrderID AS SELECT Order_ID FROM OrderIDTbl where ColumnID = 1");

            aStatement.execute("CREATE STATEMENT Update_ExecutionID AS UPDATE ExecutionIDTbl SET Execution_ID = Execution_ID + 1 where ColumnID = 1");

            aStatement.execute("CREATE STATEMENT get_ExecutionID AS SELECT Execution_ID FROM ExecutionIDTbl  where ColumnID = 1");


            System.out.println("Stored Procedures are created for getting unique IDs");

        }
        catch(Exception le)
        {
            le.printStackTrace();
            // Any Exception, not only SQLException, is caught here, so a problem such as a closed
            // connection also yields false rather than an exception.
            success = false;
        }

        return success;

    }

    /**
     * Runs the named-statement list from initializeStoredProcedures. Unlike CreateTables it does
     * not stop at the first SQLException; every statement is attempted and the method returns
     * false if any of them threw.
     */
    private boolean CreateStoredProcedures(Connection connection)
    {
        boolean success = true;

        ArrayList statementList = new ArrayList();
        ArrayList messageList = new ArrayList();
        initializeStoredProcedures(statementList, messageList);

        Statement aStatement;
        try
        {
            aStatement = connection.createStatement();
        }
        catch (Exception le)
        {
            le.printStackTrace();
            return false;
        }

        Iterator statements = statementList.iterator();
        Iterator messages = messageList.iterator();

        while (statements.hasNext())
        {
            try
            {
                String msg = (String) messages.next();
                System.out.print(msg);
                aStatement.execute((String) statements.next());
                System.out.println(" Success");

            }
            catch (SQLException le)
            {
                System.out.println("FAILED!!!!!!!!");
                le.printStackTrace();
                // Recording false and continuing lets later statements still run while the caller
                // learns that at least one step did not succeed.
                success = false;
            }
        }
        return success;
    }

    /**
     * Adds one named statement and its label to the caller's lists; like the other builders it
     * appends and does not clear the lists first.
     */
    private void initializeStoredProcedures(ArrayList statementList, ArrayList messageList)
    {
        StringBuffer aBuffer = new StringBuffer("CREATE STATEMENT saveOrderCancel ");

        aBuffer.append("(");
        // Each parameter is declared with a default of NULL, so a caller may omit it;
        // @SecurityType is the only parameter without a default.
        aBuffer.append("@ID int = NULL ,");
        aBuffer.append("@OrigClOrdID varchar (30) = NULL ,");
        aBuffer.append("@OrderID varchar (30) = NULL ,");
        aBuffer.append("@ClOrdID varchar (30) = NULL ,");
        aBuffer.append("@ListID varchar (15) = NULL ,");
        aBuffer.append("@ClientID varchar (15) = NULL ,");
        aBuffer.append("@ExecBroker varchar (15) = NULL ,");
        aBuffer.append("@Symbol varchar (15) = NULL ,");
        aBuffer.append("@SymbolSfx varchar (10) = NULL ,");
        aBuffer.append("@SecurityID varchar (15) = NULL ,");
        aBuffer.append("@IDSource varchar (3) = NULL ,");
        // @SecurityType is declared varchar (6), narrower than the varchar (10) SecurityType
        // column in the OrderCancel tables.
        aBuffer.append("@SecurityType varchar (6) ,");
        aBuffer.append("@MaturityMonthYear varchar (20) = NULL,");
        aBuffer.append("@MaturityDay varchar (2) = NULL,");
        aBuffer.append("@PutOrCall char (1) = NULL,");
        aBuffer.append("@StrikePrice float = NULL,");
        aBuffer.append("@OptAttribute varchar (10) = NULL,");
        aBuffer.append("@SecurityExchange varchar (20) = NULL,");
        aBuffer.append("@Issuer varchar (50) = NULL ,");
        aBuffer.append("@SecurityDesc varchar (20) = NULL ,");
        aBuffer.append("@Side char (1) = NULL ,");
        aBuffer.append("@OrderQty int = NULL ,");
        aBuffer.append("@CashOrderQty float =  NULL,");
        aBuffer.append("@OrderCancelText varchar (255) = NULL ,");

        aBuffer.append("@TargetCompID varchar (15) = NULL ,");
        aBuffer.append("@SenderCompID varchar (15) = NULL ,");
        aBuffer.append("@TargetSubID varchar (15) = NULL ,");
        aBuffer.append("@SenderSubID varchar (15) = NULL ,");
        aBuffer.append("@SendingTime varchar (20) = NULL ,");
        aBuffer.append("@SendingDate varchar (20) = NULL ,");
        aBuffer.append("@CxlType char (1) = NULL,");
        aBuffer.append("@TicketID varchar (15) = NULL ,");
        aBuffer.append("@Transmit char (1) = NULL");
        aBuffer.append(")");

        aBuffer.append("AS");
        aBuffer.append("insert into OrderCancelTbl");
        // The VALUES list names all 33 parameters in the column order of the OrderCancel layout,
        // which a positional INSERT needs: each value fills the column at the same position.
        aBuffer.append("values (@ID, @OrigClOrdID, @OrderID, @ClOrdID, @ListID,");
        aBuffer.append("@ClientID, @ExecBroker, @Symbol,");
        aBuffer.append("@SymbolSfx, @SecurityID, @IDSource,");
        aBuffer.append("@SecurityType, @MaturityMonthYear, @MaturityDay, ");
        aBuffer.append("@PutOrCall, @StrikePrice, @OptAttribute, @SecurityExchange,");
        aBuffer.append("@Issuer, @SecurityDesc, @Side, @OrderQty, @CashOrderQty, @OrderCancelText,");
        aBuffer.append("@TargetCompID,  @SenderCompID, @TargetSubID, @SenderSubID,");
        aBuffer.append("@SendingTime, @SendingDate, @CxlType,");
        aBuffer.append("@TicketID, @Transmit)");

        // Only one statement and one label are added, keeping the two lists the same length for
        // CreateStoredProcedures.
        statementList.add(aBuffer.toString());
        messageList.add("creating saveOrderCancel");
    }

}
