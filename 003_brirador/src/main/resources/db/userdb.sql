-- User database: logins, groups, strategies, destinations and the configuration store.
-- H2 in Oracle mode (MODE=Oracle); the code reaches it through com.brirador.zclasses.PlsqlCallDriver
-- (URL jdbc:plsql:h2:...), which runs its "begin ? := config_pkg.X(...); end;" calls as CALLs.
-- The procedures return one row whose column k holds the value of the call's k-th parameter
-- (for "? = CALL F(a, b)" column 1 is the result), which is how H2 hands out out parameters.

CREATE TABLE IF NOT EXISTS USERINFO (
    USERID      VARCHAR2(64) PRIMARY KEY,
    FIRSTNAME   VARCHAR2(64),
    LASTNAME    VARCHAR2(64),
    SUBID       VARCHAR2(64),
    COMPID      VARCHAR2(64),
    SIDE        VARCHAR2(1),
    PASSWORD    VARCHAR2(64),
    USRLEVEL    NUMBER(4),
    LICENSEKEY  BLOB
);

CREATE TABLE IF NOT EXISTS GROUPTBL (
    GROUPID     NUMBER(10) PRIMARY KEY,
    GROUPNAME   VARCHAR2(64)
);

CREATE TABLE IF NOT EXISTS USERXGROUPTBL (
    USERID      VARCHAR2(64),
    GROUPID     NUMBER(10)
);

CREATE TABLE IF NOT EXISTS STRATEGY (
    SUBID       VARCHAR2(64),
    COMPID      VARCHAR2(64),
    CUSTOMER    VARCHAR2(64),
    ACCOUNT     VARCHAR2(64),
    STRATEGY    VARCHAR2(64),
    AGENCY      NUMBER(1),
    UNSOLICITED NUMBER(1)
);

CREATE TABLE IF NOT EXISTS ACCOUNT_INFOTBL (
    COMP_SUBID  VARCHAR2(128),
    ACCOUNTNAME VARCHAR2(64),
    ACCOUNTNO   VARCHAR2(64)
);

-- The code reads REMOTETABLE by position: 1 id, 2 destination, 3 sub id, 4 comp id,
-- 8 ex-destination, 10 translator class, 11 on-behalf-of comp id, 12 order replace ('N' = no),
-- 13 deliver-to comp id, 14 account, 15 sender comp id, 16 order direction. Columns 5, 6, 7 and 9
-- are read by nothing and only hold those places.
CREATE TABLE IF NOT EXISTS REMOTETABLE (
    ID              NUMBER(10) PRIMARY KEY,
    DESTNAME        VARCHAR2(64),
    SUBID           VARCHAR2(64),
    COMPID          VARCHAR2(64),
    COL5            VARCHAR2(64),
    COL6            VARCHAR2(64),
    COL7            VARCHAR2(64),
    EXDESTINATION   VARCHAR2(64),
    COL9            VARCHAR2(64),
    TRANSLATORCLASS VARCHAR2(256),
    ONBEHALFOFCOMPID VARCHAR2(64),
    ORDERREPLACE    VARCHAR2(1) DEFAULT 'Y',
    DELIVERTOCOMPID VARCHAR2(64),
    ACCOUNT         VARCHAR2(64),
    SENDERCOMPID    VARCHAR2(64),
    ORDERDIRECTION  VARCHAR2(16),
    REMOTETABLEID   NUMBER(10)
);

CREATE TABLE IF NOT EXISTS USERXREMOTETABLE (
    USERID      VARCHAR2(64),
    REMOTEID    NUMBER(10)
);

CREATE TABLE IF NOT EXISTS TRANSLATORTABLE (
    ROUTEID     VARCHAR2(64) PRIMARY KEY,
    CLASSNAME   VARCHAR2(256)
);

CREATE TABLE IF NOT EXISTS PROFILETABLE (
    PROFILEID   VARCHAR2(64),
    LISTEDID    VARCHAR2(64),
    OTCID       VARCHAR2(64)
);

CREATE TABLE IF NOT EXISTS USERXPROFILETABLE (
    USERID      VARCHAR2(64),
    PROFILEID   VARCHAR2(64)
);

CREATE TABLE IF NOT EXISTS SHAREDBASKETUSERS (
    USERID       VARCHAR2(64),
    SHAREDUSERID VARCHAR2(64)
);

-- The custom columns, as in the trade database: the export and import of all users carry them.
CREATE TABLE IF NOT EXISTS CUSTOMCOLUMNTBL (
    COLNAME     VARCHAR2(128),
    COLNO       NUMBER(6),
    CUSTOMTYPE  NUMBER(6),
    ROLE        VARCHAR2(64),
    SUBID       VARCHAR2(64),
    CLASSNAME   VARCHAR2(256),
    DATA        CLOB
);

-- The configuration store behind config_pkg: one CLOB per (type, name), linked to users.
CREATE TABLE IF NOT EXISTS CONFIG (
    ID          NUMBER(10) PRIMARY KEY,
    TYPE        VARCHAR2(64),
    NAME        VARCHAR2(128),
    DATA        CLOB
);

CREATE TABLE IF NOT EXISTS USERXCONFIGTBL (
    USERID      VARCHAR2(64),
    CONFIGID    NUMBER(10)
);

CREATE SEQUENCE IF NOT EXISTS CONFIG_SEQ START WITH 1000;

CREATE TABLE IF NOT EXISTS SMFTABLE (
    SYMBOL          VARCHAR2(32) PRIMARY KEY,
    TICKER          VARCHAR2(32),
    SECURITYTYPE    NUMBER(4),
    EXCHANGE        VARCHAR2(32),
    RIC             VARCHAR2(32),
    CUSIP           VARCHAR2(32),
    SECTOR          VARCHAR2(64),
    INDUSTRY        VARCHAR2(64),
    MULTIPLIER      NUMBER,
    EXCHANGERATE    NUMBER,
    CURRENCY        VARCHAR2(8),
    TICKSIZE        NUMBER(10),
    PRICEMULTIPLIER NUMBER,
    LOTSIZE         NUMBER(10)
);

CREATE ALIAS IF NOT EXISTS EMPTY_CLOB AS $$
java.sql.Clob emptyClob(java.sql.Connection con) throws java.sql.SQLException {
    return con.createClob();
}
$$;

CREATE ALIAS IF NOT EXISTS EMPTY_BLOB AS $$
java.sql.Blob emptyBlob(java.sql.Connection con) throws java.sql.SQLException {
    return con.createBlob();
}
$$;

CREATE SCHEMA IF NOT EXISTS CONFIG_PKG;

-- GETCONFIG(userid, type, name, OUT error) RETURN CLOB: the user's config of that type and name.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.GETCONFIG AS $$
java.sql.ResultSet getConfig(java.sql.Connection con, String userid, String type, String name, String error) throws java.sql.SQLException {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("DATA", java.sql.Types.CLOB, 0, 0);
    rs.addColumn("USERID", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("TYPE", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("NAME", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("ERROR", java.sql.Types.VARCHAR, 0, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
    java.sql.PreparedStatement ps = con.prepareStatement(
        "SELECT C.DATA FROM CONFIG C, USERXCONFIGTBL U WHERE U.CONFIGID = C.ID AND U.USERID = ? AND C.TYPE = ? AND C.NAME = ?");
    ps.setString(1, userid);
    ps.setString(2, type);
    ps.setString(3, name);
    java.sql.ResultSet r = ps.executeQuery();
    if (r.next() && r.getClob(1) != null) {
        java.sql.Clob data = con.createClob();
        data.setString(1, r.getString(1));
        rs.addRow(data, userid, type, name, null);
    } else {
        rs.addRow(null, userid, type, name, "No config of type " + type + " and name " + name + " for user " + userid);
    }
    ps.close();
    return rs;
}
$$;

-- GETNAMES(userid, type, OUT error) RETURN CURSOR: the names of the user's configs of that type.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.GETNAMES AS $$
java.sql.ResultSet getNames(java.sql.Connection con, String userid, String type, String error) throws java.sql.SQLException {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("NAMES", java.sql.Types.ARRAY, "CHARACTER VARYING ARRAY", 0, 0);
    rs.addColumn("USERID", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("TYPE", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("ERROR", java.sql.Types.VARCHAR, 0, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
    java.sql.PreparedStatement ps = con.prepareStatement(
        "SELECT C.NAME FROM CONFIG C, USERXCONFIGTBL U WHERE U.CONFIGID = C.ID AND U.USERID = ? AND C.TYPE = ? ORDER BY C.NAME");
    ps.setString(1, userid);
    ps.setString(2, type);
    java.sql.ResultSet r = ps.executeQuery();
    java.util.List names = new java.util.ArrayList();
    while (r.next()) names.add(r.getString(1));
    ps.close();
    rs.addRow(names.toArray(new String[names.size()]), userid, type, null);
    return rs;
}
$$;

-- SAVECONFIG(userid, type, name, data, OUT error): stores the config, creating it for the user if new.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.SAVECONFIG AS $$
java.sql.ResultSet saveConfig(java.sql.Connection con, String userid, String type, String name, java.sql.Clob data, String error) throws java.sql.SQLException {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("USERID", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("TYPE", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("NAME", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("DATA", java.sql.Types.CLOB, 0, 0);
    rs.addColumn("ERROR", java.sql.Types.VARCHAR, 0, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
    java.sql.PreparedStatement ps = con.prepareStatement(
        "SELECT C.ID FROM CONFIG C, USERXCONFIGTBL U WHERE U.CONFIGID = C.ID AND U.USERID = ? AND C.TYPE = ? AND C.NAME = ?");
    ps.setString(1, userid);
    ps.setString(2, type);
    ps.setString(3, name);
    java.sql.ResultSet r = ps.executeQuery();
    String text = (data == null) ? null : data.getSubString(1, (int) data.length());
    if (r.next()) {
        long id = r.getLong(1);
        java.sql.PreparedStatement up = con.prepareStatement("UPDATE CONFIG SET DATA = ? WHERE ID = ?");
        up.setString(1, text);
        up.setLong(2, id);
        up.executeUpdate();
        up.close();
    } else {
        java.sql.ResultSet seq = con.createStatement().executeQuery("SELECT CONFIG_SEQ.NEXTVAL FROM DUAL");
        seq.next();
        long id = seq.getLong(1);
        java.sql.PreparedStatement in = con.prepareStatement("INSERT INTO CONFIG (ID, TYPE, NAME, DATA) VALUES (?, ?, ?, ?)");
        in.setLong(1, id);
        in.setString(2, type);
        in.setString(3, name);
        in.setString(4, text);
        in.executeUpdate();
        in.close();
        in = con.prepareStatement("INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES (?, ?)");
        in.setString(1, userid);
        in.setLong(2, id);
        in.executeUpdate();
        in.close();
    }
    ps.close();
    rs.addRow(userid, type, name, null, null);
    return rs;
}
$$;

-- DELETECONFIG(userid, type, name, OUT error): removes the user's config of that type and name.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.DELETECONFIG AS $$
java.sql.ResultSet deleteConfig(java.sql.Connection con, String userid, String type, String name, String error) throws java.sql.SQLException {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("USERID", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("TYPE", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("NAME", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("ERROR", java.sql.Types.VARCHAR, 0, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
    java.sql.PreparedStatement ps = con.prepareStatement(
        "SELECT C.ID FROM CONFIG C, USERXCONFIGTBL U WHERE U.CONFIGID = C.ID AND U.USERID = ? AND C.TYPE = ? AND C.NAME = ?");
    ps.setString(1, userid);
    ps.setString(2, type);
    ps.setString(3, name);
    java.sql.ResultSet r = ps.executeQuery();
    String err = null;
    if (r.next()) {
        long id = r.getLong(1);
        java.sql.PreparedStatement del = con.prepareStatement("DELETE FROM USERXCONFIGTBL WHERE CONFIGID = ?");
        del.setLong(1, id);
        del.executeUpdate();
        del.close();
        del = con.prepareStatement("DELETE FROM CONFIG WHERE ID = ?");
        del.setLong(1, id);
        del.executeUpdate();
        del.close();
    } else {
        err = "No config of type " + type + " and name " + name + " for user " + userid;
    }
    ps.close();
    rs.addRow(userid, type, name, err);
    return rs;
}
$$;

-- GETNEXTID RETURN NUMBER: a new CONFIG id.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.GETNEXTID AS $$
long getNextId(java.sql.Connection con) throws java.sql.SQLException {
    java.sql.ResultSet r = con.createStatement().executeQuery("SELECT CONFIG_SEQ.NEXTVAL FROM DUAL");
    r.next();
    return r.getLong(1);
}
$$;

-- FINDREPLACE(find, replace): replaces a text in every stored config.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.FINDREPLACE AS $$
void findReplace(java.sql.Connection con, String find, String replace) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?) WHERE DATA IS NOT NULL");
    ps.setString(1, find);
    ps.setString(2, replace);
    ps.executeUpdate();
    ps.close();
}
$$;

-- RESETSEQUENCE: CONFIG_SEQ restarted past the highest CONFIG id (after an import), never below its start.
CREATE ALIAS IF NOT EXISTS CONFIG_PKG.RESETSEQUENCE AS $$
void resetSequence(java.sql.Connection con) throws java.sql.SQLException {
    java.sql.Statement st = con.createStatement();
    st.execute("ALTER SEQUENCE CONFIG_SEQ RESTART WITH (SELECT GREATEST(COALESCE(MAX(ID), 0) + 1, 1000) FROM CONFIG)");
    st.close();
}
$$;

-- CHANGEPASSWORD(userid, old, new, OUT error): sets the new password if the old one matches.
CREATE ALIAS IF NOT EXISTS CHANGEPASSWORD AS $$
java.sql.ResultSet changePassword(java.sql.Connection con, String userid, String oldPassword, String newPassword, String error) throws java.sql.SQLException {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("USERID", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("OLDPASSWORD", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("NEWPASSWORD", java.sql.Types.VARCHAR, 0, 0);
    rs.addColumn("ERROR", java.sql.Types.VARCHAR, 0, 0);
    if (con.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
    java.sql.PreparedStatement ps = con.prepareStatement("UPDATE USERINFO SET PASSWORD = ? WHERE USERID = ? AND PASSWORD = ?");
    ps.setString(1, newPassword);
    ps.setString(2, userid);
    ps.setString(3, oldPassword);
    int n = ps.executeUpdate();
    ps.close();
    rs.addRow(userid, null, null, n == 1 ? null : "Wrong user id or password");
    return rs;
}
$$;

-- UPDATETRANSLATORCLASS(destname, classname)
CREATE ALIAS IF NOT EXISTS UPDATETRANSLATORCLASS AS $$
void updateTranslatorClass(java.sql.Connection con, String destname, String classname) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = con.prepareStatement("UPDATE REMOTETABLE SET TRANSLATORCLASS = ? WHERE DESTNAME = ?");
    ps.setString(1, classname);
    ps.setString(2, destname);
    ps.executeUpdate();
    ps.close();
}
$$;

-- SETUSERPROFILE(first, last, subid, compid, side)
CREATE ALIAS IF NOT EXISTS SETUSERPROFILE AS $$
void setUserProfile(java.sql.Connection con, String first, String last, String subid, String compid, String side) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = con.prepareStatement("UPDATE USERINFO SET FIRSTNAME = ?, LASTNAME = ?, SIDE = ? WHERE SUBID = ? AND COMPID = ?");
    ps.setString(1, first);
    ps.setString(2, last);
    ps.setString(3, side);
    ps.setString(4, subid);
    ps.setString(5, compid);
    ps.executeUpdate();
    ps.close();
}
$$;

-- SETREMOTETABLE(trader, firm, userid): gives the user the destination of that firm and trader.
CREATE ALIAS IF NOT EXISTS SETREMOTETABLE AS $$
void setRemoteTable(java.sql.Connection con, String trader, String firm, String userid) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = con.prepareStatement(
        "INSERT INTO USERXREMOTETABLE (USERID, REMOTEID) SELECT ?, ID FROM REMOTETABLE R WHERE R.COMPID = ? AND R.SUBID = ? "
        + "AND NOT EXISTS (SELECT 1 FROM USERXREMOTETABLE X WHERE X.USERID = ? AND X.REMOTEID = R.ID)");
    ps.setString(1, userid);
    ps.setString(2, firm);
    ps.setString(3, trader);
    ps.setString(4, userid);
    ps.executeUpdate();
    ps.close();
}
$$;
