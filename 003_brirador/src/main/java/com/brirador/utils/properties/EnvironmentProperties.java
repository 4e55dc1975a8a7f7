package com.brirador.utils.properties;

import com.brirador.web.servlet.config.LoginServlet;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class EnvironmentProperties {
    private String dbBoxIP;
    private String fixBoxIP;
    private String webHostName;
    private String clientMemory;
    private String jbossMemory;
    private String trademonitorMemory;
    private String basketserverMemory;
    private String ftpServerFlag;
    private String ftpServerURL;
    private String ftpServerDir;
    private String ftpServerUserid;
    private String ftpServerPassword;
    private String daysToRetainArchive;
    private Set jarSet;

    public EnvironmentProperties() {
        ftpServerFlag = "false";
        ftpServerURL = "";
        ftpServerDir = "";
        ftpServerUserid = "";
        ftpServerPassword = "";
        daysToRetainArchive = "45";
        jarSet = new HashSet();
    }

    public void setClientMemory(String clientMemory) {
        this.clientMemory = clientMemory;
    }

    public String getClientMemory() {
        return clientMemory;
    }

    public void setJbossMemory(String jbossMemory) {
        this.jbossMemory = jbossMemory;
    }

    public String getJbossMemory() {
        return jbossMemory;
    }

    public void setTrademonitorMemory(String trademonitorMemory) {
        this.trademonitorMemory = trademonitorMemory;
    }

    public String getTrademonitorMemory() {
        return trademonitorMemory;
    }

    public void setBasketserverMemory(String basketserverMemory) {
        this.basketserverMemory = basketserverMemory;
    }

    public String getBasketserverMemory() {
        return basketserverMemory;
    }

    public void setDbBoxIP(String dbBoxIP) {
        this.dbBoxIP = dbBoxIP;
    }

    public String getDbBoxIP() {
        return dbBoxIP;
    }

    public void setFixBoxIP(String fixBoxIP) {
        this.fixBoxIP = fixBoxIP;
    }

    public String getFixBoxIP() {
        return fixBoxIP;
    }

    public void setWebHostName(String webHostName) {
        this.webHostName = webHostName;
    }

    public String getWebHostName() {
        return webHostName;
    }

    public void setFtpServerURL(String ftpServerURL) {
        this.ftpServerURL = ftpServerURL;
    }

    public String getFtpServerURL() {
        return ftpServerURL;
    }

    public void setFtpServerDir(String ftpServerDir) {
        this.ftpServerDir = ftpServerDir;
    }

    public String getFtpServerDir() {
        return ftpServerDir;
    }

    public void setFtpServerUserid(String ftpServerUserid) {
        this.ftpServerUserid = ftpServerUserid;
    }

    public String getFtpServerUserid() {
        return ftpServerUserid;
    }

    public void setFtpServerPassword(String ftpServerPassword) {
        this.ftpServerPassword = ftpServerPassword;
    }

    public String getFtpServerPassword() {
        return ftpServerPassword;
    }

    public void setFtpServerFlag(String ftpServerFlag) {
        this.ftpServerFlag = ftpServerFlag;
    }

    public String getFtpServerFlag() {
        return ftpServerFlag;
    }

    public void setDaysToRetainArchive(String daysToRetainArchive) {
        this.daysToRetainArchive = daysToRetainArchive;
    }

    public String getDaysToRetainArchive() {
        return daysToRetainArchive;
    }

    public void setJarSet(Set jarSet) {
        this.jarSet = jarSet;
    }

    public Set getJarSet() {
        return jarSet;
    }

    public String toString() {
        if (getWebHostName() == null) {
            setWebHostName(getDbBoxIP());
        }
        return new StringBuffer().append("\ndb.host=").append(getDbBoxIP()).append(
                "\nfix.box.ip=").append(getFixBoxIP()).append(
                "\nweb.host=").append(getWebHostName()).toString();
    }

    public static EnvironmentProperties loadFromDatabase(
            ConfigUtil confUtil, PrintWriter out) {
        try {
            EnvironmentProperties envProps =
                    (EnvironmentProperties) confUtil.loadObject("GLOBAL",
                            "environment.global", "properties");

            return envProps;
        } catch (Throwable t) {

            LoginServlet.createErrorHTML(t, out);
            return null;

        }
    }


    public static void main(String[] args) {
        EnvironmentProperties props = null;
        try {
            props = (EnvironmentProperties) ConfigUtil.getDefaultInstance().loadObject("GLOBAL", "environment.global",
                    "properties");
            storePropertiesToFile(props, args[0]);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void storePropertiesToFile(EnvironmentProperties props,String filename) {
        BufferedOutputStream os = null;
        try {

            Properties configProps = convertToPropertiesObject(props);
            os = new BufferedOutputStream(new FileOutputStream(filename));
            configProps.store(
                    os,
                    "THIS FILE IS AUTOMATICALLY GENERATED, DO NOT EDIT!!!!!!!");

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private static Properties convertToPropertiesObject(
            EnvironmentProperties envProps) {
        Properties props = new Properties();
        props.put("jboss.maxmemory", envProps.getJbossMemory());
        props.put("client.maxmemory", envProps.getClientMemory());
        props.put("trademonitor.maxmemory", envProps.getTrademonitorMemory());
        props.put("basketserver.maxmemory", envProps.getBasketserverMemory());
        props.put("ftp.server.flag", envProps.getFtpServerFlag());
        props.put("ftp.server.url", envProps.getFtpServerURL());
        props.put("ftp.server.dir", envProps.getFtpServerDir());
        props.put("ftp.server.userid", envProps.getFtpServerUserid());
        props.put("ftp.server.password", envProps.getFtpServerPassword());
        props.put("days.to.retain.archive", envProps.getDaysToRetainArchive());

        return props;
    }


    public static String format(String in) {
        if (!in.toLowerCase().endsWith("m")) {
            return new StringBuffer().append(in).append("m").toString();
        }
        return in;
    }

    public static String format(Set in) {
        if (in == null) return "";
        StringBuffer sb = new StringBuffer();
        Iterator itr = in.iterator();
        for (; itr.hasNext();) {
            sb.append("<jar href=\"../../external/").append((String) itr.next()).append("\"/>\n");
        }
        return sb.toString();
    }


    public static void updateProperties(Properties props, EnvironmentProperties envProps) {
        props.put("db.host", envProps.getDbBoxIP());
        props.put("fix.box.ip", envProps.getFixBoxIP());
        if (envProps.getWebHostName() == null) {
            envProps.setWebHostName(envProps.getDbBoxIP());
        }
        props.put("web.host", envProps.getWebHostName());
        props.put("client.maxmemory", envProps.getClientMemory());
        props.put("jboss.maxmemory", envProps.getJbossMemory());
        props.put("trademonitor.maxmemory", envProps.getTrademonitorMemory());
        props.put("basketserver.maxmemory", envProps.getBasketserverMemory());
        props.put("ftp.server.flag", envProps.getFtpServerFlag());
        props.put("ftp.server.url", envProps.getFtpServerURL());
        props.put("ftp.server.dir", envProps.getFtpServerDir());
        props.put("ftp.server.userid", envProps.getFtpServerUserid());
        props.put("ftp.server.password", envProps.getFtpServerPassword());
        props.put("days.to.retain.archive", envProps.getDaysToRetainArchive());
    }
}
