package com.sydatro.pubsub;

/**
 * This class manages the command channel between an application and the SYDATRO server
 * and provides easy to use function calls to execute queries and gather results.
 * 
 */
class TBCommandChannel {
    private TBServerInfo m_primary; // Primary Server
    private TBServerInfo m_secondary; //Secondary Server
    private String m_lastError; // Used to store the last error string.

    /**
     * Create a command channel to the given ip,port and its own backup if any
     * 
     * 
     * @param ip -
     *            The IP of the primary server
     * @param port -
     *            the port on which the server is listening for commands
     * @param backip -
     *            the IP address of the backup server or null if not used
     * @param backport -
     *            the port on which the backup server is listening for commands
     */
    public TBCommandChannel(String ip, int port, String backip, int backport) {
        m_primary = new TBServerInfo(ip, port, 0);
        // A null or empty backup address, or a backup port of 0, means no backup; every backup
        // accessor below relies on m_secondary being null in that case.
        if (backip == null || backip.length() == 0 || backport == 0)
            m_secondary = null;
        else
            m_secondary = new TBServerInfo(backip, backport, 0);
        m_lastError = "";
    }

    /**
     * Create a command channel to the given ip and port
     * 
     * @param ip -
     *            The IP of the server
     * @param port -
     *            the port on which the server is listening for commands
     */
    public TBCommandChannel(String ip, int port) {
        m_primary = new TBServerInfo(ip, port, 0);
        m_secondary = null;
        m_lastError = "";
    }

    /**
     * Retrieves the last error, as sent from the server...
     * 
     * @return Error String
     */
    public String GetLastError() {
        return m_lastError;
    }

    /**
     * Executes a SYDATRO query and stores the result. The calling function must make
     * sure that the string buffer is appropriately cleared and sized.
     * 
     * @param query -
     *            The query string
     * @param result -
     *            The StringBuffer that will contain the query results on return
     * @param which -
     *            0 indicates primary, 1 sends to secondary
     * @param timeout -
     *            0 for default or any other specific millisecond value
     * @return true if the query executed successfully, false otherwise
     */
    public synchronized boolean ExecuteQuery(String query, StringBuffer result, int which, int timeout) {
        TBPubSubParams params = TBPubSubParams.GetInitValues();
        int ret;
        String resultString;

        // A timeout of 0 means the configured receive timeout from the pub/sub parameters.
        if (timeout == 0)
            timeout = params.timeoutRecv;

        // Any positive value targets the backup, and zero or negative targets the primary. Without
        // a backup this returns false and leaves m_lastError unchanged.
        if (which > 0) {
            if (m_secondary == null)
                return false;
            ret = this.SendCommandDirect(m_secondary.m_ip, m_secondary.m_port, query, result, timeout);
        } else
            ret = this.SendCommandDirect(m_primary.m_ip, m_primary.m_port, query, result, timeout);

        // The buffer is never cleared here, so any text the caller left in it becomes part of what
        // the checks below inspect.
        resultString = result.toString();

        // On a send failure, whatever text was written into the buffer (for example "Bad Server
        // Port") becomes the last error. An empty buffer gets a generic message instead.
        if (ret < 0) {
            if (result.length() <= 0) {
                m_lastError = "TBError: Failed to communicate with Sydatro Server";
                return false;
            }
            m_lastError = resultString;
            return false;
        }

        // A reply with no text counts as a failure even when sending succeeded.
        if (result.length() <= 0) {
            m_lastError = "TBError: No data from Sydatro Server";
            return false;
        }

        // Sanity check the returned result, check for bad queries
        if (resultString.startsWith("TBError:") == true) {
            m_lastError = resultString;
            return false;
        }

        // check for some no so common error string.
        if (resultString.startsWith("invalid command") == true) {
            m_lastError = resultString;
            return false;
        }
        // The last error is cleared only after every check has passed.
        m_lastError = "";
        return true;
    }

    /**
     * Executes a SYDATRO query and stores the result. The calling function must make
     * sure that the string buffer is appropriately cleared and sized.
     * 
     * @param query -
     *            The query string
     * @param result -
     *            The StringBuffer that will contain the query results on return
     * @return true if the query executed successfully, false otherwise
     */
    public synchronized boolean ExecuteQuery(String query, StringBuffer result, int which) {
        return ExecuteQuery(query, result, which, 0);
    }

    /**
     * Executes a SYDATRO query and stores the result. The calling function must make
     * sure that the string buffer is appropriately cleared and sized.
     * 
     * @param query -
     *            The query string
     * @param result -
     *            The StringBuffer that will contain the query results on return
     * @return true if the query executed successfully, false otherwise
     */
    public synchronized boolean ExecuteQuery(String query, StringBuffer result) {
        return ExecuteQuery(query, result, 0, 0);
    }

    /**
     * Executes a SYDATRO no-op query([tb_noop]) and hence leaves the server state unchanged;
     * only serves to check if the command channel to the server is still up.
     * 
     * @return true if no-op query executed successfully, false otherwise
     */
    public synchronized boolean CheckIfConnected() {
        StringBuffer buf = new StringBuffer();
        String noop = "return [tb_noop];";
        // 6 * 1000 = 6000 ms, independent of the configured receive timeout.
        int timeout = 6 * 1000; // 6 seconds
        boolean validConnStatus;

        validConnStatus = ExecuteQuery(noop, buf, 0, timeout);
        if (validConnStatus == true) {
            String response = buf.toString();
            // ExecuteQuery already rejects a "TBError:" prefix; this also rejects "TBError"
            // without the colon.
            if (response.startsWith("TBError"))
                validConnStatus = false;
        }

        return validConnStatus;
    }

    /**
     * Returns the IP String
     * 
     * @return IP String for this connection
     */
    public String GetIP() {
        return m_primary.m_ip;
    }

    /**
     * Returns the Port
     * 
     * @return Port for this connection
     */
    public int GetPort() {
        return m_primary.m_port;
    }

    /**
     * Returns the BackupServer IP String
     * 
     * @return Backup IP String for this connection
     */
    public String GetBackupIP() {
        if (m_secondary != null)
            return m_secondary.m_ip;
        else
            return null;
    }

    /**
     * Returns the Backup Port
     * 
     * @return Backup Port for this connection
     */
    public Integer GetBackupPort() {
        if (m_secondary != null)
            return new Integer(m_secondary.m_port);
        else
            return null;
    }

    /**
     * @return true if a backup server is present, false otherwise
     */
    public boolean IsBackupServerPresent() {
        if (m_secondary != null)
            return true;
        else
            return false;
    }

    /**
     * @return true if that backup server is currently active, false otherwise
     */
    public boolean IsBackupServerActive() {
        if (m_secondary != null && m_secondary.m_status > 0)
            return true;
        else
            return false;
    }

    /**
     * @return true if that primary server is currently active, false otherwise
     */
    public boolean IsPrimaryServerActive() {
        if (m_primary.m_status > 0)
            return true;
        else
            return false;
    }

    /**
     * Swaps the primary and backup servers.
     * 
     * @return 0 if the backup is not present else 1
     */
    public synchronized int FailOver() {
        // The swap marks the old primary inactive (0) and the new primary active (1). The demoted
        // server keeps status 0 until it is marked active again.
        if (m_secondary != null) {
            m_primary.m_status = 0;

            TBServerInfo newPrime = m_secondary;
            m_secondary = m_primary;

            m_primary = newPrime;
            m_primary.m_status = 1;

            return 1;
        } else
            return 0;
    }

    /*
     * return 0 if nothing happened return 1 if secondary went up return 2 if fail over
     * happened return 4 if the secondary did not respond return 5 if the primary did not
     * respond
     */
    /**
     * Makes sure that the active and backup servers are in sync.
     * 
     * @return 0 if nothing happened return 1 if secondary went up return 2 if fail over
     *         happened return 4 if the secondary did not respond return 5 if the primary
     *         did not respond
     */
    public int CheckForFailOver() {
        // Returns 3 when the primary was marked inactive and a server then reports the role
        // "Primary". That code sits outside the documented list.
        StringBuffer role = new StringBuffer();
        boolean ret = false;
        int status = 0;
        boolean primaryActive;
        boolean roleQueriedOk;

        primaryActive = this.IsPrimaryServerActive();
        if (primaryActive == true) {
            // If I have no secondary, why worry
            if (this.IsBackupServerPresent() == false)
                return status;
            if (this.IsBackupServerActive() == false) {
                // If the backup reports Primary, fail over. If it reports Secondary, mark it
                // active. Otherwise probe index 0 and mark the primary inactive if it does not
                // answer.
                roleQueriedOk = GetServerRole(1, role); // 1 indicates backup
                if (roleQueriedOk == true) {
                    if (role.toString().equals("Primary")) {
                        this.FailOver();
                        status = 2;
                    }
                }
                if (roleQueriedOk == true && role.toString().equals("Secondary")) {
                    this.SetSecondaryStatus(1);
                    status = 1;
                } else {
                    // After a failover just above, index 0 is the former backup, so this probe
                    // goes to the newly promoted server.
                    ret = GetServerRole(0, role);
                    if (ret != true) {
                        this.SetPrimaryStatus(0);
                        status = 5;
                    }
                }
            } else { // Active as well as present
                ret = GetServerRole(1, role);
                if (ret != true) {
                    this.SetSecondaryStatus(0);
                    status = 4;
                } else {
                    if (role.toString().equals("Primary")) {
                        this.FailOver();
                        status = 2;
                    }

                }
            }
        } else {
            // Both servers are probed in turn with the same role buffer. If both report Primary,
            // the second result wins and a failover follows.
            ret = GetServerRole(0, role);
            if (ret == true) {
                if (role.toString().equals("Primary")) {
                    this.SetPrimaryStatus(1);
                    status = 3;
                }
            }
            ret = GetServerRole(1, role);
            if (ret == true) {
                if (role.toString().equals("Primary")) {
                    FailOver();
                    status = 3;
                }
            }

        }
        return status;

    }

    /**
     * Returns the role for the requested server. This call will return true if the server
     * is active.
     * 
     * @param which
     *            0: for primary, 1: secondary
     */
    public synchronized boolean GetServerRole(int which, StringBuffer role) {
        // 6000 ms timeout. This succeeds only when the reply starts with "Primary" or "Secondary";
        // any other text turns a successful query into false.
        String cmd = "return [tb_pubsubrole];";
        StringBuffer res = new StringBuffer();
        String resString;
        boolean ret;
        int timeout = 6 * 1000; //6 seconds;
        StringBuffer copy = new StringBuffer();

        ret = ExecuteQuery(cmd, res, which, timeout);
        if (ret == true) {
            resString = res.toString();
            if (resString.startsWith("Primary") || resString.startsWith("Secondary")) {
                role.replace(0, role.length(), resString);
                ret = true;
            } else
                ret = false;
        }
        return ret;
    }

    /**
     * Sets the state of the secondary(Backup) server
     * 
     * @param state
     *            0=inactive, active=1
     */
    public synchronized void SetSecondaryStatus(int state) {
        // m_secondary is dereferenced directly, so only call this when IsBackupServerPresent() is
        // true; otherwise a NullPointerException is thrown.
        m_secondary.m_status = state;
    }

    /**
     * Sets the state of the Primary(Active) server
     * 
     * @param state
     *            0=inactive, 1=active
     */
    public synchronized void SetPrimaryStatus(int state) {
        m_primary.m_status = state;
    }

    /**
     * Leaves m_primary null and is not reachable from outside this class.
     */
    private TBCommandChannel() {
    }

    /**
     * Sends a command and returns the result
     * 
     * @param svrip
     *            - The ip string
     * @param svrport
     *            - The server port
     * @param cmd
     *            - The command
     * @param result
     *            - The result
     * @param timeout
     *            value in raw milliseconds
     * @return 0 if the operation was successful -1 on failure
     */
    private synchronized int SendCommandDirect(String svrip, int svrport, String cmd, StringBuffer result, int timeout) {

        SydatroSocket socket;

        // Ports must lie within 1..65535. The message goes into the result so ExecuteQuery reports
        // it as the last error.
        if ((svrport < 1) || (svrport > 65535)) {
            result.append("Bad Server Port");
            return -1;
        }

        socket = new SydatroSocket();
        socket.Connect(svrip, svrport);
        socket.SetKeepAlive(true);
        socket.SetTimeout(timeout);

        socket.SendReceive(cmd, result);
        socket.Close();
        // Past the port check this always returns 0, so ExecuteQuery judges the outcome from the
        // reply text alone.
        return 0;
    }
}
